package com.torrarel.item;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.modifier.Modifier;
import com.torrarel.modifier.Modifiers;
import com.torrarel.registry.ModItems;
import com.torrarel.spell.Spell;
import com.torrarel.spell.Spells;
import com.torrarel.tool.ToolAssembly;
import com.torrarel.tool.ToolType;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;

import org.jetbrains.annotations.Nullable;

/**
 * Assembled-only tool: a single multipart item. The tool kind and the materials live in the item's NBT,
 * set by {@link #assemble}.
 */
public class ToolItem extends Item {

    /**
     * These keys are written by assemble() and read by the getters. Changing one makes existing
     * stacks read as unassembled.
     */
    private static final String TAG_TOOL_TYPE = "ToolType";
    private static final String TAG_HEAD_MATERIAL = "HeadMaterial";
    private static final String TAG_PLATE_MATERIAL = "PlateMaterial";
    private static final String TAG_ROD_MATERIAL = "RodMaterial";
    private static final String TAG_BINDING_MATERIAL = "BindingMaterial";

    // Fixed attribute-modifier UUIDs (stable across restarts and shared per attribute).
    private static final UUID ATTACK_DAMAGE_MODIFIER_UUID = UUID.fromString("8c1f6e2a-3b7d-4e1a-9f2c-6a5d0b7e1c40");
    private static final UUID ATTACK_SPEED_MODIFIER_UUID = UUID.fromString("2d9a4f11-7c3e-4a6b-8d5f-1e0c9b3a7f62");
    /** Geschmiedet's attack-speed bonus (a separate modifier so it can coexist with haste's). */
    private static final UUID STEEL_SPEED_MODIFIER_UUID = UUID.fromString("b3c1a9e4-2f6d-4d8a-9c71-5e0f2a6b8d13");
    /** Eile's attack-speed bonus — a second attack-speed modifier, MULTIPLY_TOTAL so it stacks multiplicatively. */
    private static final UUID HASTE_SPEED_MODIFIER_UUID = UUID.fromString("6e2d8f41-93a7-4c5b-b1e0-7f4a2c9d5e38");
    /** The tool kind's entity-reach bonus (the ForgeMod.ENTITY_REACH modifier). */
    private static final UUID REACH_MODIFIER_UUID = UUID.fromString("5e3b8f21-6a94-4c17-9d02-7f1b3e8a4c55");

    public ToolItem(Properties properties) { super(properties); }

    /** Assembles a tool of the given kind and materials (no plate). */
    public static ItemStack assemble(ToolType type, TorrarelMaterial head,
                                     TorrarelMaterial rod,
                                     @Nullable TorrarelMaterial binding) {
        // A null plate means no PlateMaterial key is written, so getPlateMaterial returns null.
        return assemble(type, head, null, rod, binding);
    }

    /** Assembles a tool of the given kind and materials. {@code plate} and {@code binding} are optional and
     *  only stored when non-null. */
    public static ItemStack assemble(ToolType type, TorrarelMaterial head,
                                     @Nullable TorrarelMaterial plate,
                                     TorrarelMaterial rod,
                                     @Nullable TorrarelMaterial binding) {
        ItemStack stack = new ItemStack(ModItems.TOOL.get());
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(TAG_TOOL_TYPE, type.name());
        tag.m_128359_(TAG_HEAD_MATERIAL, head.name());
        if (plate != null) tag.m_128359_(TAG_PLATE_MATERIAL, plate.name());
        tag.m_128359_(TAG_ROD_MATERIAL, rod.name());
        if (binding != null) {
            tag.m_128359_(TAG_BINDING_MATERIAL, binding.name());
        }
        return stack;
    }

    /** The tool kind this item was assembled as, or null if missing/unknown. */
    @Nullable
    public static ToolType getToolType(ItemStack stack) {
        // Material and kind are stored as enum names and read back with valueOf. A renamed or
        // removed constant makes old stacks read as null instead of throwing.
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG_TOOL_TYPE)) return null;
        try {
            return ToolType.valueOf(tag.m_128461_(TAG_TOOL_TYPE));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Nullable
    public static TorrarelMaterial getHeadMaterial(ItemStack stack) { return readMaterial(stack, TAG_HEAD_MATERIAL); }
    @Nullable
    public static TorrarelMaterial getPlateMaterial(ItemStack stack) { return readMaterial(stack, TAG_PLATE_MATERIAL); }
    @Nullable
    public static TorrarelMaterial getRodMaterial(ItemStack stack) { return readMaterial(stack, TAG_ROD_MATERIAL); }
    @Nullable
    public static TorrarelMaterial getBindingMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_BINDING_MATERIAL);
    }

    @Nullable
    private static TorrarelMaterial readMaterial(ItemStack stack, String tagKey) {
        CompoundTag tag = stack.m_41783_();
        // Missing key, missing tag and unknown name all come back as null. Every caller has to
        // handle null.
        if (tag == null || !tag.m_128441_(tagKey)) return null;
        try {
            return TorrarelMaterial.valueOf(tag.m_128461_(tagKey));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A broken tool takes no further damage. */
    public boolean isDamageable(ItemStack stack) { return stack == null || !isBroken(stack); }

    /** The durability bar shows once the tool is damaged. */
    public boolean m_142522_(ItemStack stack) { return stack.m_41773_() > 0; }

    /** Never repairable by combining with another item. */
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) { return false; }

    /** The displayed name carries the gear level's styling. */
    @Override
    public net.minecraft.network.chat.Component m_7626_(ItemStack stack) {
        return com.torrarel.leveling.GearLevels.styleName(stack, baseName(stack));
    }

    private net.minecraft.network.chat.Component baseName(ItemStack stack) {
        ToolType type = getToolType(stack);
        TorrarelMaterial head = getHeadMaterial(stack);
        if (type == null || head == null) {
            // A stack missing its kind or head gets the plain name.
            return Component.m_237113_("Tool");
        }
        return Component.m_237113_(head.getDisplayName() + " " + type.getDisplayName());
    }

    /** Client-side hold poses for the tool. */
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(com.torrarel.client.TwoHandedPoses.TOOL_EXTENSIONS);
    }

    /** Longsword: letting go of the block ends the knight's-block state (server side). */
    @Override
    public void m_5551_(ItemStack stack, net.minecraft.world.level.Level level,
                               net.minecraft.world.entity.LivingEntity living, int timeLeft) {
        // The knight's-block state ends only on the server. The default release still runs
        // afterwards.
        if (!level.f_46443_ && getToolType(stack) == ToolType.LONGSWORD
                && living instanceof net.minecraft.world.entity.player.Player player) {
            com.torrarel.shield.ShieldCombatHandler.onLongswordReleased(player);
        }
        super.m_5551_(stack, level, living, timeLeft);
    }

    /** Right-click: the kind's special action (dash, hook, throw), or raising a block for the blocking kinds. */
    @Override
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level,
                                                                                net.minecraft.world.entity.player.Player player,
                                                                                net.minecraft.world.InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        ToolType type = getToolType(stack);
        // Speer: right-click dashes.
        if (type == ToolType.SPEER && !isBroken(stack)) {
            return com.torrarel.tool.SpeerDashHandler.tryDash(level, player, stack);
        }
        // Kusarigama: right-click hooks.
        if (type == ToolType.KUSARIGAMA && !isBroken(stack)) {
            return com.torrarel.tool.KusarigamaHookHandler.tryHook(level, player, stack);
        }
        // Dreizack: right-click throws.
        if (type == ToolType.DREIZACK && !isBroken(stack)) {
            return com.torrarel.tool.DreizackThrowHandler.tryThrow(level, player, stack);
        }
        // Tomahawk: right-click throws.
        if (type == ToolType.TOMAHAWK && !isBroken(stack)) {
            return com.torrarel.tool.TomahawkThrowHandler.tryThrow(level, player, stack);
        }
        // Blocking kinds raise a block. A dagger only blocks from the main hand while an intact dagger is
        // held in the off hand.
        boolean oneHandOk = type != ToolType.DAGGER
                || (hand == net.minecraft.world.InteractionHand.MAIN_HAND
                    && getToolType(player.m_21206_()) == ToolType.DAGGER && !isBroken(player.m_21206_()));
        // Starting use is what holds the block raised. The use duration below keeps it up.
        if (type != null && type.canBlock() && !isBroken(stack) && oneHandOk) {
            player.m_6672_(hand);
            return net.minecraft.world.InteractionResultHolder.m_19096_(stack);
        }
        return super.m_7203_(level, player, hand);
    }

    /** Blocking kinds use no vanilla use animation. */
    @Override
    public net.minecraft.world.item.UseAnim m_6164_(ItemStack stack) {
        ToolType type = getToolType(stack);
        if (type != null && type.canBlock()) {
            return net.minecraft.world.item.UseAnim.NONE;
        }
        return super.m_6164_(stack);
    }

    /** Intact blocking kinds can block like a shield. */
    public boolean canPerformAction(ItemStack stack, net.minecraftforge.common.ToolAction toolAction) {
        ToolType type = getToolType(stack);
        if (toolAction == net.minecraftforge.common.ToolActions.SHIELD_BLOCK
                && type != null && type.canBlock() && !isBroken(stack)) {
            return true;
        }
        return super.canPerformAction(stack, toolAction);
    }

    /** Effectively unlimited use duration for the blocking kinds. */
    public int m_8105_(ItemStack stack) {
        ToolType type = getToolType(stack);
        // 72000 ticks is one hour, which in practice means until the button is released.
        return type != null && type.canBlock() ? 72000 : super.m_8105_(stack);
    }

    // Kusarigama: using it on an entity hooks as well.
    public net.minecraft.world.InteractionResult m_6880_(ItemStack stack,
                                                                  net.minecraft.world.entity.player.Player player,
                                                                  net.minecraft.world.entity.LivingEntity target,
                                                                  net.minecraft.world.InteractionHand hand) {
        if (getToolType(stack) == ToolType.KUSARIGAMA && !isBroken(stack)) {
            return com.torrarel.tool.KusarigamaHookHandler
                    .tryHook(player.m_9236_(), player, stack).m_19089_();
        }
        return super.m_6880_(stack, player, target, hand);
    }

    /** Wears the tool, capped at its max damage; the break event fires once, when it becomes broken. */
    public static void damage(ItemStack stack, int amount, LivingEntity entity) {
        // Unbreakable stacks skip the trait adjustment and all wear.
        if (isUnbreakable(stack)) return;
        // Traits may adjust the wear.
        amount = com.torrarel.trait.Traits.adjustWear(stack, amount);
        // Traits can lower the wear to zero or below. That counts as no wear, so a negative amount
        // can never lower the damage.
        if (amount <= 0) return;
        int max = stack.m_41776_();
        // wasIntact is read before the new damage is written, so the break event fires only on the
        // step that reaches max damage. Hitting an already broken tool again never fires it a
        // second time.
        boolean wasIntact = stack.m_41773_() < max;
        // The new damage is capped at max damage, so a tool is never destroyed here. Example: max
        // 250, damage 248, wear 5 gives 250, not 253.
        stack.m_41721_(Math.min(stack.m_41773_() + amount, max));

        // Reaching max damage only marks the tool broken (it is never destroyed).
        if (wasIntact && stack.m_41773_() >= max) {
            entity.m_21166_(entity.m_21206_() == stack ? net.minecraft.world.entity.EquipmentSlot.OFFHAND
                    : net.minecraft.world.entity.EquipmentSlot.MAINHAND);
        }
    }

    /** Damage that would break the tool goes through {@link #damage} so the tool stays at max damage instead of
     *  vanishing. */
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) {
        int max = stack.m_41776_();
        // The check uses the raw amount before traits adjust it. Example: damage 248, max 250 and
        // amount 2 reach 250, so the wear goes through damage() and 0 is returned. The caller then
        // applies nothing and onBroken is never called.
        if (stack.m_41773_() + amount >= max) {
            damage(stack, amount, entity);
            return 0;
        }

        // A hit that stays below max damage is handed back unchanged for the caller to apply.
        return amount;
    }

    /**
     * Enchanting is allowed unless {@link Modifiers#enchantsBlocked()}; enchantment levels are read through
     * {@link Modifiers}.
     */
    public boolean m_8120_(ItemStack stack) { return !Modifiers.enchantsBlocked() && stack.m_41741_() == 1; }
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) { return !Modifiers.enchantsBlocked(); }
    public boolean canApplyAtEnchantingTable(ItemStack stack, net.minecraft.world.item.enchantment.Enchantment ench) {
        return !Modifiers.enchantsBlocked() && Modifiers.toolAcceptsEnchantment(stack, ench);
    }
    /**
     * An enchantability of 14 while enchanting is allowed, and 0 when it is blocked.
     */
    public int getEnchantmentValue(ItemStack stack) { return Modifiers.enchantsBlocked() ? 0 : 14; }
    public int getEnchantmentLevel(ItemStack stack, net.minecraft.world.item.enchantment.Enchantment enchantment) {
        // Levels come from Modifiers rather than the stack's own enchantment list.
        return Modifiers.enchantLevel(stack, enchantment);
    }
    public Map<net.minecraft.world.item.enchantment.Enchantment, Integer> getAllEnchantments(ItemStack stack) {
        return Modifiers.allEnchants(stack);
    }

    public static boolean isBroken(ItemStack stack) {
        return stack.m_41773_() >= stack.m_41776_();
    }

    public static boolean isUnbreakable(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("Unbreakable");
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        TorrarelMaterial head = getHeadMaterial(stack);
        TorrarelMaterial rod = getRodMaterial(stack);
        // Without head or rod the item falls back to the superclass value. Plate and binding may
        // be null here.
        if (head == null || rod == null) return super.getMaxDamage(stack);
        return Modifiers.maxDamage(stack,
                ToolAssembly.computeDurability(head, getPlateMaterial(stack), rod,
                        getBindingMaterial(stack)));
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        // A broken tool mines at the default speed, as if it were no tool.
        if (isBroken(stack)) return super.m_8102_(stack, state);
        ToolType type = getToolType(stack);
        TorrarelMaterial head = getHeadMaterial(stack);
        TagKey<Block> mineable = type == null ? null : type.getMineableTag();
        if (head != null && mineable != null && state.m_204336_(mineable)) {
            return ToolAssembly.computeMiningSpeed(head) * Modifiers.miningSpeedFactor(stack);
        }
        return super.m_8102_(stack, state);
    }

    /** The stack currently driving mining, so {@link #m_8096_} can answer per-block with real context. */
    private static final ThreadLocal<ItemStack> BREAKING_STACK = new ThreadLocal<>();

    /** Sets the stack for the current block break, or clears it with null. */
    public static void setBreakingStack(@Nullable ItemStack stack) {
        if (stack == null) BREAKING_STACK.remove();
        else BREAKING_STACK.set(stack);
    }

    /** Stack-less correct-tool check, answered through the stack set by {@link #setBreakingStack}. */
    public boolean m_8096_(BlockState state) {
        ItemStack stack = BREAKING_STACK.get();
        // Only a stack of this very item counts. With no stack set the answer is always false.
        return stack != null && stack.m_41720_() == this && isCorrectToolForDrops(stack, state);
    }

    /**
     * A broken tool mines nothing; otherwise the block must be in the kind's mineable tag and within the
     * tool's mining level.
     */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        if (isBroken(stack)) return false;
        ToolType type = getToolType(stack);
        TorrarelMaterial head = getHeadMaterial(stack);
        TagKey<Block> mineable = type == null ? null : type.getMineableTag();
        // A block outside the kind's mineable tag is never a correct block, whatever the tier.
        if (head != null && mineable != null && state.m_204336_(mineable)) {
            // Modifier bonuses add to the head's level before the tier checks. Example: tier 2
            // passes the last two checks but is refused by the level-3 and level-4 checks. Tier 0
            // or below may still mine tagged blocks that carry none of the four tier tags.
            int tier = ToolAssembly.computeMiningLevel(head) + Modifiers.miningLevelBonus(stack);
            // Levels 1-4 unlock the stone, iron, diamond and netherite tool tiers.
            if (tier < 4 && state.m_204336_(net.minecraftforge.common.Tags.Blocks.NEEDS_NETHERITE_TOOL)) return false;
            if (tier < 3 && state.m_204336_(net.minecraft.tags.BlockTags.f_144284_)) return false;
            if (tier < 2 && state.m_204336_(net.minecraft.tags.BlockTags.f_144285_)) return false;
            return tier >= 1 || !state.m_204336_(net.minecraft.tags.BlockTags.f_144286_);
        }
        return false;
    }

    // Tillable blocks and what they become.
    private static final Map<net.minecraft.world.level.block.Block, BlockState> TILLABLE = Map.of(
            Blocks.f_50493_, Blocks.f_50093_.m_49966_(),
            Blocks.f_50440_, Blocks.f_50093_.m_49966_(),
            Blocks.f_152481_, Blocks.f_50093_.m_49966_(),
            Blocks.f_50546_, Blocks.f_50493_.m_49966_(),
            net.minecraft.world.level.block.Blocks.f_152549_, Blocks.f_50493_.m_49966_());

    @Override
    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
        ItemStack stack = context.m_43722_();
        ToolType type = getToolType(stack);
        // A stack with no kind also falls through to the default use.
        if ((type != ToolType.MATTOCK && type != ToolType.SCYTHE && type != ToolType.SICHEL) || isBroken(stack)) return super.m_6225_(context);
        net.minecraft.world.level.Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = level.m_8055_(pos);
        net.minecraft.world.entity.player.Player player = context.m_43723_();

        // Harvest + replant a fully-grown crop; the scythe also sweeps the crops around it.
        if (state.m_60734_() instanceof CropBlock crop && crop.m_52307_(state)) {
            // Drops, the replant and the sweep happen only on the server. Both sides play the
            // sound and report the result.
            if (!level.f_46443_) {
                harvestAndReplant(level, pos, state, crop, stack, player);
                if (type == ToolType.SCYTHE) {
                    sweepSurroundingCrops(level, pos, context.m_43719_(), stack, player);
                }
            }
            level.m_5594_(player, pos, net.minecraft.sounds.SoundEvents.f_11838_,
                    net.minecraft.sounds.SoundSource.BLOCKS, 1f, 1f);
            return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
        }

        // The sickle doesn't till ground; mattock and scythe till when the block above is air.
        BlockState tilled = type == ToolType.SICHEL ? null : TILLABLE.get(state.m_60734_());
        if (tilled != null && level.m_8055_(pos.m_7494_()).m_60795_()) {
            level.m_5594_(player, pos, net.minecraft.sounds.SoundEvents.f_11955_,
                    net.minecraft.sounds.SoundSource.BLOCKS, 1f, 1f);
            if (!level.f_46443_) {
                level.m_7731_(pos, tilled, 2);
                // Tilling without a player wears nothing.
                if (player != null) damage(stack, 1, player);
            }
            return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
        }
        return super.m_6225_(context);
    }

    /** Drops a grown crop's loot (minus one seed for the replant), resets it to age 0 and wears the tool.
     *  With Ernte the loot goes into the player's inventory first. */
    private static void harvestAndReplant(Level level, BlockPos pos, BlockState state, CropBlock crop, ItemStack stack,
                                          @Nullable Player player) {
        if (level instanceof ServerLevel server) {
            List<ItemStack> drops = Block.m_49874_(state, server, pos, null, player, stack);
            Item seed = crop.m_5456_();
            // One seed is taken from the first drop stack matching the crop's seed item, so the
            // replant is paid for. If no drop matches, nothing is removed.
            if (seed != Items.f_41852_) {
                for (ItemStack drop : drops) {
                    if (drop.m_150930_(seed)) {
                        drop.m_41774_(1);
                        break;
                    }
                }
            }
            boolean gather = player != null && Modifiers.level(stack, Modifier.ERNTE) > 0;
            for (ItemStack drop : drops) {
                if (drop.m_41619_()) continue;
                // The loot goes into the inventory first. Whatever is left in the stack afterwards
                // drops in the world, so nothing is lost when the inventory is full.
                if (gather) player.m_150109_().m_36054_(drop);
                if (!drop.m_41619_()) Block.m_49840_(level, pos, drop);
            }
        }
        // The crop is reset to age 0 even on a level that isn't a ServerLevel. Only the loot
        // depends on the server check.
        level.m_7731_(pos, crop.m_52289_(0), 2);
        // Each harvested crop costs 1 wear. A full scythe sweep therefore costs up to 9, and with
        // no player none.
        if (player != null) damage(stack, 1, player);
    }

    /** Scythe sweep: harvests the grown crops in the 3x3 plane across the clicked face, stopping once the tool
     *  breaks. */
    private static void sweepSurroundingCrops(Level level, BlockPos centerPos, Direction face, ItemStack stack,
                                              @Nullable Player player) {
        Direction planeA;
        Direction planeB;
        // The sweep plane lies across the clicked face's axis. A top or bottom face sweeps the
        // horizontal ring, while a side face sweeps an upright 3x3.
        switch (face.m_122434_()) {
            case X:
                planeA = Direction.UP;
                planeB = Direction.NORTH;
                break;
            case Z:
                planeA = Direction.UP;
                planeB = Direction.EAST;
                break;
            default:
                planeA = Direction.NORTH;
                planeB = Direction.EAST;
                break;
        }
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                // The centre crop was already harvested by the caller.
                if (a == 0 && b == 0) continue;
                // Breakage is checked before every neighbour, because each harvest wears the tool.
                if (isBroken(stack)) return;
                BlockPos targetPos = centerPos.m_5484_(planeA, a).m_5484_(planeB, b);
                BlockState targetState = level.m_8055_(targetPos);
                if (targetState.m_60734_() instanceof CropBlock targetCrop && targetCrop.m_52307_(targetState)) {
                    harvestAndReplant(level, targetPos, targetState, targetCrop, stack, player);
                }
            }
        }
    }

    /** Stun chance and duration for Kriegshammer/Streitkolben hits, and the stun resistance per Unbeugsam
     *  piece. */
    private static final float STUN_CHANCE = 0.25f;
    private static final int STUN_DURATION_TICKS = 30;
    private static final float STUN_RESIST_PER_PIECE = 0.20f;

    // Spear/lance sweep and pierce: radii, pierce distance and damage fractions of the attacker's attack damage.
    private static final double SWEEP_RADIUS = 1.7;
    private static final float SWEEP_DAMAGE_FRACTION = 0.50f;
    private static final double PIERCE_DISTANCE = 2.0;
    private static final double PIERCE_RADIUS = 1.2;
    private static final float PIERCE_DAMAGE_FRACTION = 0.60f;

    /**
     * On-hit: wear, then the kind's special — stun, poleaxe hook, spear/lance sweep-and-pierce or sickle sweep.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The hit wears the tool by 2 first. If that breaks it, no special effect follows.
        damage(stack, 2, attacker);
        ToolType type = getToolType(stack);
        if (type == null || isBroken(stack)) return true;
        if (type == ToolType.KRIEGSHAMMER || type == ToolType.STREITKOLBEN) {
            applyStun(target, attacker);
        } else if (type == ToolType.LANGAXT) {
            com.torrarel.tool.PoleaxeHookHandler.tryHook(target, attacker);
        } else if (type == ToolType.SPEER || type == ToolType.LANZE) {
            sweepAndPierce(target, attacker);
        } else if (type == ToolType.SICHEL) {
            com.torrarel.tool.SichelSweepHandler.sweep(target, attacker);
        }
        return true;
    }

    /** Stun roll, reduced by each Unbeugsam piece the target wears. */
    private static void applyStun(LivingEntity target, LivingEntity attacker) {
        int tagged = com.torrarel.trait.Traits.defensiveCounts(target)
                .getOrDefault(com.torrarel.trait.Trait.UNBEUGSAM, 0);
        // Each Unbeugsam piece removes 20% of the base chance. Example: 2 pieces give 0.25 * 0.6 =
        // 0.15, and 5 or more pieces give 0.
        float chance = STUN_CHANCE * Math.max(0f, 1f - STUN_RESIST_PER_PIECE * tagged);
        if (attacker.m_217043_().m_188501_() < chance) {
            // 30 ticks is 1.5 seconds. Both effects share that duration, with amplifiers 3 and 1.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, STUN_DURATION_TICKS, 3));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, STUN_DURATION_TICKS, 1));
        }
    }

    /** Intact shield-breaker kinds disable shields. */
    @Override
    public boolean canDisableShield(ItemStack stack, ItemStack shield, LivingEntity victim, LivingEntity attacker) {
        ToolType type = getToolType(stack);
        return type != null && type.isShieldBreaker() && !isBroken(stack);
    }

    /** The shared spear/lance follow-up: sweep a small area around the target, then pierce beyond it.
     *  Both exclude the attacker and the primary target. */
    private static void sweepAndPierce(LivingEntity target, LivingEntity attacker) {
        // The base is the attacker's full attack-damage attribute, which includes this tool's own
        // modifiers. Example: attack 8 gives a sweep of 4 and a pierce of 4.8.
        float baseDamage = (float) attacker.m_21133_(Attributes.f_22281_);
        // Players get a player damage source and other attackers a mob source.
        DamageSource source = attacker instanceof net.minecraft.world.entity.player.Player player
                ? attacker.m_9236_().m_269111_().m_269075_(player)
                : attacker.m_9236_().m_269111_().m_269333_(attacker);

        // 1 - Kehraus: fan a secondary sweep onto nearby enemies (skipping the primary target).
        var swiped = target.m_9236_().m_6443_(LivingEntity.class,
                target.m_20191_().m_82400_(SWEEP_RADIUS),
                other -> other != attacker && other != target && other.m_6084_());
        if (!swiped.isEmpty()) {
            float swipeDamage = baseDamage * SWEEP_DAMAGE_FRACTION;
            for (LivingEntity other : swiped) {
                other.m_6469_(source, swipeDamage);
                // The knockback strength is 0.4, pushed away from the attacker horizontally.
                other.m_147240_(0.4, attacker.m_20185_() - other.m_20185_(), attacker.m_20189_() - other.m_20189_());
            }
            target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    net.minecraft.sounds.SoundEvents.f_12317_,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1f, 1f);
        }

        // 2 - Aufspiessung: thrust a puncture down the attack line. Horizontal + guarded so a target directly
        //     overhead/underfoot (zero horizontal delta) doesn't produce a zero-length push direction.
        var offset = target.m_20182_().m_82546_(attacker.m_20182_());
        var dir = new net.minecraft.world.phys.Vec3(offset.f_82479_, 0, offset.f_82481_);
        // The squared horizontal length is compared, so a horizontal distance under 0.01 counts as
        // overhead or underfoot.
        if (dir.m_82556_() < 1.0E-4) return;   // target directly overhead/underfoot -> no usable line
        dir = dir.m_82541_();
        var center = target.m_20182_().m_82549_(dir.m_82490_(PIERCE_DISTANCE));
        // The pierce box is 2.4 wide and 2 tall. Its centre sits 2 blocks past the target along
        // the horizontal attack line.
        var pierceBox = new net.minecraft.world.phys.AABB(
                center.f_82479_ - PIERCE_RADIUS, target.m_20186_() - 1.0, center.f_82481_ - PIERCE_RADIUS,
                center.f_82479_ + PIERCE_RADIUS, target.m_20186_() + 1.0, center.f_82481_ + PIERCE_RADIUS);
        // Entities already swept are not excluded, so one entity can take both the sweep and the
        // pierce.
        var pierced = target.m_9236_().m_6443_(LivingEntity.class, pierceBox,
                other -> other != attacker && other != target && other.m_6084_());
        float pierceDamage = baseDamage * PIERCE_DAMAGE_FRACTION;
        for (LivingEntity other : pierced) {
            other.m_6469_(source, pierceDamage);
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Every tool stat applies only in the main hand.
        if (slot != EquipmentSlot.MAINHAND) return super.getAttributeModifiers(slot, stack);
        ToolType type = getToolType(stack);
        TorrarelMaterial head = getHeadMaterial(stack);
        // A broken tool gives none of the tool's attack, speed or reach modifiers.
        if (type == null || head == null || isBroken(stack)) return super.getAttributeModifiers(slot, stack);
        // Order matters: kind multiplier first, then the ammo 0.7, then the flat bonus. Example:
        // head 6 and multiplier 1.5 give 9, ammo makes that 6.3, and a +1 bonus makes 7.3. The
        // bonus is never scaled by 0.7.
        float total = ToolAssembly.computeAttack(head) * type.getDamageMultiplier();
        // Ammo kinds deal 70% damage in melee.
        if (type.isAmmo()) total *= 0.7F;
        // Flat attack bonus from modifiers, added after the type multiplier.
        total += Modifiers.attackBonus(stack);
        // Eile and Geschmiedet add their own attack-speed modifiers.
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        float haste = Modifiers.attackSpeedBonus(stack);
        if (haste > 0f) {
            builder.put(Attributes.f_22283_, new AttributeModifier(HASTE_SPEED_MODIFIER_UUID,
                    "Modifikator Eile", haste, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        if (com.torrarel.trait.Traits.has(stack, com.torrarel.trait.Trait.GESCHMIEDET)) {
            // MULTIPLY_TOTAL with 0.1 multiplies the final attack speed by 1.1.
            builder.put(Attributes.f_22283_, new AttributeModifier(STEEL_SPEED_MODIFIER_UUID,
                    "Trait Geschmiedet", 0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        return builder
                .putAll(super.getAttributeModifiers(slot, stack))
                .put(Attributes.f_22281_, new AttributeModifier(
                        ATTACK_DAMAGE_MODIFIER_UUID,
                        "Tool modifier",
                        total - 1.0, // subtract the base attack damage of 1 so the final value equals total
                        AttributeModifier.Operation.ADDITION))
                .put(Attributes.f_22283_, new AttributeModifier(
                        ATTACK_SPEED_MODIFIER_UUID,
                        "Tool modifier",
                        type.getAttackSpeedModifier(),
                        AttributeModifier.Operation.ADDITION))
                .put(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(
                        REACH_MODIFIER_UUID,
                        "Tool modifier",
                        type.getReachBonus(),
                        AttributeModifier.Operation.ADDITION))
                .build();
    }

    @Override
    public boolean m_6813_(ItemStack stack, net.minecraft.world.level.Level level,
                               net.minecraft.world.level.block.state.BlockState state,
                               BlockPos pos, net.minecraft.world.entity.LivingEntity entityLiving) {
        // Server only: one wear per mined block that isn't instantly breakable.
        if (!level.f_46443_ && state.m_60800_(level, pos) != 0f) damage(stack, 1, entityLiving);
        // Area mining or tree felling for the kinds that have it.
        ToolType type = getToolType(stack);
        // Area mining and tree felling run only while the tool is still intact after this block's
        // wear.
        if (!level.f_46443_ && type != null && !isBroken(stack) && entityLiving instanceof net.minecraft.world.entity.player.Player player) {
            if (type.isAreaMiner()) {
                com.torrarel.tool.AreaMiningHandler.breakSurroundingArea(player, stack, level, pos, type);
            } else if (type.isTreeFeller()) {
                com.torrarel.tool.TreeFellingHandler.fellTree(player, stack, level, pos);
            }
        }
        return true;
    }

    /** Durability, ammo, mining and attack stats (spells for the Zauberstab), then the assembled parts. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        TorrarelMaterial head = getHeadMaterial(stack);
        TorrarelMaterial rod = getRodMaterial(stack);
        if (head == null || rod == null) return;
        TorrarelMaterial binding = getBindingMaterial(stack);
        TorrarelMaterial plate = getPlateMaterial(stack);
        int max = stack.m_41776_();
        int remaining = max - stack.m_41773_();
        // Gold shows at a quarter or less of max. Example: max 200 turns gold at 50 remaining and
        // red at 0.
        ChatFormatting durabilityColor = remaining <= 0 ? ChatFormatting.RED
                : remaining <= max / 4 ? ChatFormatting.GOLD : ChatFormatting.GREEN;
        tooltip.add(Component.m_237113_("Durability: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(remaining + " / " + max).m_130940_(durabilityColor)));
        ToolType ammoType = getToolType(stack);
        if (ammoType != null && ammoType.isAmmo()) {
            // Every throw takes 3 durability, so the count rounds down. Example: 10 remaining
            // shows 3 throws.
            int throwsLeft = remaining / 3;
            tooltip.add(Component.m_237113_("Ammo: ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_(throwsLeft + " throws").m_130940_(durabilityColor)));
        }
        if (isBroken(stack)) {
            tooltip.add(Component.m_237113_("Broken - repair it before it can be used again")
                    .m_130940_(ChatFormatting.RED));
        }
        if (getToolType(stack) != null && getToolType(stack).getMineableTag() != null) {
            tooltip.add(Component.m_237113_("Mining level "
                    + (ToolAssembly.computeMiningLevel(head) + Modifiers.miningLevelBonus(stack)) + " ("
                    + head.getDisplayName() + ")").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Mining speed: " + String.format(Locale.ROOT, "%.1f",
                    ToolAssembly.computeMiningSpeed(head) * Modifiers.miningSpeedFactor(stack)))
                    .m_130940_(ChatFormatting.GRAY));
        }
        ToolType tooltipType = getToolType(stack);
        if (tooltipType == ToolType.ZAUBERSTAB) {
            appendSpellText(stack, head, tooltip);
        } else {
            // The tooltip applies the kind multiplier and the flat bonus but not the ammo factor.
            float displayedAttack = ToolAssembly.computeAttack(head)
                    * (tooltipType == null ? 1.0F : tooltipType.getDamageMultiplier())
                    + Modifiers.attackBonus(stack);
            float sharpBonus = Modifiers.attackBonus(stack);
            tooltip.add(Component.m_237113_("Attack damage: "
                    + String.format(Locale.ROOT, "%.1f", displayedAttack) + (sharpBonus > 0.0F
                    ? String.format(Locale.ROOT, " (incl. +%.1f Sharpness)", sharpBonus) : ""))
                    .m_130940_(ChatFormatting.GRAY));
        }
        if (tooltipType != null && tooltipType.isAreaMiner()) {
            tooltip.add(Component.m_237113_("Mines a 3x3 area at once").m_130940_(ChatFormatting.GRAY));
        } else if (tooltipType != null && tooltipType.isTreeFeller()) {
            tooltip.add(Component.m_237113_("Fells a whole tree in one swing").m_130940_(ChatFormatting.GRAY));
        }
        // The binding slot is shown when a binding is set or the kind has a multiplier part.
        boolean hasBindingSlot = binding != null || tooltipType != null
                && (tooltipType.getMultiplierPartType() != null || tooltipType.getFixedMultiplierItem() != null);
        // The label is "?" when the kind has a multiplier part type but neither a binding nor a
        // fixed item.
        String bindingLabel = binding != null ? binding.getDisplayName()
                : tooltipType != null && tooltipType.getFixedMultiplierItem() != null
                ? new ItemStack(tooltipType.getFixedMultiplierItem()).m_41786_().getString() : "?";
        String parts = (tooltipType == ToolType.ZAUBERSTAB ? "Focus: " : "Head: ") + head.getDisplayName()
                + (plate != null ? "  Plate: " + plate.getDisplayName() : "") + "  Handle: " + rod.getDisplayName()
                + (hasBindingSlot ? "  Binding: " + bindingLabel : "");
        tooltip.add(Component.m_237113_(parts).m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** Spell power, the spell list with the selected spell marked, and the casting controls. */
    private static void appendSpellText(ItemStack stack, TorrarelMaterial focus, List<Component> tooltip) {
        TorrarelMaterial binding = getBindingMaterial(stack);
        // The bonus is shown as a whole percent. Example: 0.15 shows as 15%, and at 0 the text is
        // left out.
        int bindingBonus = Math.round(Spells.bindingBonus(binding) * 100.0F);
        tooltip.add(Component.m_237113_("Spell power: " + Math.round(Spells.power(stack) * 100.0F) + "% (Focus "
                + focus.getDisplayName() + (bindingBonus > 0 ? ", Binding +" + bindingBonus + "%" : "") + ")")
                .m_130940_(ChatFormatting.GRAY));
        List<Spell> spells = Spells.list(stack);
        int selected = Spells.selectedIndex(stack);
        tooltip.add(Component.m_237113_("Spells (" + spells.size() + "/" + Spells.slots(stack) + " Slots)")
                .m_130940_(ChatFormatting.DARK_PURPLE));
        if (spells.isEmpty()) {
            tooltip.add(Component.m_237113_("  none yet - place one in the purple slot of the Part Assembler")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        for (int i = 0; i < spells.size(); i++) {
            Spell spell = spells.get(i);
            tooltip.add(Component.m_237113_((i == selected ? " \u25b6 " : "   ") + spell.getDisplayName())
                    .m_130940_(spell.getColor())
                    .m_7220_(Component.m_237113_(String.format(Locale.ROOT, "  %s, %.1f s",
                            Spells.statText(stack, spell), Spells.cooldown(stack, spell) / 20.0F))
                            .m_130940_(ChatFormatting.DARK_GRAY)));
        }
        tooltip.add(Component.m_237113_("Left-click: cast \u00b7 R: choose spell").m_130940_(ChatFormatting.DARK_GRAY));
    }

    // Durability changes alone don't interrupt use, re-equip or block breaking.
    public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) {
        return StackCompare.sameIgnoringDamage(oldStack, newStack);
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !StackCompare.sameIgnoringDamage(oldStack, newStack);
    }

    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        return !StackCompare.sameIgnoringDamage(oldStack, newStack);
    }
}
