/*
 * A scene actor that adds body collision boxes, attack resolution and delayed update and paint on
 * top of the animated view. An attack box from createAttackCollide goes into fireAttackEvent,
 * which gets targets from filterAttackTarget and runs processAttackEvent on each one. A BattleUnit
 * target gets a hit roll, a strike roll and damage scaled through the element and strike steps,
 * and both sides get callbacks; a SceneEntityView is only told it was hit. Most stat getters
 * return zero, so subclasses supply the numbers. updateDelay freezes animation, visibleDelay hides
 * painting, and setLocation reports x/z moves to the manager.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.geom.JRectangle;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

import java.util.Vector;

public class SceneSprite extends JAnimationView {
	public static final byte RANK_COMMON = 0x00;
	public static final byte RANK_BOSS = 0x01;

	/**
	 * Every body and attack size is multiplied by 150 and divided by 100 in integer arithmetic, so
	 * a width of 20 becomes 30 and a width of 7 becomes 10.
	 */
	private static final int COLLIDE_SCALE = 150;// % of the defined body and attack sizes
	public static final int DEFENCE_FACTOR = 1000;
	/**
	 * Each level by which the target's dodge level exceeds the attacker's hit level takes 5 off
	 * the final hit percentage in checkHit.
	 */
	public static final int DODGE_LEVEL_FACTOR = 5;// dodge % per level of difference

	public static final int DAMAGE_ELEMENT_PHYSICS = 0x00;
	public static final int DAMAGE_ELEMENT_FIRE = 0x01;
	public static final int DAMAGE_ELEMENT_ICE = 0x02;
	public static final int DAMAGE_ELEMENT_THUNDER = 0x03;
	public static final int DAMAGE_ELEMENT_HOLY = 0x04;

	/**
	 * SRC_IN with a half-alpha black keeps each frame's shape but replaces its colours, so
	 * paintShadow draws a translucent dark silhouette.
	 */
	private static final PorterDuffColorFilter shadowFilter = new PorterDuffColorFilter(0x7f000000, PorterDuff.Mode.SRC_IN);

	private SceneManager manager;
	/**
	 * Counted down once per update; paint draws nothing while it is above zero.
	 */
	private int visibleDelay;
	/**
	 * While above zero, update skips the animation step and updateSprite, counting down by one per
	 * call; a landed hit sets it on both attacker and target.
	 */
	private int updateDelay;

	/**
	 * Raw sizes as stored by setBodySize; the getters return them scaled by COLLIDE_SCALE.
	 */
	private int bodyWidth;
	private int bodyHeight;
	private int bodyDepth;

	/**
	 * Created on the first putEffect, updated even while updateDelay is running, and destroyed and
	 * nulled in destroy.
	 */
	private JGroup effects;
	private byte spriteRank;
	private boolean paintShadow;

	public SceneSprite(SceneManager m, String name, int x, int y, int z) {
		super(name, x, y, z);
		manager = m;
	}

	public JRectangle3D createAttackCollide(int x, int y, int z, int width,
			int height, int depth) {
		// Offsets and sizes are scaled first, then the box is transformed by the current direction
		// and translated by the sprite position, so callers pass offsets relative to the sprite.
		JRectangle3D collide = new JRectangle3D(x * COLLIDE_SCALE / 100, y
				* COLLIDE_SCALE / 100, z * COLLIDE_SCALE / 100, width
				* COLLIDE_SCALE / 100, height * COLLIDE_SCALE / 100, depth
				* COLLIDE_SCALE / 100);
		collide.transform(getDirection(), 0, 0);
		collide.translate(getX(), getY(), getZ(), 0, 0, 0);
		return collide;
	}

	public SceneManager getManager() {
		return manager;
	}

	public String getName() {
		return "";
	}

	public int getLevel() {
		return 0;
	}

	public int getDamage() {
		return 0;
	}

	/**
	 * The base damage is scaled by a percentage, so a scale of 100 leaves getDamage() unchanged.
	 */
	public int getDamage(int scale) {
		return JMath.percent(scale, 100, getDamage());
	}

	/**
	 * Draws a random percentage from min to max with JMath.random and applies it through
	 * getDamage(scale).
	 */
	public int getDamage(int min, int max) {
		return getDamage(JMath.random(min, max));
	}

	/**
	 * Multiplier used by calculateStrikeDamage; with 150, a 40-point hit becomes 60.
	 */
	public int getStrikeDamage() {
		return 150;// 150%
	}

	public int getFireDamage() {
		return 0;
	}

	public int getIceDamage() {
		return 0;
	}

	public int getThunderDamage() {
		return 0;
	}

	public int getDefence() {
		return 0;
	}

	public int getPhysicsResist() {
		return 0;
	}

	public int getFireResist() {
		return 0;
	}

	public int getIceResist() {
		return 0;
	}

	public int getThunderResist() {
		return 0;
	}

	public int getMaxHealth() {
		return 0;
	}

	public int getCurrentHealth() {
		return 0;
	}

	public int getMaxMana() {
		return 0;
	}

	public int getCurrentMana() {
		return 0;
	}

	public int getHitChance() {
		return 0;
	}

	/**
	 * Hit and dodge levels default to getLevel, so overriding getLevel alone changes the level
	 * difference in checkHit.
	 */
	public int getHitLevel() {
		return getLevel();
	}

	public int getDodgeChance() {
		return 0;
	}

	public int getDodgeLevel() {
		return getLevel();
	}

	public int getStrikeChance() {
		return 0;
	}

	public int getSummonModify() {
		return 0;
	}

	protected boolean isDirectionChangeable() {
		return true;
	}

	/**
	 * Empty hooks: processAttackEvent calls the attacker's onAttackHit or onAttackDodged first,
	 * then the target's onSpriteHit or onSpriteDodged.
	 */
	public void onSpriteHit(SceneSprite sprite, int attackType, int damage,
			boolean strike) {

	}

	public void onSpriteDodged(SceneSprite sprite) {

	}

	public void onAttackHit(SceneEntityView entity) {

	}

	public void onAttackHit(BattleUnit unit, int damage, boolean strike) {

	}

	public void onEffectAttackHit(BattleEffect effect, BattleUnit unit,
			int damage, boolean strike) {

	}

	public void onAttackDodged(BattleUnit unit) {

	}

	public void onEffectAttackDodged(BattleEffect effect, BattleUnit unit) {

	}

	public boolean isMultipleAttack() {
		return true;
	}

	public JRectangle getAreaCollide() {
		int x = getX();
		int z = getZ();
		int width = getBodyWidth();
		int depth = getBodyDepth();

		// Ground footprint on the x/z plane, centred on the sprite; the shift halves odd sizes
		// downward, so a width of 15 starts 7 units left of x.
		return new JRectangle(x - (width >> 1), z - (depth >> 1), width, depth);
	}

	public JRectangle3D getBodyCollide() {
		int x = getX();
		int y = getY();
		int z = getZ();
		int width = getBodyWidth();
		int height = getBodyHeight();
		int depth = getBodyDepth();

		// Centred on x and z, while on y the box spans from y - height to y.
		return new JRectangle3D(x - (width >> 1), y - height, z - (depth >> 1),
				width, height, depth);
	}

	public int getBodyX() {
		return getX() - (getBodyWidth() >> 1);
	}

	public int getBodyZ() {
		return getZ() - (getBodyDepth() >> 1);
	}

	public void setBodySize(int width, int height, int depth) {
		bodyWidth = width;
		bodyHeight = height;
		bodyDepth = depth;
	}

	public int getBodyWidth() {
		return bodyWidth * COLLIDE_SCALE / 100;
	}

	public int getBodyHeight() {
		return bodyHeight * COLLIDE_SCALE / 100;
	}

	public int getBodyDepth() {
		return bodyDepth * COLLIDE_SCALE / 100;
	}

	public boolean isSpriteCollideable() {
		return true;
	}

	public boolean isCompleted() {
		return false;
	}

	/**
	 * The base version returns an empty Vector, so a collide-box attack reaches no one unless a
	 * subclass overrides this.
	 */
	public Vector filterAttackTarget(JRectangle3D collide) {
		return new Vector();
	}

	public void fireAttackEvent(JRectangle3D collide, int element, int damage,
			int updateDelay, int hitStiff) {
		// attackType defaults to 0 here.
		fireAttackEvent(collide, 0, element, damage, updateDelay, hitStiff);
	}

	public void fireAttackEvent(JRectangle3D collide, int attackType,
			int element, int damage, int updateDelay, int hitStiff) {
		// multiple defaults to true.
		fireAttackEvent(collide, attackType, element, damage, updateDelay,
				hitStiff, true);
	}

	public void fireAttackEvent(JRectangle3D collide, int attackType,
			int element, int damage, int updateDelay, int hitStiff,
			boolean multiple) {
		Vector<?> spriteList = filterAttackTarget(collide);

		fireAttackEvent(spriteList, attackType, element, damage, updateDelay,
				hitStiff, multiple);
	}

	/**
	 * This overload takes element before attackType, the reverse of the collide-box overloads, and
	 * reorders them when forwarding.
	 */
	public void fireAttackEvent(Vector<?> eventList, int element,
			int attackType, int damage, int updateDelay, int hitStiff) {
		fireAttackEvent(eventList, attackType, element, damage, updateDelay,
				hitStiff, true);
	}

	public void fireAttackEvent(Vector<?> eventList, int attackType,
			int element, int damage, int updateDelay, int hitStiff,
			boolean multiple) {

		// Every element must be a SceneSprite or the cast throws; the loop also stops as soon as
		// this sprite is no longer visible, so later targets are skipped if a callback hides the
		// attacker.
		for (int i = 0; i < eventList.size() && isVisible(); ++i) {
			SceneSprite sprite = (SceneSprite) eventList.elementAt(i);

			processAttackEvent(sprite, attackType, element, damage, updateDelay,
					hitStiff, multiple);
		}
	}

	protected void processAttackEvent(SceneSprite eventSprite, int attackType,
			int element, int damage, int updateDelay, int hitStiff,
			boolean multiple) {

		if (eventSprite instanceof BattleUnit) {
			BattleUnit targetUnit = (BattleUnit) eventSprite;

			// Check if hit
			if (checkHit(targetUnit)) {
				// When a unit is hit, set update effect

				// Slow me down a little first
				setUpdateDelay(updateDelay);

				// fireHitStiff runs even with zero stiffness; only the hit action depends on
				// hitStiff being positive.
				if (hitStiff > 0) {
					// Fire action hit only when there is hit stiff
					targetUnit.fireActionHit();
				}
				targetUnit.setUpdateDelay(updateDelay);
				targetUnit.fireHitStiff(hitStiff);

				// Then calculate the damage
				boolean isStriked = checkStrike();

				// The attacker's calculateBaseDamage runs first, then the target's
				// calculateRecoverDamage applies the target's own resist for the element. Example:
				// 40 physics damage against resist 25 gives 30, a strike at 150 gives 45, and an
				// addition of 0 leaves 45.
				int recoverDamage = targetUnit.calculateRecoverDamage(this,
						element, calculateBaseDamage(targetUnit, element, damage));
				if (isStriked) {
					recoverDamage = calculateStrikeDamage(targetUnit,
							recoverDamage);
				}

				recoverDamage += calculateAdditionDamage(targetUnit,
						recoverDamage);

				// A landed hit always deals at least 1, even when the resist is 100 or more or the
				// element is unknown and the damage falls to 0 or below.
				recoverDamage = JMath.max(1, recoverDamage);

				// Notify actived sprite
				onAttackHit(targetUnit, recoverDamage, isStriked);
				// Notify target sprite
				targetUnit.onSpriteHit(this, attackType, recoverDamage,
						isStriked);
			} else {
				// Not hit!
				onAttackDodged(targetUnit);
				// Notify target sprite
				targetUnit.onSpriteDodged(this);
			}
		} else if (eventSprite instanceof SceneEntityView) {
			// Entities get no hit or damage roll; they are only notified.
			SceneEntityView targetEntity = (SceneEntityView) eventSprite;

			// Notify the entity it is hit
			targetEntity.fireEntityHit();

			// Notify actived sprite
			onAttackHit(targetEntity);
		}
	}

	public boolean collideBody(JRectangle3D collide) {
		// Sprites that report themselves non-collideable never match any box.
		return isSpriteCollideable() && collide.intersects3D(getBodyCollide());
	}

	public byte getSpriteRank() {
		return spriteRank;
	}

	public void setSpriteRank(byte spriteRank) {
		this.spriteRank = spriteRank;
	}

	public boolean checkHit(SceneSprite sprite) {
		int targetDodge = sprite.getDodgeChance();
		int hit = getHitChance();
		// Both levels are capped at 99 before subtracting. Example: hit 10, target dodge 5, dodge
		// level 12 and hit level 10 give a difference of 2, so finalHit is 10 + 100 - (5 + 10) =
		// 95; with every getter at its default, finalHit is 100.
		int dodgeLevelDiff = Math.min(sprite.getDodgeLevel(), 99)
				- Math.min(getHitLevel(), 99);

		int finalHit = hit + 100 - (targetDodge + dodgeLevelDiff
				* DODGE_LEVEL_FACTOR);

		return JMath.random(100) < finalHit;
	}

	public boolean checkStrike() {

		int strikeChance = getStrikeChance();

		// A strike needs a roll below getStrikeChance, which is 0 by default.
		int randValue = JMath.random(100);

		return randValue < strikeChance;
	}

	public void putEffect(BattleEffect effect) {
		if (effects == null) {
			effects = new JGroup();
		}

		if (effects != null) {
			effects.add(effect);
		}
	}

	public void update() {

		// visibleDelay counts down every call, whether or not the update is frozen.
		if (visibleDelay > 0) {
			--visibleDelay;
		}

		if (updateDelay > 0) {
			--updateDelay;
		} else {
			super.update();
			updateSprite();
		}

		// Effects update every call, even while updateDelay is freezing the sprite.
		updateEffect();
	}

	public void updateEffect() {
		if (effects != null) {
			effects.update();
		}
	}

	public void updateSprite() {
	}

	public void paint(JGraphics g, JCamera camera) {
		if (visibleDelay <= 0) {
			super.paint(g, camera);
		}
	}

	public void setUpdateDelay(int delay) {
		updateDelay = delay;
	}

	public void setVisibleDelay(int delay) {
		visibleDelay = delay;
	}

	public void destroy() {
		super.destroy();

		if (effects != null) {
			effects.destroy();
			effects = null;
		}
	}

	public void install() {
		super.install();
	}

	public int getViewTargetX() {
		// The camera aims 16 units ahead of the sprite: +16 when facing direction 0, -16 for any
		// other direction.
		return getX() + (getDirection() == 0 ? 16 : -16);
	}

	public int calculateBaseDamage(SceneSprite targetSprite, int element,
			int damage) {
		return damage;
	}

	public int calculateAngle(int targetX) {
		// Horizontal only: 0 when the target x is greater, otherwise 180, including an equal x.
		return getX() < targetX ? 0 : 180;
	}

	public int calculateAngle(int targetX, int targetZ) {
		return JMath.angle(getX(), getZ(), targetX, targetZ);
	}

	public int changeDirectionToAngle() {
		// Direction 0 maps to angle 0 and every other direction to 180.
		return getDirection() == 0 ? 0 : 180;
	}

	public int calculateFireDamage(SceneSprite targetSprite, int damage) {
		// The resist read is this sprite's own, since processAttackEvent calls this on the target;
		// targetSprite is not read. For example, resist 25 on 80 gives 60.
		int resist = getFireResist();
		return JMath.percent(100 - resist, 100, damage);
	}

	public int calculateIceDamage(SceneSprite targetSprite, int damage) {
		int resist = getIceResist();
		return JMath.percent(100 - resist, 100, damage);
	}

	public int calculateThunderDamage(SceneSprite targetSprite, int damage) {
		int resist = getThunderResist();
		return JMath.percent(100 - resist, 100, damage);
	}

	public int calculatePhysicsDamage(SceneSprite targetSprite, int damage) {
		int resist = getPhysicsResist();
		return JMath.percent(100 - resist, 100, damage);
	}

	public int calculateStrikeDamage(SceneSprite targetSprite, int damage) {
		int strikeDamage = getStrikeDamage();
		return JMath.percent(strikeDamage, 100, damage);
	}

	public int calculateRecoverDamage(SceneSprite targetUnit, int element,
			int damage) {
		// Holy damage passes through unscaled, and any unknown element becomes 0 before
		// processAttackEvent raises it to 1.
		switch (element) {
		case DAMAGE_ELEMENT_FIRE:
			damage = calculateFireDamage(targetUnit, damage);
			break;
		case DAMAGE_ELEMENT_ICE:
			damage = calculateIceDamage(targetUnit, damage);
			break;
		case DAMAGE_ELEMENT_THUNDER:
			damage = calculateThunderDamage(targetUnit, damage);
			break;
		case DAMAGE_ELEMENT_PHYSICS:
			damage = calculatePhysicsDamage(targetUnit, damage);
			break;
		case DAMAGE_ELEMENT_HOLY:
			break;
		default:
			damage = 0;
			break;
		}

		return damage;
	}

	public int calculateAdditionDamage(SceneSprite targetUnit, int damage) {
		return 0;
	}

	public void setPaintShadow(boolean s) {
		paintShadow = s;
	}

	public boolean isPaintShadow() {
		return paintShadow;
	}

	public void paintShadow(JGraphics g, JCamera camera) {
		if (paintShadow) {
			// Offset from the stage centre divided by half the stage width, so the shadow leans by
			// position: with a width of 480 and x of 360, skewX = 120 / 240 = 0.5, and it is 0 at
			// the centre.
			float skewX = (getX() - (getManager().getStageWidth() >> 1))
					* 1.0f / (getManager().getStageWidth() >> 1);

			Canvas canvas = g.getCanvas();
			// save and restore keep the skew and scale off later drawing; the shared image paint's
			// colour filter is not canvas state, so it is put back to the old one by hand before
			// restore.
			canvas.save();

			Paint p = JGraphics.getImagePaint();
			ColorFilter old = p.getColorFilter();
			p.setColorFilter(shadowFilter);
			canvas.skew(skewX, 0f);
			// Halving the vertical scale flattens the silhouette.
			canvas.scale(1f, 0.5f);
			paintFrame(g, getCurrentFrame(), getDirection(), -camera.getViewX(),
					-camera.getViewY() - getY());
			p.setColorFilter(old);

			canvas.restore();
		}
	}

	/**
	 * The shadow is painted first so it lies under the sprite, and effects are painted last, over
	 * it.
	 */
	public void paintView(JGraphics g, JCamera camera) {
		paintShadow(g, camera);

		super.paintView(g, camera);

		paintEffect(g, camera);
	}

	public void paintEffect(JGraphics g, JCamera camera) {
		if (effects != null) {
			effects.paint(g, camera);
		}
	}

	/**
	 * Changes are ignored while isDirectionChangeable is false; setDirectionNotCheck bypasses this.
	 */
	@Override
	public void setDirection(int index) {
		// The direction has been locked
		if (isDirectionChangeable()) {
			super.setDirection(index);
		}
	}

	public void setDirectionNotCheck(int index) {
		super.setDirection(index);
	}

	@Override
	public void setLocation(int x, int y, int z) {
		// The distances are taken before the move; only an x or z change notifies the manager, so
		// a change in y alone does not.
		int dx = Math.abs(getX() - x);
		int dz = Math.abs(getZ() - z);

		super.setLocation(x, y, z);

		if (dx != 0 || dz != 0) {
			manager.onSpriteMoved(this, dx, dz);
		}
	}

	/**
	 * Moves without telling the manager, so no onSpriteMoved follows; TownManager uses this to
	 * place the hero at start.
	 */
	public void setLocationNoCheck(int x, int y, int z) {
		super.setLocation(x, y, z);
	}

}
