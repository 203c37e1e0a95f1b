/*
 * Runs the tutorial scene as a chain of states, each waiting for one player action before moving
 * on. A dialog from the constructor starts the control step on close. updateComponent then checks
 * each frame for direction keys, an attack, and a job-specific skill. A level-up dialog leads to
 * the menu step, which completes when the system menu is built. After a two-second pause, four
 * monsters spawn; removing all of them ends the scene. Touch input is matched against seven
 * circular on-screen keys, and paintTouchKey draws them with a one-frame pressed look.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.monster.CreateMonster;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.ui.ChatDialog;
import com.dalsalix.game.dkiii.ui.SceneMapPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerSkill;

public class TuitionManager extends SceneManager
{
	public static final byte STATE_TEACH_TEST = 0;
	public static final byte STATE_CONTROL_TEST = 1;
	public static final byte STATE_ATTACK_TEST = 2;
	public static final byte STATE_SKILL_TEST = 3;
	public static final byte STATE_LEVEL_TEST = 4;
	public static final byte STATE_MENU_TEST = 5;
	public static final byte STATE_EXPLAIN_TEST = 6;
	public static final byte STATE_KILL_TEST = 7;

	private int state = STATE_TEACH_TEST;
	private int controlState;
	private int controlDir;
	private int monsterCount;
	private boolean attacked;
	private boolean skillUsed;
	private boolean menuOpened;
	private boolean hasEnter;

	private static final int[] WS = { 0, 14, 7, 21 };
	private static final int[] AS = { 0, 9, 18, 9 };
	/**
	 * Centres of the seven touch keys: 0 is attack/function, 1 to 4 are the four skill shortcut
	 * slots, 5 is the health item and 6 opens the map.
	 */
	private static final int[][] KEY_LOC = {

	{ 712, 395 }, { 750, 284 }, { 662, 292 }, { 600, 355 }, { 593, 431 }, { 457, 431 }, { 355, 431 } };

	/**
	 * Hit radius for each key in KEY_LOC, by the same index.
	 */
	private static final double[] KEY_SIZE = { 80d, 64d, 64d, 64d, 64d, 64d, 64d };

	/**
	 * Set on a touch hit and cleared by paintTouchKey after one frame drawn in the pressed image.
	 */
	private boolean keyPressed[] = new boolean[7];

	/**
	 * Absolute time in milliseconds at which the explain step gives way to the kill step.
	 */
	private long waitTime;

	public TuitionManager()
	{
		// 开始提示
		addPopups(new ChatDialog(DKIII.getText("TUITION.dialog0"), GameData.instance.heroName[GameRecord.getJob()], (byte) 0, -1)
		{
			public void removeNotify()
			{
				super.removeNotify();
				changeState(STATE_CONTROL_TEST);
			}// removeNotify()
		});
	}// TuitionManager()

	/**
	 * 按下触摸按键区域
	 */
	private boolean hitTouchKey(float touchX, float touchY)
	{
		for (int i = 0; i < KEY_LOC.length; i++)
			{
			// Euclidean distance from the key centre, e.g. a touch at (760, 459) is 48 and 64 away
			// from key 0, giving 80, exactly its radius, so it still hits.
			double distance = Math.sqrt(Math.abs(KEY_LOC[i][0] - touchX) * Math.abs(KEY_LOC[i][0] - touchX) + Math.abs(KEY_LOC[i][1] - touchY)
					* Math.abs(KEY_LOC[i][1] - touchY));
			// Keys are tested in index order and the first hit consumes the touch.
			if (distance <= KEY_SIZE[i])
				{
				triggerKeyAction(i);
				keyPressed[i] = true;
				clearSofttouch();
				return true;
			}// if
		}// for i

		return false;
	}// hitTouchKey()

	/**
	 * 怪物生成
	 */
	private void createMonsters()
	{
		// Three monsters of id 4 and one of id 6; monsterCount is counted down in
		// onMonsterRemoved.
		byte[] ids = { 4, 4, 4, 6 };
		monsterCount = ids.length;
		for (int i = 0; i < monsterCount; i++)
			{
			// Spawn x is within 200 of the stage centre either way.
			int x = (getStageWidth() >> 1) + JMath.random(-200, 200);
			int z = 286 + JMath.random(136);
			MonsterUnit enemy = MonsterUnit.createMonster(this, ids[i], 1, x, 0, z);
			// Monsters start at a quarter of max health, e.g. 400 becomes 100.
			enemy.setCurrentHealth(enemy.getMaxHealth() >> 2);
			CreateMonster c = new CreateMonster(this, enemy);
			getSpriteLayer().add(c);
		}// for i
	}// createMonsters()

	/**
	 * 触摸触发按键事件
	 */
	private void triggerKeyAction(int index)
	{
		switch (index)
		{
			case 0:
				// The function key first tries a search action and falls back to a normal attack
				// when none is available or it fails.
				if (!canSearchFunction() || !searchFunction())
					fireHeroAttack();
				break;
			case 1:
				// Keys 1 to 4 fire the skills in shortcut slots 0 to 3.
				if (canHeroAttack())
					getHero().fireActionSkill(GameRecord.getShortcutIndex(0));
				break;
			case 2:
				if (canHeroAttack())
					getHero().fireActionSkill(GameRecord.getShortcutIndex(1));
				break;
			case 3:
				if (canHeroAttack())
					getHero().fireActionSkill(GameRecord.getShortcutIndex(2));
				break;
			case 4:
				if (canHeroAttack())
					getHero().fireActionSkill(GameRecord.getShortcutIndex(3));
				break;
			case 5:
				getHero().useRegainHealth();
				break;
			case 6:
				addPopups(new SceneMapPane(this));
				break;
		}// switch
	}// triggerKeyAction()

	/**
	 * 改变状态
	 * 
	 * @param index
	 */
	public void changeState(int index)
	{
		// The state is stored for every index; only the four cases below also have entry actions.
		this.state = index;
		switch (index)
		{
			case STATE_SKILL_TEST:
				// Learns skill 0 and puts it in shortcut slot 0 so touch key 1 can fire it.
				GameRecord.getStatus().getSkill(0).learn();
				GameRecord.setShortcutIndex(0, 0);
				break;
			case STATE_LEVEL_TEST:
				// Closing this dialog moves the tutorial on to the menu step.
				addChild(new ChatDialog(DKIII.getText("TUITION.dialog1"), GameData.instance.heroName[GameRecord.getJob()], (byte) 0, -1)
				{
					public void removeNotify()
					{
						super.removeNotify();
						changeState(STATE_MENU_TEST);
					}// removeNotify()
				});
				// Grants as much experience as the status's maximum for the current level.
				getHero().changeExp(GameRecord.getStatus().getMaxExp());
				break;
			case STATE_EXPLAIN_TEST:
				waitTime = System.currentTimeMillis() + 2000;
				break;
			case STATE_KILL_TEST:
				createMonsters();
				break;
		}
	}// changeState()

	protected SceneStage createFirstStage()
	{
		return new SceneStage(this, "SL_1");
	}// createFirstStage()

	public SceneInfo createInfo()
	{
		return new BattleInfo(this);
	}// createInfo()

	/**
	 * 创建场景动画
	 */
	public JAnimationView createStageAnimation(String name, byte id, int x, int z, int action, int direction)
	{
		// Door arrows and door animations are left out of the tutorial stage.
		if (name.equals("door_arrow") || name.equals("CJ_men"))
			return null;
		else
			return super.createStageAnimation(name, id, x, z, action, direction);
	}// createStageAnimation()

	public JComponent createSystemMenu()
	{
		// Building the system menu during the menu step is what updateComponent takes as the
		// player having opened it.
		if (state == STATE_MENU_TEST)
			menuOpened = true;
		return super.createSystemMenu();
	}// createSystemMenu()

	/**
	 * 是否场景通关
	 */
	public boolean isSceneCompleted()
	{
		// Never reports completion; the scene is left from onMonsterRemoved instead.
		return false;
	}// isSceneCompleted()

	/**
	 * 创建
	 */
	public void onCreate() throws Exception
	{
		super.onCreate();
		getStage().getCamera().setTarget(getHero());

		JDisplay.getInstance().setMusic(4);

		// Level, experience and points are reset every time the tutorial is created.
		GameRecord.getStatus().setLevel(1);
		GameRecord.setExp(0);
		GameRecord.getStatus().resetPoint();
		GameRecord.getStatus().reset();
	}// onCreate()

	/**
	 * 英雄死亡
	 */
	public void onHeroDeath(HeroUnit hero)
	{
		JDisplay.setCurrent(new CoverManager());
	}// onHeroDeath()

	/**
	 * 按下按键
	 */
	public boolean onKeyPressed(int key)
	{
		switch (state)
		{
			case STATE_CONTROL_TEST:
				// Key code 262144 with controlState exactly 5 during the control step sets
				// skillUsed early, which the skill step reads later.
				if (key == 262144 && controlState == 5)
					skillUsed = true;
				break;
		}// switch
		return super.onKeyPressed(key);
	}// onKeyPressed()

	/**
	 * 怪物掉落
	 */
	public void onMonsterDrop(MonsterUnit enemy)
	{

	}// onMonsterDrop()

	/**
	 * 怪物被击中
	 */
	public void onMonsterHit(MonsterUnit monster)
	{
		((BattleInfo) getInfo()).refreshHitMonsters(monster);
	}// onMonsterHit()

	/**
	 * 怪物移除
	 */
	public void onMonsterRemoved(MonsterUnit enemy)
	{
		super.onMonsterRemoved(enemy);

		// When the last spawned monster is removed, jobs 0 and 1 go to interlude 3 and other jobs
		// to interlude 29.
		monsterCount--;
		if (monsterCount <= 0)
		{
			if (GameRecord.getJob() < 2)
				JDisplay.setCurrent(new InterludeManager(3, false));
			else
				JDisplay.setCurrent(new InterludeManager(29, false));
		}// if
	}// onMonsterRemoved()

	/**
	 * 当场景创建完成
	 */
	public void onStageCreated(SceneStage stage)
	{
		super.onStageCreated(stage);
		// Places the hero at half the screen width and pins the camera at the origin with no
		// target.
		getHero().setLocationNoCheck(JDisplay.getWidth() >> 1, 0, getHero().getZ());
		// 练习中主角不会死亡
		getHero().setMinHealth(1);
		stage.getCamera().setTarget(null);
		stage.getCamera().setViewLocation(0, 0);
	}// onStageCreated()

	/**
	 * 触摸拖动或轻划
	 */
	public boolean onTouchDragged(PointF[] input)
	{
		// Each touch point is tested in turn, and the first one that hits a key consumes the
		// event.
		for (int i = 0; i < input.length; i++)
			{
			if (hitTouchKey(input[i].x, input[i].y))
				return true;
		}// for i
		return super.onTouchDragged(input);
	}// onTouchDragged()

	/**
	 * 触摸按住
	 */
	public boolean onTouchPressed(PointF[] input)
	{
		for (int i = 0; i < input.length; i++)
			{
			if (hitTouchKey(input[i].x, input[i].y))
				return true;
		}// for i
		return super.onTouchPressed(input);
	}// onTouchPressed()

	/**
	 * 绘前景层
	 */
	public void paintForeground(JGraphics graphics)
	{
		Paint paintInfo = JGraphics.createTextPaint();
		paintInfo.setTextSize(24);
		String[] info;
		int infoY = 88;

		switch (state)
		{
			case STATE_CONTROL_TEST:
				// Wraps the hint to the screen width minus 32 and dims a band from y 80 that is 16
				// taller than the text. For example, 3 lines give a height of 88 + 72 + 8 - 80 =
				// 88, with lines at 88, 112 and 136.
				info = JMath.split(DKIII.getText("TUITION.info0"), JDisplay.getWidth() - 32);
				infoY = 80;
				infoY += 8;
				UIResource.paintDimBackground(graphics, 0, 80, JDisplay.getWidth(), infoY + info.length * 24 + 8 - 80);

				for (int i = 0; i < info.length; i++)
					graphics.drawString(info[i], JDisplay.getWidth() >> 1, 88 + i * 24, 17, paintInfo);
				break;
			case STATE_ATTACK_TEST:
				info = JMath.split(DKIII.getText("TUITION.info1"), JDisplay.getWidth() - 32);
				infoY = 80;
				infoY += 8;
				UIResource.paintDimBackground(graphics, 0, 80, JDisplay.getWidth(), infoY + info.length * 24 + 8 - 80);

				for (int i = 0; i < info.length; i++)
					graphics.drawString(info[i], JDisplay.getWidth() >> 1, 88 + i * 24, 17, paintInfo);
				break;
			case STATE_SKILL_TEST:
				info = JMath.split(DKIII.getText("TUITION.info2"), JDisplay.getWidth() - 32);
				infoY = 80;
				infoY += 8;
				UIResource.paintDimBackground(graphics, 0, 80, JDisplay.getWidth(), infoY + info.length * 24 + 8 - 80);

				for (int i = 0; i < info.length; i++)
					graphics.drawString(info[i], JDisplay.getWidth() >> 1, 88 + i * 24, 17, paintInfo);
				break;
			case STATE_MENU_TEST:
				info = JMath.split(DKIII.getText("TUITION.info3"), JDisplay.getWidth() - 32);
				infoY = 80;
				infoY += 8;
				UIResource.paintDimBackground(graphics, 0, 80, JDisplay.getWidth(), infoY + info.length * 24 + 8 - 80);

				for (int i = 0; i < info.length; i++)
					graphics.drawString(info[i], JDisplay.getWidth() >> 1, 88 + i * 24, 17, paintInfo);
				break;
		}// switch

		super.paintForeground(graphics);
	}// paintForeground()

	/**
	 * 绘制触摸按键
	 */
	public void paintTouchKey(JGraphics graphics)
	{
		super.paintTouchKey(graphics);
		// 控制练习方向键
		if (state == STATE_CONTROL_TEST)
		{
			// Only the direction currently being trained shows its arrow hint, and it is hidden
			// while that key reads as typed.
			switch (controlDir)
			{
				case 0:
					if (!JDisplay.getInstance().checkKeyTyped(1))
						graphics.drawImage(UIResource.get().keyArrow[0], 140, 276, 3);
					break;
				case 1:
					if (!JDisplay.getInstance().checkKeyTyped(2))
						graphics.drawImage(UIResource.get().keyArrow[1], 140, 404, 3);
					break;
				case 2:
					if (!JDisplay.getInstance().checkKeyTyped(4))
						graphics.drawImage(UIResource.get().keyArrow[2], 76, 340, 3);
					break;
				case 3:
					if (!JDisplay.getInstance().checkKeyTyped(8))
						graphics.drawImage(UIResource.get().keyArrow[3], 204, 340, 3);
					break;
			}// switch
		}// if

		// 攻击按键
		graphics.drawImage(UIResource.get().keyAttack, KEY_LOC[0][0], KEY_LOC[0][1], 3);
		// Shows the pressed frame once, then clears the flag so the next frame draws the normal
		// key.
		if (keyPressed[0])
		{
			UIResource.paintUIImage(graphics, UIResource.get().keyFunctionb, KEY_LOC[0][0], KEY_LOC[0][1], 3);
			keyPressed[0] = false;
		}
		else
			UIResource.paintUIImage(graphics, UIResource.get().keyFunction, KEY_LOC[0][0], KEY_LOC[0][1], 3);

		// 技能按键
		byte ssIndex;
		boolean enough;
		for (int i = 1; i < 5; i++)
			{
			// A negative shortcut index means an empty slot: no icon, but the frame and slot label
			// are still drawn.
			ssIndex = GameRecord.getShortcutIndex(i - 1);
			// 显示技能图标
			if (ssIndex >= 0)
				{
				// The icon is drawn as usable only when current mana covers the skill's cost.
				enough = GameRecord.getStatus().getCurrentMana() >= GameRecord.getStatus().getSkill(ssIndex).getUseMana();
				PlayerSkill.paintIconb(graphics, GameRecord.getStatus().getSkill(ssIndex).getID(), KEY_LOC[i][0], KEY_LOC[i][1], 3, enough);
			}

			graphics.drawImage(UIResource.get().skill_shortcut[i - 1], KEY_LOC[i][0] + 28, KEY_LOC[i][1] + 28, 3);
			if (keyPressed[i])
			{
				UIResource.paintUIImage(graphics, UIResource.get().keySkillb, KEY_LOC[i][0], KEY_LOC[i][1], 3);
				keyPressed[i] = false;
			}
			else
				UIResource.paintUIImage(graphics, UIResource.get().keySkill, KEY_LOC[i][0], KEY_LOC[i][1], 3);
		}// for i

		// 道具按键
		graphics.drawImage(UIResource.get().propsHealthb, KEY_LOC[5][0] + 28, KEY_LOC[5][1] + 28, 3);

		UIResource.paintNumber(graphics, 0, String.valueOf(GameRecord.getPropsCount(0)), KEY_LOC[5][0] + 28, KEY_LOC[5][1] + 28, 3);
		graphics.drawImage(UIResource.get().propsHealth, KEY_LOC[5][0], KEY_LOC[5][1], 3);
		graphics.drawImage(UIResource.get().propsMap, KEY_LOC[6][0], KEY_LOC[6][1], 3);
		for (int i = 5; i < 7; i++)
		{
			if (keyPressed[i])
			{
				UIResource.paintUIImage(graphics, UIResource.get().keyPropsb, KEY_LOC[i][0], KEY_LOC[i][1], 3);
				keyPressed[i] = false;
			}
			else
				UIResource.paintUIImage(graphics, UIResource.get().keyProps, KEY_LOC[i][0], KEY_LOC[i][1], 3);
		}// for i
	}// paintTouchKey()

	/**
	 * 更新组件
	 */
	protected void updateComponent()
	{
		super.updateComponent();

		switch (state)
		{
			case STATE_CONTROL_TEST:
				// Progress counts only while the hero is in the move action. Each frame the
				// current direction key reads as typed adds 1, so 16 such frames finish a
				// direction. Directions run 0 to 3, then the attack step begins.
				if (getHero().getAction() == BattleUnit.ACTION_MOVE)
					{
					if (controlState < 16)
					{
						// 等待按方向键
						switch (controlDir)
						{
							case 0:
								if (JDisplay.getInstance().checkKeyTyped(1))
									controlState++;
								break;
							case 1:
								if (JDisplay.getInstance().checkKeyTyped(2))
									controlState++;
								break;
							case 2:
								if (JDisplay.getInstance().checkKeyTyped(4))
									controlState++;
								break;
							case 3:
								if (JDisplay.getInstance().checkKeyTyped(8))
									controlState++;
								break;
						}// switch
					}
					else
					{
						if (controlDir < 3)
						{
							controlDir++;
							controlState = 0;
						}
						else
							changeState(STATE_ATTACK_TEST);
					}// if else
				}// if
				break;
			case STATE_ATTACK_TEST:
				// After the first attack action is seen, the step waits for the hero to return to
				// standing before moving on.
				if (attacked)
					{
					if (getHero().getAction() == BattleUnit.ACTION_STAND)
						changeState(STATE_SKILL_TEST);
				}
				else if (getHero().getAction() == BattleUnit.ACTION_ATTACK)
					attacked = true;
				break;
			case STATE_SKILL_TEST:
				// Calls resetMana every frame of this step, ahead of the skill check.
				getHero().resetMana();
				if (skillUsed)
					{
					if (getHero().getAction() == BattleUnit.ACTION_STAND)
						changeState(STATE_LEVEL_TEST);
				}
				else
					{
					int skillAction = -1;
					// Each job uses its own action ID for the skill; any other job keeps -1, which
					// no action matches.
					switch (GameRecord.getJob())
						{
						case 0:
							skillAction = 7;
							break;
						case 1:
							skillAction = 5;
							break;
						case 2:
							skillAction = 4;
							break;
						case 3:
							skillAction = 6;
							break;
					}// switch

					if (getHero().getAction() == skillAction)
						skillUsed = true;
				}// if
				break;
			case STATE_MENU_TEST:
				if (menuOpened)
				{
					// Changing state first sets the two-second timer before the explanation dialog
					// is shown.
					changeState(STATE_EXPLAIN_TEST);
					addChild(new ChatDialog(DKIII.getText("TUITION.dialog2"), GameData.instance.heroName[GameRecord.getJob()], (byte) 0, -1));
				}// if
				break;
			case STATE_EXPLAIN_TEST:
				if (System.currentTimeMillis() >= waitTime)
					changeState(STATE_KILL_TEST);
				break;
		}// switch
	}// updateComponent()

}// TuitionManager
