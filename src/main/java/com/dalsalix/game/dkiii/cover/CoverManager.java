/*
 * Runs the title screen: the main art fades in, then a menu band opens around menuy and shows one
 * entry at a time between two arrows. updateComponent drives both phases through the shared alpha,
 * showing and menuh fields, and paintComponent draws whichever phase is current. Keys and touches
 * both move the wrapping index and, on accept, open the pane, popup or action tied to that entry.
 * Touches only count once the band is fully open.
 */
package com.dalsalix.game.dkiii.cover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.InterludeManager;
import com.dalsalix.game.dkiii.ui.GameAboutPane;
import com.dalsalix.game.dkiii.ui.GameHelpPane;
import com.dalsalix.game.dkiii.ui.GameSoundPane;
import com.dalsalix.game.dkiii.ui.InputDialog;
import com.dalsalix.game.dkiii.ui.RecordLoadPane;
import com.dalsalix.game.dkiii.ui.SelectHeroList;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.tencent.webnet.WebNetInterface;

public class CoverManager extends JWindow {
	/**
	 * Menu labels in display order. The position in this array is the index value that the accept
	 * branches switch on, and the menu image holds one strip per entry.
	 */
	private static final String[] MENU = { "\u5f00\u59cb\u6e38\u620f",
			"\u7ee7\u7eed\u6e38\u620f", "\u66f4\u591a\u6e38\u620f",
			"\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9",
			"\u6e38\u620f\u5173\u4e8e", "\u9000\u51fa\u6e38\u620f" };
	private Bitmap arrow;
	private Rect acceptRect;
	/**
	 * Opacity of the main art during the fade. It rises by 32 per update and is capped at 255.
	 */
	private int alpha = 0;
	private Bitmap background;
	private JAnimationView[] hero;
	private int index = 0;
	private Rect leftRect;
	private Bitmap main;
	private Bitmap menu;
	/**
	 * Half-height of the menu band. After the fade it grows by 8 per update up to 32, and it gates
	 * both drawing and touch input.
	 */
	private int menuh = 0;

	/**
	 * Vertical centre of the menu band and of all three touch rectangles.
	 */
	private int menuy = JDisplay.getHeight() - 108;

	private Rect rightRect;

	/**
	 * True while the main art is fading in; cleared once alpha reaches 255.
	 */
	private boolean showing = true;

	private Bitmap sub;

	private Bitmap titleLogo;

	/**
	 * Builds the three touch rectangles around menuy, each 64 px tall. On an 800-wide screen the
	 * accept box spans x 320..480, the left arrow box 224..288 and the right arrow box 512..576.
	 */
	public CoverManager() {
		acceptRect = new Rect((JDisplay.getWidth() - 160) >> 1,
				menuy - 32,
				(JDisplay.getWidth() + 160) >> 1,
				menuy + 32);

		leftRect = new Rect(((JDisplay.getWidth() - 256) >> 1) - 48,
				menuy - 32, ((JDisplay
						.getWidth() - 256) >> 1) + 16, menuy
						+ 32);

		rightRect = new Rect(((JDisplay.getWidth() + 256) >> 1) - 16,
				menuy - 32,
				((JDisplay.getWidth() + 256) >> 1) + 48, menuy
						+ 32);

		// With a saved record the selection starts on the second entry, whose accept opens the
		// record loader.
		if (DKIII.HAS_RECORD) {
			index = 1;
		}
	}

	@Override
	public void onCreate() throws Exception {
		background = JDisplay.createImage("cover_background.png");
		main = JDisplay.createImage("cover_main.png");

		menu = JDisplay.createImage("ui/cover_menu.png");

		titleLogo = JDisplay.createImage("II.png");

		sub = JDisplay.createImage("cover_sub.png");
		arrow = JDisplay.createImage("cover_arrow.png");

		// One animation per record file, each installed here and destroyed in onDispose.
		hero = new JAnimationView[GameRecord.FILE.length];
		for (int i = 0; i < hero.length; i++) {
			hero[i] = new JAnimationView(GameRecord.FILE[i], 0, 0, 0);
			hero[i].install();
		}

		JDisplay.getInstance().setMusic(0);
	}

	@Override
	public void onDispose() throws Exception {
		// Destroys every installed animation before dropping the array; the null checks let this
		// run even if onCreate stopped part way.
		if (hero != null) {
			for (int i = 0; i < hero.length; i++) {
				if (hero[i] != null) {
					hero[i].destroy();
				}
			}
			hero = null;
		}

		main = null;
		menu = null;
		titleLogo = null;

		sub = null;
		arrow = null;
		background = null;
	}

	@Override
	public boolean onKeyPressed(int keyCode) {
		switch (keyCode) {
		case 4:
		case 4096:
			// Moving back from the first entry wraps to the last.
			if (index > 0) {
				--index;
			} else {
				index = MENU.length - 1;
			}

			break;
		case 8:
		case 16384:
			// Moving forward from the last entry wraps to the first.
			if (index < MENU.length - 1) {
				++index;
			} else {
				index = 0;
			}
			break;
		case 16:
		case 32:
		case 8192:
			// Accept dispatches on the selected entry. Panes are added as children, the record
			// loader as a popup, and entry 6 hands control to the display's back handling.
			switch (index) {
			case 0:
				addChild(new SelectHeroList(0));
				break;
			case 1:
				addPopups(new RecordLoadPane(0));
				break;
			case 2:
				Uri webUri = Uri
						.parse("market://search?q=pub:GameToWin");
				Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
				DKIII.getInstance().startActivity(intent);
				break;
			case 3:
				addChild(new GameSoundPane());
				break;
			case 4:
				addChild(new GameHelpPane());
				break;
			case 5:
				addChild(new GameAboutPane());
				break;
			case 6:
				JDisplay.getInstance().onBackPressed();
				break;
			case 7:
				addPopups(new InputDialog("\u9009\u62e9\u5267\u60c5", 1, 1, 100) {

					@Override
					protected void acceptNotify() {
						JDisplay.setCurrent(new InterludeManager(getValue(),
								false) {

							@Override
							public void onCompleted() {
								JDisplay.setCurrent(new CoverManager());
							}

						});
					}

				});
				break;
			}
			break;
		}

		return true;
	}

	@Override
	public boolean onTouchDragged(PointF[] pts) {
		return true;
	}

	@Override
	public boolean onTouchPressed(PointF[] pts) {
		// Touches are ignored until menuh reaches 32, four updates after the fade. At that point
		// the band is 64 px tall, the same height as the touch rectangles.
		if (menuh >= 32) {
			int x = (int) pts[0].x;
			int y = (int) pts[0].y;

			System.out.println(x + "  " + y);

			// The rectangles never overlap, since the left box ends at centre - 112 and the accept
			// box starts at centre - 80. So one touch either moves or accepts the selection, never
			// both.
			if (leftRect.contains(x, y)) {
				if (index > 0) {
					--index;
				} else {
					index = MENU.length - 1;
				}
			}

			if (rightRect.contains(x, y)) {
				if (index < MENU.length - 1) {
					++index;
				} else {
					index = 0;
				}
			}

			// Same dispatch as the key accept path, except that entry 2 calls
			// WebNetInterface.StartWeb instead of starting a market intent.
			if (acceptRect.contains(x, y)) {
				switch (index) {
				case 0:
					addChild(new SelectHeroList(0));
					break;
				case 1:
					addPopups(new RecordLoadPane(0));
					break;
				case 2:
					WebNetInterface.StartWeb(DKIII.getInstance());
					break;
				case 3:
					addChild(new GameSoundPane());
					break;
				case 4:
					addChild(new GameHelpPane());
					break;
				case 5:
					addChild(new GameAboutPane());
					break;
				case 6:
					JDisplay.getInstance().onBackPressed();
					break;
				}
			}
		}
		return true;
	}

	@Override
	public boolean onTouchReleased(PointF[] pts) {
		return true;
	}

	@Override
	protected void paintComponent(JGraphics g) {

		g.drawImage(background, 0, 0, 0);

		// Parsed as (height - 40) >> 1 because subtraction binds tighter than the shift. With a
		// 480-high window the main art is centred at y 220, the logo at 140 and the sub image at
		// 310.
		int y = (getHeight() - 40 >> 1);

		// During the fade only the main art is drawn, at the current alpha. Afterwards it is drawn
		// opaque together with the logo and the sub image.
		if (showing) {
			Paint paint = new Paint();
			paint.setAlpha(alpha);
			g.drawImage(main, getWidth() >> 1, y, 3, paint);
		} else {
			if (titleLogo != null) {
				g.drawImage(titleLogo, getWidth() >> 1,
						y - 80, 3);
			}

			g.drawImage(sub, getWidth() >> 1, y + 90, 3);
			g.drawImage(main, getWidth() >> 1, y, 3);

			if (menuh > 0) {
				// The dim band spans menuy - menuh to menuy + menuh, so it opens symmetrically
				// from the centre line, with a gold line drawn on each edge.
				UIResource.paintDimBackground(g, 0, menuy - menuh,
						JDisplay.getWidth(), menuh << 1);

				Paint paint = new Paint();
				paint.setColor(0xFFAA8D60);
				g.drawLine(0, menuy - menuh, JDisplay.getWidth(), menuy - menuh,
						paint);
				g.drawLine(0, menuy + menuh, JDisplay.getWidth(), menuy + menuh,
						paint);

			}

			// The selected label appears once menuh reaches 24 (the third update), one update
			// before touches are accepted. The menu sheet is read at y = index * 52, a 220x52
			// strip per entry.
			if (menuh >= 24) {
				g.drawImage(menu, 0, index * 52, 220,
						52, 0, JDisplay.getWidth() >> 1,
						menuy, 3);

				// arrows sway outward every 4 frames
				int i = ((JDisplay.FRAME % 8) < 4) ? 0 : 8;
				// Halving after adding i moves each arrow 4 px further out on the second half of
				// each cycle; otherwise each arrow sits 128 px from the centre.
				int x = (JDisplay.getWidth() - 256 - i) >> 1;

				g.drawImage(arrow, 2, x, menuy, 3);

				x = (JDisplay.getWidth() + 256 + i) >> 1;
				g.drawImage(arrow, x, menuy, 3);
			}
		}
	}

	@Override
	public void updateComponent() {
		// Alpha climbs 0, 32, ... 224, then hits 255 on the eighth update. The next update ends
		// the fade and vibrates once.
		if (showing) {
			if (alpha < 0xFF) {
				alpha = Math.min(alpha + 32, 0xFF);
			} else {
				showing = false;
				JDisplay.getCurrent().vibrate(6, 4);
			}
		} else {
			// The band grows 8, 16, 24, 32 and stops there.
			if (menuh < 32) {
				menuh += 8;
			}
		}
	}
}
