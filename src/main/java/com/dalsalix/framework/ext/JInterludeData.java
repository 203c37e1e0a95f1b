/*
 * Holds one interlude read from a binary stream in a fixed order: stage name, title and frame
 * count, then each frame's chat value and view position, then a sprite count with each sprite's
 * name, effect flag and per-frame position, action, direction and visibility. The sprite arrays
 * are indexed [sprite][frame]. The per-frame getters index the arrays directly, so a frame outside
 * 0 to frameCount - 1 throws. Only the stage name is stored, and getStageData resolves it through
 * JDisplay when called.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.JDisplay;

import java.io.DataInputStream;

public class JInterludeData {
	public short frameCount;
	public String file, stageName, title;
	public String spriteName[];
	public boolean showEffect[];
	public short chatData[];
	public short viewX[], viewY[];
	public short spriteX[][], spriteY[][];
	public byte spriteAction[][], spriteDirection[][], spriteVisible[][];

	/**
	 * Reads must follow the stream layout exactly. A negative frame or sprite count makes array
	 * creation throw NegativeArraySizeException, and a zero count leaves empty arrays.
	 */
	public JInterludeData(final String file, final DataInputStream dis)
			throws Exception {
		this.file = file;
		stageName = dis.readUTF();
		title = dis.readUTF();
		frameCount = dis.readShort();

		chatData = new short[frameCount];
		viewX = new short[frameCount];
		viewY = new short[frameCount];
		for (int i = 0; i < frameCount; ++i) {
			chatData[i] = dis.readShort();
			viewX[i] = dis.readShort();
			viewY[i] = dis.readShort();
		}

		// Each sprite record repeats the frame count from the header, so a stream with 3 frames
		// and 2 sprites holds 2 × 3 groups of x, y, action, direction and visible.
		final int spriteCount = dis.readShort();
		spriteName = new String[spriteCount];
		showEffect = new boolean[spriteCount];
		spriteX = new short[spriteCount][frameCount];
		spriteY = new short[spriteCount][frameCount];
		spriteAction = new byte[spriteCount][frameCount];
		spriteDirection = new byte[spriteCount][frameCount];
		spriteVisible = new byte[spriteCount][frameCount];

		for (int i = 0; i < spriteCount; ++i) {
			spriteName[i] = dis.readUTF();
			showEffect[i] = dis.readBoolean();
			for (int j = 0; j < frameCount; ++j) {
				spriteX[i][j] = dis.readShort();
				spriteY[i][j] = dis.readShort();
				spriteAction[i][j] = dis.readByte();
				spriteDirection[i][j] = dis.readByte();
				spriteVisible[i][j] = dis.readByte();
			}
		}
	}

	public int getChatData(final int frame) {
		return chatData[frame];
	}

	public int getFrameCount() {
		return frameCount;
	}

	public int getSpriteCount() {
		// Equals the sprite count read in the constructor, because the name array was created with
		// that length.
		return spriteName.length;
	}

	public JStageData getStageData() {
		return JDisplay.getStage(stageName);
	}

	public String getStageName() {
		return stageName;
	}

	public int getViewX(final int frame) {
		return viewX[frame];
	}

	public int getViewY(final int frame) {
		return viewY[frame];
	}

}
