/*
 * A dialog shown after a lost battle. The allowPay flag picks both the message key and the option
 * byte passed to GameDialog. When payment is allowed, accepting opens a PayInfoPane whose success
 * callback runs lvl. That refills a props slot, grants experience twice and revives the hero.
 * Declining, or accepting when payment is off, resets health and switches the display to a town
 * scene built from the world.
 */
package com.dalsalix.game.dkiii.ui;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.util.GameRecord;

public class BattleLostPane
        extends GameDialog {
    private BattleManager manager;
    private boolean allowPay;

    public BattleLostPane(BattleManager manager) {
        this(manager, true);
    }

    public BattleLostPane(BattleManager manager, boolean allowPay) {
        super( (allowPay)
              ? DKIII.getText("MESSAGE.lost_dialog")
              : DKIII.getText("MESSAGE.lost_dialog_a"), (allowPay)
              ? (byte) 1
              : (byte) 0);
        this.manager = manager;
        this.allowPay = allowPay;
    }

    public void acceptNotify() {
        if (allowPay) {
            // Only succeed is overridden, so lvl runs only when the payment pane reports success.
            JDisplay.getCurrent().addPopups(new PayInfoPane(7) {
                public void succeed(int level) {
                    lvl();
                }
            });
        }
        else {
            // Same path as cancelNotify: reset health, then replace the current display with a
            // town scene.
            GameRecord.getStatus().resetHealth();
            JDisplay.setCurrent(TownManager.createFromWorld());
        }
    }

    public void cancelNotify() {
        GameRecord.getStatus().resetHealth();
        JDisplay.setCurrent(TownManager.createFromWorld());
    }

    public void lvl() {
        dispose();
        // This adds the difference to reach 10 in slot 0. With 3 held, changeProps(0, 7) is
        // called; with 12 held, the change is -2.
        GameRecord.changeProps(0, 10 - GameRecord.getPropsCount(0));
      //set exp
      if (JDisplay.getCurrent() instanceof SceneManager) {
        SceneManager manager = (SceneManager) JDisplay.getCurrent();
        for (int n = 0; n < 2; n++) {
          manager.getHero().changeExp(
              GameRecord.getStatus().getMaxExp()
              );
        }
      }
      else {
        for (int n = 0; n < 2; n++) {
          GameRecord.getStatus().changeExp(
              GameRecord.getStatus().getMaxExp()
          );
        }
      }


      // This uses the BattleManager field; the SceneManager local above is out of scope here.
      manager.getHero().fireUnitRevive();
    }


}
