/*
 * Runs the archer hero, whose behaviour follows its current action id and the animation sequence
 * that action reaches. onSequenceChanged spends skill mana on one frame and spawns arrows, traps
 * or a wolf on a later one, and onEffectAttackHit adds slides, poison and debuffs when those
 * arrows land. The slaughter-shot action is a held mode: directional input moves an aim point
 * (shootX, shootY), attacks fire at it no more than once per 12 frames, and updateRegain drains
 * mana until the mode ends at zero. install must run before any trap is made, since it creates the
 * trap lists and the aim view that destroy later drops.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.SpeedStar;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class ArcherHero extends HeroUnit {


	public static final int ACTION_MULTIPLE_SHOT = 0x05;

	public static final int ACTION_BLAST_SHOT = 0x06;

	public static final int ACTION_SACRIFICE_TRAP = 0x07;

	public static final int ACTION_FIRE_TRAP = 0x08;

	public static final int ACTION_SUMMON_WOLF = 0x09;

	public static final int ACTION_ATTACK_2 = 0x04;

	public static final int ACTION_SLAUGHTER_SHOOT = 0x0a;

	/**
	 * Added on top of the energy regain from the player status in getRegainMana.
	 */
	public static final int REGAIN_MANA_VALUE = 1000;

	/**
	 * Live fire traps, oldest first, at most 3; onSubordinateRemoved keeps it in step.
	 */
	private Vector blastTrap;

	/**
	 * Holds at most one sacrifice trap.
	 */
	private Vector sacrificeTrap;

	/**
	 * Extra restarts left for action 3. From 2, two attack presses restart it at sequence 0 and
	 * the third switches to ACTION_ATTACK_2.
	 */
	private int attackCount;

	/**
	 * Frame number the next slaughter shot must wait for.
	 */
	private int shootDelay;

	private JAnimationView aim;

	public ArcherHero(SceneManager manager, int x, int y, int z,
			int dir) {
		super(manager, x, y, z, dir);
		// Skill slots match the GameRecord skill indexes used below: 0 multiple shot, 1 blast
		// shot, 2 slaughter, 3 sacrifice trap, 4 fire trap, 5 wolf.
		addSkill(0, ACTION_MULTIPLE_SHOT, 0);
		addSkill(1, ACTION_BLAST_SHOT, 0);
		addSkill(3, ACTION_SACRIFICE_TRAP, 0);
		addSkill(4, ACTION_FIRE_TRAP, 0);
		addSkill(5, ACTION_SUMMON_WOLF, 0);
		addSkill(2, ACTION_SLAUGHTER_SHOOT, 0);
	}

	public void createArrow(byte type, int damage, int pierce) {
		createArrow(type, damage, pierce, 0);
	}

	/**
	 * Spawns at chest height (60 above the hero's y) with up to 4 units of jitter on each axis,
	 * flying for 10 steps. A delay holds off both drawing and updating for that many ticks, so a
	 * second arrow trails the first.
	 */
	public void createArrow(byte type, int damage, int pierce, int delay) {

		int sx = getX() + JMath.random(-4, 4);
		int sy = getY() - 60 + JMath.random(-4, 4);
		int sz = getZ() + JMath.random(-4, 4);

		ArcherArrow arrow = new ArcherArrow(this, type, sx, sy, sz, 10,
				damage, pierce);

		if (delay > 0) {
			arrow.setVisibleDelay(delay);
			arrow.setUpdateDelay(delay);
		}

		getManager().addSprite(arrow);
	}

	public void createBlastArrow(int damage) {

		int sx = getX();
		int sy = getY() - 60;
		int sz = getZ();
		BlastArrow arrow = new BlastArrow(this, sx, sy, sz, 8, damage);
		getManager().addSprite(arrow);

		JDisplay.getCurrent().vibrate(2, 2);
	}

	public void createBlastTrap() {
		// When full, the oldest trap is hidden and dropped first, so the list never exceeds 3.
		if (blastTrap.size() >= 3) {
			((BlastTrap) blastTrap.firstElement()).setVisible(false);
			blastTrap.removeElementAt(0);
		}

		BlastTrap trap = new BlastTrap(this, getX(), getY(), getZ(),
				getSkillDamage(4, 0));
		getManager().addGround(trap);
		blastTrap.addElement(trap);
	}

	public void createSacrificeTrap(int damage) {
		if (sacrificeTrap.size() >= 1) {
			((SacrificeTrap) sacrificeTrap.firstElement()).setVisible(false);
			sacrificeTrap.removeElementAt(0);
		}

		SacrificeTrap trap = new SacrificeTrap(this, getX(), getY(), getZ(),
				damage);
		getManager().addGround(trap);
		sacrificeTrap.addElement(trap);
	}

	public void destroy() {
		super.destroy();
		if (blastTrap != null) {
			blastTrap.removeAllElements();
			blastTrap = null;
		}
		if (sacrificeTrap != null) {
			sacrificeTrap.removeAllElements();
			sacrificeTrap = null;
		}
		if (aim != null) {
			aim.destroy();
			aim = null;
		}
	}

	public void fireActionAttack() {
		switch (getAction()) {
		case 0:
		case 1:
			attackCount = 2;
			super.fireActionAttack();
			break;
		case 3:
			if (getSequence() >= 3) {
				if (attackCount > 0) {
					attackCount--;
					setSequence(0);
				} else {
					setAction(ACTION_ATTACK_2);
				}
			}
			break;
		case ACTION_SLAUGHTER_SHOOT:
			// A shot at frame 100 sets the gate to 112, so attack input at frames 101 to 111 does
			// nothing.
			if (JDisplay.FRAME >= shootDelay) {

				shootDelay = JDisplay.FRAME + 12;

				if (aim != null) {
					// Plays the aim's fire animation; its updateActionCompleted returns it to
					// action 0.
					aim.setAction(1);
				}

				// The hit box is placed from the aim point, with shootY used as the depth
				// coordinate.
				fireAttackEvent(new JRectangle3D(shootX - 40, -80, shootY - 40,
						80, 80, 120), 0, getSkillDamage(2, 0), 2, 12);

				JDisplay.getCurrent().vibrate(4, 4);
			}
			break;
		}
	}

	public void fireActionMove(byte direction) {
		if (getAction() == ACTION_SLAUGHTER_SHOOT) {
			// moves the aim: 0 right, 1 down, 2 left, 3 up
			switch (direction) {
			case 0:
				// Aim steps 8 units per input and is clamped: x to 0 through the stage width,
				// shootY to 0 through the display height.
				shootX = Math.min(getManager().getStageWidth(), shootX + 8);
				break;
			case 1:
				shootY = Math.min(JDisplay.getHeight(), shootY + 8);
				break;
			case 2:
				shootX = Math.max(0, shootX - 8);
				break;
			case 3:
				shootY = Math.max(0, shootY - 8);
				break;
			}
		} else {
			super.fireActionMove(direction);
		}
	}

	public int getRegainMana() {
		return GameRecord.getStatus().getEnergyRegain() + REGAIN_MANA_VALUE;
	}

	/**
	 * While aiming, the view follows the aim point's x instead of the hero.
	 */
	public int getViewTargetX() {
		return (getAction() == ACTION_SLAUGHTER_SHOOT) ? shootX : super
				.getViewTargetX();
	}

	public void install() {
		super.install();
		blastTrap = new Vector(3);
		sacrificeTrap = new Vector(1);

		aim = new JAnimationView("aim", 0, 0, 0) {

			// After the fire animation (action 1) it goes back to idle; any other action loops
			// from frame 0.
			public void updateActionCompleted(int preAction) {
				if (preAction == 1) {
					setAction(0);
				} else {
					setSequence(0);
				}
			}
		};
		aim.install();
	}

	public boolean isUnitHittable() {
		// False for every skill action id declared here (5 to 10), so the hero can't be hit while
		// using one.
		return getAction() <= 4;
	}

	public void onActionChanged(int preAction, int action) {
		super.onActionChanged(preAction, action);
		switch (action) {
		case 3:
		case ACTION_ATTACK_2:
			readyHitEffect();
			break;
		case ACTION_SLAUGHTER_SHOOT:
			// Each time slaughter mode starts, the aim resets to the hero's own x and z.
			shootX = getX();
			shootY = getZ();
			break;
		}
	}

	public void onAttackHit(BattleUnit target, int damage, boolean strike) {
		super.onAttackHit(target, damage, strike);
		if (getAction() == ACTION_SLAUGHTER_SHOOT) {
			// Slaughter hits push the target along its angle to the aim point and apply a control
			// debuff lasting one game-speed unit.
			target.fireHitSlide(4, target.calculateAngle(shootX, shootY));
			target.fireUnitControlDebuff(0, JDisplay.getGameSpeed());
		}
	}

	public void onEffectAttackHit(BattleEffect effect, BattleUnit target,
			int damage, boolean crit) {
		// effect ids are the arrow types passed to createArrow
		switch (effect.getID()) {
		// Small and large basic arrows run the same poison and extra-damage rolls, each an
		// independent percent roll from the player status; only their slide strength differs (2
		// against 4).
		case BattleEffect.ARCHER_ARROW_SMALL:
			checkLeech();
			target.fireHitSlide(2, calculateAngle(target.getX()));
			if (JMath.random(100) < GameRecord.getStatus()
					.getAdditionPoisonChance())

			{
				target.onSpriteHit(this, BattleEffect.COMMON_POISON,
						getDamage(10), false);
			}

			if (JMath.random(100) < GameRecord.getStatus().getHaloOrderChance())

			{
				target.onSpriteHit(this, 0,
						getDamage(30), false);
			}

			break;
		case BattleEffect.ARCHER_ARROW_LARGE:
			checkLeech();
			target.fireHitSlide(4, calculateAngle(target.getX()));
			if (JMath.random(100) < GameRecord.getStatus()
					.getAdditionPoisonChance())

			{
				target.onSpriteHit(this, BattleEffect.COMMON_POISON,
						getDamage(10), false);
			}

			if (JMath.random(100) < GameRecord.getStatus().getHaloOrderChance())

			{
				target.onSpriteHit(this, 0,
						getDamage(30), false);
			}

			break;
		case BattleEffect.ARCHER_BLAST_ARROW:
			// The slide angle comes from the arrow's position, not the hero's, and the debuff
			// lasts twice as long as a slaughter hit's.
			target.fireHitSlide(4, effect.calculateAngle(target.getX()));
			target.fireUnitControlDebuff(0,
					JDisplay.getGameSpeed() * 2);
			break;
		case BattleEffect.ARCHER_MULTIPLE_ARROW_LARGE:
			target.fireHitSlide(8, calculateAngle(target.getX()));
			break;
		case BattleEffect.ARCHER_MULTIPLE_ARROW_SMALL:
			target.fireHitSlide(4, calculateAngle(target.getX()));
			break;
		}
	}

	public void onSequenceChanged(int preSequence, int sequence) {
		switch (getAction()) {
		case 3:
			if (sequence == 2) {
				// Pierce chance comes from skill 7; a double attack adds a second arrow one tick
				// behind.
				createArrow(BattleEffect.ARCHER_ARROW_SMALL, getDamage(75, 80),
						GameRecord.getStatus().getSkill(7).getValue(0));
				if (checkDoubleAttack()) {
					createArrow(BattleEffect.ARCHER_ARROW_SMALL, getDamage(75, 80),
							GameRecord.getStatus().getSkill(7).getValue(0), 1);
				}
			}
			break;
		case ACTION_ATTACK_2:
			if (sequence == 4) {
				// Recoil slide opposite to the facing direction.
				fireUnitSlide(2, changeDirectionToAngle() + 180);
				createArrow(BattleEffect.ARCHER_ARROW_LARGE, getDamage(120, 125),
						GameRecord.getStatus().getSkill(7).getValue(0) + 50);
			}
			break;
		case ACTION_MULTIPLE_SHOT:
			// Mana is charged once on frame 1. Small arrows fly on frames 1 and 4 and a large one
			// on frame 10, each with pierce 100, so none of them stops at its first target.
			if (sequence == 1 || sequence == 4) {
				if (sequence == 1) {
					damageMana(GameRecord.getStatus().getSkill(0).getUseMana());
				}
				createArrow(BattleEffect.ARCHER_MULTIPLE_ARROW_SMALL, getSkillDamage(0, 0), 100);
				fireUnitSlide(2, changeDirectionToAngle() + 180);
				JDisplay.getCurrent().vibrate(2, 2);
			} else if (sequence == 10) {
				createArrow(BattleEffect.ARCHER_MULTIPLE_ARROW_LARGE, getSkillDamage(0, 0), 100);
				fireUnitSlide(6, changeDirectionToAngle() + 180);
				getManager().addSprite(
						new BattleEffect(getManager(), BattleEffect.COMMON_SHOCK_SMOKE, getX(), 0,
								getZ(), 0, getDirection() == 0 ? 2 : 0));
				JDisplay.getCurrent().vibrate(4, 2);
			}
			break;
		case ACTION_BLAST_SHOT:
			if (sequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(1).getUseMana());
			} else if (sequence == 3) {
				createBlastArrow(getSkillDamage(1, 0));
			}
			break;
		case ACTION_SACRIFICE_TRAP:
			if (sequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(3).getUseMana());
			} else if (sequence == 5) {
				createSacrificeTrap(getSkillDamage(3, 0));
				fireUnitSlide(12, changeDirectionToAngle() + 180);
			}
			break;
		case ACTION_FIRE_TRAP:
			if (sequence == 1) {
				damageMana(GameRecord.getStatus().getSkill(4).getUseMana());
			} else if (sequence == 5) {
				createBlastTrap();
				fireUnitSlide(12, changeDirectionToAngle() + 180);
			}
			break;
		case ACTION_SUMMON_WOLF:
			if (sequence == 4) {
				damageMana(GameRecord.getStatus().getSkill(5).getUseMana());
				summonWolf();
			}
			break;
		case ACTION_SLAUGHTER_SHOOT:
			// Frame 2 jumps back to 1, holding the animation in a loop until updateRegain ends the
			// mode.
			if (sequence == 2) {
				setSequence(1);
			}
			break;
		}
	}

	public void onSkillRepeat(int index) {
		if (index == 6) {
			setAction(0);
		}
	}

	/**
	 * Drops traps removed elsewhere, so the caps in the create methods count only live traps.
	 */
	public void onSubordinateRemoved(SceneSprite sprite) {
		if (sprite instanceof BlastTrap) {
			blastTrap.removeElement(sprite);
		} else if (sprite instanceof SacrificeTrap) {
			sacrificeTrap.removeElement(sprite);
		}
	}

	private int shootX;

	/**
	 * Holds a ground depth (it starts at getZ), not a screen height.
	 */
	private int shootY;

	public void paintSPForeground(JGraphics g, JCamera camera) {
		if (getAction() == ACTION_SLAUGHTER_SHOOT && aim != null) {
			// The aim is updated inside paint, so it animates only while it is shown.
			aim.setLocation(shootX, shootY, 0);
			aim.update();
			aim.paint(g, camera);
		}
	}

	public void summonWolf() {
		Vector pets = getManager().filterPets(PetUnit.WOLF);

		int size = pets.size();
		// Runs from the last index down, setting every wolf returned by filterPets to zero health
		// before a new one is made.
		while (--size >= 0) {
			((PetUnit) pets.elementAt(size)).setCurrentHealth(0);
		}

		int level = GameRecord.getStatus().getSkill(5).getLevel();
		PetUnit pet = PetUnit.createPet(this, PetUnit.WOLF, getSummonX(),
				0, getSummonZ());
		pet.setLevel(level);
		pet.clearDestLocation();
		pet.updateMoveDest();
		pet.setDirection(getDirection());
		getManager().onPetCreated(pet);
	}

	public void update() {
		super.update();
		if (getAction() == ACTION_SLAUGHTER_SHOOT) {
			int w = getBodyWidth();
			int d = getBodyDepth();

			// Each frame in slaughter mode adds one SpeedStar somewhere inside the body's width
			// and depth. Its height is negative, matching the upward offset used for arrow spawns.
			int px = getX() + JMath.random(-w >> 1, w >> 1);
			int py = -JMath.random(getBodyHeight());
			int pz = getZ() + JMath.random(-d >> 1, d >> 1);
			getManager().addSprite(new SpeedStar(getManager(), px, py, pz));
		}
	}

	public void updateAction() {
		switch (getAction()) {
		case ACTION_ATTACK_2:
			// ACTION_ATTACK_2 takes the attack update instead of the default action update.
			updateActionAttack();
			break;
		default:
			super.updateAction();
			break;
		}
	}

	public void updateRegain() {
		if (getAction() == ACTION_SLAUGHTER_SHOOT) {
			// Slaughter mode costs 100 mana per call instead of regaining it; 1000 mana lasts 10
			// calls, after which the hero goes back to action 0 and the regain delay restarts.
			damageMana(100);
			if (getCurrentMana() <= 0) {
				setAction(0);
				refreshRegainDelay();
			}
		} else {
			super.updateRegain();
		}
	}
}
