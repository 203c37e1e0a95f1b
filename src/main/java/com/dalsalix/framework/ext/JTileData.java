/*
 * Loads a tile sheet: an image file name followed by a count of block rectangles, each given as x,
 * y, width and height. createTile(file) opens the file as a resource and closes the stream whether
 * or not parsing succeeds. It prints any parse failure and then rethrows it.
 */
package com.dalsalix.framework.ext;

import java.io.DataInputStream;

public class JTileData extends JData {

	public short blockX[], blockY[], blockWidth[], blockHeight[];

	public String imageFile;

	private JTileData(final String file) {
		super(file);
	}

	public static final JTileData createTile(final String file)
			throws Exception {
		final DataInputStream dis = new DataInputStream(file.getClass()
				.getResourceAsStream(file));
		try {
			return createTile(file, dis);
		} catch (final Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			dis.close();
		}
	}

	public static final JTileData createTile(final String file,
			final DataInputStream dis) throws Exception {
		final JTileData instance = new JTileData(file);
		instance.imageFile = dis.readUTF();
		final short blockCount = dis.readShort();
		instance.blockX = new short[blockCount];
		instance.blockY = new short[blockCount];
		instance.blockWidth = new short[blockCount];
		instance.blockHeight = new short[blockCount];
		// Fills from the last index down, so the first block in the stream lands at index
		// blockCount - 1.
		for (int i = blockCount; --i >= 0;) {
			instance.blockX[i] = dis.readShort();
			instance.blockY[i] = dis.readShort();
			instance.blockWidth[i] = dis.readShort();
			instance.blockHeight[i] = dis.readShort();
		}
		return instance;
	}
}
