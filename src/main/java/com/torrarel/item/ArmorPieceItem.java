package com.torrarel.item;

import com.torrarel.armor.ArmorAssembly;
import com.torrarel.armor.ArmorPieceType;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.modifier.Modifiers;
import com.torrarel.registry.ModItems;
import com.torrarel.trait.Traits;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Vanilla {@link ArmorItem} vehicle for an Torrarel armor piece. One class, four
 * pieces: {@link ArmorPieceType} carries what differs between the pieces.
 *
 * <p>The material trio (core/plates/trim) is stored as NBT, written by {@link #assemble}.
 * Defense, toughness and durability are computed by {@link ArmorAssembly} from that data,
 * so one item per <em>piece type</em> covers every material combination.</p>
 */
public class ArmorPieceItem extends ArmorItem {

    /**
     * Renaming these keys makes every existing stack read as incomplete. It then falls back to the
     * base durability and gets no computed defense.
     */
    private static final String TAG_CORE_MATERIAL = "CoreMaterial";
    private static final String TAG_PLATES_MATERIAL = "PlatesMaterial";
    private static final String TAG_TRIM_MATERIAL = "TrimMaterial";

    /** Stable UUIDs per slot for the Unbeugsam trait's knockback-resistance modifiers. */
    private static final Map<EquipmentSlot, UUID> KNOCKBACK_MODIFIER_UUIDS = Map.of(
            EquipmentSlot.HEAD, UUID.fromString("0f6a2c8e-51d3-4b7e-a9f4-2c8d6e1b3a70"),
            EquipmentSlot.CHEST, UUID.fromString("7d2e9b41-3a6c-4f85-b0d7-9e4a1c6f2b58"),
            EquipmentSlot.LEGS, UUID.fromString("a4c8e1f7-6b2d-4a93-8e5c-1f7b3d9a6c24"),
            EquipmentSlot.FEET, UUID.fromString("5b9f3d26-8e1a-4c7b-a2d6-4f8e2b7c1d93"));

    /** Stable UUIDs per slot for the movement-speed modifiers (from Tempo). */
    private static final Map<EquipmentSlot, UUID> SPEED_MODIFIER_UUIDS = Map.of(
            EquipmentSlot.HEAD, UUID.fromString("2c7e4a91-6d3b-4f08-a5e2-9b1c7d4f6a30"),
            EquipmentSlot.CHEST, UUID.fromString("8f1d3b6a-2e9c-4a75-b4d1-6c3e8a2f9b47"),
            EquipmentSlot.LEGS, UUID.fromString("e5a92c47-1b8d-4e36-9f2a-7d4c1b8e3a65"),
            EquipmentSlot.FEET, UUID.fromString("4b6d8e2f-9a1c-4d73-8e5b-2f7a9c1d4e86"));

    /** Stable UUIDs per slot for the modifier (Standfest) knockback-resistance. */
    private static final Map<EquipmentSlot, UUID> MOD_KNOCKBACK_UUIDS = Map.of(
            EquipmentSlot.HEAD, UUID.fromString("9d3f5a28-7c1e-4b64-a8d9-3e6b2c7f1a54"),
            EquipmentSlot.CHEST, UUID.fromString("1a8c6e3d-4f2b-4e97-b5a6-8d1f3c9e2b71"),
            EquipmentSlot.LEGS, UUID.fromString("c7e2b9f4-5d3a-4c18-9b6e-1a4d8f2c7e93"),
            EquipmentSlot.FEET, UUID.fromString("6f4a1d8b-3e7c-4a52-8d9f-5b2e7a4c1f06"));

    /** Stable UUIDs per slot for the computed ARMOR / TOUGHNESS modifiers. */
    private static final Map<EquipmentSlot, UUID> ARMOR_MODIFIER_UUIDS = Map.of(
            EquipmentSlot.HEAD, UUID.fromString("d4f6db4e-4a3b-40da-84df-8e5874ae9aa6"),
            EquipmentSlot.CHEST, UUID.fromString("6b3f8a1d-9e2c-4f7a-b1d6-3c8e5f0a2d94"),
            EquipmentSlot.LEGS, UUID.fromString("6b49eb09-7b72-4c9e-a353-f5e55daa5512"),
            EquipmentSlot.FEET, UUID.fromString("b752c8e7-1581-43e6-9cdf-eebe3d80eda5"));

    /**
     * Each map has its own UUID per slot, and no two maps share one. Pieces in different slots,
     * and the two knockback sources on the same attribute, stay separate modifiers.
     */
    private static final Map<EquipmentSlot, UUID> TOUGHNESS_MODIFIER_UUIDS = Map.of(
            EquipmentSlot.HEAD, UUID.fromString("3628deab-2aee-4e79-a5a1-7f026b828b0d"),
            EquipmentSlot.CHEST, UUID.fromString("f4a1c7e9-2d5b-4a6f-9c3e-8b1d0f6a4e27"),
            EquipmentSlot.LEGS, UUID.fromString("7fcdd6da-da41-438f-9b0e-307427e6b34e"),
            EquipmentSlot.FEET, UUID.fromString("b0e256c2-5e0d-4506-8646-48fe14c769c3"));

    /**
     * Placeholder material satisfying the {@link ArmorItem} constructor. Defense, toughness
     * and durability are taken from the NBT trio instead.
     */
    private static final ArmorMaterial DUMMY_MATERIAL = new ArmorMaterial() {
        @Override public int m_266425_(ArmorItem.Type type) { return 1; }
        @Override public int m_7366_(ArmorItem.Type type) { return 0; }
        @Override public int m_6646_() { return 9; }
        @Override public net.minecraft.sounds.SoundEvent m_7344_() {
            return net.minecraft.sounds.SoundEvents.f_11675_; }
        @Override public net.minecraft.world.item.crafting.Ingredient m_6230_() {
            return net.minecraft.world.item.crafting.Ingredient.f_43901_; }
        @Override public String m_6082_() { return "torrarel:armor"; }
        @Override public float m_6651_() { return 0f; }
        @Override public float m_6649_() { return 0f; }
    };

    private final ArmorPieceType pieceType;

    public ArmorPieceItem(ArmorPieceType pieceType, Item.Properties properties) {
        // The piece type fixes the vanilla armor type and with it the slot; DUMMY_MATERIAL
        // supplies only the constructor's base values.
        super(DUMMY_MATERIAL, pieceType.getArmorItemType(), properties);
        this.pieceType = pieceType;
    }

    /**
     * The slot argument, not pieceType, picks the texture; every slot except the chest shares one
     * file.
     */
    @Override
    public String getArmorTexture(ItemStack stack, net.minecraft.world.entity.Entity entity,
                                  EquipmentSlot slot, String type) {
        // The chestplate uses a dedicated spiked texture.
        if (slot == EquipmentSlot.CHEST) {
            return "torrarel:textures/models/armor/torrarel_armor_spiked.png";
        }
        return "torrarel:textures/models/armor/torrarel_armor.png";
    }

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions
            .common.IClientItemExtensions> consumer) {
        consumer.accept(com.torrarel.client.ArmorModels.CLIENT_EXTENSIONS);
    }

    // ======================================================================
    // ASSEMBLY API
    // ======================================================================

    /** Builds a finished stack with the material trio baked into its NBT. */
    public static ItemStack assemble(ArmorPieceType pieceType, TorrarelMaterial core,
                                     TorrarelMaterial plates, TorrarelMaterial trim) {
        ItemStack stack = new ItemStack(itemFor(pieceType));
        CompoundTag tag = stack.m_41784_();
        // Materials are stored by enum constant name, so renaming an TorrarelMaterial constant
        // makes existing stacks read back as null and lose their stats.
        tag.m_128359_(TAG_CORE_MATERIAL, core.name());
        tag.m_128359_(TAG_PLATES_MATERIAL, plates.name());
        tag.m_128359_(TAG_TRIM_MATERIAL, trim.name());
        return stack;
    }

    /**
     * The switch expression must cover every ArmorPieceType, so adding a piece type fails to
     * compile until it gets a case here.
     */
    private static Item itemFor(ArmorPieceType pieceType) {
        return switch (pieceType) {
            case HELMET -> ModItems.HELMET.get();
            case CHESTPLATE -> ModItems.CHESTPLATE.get();
            case LEGGINGS -> ModItems.LEGGINGS.get();
            case BOOTS -> ModItems.BOOTS.get();
        };
    }

    public ArmorPieceType getPieceType() {
        return pieceType;
    }

    // ======================================================================
    // MATERIAL READS
    // ======================================================================

    @Nullable
    public static TorrarelMaterial getCoreMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_CORE_MATERIAL);
    }

    @Nullable
    public static TorrarelMaterial getPlatesMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_PLATES_MATERIAL);
    }

    @Nullable
    public static TorrarelMaterial getTrimMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_TRIM_MATERIAL);
    }

    @Nullable
    private static TorrarelMaterial readMaterial(ItemStack stack, String tagKey) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(tagKey)) {
            return null;
        }
        // valueOf throws IllegalArgumentException for a name with no matching constant. That is
        // swallowed so a bad tag reads as a missing material rather than failing the caller.
        try {
            return TorrarelMaterial.valueOf(tag.m_128461_(tagKey));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    // ======================================================================
    // DURABILITY
    // ======================================================================

    @Override
    public int getMaxDamage(ItemStack stack) {
        // All three materials are required for the computed value. Otherwise the base item's
        // durability applies. Modifiers may then adjust the computed base per stack.
        TorrarelMaterial core = getCoreMaterial(stack);
        TorrarelMaterial plates = getPlatesMaterial(stack);
        TorrarelMaterial trim = getTrimMaterial(stack);
        if (core == null || plates == null || trim == null) {
            return super.getMaxDamage(stack);
        }
        return Modifiers.maxDamage(stack, ArmorAssembly.computeDurability(core, plates, trim));
    }

    /** Shared "is this item broken?" check. */
    public static boolean isBroken(ItemStack stack) {
        // Damage equal to max already counts as broken; damageItem clamps at max, so damage never
        // goes past it.
        return stack.m_41773_() >= stack.m_41776_();
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity,
                                                   java.util.function.Consumer<T> onBroken) {
        // Traits may adjust the wear of a hit; a zero hit takes no wear and breaks nothing.
        amount = Traits.adjustWear(stack, amount);
        // A non-positive adjusted amount is treated as no wear at all, so trait adjustment can
        // never repair the piece.
        if (amount <= 0) {
            return 0;
        }
        int max = stack.m_41776_();
        // Returning 0 after clamping to max damage means the caller adds no further damage, so the
        // stack is never shrunk away; it stays as a broken piece.
        if (stack.m_41773_() + amount >= max) {
            // Breaking: the piece stays as a broken item at max damage instead of vanishing;
            // the break event is still broadcast for the slot.
            stack.m_41721_(max);
            entity.m_21166_(pieceType.getEquipmentSlot());
            return 0;
        }
        return amount;
    }

    /** Edel trait: an intact piece keeps piglins neutral. */
    @Override
    public boolean makesPiglinsNeutral(ItemStack stack, LivingEntity wearer) {
        return !isBroken(stack) && Traits.has(stack, com.torrarel.trait.Trait.EDEL);
    }

    // ======================================================================
    // ENCHANTMENTS
    // ======================================================================

    @Override
    public int getEnchantmentLevel(ItemStack stack, Enchantment enchantment) {
        return Modifiers.enchantLevel(stack, enchantment);
    }

    @Override
    public java.util.Map<Enchantment, Integer> getAllEnchantments(ItemStack stack) {
        return Modifiers.allEnchants(stack);
    }

    /**
     * While modifiers block enchantments, neither the enchanting table nor books can
     * enchant this piece.
     */
    @Override
    public boolean m_8120_(ItemStack stack) {
        return !Modifiers.enchantsBlocked() && super.m_8120_(stack);
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return !Modifiers.enchantsBlocked();
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return !Modifiers.enchantsBlocked() && super.canApplyAtEnchantingTable(stack, enchantment);
    }

    @Override
    public int getEnchantmentValue(ItemStack stack) {
        // No enchantability while enchantments are blocked.
        return Modifiers.enchantsBlocked() ? 0 : super.getEnchantmentValue(stack);
    }

    // ======================================================================
    // REPAIR & BEHAVIOR
    // ======================================================================

    /** Armor is never repaired with vanilla repair materials. */
    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
        return false;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        // Broken stacks take no further damage; a null stack counts as damageable.
        return stack == null || !isBroken(stack);
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // True whenever the stack carries any damage, broken stacks included.
        return stack.m_41773_() > 0;
    }

    /**
     * Defense and toughness come from the stored materials; the dummy material
     * contributes nothing.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot,
                                                                        ItemStack stack) {
        // Only the piece's own slot gets computed values; any other slot gets the base item's
        // modifiers unchanged.
        if (slot != pieceType.getEquipmentSlot()) {
            return super.getAttributeModifiers(slot, stack);
        }
        TorrarelMaterial core = getCoreMaterial(stack);
        TorrarelMaterial plates = getPlatesMaterial(stack);
        // Trim is not needed for protection, only for durability. A stack missing just its trim
        // still protects but keeps the fallback durability from getMaxDamage.
        if (core == null || plates == null || isBroken(stack)) {
            // Incomplete or broken pieces protect nothing.
            return super.getAttributeModifiers(slot, stack);
        }
        // The plating modifier adds flat armor on top of the core's defense.
        float defense = ArmorAssembly.computeDefense(core, pieceType)
                + com.torrarel.modifier.Modifiers.armorPlating(stack);
        float toughness = ArmorAssembly.computeToughness(plates, pieceType);
        // Zorn: wear adds +2 defense and +1 toughness per unit while equipped.
        java.util.EnumSet<com.torrarel.trait.Trait> traits = Traits.of(stack);
        if (traits.contains(com.torrarel.trait.Trait.ZORN)) {
            float wear = Traits.wear(stack);
            // Worked example: wear 3 adds 6 defense and 3 toughness.
            defense += 2.0F * wear;
            toughness += 1.0F * wear;
        }

        // The multimap keeps every entry under the same attribute. Vanilla entries merged in below
        // therefore sit alongside the computed armor and toughness instead of replacing them.
        com.google.common.collect.ImmutableMultimap.Builder<Attribute, AttributeModifier> builder =
                com.google.common.collect.ImmutableMultimap.builder();
        // Unbeugsam: flat knockback resistance.
        if (traits.contains(com.torrarel.trait.Trait.UNBEUGSAM)) {
            // Each piece adds 0.1, so four Unbeugsam pieces give 0.4 in total, on top of any
            // Standfest amount.
            builder.put(Attributes.f_22278_, new AttributeModifier(KNOCKBACK_MODIFIER_UUIDS.get(slot),
                    "Trait Unbeugsam", 0.1, AttributeModifier.Operation.ADDITION));
        }
        // Modifier (Tempo): movement speed as a multiple of the base value.
        float speed = com.torrarel.modifier.Modifiers.armorSpeedBonus(stack);
        if (speed > 0F) {
            // MULTIPLY_BASE scales the base value: 0.1 on a base speed of 0.1 adds 0.01. Zero or
            // negative bonuses add no modifier.
            builder.put(Attributes.f_22279_, new AttributeModifier(SPEED_MODIFIER_UUIDS.get(slot),
                    "Modifikator Tempo", speed, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        // Modifier (Standfest): flat knockback resistance. The vanilla attribute caps at 1.0.
        float steady = com.torrarel.modifier.Modifiers.armorKnockbackResistance(stack);
        if (steady > 0F) {
            builder.put(Attributes.f_22278_, new AttributeModifier(MOD_KNOCKBACK_UUIDS.get(slot),
                    "Modifikator Standfest", steady, AttributeModifier.Operation.ADDITION));
        }
        // The computed armor and toughness are added on top of the base item's modifiers.
        return builder
                .putAll(super.getAttributeModifiers(slot, stack))
                .put(Attributes.f_22284_, new AttributeModifier(ARMOR_MODIFIER_UUIDS.get(slot),
                        "Armor modifier", defense, AttributeModifier.Operation.ADDITION))
                .put(Attributes.f_22285_, new AttributeModifier(TOUGHNESS_MODIFIER_UUIDS.get(slot),
                        "Armor modifier", toughness, AttributeModifier.Operation.ADDITION))
                .build();
    }

    // ======================================================================
    // TOOLTIP
    // ======================================================================

    @Override
    public net.minecraft.network.chat.Component m_7626_(ItemStack stack) {
        return com.torrarel.leveling.GearLevels.styleName(stack, baseName(stack));
    }

    /**
     * Without a core material the name falls back to a fixed generic label.
     */
    private net.minecraft.network.chat.Component baseName(ItemStack stack) {
        TorrarelMaterial core = getCoreMaterial(stack);
        if (core == null) {
            return net.minecraft.network.chat.Component.m_237113_("Armor Piece");
        }
        return net.minecraft.network.chat.Component.m_237113_(
                core.getDisplayName() + " " + pieceType.getDisplayName());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        TorrarelMaterial core = getCoreMaterial(stack);
        TorrarelMaterial plates = getPlatesMaterial(stack);
        TorrarelMaterial trim = getTrimMaterial(stack);
        // Incomplete pieces add nothing to the tooltip.
        if (core == null || plates == null || trim == null) {
            return;
        }

        int max = stack.m_41776_();
        int remaining = max - stack.m_41773_();
        ChatFormatting durabilityColor;
        if (remaining <= 0) {
            durabilityColor = ChatFormatting.RED;
        } else if (remaining <= max / 4) {
            durabilityColor = ChatFormatting.GOLD;
        } else {
            durabilityColor = ChatFormatting.GREEN;
        }

        tooltip.add(Component.m_237113_("Durability: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(remaining + " / " + max)
                .m_130940_(durabilityColor)));
        if (isBroken(stack)) {
            tooltip.add(Component.m_237113_("Broken - repair it before it can be used again")
                    .m_130940_(ChatFormatting.RED));
        }
        // Defense includes the flat plating modifier.
        tooltip.add(Component.m_237113_("Defense: " + String.format(java.util.Locale.ROOT, "%.1f",
                ArmorAssembly.computeDefense(core, pieceType)
                        + com.torrarel.modifier.Modifiers.armorPlating(stack)))
                .m_130940_(ChatFormatting.GRAY));
        // Locale.ROOT keeps the decimal point a dot. These tooltip values leave out the Zorn wear
        // bonus that getAttributeModifiers adds.
        tooltip.add(Component.m_237113_("Toughness: " + String.format(java.util.Locale.ROOT, "%.1f",
                ArmorAssembly.computeToughness(plates, pieceType)))
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_(
                "Core: " + core.getDisplayName()
                        + "  Plates: " + plates.getDisplayName()
                        + "  Trim: " + trim.getDisplayName())
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
