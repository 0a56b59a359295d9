package com.torrarel.item;

import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A cast for the Casting Table. {@code GOLD_CAST} is reusable, the sand cast is consumed
 * by the next metal casting. A cast may be shaped for one {@link PartType}, stored in the
 * stack's NBT; a stack without one is unshaped.
 */
public class CastItem extends Item {

    /** NBT key for the shape this cast is locked to (a {@link PartType} name). */
    private static final String TAG_PART_TYPE = "PartType";

    public CastItem(Item.Properties props) {
        super(props);
    }

    // ── Construction helpers ────────────────────────────────────────────────

    /** Creates a cast of {@code castItem} already locked to {@code type}. */
    public static ItemStack shaped(Item castItem, PartType type) {
        ItemStack stack = new ItemStack(castItem);
        // Stores the enum constant name, which getPartType reads back with valueOf. Renaming a
        // PartType constant therefore makes casts that already exist read as unshaped.
        stack.m_41784_().m_128359_(TAG_PART_TYPE, type.name());
        return stack;
    }

    /**
     * Returns an empty cast of {@code newCastItem}, locked to the same shape as an
     * existing cast. If {@code existing} has no shape, the result is unshaped.
     */
    public static ItemStack withSameShape(Item newCastItem, ItemStack existing) {
        PartType type = getPartType(existing);
        // Only the shape is carried over. Any other tag data on the existing cast is not copied.
        return type != null ? shaped(newCastItem, type) : new ItemStack(newCastItem);
    }

    // ── Shape accessors ─────────────────────────────────────────────────────

    /**
     * The model-override shape index for {@code stack}: 0 = unshaped or unlisted,
     * otherwise a stable per-{@link PartType} number.
     */
    public static int modelShape(ItemStack stack) {
        PartType type = getPartType(stack);
        if (type == null) return 0;
        // These numbers must stay matched to the item model overrides. A PartType not listed here
        // falls to default and shows like an unshaped cast (0).
        return switch (type) {
            case TOOL_ROD -> 1;
            case TOOL_BINDING -> 2;
            case DREIZACK_HEAD -> 3;
            case HELMET_CORE -> 4;
            case CHESTPLATE_CORE -> 5;
            case LEGGINGS_CORE -> 6;
            case BOOTS_CORE -> 7;
            case ARMOR_PLATES -> 8;
            case ARMOR_TRIM -> 9;
            case PICKAXE_HEAD -> 10;
            case SHOVEL_HEAD -> 11;
            case HATCHET_HEAD -> 12;
            case SWORD_BLADE -> 13;
            case MATTOCK_HEAD -> 14;
            case DAGGER_BLADE -> 15;
            case EXCAVATOR_HEAD -> 16;
            case EXCAVATOR_PLATE -> 17;
            case HAMMER_HEAD -> 18;
            case HAMMER_PLATE -> 19;
            case LUMBER_AXE_HEAD -> 20;
            case LUMBER_AXE_PLATE -> 21;
            case SCYTHE_HEAD -> 22;
            case SCYTHE_PLATE -> 23;
            case CLEAVER_BLADE -> 24;
            case CLEAVER_COUNTERWEIGHT -> 25;
            case LONGSWORD_BLADE -> 26;
            case LONGSWORD_COUNTERWEIGHT -> 27;
            case KRIEGSHAMMER_HEAD -> 28;
            case KRIEGSHAMMER_COUNTERWEIGHT -> 29;
            case STREITKOLBEN_HEAD -> 30;
            case STREITKOLBEN_COUNTERWEIGHT -> 31;
            case SPEER_HEAD -> 32;
            case SPEER_COUNTERWEIGHT -> 33;
            case LANZE_HEAD -> 34;
            case LANZE_COUNTERWEIGHT -> 35;
            case LANGAXT_HEAD -> 36;
            case LANGAXT_COUNTERWEIGHT -> 37;
            case KRIEGSFLEGEL_HEAD -> 38;
            case KRIEGSFLEGEL_COUNTERWEIGHT -> 39;
            case KUSARIGAMA_HEAD -> 40;
            case TOMAHAWK_HEAD -> 41;
            case WARPICK_HEAD -> 42;
            case SICHEL_HEAD -> 43;
            case BOW_LIMB -> 44;
            case ARROW_HEAD -> 45;
            case ARROW_SHAFT -> 46;
            case LONGBOW_HEADPIECE -> 47;
            case CROSSBOW_PROD -> 48;
            case ZAUBERSTAB_FOKUS -> 49;
            case SHIELD_CORE -> 50;
            case SHIELD_PLATES -> 51;
            case SHIELD_RIM -> 52;
            case BUCKLER_CORE -> 53;
            default -> 0;
        };
    }

    /** The shape this cast is locked to, or {@code null} if it has none yet (unshaped). */
    @Nullable
    public static PartType getPartType(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag, or a tag without the key, counts as unshaped.
        if (tag == null || !tag.m_128441_(TAG_PART_TYPE)) return null;
        try {
            // A stored name that is not a current PartType constant yields null instead of
            // throwing, so the cast shows as unshaped.
            return PartType.valueOf(tag.m_128461_(TAG_PART_TYPE));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    // ── Display ─────────────────────────────────────────────────────────────

    @Override
    public Component m_7626_(ItemStack stack) {
        // Any cast other than GOLD_CAST is named "Sand Cast", so a new cast item would need its
        // own branch here.
        String base = stack.m_41720_() == ModItems.GOLD_CAST.get() ? "Gold Cast" : "Sand Cast";
        PartType type = getPartType(stack);
        return type != null ? Component.m_237113_(base + " (" + type.getDisplayName() + ")")
                            : Component.m_237113_(base);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // The same GOLD_CAST identity check as the name. Every other cast is described as single
        // use.
        boolean reusable = stack.m_41720_() == ModItems.GOLD_CAST.get();
        PartType type = getPartType(stack);

        tooltip.add((reusable
                ? Component.m_237113_("Reusable - stays intact after casting metal.")
                : Component.m_237113_("Single use - consumed by the next metal casting."))
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add((type != null
                ? Component.m_237113_("Shaped for: " + type.getDisplayName())
                : Component.m_237113_("Unshaped - no specific part yet."))
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Place it in a Casting Table, then pour the matching metal in from above.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
