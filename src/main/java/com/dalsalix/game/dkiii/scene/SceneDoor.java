/*
 * A scene sprite that is drawn only while the manager's door check for its mark passes, and that
 * switches from action 0 to action 1 once the manager reports the scene completed.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;

public class SceneDoor extends SceneSprite {

    public SceneDoor(SceneManager manager, String file, int x, int z) {
        super(manager, file, x, 0, z);
    }

    /**
     * Marks 0 to 3 each ask about one bit, 1 << mark; for example, mark 2 asks checkDoor(4). Any
     * other mark leaves res true, so the door is always shown.
     */
    private boolean checkShow() {
        boolean res = true;
        switch (getMark()) {
            case 0:
                res = getManager().checkDoor(1);
                break;
            case 1:
                res = getManager().checkDoor(2);
                break;
            case 2:
                res = getManager().checkDoor(4);
                break;
            case 3:
                res = getManager().checkDoor(8);
                break;
        }
        return res;
    }

    /**
     * Only drawing is gated; update still runs for a hidden door.
     */
    public void paint(JGraphics g, JCamera p) {
        if (checkShow()) {
            super.paint(g, p);
        }
    }

    public void update() {
        // once the scene is completed, a standing door (action 0) switches to its opening action
        if (getManager().isSceneCompleted() && getAction() == 0) {
            setAction(1);
        }
        super.update();
    }

}
