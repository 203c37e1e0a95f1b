/*
 * Holds the state of one act of a scene: boss and elite counters, win, treasure and entity-created
 * flags, and four vectors of drop, monster, gold and entity records. The act index picks this
 * act's view column and row from GameData. dispose empties and drops the vectors and init creates
 * fresh ones, so init must run before the vectors are used again after dispose.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.game.dkiii.util.GameData;

import java.util.Vector;

public class SceneData {

    public int bossCount;
    public boolean entityCreated;
    public int eliteCount;
    public boolean win;
    public Vector dropData = new Vector(8), monsterData = new Vector(10), goldData = new Vector(8), entityData = new Vector(8);
    public boolean hasTreasure;
    public int act, state;

    public SceneData(int act) {
        this.act = act;
        this.state = 0;
    }

    /**
     * Each vector is emptied before its reference is cleared, so any other holder of the same
     * Vector also sees it empty.
     */
    public void dispose() {
        if (dropData != null) {
            dropData.removeAllElements();
        }
        dropData = null;
        if (goldData != null) {
            goldData.removeAllElements();
        }
        goldData = null;
        if (entityData != null) {
            entityData.removeAllElements();
            entityData = null;
        }
        if (monsterData != null) {
            monsterData.removeAllElements();
        }
        monsterData = null;
    }

    public int getViewColumn() {
        return GameData.instance.actViewColumn[act];
    }

    public int getViewRow() {
        return GameData.instance.actViewRow[act];
    }

    public void init() {
        dropData = new Vector(8);
        goldData = new Vector(8);
        entityData = new Vector(8);
        monsterData = new Vector(10);
    }

    /**
     * True only when both coordinates match this act's table entries; for act 2 that means column
     * equals actViewColumn[2] and row equals actViewRow[2].
     */
    public boolean isCurrentAct(int column, int row) {
        return (column == getViewColumn() && row == getViewRow());
    }

}
