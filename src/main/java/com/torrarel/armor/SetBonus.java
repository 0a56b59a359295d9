/*
 * Grants a bonus whenever a living entity wears four unbroken armor pieces that share one core
 * material, and holds a display name and description for each bonus. Every handler asks active()
 * for the worn set, so the decision about which bonus applies is made in one place. The player
 * tick handler re-applies attribute modifiers under fixed UUIDs every ten ticks and refreshes
 * timed effects. The Forge event handlers cancel or rescale attacks, damage, deaths, experience,
 * pearl teleports, game events and mob targeting. The only per-player state kept here is the Last
 * Ember cooldown tick, stored in the player's persisted NBT.
 */
package com.torrarel.armor;

import com.torrarel.EmberConfig;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.material.TorrarelMaterial;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.FrostWalkerEnchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.EnderManAngerEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Set bonuses: when all four armor slots hold unbroken pieces with the same core
 * material, the wearer gains an extra effect. Name and description of each bonus
 * live in one map here.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SetBonus {

    /**
     * Maps each material to a two-element array: index 0 is the bonus name and index 1 is its
     * description. A material with no entry has no bonus text, and name() and text() return null
     * for it.
     */
    private static final Map<TorrarelMaterial, String[]> INFO = new EnumMap<>(TorrarelMaterial.class);

    /**
     * Called only from the static initializer. A second call for the same material replaces the
     * earlier entry.
     */
    private static void put(TorrarelMaterial m, String name, String text) {
        INFO.put(m, new String[]{name, text});
    }

    static {
        put(TorrarelMaterial.WOOD, "Ranger", "Worn pieces repair themselves twice as fast");
        put(TorrarelMaterial.FLINT, "Sharp-Edged", "+10% melee damage");
        put(TorrarelMaterial.BONE, "Bone Plating", "-20% damage from projectiles");
        put(TorrarelMaterial.STONE, "Steadfast", "+40% knockback resistance");
        put(TorrarelMaterial.COPPER, "Charged", "10% chance: your melee hits call down lightning (+4 damage)");
        put(TorrarelMaterial.IRON, "Great Magnet", "Pulls in items from 8 blocks away");
        put(TorrarelMaterial.DIAMOND, "Flawless", "+4 armor toughness");
        put(TorrarelMaterial.OBSIDIAN, "Bulwark", "No damage from explosions");
        put(TorrarelMaterial.NETHERITE, "Immovable", "No more knockback");
        put(TorrarelMaterial.EMERALD, "Vitality", "+2 hearts");
        put(TorrarelMaterial.STEEL, "Smithcraft", "+3 armor");
        put(TorrarelMaterial.ROSE_GOLD, "Lucky Devil", "+50% experience from experience orbs");
        put(TorrarelMaterial.SILVER, "Halo", "Undead that hit you burn for 4 s and are weakened");
        put(TorrarelMaterial.EMBER_STEEL, "Fireproof", "Immune to fire and lava");
        put(TorrarelMaterial.STAR_METAL, "Star Dance", "10% chance to dodge an attack entirely");
        put(TorrarelMaterial.ELECTRUM, "Grounding", "Immune to lightning, -30% magic damage");
        put(TorrarelMaterial.TRI_STEEL, "Trinity", "+2 armor, +10% melee damage, +10% movement speed");
        put(TorrarelMaterial.PRIMAL_STEEL,
                "Last Ember", "Absorbs a fatal hit (3 hearts remain), once every 5 minutes");
        put(TorrarelMaterial.CACTUS, "Spiked Coat", "Melee attackers take 2 extra damage");
        put(TorrarelMaterial.SLIME, "Rubber Ball", "No fall damage");
        put(TorrarelMaterial.NETHERRACK, "Child of the Nether", "Fire Resistance in the Nether");
        put(TorrarelMaterial.END_STONE, "Pearl Catcher", "Ender Pearls deal no damage");
        put(TorrarelMaterial.PRISMARINE, "Child of the Sea", "In water: breathing and fast swimming");
        put(TorrarelMaterial.ICE, "Frost Walker", "You walk on water, it freezes beneath you");
        put(TorrarelMaterial.ECHO, "Silent", "Sculk and the Warden cannot hear you");
        put(TorrarelMaterial.CRIMSON, "Hoglin Friend", "Hoglins do not attack you");
        put(TorrarelMaterial.WARPED, "Averted Gaze", "Endermen do not get angry when you look at them");
        put(TorrarelMaterial.BLAZE_STEEL, "Ash Mantle", "Burning attackers deal 20% less damage");
        put(TorrarelMaterial.BRASS, "Clockwork", "+15% attack speed");
        put(TorrarelMaterial.RESONANCE_STEEL,
                "Echolocation", "Monsters within 16 blocks glow through walls; immune to Darkness and Blindness");
    }

    private SetBonus() {
    }

    /** Display name of a material's set bonus, or null if it has none. */
    @Nullable
    public static String name(TorrarelMaterial material) {
        // The map lookup returns null for a material that was never registered, and this is passed
        // on as null rather than as an empty name.
        String[] info = INFO.get(material);
        return info == null ? null : info[0];
    }

    /** The material's set-bonus description, or null if it has none. */
    @Nullable
    public static String text(TorrarelMaterial material) {
        String[] info = INFO.get(material);
        return info == null ? null : info[1];
    }

    // ---------------------------------------------------------------------------
    // Active-set detection
    // ---------------------------------------------------------------------------

    private static final UUID SET_ARMOR = UUID.fromString("2b7d9a10-5c3e-4f61-8a2d-b1e4c7f09a01");
    /**
     * Each bonus attribute uses its own fixed UUID, so attribute() can find and replace exactly
     * the modifier it added earlier. Steel and Tri-Steel share the armor UUID and differ only in
     * its value.
     */
    private static final UUID SET_TOUGHNESS = UUID.fromString("2b7d9a10-5c3e-4f61-8a2d-b1e4c7f09a02");
    private static final UUID SET_KNOCKBACK = UUID.fromString("2b7d9a10-5c3e-4f61-8a2d-b1e4c7f09a03");
    private static final UUID SET_HEALTH = UUID.fromString("2b7d9a10-5c3e-4f61-8a2d-b1e4c7f09a04");
    private static final UUID SET_DAMAGE = UUID.fromString("2b7d9a10-5c3e-4f61-8a2d-b1e4c7f09a05");
    private static final UUID SET_SPEED = UUID.fromString("2b7d9a10-5c3e-4f61-8a2d-b1e4c7f09a06");
    private static final UUID SET_ATTACK_SPEED = UUID.fromString("2b7d9a10-5c3e-4f61-8a2d-b1e4c7f09a07");

    /**
     * Key inside the player's persisted NBT. It holds the game tick at which Last Ember may fire
     * again.
     */
    private static final String TAG_LAST_EMBER = "EmberSetLastEmber";

    /**
     * The four slots that active() checks. The Wood repair loop walks the same array.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * The active armor set: all four armor slots full of unbroken pieces of one and the
     * same material, null otherwise.
     */
    @Nullable
    public static TorrarelMaterial active(@Nullable LivingEntity entity) {
        // A null entity has no set. This lets the event hooks pass possibly-null players and
        // targets straight through has().
        if (entity == null) return null;
        TorrarelMaterial set = null;
        // Any single failing slot ends the search with null. For example, three Iron pieces plus
        // one Copper piece return null at the Copper slot, whichever order the slots come in.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = entity.m_6844_(slot);
            // Empty slots, non-piece items and broken pieces all disqualify the set, so a broken
            // piece switches the bonus off until it is repaired.
            if (!(stack.m_41720_() instanceof ArmorPieceItem) || ArmorPieceItem.isBroken(stack)) return null;
            TorrarelMaterial core = ArmorPieceItem.getCoreMaterial(stack);
            // The first slot fixes the candidate material, and each later slot must match it
            // exactly.
            if (core == null || (set != null && set != core)) return null;
            set = core;
        }
        return set;
    }

    /**
     * True only when the full set is exactly this material. A null or mixed set never matches,
     * because active() returns null for it.
     */
    private static boolean has(@Nullable LivingEntity entity, TorrarelMaterial material) {
        return active(entity) == material;
    }

    /**
     * Sets (value != 0) or clears (value == 0) one attribute modifier. An existing
     * modifier with a different value is removed and replaced.
     */
    private static void attribute(Player player, Attribute attribute, UUID id, double value,
                                  AttributeModifier.Operation operation) {
        // The player may have no instance of this attribute; in that case nothing is changed.
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier old = instance.m_22111_(id);
        // There are three cases. If the value is 0 and a modifier exists, it is removed. If the
        // value changed, the old modifier is removed and re-added below. If the value is the same,
        // the modifier is left as it is. For example, switching from Steel (3) to Tri-Steel (2)
        // removes the +3 armor modifier and adds a +2 one.
        if (old != null && (value == 0.0 || old.m_22218_() != value)) {
            instance.m_22120_(id);
            old = null;
        }
        // The old modifier is removed before the new one is added, so a modifier is never added
        // while one with the same UUID is still present.
        if (old == null && value != 0.0) {
            instance.m_22118_(new AttributeModifier(id, "Torrarel Set-Bonus", value, operation));
        }
    }

    // ---------------------------------------------------------------------------
    // Conditional effects (evaluated every half second)
    // ---------------------------------------------------------------------------

    @SubscribeEvent
    public static void onSetTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at the end phase and only on the server, so client copies of the
        // player never get modifiers or effects.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Ice set: freeze water beneath the player every other tick.
        if (player.f_19797_ % 2 == 0 && player.m_20096_() && has(player, TorrarelMaterial.ICE)) {
            FrostWalkerEnchantment.m_45018_(
                    player, player.m_9236_(), player.m_20183_(), 1);
        }

        // From this line on, the work runs only on ticks divisible by 10, which is every half
        // second at 20 ticks per second. Every later modulo check must therefore use a multiple of
        // 10 to ever be true.
        if (player.f_19797_ % 10 != 0) return;
        // The attribute calls below run even when set is null. A value of 0 then clears any bonus
        // modifier left from a set that is no longer worn.
        TorrarelMaterial set = active(player);

        // Attribute bonuses, re-evaluated every half second and cleared as soon as
        // the set is no longer worn.
        attribute(player, Attributes.f_22284_, SET_ARMOR,
                set == TorrarelMaterial.STEEL ? 3 : set == TorrarelMaterial.TRI_STEEL ? 2 : 0,
                AttributeModifier.Operation.ADDITION);
        attribute(player, Attributes.f_22285_, SET_TOUGHNESS, set == TorrarelMaterial.DIAMOND ? 4 : 0,
                AttributeModifier.Operation.ADDITION);
        // Knockback resistance is added directly: Netherite adds 1 and Stone adds 0.4.
        attribute(player, Attributes.f_22278_, SET_KNOCKBACK,
                set == TorrarelMaterial.NETHERITE ? 1 : set == TorrarelMaterial.STONE ? 0.4 : 0,
                AttributeModifier.Operation.ADDITION);
        attribute(player, Attributes.f_22276_, SET_HEALTH, set == TorrarelMaterial.EMERALD ? 4 : 0,
                AttributeModifier.Operation.ADDITION);
        // MULTIPLY_BASE scales the base attack damage by 10% for Flint and Tri-Steel. A base of
        // 1.0 becomes 1.1 before other modifiers are added.
        attribute(player, Attributes.f_22281_, SET_DAMAGE,
                set == TorrarelMaterial.FLINT || set == TorrarelMaterial.TRI_STEEL ? 0.1 : 0,
                AttributeModifier.Operation.MULTIPLY_BASE);
        // MULTIPLY_TOTAL multiplies the final value. With this operation, Tri-Steel speed and
        // Brass attack speed grow in proportion to everything else that affects them.
        attribute(player, Attributes.f_22279_, SET_SPEED, set == TorrarelMaterial.TRI_STEEL ? 0.1 : 0,
                AttributeModifier.Operation.MULTIPLY_TOTAL);
        attribute(player, Attributes.f_22283_, SET_ATTACK_SPEED, set == TorrarelMaterial.BRASS ? 0.15 : 0,
                AttributeModifier.Operation.MULTIPLY_TOTAL);

        // Keep health within a maximum that may just have been lowered.
        if (player.m_21223_() > player.m_21233_()) {
            // Removing the Emerald health modifier can lower the maximum below the current health.
            // For example, a maximum of 24 drops to 20 while health is still 24, so health is
            // clamped to 20.
            player.m_21153_(player.m_21233_());
        }

        // All remaining bonuses need a set, so the switch never sees null.
        if (set == null) return;

        switch (set) {
            case WOOD -> { // Ranger: every 10 seconds each worn piece repairs one point
                // 200 is a multiple of the 10-tick gate, so this runs every 10 seconds. Each piece
                // with a positive damage value loses one point, and undamaged pieces are skipped
                // so the value never goes below zero.
                if (player.f_19797_ % 200 == 0) {
                    for (EquipmentSlot slot : ARMOR_SLOTS) {
                        ItemStack stack = player.m_6844_(slot);
                        if (stack.m_41773_() > 0) {
                            stack.m_41721_(stack.m_41773_() - 1);
                        }
                    }
                }
            }
            case IRON -> { // Great Magnet: gentle pull towards the player
                // The pull target is half a block above the player's position. Items are collected
                // from the player's bounding box grown by 8 blocks on each side.
                Vec3 pull = player.m_20182_().m_82520_(0.0, 0.5, 0.0);
                for (ItemEntity item : player.m_9236_()
                        .m_45976_(ItemEntity.class,
                                player.m_20191_().m_82400_(8.0))) {
                    Vec3 toward = pull.m_82546_(item.m_20182_());
                    // A squared distance of 0.25 means a distance of 0.5 blocks, so items already
                    // that close are left alone. Only live items that also pass the item's own
                    // boolean check are moved.
                    if (!item.m_32063_() && item.m_6084_() && toward.m_82556_() > 0.25) {
                        // Each pass halves the item's current velocity and adds 0.35 along the
                        // unit vector toward the target. For example, a velocity of (0.2,0,0) with
                        // the target in the negative x direction becomes (0.1-0.35,0,0) =
                        // (-0.25,0,0).
                        item.m_20256_(item.m_20184_().m_82490_(0.5)
                                .m_82549_(toward.m_82541_().m_82490_(0.35)));
                    }
                }
            }
            case NETHERRACK -> { // Child of the Nether: constant Fire Resistance in the Nether
                if (player.m_9236_().m_46472_() == Level.f_46429_) {
                    // The effect lasts 60 ticks but is reapplied every 10, so it never runs out
                    // while the player stays in that dimension. The flags mark it as ambient with
                    // no particles or icon.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 60, 0, true, false, false));
                }
            }
            case PRISMARINE -> { // Child of the Sea: breathing and fast swimming while in water
                // Both effects are refreshed every half second only while the in-water check
                // holds. After leaving the water they run out within 60 ticks.
                if (player.m_20069_()) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 60, 0, true, false, false));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 60, 0, true, false, false));
                }
            }
            case RESONANCE_STEEL -> { // Echolocation: nearby monsters glow, Darkness and Blindness are removed
                // The two effects are removed every half second, so any new application lasts at
                // most 10 ticks.
                player.m_21195_(MobEffects.f_216964_);
                player.m_21195_(MobEffects.f_19610_);
                // Refresh the glow once per second; it lasts two seconds.
                if (player.f_19797_ % 20 == 0) {
                    // The glow lasts 40 ticks and is refreshed every 20, so marked mobs stay lit
                    // without gaps. Only living mobs that implement Enemy within 16 blocks are
                    // affected.
                    for (Mob mob : player.m_9236_().m_6443_(
                            Mob.class,
                            player.m_20191_().m_82400_(16.0),
                            m -> m.m_6084_() && m instanceof Enemy)) {
                        mob.m_7292_(new MobEffectInstance(
                                MobEffects.f_19619_, 40, 0, true, false, false));
                    }
                }
            }
            default -> { }
        }
    }

    // ---------------------------------------------------------------------------
    // Damage effects
    // ---------------------------------------------------------------------------

    @SubscribeEvent
    public static void onSetAttack(LivingAttackEvent event) {
        // Runs before damage is applied. Canceling here stops the whole attack, so the hurt and
        // death handlers never see it. The set is a single material, so at most one branch below
        // can match.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        TorrarelMaterial set = active(player);
        if (set == null) return;

        DamageSource source = event.getSource();

        if (set == TorrarelMaterial.EMBER_STEEL
                && source.m_269533_(DamageTypeTags.f_268745_)) {
            event.setCanceled(true);
            // Besides canceling the attack, the Ember Steel branch calls this player method once,
            // so the Fireproof wearer is not only spared the hit.
            player.m_20095_();
        } else if (set == TorrarelMaterial.ELECTRUM
                && source.m_269533_(DamageTypeTags.f_268725_)) {
            // Electrum cancels sources with the same tag that the Copper lightning check in
            // onSetHurt excludes.
            event.setCanceled(true);
        } else if (set == TorrarelMaterial.OBSIDIAN
                && source.m_269533_(DamageTypeTags.f_268415_)) {
            event.setCanceled(true);
        } else if (set == TorrarelMaterial.SLIME
                && source.m_269533_(DamageTypeTags.f_268549_)) {
            event.setCanceled(true);
        } else if (set == TorrarelMaterial.STAR_METAL
                && source.m_7639_() instanceof LivingEntity
                && event.getAmount() > 0.0F
                // Damage that bypasses invulnerability cannot be dodged.
                && !source.m_269533_(DamageTypeTags.f_268738_)
                && player.m_217043_().m_188501_() < 0.10F) {
            // The dodge rolls a random float below 0.10, which is a 10% chance. Zero-damage hits
            // and attacks without a living causing entity never roll at all.
            event.setCanceled(true);
            player.m_284548_().m_8767_(ParticleTypes.f_123760_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 20, 0.3, 0.5, 0.3, 0.3);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 0.5F, 1.6F);
        }
    }

    /**
     * Adjusts damage that has already passed onSetAttack. The attacker-side Copper bonus is
     * handled first. After that, the method continues only when the hurt entity is a server
     * player, and then the wearer-side bonuses are applied.
     */
    @SubscribeEvent
    public static void onSetHurt(LivingHurtEvent event) {
        LivingEntity hurt = event.getEntity();
        if (hurt.m_9236_().m_5776_()) return;

        DamageSource source = event.getSource();
        // Generic kills are never modified by set bonuses.
        if (source.m_276093_(DamageTypes.f_268440_)) return;
        // The causing entity is kept only if it is alive, and it is null otherwise. Every later
        // attacker check depends on it.
        LivingEntity attacker = source.m_7639_() instanceof LivingEntity a ? a : null;
        // Only a direct melee hit by a living attacker counts.
        boolean hitByMelee = attacker != null && source.m_7640_() == attacker && attacker != hurt;

        // Copper set: the attacker's melee hits can call down lightning
        if (hitByMelee && attacker instanceof ServerPlayer attackerPlayer
                && !source.m_269533_(DamageTypeTags.f_268725_)
                && attackerPlayer.m_217043_().m_188501_() < 0.10F
                && has(attackerPlayer, TorrarelMaterial.COPPER)) {
            // The bolt is placed at the hurt entity's position and flagged before being added to
            // the world. If creation fails, the extra damage below is still added.
            LightningBolt bolt = (LightningBolt) EntityType.f_20465_.m_20615_(hurt.m_9236_());
            if (bolt != null) {
                bolt.m_6027_(hurt.m_20185_(), hurt.m_20186_(), hurt.m_20189_());
                bolt.m_20874_(true);
                hurt.m_9236_().m_7967_(bolt);
            }
            // Adds a flat 4 to this hit. For example, a 6-damage hit becomes 10, and later
            // multipliers then scale the larger amount.
            event.setAmount(event.getAmount() + 4.0F);
        }

        // This return must come after the Copper block, because the targets of Copper hits need
        // not be players.
        if (!(hurt instanceof ServerPlayer player)) return;
        TorrarelMaterial set = active(player);
        if (set == null) return;

        switch (set) {
            case BONE -> {
                if (source.m_269533_(DamageTypeTags.f_268524_)) {
                    // A 10-damage hit becomes 8. Only sources with this tag are reduced.
                    event.setAmount(event.getAmount() * 0.8F);
                }
            }
            case BLAZE_STEEL -> { // Ash Mantle: burning attackers deal 20% less damage
                // The attacker != hurt test excludes self-inflicted damage, even when the wearer
                // is burning.
                if (attacker != null && attacker != hurt && attacker.m_6060_()) {
                    event.setAmount(event.getAmount() * 0.8F);
                }
            }
            case ELECTRUM -> {
                if (source.m_276093_(DamageTypes.f_268515_)
                        || source.m_276093_(DamageTypes.f_268530_)
                        || source.m_269533_(DamageTypeTags.f_268731_)) {
                    // Two specific damage types and one tag trigger the reduction, so 10 damage
                    // becomes 7.
                    event.setAmount(event.getAmount() * 0.7F);
                }
            }
            case SILVER -> {
                // hitByMelee already guarantees that attacker is not null here. Only attackers
                // whose mob type matches the checked constant are affected.
                if (hitByMelee && attacker.m_6336_() == MobType.f_21641_) {
                    // Sets the attacker alight with an argument of 4 and adds an 80-tick effect,
                    // which is 4 seconds at 20 ticks per second.
                    attacker.m_20254_(4);
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0));
                }
            }
            case CACTUS -> {
                if (hitByMelee) {
                    // Deals a fixed 2 damage to the attacker, using a source built from the
                    // wearer. The wearer's own hit is not reduced.
                    attacker.m_6469_(player.m_269291_().m_269374_(player), 2.0F);
                }
            }
            default -> { }
        }
    }

    // ---------------------------------------------------------------------------
    // Other hooks
    // ---------------------------------------------------------------------------

    /**
     * Primal Steel "Last Ember": cancels a fatal hit, leaving the player at 3 hearts
     * with brief Resistance; limited by a configurable cooldown.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSetDeath(LivingDeathEvent event) {
        // HIGH priority makes this run before normal-priority death listeners, so they do not act
        // on a death that gets canceled here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Deaths from sources with this tag are never absorbed, which matches the same exclusion
        // in the Star Metal dodge.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        if (!has(player, TorrarelMaterial.PRIMAL_STEEL)) return;

        CompoundTag persisted = player.getPersistentData().m_128469_(
                Player.PERSISTED_NBT_TAG);
        long time = player.m_9236_().m_46467_();
        // Reads the stored ready tick. When that tick is not above the current time, the bonus is
        // available.
        long ready = persisted.m_128454_(TAG_LAST_EMBER);
        // Still cooling down only while the stored ready-tick lies at most one
        // cooldown ahead; a ready-tick farther ahead counts as stale.
        long cooldownTicks = EmberConfig.primalSetCooldownTicks();
        // With a cooldown of 6000 and time 1000, a ready tick of 5000 gives a gap of 4000, which
        // is no more than 6000, so the method returns. A ready tick of 9000 gives 8000, which is
        // over the cooldown, so it counts as stale and the bonus fires.
        if (time < ready && ready - time <= cooldownTicks) return;

        persisted.m_128356_(TAG_LAST_EMBER, time + cooldownTicks);
        // Writing the compound back makes sure the new ready tick is stored, even if the lookup
        // produced a compound that was not yet attached to the player data.
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);

        // Canceling the death event keeps the player alive. Health is then set directly to 6,
        // whatever amount the fatal hit dealt.
        event.setCanceled(true);
        player.m_21153_(6.0F); // 3 hearts
        player.m_20095_();
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 2));

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123756_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 30, 0.4, 0.6, 0.4, 0.0);
        }
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.8F, 0.6F);
        // Sent to the player with false as the second argument, so it goes to chat and not the
        // action bar.
        player.m_5661_(Component.m_237113_(
                "Last Ember: the Primal Steel armor absorbed the hit (ready again in 5 minutes)"), false);
    }

    @SubscribeEvent
    public static void onSetXp(PlayerXpEvent.PickupXp event) {
        // Only the server changes the orb, so experience is counted once.
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (has(event.getEntity(), TorrarelMaterial.ROSE_GOLD)) {
            // The orb value is scaled by 1.5 and rounded up. An orb worth 3 gives ceil(4.5) = 5,
            // and one worth 1 gives 2.
            event.getOrb().f_20770_ = (int) Math.ceil(event.getOrb().f_20770_ * 1.5);
        }
    }

    @SubscribeEvent
    public static void onSetPearl(EntityTeleportEvent.EnderPearl event) {
        // The teleport still happens, and only the damage it deals is set to zero.
        if (has(event.getPlayer(), TorrarelMaterial.END_STONE)) {
            event.setAttackDamage(0.0F);
        }
    }

    /** Silent: sculk sensors and the Warden cannot hear the wearer. */
    @SubscribeEvent
    public static void onSetVibration(VanillaGameEvent event) {
        // Every vanilla game event caused by a wearer is canceled, not only sounds. Each event
        // costs one four-slot active() scan.
        if (event.getCause() instanceof Player player && has(player, TorrarelMaterial.ECHO)) {
            event.setCanceled(true);
        }
    }

    /** Hoglin Friend: Hoglins no longer target the wearer. */
    @SubscribeEvent
    public static void onSetTarget(LivingChangeTargetEvent event) {
        // Only a Hoglin switching its target to the wearer is canceled, so other mobs can still
        // target the player.
        if (event.getEntity() instanceof Hoglin && event.getNewTarget() instanceof Player player
                && has(player, TorrarelMaterial.CRIMSON)) {
            event.setCanceled(true);
        }
    }

    /** Averted Gaze: Endermen do not become provoked. */
    @SubscribeEvent
    public static void onSetEnderman(EnderManAngerEvent event) {
        // Canceling the anger event stops the Enderman from being provoked by this player.
        if (has(event.getPlayer(), TorrarelMaterial.WARPED)) {
            event.setCanceled(true);
        }
    }
}
