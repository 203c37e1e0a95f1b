/*
 * A fire-ball projectile that flies along x from frame 2 on, speeding up each frame until any
 * target touches it. It then spawns a meteor-rain effect, strikes a larger box and shakes the
 * screen before hiding. The constructor sizes its body and calls refreshTarget once before the
 * first update.
 */
package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleUnit;

import java.util.Vector;

public class FireBall extends UnitEffect {
	/**
	 * This is the starting step; setSpeed replaces it, and the growth of 3 per frame continues
	 * from the new value.
	 */
	private int speed = 24;
	/**
	 * How many more times frame 4 may rewind to frame 2.
	 */
	private int count = 1;

	public FireBall(BattleUnit boss, int x, int y, int z,int damage) {
		super(boss, BattleEffect.WIZARD_FIRE_BALL, x, y, z,damage);
		setPaintShadow(true);
		setBodySize(32, 12, 6);
		refreshTarget();
	}

	public void blast() {
		int x = getX();
		int y = getY();
		int z = getZ();
		BattleEffect effect = new BattleEffect(getManager(),
				BattleEffect.WIZARD_METEOR_RAIN, x, y, z, 1);
		getManager().addSprite(effect);
		// The blast box is 48 wide from x - 24, against the 32 wide box used to detect contact.
		fireAttackEvent(createAttackCollide(-24, -32, -16, 48,
				64, 32), 1, getDamage(), 0, 2);
		JDisplay.getCurrent().vibrate(1, 1);
	}

	/**
	 * Reaching frame 4 jumps back to frame 2 once, so frames 2 and 3 play twice.
	 */
	public void onSequenceChanged(int oldIndex, int index) {
		switch (index) {
		case 4:
			if (count > 0) {
				count--;
				setSequence(2);
			}
			break;
		}
	}

	public void setSpeed(int v) {
		speed = v;
	}

	/**
	 * Starts flying at frame 2. The step grows by 3 every frame, even on the blast frame: 24, 27,
	 * 30 makes 81 after three frames. Direction 2 flies toward -x.
	 */
	public void updateSprite() {
		// Frames 0 and 1 do nothing: there is no hit test and no movement.
		if (getSequence() >= 2) {
			Vector actors = filterAttackTarget(createAttackCollide(-16, -8, -8,
					32, 16, 16));
			// Any listed target touching the small box sets off the larger blast, and the ball
			// disappears.
			if (actors.size() > 0) {
				blast();
				setVisible(false);
			} else {
				moveLocation(getDirection() == 2 ? -speed : speed,
						0, 0);
			}
			speed += 3;
		}
	}
}
