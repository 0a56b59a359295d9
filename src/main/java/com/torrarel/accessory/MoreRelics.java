/*
 * Applies the effects of a set of worn relics through static Forge event handlers, most of which
 * first check the relevant player with Accessories.has before acting. A per-player tick drives the
 * passive relics and is throttled by the player's tick counter. The hurt, shield, fall,
 * arrow-join, XP-pickup and block-break events each adjust or react to a single outcome. State
 * lives in three places: static maps keyed by player UUID for Root Amulet stillness, a shared list
 * of Ember Claw patches that the server tick applies and expires, and per-player persistent NBT
 * for the Shadow Cloak cooldown and the Hunter Quiver shot counter. common() and elite() expose
 * the relic items in two tiers.
 */
package com.torrarel.accessory;

import com.torrarel.entity.TorrarelArrowEntity;
import com.torrarel.entity.GuardianBossEntity;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Behaviour for additional relics. */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MoreRelics {
    /**
     * Holds only static handlers and state, so it is never instantiated.
     */
    private MoreRelics() {}

    // =========================================================================
    //  Relic lists
    // =========================================================================

    public static List<Item> common() {
        // Resolves each ModItems entry on every call and returns the fourteen common-tier relics
        // as an immutable List.of list.
        return List.of(
                ModItems.SPLINTER_SHIELD.get(),
                ModItems.EXECUTIONER_COIN.get(),
                ModItems.STORM_GLASS.get(),
                ModItems.THORN_CROWN.get(),
                ModItems.HUNTER_QUIVER.get(),
                ModItems.FOCUS_LENS.get(),
                ModItems.ECHO_STONE.get(),
                ModItems.ROOT_AMULET.get(),
                ModItems.SHADOW_CLOAK.get(),
                ModItems.GRAVITY_STONE.get(),
                ModItems.MINER_LANTERN.get(),
                ModItems.MAGNET_CORE.get(),
                ModItems.SMITH_PENDANT.get(),
                ModItems.LUCKY_DIE.get());
    }

    /**
     * Elite tier with three relics, built the same way as common().
     */
    public static List<Item> elite() {
        return List.of(
                ModItems.BULWARK_SHARD.get(),
                ModItems.EMBER_CLAW.get(),
                ModItems.STAR_THREAD.get());
    }

    /**
     * A fixed UUID lets the Storm Glass modifier be found and removed by id on later ticks, so it
     * is added at most once instead of stacking.
     */
    private static final UUID STORM_SPEED = UUID.fromString("7a4d2e91-3c58-4b06-9f17-a2c05d8e6b11");

    /** Root Amulet: players standing still heal. */
    private static final Map<UUID, Vec3> ROOT_POS = new HashMap<>();
    /**
     * Root Amulet stillness counter in the same units as the player tick counter, advanced by 5
     * per check; both maps are cleared when the relic is not worn and on logout.
     */
    private static final Map<UUID, Integer> ROOT_TICKS = new HashMap<>();
    /**
     * Minimum stillness before healing can start; with checks every 5 ticks and a 40-step heal
     * cadence, the first heal lands at 120 (120 ≥ 100 and 120 % 40 == 0), then 160, 200 and so on.
     */
    private static final int ROOT_STILL_TICKS = 100;

    /**
     * Runs once per player tick, at END on the logical server only. Magnet Core runs on even
     * counter values, the remaining relics on every fifth value, and Star Thread on every
     * sixtieth.
     */
    @SubscribeEvent
    public static void onMoreRelicTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;
        if (!(event.player instanceof ServerPlayer p)) return;
        ServerLevel level = p.m_284548_();

        // Magnet Core uses this even-tick gate, which sits before the every-fifth-tick return
        // below, so it is not affected by that return.
        boolean twoSlow = p.f_19797_ % 2 == 0;

        // Magnet Core — gently attract loose items and orbs.
        if (twoSlow && !p.m_6144_() && !p.m_5833_()
                && Accessories.has(p, ModItems.MAGNET_CORE.get())) {
            // Items and orbs are pulled toward a point 0.6 above the player; only entities that
            // pass the filter are pulled.
            Vec3 c = p.m_20182_().m_82520_(0, 0.6, 0);
            AABB box = p.m_20191_().m_82400_(6.0);
            for (ItemEntity item : level.m_6443_(ItemEntity.class, box,
                    it -> it.m_6084_() && !it.m_32063_())) {
                pull(item, c);
            }
            for (ExperienceOrb orb : level.m_6443_(ExperienceOrb.class, box, Entity::m_6084_)) {
                pull(orb, c);
            }
        }

        // Everything below runs only when the tick counter is a multiple of 5. The Root Amulet
        // step of 5 and the Star Thread modulus of 60 both rely on this gate; a Star Thread period
        // that is not a multiple of 5 would fire only at the least common multiple.
        if (p.f_19797_ % 5 != 0) return;

        // Storm Glass — speed in storms; Miner Lantern — night vision underground.
        boolean storm = stormy(p) && Accessories.has(p, ModItems.STORM_GLASS.get());
        AttributeInstance speed = p.m_21051_(Attributes.f_22279_);
        // The modifier is touched only when the storm state and the modifier's presence disagree.
        // Removing it first keeps a single instance even if one was left over.
        if (speed != null && storm != (speed.m_22111_(STORM_SPEED) != null)) {
            speed.m_22120_(STORM_SPEED);
            if (storm) {
                speed.m_22118_(new AttributeModifier(STORM_SPEED, "Torrarel Sturmglas",
                        0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
        if (p.m_20186_() < 40 && !level.m_45527_(p.m_20183_())
                && Accessories.has(p, ModItems.MINER_LANTERN.get())) {
            MobEffectInstance nightVision = p.m_21124_(MobEffects.f_19611_);
            // The lantern effect is reissued at 400 whenever it is absent or reports less than
            // 240, so repeated checks every 5 ticks keep it running without a gap.
            if (nightVision == null || nightVision.m_19557_() < 240) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400, 0, true, false, false));
            }
        }

        // Root Amulet tracking.
        UUID id = p.m_20148_();
        if (Accessories.has(p, ModItems.ROOT_AMULET.get())) {
            Vec3 last = ROOT_POS.get(id);
            // Any movement beyond the 0.01 threshold, or a missing entry, records the new position
            // and restarts the count at 0.
            if (last == null || last.m_82557_(p.m_20182_()) > 0.01) {
                ROOT_POS.put(id, p.m_20182_());
                ROOT_TICKS.put(id, 0);
            } else {
                int t = ROOT_TICKS.getOrDefault(id, 0) + 5;
                ROOT_TICKS.put(id, t);
                // Healing needs all three conditions: at least 100 counted ticks, alignment to the
                // 40-step cadence, and health below maximum. A player at full health keeps
                // counting but is not healed.
                if (t >= ROOT_STILL_TICKS && t % 40 == 0 && p.m_21223_() < p.m_21233_()) {
                    p.m_5634_(1.0F);
                    level.m_8767_(ParticleTypes.f_123748_, p.m_20185_(), p.m_20186_() + 0.3, p.m_20189_(),
                            4, 0.3, 0.1, 0.3, 0.0);
                }
            }
        } else {
            // Dropping the entries when the amulet is unequipped means re-equipping starts the
            // stillness count from scratch.
            ROOT_POS.remove(id);
            ROOT_TICKS.remove(id);
        }

        // Star Thread — regenerate nearby allies over time.
        if (p.f_19797_ % 60 == 0 && Accessories.has(p, ModItems.STAR_THREAD.get())) {
            // The ally filter excludes the wearer and requires a living, damaged target. The
            // target must be another Player or an OwnableEntity whose owner UUID matches the
            // wearer.
            for (LivingEntity ally : level.m_6443_(LivingEntity.class, p.m_20191_().m_82400_(8.0),
                    a -> a != p && a.m_6084_() && a.m_21223_() < a.m_21233_()
                            && (a instanceof Player || (a instanceof OwnableEntity o && p.m_20148_().equals(o.m_21805_()))))) {
                ally.m_5634_(1.0F);
                level.m_8767_(ParticleTypes.f_123810_, ally.m_20185_(), ally.m_20186_() + ally.m_20206_() * 0.6,
                        ally.m_20189_(), 2, 0.2, 0.2, 0.2, 0.0);
            }
        }
    }

    /**
     * Moves e along d scaled by 0.35 / len; for example, len 3.5 gives a factor of 0.1. Entities
     * closer than 0.6 are left alone, which stops jitter at the centre and rules out dividing by a
     * near-zero length. The flag set afterwards marks the motion change for e.
     */
    private static void pull(Entity e, Vec3 c) {
        Vec3 d = c.m_82546_(e.m_20182_());
        double len = d.m_82553_();
        if (len < 0.6) return;
        e.m_20256_(d.m_82490_(0.35 / len));
        e.f_19812_ = true;
    }

    /**
     * A player counts as in a storm in either of two cases: the first level check holds together
     * with the check at the player's position, or the block above the player passes the second
     * check. Storm Glass uses this for both speed and damage.
     */
    private static boolean stormy(Player p) {
        Level level = p.m_9236_();
        return (level.m_46470_() && level.m_45527_(p.m_20183_()))
                || level.m_46758_(p.m_20183_().m_7494_());
    }

    /**
     * Clears Root Amulet tracking so entries do not remain for players who have left.
     */
    @SubscribeEvent
    public static void onMoreRelicLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        ROOT_POS.remove(event.getEntity().m_20148_());
        ROOT_TICKS.remove(event.getEntity().m_20148_());
    }

    // =========================================================================
    //  Damage-outcome relics
    // =========================================================================

    @SubscribeEvent
    public static void onMoreRelicHurt(LivingHurtEvent event) {
        // Resolves every damage bonus and reduction in one pass. The attacker multipliers apply
        // first, then the victim's, and the event amount is written back only if it changed.
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;
        DamageSource src = event.getSource();
        float amount = event.getAmount();

        // Self-inflicted damage is excluded. "melee" means the direct source entity is the
        // attacker itself, so a projectile hit does not count.
        if (src.m_7639_() instanceof ServerPlayer attacker && victim != attacker) {
            boolean melee = src.m_7640_() == attacker;

            if (stormy(attacker) && Accessories.has(attacker, ModItems.STORM_GLASS.get())) {
                // The multipliers compound: 10 damage under Storm Glass becomes 12, and
                // Executioner's Coin then raises it to 24 (or 15 against the guardian boss).
                amount *= 1.2F;
            }
            // Executioner's Coin — hits on badly wounded targets are worth double (less against the guardian boss).
            if (victim.m_21223_() <= victim.m_21233_() * 0.2F
                    && Accessories.has(attacker, ModItems.EXECUTIONER_COIN.get())) {
                amount *= victim instanceof GuardianBossEntity ? 1.25F : 2.0F;
            }
            // Thorn Crown — a burning attacker's melee hits set the victim alight.
            if (melee && attacker.m_6060_() && Accessories.has(attacker, ModItems.THORN_CROWN.get())) {
                victim.m_20254_(4);
            }
            // Ember Claw — melee sears a short-lived burning patch.
            if (melee && Accessories.has(attacker, ModItems.EMBER_CLAW.get())) {
                emberPatch(attacker, victim);
            }
        }

        // When a player wears relics on both sides, these reductions apply after the attacker's
        // bonuses; for example, 24 fire damage with Thorn Crown becomes 12.
        if (victim instanceof ServerPlayer p) {
            // Thorn Crown — halves fire damage.
            if (src.m_269533_(DamageTypeTags.f_268745_) && Accessories.has(p, ModItems.THORN_CROWN.get())) {
                amount *= 0.5F;
            }
            // Bulwark Shard — frontal hits deal slightly less.
            Vec3 from = src.m_7270_();
            // Requires a source position, and damage whose type carries the excluded tag is
            // skipped.
            if (from != null && !src.m_269533_(DamageTypeTags.f_268490_)
                    && Accessories.has(p, ModItems.BULWARK_SHARD.get())) {
                Vec3 look = Vec3.m_82498_(0, p.m_146908_());
                Vec3 to = from.m_82546_(p.m_20182_());
                Vec3 flat = new Vec3(to.f_82479_, 0, to.f_82481_);
                // Only the horizontal offset to the source is used. The length guard skips sources
                // almost straight above or below, which have no usable direction, and a product
                // above 0.3 counts as frontal and cuts the damage to 85%.
                if (flat.m_82556_() > 1.0e-4 && flat.m_82541_().m_82526_(look) > 0.3) {
                    amount *= 0.85F;
                }
            }
            // Shadow Cloak — break aggro on a cooldown.
            if (src.m_7639_() instanceof LivingEntity && Accessories.has(p, ModItems.SHADOW_CLOAK.get())) {
                // Reached only when the damage comes from a living entity, and shadowCloak
                // enforces its own cooldown.
                shadowCloak(p);
            }
        }

        if (amount != event.getAmount()) event.setAmount(amount);
    }

    /**
     * Key in the player's persistent data that stores the game time until which the cloak stays on
     * cooldown.
     */
    private static final String TAG_CLOAK = "EmberShadowCloakUntil";
    private static final long CLOAK_COOLDOWN = 600L;

    /**
     * Returns early while the stored time is still ahead. Otherwise it moves the stored time 600
     * past now before applying any effect, so a second hit in the same tick cannot trigger the
     * cloak again.
     */
    private static void shadowCloak(ServerPlayer p) {
        long now = p.m_9236_().m_46467_();
        CompoundTag data = p.getPersistentData();
        if (now < data.m_128454_(TAG_CLOAK)) return;
        data.m_128356_(TAG_CLOAK, now + CLOAK_COOLDOWN);

        p.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 40, 0, true, false, true));
        for (Mob m : p.m_284548_().m_6443_(Mob.class, p.m_20191_().m_82400_(16.0),
                m -> m.m_5448_() == p)) {
            // Within the 16-block box, only mobs currently targeting this player lose their
            // target, and the guardian boss keeps its target.
            if (!(m instanceof GuardianBossEntity)) m.m_6710_(null);
        }
        p.m_284548_().m_8767_(ParticleTypes.f_123755_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),
                20, 0.3, 0.6, 0.3, 0.02);
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_12052_,
                SoundSource.PLAYERS, 0.8F, 1.2F);
    }

    // =========================================================================
    //  Splinter Shield
    // =========================================================================

    @SubscribeEvent
    public static void onMoreRelicShield(ShieldBlockEvent event) {
        // Reflects 30% of the blocked damage to a living direct attacker other than the blocker;
        // blocking 10 deals 3 back. A zero or negative blocked amount reflects nothing.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!(event.getDamageSource().m_7640_() instanceof LivingEntity attacker) || attacker == p) return;
        if (event.getBlockedDamage() <= 0 || !Accessories.has(p, ModItems.SPLINTER_SHIELD.get())) return;

        attacker.m_6469_(p.m_269291_().m_269374_(p), event.getBlockedDamage() * 0.3F);
        p.m_284548_().m_8767_(ParticleTypes.f_123797_, attacker.m_20185_(), attacker.m_20186_() + attacker.m_20206_() * 0.6,
                attacker.m_20189_(), 8, 0.2, 0.3, 0.2, 0.1);
    }

    // =========================================================================
    //  Gravity Stone
    // =========================================================================

    @SubscribeEvent
    public static void onMoreRelicFall(LivingFallEvent event) {
        // With the Gravity Stone worn, every fall is made harmless, and falls of 6 or more also
        // slam nearby enemies.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!Accessories.has(p, ModItems.GRAVITY_STONE.get())) return;
        float dist = event.getDistance();
        // The multiplier is zeroed before the distance check, so short falls are negated too.
        event.setDamageMultiplier(0.0F);
        if (dist < 6.0F) return;

        ServerLevel level = p.m_284548_();
        // Slam damage is 0.6 per block of fall, capped at 12: a 10-block fall deals 6, while both
        // 20 and 30 blocks deal 12.
        float damage = Math.min(12.0F, dist * 0.6F);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, p.m_20191_().m_82377_(4.0, 1.5, 4.0),
                e -> e != p && e.m_6084_() && e instanceof Enemy)) {
            // Only an entity whose damage call returns true gets the upward push, and its flag is
            // set for the velocity change.
            if (e.m_6469_(level.m_269111_().m_269075_(p), damage)) {
                e.m_20256_(e.m_20184_().m_82520_(0, 0.5, 0));
                e.f_19864_ = true;
            }
        }
        level.m_8767_(ParticleTypes.f_123813_, p.m_20185_(), p.m_20186_() + 0.2, p.m_20189_(), 3, 1.2, 0.1, 1.2, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, p.m_20185_(), p.m_20186_() + 0.1, p.m_20189_(), 30, 1.8, 0.05, 1.8, 0.05);
        level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 0.7F, 0.8F);
    }

    // =========================================================================
    //  Ember Claw burning patches
    // =========================================================================

    private record Patch(ResourceKey<Level> level, Vec3 pos, long until, UUID owner) {}
    /**
     * Shared by every level and player, added to only from the hurt handler and drained by the
     * server tick; capped at 64 entries.
     */
    private static final List<Patch> PATCHES = new ArrayList<>();

    /**
     * A full list silently drops new patches. Each patch expires 40 game ticks after the hit and
     * is placed at the target's position in the target's level.
     */
    private static void emberPatch(ServerPlayer owner, LivingEntity target) {
        if (PATCHES.size() >= 64) return;
        PATCHES.add(new Patch(target.m_9236_().m_46472_(), target.m_20182_(),
                target.m_9236_().m_46467_() + 40L, owner.m_20148_()));
    }

    @SubscribeEvent
    public static void onMoreRelicServerTick(TickEvent.ServerTickEvent event) {
        // Walks the patches once per server tick. The iterator's own remove is used so expired
        // patches can be dropped during the walk.
        if (event.phase != TickEvent.Phase.END || PATCHES.isEmpty()) return;
        Iterator<Patch> it = PATCHES.iterator();
        while (it.hasNext()) {
            Patch patch = it.next();
            ServerLevel level = event.getServer().m_129880_(patch.level());
            // A patch is discarded when its level can no longer be resolved or when that level's
            // time has reached the expiry.
            if (level == null || level.m_46467_() >= patch.until()) {
                it.remove();
                continue;
            }
            long t = level.m_46467_();
            // Both cadences use the patch level's own time, so a 40-tick patch shows particles
            // about every 4 ticks and pulses damage about 4 times, every 10 ticks.
            if (t % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123744_, patch.pos().f_82479_, patch.pos().f_82480_ + 0.15, patch.pos().f_82481_,
                        4, 0.6, 0.05, 0.6, 0.01);
            }
            if (t % 10 == 0) {
                // The box reaches 1.5 sideways and 1.0 vertically around the patch point. Players
                // and entities owned by the patch's owner are never hurt, and everything else
                // living takes 1 damage and 2 seconds of fire.
                for (LivingEntity e : level.m_6443_(LivingEntity.class,
                        new AABB(patch.pos(), patch.pos()).m_82377_(1.5, 1.0, 1.5),
                        e -> e.m_6084_() && !(e instanceof Player)
                                && !(e instanceof OwnableEntity o && patch.owner().equals(o.m_21805_())))) {
                    e.m_6469_(level.m_269111_().m_269549_(), 1.0F);
                    e.m_20254_(2);
                }
            }
        }
    }

    // =========================================================================
    //  Hunter Quiver & Smith's Pendant
    // =========================================================================

    private static final String TAG_QUIVER = "EmberQuiverShots";

    /**
     * Counts only arrows created this session and still at tick 0, so arrows reloaded with a chunk
     * or already in flight are ignored.
     */
    @SubscribeEvent
    public static void onMoreRelicArrow(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || event.loadedFromDisk()) return;
        if (!(event.getEntity() instanceof AbstractArrow arrow) || arrow.f_19797_ > 0) return;
        // Only freshly shot arrows that could be picked up count.
        if (arrow.f_36705_ != AbstractArrow.Pickup.ALLOWED) return;
        // The owner must be a server player wearing the Hunter Quiver.
        if (!(arrow.m_19749_() instanceof ServerPlayer p)) return;
        if (!Accessories.has(p, ModItems.HUNTER_QUIVER.get())) return;

        // Every fifth shot hits harder and its ammo is refunded.
        CompoundTag data = p.getPersistentData();
        // The counter cycles through 1–4 in persistent data. The fifth shot resets it to 0 and is
        // boosted instead of stored.
        int shots = data.m_128451_(TAG_QUIVER) + 1;
        if (shots < 5) {
            data.m_128405_(TAG_QUIVER, shots);
            return;
        }
        data.m_128405_(TAG_QUIVER, 0);
        // The fifth arrow gets 1.5 times its base damage. Pickup is restricted so the arrow itself
        // cannot be recovered, which keeps the refund below from doubling the ammo.
        arrow.m_36781_(arrow.m_36789_() * 1.5);
        arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;

        MinecraftServer server = p.m_20194_();
        if (server != null) {
            // The refund is queued as a task one server tick ahead and skipped if the player is no
            // longer alive or passes the other check. Mod arrows refund their own stack, plain
            // Arrow entities refund one vanilla item, and other arrow types get nothing.
            server.m_6937_(new TickTask(server.m_129921_() + 1, () -> {
                if (!p.m_6084_() || p.m_9232_()) return;
                if (arrow instanceof TorrarelArrowEntity ember) {
                    TorrarelArrowItem.refundAmmo(p, ember.getArrowStack());
                } else if (arrow instanceof Arrow) {
                    p.m_150109_().m_36054_(new ItemStack(Items.f_42412_));
                }
            }));
        }
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_11686_,
                SoundSource.PLAYERS, 0.4F, 1.6F);
    }

    @SubscribeEvent
    public static void onMoreRelicXp(PlayerXpEvent.PickupXp event) {
        // Each XP orb picked up with the pendant worn repairs the main-hand item by twice the
        // orb's value.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!Accessories.has(p, ModItems.SMITH_PENDANT.get())) return;
        ItemStack held = p.m_21205_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        // Only damaged items from the torrarel namespace are repaired.
        if (held.m_41619_() || held.m_41773_() <= 0 || id == null || !"torrarel".equals(id.m_135827_())) return;
        // Clamped at 0 so the repair never makes damage negative: an orb value of 3 on damage 10
        // leaves 4, and on damage 5 leaves 0.
        held.m_41721_(Math.max(0, held.m_41773_() - event.getOrb().m_20801_() * 2));
    }

    // =========================================================================
    //  Lucky Die
    // =========================================================================

    @SubscribeEvent
    public static void onMoreRelicBreak(BlockEvent.BreakEvent event) {
        // Gives a roll for one extra set of ore drops when a player who is not flagged by the
        // abilities check breaks an ore with a suitable tool.
        if (!(event.getPlayer() instanceof ServerPlayer p)) return;
        if (p.m_150110_().f_35937_ || !(event.getLevel() instanceof ServerLevel level)) return;
        BlockState state = event.getState();
        ItemStack tool = p.m_21205_();
        // The block must carry the Forge ores tag and pass the player's check for this state.
        if (!state.m_204336_(Tags.Blocks.ORES) || !p.m_36298_(state)) return;
        // Never duplicate a silk-touch block.
        if (tool.getEnchantmentLevel(Enchantments.f_44985_) > 0) return;
        // The 10% roll happens before the relic check, so it runs for every qualifying ore break,
        // whether or not the relic is worn.
        if (p.m_217043_().m_188501_() >= 0.10F) return;
        if (!Accessories.has(p, ModItems.LUCKY_DIE.get())) return;

        BlockPos pos = event.getPos();
        // The extra stacks are computed with the same state, block entity, player and tool as a
        // normal break and spawned at the broken position.
        for (ItemStack extra : Block.m_49874_(state, level, pos, level.m_7702_(pos), p, tool)) {
            Block.m_49840_(level, pos, extra);
        }
        level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                8, 0.4, 0.4, 0.4, 0.0);
        level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5F, 0.7F);
    }
}
