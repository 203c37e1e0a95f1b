/*
 * Draws the current gate from BattleManager.getGate() as a black ellipse outline with the
 * "MAP_csm" animation. It draws nothing if no gate exists or the gate is hidden. Unless the view
 * has a fixed position, it also draws nothing when the manager's act differs from the gate's act.
 * A fixed view ignores the gate's coordinates and uses TownManager.GATE_X and GATE_Y.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;

public class SceneGateView extends JAnimationView {

    private SceneManager manager;
    private boolean fixedPosition;

    public SceneGateView(SceneManager manager) {
        super("MAP_csm", 0, 0, 0);
        this.manager = manager;
    }

    public SceneGateView(SceneManager manager, boolean fix) {
        super("MAP_csm", 0, 0, 0);
        this.manager = manager;
        this.fixedPosition = fix;
    }

    public void paintView(JGraphics g, JCamera p) {
        SceneGate gate = BattleManager.getGate();
        if (gate != null && gate.visible && (fixedPosition || manager.getActIndex() == gate.actIndex)) {
            Paint q = JGraphics.createTextPaint();
			q.setColor(0xff000000);
            int x = gate.x;
            int z = gate.z;
            if (fixedPosition) {
                x = TownManager.GATE_X;
                z = TownManager.GATE_Y;
            }
			// The location is set before each draw, so the animation follows a gate whose
			// coordinates change.
			setLocation(x, 0, z);
			// The ellipse is 40 by 12, spanning -20 to 20 and -6 to 6, shifted by the camera view
			// offset.
			g.drawArc(-20 - p.getViewX(), -6 - p.getViewY(), 40, 12, 0, 360, q);
            super.paintView(g, p);
		}
	}

}
