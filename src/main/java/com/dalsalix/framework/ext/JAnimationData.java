/*
 * Parses binary animation resources into parallel arrays: per frame, each part's tile index, block
 * index, x/y offset and transform code; per action, a list of frame indices with a tick duration
 * for each step. A separate static table, filled by createTile, holds each named tile's image file
 * and block rectangles, and indexOfTile searches it by name. Instances are built only through
 * createAnimation, which expects the stream in the order tile files, frames, then sequences.
 */
package com.dalsalix.framework.ext;

import java.io.DataInputStream;

/**
 * 动画数据类
 */
public class JAnimationData extends JData {

    /**
     * Static tile table shared by every instance, indexed [tile][block]. Only createTile assigns
     * it, and each call replaces the previous table.
     */
    public static short[][] blockHeight;

    public static short[][] blockWidth;

    public static short[][] blockX;

    public static short[][] blockY;
    public static String[] imageFile;
    public static String[] tileName;
    /**
     * The five frame arrays run in parallel, indexed [frame][part], so one part's data sits at the
     * same two indices in each array.
     */
    public short[][] frameBlock;
    public byte[][] frameTile;
    public byte[][] frameTrans;
    public short[][] frameX;
    public short[][] frameY;
    /**
     * Indexed [action][step]: sequenceFrame holds the frame to show and sequenceDuration the ticks
     * it stays.
     */
    public short[][] sequenceDuration;
    public short[][] sequenceFrame;
    public String[] tileFile;

    private JAnimationData(String file) {
        super(file);
    }

    /**
     * Loads from a classpath resource. Parse errors are printed and passed on to the caller.
     */
    public static final JAnimationData createAnimation(String file) throws Exception {
        // The stream is closed in finally whether parsing succeeds or throws.
        DataInputStream dis = new DataInputStream(file.getClass().getResourceAsStream(file));
        try {
            return createAnimation(file, dis);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            dis.close();
        }
    }

    public static final JAnimationData createAnimation(String file, DataInputStream dis) throws Exception {
        JAnimationData data = new JAnimationData(file);
        int length = dis.readUnsignedByte();
        data.tileFile = new String[length];
        // Pre-decrementing fills from the last index down, so records come out reversed: with 3
        // names the first one read lands in tileFile[2].
        while (--length >= 0) {
            data.tileFile[length] = dis.readUTF();
        }
        length = dis.readShort();
        data.frameTile = new byte[length][];
        data.frameBlock = new short[length][];
        data.frameX = new short[length][];
        data.frameY = new short[length][];
        data.frameTrans = new byte[length][];
        while (--length >= 0) {
            int len = dis.readShort();
            data.frameTile[length] = new byte[len];
            data.frameBlock[length] = new short[len];
            data.frameX[length] = new short[len];
            data.frameY[length] = new short[len];
            data.frameTrans[length] = new byte[len];
            // Parts are also stored last-first, and each part reads its five fields in this fixed
            // order.
            while (--len >= 0) {
                data.frameTile[length][len] = dis.readByte();
                data.frameBlock[length][len] = dis.readShort();
                data.frameX[length][len] = dis.readShort();
                data.frameY[length][len] = dis.readShort();
                data.frameTrans[length][len] = dis.readByte();
            }
            // A signed count of trailing records per frame; a count of zero or below skips the
            // loop.
            int loop = dis.readByte();
            while (--loop >= 0) {
                // each entry is five shorts that are read and discarded
                dis.readShort();
                dis.readShort();
                dis.readShort();
                dis.readShort();
                dis.readShort();
            }
        }
        length = dis.readByte();
        data.sequenceFrame = new short[length][];
        data.sequenceDuration = new short[length][];
        while (--length >= 0) {
            int len = dis.readUnsignedByte();
            data.sequenceFrame[length] = new short[len];
            data.sequenceDuration[length] = new short[len];
            while (--len >= 0) {
                // Both values are unsigned bytes, so frame indices and durations each range from 0
                // to 255.
                data.sequenceFrame[length][len] = (short) dis.readUnsignedByte();
                data.sequenceDuration[length][len] = (short) dis.readUnsignedByte();
            }
        }
        return data;
    }

    public static final void createTile(String file) throws Exception {
        DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream(file));
        try {
            int length = dis.readShort();
            imageFile = new String[length];
            tileName = new String[length];
            blockX = new short[length][];
            blockY = new short[length][];
            blockWidth = new short[length][];
            blockHeight = new short[length][];
            for (int i = 0; i < length; i++) {
                tileName[i] = dis.readUTF();
                imageFile[i] = dis.readUTF();
                int t = dis.readShort();
                blockX[i] = new short[t];
                blockY[i] = new short[t];
                blockWidth[i] = new short[t];
                blockHeight[i] = new short[t];
                // Blocks are filled from the last index down, as in createAnimation, while tiles
                // themselves are stored in stream order.
                while (--t >= 0) {
                    blockX[i][t] = dis.readShort();
                    blockY[i][t] = dis.readShort();
                    blockWidth[i][t] = dis.readShort();
                    blockHeight[i][t] = dis.readShort();
                }
            }
            System.out.println("Load TileData Succeed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            dis.close();
        }
    }

    /**
     * Requires createTile to have run first. It scans from the end, so a duplicated name yields
     * its highest index, and a missing name yields -1.
     */
    public static final int indexOfTile(String name) {
        int i = tileName.length;
        while (--i >= 0) {
            if (name.equals(tileName[i])) {
                return i;
            }
        }
        return -1;
    }

    public int getActionCount() {
        return sequenceFrame.length;
    }

    public int getActionFrameCount(int action) {
        return sequenceFrame[action].length;
    }

    public int getLastActionFrame(int action) {
        // Returns -1 for an action with no steps.
        return sequenceFrame[action].length - 1;
    }

    public String getTileFile(int index) {
        return tileFile[index];
    }

    /**
     * True once index reaches or passes the last step; with 4 steps, index 3 or higher is true.
     */
    public boolean isLastActionFrame(int action, int index) {
        return index >= getLastActionFrame(action);
    }
}
