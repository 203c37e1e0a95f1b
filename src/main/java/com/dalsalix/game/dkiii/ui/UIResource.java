/*
 * Holds one shared set of UI bitmaps and the static routines that draw text, numbers, cursors,
 * windows and borders with them. load() must run once before any paint method, because every
 * drawing call reads bitmap fields of the single instance, and those fields stay null until load()
 * fills them. The text painters find each character through the WORD0/WORD1 tables, which are
 * built in the static block, and cut that glyph from a strip bitmap. Most painters share one
 * anchor rule: bit 1 centers on x, bit 8 puts the right edge at x, bit 2 centers on y and bit 0x20
 * puts the bottom at y.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Hashtable;

public class UIResource {
	public static final String P = "ui/";
	public static final int WINDOW_COLOR = 0xff1C0201;
	public static final int PANE_COLOR = 0xff2A0001;

	/**
	 * Consecutive ids from 0 to 13, one per menu label.
	 */
	public static final byte MENU_WORD_SAVE = 0;
	public static final byte MENU_WORD_STATUS = MENU_WORD_SAVE + 1;
	public static final byte MENU_WORD_PACK = MENU_WORD_STATUS + 1;
	public static final byte MENU_WORD_TALENT = MENU_WORD_PACK + 1;
	public static final byte MENU_WORD_CONFIG = MENU_WORD_TALENT + 1;
	public static final byte MENU_WORD_HELP = MENU_WORD_CONFIG + 1;
	public static final byte MENU_WORD_EXIT = MENU_WORD_HELP + 1;
	public static final byte MENU_WORD_DETAIL = MENU_WORD_EXIT + 1;
	public static final byte MENU_WORD_LEARN = MENU_WORD_DETAIL + 1;
	public static final byte MENU_WORD_EQUIP = MENU_WORD_LEARN + 1;
	public static final byte MENU_WORD_DISPOSE = MENU_WORD_EQUIP + 1;
	public static final byte MENU_WORD_BREAK = MENU_WORD_DISPOSE + 1;
	public static final byte MENU_WORD_SHORTCUT = MENU_WORD_BREAK + 1;
	public static final byte MENU_WORD_OTHER = MENU_WORD_SHORTCUT + 1;

	/**
	 * Width and height of one glyph cell in each number strip. The row index is the same index
	 * used for uiNumber, so both must have six entries.
	 */
	public static final short[][] NUMBER_SIZE = new short[][] { { 10, 12 }, { 14, 18 },
			{ 20, 24 }, { 20, 24 }, {30,36}, {16,31} };

	private static final int[] BORDER_COLOR = {
			0xff7f692f, 0xffdfc87e, 0xffdfc87e, 0xff7f692f, };

	/**
	 * Each map takes a single character to its position in its glyph strip. A character that
	 * occurs twice in a source string keeps its last position, because put overwrites the earlier
	 * one.
	 */
	private static final Hashtable WORD0 = new Hashtable();
	private static final Hashtable WORD1 = new Hashtable();
	static {
		String word = "返回详细装备丢弃购买卖出强化秘银存放取博彩使用学习快捷键商店融合宝藏道具仓库战场人物属性天赋技能游戏设置帮助保存系统菜单封面普通噩梦地狱音乐";
		// The byte counter limits each table to 127 characters.
		for (byte i = 0; i < word.length(); i++) {
			WORD0.put(word.substring(i, i + 1), new Byte(i));
		}
		word = "力量敏捷智耐生命怒气精魔法攻击防御暴击率回避伤害抗性经验值剑术战技圣光射击猎杀锐毁灭暗影召唤迅刺斗属能点";
		for (byte i = 0; i < word.length(); i++) {
			WORD1.put(word.substring(i, i + 1), new Byte(i));
		}
	}

	/**
	 * Edge length of one corner piece in the 2x2 cursor sheet.
	 */
	private static final byte CURSOR_SIZE = 9;

	private static final UIResource instance = new UIResource();

	public Bitmap[] keyExit;// 暂停按钮

	public Bitmap keyArrow[];// 导航
	public Bitmap keyAttack;// 攻击

	public Bitmap uiSkillIcon;

	public Bitmap skill_shortcut[];// 快捷技能
	public Bitmap skill_back;// 快捷技能背景
	public Bitmap skill_backb;// 快捷技能背景

	public Bitmap missNumber;

	public Bitmap keyChat;// 聊天
	public Bitmap uiChatIcon;

	public Bitmap keySystem,keySystemb;// 系统按钮
	public Bitmap keyRMB;

	public Bitmap[] ui_title,ui_titleb;
	public Bitmap ui_back;
	public Bitmap ui_border;
	public Bitmap ui_decorate;
	public Bitmap ui_menu;
	public Bitmap ui_menub;
	public Bitmap ui_button;
	public Bitmap ui_buttonb;

	public Bitmap eva;

	public Bitmap dialogBack;

	public Bitmap keySkill, keySkillb;
	public Bitmap keyFunction, keyFunctionb;
	public Bitmap keyProps, keyPropsb;

	public Bitmap propsHealth, propsHealthb, propsMap;

	public Bitmap keyBackground;

	public Bitmap uiWord, uiWord1;
	public Bitmap uiItemBack;
	public Bitmap uiCursor;
	public Bitmap uiGoldIcon;
	public Bitmap uiEquipIcon;
	public Bitmap uiEquippedArrow;
	public Bitmap uiEquipQuality;
	public Bitmap uiPropsIcon;
	public Bitmap[] uiNumber;

	public Bitmap[] ui_attrib;

	public Bitmap uiLv;

	public Bitmap menuOK;
	public Bitmap menuBK;

	public Bitmap heroName;

	public static final UIResource get() {
		return instance;
	}

	private UIResource() {
	}

	/**
	 * Any failed createImage throws out of this method and leaves the remaining fields null. The
	 * loop counts here must match the number of image files, and uiNumber must stay at six to
	 * match NUMBER_SIZE.
	 */
	public static final void load() throws Exception {
		instance.eva = JDisplay.createImage(P+"eva.png");

		instance.dialogBack = JDisplay.createImage(P+"dialog_back.png");
		instance.propsHealthb = JDisplay.createImage(P+"props_hpb.png");
		instance.propsHealth = JDisplay.createImage(P+"props_hp.png");
		instance.propsMap = JDisplay.createImage(P+"props_map.png");
		
		instance.skill_back = JDisplay.createImage(P+"skill_back.png");
		instance.skill_backb = JDisplay.createImage(P+"skill_backb.png");
		instance.skill_shortcut = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			instance.skill_shortcut[i] = JDisplay.createImage(P+"shortcut_p" + i + ".png");
		}

		instance.ui_decorate = JDisplay.createImage(P+"ui_decorate.png");
		instance.ui_border = JDisplay.createImage(P+"ui_border.png");
		instance.ui_back = JDisplay.createImage(P+"ui_back.png");
		instance.ui_title = new Bitmap[4];
		instance.ui_titleb = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			instance.ui_title[i] = JDisplay.createImage(P+"ui_title" + i
					+ ".png");
			instance.ui_titleb[i] = JDisplay.createImage(P+"ui_titleb"
					+ i + ".png");
		}

		instance.ui_attrib = new Bitmap[5];
		for (int i = 0; i < 5; i++) {
			instance.ui_attrib[i] = JDisplay.createImage(P+"ui_attrib" + i
					+ ".png");
		}

		instance.ui_menu = JDisplay.createImage(P+"ui_menu.png");
		instance.ui_menub = JDisplay.createImage(P+"ui_menub.png");
		instance.ui_button = JDisplay.createImage(P+"ui_button.png");
		instance.ui_buttonb = JDisplay.createImage(P+"ui_buttonb.png");

		instance.keyBackground = JDisplay.createImage(P+"button_background.png");
		instance.keySkill = JDisplay.createImage(P+"key_skill.png");
		instance.keySkillb = JDisplay.createImage(P+"key_skillb.png");
		instance.keyFunction = JDisplay.createImage(P+"key_fuc.png");
		instance.keyFunctionb = JDisplay.createImage(P+"key_fucb.png");
		instance.keyProps = JDisplay.createImage(P+"key_props.png");
		instance.keyPropsb = JDisplay.createImage(P+"key_propsb.png");

		instance.keyArrow = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			instance.keyArrow[i] = JDisplay.createImage(P+"button_arrow" + i
					+ ".png");
		}

		instance.keyAttack = JDisplay.createImage(P+"button_attack.png");

		instance.keyChat = JDisplay.createImage(P+"button_chat.png");

		instance.keyExit = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			instance.keyExit[i] = JDisplay.createImage(P+"button_exit" + i+ ".png");
		}

		instance.keySystemb = JDisplay.createImage(P+"key_system.png");
		instance.keySystem = JDisplay.createImage(P+"button_system.png");
		instance.keyRMB = JDisplay.createImage(P+"key_rmb.png");

		instance.uiWord = JDisplay.createImage(P+"word0.png");
		instance.uiWord1 = JDisplay.createImage(P+"word1.png");
		instance.uiItemBack = JDisplay.createImage(P+"item_back.png");

		instance.uiGoldIcon = JDisplay.createImage(P+"UI_jiemian-02.png");

		instance.uiEquipIcon = JDisplay.createImage(P+"ui_equip_icon.png");
		instance.uiEquipQuality = JDisplay.createImage(P+"UI_tubiao0.png");
		instance.uiPropsIcon = JDisplay.createImage(P+"ui_props_icon.png");
		instance.uiSkillIcon = JDisplay.createImage(P+"skill_icon.png");

		instance.uiCursor = JDisplay.createImage(P+"ui_cursor.png");

		instance.uiChatIcon = JDisplay.createImage(P+"chat_icon.png");
		instance.uiLv = JDisplay.createImage(P+"Lv.png");

		instance.missNumber = JDisplay.createImage(P+"miss.png");
		instance.uiEquippedArrow = JDisplay.createImage(P+"equiped_arrow.png");

		// Loops on uiNumber.length, which gives six strips, one for each NUMBER_SIZE row.
		instance.uiNumber = new Bitmap[6];
		for (int i = 0; i < instance.uiNumber.length; i++) {
			instance.uiNumber[i] = JDisplay
					.createImage(P+"UI_shuzi_" + i + ".png");
		}
		instance.menuOK = JDisplay.createImage(P+"ok.png");
		instance.menuBK = JDisplay.createImage(P+"bk.png");
		instance.heroName = JDisplay.createImage(P+"hero_name.png");
	}

	public static final void paintChatMark(JGraphics g, int x, int y) {
		// animated icon: 3 frames of 20x20, each shown for 4 ticks
		g.drawImage(instance.uiChatIcon, ((DKIII.FRAME % 12) >> 2) * 20, 0, 20,
				20, 0, x, y, 33);
	}
	
	/**
	 * Each glyph is a 30x31 cell at x = index*30 in uiWord. A character that is missing from WORD0
	 * draws nothing but still takes up 30 pixels, so alignment does not change. For example, two
	 * characters with anchor 1 give w = 60, so x moves left by 30.
	 */
	public static final void paintWord(JGraphics g,String word,int x,int y,int anchor){
		int w = 30*word.length();
		if ((anchor & 1) != 0) {
			x -= w >> 1;
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			y -= 15;
		} else if ((anchor & 0x20) != 0) {
			y -= 31;
		}
		for (int i = 0; i < word.length(); i++) {
			Byte b = (Byte) WORD0.get(word.substring(i, i + 1));
			if (b != null) {
				g.drawImage(instance.uiWord, b * 30, 0, 30, 31, 0, x, y, 0);
			}
			x += 30;
		}
	}
	
	/**
	 * Same layout as paintWord, but it looks characters up in WORD1 and cuts them from uiWord1.
	 */
	public static final void paintWord1(JGraphics g,String word,int x,int y,int anchor){
		int w = 30*word.length();
		if ((anchor & 1) != 0) {
			x -= w >> 1;
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			y -= 15;
		} else if ((anchor & 0x20) != 0) {
			y -= 31;
		}
		for (int i = 0; i < word.length(); i++) {
			Byte b = (Byte) WORD1.get(word.substring(i, i + 1));
			if (b != null) {
				g.drawImage(instance.uiWord1, b * 30, 0, 30, 31, 0, x, y, 0);
			}
			x += 30;
		}
	}

	public static final void paintNumber(JGraphics g, int index, String str,
			int x, int y, int anchor) {
		paintNumber(g, index, str, x, y, anchor, 1.0f);
	}

	public static final void paintNumber(JGraphics g, int index, String str,
			int x, int y, int anchor, float scale) {
		paintNumber(g, index, str, x, y, anchor,
				NUMBER_SIZE[index][0], scale);
	}

	/**
	 * Cells are always cut NUMBER_SIZE[index][0] wide from the strip, but each character moves the
	 * pen by charWidth*scale, so charWidth sets the spacing. For example, index 1, "123", scale 1,
	 * anchor 1: width is 42, so drawing starts 21 pixels left of x. The translate at the start
	 * must be undone at the end, or every later draw shifts.
	 */
	public static final void paintNumber(JGraphics g, int index, String str,
			int x, int y, int anchor, int charWidth, float scale) {
		g.translate(x, y);
		int length = str.length();
		int width = (int) (length * charWidth * scale);// 字符串长度
		int offX = 0;
		int offY = 0;
		if ((anchor & 1) != 0) {
			offX -= width >> 1;
		} else if ((anchor & 8) != 0) {
			offX -= width;
		}
		if ((anchor & 2) != 0) {
			offY -= ((int) (NUMBER_SIZE[index][1] * scale) >> 1);
		} else if ((anchor & 0x20) != 0) {
			offY -= (int) (NUMBER_SIZE[index][1] * scale);
		}
		for (int i = 0; i < length; i++) {
			char c = str.charAt(i);
			// frame index of the glyph inside the number strip
			int frame;
			// Digits use frames 0 to 9 through c - '0'. The listed symbols use frames 10 to 16.
			// Any other character gives a frame number outside that range.
			switch (c) {
			case '/':
				frame = 10;
				break;
			case '#':
				frame = 11;
				break;
			case '*':
				frame = 12;
				break;
			case '+':
				frame = 13;
				break;
			case '-':
				frame = 14;
				break;
			case 'x':
				frame = 15;
				break;
			case '%':
				frame = 16;
				break;
			default:
				frame = c - '0';
				break;
			}
			g.drawImage(instance.uiNumber[index], frame
					* NUMBER_SIZE[index][0], 0,
					NUMBER_SIZE[index][0],
					NUMBER_SIZE[index][1], 0, offX, offY, scale,
					scale);

			offX += (int) (charWidth * scale);
		}

		g.translate(-x, -y);
	}

	/**
	 * Lays out a 28-pixel icon slot plus 6 pixels per gold digit. For example, 1234 gold gives
	 * width 52. Here the anchor bits move x and y forward, not back, and anchor 0 acts as a full
	 * shift of width and 18. The icon and the number are then both drawn with anchor 40, which
	 * paintNumber treats as right and bottom. The number's right edge sits 28 pixels left of the
	 * icon's.
	 */
	public static final void paintGold(JGraphics g, int x, int y, int anchor) {
		int width = 0;
		width += 28;
		int offX = width;
		String goldStr = String.valueOf(GameRecord.getGold());
		width += (goldStr.length() * 6);

		if (anchor == 0) {
			x += width;
			y += 18;
		} else {
			if ((anchor & 1) != 0) {
				x += (width >> 1);
			} else if ((anchor & 4) != 0) {
				x += width;
			}
			if ((anchor & 2) != 0) {
				y += 9;
			} else if ((anchor & 0x10) != 0) {
				y += 18;
			}
		}
		g.drawImage(instance.uiGoldIcon, x, y, 40);
		x -= offX;
		paintNumber(g, 1, goldStr, x, y, 40);
	}

	/**
	 * Takes the four 9x9 quarters of uiCursor and pins them to the corners (0,0), (w,0), (0,h) and
	 * (w,h) of the box. The anchors 20, 24, 36 and 40 differ in the right and bottom bits so that
	 * each piece lines up with its own corner.
	 */
	public static final void paintCursor(JGraphics g, int x, int y, int w, int h) {
		g.translate(x, y);
		g.drawImage(instance.uiCursor, 0, 0, CURSOR_SIZE, CURSOR_SIZE, 0,
				0, 0, 20);
		g
				.drawImage(instance.uiCursor, CURSOR_SIZE, 0, CURSOR_SIZE,
						CURSOR_SIZE, 0, w, 0, 24);
		g.drawImage(instance.uiCursor, 0, CURSOR_SIZE, CURSOR_SIZE,
				CURSOR_SIZE, 0, 0, h, 36);
		g.drawImage(instance.uiCursor, CURSOR_SIZE, CURSOR_SIZE,
				CURSOR_SIZE, CURSOR_SIZE, 0, w, h, 40);
		g.translate(-x, -y);
	}

	public static final void paintDimWindow(JGraphics g, Rect r) {
		paintDimWindow(g, r.left, r.top, r.right - r.left, r.bottom - r.top);
	}

	public static final void paintDimWindow(JGraphics g, int x, int y, int w,
			int h) {
		paintDimWindow(g, 0, x, y, w, h);
	}

	/**
	 * The background is inset 2 pixels on every side, and the border is drawn after it, so its
	 * outer lines cover the gap.
	 */
	public static final void paintDimWindow(JGraphics g, int frame, int x, int y, int w,
			int h) {
		paintDimBackground(g, frame, x + 2, y + 2, w - 4, h - 4);
		paintBorder(g, x, y, w, h);
	}

	public static final void paintDimBackground(JGraphics g, int x, int y, int w,
			int h) {
		paintDimBackground(g, 0, x, y, w, h);
	}
	public static final void paintDimBackground(JGraphics g, int frame, int x, int y, int w,
			int h) {
		// The color's alpha byte is 0xB0, not 0xFF, so the rectangle is partly transparent.
		Paint paint = JGraphics.createTextPaint();
		paint.setColor(0xB01C0406);
		g.drawRect(x, y, w, h, paint);
	}

	/**
	 * 出装状态
	 */
	public static final void paintEquipIcon(JGraphics g, int index, int x,
			int y, int anchor) {
		// Icons are 16x16 cells side by side, and index picks cell index*16.
		g.drawImage(instance.uiEquipIcon, index * 16, 0, 16, 16, 0, x,
				y, anchor);
	}
	
	/**
	 * Same layout as paintDimWindow, but it fills the whole box with the opaque WINDOW_COLOR.
	 */
	public static final void paintWindow(JGraphics g,int x,int y ,int w,int h){
		Paint paint = new Paint();
		paint.setColor(WINDOW_COLOR);
		g.drawRect(x, y, w, h, paint);
		paintBorder(g, x, y, w, h);
	}
	
	public static final void paintCommand(JGraphics g,int x,int y){
		// menuOK goes at the left edge with anchor 36, which is bottom-left. menuBK uses anchor
		// 40, so its right edge is at x.
		g.drawImage(instance.menuOK, 0, y, 36);
		g.drawImage(instance.menuBK, x, y, 40);
	}
	
	public static final void paintBorder(JGraphics g,Rect rect){
		paintBorder(g, rect.left, rect.top, rect.right-rect.left, rect.bottom-rect.top);
	}
	
	/**
	 * Draws one stroked rectangle per BORDER_COLOR entry, from the outside in. Each one starts 1
	 * pixel further in and is 2 pixels smaller. For example, w = 100 gives widths 99, 97, 95 and
	 * 93, starting at offsets 0 to 3.
	 */
	public static final void paintBorder(JGraphics g, int x, int y, int w, int h) {
		g.translate(x, y);
		int i = 0;
		int j = w - 1;
		int k = h - 1;

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		while (i < BORDER_COLOR.length) {
			paint.setColor(BORDER_COLOR[i]);
			g.drawRect(i, i, j, k, paint);
			j -= 2;
			k -= 2;
			i++;
		}

		g.translate(-x, -y);
	}
	
	/**
	 * The finished picture is 2w by 2h, so centering subtracts w and right or bottom alignment
	 * subtracts 2w or 2h.
	 */
	public static final void paintUIImage(JGraphics g,Bitmap img,int x,int y,int anchor){
		int w = img.getWidth();
		int h = img.getHeight();
		if ((anchor & 1) != 0) {
			x -= (w );
		} else if ((anchor & 8) != 0) {
			x -= (w*2);
		}
		if ((anchor & 2) != 0) {
			y -= (h );
		} else if ((anchor & 0x20) != 0) {
			y -= (h*2);
		}
		// one quarter drawn four times with mirroring/rotation
		g.drawImage(img,x,y, 0);
		g.drawImage(img, 2, x + w, y, 0);
		g.drawImage(img, 1, x, y + h, 0);
		g.drawImage(img, 3, x + w, y + h, 0);
	}

	/**
	 * With decorate set, ui_decorate is drawn centered at the top, and a transformed copy is drawn
	 * 24 pixels above the bottom. The stretched border then shrinks to leave room for them. For
	 * example, h = 200 gives a border that starts at y + 24 and is 152 high.
	 */
	public static final void paintUIBorder(JGraphics g, int x, int y, int w, int h,int anchor,boolean decorate) {
		if ((anchor & 1) != 0) {
			x -= (w / 2);
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			y -= (h / 2);
		} else if ((anchor & 0x20) != 0) {
			y -= h;
		}
		if(decorate){
			g.drawImage(instance.ui_decorate, (w >> 1) + x, y, 17);
			g.drawImage(instance.ui_decorate, 1,
					x + (w >> 1), y + h - 24, 17);
			y += 24;
			h -= 48;
		}
		g.drawImage(instance.ui_border, x, y, w, h, 20);
	}
}
