// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.animal.Animal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A breedable animal: fed its food it is "in love" for a while and may mate with another of its kind. */
public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.inLove > 0) {
            --this.inLove;
        }
    }

    /** The item that puts the animal in love; wheat for most animals. */
    public boolean m_6898_(ItemStack stack) {
        // HOST: Items.WHEAT (f_42405_) is needed here: stack.m_150930_(Items.f_42405_).
        return false;
    }

    public void m_27595_(net.minecraft.world.entity.player.Player player) {
        this.inLove = 600;
    }

    public boolean m_27593_() {
        return this.inLove > 0;
    }

    public boolean m_7848_(Animal other) {
        return other != this && other.getClass() == this.getClass() && this.m_27593_() && other.m_27593_();
    }
}
