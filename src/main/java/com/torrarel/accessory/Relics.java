/*
 * Applies the relic accessory effects on the server through Forge events, plus the relic drop
 * tables. Every 5 ticks a player-tick handler brings stat modifiers in line with the worn relics
 * through toggle, records Star Cloak safe spots in a shared map, and refreshes timed effects. The
 * public airJump and chainPull methods are active effects triggered from outside this class.
 * Attack, hurt and death handlers cancel, scale or react to damage, and the death saves keep their
 * ready time in the player's persisted tag. A drop handler rolls boss artifacts and monster relics
 * with chances read from EmberConfig.
 */
package com.torrarel.accessory;

import com.torrarel.entity.GuardianBossEntity;
import com.torrarel.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Relic effects and the relic drop tables.
 *
 * Each effect checks Accessories.has(). Stat relics use transient attribute
 * modifiers toggled by the 5-tick passive loop; the other relics react to
 * player ticks, damage, death and drop events.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Relics {

    /**
     * Fixed modifier ids that toggle uses to find a modifier again, so each must stay stable and
     * distinct; STONE_SPEED and HASTE_SPEED modify the same attribute and only coexist because
     * their ids differ.
     */
    private static final UUID PACT_DAMAGE = UUID.fromString("6e0b3c5a-1d27-4f8e-a5b4-90c13e7d2f01");
    private static final UUID PACT_HEALTH = UUID.fromString("6e0b3c5a-1d27-4f8e-a5b4-90c13e7d2f02");
    private static final UUID STONE_ARMOR = UUID.fromString("6e0b3c5a-1d27-4f8e-a5b4-90c13e7d2f03");
    private static final UUID STONE_KNOCKBACK = UUID.fromString("6e0b3c5a-1d27-4f8e-a5b4-90c13e7d2f04");
    private static final UUID STONE_SPEED = UUID.fromString("6e0b3c5a-1d27-4f8e-a5b4-90c13e7d2f05");
    private static final UUID HASTE_SPEED = UUID.fromString("6e0b3c5a-1d27-4f8e-a5b4-90c13e7d2f06");
    private static final UUID HASTE_ATTACK = UUID.fromString("6e0b3c5a-1d27-4f8e-a5b4-90c13e7d2f07");

    /**
     * Persistent-data flag set to true once the air jump is used, and cleared again by onRelicTick
     * when the player stands on the ground.
     */
    private static final String TAG_AIR_JUMP = "EmberAirJump";
    /**
     * Holds the game time at which the Phoenix Feather can save again, stored in the persisted
     * sub-tag rather than the top-level data.
     */
    private static final String TAG_PHOENIX = "EmberPhoenixReady";
    /**
     * 12000 ticks at 20 ticks per second is the 10 minutes named in the save message.
     */
    private static final long PHOENIX_COOLDOWN = 12000;

    /**
     * The dimension is stored with the position so that starCloakRescue can refuse a spot recorded
     * in another dimension.
     */
    private record SafeSpot(ResourceKey<Level> dimension, Vec3 pos) {}
    /**
     * Keyed by player UUID and held only in memory; onRelicTick writes entries and starCloakRescue
     * reads them, so a rescue can only happen after at least one safe-spot pass while the cloak is
     * worn.
     */
    private static final java.util.Map<UUID, SafeSpot> SAFE_SPOTS = new java.util.HashMap<>();

    /**
     * Holds only static handlers and helpers, so no instances are made.
     */
    private Relics() {}

    /** The boss artifacts plus the elite relics. */
    public static java.util.List<Item> bossArtifacts() {
        // Copied into an ArrayList because List.of is immutable and the elite relics are appended
        // next; onRelicDrops uses this list to remove artifacts from the random relic pool.
        java.util.List<Item> list = new java.util.ArrayList<>(java.util.List.of(
                ModItems.FORGE_CHAIN.get(), ModItems.EMBER_CORE.get(), ModItems.STAR_CLOAK.get(),
                ModItems.SCULK_HEART.get(), ModItems.PRIMAL_SIGIL.get(), ModItems.GHOST_WING.get()));
        list.addAll(MoreRelics.elite());
        return list;
    }

    /** The artifact a given boss drops, or null if it has none. */
    private static @Nullable Item bossArtifact(LivingEntity boss) {
        // The first matching boss class decides the artifact; a GuardianBossEntity that matches
        // none of these yields null and so drops no artifact of its own.
        if (boss instanceof com.torrarel.entity.UndeadSmithEntity) return ModItems.FORGE_CHAIN.get();
        if (boss instanceof com.torrarel.entity.EmberWardenEntity) return ModItems.EMBER_CORE.get();
        if (boss instanceof com.torrarel.entity.StarKnightEntity) return ModItems.STAR_CLOAK.get();
        if (boss instanceof com.torrarel.entity.PrimalSmithEntity) return ModItems.PRIMAL_SIGIL.get();
        if (boss instanceof com.torrarel.entity.DeepWardenEntity) return ModItems.SCULK_HEART.get();
        if (boss instanceof com.torrarel.entity.DungeonGhostEntity) return ModItems.GHOST_WING.get();
        return null;
    }

    /**
     * Every relic the game knows, used as the starting pool for random boss relics; several
     * entries also appear in bossArtifacts and are stripped out again by removeAll in
     * onRelicDrops.
     */
    public static java.util.List<Item> all() {
        java.util.List<Item> first = java.util.List.of(
                ModItems.WIND_FEATHER.get(), ModItems.PHANTOM_WING.get(), ModItems.TIDE_PEARL.get(),
                ModItems.VAMPIRE_FANG.get(), ModItems.LUCKY_COIN.get(), ModItems.PHOENIX_FEATHER.get(),
                ModItems.WRATH_EYE.get(), ModItems.BLOOD_PACT.get(), ModItems.STONE_HEART.get(),
                ModItems.HASTE_HOURGLASS.get(), ModItems.SCULK_HEART.get(),
                ModItems.FORGE_CHAIN.get(), ModItems.EMBER_CORE.get(),
                ModItems.STAR_CLOAK.get(), ModItems.GHOST_WING.get(),
                ModItems.BACKPACK.get());
        // Mutable copy so the common and elite lists from MoreRelics can be appended.
        java.util.List<Item> list = new java.util.ArrayList<>(first);
        list.addAll(MoreRelics.common());
        list.addAll(MoreRelics.elite());
        return list;
    }

    /** Applies/removes one attribute modifier so it matches the relic either way. */
    private static void toggle(Player player, Attribute attribute, UUID id, boolean wanted,
                               double amount, AttributeModifier.Operation operation) {
        // A null instance means the player has no such attribute, and then nothing is changed.
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        // Checking for an existing modifier with this id makes each call idempotent: equipping
        // adds the modifier once on the next pass, repeated passes add nothing, and unequipping
        // removes it once, so modifiers never stack.
        boolean active = instance.m_22111_(id) != null;
        if (wanted && !active) {
            instance.m_22118_(new AttributeModifier(id, "Torrarel Relikt", amount, operation));
        } else if (!wanted && active) {
            instance.m_22120_(id);
        }
    }

    // ---- passive tick: falling effects + stat relics (every 5 ticks) -----------

    @SubscribeEvent
    public static void onRelicTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, only in the END phase, only on the logical server, and only for
        // ServerPlayer instances.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Phantom Wing: sneaking while falling gives a short slow fall and
        // resets the fall distance.
        if (player.m_6144_() && !player.m_20096_() && !player.m_20069_()
                && !player.m_150110_().f_35935_ && player.m_20184_().f_82480_ < -0.1 && Accessories.has(player, ModItems.PHANTOM_WING.get())) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 8, 0, true, false, false));
            // Clearing the fall distance each tick means the fall so far does not count towards
            // landing damage.
            player.f_19789_ = 0;
        }

        // The stat relic work below runs only on ticks divisible by 5, so equipping or removing a
        // relic takes effect within at most 5 ticks.
        if (player.f_19797_ % 5 != 0) {
            return;
        }

        boolean pact = Accessories.has(player, ModItems.BLOOD_PACT.get());
        // Blood Pact adds 40% of the base value to the first attribute and takes 8 points off the
        // second.
        toggle(player, Attributes.f_22281_, PACT_DAMAGE, pact, 0.40, AttributeModifier.Operation.MULTIPLY_BASE);
        toggle(player, Attributes.f_22276_, PACT_HEALTH, pact, -8.0, AttributeModifier.Operation.ADDITION);
        // Once the health modifier is applied, current health can sit above the new maximum; this
        // clamps it, e.g. 20 health with a maximum lowered to 12 becomes 12.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }

        boolean stone = Accessories.has(player, ModItems.STONE_HEART.get());
        // Both speed modifiers use MULTIPLY_TOTAL, so they multiply together: Stone Heart alone
        // gives 0.7 times speed, and with the hourglass as well it gives 0.7 × 1.25 = 0.875 times.
        toggle(player, Attributes.f_22284_, STONE_ARMOR, stone, 8.0, AttributeModifier.Operation.ADDITION);
        toggle(player, Attributes.f_22278_, STONE_KNOCKBACK, stone, 0.5, AttributeModifier.Operation.ADDITION);
        toggle(player, Attributes.f_22279_, STONE_SPEED, stone, -0.30, AttributeModifier.Operation.MULTIPLY_TOTAL);

        boolean haste = Accessories.has(player, ModItems.HASTE_HOURGLASS.get());
        toggle(player, Attributes.f_22279_, HASTE_SPEED, haste, 0.25, AttributeModifier.Operation.MULTIPLY_TOTAL);
        toggle(player, Attributes.f_22283_, HASTE_ATTACK, haste, 0.15, AttributeModifier.Operation.MULTIPLY_BASE);
        // The exhaustion is added once per 5-tick pass, so 0.02 per pass comes to 0.08 per second,
        // and none is added while that ability flag is set.
        if (haste && !player.m_150110_().f_35937_) {
            // The hourglass costs a little hunger.
            player.m_36399_(0.02f);
        }

        // Ember Core: puts out fire while not in lava.
        if (player.m_6060_() && !player.m_20077_() && Accessories.has(player, ModItems.EMBER_CORE.get())) {
            // Because this runs on the 5-tick pass, a fire can burn for up to 5 ticks before it is
            // put out.
            player.m_20095_();
        }

        // Safe spot used by the Star Cloak rescue.
        if (player.m_20096_() && !player.m_20069_() && !player.m_20077_() && !player.m_5833_()
                && Accessories.has(player, ModItems.STAR_CLOAK.get())) {
            // Overwritten on each qualifying pass, so the stored spot is the latest grounded
            // position that met these conditions, at most 5 ticks old.
            SAFE_SPOTS.put(player.m_20148_(), new SafeSpot(player.m_9236_().m_46472_(), player.m_20182_()));
        }

        // Both effects last 40 ticks and are renewed every 5 ticks, so they hold while in water
        // and run out about 2 seconds after leaving it.
        if (player.m_20069_() && Accessories.has(player, ModItems.TIDE_PEARL.get())) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 40, 0, true, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 40, 0, true, false, false));
        }

        // Wind Feather: standing on the ground re-arms the air jump.
        if (player.m_20096_() && player.getPersistentData().m_128471_(TAG_AIR_JUMP)) {
            player.getPersistentData().m_128379_(TAG_AIR_JUMP, false);
        }
    }

    // ---- active relic effects --------------------------------------------------

    /** Wind Feather: a short second leap in mid-air. */
    public static void airJump(ServerPlayer player) {
        // One air jump per time spent off the ground: it is refused on the ground, in water, in
        // the other listed states, when the flag already shows a used jump, or without the
        // feather.
        if (player.m_20096_() || player.m_20069_() || player.m_21255_()
                || player.m_150110_().f_35935_ || player.m_20159_()
                || player.getPersistentData().m_128471_(TAG_AIR_JUMP)
                || !Accessories.has(player, ModItems.WIND_FEATHER.get())) {
            return;
        }
        // The flag is set before the launch so a second call in the same airtime returns early.
        player.getPersistentData().m_128379_(TAG_AIR_JUMP, true);
        // Horizontal motion is kept and vertical motion is replaced with 0.55, so the jump height
        // does not depend on how fast the player was falling.
        player.m_20334_(player.m_20184_().f_82479_, 0.55, player.m_20184_().f_82481_);
        player.f_19864_ = true;
        // Clears the fall distance built up before the jump so the landing is measured only from
        // the leap.
        player.f_19789_ = 0;
        ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123796_,
                player.m_20185_(), player.m_20186_(), player.m_20189_(), 10, 0.25, 0.05, 0.25, 0.02);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12230_, SoundSource.PLAYERS, 0.6f, 1.5f);
    }

    /** Forge Chain: while sneaking, pulls the looked-at mob towards the player. */
    private static final int CHAIN_COOLDOWN = 100;          // 5 s cooldown
    /**
     * Length in blocks of the look ray used to find a target.
     */
    private static final double CHAIN_RANGE = 16.0;

    /** Star Cloak: on a fatal fall or void drop, jumps back to the last safe ground (1 min cooldown). */
    private static final int CLOAK_COOLDOWN = 1200;

    // ---- Ghost Wing: saves the wearer from death (24000-tick cooldown) ----------
    private static final String TAG_GHOST_WING = "EmberGhostWingReady";
    /**
     * 24000 ticks at 20 ticks per second is the 20 minutes given in the save message.
     */
    private static final long GHOST_WING_COOLDOWN = 24000; // 20 minutes

    /** Forge Chain: while sneaking, drags the looked-at mob to the player. */
    public static void chainPull(ServerPlayer player) {
        Item chain = ModItems.FORGE_CHAIN.get();
        // Needs sneaking, not the excluded state, the chain off cooldown, and the chain worn.
        if (!player.m_6144_() || player.m_5833_()
                || player.m_36335_().m_41519_(chain) || !Accessories.has(player, chain)) {
            return;
        }
        Vec3 eye = player.m_146892_();
        // Endpoint CHAIN_RANGE blocks along the look direction from the eyes.
        Vec3 reach = eye.m_82549_(player.m_20154_().m_82490_(CHAIN_RANGE));
        BlockHitResult block = player.m_9236_().m_45547_(new ClipContext(eye, reach,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // The ray stops at the first block it hits, so mobs behind a wall cannot be chosen; on a
        // miss the full reach is used.
        Vec3 end = block.m_6662_() == HitResult.Type.MISS ? reach : block.m_82450_();
        // Searches entities along the eye-to-end segment inside its bounding box grown by 1; the
        // filter excludes players and entities that fail the other two checks.
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, eye, end,
                new AABB(eye, end).m_82400_(1.0),
                e -> e instanceof LivingEntity && e.m_6084_() && !e.m_5833_() && !(e instanceof Player));
        if (!(hit != null && hit.m_82443_() instanceof LivingEntity target)) {
            return;
        }
        ServerLevel level = (ServerLevel) player.m_9236_();
        // The cooldown starts only once a target is found, so aiming at nothing costs no cooldown;
        // 100 ticks is 5 seconds.
        player.m_36335_().m_41524_(chain, CHAIN_COOLDOWN);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        // particles along the chain
        Vec3 from = eye.m_82520_(0, -0.3, 0);
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        // Roughly three particles per block with a minimum of 6 steps; a 10-block chain gives 30
        // steps and 31 particles, counting both ends.
        int steps = Math.max(6, (int) (from.m_82554_(to) * 3));
        for (int i = 0; i <= steps; i++) {
            // Interpolates from the player's chest height to the target's mid-height at fraction
            // i/steps.
            Vec3 p = from.m_165921_(to, i / (double) steps);
            level.m_8767_(ParticleTypes.f_123797_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11745_, SoundSource.PLAYERS, 1.4f, 0.7f);
        // Guardian bosses and heavy mobs that cannot change dimensions are not pulled.
        if (!(target instanceof GuardianBossEntity)
                && (target.m_6072_() || !(target.m_21233_() >= 150.0f))) {
            Vec3 toPlayer = player.m_20182_().m_82546_(target.m_20182_());
            // Clamping the distance to at least 1 keeps the division below from inflating the
            // speed for a target that is already adjacent.
            double distance = Math.max(1.0, toPlayer.m_82553_());
            // Speed grows with distance and is capped: 0.5 + 0.12 × 10 = 1.7 at 10 blocks, while
            // 16 blocks gives 2.42, which is capped at 2.0.
            double speed = Math.min(2.0, 0.5 + distance * 0.12);
            // Scaling by speed/distance turns the player-ward vector into one of length speed.
            Vec3 motion = toPlayer.m_82490_(speed / distance);
            // Vertical motion gets 0.3 added and is never below 0.35, so the target is lifted off
            // the ground rather than dragged along it.
            target.m_20334_(motion.f_82479_, Math.max(0.35, motion.f_82480_ + 0.3), motion.f_82481_);
            target.f_19864_ = true;
            target.f_19812_ = true;
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_11794_, SoundSource.PLAYERS, 1.2f, 0.8f);
        } else {
            // A refused pull still spends the cooldown; it plays the same sound at a lower pitch
            // and shows a message above the hotbar.
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_11794_, SoundSource.PLAYERS, 1.2f, 0.5f);
            player.m_5661_(Component.m_237113_("Too heavy for the Forge Chain."), true);
        }
    }

    /** Star Cloak: saves a fatal fall or void drop by jumping back to the recorded safe spot. */
    private static boolean starCloakRescue(ServerPlayer player) {
        Item cloak = ModItems.STAR_CLOAK.get();
        SafeSpot spot = SAFE_SPOTS.get(player.m_20148_());
        // Fails without a recorded spot, with a spot in another dimension, while on cooldown, or
        // without the cloak worn; the caller then lets the damage go through.
        if (spot == null || spot.dimension() != player.m_9236_().m_46472_()
                || player.m_36335_().m_41519_(cloak) || !Accessories.has(player, cloak)) {
            return false;
        }
        ServerLevel level = (ServerLevel) player.m_9236_();
        level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                30, 0.3, 0.6, 0.3, 0.08);
        // Motion is zeroed and fall distance cleared after the teleport so the player does not
        // keep falling or take the stored fall damage on arrival.
        player.m_6021_(spot.pos().f_82479_, spot.pos().f_82480_, spot.pos().f_82481_);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        player.f_19789_ = 0;
        // 1200 ticks is the 1 minute given in the message.
        player.m_36335_().m_41524_(cloak, CLOAK_COOLDOWN);
        level.m_8767_(ParticleTypes.f_123810_, spot.pos().f_82479_, spot.pos().f_82480_ + 1, spot.pos().f_82481_,
                40, 0.4, 0.8, 0.4, 0.05);
        level.m_6263_(null, spot.pos().f_82479_, spot.pos().f_82480_, spot.pos().f_82481_,
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.5f);
        player.m_5661_(Component.m_237113_("The Star Cloak has saved you. It needs 1 minute to recover."), false);
        return true;
    }

    /** Ember Core fire immunity and the Star Cloak rescue. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onArtifactAttack(LivingAttackEvent event) {
        // HIGH priority lets a cancellation here come before normal-priority handlers such as
        // onRelicAttack, which are not called for an event that is already cancelled.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        DamageSource source = event.getSource();
        // Ember Core: fire damage other than lava is ignored.
        if (source.m_269533_(DamageTypeTags.f_268745_)
                && !source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268546_)
                && Accessories.has(player, ModItems.EMBER_CORE.get())) {
            event.setCanceled(true);
            return;
        }
        // Counts as a void drop only when the player is more than 16 blocks below the level's
        // minimum height and the source has the same tag that the death handlers exclude.
        boolean intoVoid = player.m_20186_() < player.m_9236_().m_141937_() - 16
                && source.m_269533_(DamageTypeTags.f_268738_);
        // A fall counts as deadly when its raw amount reaches current health, e.g. 20 damage at 20
        // health; no reduction from armour is taken into account here.
        boolean deadlyFall = source.m_269533_(DamageTypeTags.f_268549_) && event.getAmount() >= player.m_21223_();
        // starCloakRescue is only tried for these two cases, and the event is cancelled only if
        // the teleport actually happened.
        if ((intoVoid || deadlyFall) && starCloakRescue(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Handles only Ember Core wearers: it halves lava damage and ignites melee attackers.
     */
    @SubscribeEvent
    public static void onArtifactHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !Accessories.has(player, ModItems.EMBER_CORE.get())) {
            return;
        }
        // Ember Core halves lava damage.
        if (event.getSource().m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268546_)) {
            // e.g. 4 lava damage becomes 2.
            event.setAmount(event.getAmount() * 0.5f);
        }
        // Direct melee attackers are set on fire.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker
                && attacker == event.getSource().m_7640_() && attacker != player) {
            // Requiring the attacker to be both the causing and the direct entity limits this to
            // melee, so a projectile's shooter is not ignited.
            attacker.m_20254_(4);
        }
    }

    // ---- combat relic event hooks ----------------------------------------------

    /** Lucky Coin: 12% chance to dodge an attack from a living attacker. */
    @SubscribeEvent
    public static void onRelicAttack(LivingAttackEvent event) {
        // Skips zero or negative damage, sources with no living attacker, and sources with the
        // excluded tag.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0f
                || !(event.getSource().m_7639_() instanceof LivingEntity)
                || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        // The random roll comes before the relic check, giving a 12% dodge per qualifying attack.
        if (player.m_217043_().m_188501_() < 0.12f && Accessories.has(player, ModItems.LUCKY_COIN.get())) {
            event.setCanceled(true);
            ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123797_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 12, 0.3, 0.5, 0.3, 0.1);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5f, 1.8f);
        }
    }

    /** Wrath Eye: up to +40% outgoing damage at low health. Vampire Fang: 8% lifesteal. */
    @SubscribeEvent
    public static void onRelicHurt(LivingHurtEvent event) {
        // Only direct hits by a player count, with the player as both the causing and the direct
        // entity, so projectiles and self-damage are skipped.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)
                || event.getSource().m_7640_() != player || event.getEntity() == player) {
            return;
        }
        float amount = event.getAmount();
        if (Accessories.has(player, ModItems.WRATH_EYE.get())) {
            // The missing-health fraction is clamped to 0..1; at 5 of 20 health it is 0.75, so
            // damage is multiplied by 1 + 0.40 × 0.75 = 1.30, while at full health the multiplier
            // is 1.0.
            float missing = 1.0f - Math.max(0.0f, Math.min(1.0f, player.m_21223_() / player.m_21233_()));
            amount *= 1.0f + 0.40f * missing;
            event.setAmount(amount);
        }
        if (Accessories.has(player, ModItems.VAMPIRE_FANG.get())) {
            // Lifesteal uses the amount after the Wrath Eye boost: a 10-damage hit heals 0.8.
            player.m_5634_(amount * 0.08f);
        }
    }

    /** Phoenix Feather: cancels a death, then needs 10 minutes to recover. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRelicDeath(LivingDeathEvent event) {
        // This handler and onGhostWingDeath share HIGHEST priority; once either one cancels the
        // death, the other is not called for that event.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        // The persisted sub-tag may come back newly created, which is why it is written back after
        // being changed.
        CompoundTag persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
        long now = player.m_9236_().m_46467_();
        // A missing key reads as 0, so a player who has never been saved is not on cooldown.
        long ready = persisted.m_128454_(TAG_PHOENIX);
        // On cooldown only while the ready time is ahead of now and no more than the cooldown
        // away; e.g. a save at time 1000 sets ready to 13000, and a death at 5000 is 8000 ticks
        // short and so is not saved.
        if (now < ready && ready - now <= PHOENIX_COOLDOWN) {
            return; // still cooling down from a previous save
        }
        // The relic is checked after the cooldown, so the cooldown also applies if the feather is
        // taken off and put back on.
        if (!Accessories.has(player, ModItems.PHOENIX_FEATHER.get())) {
            return;
        }
        persisted.m_128356_(TAG_PHOENIX, now + PHOENIX_COOLDOWN);
        data.m_128365_(Player.PERSISTED_NBT_TAG, persisted); // store the tag in case it was newly created
        event.setCanceled(true);
        // Health is set to 8; the effects below last 200, 400 and 100 ticks, which is 10, 20 and 5
        // seconds.
        player.m_21153_(8.0f);
        player.m_20095_();
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 400, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 1));
        ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123744_,
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 60, 0.4, 0.8, 0.4, 0.08);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 1.2f);
        player.m_5661_(Component.m_237113_("The Phoenix Feather has saved you. It needs 10 minutes to recover."), false);
    }

    /** Ghost Wing: while worn and off cooldown, the next death is cancelled. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onGhostWingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        CompoundTag persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
        long now = player.m_9236_().m_46467_();
        long ready = persisted.m_128454_(TAG_GHOST_WING);
        // Same cooldown rule as onRelicDrops' sibling onRelicDeath, with a 24000-tick window.
        if (now < ready && ready - now <= GHOST_WING_COOLDOWN) {
            return; // still cooling down from a previous save
        }
        if (!Accessories.has(player, ModItems.GHOST_WING.get())) {
            return;
        }
        persisted.m_128356_(TAG_GHOST_WING, now + GHOST_WING_COOLDOWN);
        data.m_128365_(Player.PERSISTED_NBT_TAG, persisted); // store the tag in case it was newly created
        event.setCanceled(true);
        // Health is set to 6 before the relocation attempt.
        player.m_21153_(6.0f);
        player.m_20095_();
        // Brief invulnerability and strong resistance right after the save.
        player.f_19802_ = 60;
        // Amplifier 4 for 60 ticks, covering the same 3 seconds as the invulnerability field set
        // above.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 4, true, false, false));
        ServerLevel level = (ServerLevel) player.m_9236_();
        level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                40, 0.4, 0.8, 0.4, 0.05);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12230_, SoundSource.PLAYERS, 1.0f, 0.6f);
        // The wing carries the wearer to a nearby patch of open ground. If none
        // is found the wearer stays where they are.
        Vec3 spot = ghostWingSpot(player);
        if (spot != null) {
            // As in the Star Cloak rescue, motion and fall distance are reset after the teleport.
            player.m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
            player.m_20256_(Vec3.f_82478_);
            player.f_19864_ = true;
            player.f_19789_ = 0;
            level.m_8767_(ParticleTypes.f_123746_, spot.f_82479_, spot.f_82480_ + 1, spot.f_82481_,
                    30, 0.4, 0.8, 0.4, 0.03);
            level.m_6263_(null, spot.f_82479_, spot.f_82480_, spot.f_82481_,
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.4f);
        }
        player.m_5661_(Component.m_237113_("The Ghost Wing has saved you. It needs 20 minutes to recover."), false);
    }

    /** A random open-air landing spot 12-18 blocks out, or null if none is found. */
    private static @Nullable Vec3 ghostWingSpot(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // 48 random tries, each at a random angle and a distance from 12 up to 18 blocks from the
        // player.
        for (int attempt = 0; attempt < 48; attempt++) {
            double angle = player.m_217043_().m_188500_() * Math.PI * 2;
            double distance = 12 + player.m_217043_().m_188500_() * 6;
            int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
            int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
            // Scans from 6 blocks above the player's block height down to 6 below, so the highest
            // fitting position in that column is taken.
            for (int dy = 6; dy >= -6; dy--) {
                at.m_122178_(x, player.m_146904_() + dy, z);
                // The feet and head cells must both be free, and the block below must have a
                // sturdy top face and must not be the one excluded block type.
                if (ghostWingFree(level, at) && ghostWingFree(level, at.m_7494_())
                        && level.m_8055_(at.m_7495_()).m_60783_(level, at.m_7495_(), Direction.UP)
                        && !level.m_8055_(at.m_7495_()).m_60713_(net.minecraft.world.level.block.Blocks.f_50450_)) {
                    // Centred in the block column at the foot height that was found.
                    return new Vec3(x + 0.5, at.m_123342_(), z + 0.5);
                }
            }
        }
        return null;
    }

    /**
     * Free means an empty collision shape, no fluid, not in the excluded block tag, and not the
     * primal portal block.
     */
    private static boolean ghostWingFree(ServerLevel level, BlockPos pos) {
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
        return state.m_60812_(level, pos).m_83281_() && state.m_60819_().m_76178_()
                && !state.m_204336_(net.minecraft.tags.BlockTags.f_13076_)
                && !state.m_60713_(com.torrarel.registry.ModBlocks.PRIMAL_PORTAL.get());
    }

    /** Sculk Heart: heals 1 heart per hostile kill. */
    @SubscribeEvent
    public static void onRelicKill(LivingDeathEvent event) {
        // Uses the causing entity, so kills by a player's projectile also heal; the dead entity
        // must be an Enemy and not the player.
        LivingEntity dead = event.getEntity();
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || dead == player
                || !(dead instanceof net.minecraft.world.entity.monster.Enemy)
                || !Accessories.has(player, ModItems.SCULK_HEART.get())) {
            return;
        }
        // Heals 2 health points, which is 1 heart.
        player.m_5634_(2.0f);
        ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_235898_,
                dead.m_20185_(), dead.m_20186_() + dead.m_20206_() * 0.5, dead.m_20189_(), 8, 0.3, 0.4, 0.3, 0.02);
    }

    // ---- monster relic drop table ----------------------------------------------

    private static java.util.Map<net.minecraft.world.entity.EntityType<?>, Item> monsterRelics;

    /**
     * Built on the first call and reused after that; entity types not in the map look up to null
     * and drop no relic.
     */
    private static java.util.Map<net.minecraft.world.entity.EntityType<?>, Item> monsterRelics() {
        if (monsterRelics == null) {
            java.util.Map<net.minecraft.world.entity.EntityType<?>, Item> map = new java.util.HashMap<>();
            map.put(com.torrarel.registry.ModEntities.STAR_SHARD.get(), ModItems.WIND_FEATHER.get());
            map.put(com.torrarel.registry.ModEntities.VOID_WALKER.get(), ModItems.PHANTOM_WING.get());
            map.put(com.torrarel.registry.ModEntities.ORE_MIMIC.get(), ModItems.LUCKY_COIN.get());
            map.put(com.torrarel.registry.ModEntities.MAGMA_HURLER.get(), ModItems.PHOENIX_FEATHER.get());
            map.put(com.torrarel.registry.ModEntities.SLAG_CRAWLER.get(), ModItems.WRATH_EYE.get());
            map.put(com.torrarel.registry.ModEntities.RED_KNIGHT.get(), ModItems.BLOOD_PACT.get());
            map.put(com.torrarel.registry.ModEntities.RUST_KNIGHT.get(), ModItems.STONE_HEART.get());
            monsterRelics = map;
        }
        return monsterRelics;
    }

    /**
     * Skips client-side deaths and any death whose causing entity is not a player.
     */
    @SubscribeEvent
    public static void onRelicDrops(LivingDropsEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.m_9236_().m_5776_() || !(event.getSource().m_7639_() instanceof net.minecraft.world.entity.player.Player)) {
            return;
        }
        Item relic = null;
        if (dead instanceof GuardianBossEntity) {
            // The boss's own artifact rolls separately from the random relic roll.
            Item own = bossArtifact(dead);
            // This roll is independent of the random-relic roll below, so a boss can drop its
            // artifact, a relic, both or neither.
            if (own != null && dead.m_217043_().m_188501_() < com.torrarel.EmberConfig.bossArtifactChance()) {
                ItemEntity drop = new ItemEntity(dead.m_9236_(), dead.m_20185_(), dead.m_20186_() + 0.5, dead.m_20189_(), new ItemStack(own));
                drop.m_32060_();
                event.getDrops().add(drop);
            }
            // Deep Warden and Dungeon Ghost drop only their artifact; other bosses
            // may also drop a random relic that is not a boss artifact.
            if (!(dead instanceof com.torrarel.entity.DeepWardenEntity)
                    && !(dead instanceof com.torrarel.entity.DungeonGhostEntity)
                    && dead.m_217043_().m_188501_() < com.torrarel.EmberConfig.bossRelicChance()) {
                // The pool is every relic minus the boss artifacts and elite relics, drawn
                // uniformly by index.
                java.util.List<Item> pool = new java.util.ArrayList<>(all());
                pool.removeAll(bossArtifacts());
                relic = pool.get(dead.m_217043_().m_188503_(pool.size()));
            }
        } else {
            if (dead.m_217043_().m_188501_() < com.torrarel.EmberConfig.monsterRelicChance()) {
                // The chance is rolled before the lookup, so a successful roll on an unlisted mob
                // still yields no drop.
                relic = monsterRelics().get(dead.m_6095_());
            }
        }
        // relic stays null when no roll succeeded or the lookup found nothing, and then no extra
        // drop is added.
        if (relic != null) {
            ItemEntity drop = new ItemEntity(dead.m_9236_(), dead.m_20185_(), dead.m_20186_() + 0.5, dead.m_20189_(), new ItemStack(relic));
            drop.m_32060_();
            event.getDrops().add(drop);
        }
    }
}
