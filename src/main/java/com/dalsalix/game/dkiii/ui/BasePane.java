/*
 * A base pane with two round touch targets near its bottom corners. A touch inside the first
 * target calls acceptNotify, which does nothing here. A touch inside the second calls
 * cancelNotify, which disposes the pane. Subclasses can override these hooks, or hasOK and hasBK,
 * to change or turn off the targets.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Point;
import android.graphics.PointF;

import com.dalsalix.framework.ui.JComponent;

public class BasePane
        extends JComponent {
    /**
     * Each centre is 40 px in from a bottom corner, worked out once from the bounds passed to the
     * constructor.
     */
    private Point okPoint;
    private Point bkPoint;

    public BasePane(int x, int y, int width, int height) {
        super(x, y, width, height);
        okPoint = new Point(x+40, y+height-40);
        bkPoint = new Point(x+width-40, y+height-40);
    }

    public boolean hasOK() {
        return true;
    }

    public boolean hasBK() {
        return true;
    }

    public void acceptNotify() {
    }

    public void cancelNotify() {
        dispose();
    }

    // the accept hit area is centred on bkPoint
    public boolean containsOK(int x, int y) {
        x=bkPoint.x-x;
        y=bkPoint.y-y;
        // The circle test includes its edge. A touch 24 px across and 32 px up from the centre has
        // a distance of exactly 40, so it still counts.
        return Math.sqrt(x*x+y*y)<=40;
    }

    // the cancel hit area is centred on okPoint
    public boolean containsBK(int x, int y) {
        x=okPoint.x-x;
        y=okPoint.y-y;
        return Math.sqrt(x*x+y*y)<=40;
    }

    public boolean onTouchPressed(PointF[] points) {
        for (int n = 0; n < points.length; n++) {
          // Accept is checked first, so a point inside both circles only accepts. A touch with
          // several points can fire the hooks more than once.
          if (this.hasOK() && this.containsOK((int) points[n].x, (int) points[n].y)) {
            acceptNotify();
          }
          else if (this.hasBK() && this.containsBK((int) points[n].x, (int) points[n].y)) {
            cancelNotify();
          }

        }
        // The touch counts as handled even when it hits no target.
        return true;
    }
}
