/*
 * Loads a stage from a binary stream and answers movement-blocking queries against its areas. The
 * stream holds a background file name, then layers of placed animations, then named areas. Each
 * position is multiplied by JConstant.SCAL and narrowed back to short. The check methods walk the
 * areas flagged as colliding and pull a proposed target back to a blocking edge. JStageView reads
 * the public arrays when it installs.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;

import java.io.DataInputStream;
import java.util.Vector;

public class JStageData extends JData {

	private JStageData(final String file) {
		super(file);
	}

	/**
	 * Opens the file as a class resource and closes the stream whether or not parsing succeeds. A
	 * parse failure is printed and the method returns null instead of rethrowing.
	 */
	public static final JStageData createStage(final String file)
			throws Exception {
		final DataInputStream dis = new DataInputStream(file.getClass()
				.getResourceAsStream(file));
		try {
			return createStage(file, dis);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			dis.close();
		}
		return null;
	}

	public static final JStageData createStage(final String file,
			final DataInputStream dis) throws Exception {
		final JStageData instance = new JStageData(file);
		instance.backgroundFile = dis.readUTF();

		// The layer count is a single signed byte, so a stream can hold at most 127 layers.
		final byte layerCount = dis.readByte();
		instance.layerName = new String[layerCount];
		instance.animationFile = new String[layerCount][];
		instance.animationMark = new byte[layerCount][];
		instance.animationX = new short[layerCount][];
		instance.animationY = new short[layerCount][];
		instance.animationAction = new byte[layerCount][];
		instance.animationDirection = new byte[layerCount][];

		for (int i = 0; i < layerCount; ++i) {
			instance.layerName[i] = dis.readUTF();
			final short aniCount = dis.readShort();

			instance.animationFile[i] = new String[aniCount];
			instance.animationMark[i] = new byte[aniCount];
			instance.animationX[i] = new short[aniCount];
			instance.animationY[i] = new short[aniCount];
			instance.animationAction[i] = new byte[aniCount];
			instance.animationDirection[i] = new byte[aniCount];

			for (int j = 0; j < aniCount; ++j) {
				instance.animationFile[i][j] = dis.readUTF();
				instance.animationMark[i][j] = dis.readByte();
				// Scaling happens at load time, so every stored position is already scaled. A
				// product outside the short range wraps when it is cast.
				instance.animationX[i][j] = (short) (dis.readShort() * JConstant.SCAL);
				instance.animationY[i][j] = (short) (dis.readShort() * JConstant.SCAL);
				instance.animationAction[i][j] = dis.readByte();
				instance.animationDirection[i][j] = dis.readByte();
			}
		}

		final short collisionCount = dis.readShort();
		// Each area row holds x, y, width and height, which is why the checks compute the right
		// edge as x + width and the bottom edge as y + height.
		instance.areaData = new short[collisionCount][4];
		instance.areaName = new String[collisionCount];
		instance.areaCollide = new boolean[collisionCount];

		for (int i = 0; i < collisionCount; ++i) {
			instance.areaName[i] = dis.readUTF();
			instance.areaCollide[i] = dis.readBoolean();
			instance.areaData[i][0] = (short) (dis.readShort() * JConstant.SCAL);
			instance.areaData[i][1] = (short) (dis.readShort() * JConstant.SCAL);
			instance.areaData[i][2] = (short) (dis.readShort() * JConstant.SCAL);
			instance.areaData[i][3] = (short) (dis.readShort() * JConstant.SCAL);
		}
		return instance;
	}

	public String backgroundFile;

	public String layerName[];
	public short animationX[][], animationY[][];
	public byte animationMark[][], animationAction[][],
			animationDirection[][];
	public String animationFile[][];

	public boolean areaCollide[];
	public String areaName[];
	public short areaData[][];

	// direction: 0 = +x, 1 = +y, 2 = -x, 3 = -y
	public int checkMoveable(final int viewX, final int viewY,
			final int viewWidth, final int viewHeight, final int step,
			final int direction) {
		// Returns the new coordinate on the moving axis only. The rectangle is shifted by the full
		// step, and each colliding area it then overlaps clamps the target so the view just
		// touches that area's near edge. Moving +x with viewX 10, width 20 and step 5 against an
		// area at x 32, the target starts at 15 and becomes min(15, 32 - 20) = 12. An unrecognised
		// direction returns 0.
		int target = 0;

		final JRectangle rect = new JRectangle(viewX, viewY, viewWidth, viewHeight);
		switch (direction) {
		case 0:
			target = viewX + step;
			rect.x += step;
			break;
		case 1:
			target = viewY + step;
			rect.y += step;
			break;
		case 2:
			target = viewX - step;
			rect.x -= step;
			break;
		case 3:
			target = viewY - step;
			rect.y -= step;
			break;
		default:
			break;
		}

		for (int i = 0; i < areaCollide.length; ++i) {
			if (areaCollide[i]
					&& rect.intersects(areaData[i][0], areaData[i][1],
							areaData[i][2], areaData[i][3])) {
				switch (direction) {
				case 0:
					target = Math.min(target, areaData[i][0] - viewWidth);
					break;
				case 1:
					target = Math.min(target, areaData[i][1] - viewHeight);
					break;
				case 2:
					target = Math.max(target, areaData[i][0] + areaData[i][2]);
					break;
				case 3:
					target = Math.max(target, areaData[i][1] + areaData[i][3]);
					break;
				default:
					break;
				}
			}
		}
		return target;
	}

	// direction bits: 1 = -y, 2 = +y, 4 = -x, 8 = +x
	public JPoint checkMoveableLocation(final int x, final int y,
			final int viewWidth, final int viewHeight, final int targetX,
			final int targetY) {
		// The rectangle is tested at the starting position (x, y), not at the target, so only
		// areas that already overlap it limit the result. An axis with no movement sets no
		// direction bit, so its target is returned unchanged.
		final JRectangle rect = new JRectangle(x, y, viewWidth, viewHeight);
		int direction = 0, tx = targetX, ty = targetY;
		if (x != targetX) {
			if (x > targetX) {
				direction |= 4;
			} else {
				direction |= 8;
			}
		}
		if (y != targetY) {
			if (y > targetY) {
				direction |= 1;
			} else {
				direction |= 2;
			}
		}

		for (int i = 0; i < areaCollide.length; ++i) {
			if (areaCollide[i]
					&& rect.intersects(areaData[i][0], areaData[i][1],
							areaData[i][2], areaData[i][3])) {
				if ((direction & 1) != 0) {
					ty = Math.max(ty, areaData[i][1] + areaData[i][3]);
				} else if ((direction & 2) != 0) {
					ty = Math.min(ty, areaData[i][1] - viewHeight);
				}
				if ((direction & 4) != 0) {
					tx = Math.max(tx, areaData[i][0] + areaData[i][2]);
				} else if ((direction & 8) != 0) {
					tx = Math.min(tx, areaData[i][0] - viewWidth);
				}
			}
		}
		return new JPoint(tx, ty);
	}

	public Vector filterArea(final String name) {
		final Vector vec = new Vector();
		// Adds the stored row arrays themselves, so editing an element of a result changes the
		// stage data. If no name matches, the Vector is empty.
		for (int i = 0; i < areaName.length; ++i) {
			if (areaName[i].equals(name)) {
				vec.addElement(areaData[i]);
			}
		}
		return vec;
	}

	public short[] getArea(final String name) {
		// Returns the first row with a matching name, or null if none matches.
		for (int i = 0; i < areaName.length; ++i) {
			if (areaName[i].equals(name)) {
				return areaData[i];
			}
		}
		return null;
	}
}
