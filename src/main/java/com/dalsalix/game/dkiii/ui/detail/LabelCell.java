/*
 * Draws a single line of text centred in its area, in white unless another colour is given. It
 * uses the default text paint size for both its height and drawing, and it keeps the base class's
 * zero width.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;

public class LabelCell extends DetailCell {

    private String text;
    private int color;

    public LabelCell(String text) {
        this(text, 0xFFFFFFFF);
    }

    public LabelCell(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public int getHeight() {
        // Height follows the default text size, so it stays in step with the size paint draws at.
        return (int) JGraphics.createTextPaint().getTextSize();
    }

    public void paint(JGraphics g, int x, int y, int width, int height) {
        Paint p = JGraphics.createTextPaint();
        p.setColor(color);
        int ch = getHeight();
        // Centres on the area width passed in, because this cell reports no measured width of its
        // own.
        int cx = width >> 1;
        // anchor 33: bottom, horizontally centred
        g.drawString(text, x + cx, y + ch, 33, p);
    }
}
