/*
 * Runs a fighting unit in the battle scene. It keeps a walk destination, a current action (stand,
 * move, hit or attack), jump and slide momentum, timed control debuffs (stun, slow, freeze) and a
 * keyed table of damage debuffs. The fire* methods check the matching is* guards before changing
 * state, and subclasses override those guards, the empty health and mana setters, and hooks such
 * as createControlDebuffView. Each update either runs the death countdown or calls the superclass
 * update and then ticks the debuffs. install must run before damage debuffs can be stored, and
 * destroy disposes them.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JPoint3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.debuff.UnitDebuff;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BattleUnit extends SceneSprite
{

	public static final int ACTION_HIT = 2;
	
	public static final int ACTION_MOVE = 1;
	
	public static final int ACTION_STAND = 0;
	
	public static final int ACTION_ATTACK = 3;
	
	/**
	 * Length of both control arrays; the three CONTROL_ constants are their indices.
	 */
	public static final int CONTROL_SIZE = 3;

	public static final int CONTROL_STUN = 0;

	public static final int CONTROL_SLOW = 1;

	public static final int CONTROL_FREEZE = 2;
	
	/**
	 * Ticks left before a dying unit is hidden; paint draws the unit only on odd values, so it
	 * blinks.
	 */
	private int deathDuration;
	
	private boolean dying;
	
	/**
	 * Extra completed hit cycles that hold ACTION_HIT after landing; each completion uses up one.
	 */
	private int hitStiff;

	private int destX;
	
	private int destZ;
	
	/**
	 * Vertical speed, positive while rising; y grows upward as it gets more negative, and
	 * processUnitJump lowers this speed by one each tick in the air.
	 */
	private int jumpAccele;
	
	/**
	 * Slide speed along slideAngle; the sign picks the way, and it decays by one per grounded
	 * tick.
	 */
	private int slideAccele;
	
	private int slideAngle;
	
	/**
	 * Damage debuffs keyed by UnitDebuff.getKey(); null until install and again after destroy.
	 */
	private Hashtable damageDebuffs;
	
	private int xSpeed;
	
	private int zSpeed;
	
	/**
	 * Remaining ticks per control debuff; a value above zero means the debuff is active.
	 */
	private int controlDebuffTime[];
	
	/**
	 * Overlay for each control debuff, created lazily while its timer runs and destroyed once the
	 * timer ends.
	 */
	private JAnimationView controlDebuffView[];
	
	public BattleUnit(SceneManager manager, String file, int x, int y, int z)
	{
		super(manager, file, x, y, z);
		setBodySize(16, 48, 6);
		// The destination starts at the spawn point, so the unit does not walk on its first
		// update.
		destX = x;
		destZ = z;
		xSpeed = 6;
		zSpeed = 4;
		setPaintShadow(true);
		controlDebuffTime = new int[CONTROL_SIZE];
		controlDebuffView = new JAnimationView[CONTROL_SIZE];
	}
	
	/**
	 * Scans every stored debuff and compares its key with id, returning true at the first match;
	 * before install this is false.
	 */
	public boolean checkDebuff(String id)
	{
		if(damageDebuffs != null)
		{
			for(Enumeration e = damageDebuffs.elements(); e.hasMoreElements();)
				if(((UnitDebuff)e.nextElement()).getKey().equals(id))
					return true;
		}
		return false;
	}
	
	public void clearDebuff()
	{
		if(damageDebuffs != null)
		{
			Enumeration e = damageDebuffs.elements();
			// Every debuff is disposed before the table is emptied; the table itself is kept for
			// reuse.
			for(; e.hasMoreElements(); ((UnitDebuff)e.nextElement()).dispose());
			damageDebuffs.clear();
		}
	}

	/**
	 * Makes the current position the destination, so isNeedMove turns false and a moving unit
	 * stands on its next move update.
	 */
	public void clearDestLocation()
	{
		destX = getX();
		destZ = getZ();
	}
	
	public Vector copyUnitTarget()
	{
		return filterAttackTarget(getBodyCollide());
	}

	protected JAnimationView createControlDebuffView(int debuff) {
		JAnimationView view;
		// All three types use the same effect file, placed at -getBodyHeight() on y above the
		// unit; any other index yields null.
		switch(debuff) {
		case CONTROL_STUN:
			view = new JAnimationView(BattleEffect.getFile((byte)22), 0, -getBodyHeight(), 0);
			break;
		case CONTROL_SLOW:
			view = new JAnimationView(BattleEffect.getFile((byte)22), 0, -getBodyHeight(), 0);
			break;
		case CONTROL_FREEZE:
			view = new JAnimationView(BattleEffect.getFile((byte)22), 0, -getBodyHeight(), 0);
			break;
		default:
			view = null;
			break;
		}
		return view;
	}
	
	public void damageHealth(int health)
	{
		// Health never goes below 0; recoverHealth caps it at the maximum.
		setCurrentHealth(JMath.max(0, getCurrentHealth() - health));
	}
	
	public void damageMana(int mana)
	{
		setCurrentMana(JMath.max(0, getCurrentMana() - mana));
	}

	/**
	 * The table is nulled after disposal, so later debuff calls do nothing.
	 */
	public void destroy()
	{
		super.destroy();
		clearDebuff();
		damageDebuffs = null;
	}

	public void fireActionAttack()
	{
		if(isUnitAttackable())
			setAction(ACTION_ATTACK);
	}

	public void fireActionHit()
	{
		if(isUnitHittable())
			setAction(ACTION_HIT);
	}

	/**
	 * Sets a destination one step away at the current speed (halved when slowed), then switches to
	 * moving if not already.
	 */
	public void fireActionMove(byte direction)
	{
		if(isUnitMoveable())
		{
			fireMoveDest(direction, getXSpeed(), getZSpeed(), true);
			if(getAction() != ACTION_MOVE)
				setAction(ACTION_MOVE);
		}
	}

	public void fireActionStand()
	{
		setAction(ACTION_STAND);
	}

	public void fireHitDamage(int damage)
	{
		damageHealth(damage);
	}

	public void fireHitJump(int v)
	{
		if(isHitJumpable())
			fireUnitJump(v);
	}

	public void fireHitSlide(int v, int ang)
	{
		if(isHitSlideable())
			fireUnitSlide(v, ang);
	}
	
	/**
	 * Zero or negative values leave hitStiff unchanged; a positive value replaces it, even a
	 * smaller one.
	 */
	public void fireHitStiff(int hit_stiff)
	{
		if(hit_stiff > 0 && isHitStiffable())
			hitStiff = hit_stiff;
	}
	
	/**
	 * Directions 0 and 2 move the x destination toward larger or smaller x and face that way; 1
	 * and 3 move z up or down from the current z. With org true, a horizontal step is set only
	 * when already facing that way. Example: at x 100 facing 2, direction 0 with speed 6 only
	 * turns; a second call sets destX 106.
	 */
	public void fireMoveDest(int direction, int x_speed, int z_speed, boolean org)
	{
		switch(direction)
			{
			default:
				break;

			case 1:
				setDestLocation(destX, getZ() + z_speed);
				break;

			case 2:
				if(org)
				{
					if(getDirection() == 2)
						setDestLocation(getX() - x_speed, destZ);
				} else
				{
					setDestLocation(getX() - x_speed, destZ);
				}
				if(getDirection() != 2)
					setDirection(2);
				break;

			case 3:
				setDestLocation(destX, getZ() - z_speed);
				break;

			case 0:
				if(org)
				{
					if(getDirection() == 0)
						setDestLocation(getX() + x_speed, destZ);
				} else
				{
					setDestLocation(getX() + x_speed, destZ);
				}
				if(getDirection() != 0)
					setDirection(0);
				break;
			}
	}

	/**
	 * Zero does nothing. Leaving the ground spawns an effect at the feet, and a positive v lifts
	 * the unit 1 px so y is negative and processUnitJump starts moving it.
	 */
	public void fireUnitJump(int v)
	{
		if(v != 0)
		{
			if(getY() >= 0)
				getManager().addSprite(new BattleEffect(getManager(), (byte)2, getX(), 0, getZ()));
			if(v > 0)
				moveLocation(0, -1, 0);
			jumpAccele = v;
		}
	}

	/**
	 * A new duration replaces the remaining one rather than adding to it, even when shorter.
	 */
	public void fireUnitControlDebuff(int debuff, int duration)
	{
		if(isControlDebuffable(debuff))
		{
			controlDebuffTime[debuff] = duration;
		}
	}

	/**
	 * Starts the countdown from getDeathDuration; from then on update runs only updateDeath, and
	 * the unit stops colliding.
	 */
	public void fireUnitDead()
	{
		setAction(ACTION_HIT);
		dying = true;
		deathDuration = getDeathDuration();
		clearDebuff();
	}

	public void fireUnitRevive()
	{
		dying = false;
		clearDebuff();
		resetHealth();
		resetMana();
		setAction(ACTION_STAND);
	}

	public void fireUnitSlide(int v, int ang)
	{
		slideAccele = v;
		slideAngle = ang;
	}

	public int getDeathDuration()
	{
		return 32;
	}

	public int getDestX()
	{
		return destX;
	}

	public int getDestZ()
	{
		return destZ;
	}
	
	public int getElementDamage(SceneSprite sprite)
	{
		return 0;
	}
	
	public int getJumpAccele()
	{
		return jumpAccele;
	}
	
	/**
	 * A random point within 16 px horizontally and 8 px vertically of mid-body, one z step in
	 * front. Example: at y 0 with body height 48, y lands around -24.
	 */
	public JPoint3D getRandomHitLocation3D()
	{
		int vhalf = getBodyHeight() >> 1;
		return new JPoint3D(getX() + JMath.random(-16, 16), (getY() - vhalf) + JMath.random(-8, 8), getZ() + 1);
	}
	
	public int getSlideAccele()
	{
		return slideAccele;
	}
	
	public int getSlideAngle()
	{
		return slideAngle;
	}
	
	/**
	 * Random offset of up to 32 px, clamped so the point stays 48 px from each stage edge.
	 */
	public int getSummonX()
	{
		int x = getX() + JMath.random(-32, 32);
		if(x < 48)
			x = 48;
		if(x > getManager().getStageWidth() - 48)
			x = getManager().getStageWidth() - 48;
		return x;
	}
	
	public int getSummonZ()
	{
		// The unit's z clamped into 294..414.
		int z = getZ();
		if(z < 294)
			z = 294;
		if(z > 414)
			z = 414;
		return z;
	}

	public int getXSpeed()
	{
		// Slow halves the speed but never below 1; for example, 6 becomes 3 and 1 stays 1.
		return (controlDebuffTime[CONTROL_SLOW] <= 0) ? xSpeed : Math.max(1, xSpeed >> 1);
	}

	public int getZSpeed()
	{
		return (controlDebuffTime[CONTROL_SLOW] <= 0) ? zSpeed : Math.max(1, zSpeed >> 1);
	}
	
	public void install()
	{
		super.install();
		// The debuff table is created only here, so putDamageDebuff before install does nothing.
		damageDebuffs = new Hashtable();
	}
	
	public boolean isActionChangeable(int action)
	{
		return getAction() != action;
	}

	public boolean isControlDebuffable(int debuff)
	{
		return true;
	}
	
	public boolean isDying()
	{
		return dying;
	}
	
	public boolean isDirectionChangeable()
	{
		boolean changeable;
		switch(getAction())
		{
		case ACTION_STAND:
		case ACTION_MOVE:
			changeable = true;
			break;

		default:
			changeable = false;
			break;
		}
		return changeable;
	}
	
	public boolean isHitDamageable()
	{
		return true;
	}

	public boolean isHitJumpable()
	{
		return true;
	}
	
	public boolean isHitSlideable()
	{
		return true;
	}
	
	public boolean isHitStiffable()
	{
		return true;
	}
	
	public boolean isLoopAction(int action)
	{
		return false;
	}
	
	public boolean isNeedMove()
	{
		return getX() != destX || getZ() != destZ;
	}

	public boolean isSpriteCollideable()
	{
		return !dying;
	}
	
	/**
	 * Only a standing or moving unit that is not stunned may attack; freeze does not block
	 * attacking.
	 */
	public boolean isUnitAttackable()
	{
		boolean attackable = false;
		if(controlDebuffTime[CONTROL_STUN] <= 0)
		{
			switch(getAction())
			{
			case ACTION_STAND:
			case ACTION_MOVE:
				attackable = true;
				break;
			case ACTION_HIT:
			case ACTION_ATTACK:
			default:
				break;
			}
		}
		return attackable;
	}

	public boolean isUnitHittable()
	{
		return true;
	}

	public boolean isUnitJumpable()
	{
		return true;
	}

	/**
	 * Both stun and freeze block movement, which is allowed only from stand or move.
	 */
	public boolean isUnitMoveable()
	{
		boolean moveable = false;
		if(controlDebuffTime[CONTROL_STUN] <= 0 && controlDebuffTime[CONTROL_FREEZE] <= 0)
		{
			switch(getAction())
			{
			case ACTION_STAND:
			case ACTION_MOVE:
				moveable = true;
				break;
			case ACTION_HIT:
			case ACTION_ATTACK:
			default:
				break;
			}
		}
		return moveable;
	}

	public boolean isUnitSlideable()
	{
		return true;
	}
	
	/**
	 * Offsets the current destination, not the position, so repeated calls add up.
	 */
	public void moveDestLocation(int dx, int dz)
	{
		setDestLocation(destX + dx, destZ + dz);
	}

	public void onSpriteDodged(SceneSprite attacker) {
		JPoint3D p = getRandomHitLocation3D();
		getManager().addForeground(BattleDamage.createMiss(p.x, p.y - 32, p.z));
	}

	/**
	 * Health drops first. A positive value then shows a number 32 px above a random hit point, in
	 * strike style when critical. A non-negative attackType is also used as the effect type for
	 * the spark.
	 */
	public void onSpriteHit(SceneSprite att, int attackType, int value, boolean critical) {
		damageHealth(value);
		JPoint3D p = getRandomHitLocation3D();
		if(value > 0)
		{
			if(critical)
				getManager().addForeground(
						BattleDamage.createStrike(String.valueOf(value), p.x, p.y - 32, p.z));
			else
				getManager().addForeground(
						BattleDamage.createNumber(String.valueOf(value), p.x, p.y - 32, p.z));
		}
		if(attackType >= 0)
			getManager().addEffect(new BattleEffect(getManager(), (byte)attackType, p.x, p.y, p.z));
	}

	public void onSubordinateRemoved(SceneSprite sub)
	{}

	public void paint(JGraphics g, JCamera camera)
	{
		if(dying)
		{
			if(deathDuration % 2 == 1)
				super.paint(g, camera);
		} else
		{
			super.paint(g, camera);
		}
	}
	
	protected void paintControlDebuff(JGraphics gc, JCamera camera) {
		for(int i = 0;i < CONTROL_SIZE;i++)
			paintControlDebuff(gc, camera, i);
	}
	
	/**
	 * The view is created and installed on the first frame the timer is positive, updated and
	 * painted on each frame while it runs, and destroyed once the timer is zero.
	 */
	protected void paintControlDebuff(JGraphics gc, JCamera camera, int debuff) {
		if(controlDebuffTime[debuff] > 0){
			if(controlDebuffView[debuff] == null) {
				controlDebuffView[debuff] = createControlDebuffView(debuff);
				controlDebuffView[debuff].install();
			}
			if(controlDebuffView[debuff] != null){
				controlDebuffView[debuff].update();
				controlDebuffView[debuff].paint(gc, camera);
			}
		} else if(controlDebuffView[debuff] != null) {
			controlDebuffView[debuff].destroy();
			controlDebuffView[debuff] = null;
		}
	}

	public void paintEffect(JGraphics g, JCamera camera)
	{
		super.paintEffect(g, camera);
		paintControlDebuff(g, camera);
	}

	/**
	 * In the air, y moves by jumpAccele without passing ground level, and gravity takes one off
	 * per tick. Landing in the hit action with speed -6 or lower bounces: an effect, speed 3, a 1
	 * px lift, and slide speed halved but kept at least 1 in size. Example: slide 5 becomes 2, and
	 * -5 becomes -3.
	 */
	public void processUnitJump()
	{
		if(getY() < 0)
		{
			setLocation(getX(), JMath.min(getY() - jumpAccele, 0), getZ());
			jumpAccele--;
		}
		if(getY() >= 0 && getAction() == ACTION_HIT && jumpAccele <= -6)
		{
			getManager().addSprite(new BattleEffect(getManager(), (byte)2, getX(),
					0, getZ()));
			jumpAccele = 3;
			moveLocation(0, -1, 0);
			if(slideAccele != 0)
				if(slideAccele > 0)
					slideAccele = JMath.max(1, slideAccele >> 1);
				else
					slideAccele = JMath.min(-1, slideAccele >> 1);
		}
	}

	/**
	 * Moves along slideAngle and resets the destination so walking does not pull the unit back;
	 * the speed decays only while grounded, so a slide in the air keeps its speed.
	 */
	public void processUnitSlide()
	{
		if(slideAccele != 0)
		{
			moveLocation((slideAccele * JMath.cos(slideAngle)) >> 10, 0,
					(slideAccele * JMath.sin(slideAngle)) >> 10);
			clearDestLocation();
			if(getY() >= 0)
				if(slideAccele > 0)
					slideAccele--;
				else
					slideAccele++;
		}
	}

	public void putDamageDebuff(UnitDebuff debuff)
	{
		if(damageDebuffs != null)
		{
			// Only one debuff per key: an existing one is disposed before the new one replaces it.
			// Before install or after destroy the table is null and the call does nothing.
			UnitDebuff od = (UnitDebuff)damageDebuffs.get(debuff.getKey());
			if(od != null)
			{
				damageDebuffs.remove(od);
				od.dispose();
			}
			damageDebuffs.put(debuff.getKey(), debuff);
		}
	}

	public void recoverHealth(int health)
	{
		// Capped at the maximum, mirroring the floor of zero in damageHealth.
		setCurrentHealth(JMath.min(getMaxHealth(), getCurrentHealth() + health));
	}

	public void recoverMana(int mana)
	{
		setCurrentMana(JMath.min(getMaxMana(), getCurrentMana() + mana));
	}

	public void removeDebuff(String id)
	{
		// An absent key, or the null table before install or after destroy, does nothing.
		if(damageDebuffs != null && damageDebuffs.get(id) != null)
		{
			((UnitDebuff)damageDebuffs.get(id)).dispose();
			damageDebuffs.remove(id);
		}
	}

	public void resetHealth()
	{
		setCurrentHealth(getMaxHealth());
	}
	
	/**
	 * Lands the unit at once and cancels vertical speed.
	 */
	public void resetJump()
	{
		jumpAccele = 0;
		setLocation(getX(), 0, getZ());
	}

	public void resetMana()
	{
		setCurrentMana(getMaxMana());
	}

	public void resetSlide()
	{
		slideAccele = 0;
	}

	/**
	 * Empty here, so damage, recovery and reset change nothing unless a subclass overrides these
	 * setters.
	 */
	public void setCurrentHealth(int value)
	{}

	public void setCurrentMana(int value)
	{}
	
	public void setDestLocation(int x, int z)
	{
		destX = x;
		destZ = z;
	}
	
	public void setLevel(int level)
	{}
	
	public void setLocation(int x, int y, int z)
	{
		// a frozen unit stays in place on the ground
		if(controlDebuffTime[CONTROL_FREEZE] > 0){
			super.setLocation(getX(), 0, getZ());
		}else{
			int this_x =  getX();
			int this_z = getZ();
			if(getManager() != null)
			{
				// clip the step against the stage's blocking areas, then keep inside the stage width
				int _x = this_x - 24;
				int _z = this_z - 12;
				int x_bound = JMath.abs(this_x - x);
				int z_bound = JMath.abs(this_z - z);
				// z is clipped first and x second, both from the box at the old position.
				if(z_bound != 0)
					if(z < this_z)
						z = getManager().checkMoveable(_x, _z, 48, 24, z_bound, 3) + 12;
					else
						z = getManager().checkMoveable(_x, _z, 48, 24, z_bound, 1) + 12;
				if(x_bound != 0)
					if(x < this_x)
						x = getManager().checkMoveable(_x, _z, 48, 24, x_bound, 2) + 24;
					else
						x = getManager().checkMoveable(_x, _z, 48, 24, x_bound, 0) + 24;
				if(x < 24)
					x = 24;
				if(x > getManager().getStageWidth() - 24)
					x = getManager().getStageWidth() - 24;
			}
			super.setLocation(x, y, z);
		}
	}
	
	/**
	 * Skips the checks and makes the new point the destination, so the unit does not walk back.
	 */
	public void setLocationNoCheck(int x, int y, int z)
	{
		super.setLocationNoCheck(x, y, z);
		clearDestLocation();
	}

	public void setXSpeed(int speed)
	{
		xSpeed = speed;
	}

	public void setZSpeed(int speed)
	{
		zSpeed = speed;
	}

	public void update()
	{
		// A dying unit only counts down; the superclass update and debuff ticks are skipped.
		if(dying)
			updateDeath();
		else
		{
			super.update();
			updateDebuff();
		}
	}
	
	protected void updateAction()
	{
		switch(getAction())
		{
		case ACTION_STAND:
			updateActionStand();
			break;

		case ACTION_MOVE:
			updateActionMove();
			break;

		case ACTION_HIT:
			updateActionHit();
			break;

		case ACTION_ATTACK:
			updateActionAttack();
			break;

		default:
			break;
		}
	}
	
	protected void updateActionAttack()
	{}

	public void updateActionCompleted(int action) {
		switch(action) {
		case ACTION_STAND:
		case ACTION_MOVE:
			setSequence(0);
			break;
		case ACTION_HIT:
			// The hit action holds while airborne, sliding, stiff or stunned. Each completion
			// while grounded and still uses one stiffness tick; for example, hitStiff 2 holds for
			// two extra completions before standing.
			if(getY() >= 0 && slideAccele == 0) {
				if(hitStiff > 0) {
					hitStiff--;
					break;
				}
				if(controlDebuffTime[CONTROL_STUN] <= 0)
					setAction(ACTION_STAND);
			}
			break;
		default:
			super.updateActionCompleted(action);
			break;
		}
	}
	
	protected void updateActionHit()
	{}

	protected void updateActionMove()
	{
		int x = getX();
		int z = getZ();
		if(x == destX && z == destZ)
			setAction(ACTION_STAND);
		else
			updateMoveDest();
	}
	
	protected void updateActionStand()
	{
		int x = getX();
		int z = getZ();
		if(x != destX || z != destZ)
			setAction(ACTION_MOVE);
	}

	/**
	 * When the countdown ends the unit is hidden, not removed.
	 */
	protected void updateDeath()
	{
		if(deathDuration > 0)
			deathDuration--;
		else
			setVisible(false);
	}

	protected void updateDebuff() {
		for(int i = 0;i < CONTROL_SIZE;i++)
			controlDebuffTime[i] = JMath.max(0, controlDebuffTime[i] - 1);
		if(damageDebuffs != null)
		{
			for(Enumeration e = damageDebuffs.elements(); e.hasMoreElements();)
			{
				UnitDebuff debuff = (UnitDebuff)e.nextElement();
				// A debuff whose update returns true has finished, so it is disposed and removed
				// from the table.
				if(debuff.update())
				{
					debuff.dispose();
					damageDebuffs.remove(debuff.getKey());
				}
			}
		}
	}
	
	/**
	 * Steps x, then z, toward the destination by at most the current speed without overshooting,
	 * and setLocation may clip the step. If neither coordinate changed, the destination is reset
	 * so a blocked unit stops. Example: x 100, destX 103, speed 6 lands on 103.
	 */
	public void updateMoveDest()
	{
		int x = getX();
		int z = getZ();
		if(x == destX && z == destZ)
		{
			if(getAction() == ACTION_MOVE)
				setAction(ACTION_STAND);
		} else
		{
			if(getAction() == ACTION_STAND)
				setAction(ACTION_MOVE);
			if(x != destX)
				if(x > destX)
				{
					setDirection(2);
					setLocation(JMath.max(destX, x - getXSpeed()), getY(), getZ());
				} else
				{
					setDirection(0);
					setLocation(JMath.min(destX, getXSpeed() + x), getY(), getZ());
				}
			if(z != destZ)
				if(z > destZ)
					setLocation(getX(), getY(), JMath.max(destZ, z - getZSpeed()));
				else
					setLocation(getX(), getY(), JMath.min(destZ, getZSpeed() + z));
			if(getX() == x && getZ() == z)
			{
				destX = x;
				destZ = z;
			}
		}
	}

	public void updateSprite()
	{
		super.updateSprite();
		updateAction();
 		if(isUnitJumpable())
			processUnitJump();
 		if(isUnitSlideable())
			processUnitSlide();
 		// Death fires only after landing and the end of any slide, so a killing knock-back plays
 		// out first.
 		if(getCurrentHealth() <= 0 && slideAccele == 0 && getY() >= 0)
			fireUnitDead();
	}

}
