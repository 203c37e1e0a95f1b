package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class CreateMonster extends BattleEffect {

    private MonsterUnit monster;

    public CreateMonster(SceneManager context, MonsterUnit monster) {
        super(context, COMMON_CREATE_MONSTER, monster.getX(), monster.getY(), monster.getZ());
        this.monster = monster;
    }

    @Override
    public void onSequenceChanged(int lastSequence, int sequence) {
        // The monster joins the scene only when this effect reaches sequence 1, and not at all if
        // the scene was completed in the meantime.
        if (sequence == 1) {
            if (!getManager().isSceneCompleted()) {
                getManager().onMonsterCreated(monster);
            }
        }
    }


}
