/*
 * Keeps at most one looping track playing through a single MediaPlayer held by a private
 * singleton. install sets the asset paths, play opens the indexed asset through the display's
 * assets and replaces any other track, and stop releases the player; current holds the playing
 * index, or -1 when nothing plays. off only blocks later play calls, while check also stops the
 * track.
 */
package com.dalsalix.framework.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dalsalix.framework.JDisplay;

/**
 * 类名称:JMusic
 * 类描述:音乐处理
 */  
public class JMusic {

	private static final JMusic instance = new JMusic();
	private int current;
	private String[] file;
	private MediaPlayer player;

	private int volume;

	private boolean on;

	private JMusic() {
		current = -1;
		volume = 75;
		on = true;
	}

	/**
	 * Plays index, or stops when index is -1 or music is off; asking again for the current index
	 * changes nothing, because play returns early.
	 */
	public static final void check(int index) {
		if (instance.on) {
			if (index == -1) {
				stop();
			} else {
				play(index);
			}
		} else {
			stop();
		}
	}

	public static final int getVolume() {
		return instance.volume;
	}

	/**
	 * 音乐embed在应用程序包中。
	 */
	public static final void install(String[] file) {
		try {
			instance.file = file;
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	public static final boolean isOn() {
		return instance.on;
	}

	public static final void off() {
		instance.on = false;
	}

	public static final void on() {
		instance.on = true;
	}

	public static final boolean play(int index) {
		if (!instance.on) {
			return false;
		}

		if (null == instance.file) {
			return false;
		}

		if (index < 0 || index >= instance.file.length) {
			return false;
		}

		try {
			if (instance.current == index) {
				return false;
			}

			stop();

			// A null path leaves the old track stopped and returns false.
			if (null != instance.file[index]) {
				AssetFileDescriptor afd = JDisplay.getInstance().getAssets()
						.openFd(instance.file[index]);
				instance.player = new MediaPlayer();
				try {
					instance.player.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
				} finally {
					// The descriptor is closed once setDataSource returns or throws.
					afd.close();
				}
				instance.player.prepare();
				instance.player.setLooping(true);
				instance.player.start();
				instance.current = index;

				return true;
			}
		} catch (Exception err) {
			err.printStackTrace();

			// A player that failed to open or start is released here, since stop skips it.
			if (null != instance.player) {
				instance.player.release();
				instance.player = null;
			}
		}

		return false;
	}

	/**
	 * 必须在一个已经播放音乐的前提下，才能调整音量。
	 */
	public static final boolean setVolume(int volume) {
		if (!instance.on) {
			return false;
		}

		if (null == instance.file) {
			return false;
		}

		if (instance.current == -1) {
			return false;
		}

		if (null == instance.player) {
			return false;
		}

		return true;
	}

	public static final boolean stop() {
		if (instance.current != -1 && null != instance.player) {
			try {
				instance.player.stop();
				instance.player.release();
				instance.player = null;

				instance.current = -1;

				return true;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		return false;
	}

}
