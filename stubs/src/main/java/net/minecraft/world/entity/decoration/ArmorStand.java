// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.decoration.ArmorStand: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.decoration;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An armor stand; a marker stand (NBT "Marker") is a bare position with no body. */
public class ArmorStand extends LivingEntity {
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return List.of(this.armorItems);
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? this.handItems[slot.m_20749_()] : this.armorItems[slot.m_20749_()];
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) {
            this.handItems[slot.m_20749_()] = stack;
        } else {
            this.armorItems[slot.m_20749_()] = stack;
        }
    }

    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    public boolean m_31677_() {
        return this.marker;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the Marker flag is written here, and m_7378_ reads only it back; Minecraft's armor
        // stand also saves its hand and armor items, its pose and its other flags.
        tag.m_128379_("Marker", this.marker);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.marker = tag.m_128471_("Marker");
    }
}
