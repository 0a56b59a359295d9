// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.EntityDataSerializers: plain replacement so torrarel builds and runs here.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};
}
