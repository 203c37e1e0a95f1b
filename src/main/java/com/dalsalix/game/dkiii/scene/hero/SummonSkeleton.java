/*
 * A summoning effect drawn at a pet's position; when its animation ends it hides itself, gives the
 * pet its facing, and hands the pet to the manager.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;

public class SummonSkeleton extends BattleEffect {

    private PetUnit sk;

    public SummonSkeleton(SceneManager manager, PetUnit sk) {
        super(manager, WIZARD_SUMMON_SKELETON, sk.getX(), sk.getY(), sk.getZ());

        this.sk = sk;
    }

    public void updateActionCompleted(int oldAction) {

        setVisible(false);

        sk.setDirection(getDirection());

        // The pet's destination is cleared before handover, so it starts with no target location.
        sk.clearDestLocation();

        getManager().onPetCreated(sk);
    }
}
