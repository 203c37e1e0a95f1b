package com.dalsalix.game.dkiii.scene.monster;

import android.graphics.Color;
import android.graphics.Paint;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

public class MeteorRain extends UnitEffect {

	private int ox;
	private int oy;

	private int range;

	private int angle;
	private int speed;

	public MeteorRain(BattleUnit battleUnit, int x, int y, int z, int damage) {
		super(battleUnit, BattleEffect.WIZARD_METEOR_RAIN, x, y, z, damage);

		setLoopCount(-1);

		this.range = JMath.random(240, 320);

		this.ox = x;
		this.oy = y;

		this.speed = 8;

		setPaintShadow(true);

		setBodySize(24, 10, 12);

		refreshTarget();
	}

	@Override
	public void paintShadow(JGraphics graphics, JCamera camera) {
		if (getAction() == 0) {
			int vx = camera.getViewX();
			int vy = camera.getViewY();

			// Subtracting the horizontal drift keeps the shadow at the landing x while the meteor
			// is still falling.
			int offset = getX() - ox;

			Paint paint = JGraphics.createTextPaint();
			paint.setColor(0xff202020);
			graphics.drawArc(-vx - offset - 0x0c, -vy - 6, 24, 12, 0, 360, paint);

			if (JConstant.DEBUG) {
				paint.setColor(Color.GREEN);
				paint.setStyle(Paint.Style.STROKE);
				graphics.drawRect(-vx - offset - 0x0c, -vy - 6, 24, 12, paint);
			}
		}
	}

	@Override
	public void setDirection(int direction) {
		super.setDirection(direction);

		// 292 and 248 mirror each other about 270, so both directions start range units from (ox,
		// oy) at equal height, on opposite sides in x. Until this is called, angle stays 0.
		if (direction == 0) {
			this.angle = 292;
		} else {
			this.angle = 248;
		}

		setLocation(ox + (range * JMath.cos(angle) >> 10), oy + (range * JMath.sin(angle) >> 10), getZ());
	}

	@Override
	public void updateSprite() {
		switch (getAction()) {
		case 0:
			if (range > 0) {
				// Speed grows by 1 per update. From range 240 the steps 8+9+...+23 sum to 248, so
				// the meteor lands on the 16th update, and max clamps it to exactly 0.
				range = JMath.max(0, range - speed);
				setLocation(ox + (range * JMath.cos(angle) >> 10), oy + (range * JMath.sin(angle) >> 10), getZ());

				speed++;
			} else {
				setLoopCount(0);
				setAction(1);

				// A meteor with zero damage only falls and lands, with no hit, shake or ground
				// effect.
				if (getDamage() > 0) {
					fireAttackEvent(createAttackCollide(-24, -40, -12, 48, 40, 24), 1, getDamage(), 0, 2);

					JDisplay.getCurrent().vibrate(0x04, 0x04);

					if (JMath.random(0x02) == 0) {
						getManager().addSprite(new BattleEffect(getManager(), BattleEffect.COMMON_SHOCK_SMOKE, getX(), 0, getZ(), 0, getDirection()));
					}
				}
			}
			break;
		}
	}
}
