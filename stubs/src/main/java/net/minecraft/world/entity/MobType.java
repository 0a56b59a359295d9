// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.MobType: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType f_21640_ = new MobType();
    public static final MobType f_21641_ = new MobType();
}
