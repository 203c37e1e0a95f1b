/*
 * Town scene manager: the town ID picks the stage file, the music and, for town 1, the hero start
 * point, while the factories set start points for town 0. Stage animations with a type other than
 * -1 become TownNpc objects, kept in npcs with the type as their mark. Each hero move rescans npcs
 * and the gate zone to set hasChat, hasEnter and nextDirection, which paintTouchKey shows as
 * icons. The function key (key 16 or 8192, or a touch near the key) runs searchFunction, which
 * opens a dialog, switches scene through onNpcFunction, or starts a battle at the gate.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.ui.NpcDialog;
import com.dalsalix.game.dkiii.ui.StoryDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.world.WorldManager;

import java.util.Vector;

public class TownManager extends SceneManager {
	/**
	 * These are ground (x, z) points: each _Y value is passed as z when the hero is placed.
	 */
	public static final short START_X = 246;
	public static final short START_Y = 405;

	public static final short GATE_X = 195;
	public static final short GATE_Y = 324;

	public static final short GDIN_X = 68;
	public static final short GDIN_Y = 294;

	public static final short GDOUT_X = 408;
	public static final short GDOUT_Y = 258;

	private static final byte[] MUSIC = { 2, 3 };

	public static final String[] STAGE_FILE = { "BC2", "GD" };

	private int startX;
	private int startY;

	private int townID;
	private boolean hasChat;
	private boolean hasEnter;

	private int nextDirection = -1;

	private Vector npcs = new Vector(8);

	/**
	 * All three factories build town 0 and differ only in the start point.
	 */
	public static final TownManager createFromGD() {
		TownManager manager = new TownManager(0);
		manager.startX = GDOUT_X;
		manager.startY = GDOUT_Y;
		return manager;
	}

	public static final TownManager createFromGate() {
		TownManager manager = new TownManager(0);
		manager.startX = GATE_X;
		manager.startY = GATE_Y;
		return manager;
	}

	public static final TownManager createFromWorld() {
		TownManager manager = new TownManager(0);
		manager.startX = START_X;
		manager.startY = START_Y;
		return manager;
	}

	/**
	 * Only town 1 gets a start point here; new TownManager(0) called directly keeps startX and
	 * startY at 0.
	 */
	public TownManager(int id) {
		townID = id;

		if (townID == 1) {
			startX = GDIN_X;
			startY = GDIN_Y;
		}
	}

	public boolean canHeroAttack() {
		return false;
	}

	protected SceneStage createFirstStage() {
		return new SceneStage(this, STAGE_FILE[townID]);
	}

	public JAnimationView createStageAnimation(String def, byte type, int x,
			int z, int action, int direction) {
		JAnimationView view = null;

		if (townID == 1 && type == 1) {
			// In town 1, type-1 animations return null unless the quest index is between 9 and 31.
			if (GameRecord.getQuest().getIndex() <= 8
					|| GameRecord.getQuest().getIndex() > 31) {
				return null;
			}
		}

		// Type -1 uses the default creation; any other type becomes a TownNpc whose mark decides
		// what onNpcFunction does, with marks of 99 or more treated as exits.
		if (type != -1) {
			view = new TownNpc(this, def, x, 0, z);
			view.setAction(action);
			view.setDirection(direction);
			view.setMark(type);

			npcs.addElement(view);
		} else {
			view = super.createStageAnimation(def, type, x, z, action,
					direction);
		}

		return view;
	}

	public boolean onKeyPressed(int keyCode) {
		switch (keyCode) {
		case 16:
		case 8192:
			if (canSearchFunction()) {
				if (searchFunction()) {
					// The key is disabled only when the search actually did something.
					JDisplay.getInstance().disableKeyType(keyCode);
				}
			}
			break;
		// Key 32 is swallowed; every key reports itself handled by returning true.
		case 32:
			break;
		default:
			super.onKeyPressed(keyCode);
			break;
		}

		return true;
	}

	public void onCreate() throws Exception {
		super.onCreate();

		GameRecord.getStatus().reset();
		// NoCheck keeps the start placement from triggering onSpriteMoved; the camera is then
		// reset onto the hero and updated.
		getHero().setLocationNoCheck(startX, 0, startY);

		getStage()
				.getCamera()
				.resetView(getHero().getViewTargetX(),
						getHero().getViewTargetZ());
		getStage().getCamera().update();

		GameRecord.getStatus().resetHealth();

		if (townID == 0) {
			addSprite(new SceneGateView(this, true));
		}

		// Town 0 plays the first music entry and any other town the second.
		JDisplay.getInstance().setMusic(MUSIC[townID == 0 ? 0 : 1]);
	}

	public void onSpriteMoved(SceneSprite sprite, int dx, int dz) {
		super.onSpriteMoved(sprite, dx, dz);

		if (sprite == getHero()) {
			// The flags are cleared on every hero move. The first NPC whose checkActive matches
			// wins and returns early, which skips the gate check, and for exit NPCs the NPC's
			// action becomes the exit icon index.
			hasChat = false;
			hasEnter = false;

			nextDirection = -1;

			for (int i = 0; i < npcs.size(); ++i) {
				TownNpc npc = (TownNpc) npcs.elementAt(i);

				if (npc.checkActive(sprite.getBodyCollide())) {
					if (npc.getMark() >= 99) {
						hasEnter = true;
						nextDirection = npc.getAction();
					} else {
						hasChat = true;
					}
					return;
				}
			}

			if (BattleManager.getGate() != null && townID == 0) {
				int dx1 = Math.abs(getHero().getX() - TownManager.GATE_X);
				int dy1 = Math.abs(getHero().getZ() - TownManager.GATE_Y);

				// Gate zone: within 48 in x and 24 in z of the gate point, only in town 0 and only
				// while a gate exists; searchFunction applies the same test.
				if (dx1 <= 48 && dy1 <= 24) {
					hasEnter = true;
				}
			}
		}
	}

	public void onNpcFunction(TownNpc npc) {
		byte mark = npc.getMark();

		// A quest NPC's chat takes precedence over the mark-based dialogs.
		if (GameRecord.getQuest().isQuestNpc(mark)) {
			StoryDialog dialog = new StoryDialog(GameRecord.getQuest()
					.getNpcChat(), (byte) 1);
			addChild(dialog);
		} else {
			switch (mark) {
			case 0:
			case 1:
			case 6:
				NpcDialog guard = new NpcDialog(-1, mark);
				addChild(guard);
				break;
			case 2:
				NpcDialog shop = new NpcDialog(2, mark);
				addChild(shop);
				break;
			case 3:
				NpcDialog bookShop = new NpcDialog(0, mark);
				addChild(bookShop);
				break;
			case 4:
				NpcDialog sleep = new NpcDialog(1, mark);
				addChild(sleep);
				break;
			case 5:
				NpcDialog hit = new NpcDialog(3, mark);
				addChild(hit);
				break;
			case 99:
				DKIII.setCurrent(TownManager.createFromGD());
				break;
			case 100:
				// Mark 100 plays the interlude numbered by quest value 1 when the quest type is 1
				// and value 0 is 26, then enters town 1 when it completes; otherwise it enters
				// town 1 directly.
				if (GameRecord.getQuest().getType() == 1
						&& GameRecord.getQuest().getValue(0) == 26) {
					int cutID = GameRecord.getQuest().getValue(1);
					DKIII.setCurrent(new InterludeManager(cutID, true) {
						public void onCompleted() {
							DKIII.setCurrent(new TownManager(1));
						}
					});
				} else {
					DKIII.setCurrent(new TownManager(1));
				}
				break;
			case 101:
				DKIII.setCurrent(new WorldManager());
				break;
			}
		}
	}

	public void paintTouchKey(JGraphics g) {
		super.paintTouchKey(g);

		if (hasChat) {
			g.drawImage(UIResource.get().keyChat, FUNCTION_X, FUNCTION_Y, 3);
		} else if (hasEnter) {
			// An exit icon is drawn only for directions 0 to 3; a gate-zone enter leaves
			// nextDirection at -1, so it draws no icon.
			if (nextDirection >= 0 && nextDirection <= 3) {
				g.drawImage(UIResource.get().keyExit[nextDirection], FUNCTION_X, FUNCTION_Y,
						3);
			}
		}

		UIResource.paintUIImage(g, UIResource.get().keyFunction, FUNCTION_X, FUNCTION_Y, 3);
	}

	private boolean isTouchOnKey(float x, float y) {
		float dx = Math.abs(FUNCTION_X - x);
		float dy = Math.abs(FUNCTION_Y - y);
		// A point counts when it is within 96 of the key centre; an offset of (60, 80) is at
		// distance 100 and misses.
		double touchDist = Math.sqrt(dx * dx + dy * dy);

		return touchDist <= 96;
	}

	public boolean onTouchPressed(PointF[] points) {
		// A touch on the function key acts as a key press
		for (int i = 0; i < points.length; ++i) {
			PointF point = points[i];
			if (isTouchOnKey(point.x, point.y)) {
				// The first point on the key triggers key 16 and consumes the whole touch.
				onKeyPressed(16);
				return true;
			}
		}

		return super.onTouchPressed(points);
	}

	public boolean searchFunction() {

		for (int i = 0; i < npcs.size(); ++i) {
			TownNpc npc = (TownNpc) npcs.elementAt(i);

			// The NPC is chosen by body overlap with the hero, and the first one in creation order
			// wins.
			if (npc.collideBody(getHero().getBodyCollide())) {
				onNpcFunction(npc);
				return true;
			}
		}

		if (BattleManager.getGate() != null && townID == 0) {
			int dx = Math.abs(getHero().getX() - TownManager.GATE_X);
			int dy = Math.abs(getHero().getZ() - TownManager.GATE_Y);

			if (dx <= 48 && dy <= 24) {
				JDisplay.setCurrent(BattleManager.createAtGate());
				return true;
			}
		}

		return false;
	}
}
