/*
 * Paints the ground pass. The manager's ground comes first, then a shadow for every SceneSprite
 * and a background for every DropItemView in the sprite layer, then this group's own children.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.ext.JGroup;

public class SceneGround extends JGroup {

    private SceneManager manager;

    public SceneGround(SceneManager manager) {
        super();
        this.manager = manager;
    }

	public void paintView(JGraphics g, JCamera p) {
        manager.paintGround(g, p);
        JGroup layer = manager.getSpriteLayer();
		if (layer != null) {
			// Shadows and drop backgrounds are drawn here, before anything painted later, so they
			// sit underneath; other kinds of layer child are skipped.
			for (int i = 0; i < layer.getCount(); i++) {
				if (layer.get(i) instanceof SceneSprite) {
					((SceneSprite) layer.get(i)).paintShadow(g, p);
                } else if (layer.get(i) instanceof DropItemView) {
					((DropItemView) layer.get(i)).paintBK(g, p);
				}
			}
        }
        super.paintView(g, p);
	}

}
