/*
 * Static integer helpers: sine, cosine and direction angles in whole degrees from lookup tables
 * scaled so that 1 is 1024, a bitwise integer square root, clamping, random numbers, gray levels
 * and color ramps, big-endian byte packing, and splitting text by measured width. sin, cos and
 * angle share the SIN and TAN tables, shade builds on percent, and distance builds on sqr.
 */
package com.dalsalix.framework.util;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * 类名称:JMath
 * 类描述:数学库
 */  
public class JMath {

	private static final Random random;
	private static final int[] SIN;
	public static final long COEFFICIENT = 1024;
	public static final long PI = 3217;
	public static final short[] TAN;

	static {
		random = new Random();
		// sin indexes this table by whole degrees 0 to 90 and folds other angles onto it; the last
		// entry equals COEFFICIENT.
		SIN = new int[] { 0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 193,
				213, 230, 248, 265, 282, 299, 316, 333, 350, 367, 384, 400,
				417, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587,
				602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749,
				761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
				887, 896, 904, 912, 920, 928, 936, 943, 949, 956, 962, 968,
				974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014,
				1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024 };
		// tan searches this table for the first entry not below a ratio times 1024; its 45 entries
		// give 0 to 44 degrees, and the last entry is 1024.
		TAN = new short[] { 17, 35, 53, 71, 89, 107, 125, 143, 162, 180, 199,
				217, 236, 255, 274, 293, 313, 332, 352, 372, 393, 413, 434,
				455, 477, 499, 521, 544, 567, 591, 615, 639, 664, 690, 717,
				743, 771, 800, 829, 859, 890, 922, 954, 988, 1024 };
	}

	private JMath() {
	}

	public static final int abs(int value) {
		if (value < 0) {
			return -value;
		} else {
			return value;
		}
	}

	public static final long abs(long value) {
		if (value < 0) {
			return -value;
		} else {
			return value;
		}
	}

	/**
	 * 返回从(ax, ay)指向(bx, by)的方向角（0～359°）。
	 */
	public static final int angle(int ax, int ay, int bx, int by) {
		// Picks the octant from the signs and sizes of the deltas, so tan always gets the smaller
		// magnitude over the larger. Deltas (2, 1) return tan(1, 2) = 27, while a zero vector or a
		// delta along positive x returns 0.
		int x = bx - ax;
		int y = by - ay;

		if ((x >= 0) && (y > 0)) { // 第一象限
			if (x < y) {
				return (90 - tan(x, y));
			} else if (x > y) {
				return tan(y, x);
			} else { // x == y
				return 45;
			}
		} else if ((x < 0) && (y >= 0)) { // 第二象限
			if (abs(x) < y) {
				return (90 + tan(x, y));
			} else if (abs(x) > y) {
				return (180 - tan(y, x));
			} else { // x == y
				return 135;
			}
		} else if ((x <= 0) && (y < 0)) { // 第三象限
			if (abs(x) < abs(y)) {
				return (270 - tan(x, y));
			} else if (abs(x) > abs(y)) {
				return (180 + tan(y, x));
			} else { // x == y
				return 225;
			}
		} else if ((x > 0) && (y < 0)) { // 第四象限
			if (x < abs(y)) {
				return (270 + tan(x, y));
			} else if (x > abs(y)) {
				return (360 - tan(y, x));
			} else { // x == y
				return 315;
			}
		} else {
			return 0;
		}
	}

	/**
	 * For positive b this returns a*c/(b+c), and for negative b it returns a*(c-b)/c: with a=100
	 * and c=100, b=50 gives 66 and b=-50 gives 150. A zero divisor throws ArithmeticException.
	 */
	public static final int bps(int a, int b, int c) {
		if (b != 0) {
			if (b > 0) {
				return a * c / (b + c);
			} else {
				return (-b + c) * a / c;
			}
		} else {
			return a;
		}
	}

	public static final long bps(long a, long b, long c) {
		if (b != 0) {
			if (b > 0) {
				return a * c / (b + c);
			} else {
				return (-b + c) * a / c;
			}
		} else {
			return a;
		}
	}

	/**
	 * byte[] =>int
	 */
	public static int byteArrayToInt(byte[] input, int index) {
		// Reads four bytes big-endian from index; the masks in byteToInt stop sign extension, so
		// bytes 0x00, 0x00, 0x01, 0xFF give 511.
		byte b0 = input[index++];
		byte b1 = input[index++];
		byte b2 = input[index++];
		byte b3 = input[index++];

		return byteToInt(b0, b1, b2, b3);
	}

	public static int[] byteArrayToIntArray(byte[] input) {
		// The input length must be a multiple of four; a shorter trailing group indexes past the
		// end and throws.
		int[] output = new int[input.length / 4];
		for (int i = 0, index = 0; i < input.length; i += 4, index++) {
			int i1 = input[i + 0];
			int i2 = input[i + 1];
			int i3 = input[i + 2];
			int i4 = input[i + 3];

			output[index] = (i1 << 24) & 0xFF000000 | (i2 << 16) & 0x00FF0000
					| (i3 << 8) & 0x0000FF00 | i4 & 0x000000FF;
		}

		return output;
	}

	public static int byteToInt(byte b0, byte b1, byte b2, byte b3) {
		return (b0 << 24) & 0xFF000000 //
				| (b1 << 16) & 0x00FF0000 //
				| (b2 << 8) & 0x0000FF00 //
				| (b3 << 0) & 0x000000FF;
	}

	public static final int cos(int degree) {
		return sin(degree + 90);
	}

	public static final boolean circleCollide(float x, float y, float cx,
			float cy, float radius) {
		float x0 = x - cx;
		float y0 = y - cy;

		return Math.sqrt(x0 * x0 + y0 * y0) <= radius;
	}

	public static final long distance(int a1, int b1, int a2, int b2) {
		int a = a2 - a1;
		int b = b2 - b1;

		return sqr((a * a) + (b * b));
	}

	public static final Calendar getDate(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));

		return calendar;
	}

	public static final int gray(int color) {
		return gray((color & 0x00FF0000) >> 16, (color & 0x0000FF00) >> 8,
				(color & 0x000000FF) >> 0);
	}

	/**
	 * 强度值范围在：0～255
	 */
	public static final int gray(int r, int g, int b) {
		// The weights add up to 65536, so the shift yields a weighted mean from 0 to 255; white
		// gives 255.
		return (r * 19595 + g * 38469 + b * 7472) >> 16;
	}

	public static final boolean inside(int value, int a, int b) {
		if (a > b) {
			int tmp = a;
			a = b;
			b = tmp;
		}

		return (value >= a && value <= b);
	}

	public static final int limit(int x, int min, int max) {
		// Reversed bounds are swapped, as in inside, so limit(15, 10, 0) gives 10.
		if (min > max) {
			int tmp = min;
			min = max;
			max = tmp;
		}

		if (x > max) {
			x = max;
		} else {
			if (x < min) {
				x = min;
			}
		}

		return x;
	}

	public static final int loopAngle(int degree) {
		// Java's % keeps the sign, so -30 stays -30 and then becomes 330, while 720 gives 0.
		degree %= 360;
		if (degree < 0) {
			return degree + 360;
		} else {
			return degree;
		}
	}


	public static final int max(int a, int b) {
		if (a >= b) {
			return a;
		} else {
			return b;
		}
	}

	public static final long max(long a, long b) {
		if (a >= b) {
			return a;
		} else {
			return b;
		}
	}

	public static final int min(int a, int b) {
		if (a >= b) {
			return b;
		} else {
			return a;
		}
	}

	public static final long min(long a, long b) {
		if (a >= b) {
			return b;
		} else {
			return a;
		}
	}

	public static final int percent(int a, int b, int total) {
		// A zero argument returns 0 and a equal to b returns total; otherwise a*total/b truncates,
		// so percent(3, 4, 200) is 150.
		if (a == 0 || b == 0 || total == 0) {
			return 0;
		} else if (a == b) {
			return total;
		} else {
			return a * total / b;
		}
	}

	public static final long percent(long a, long b, long total) {
		if (a == 0 || b == 0 || total == 0) {
			return 0;
		} else if (a == b) {
			return total;
		} else {
			return a * total / b;
		}
	}

	/**
	 * xx：不包含负数
	 */
	public static final int power(int a, int b) {
		if (a <= 0) {
			return 0;
		} else if (b <= 0) {
			return 1;
		} else if (b == 1) {
			return a;
		} else {
			int c = a;

			for (int i = 1; i < b; i++) {
				c *= a;
			}

			return c;
		}
	}

	public static final int random() {
		return random.nextInt();
	}

	/**
	 * 返回一个不小于0的随机数
	 */
	public static final int random(int value) {
		// The remainder is smaller than value in magnitude, so the result lies from 0 to |value| -
		// 1.
		if (value == 0) {
			return 0;
		} else {
			return abs(random() % value);
		}
	}

	/**
	 * [min,max]
	 */
	public static final int random(int min, int max) {
		// random(3, 5) calls random(3), which gives 0 to 2, then adds 3.
		return random(max - min + 1) + min;
	}

	/**
	 * 渐变
	 */
	public static int[] shade(long from, long to, int steps) {
		int[] colors = new int[steps];

		// Each channel starts at from and percent adds i/steps of its delta, so step 0 equals from
		// and to itself is never reached: a channel going from 0 to 200 in 4 steps gives 0, 50,
		// 100, 150.
		long a = (from & 0xFF000000L) >> 24;
		long r = (from & 0x00FF0000L) >> 16;
		long g = (from & 0x0000FF00L) >> 8;
		long b = (from & 0x000000FFL) >> 0;

		long ta = ((to & 0xFF000000L) >> 24) - a;
		long tr = ((to & 0x00FF0000L) >> 16) - r;
		long tg = ((to & 0x0000FF00L) >> 8) - g;
		long tb = ((to & 0x000000FFL) >> 0) - b;

		for (int i = 0; i < steps; i++) {
			colors[i] = (int) ((0xFFL & (a + percent(i, steps, ta))) << 24)
					| (int) ((0xFFL & (r + percent(i, steps, tr))) << 16)
					| (int) ((0xFFL & (g + percent(i, steps, tg))) << 8)
					| (int) ((0xFFL & (b + percent(i, steps, tb))) << 0);
		}

		return colors;
	}

	public static final int sin(int degree) {
		degree = loopAngle(degree);

		// Folds the angle onto 0 to 90 by quadrant, so sin(210) is -SIN[30] = -512.
		if (degree <= 90) {
			return SIN[degree];
		} else if (degree <= 180) {
			return SIN[180 - degree];
		} else if (degree <= 270) {
			return -SIN[degree - 180];
		} else {
			return -SIN[360 - degree];
		}
	}

	public static String[] split(String value, int width) {
		return split(value, width, JGraphics.createTextPaint());
	}

	public static String[] split(String value, int width, Paint paint) {
		Vector result = new Vector();
		int total = value.length();
		int curr = 0;
		int length;
		char[] raw = value.toCharArray();
		StringBuffer element = new StringBuffer();
		char c;

		// A line breaks at |r, at \r, or before a character that would make its measured width
		// reach width; \n is dropped.
		for (int i = 0; i < total; i++) {
			c = raw[i];
			length = (int) paint.measureText(raw, i, 1);

			switch (c) {
			case '|':
				// The character after '|' is always consumed, so '|' followed by anything but 'r'
				// drops both characters; a '|' at the very end makes charAt read past the string
				// and throw.
				i++;

				if (value.charAt(i) == 'r') {
					curr = 0;
					result.addElement(element.toString());
					element = new StringBuffer();
				}

				break;

			case '\r':
				curr = 0;
				result.addElement(element.toString());
				element = new StringBuffer();
				break;

			case '\n':
				break;

			default:
				if (curr + length >= width) {
					curr = 0;
					result.addElement(element.toString());
					element = new StringBuffer();
				}

				element.append(c);
				curr += length;
				break;
			}
		}

		// The last line is always added, so empty input gives one empty string.
		result.addElement(element.toString());

		total = result.size();
		String[] lines = new String[total];

		for (int i = 0; i < total; i++) {
			lines[i] = (String) result.elementAt(i);
		}

		return lines;
	}

	public static long sqr(long value) {
		// Builds the root bit by bit from the highest even bit and returns its floor, so sqr(10)
		// is 3; negative input never passes the test and returns 0.
		long i2 = 0;
		long cursor_square = 0x4000000000000000L;

		while (cursor_square > 0) {
			if (value >= i2 + cursor_square) {
				value -= (i2 + cursor_square);
				i2 = (i2 >> 1) + cursor_square;
			} else {
				i2 = i2 >> 1;
			}

			cursor_square = cursor_square >> 2;
		}

		return i2;
	}

	public static final long squ(long x) {
		return x * x;
	}

	private static final int tan(int x, int y) {
		// Scales |x|/|y| by 1024 and returns the first TAN index at or above it, which angle uses
		// as degrees; y must be nonzero.
		int value = (abs(x) << 10) / abs(y);

		for (int i = 0; i < TAN.length; i++) {
			if (value <= TAN[i]) {
				return i;
			}
		}

		return 0;
	}

}
