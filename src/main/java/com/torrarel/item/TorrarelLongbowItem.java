/*
 * Extends the bow with a headpiece material stored in the same tag, adding that material's bonus
 * to the draw strength. The longbow needs 30 base draw ticks instead of 20 and launches arrows at
 * 1.25 times the bow's speed. Shooting, ammo and wear are inherited unchanged.
 */
package com.torrarel.item;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The longbow: the headpiece adds to the draw strength. It takes longer to draw than the
 * bow but shoots its arrows faster, and it uses the same ammunition.
 */
public class TorrarelLongbowItem extends TorrarelBowItem {
    private static final String TAG_HEADPIECE = "HeadpieceMaterial";

    public TorrarelLongbowItem(Properties properties) {
        super(properties);
    }

    public static ItemStack assemble(TorrarelMaterial upperLimb, TorrarelMaterial headpiece,
                                     TorrarelMaterial lowerLimb) {
        // A temporary bow stack writes the two limb tags; its tag is then copied onto a longbow
        // stack, and the headpiece is added.
        ItemStack stack = TorrarelBowItem.assemble(upperLimb, lowerLimb);
        ItemStack longbow = new ItemStack(ModItems.LONGBOW.get());
        longbow.m_41751_(stack.m_41783_());
        longbow.m_41784_().m_128359_(TAG_HEADPIECE, headpiece.name());
        return longbow;
    }

    @Nullable
    public static TorrarelMaterial getHeadpieceMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_HEADPIECE);
    }

    @Override
    protected float computeDrawStrength(ItemStack stack) {
        TorrarelMaterial headpiece = getHeadpieceMaterial(stack);
        // For example, an upper limb attack of 6 plus a headpiece bonus of 2 gives 8, which
        // `getDrawStrength` then scales by the string factor.
        return super.computeDrawStrength(stack)
                + (headpiece != null ? headpiece.getLongbowHeadpieceBonusDamage() : 0.0F);
    }

    @Override
    protected int getBaseDrawTicks() {
        return 30;
    }

    @Override
    protected float getVelocityFactor() {
        // Arrow speed becomes 3 × 1.25 = 3.75, and the base damage is divided by that same value
        // in the shot.
        return 1.25F;
    }

    @Override
    protected String getBowName() {
        return "Longbow";
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // Headpiece lines come after the bow lines, and they are added even when a limb is
        // unreadable and the parent added nothing.
        super.m_7373_(stack, level, tooltip, flag);
        TorrarelMaterial headpiece = getHeadpieceMaterial(stack);
        if (headpiece != null) {
            tooltip.add(Component.m_237113_("Riser: " + headpiece.getDisplayName()
                            + " (+" + headpiece.getLongbowHeadpieceBonusDamage() + " draw strength)")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            tooltip.add(Component.m_237113_("Shoots farther than a Bow")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
