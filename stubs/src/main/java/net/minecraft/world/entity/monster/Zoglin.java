// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.Zoglin: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zoglin extends Monster {
    public Zoglin(EntityType<? extends Zoglin> type, Level level) {
        super(type, level);
    }
}
