/*
 * Base cell type that reports zero width and height and draws nothing; subclasses override these
 * to size and paint themselves.
 */
package com.dalsalix.game.dkiii.ui.detail;

import com.dalsalix.framework.JGraphics;

public class DetailCell {
    public int getHeight() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {

    }
}
