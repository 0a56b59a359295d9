// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.hoglin.Hoglin: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.monster.hoglin;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Hoglin extends Animal implements Enemy {
    public Hoglin(EntityType<? extends Hoglin> type, Level level) {
        super(type, level);
    }

    /** A piglet of the same type. */
    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        return (AgeableMob) this.m_6095_().m_20615_(level);
    }
}
