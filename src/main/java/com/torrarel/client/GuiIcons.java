package com.torrarel.client;

import com.torrarel.armor.ArmorPieceType;
import com.torrarel.item.PartItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.BuildableType;
import com.torrarel.partbuilder.PartType;
import com.torrarel.ranged.RangedType;
import com.torrarel.shield.ShieldType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Item icons for the workshop screens. Parts and assembled previews are real
 * {@link ItemStack}s drawn with the regular item renderer.
 */
public final class GuiIcons {
    /**
     * Failed assemblies are cached as empty stacks, so they are not retried every frame. A HashMap
     * is used because the keys come from several enums.
     */
    private static final Map<BuildableType, ItemStack> TYPE_CACHE = new HashMap<>();
    private static final Map<PartType, ItemStack> PART_CACHE = new EnumMap<>(PartType.class);

    private GuiIcons() {}

    /** A cached example item assembled for a buildable type. */
    public static ItemStack forType(BuildableType type) {
        return TYPE_CACHE.computeIfAbsent(type, GuiIcons::buildExample);
    }

    /** A cached iron part item for a part type. */
    public static ItemStack forPart(PartType type) {
        return PART_CACHE.computeIfAbsent(type, t -> PartItem.of(t, TorrarelMaterial.IRON));
    }

    /** Assembles an example item for a build type; empty if assembly fails. */
    private static ItemStack buildExample(BuildableType type) {
        TorrarelMaterial metal = TorrarelMaterial.IRON;
        TorrarelMaterial wood = TorrarelMaterial.WOOD;
        // Bows take wood as their main material; every other type takes iron.
        boolean bowLike = type == RangedType.BOGEN || type == RangedType.LANGBOGEN;
        // Armour and shields take iron for the secondary part as well; everything else takes wood.
        boolean allMetal = type instanceof ArmorPieceType || type instanceof ShieldType;
        TorrarelMaterial main = bowLike ? wood : metal;
        TorrarelMaterial secondary = allMetal ? metal : wood;
        // Optional slots get iron only when the type has them; null leaves the slot out.
        TorrarelMaterial secondaryMain = type.getSecondaryMainPartType() != null ? metal : null;
        // A fixed multiplier item takes the place of a chosen material.
        TorrarelMaterial multiplier = (type.getFixedMultiplierItem() == null
                && type.getMultiplierPartType() != null) ? metal : null;
        try {
            ItemStack stack = type.assemble(main, secondaryMain, secondary, multiplier);
            if (stack.m_41619_()) return ItemStack.f_41583_;
            // Apply the type's fixed parts so the icon matches the real item.
            Item fixedMultiplier = type.getFixedMultiplierItem();
            Item fixedSecondaryMain = type.getFixedSecondaryMainItem();
            return type.applyFixedItems(stack,
                    fixedMultiplier != null ? new ItemStack(fixedMultiplier) : ItemStack.f_41583_,
                    fixedSecondaryMain != null ? new ItemStack(fixedSecondaryMain) : ItemStack.f_41583_);
        } catch (RuntimeException e) {
            // Any runtime failure gives an empty icon, which the cache then keeps.
            return ItemStack.f_41583_;
        }
    }

    /** Draws an item icon at (x, y). */
    public static void render(GuiGraphics graphics, ItemStack stack, int x, int y) {
        graphics.m_280203_(stack, x, y);
    }

    /** Draws an item icon covered by a translucent veil, for a part not chosen yet. */
    public static void renderGhost(GuiGraphics graphics, ItemStack stack, int x, int y) {
        // An empty stack draws nothing, veil included.
        if (stack.m_41619_()) return;
        graphics.m_280203_(stack, x, y);
        // A translucent veil over the icon, drawn above it.
        graphics.m_280168_().m_85836_();
        // z 300 lifts the fill above the item drawn at the same spot. Push and pop keep the offset
        // from reaching later draws.
        graphics.m_280168_().m_252880_(0, 0, 300);
        // Alpha 0xA8 is 168 of 255, about 66% opaque.
        graphics.m_280509_(x, y, x + 16, y + 16, 0xA89C9C9C);
        graphics.m_280168_().m_85849_();
    }
}
