/*
 * Draws the hero's status panel: a background, a face portrait that blinks after a hit, the level
 * number, and health, mana and experience bars. The mana bar image and both face images depend on
 * the job stored in GameRecord. Each bar draws its full image inside a clip whose width comes from
 * JMath.percent of the current value against the maximum. fireHeroHit starts the blink, and each
 * paintHero call counts it down.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Bitmap;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;

public class SceneInfo {

    private static final short EXP_HEIGHT = 5;
    /**
     * Indexed by job: job 0 uses ui_attrib entry 1, jobs 1 and 3 use entry 2, and job 2 uses entry
     * 3.
     */
    private static final byte[] MP_FILE = new byte[] { 1, 2, 3, 2 };

    private static final short EXP_WIDTH = 169;
    private static final short EXP_X = 93;
    private static final short EXP_Y = 65;
    private static final short HP_HEIGHT = 14;
    private static final short HP_WIDTH = 192;
    private static final short HP_X = 86;
    private static final short HP_Y = 28;

    private static final short MP_HEIGHT = 14;
    private static final short MP_WIDTH = 179;
    private static final short MP_X = 90;
    private static final short MP_Y = 47;

    private SceneManager manager;
    private Bitmap playerBack, playerHealth, playerMana, playerExp, face, face_;
    private int heroHit;

    public SceneInfo(SceneManager manager) {
        super();
        this.manager = manager;
        // Loading stops at the first line that throws. The exception is printed, and that image
        // and all after it stay null.
        try {
            playerBack = JDisplay.createImage("ui/UI_001.png");
            playerHealth = UIResource.get().ui_attrib[0];
            playerMana = UIResource.get().ui_attrib[MP_FILE[GameRecord.getStatus().getJob()]];
            playerExp = UIResource.get().ui_attrib[4];
            face = JDisplay.createImage("ui/ui_face" + GameRecord.getStatus().getJob() + ".png");
            face_ = JDisplay.createImage("ui/ui_face" + GameRecord.getStatus().getJob() + "_.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispose() {
        playerBack = playerHealth = playerMana = playerExp = face = face_ = null;
    }

    public void fireHeroHit() {
        // Four frames of blinking: paintHero shows the hit face at counts 4 and 2 and the normal
        // face at 3 and 1, decrementing once per call.
        heroHit = 4;
    }

    public SceneManager getManager() {
        return manager;
    }

	public void paint(JGraphics g) {
		paintHero(g);
		paintSkill(g);
	}

    public void paintHero(JGraphics g) {
        HeroUnit hero = manager.getHero();
        g.drawImage(playerBack, 0, 0, 0);
        if (heroHit > 0) {
            // blink between the normal and the hit face while the hit counter runs down
            if (heroHit % 2 == 0) {
                g.drawImage(face_, 50, 86, 33);
            } else {
                g.drawImage(face, 50, 86, 33);
            }
            heroHit--;
        } else {
            g.drawImage(face, 50, 86, 33);
        }
        // The third argument is each bar's full pixel width, so a full value fills the whole clip.
        int ph_w = JMath.percent(hero.getCurrentHealth(), hero.getMaxHealth(), HP_WIDTH);
        int pm_w = JMath.percent(hero.getCurrentMana(), hero.getMaxMana(), MP_WIDTH);
        int pe_w = JMath.percent(GameRecord.getExp(), GameRecord.getStatus().getMaxExp(), EXP_WIDTH);
        
        g.drawImage(UIResource.get().uiLv, 116, 24, 40);
        UIResource.paintNumber(g, 1, String.valueOf(hero.getLevel()), 116, 24, 36);
        
        // Each save/restore pair keeps one bar's clip from cutting off the next bar or later
        // drawing.
        g.save();
		g.setClip(HP_X, HP_Y, ph_w, HP_HEIGHT);
        g.drawImage(playerHealth, HP_X, HP_Y, 0);
        g.restore();
		
        g.save();
		g.setClip(MP_X, MP_Y, pm_w, MP_HEIGHT);
        g.drawImage(playerMana, MP_X, MP_Y, 0);
        g.restore();
		
        g.save();
		g.setClip(EXP_X, EXP_Y, pe_w, EXP_HEIGHT);
        g.drawImage(playerExp, EXP_X, EXP_Y, 0);
        g.restore();
    }

    public void paintSkill(JGraphics g) {
    }

    public void update() {
    }

}
