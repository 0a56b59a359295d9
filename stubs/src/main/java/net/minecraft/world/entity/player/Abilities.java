// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Abilities: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.player;

/** What the player's game mode allows: invulnerable, flying, may fly, instant build (creative), may build. */
public class Abilities {
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    public boolean f_35938_ = true;
}
