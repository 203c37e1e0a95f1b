/*
 * Maps image-transform codes 0 to 7 through two lookup tables. rotate picks a new code from a
 * direction row and the current code, transform combines two codes, and isRotated treats codes of
 * 4 and above as rotated. The constants name the codes and the two rotation directions, and
 * several names share a value, so a number must be read by the call that takes it.
 */
package com.dalsalix.framework.util;

/**
 * 变换算法.
 */
public class JTrans {

  // 逆时针旋转
  public static final int AW = 1;
  // 顺时针旋转
  public static final int CW = 0;
  // 水平镜像翻转
  public static final int HORIZONTAL = 2;
  // 垂直镜像翻转
  public static final int VERTICAL = 1;
  // 无变换
  public static final int NONE = 0;
  public static final int MIRROR = 2;
  // 顺时针旋转180度
  public static final int ROT180 = 3;
  public static final int ROT90 = 5;
  public static final int ROT270 = 6;
  public static final int AXES = 4;
  public static final int MIRROR_ROT180 = 1;

  public static final int MIRROR_ROT90 = 7;

  public static final int MIRROR_ROT270 = 4;

  /**
   * 旋转表.
   */
  private static final int[][] ROTATE_TABLE = { { 5, 4, 7, 6, 2, 3, 0, 1 },
      { 6, 7, 4, 5, 1, 0, 3, 2 } };

  /**
   * 变换表.
   */
  private static final int[][] TRANSLATE_TABLE = { { 0, 1, 2, 3, 4, 5, 6, 7 },
      { 1, 0, 3, 2, 5, 4, 7, 6 },
      { 2, 3, 0, 1, 6, 7, 4, 5 },
      { 3, 2, 1, 0, 7, 6, 5, 4 },
      { 4, 6, 5, 7, 3, 2, 1, 0 },
      { 5, 7, 4, 6, 2, 3, 0, 1 },
      { 6, 4, 7, 5, 1, 0, 3, 2 },
      { 7, 5, 6, 4, 0, 1, 2, 3 } };

  /**
   * Any value of 4 or more returns true, including AXES, ROT90, ROT270, MIRROR_ROT90 and
   * MIRROR_ROT270, which equals AXES.
   */
  public static final boolean isRotated(int type) {
    return type >= AXES;
  }

  /**
   * destination picks the row (CW is 0, AW is 1) and type the column, so rotate(NONE, CW) reads
   * ROTATE_TABLE[0][0] = 5, which is ROT90; any index outside these ranges throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int rotate(int type, int destination) {
    return ROTATE_TABLE[destination][type];
  }

  // 使用变换表变换.
  public static final int transform(int type, int destination) {
    // Both arguments must be 0 to 7. Row 0 returns destination unchanged, and transform(MIRROR,
    // ROT180) reads row 2, column 3, giving 1.
    return TRANSLATE_TABLE[type][destination];
  }

  // 不能实例化.
  private JTrans() {
  }
}
