/*
 * Reads one sprite's record: its name and effect flag, then an x, y, action, direction and
 * visibility value for each frame, in the same layout JInterludeData reads inline.
 */
package com.dalsalix.framework.ext;

import java.io.DataInputStream;

public class JInterludeSpriteData {

	public String spriteName;
	public boolean showEffect;
	public short spriteX[], spriteY[];
	public byte spriteAction[], spriteDirection[], spriteVisible[];

	/**
	 * frameCount comes from the caller, not the stream, so it must match the count the record was
	 * written with.
	 */
	public JInterludeSpriteData(final DataInputStream dis, final int frameCount)
			throws Exception {
		spriteName = dis.readUTF();
		showEffect = dis.readBoolean();
		spriteX = new short[frameCount];
		spriteY = new short[frameCount];
		spriteAction = new byte[frameCount];
		spriteDirection = new byte[frameCount];
		spriteVisible = new byte[frameCount];
		for (int j = 0; j < frameCount; ++j) {
			spriteX[j] = dis.readShort();
			spriteY[j] = dis.readShort();
			spriteAction[j] = dis.readByte();
			spriteDirection[j] = dis.readByte();
			spriteVisible[j] = dis.readByte();
		}
	}

}
