/*
 * Runs three spells on the server, with cast sending each to its own handler and returning whether
 * the cast went through. Starfall adds a StarFall entry to the static STARFALLS list. The
 * END-phase server-tick listener walks that list and calls impact on every tenth clock tick, which
 * spawns a METEOR projectile when the caster is found in that level, until the entry expires.
 * Rebirth stores an expiry tick in the player's persisted NBT sub-tag; the highest-priority death
 * listener checks it, removes it and cancels the death. The nested MOD-bus class registers the
 * spirit smith's attributes, whose attack value avatar then overrides on each smith it spawns.
 */
package com.torrarel.spell;

import com.torrarel.entity.SpellProjectileEntity;
import com.torrarel.entity.SpiritSmithEntity;
import com.torrarel.registry.ModEntities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Primal spells: Starfall, Primal Smith Avatar and Rebirth.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PrimalSpells {

    /**
     * Everything here is static; the private constructor leaves no way to create an instance.
     */
    private PrimalSpells() {
    }

    /**
     * Returns false for every other Spell constant; starfall and avatar can also return false,
     * while rebirth always returns true.
     */
    static boolean cast(ServerPlayer player, ItemStack staff, Spell spell) {
        return switch (spell) {
            case STERNENFALL -> starfall(player, staff);
            case URAVATAR -> avatar(player, staff);
            case WIEDERGEBURT -> rebirth(player);
            default -> false;
        };
    }

    // --- Starfall
    private static final int STARFALL_TICKS = 20 * 8;
    /**
     * Radius in blocks of the disc around center in which impact picks each meteor's landing
     * point.
     */
    private static final double STARFALL_RADIUS = 6.0;
    /**
     * Highest drop above the target, and the reference for slant: a meteor from the full height
     * starts 5 blocks off to the side.
     */
    private static final double METEOR_HEIGHT = 24.0;

    /**
     * until is a clock value of the entry's own level (m_46467_), after which the entry is
     * dropped; damage is fixed at cast time, and owner is looked up again on each impact.
     */
    private record StarFall(ResourceKey<Level> dimension, Vec3 center, long until, UUID owner, float damage) {
    }

    /**
     * Held only in memory and not saved with the world; starfall adds entries and the tick
     * listener removes them.
     */
    private static final List<StarFall> STARFALLS = new ArrayList<>();

    private static boolean starfall(ServerPlayer player, ItemStack staff) {
        // Any result other than a block hit (for instance aiming at open sky) sends the player a
        // message and records no entry.
        HitResult hit = player.m_19907_(32.0, 1.0F, false);
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            player.m_5661_(Component.m_237113_("No target in sight"), true);
            return false;
        }
        ServerLevel level = player.m_284548_();
        Vec3 center = hit.m_82450_();
        // until = clock now + 160; cast at 1005, the entry lasts through 1165 and impacts land at
        // 1010, 1020 … 1160, which is 16 meteors, two per second at 20 ticks per second.
        STARFALLS.add(new StarFall(level.m_46472_(), center,
                level.m_46467_() + STARFALL_TICKS, player.m_20148_(), Spells.damage(staff, Spell.STERNENFALL)));
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11736_, SoundSource.PLAYERS,
                1.5F, 0.6F);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 60,
                3.0, 0.2, 3.0, 0.02);
        return true;
    }

    @SubscribeEvent
    public static void onPrimalSpellTick(TickEvent.ServerTickEvent event) {
        // END phase only, so each entry is handled once per server tick; with nothing queued the
        // method exits at once.
        if (event.phase != TickEvent.Phase.END || STARFALLS.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        for (Iterator<StarFall> it = STARFALLS.iterator(); it.hasNext(); ) {
            StarFall fall = it.next();
            // Each entry resolves its own level; if that fails or the level's clock has passed
            // until, Iterator.remove drops it, the only removal allowed while iterating the
            // ArrayList.
            ServerLevel level = server.m_129880_(fall.dimension());
            if (level == null || level.m_46467_() > fall.until()) {
                it.remove();
                continue;
            }
            // Firing depends on the absolute clock, not the cast time, so all entries in one level
            // drop meteors on the same ticks.
            if (level.m_46467_() % 10L == 0L) {
                impact(level, fall);
            }
        }
    }

    private static void impact(ServerLevel level, StarFall fall) {
        // If no player with the owner UUID is found in this level, this tick spawns nothing, yet
        // the entry stays until it expires.
        Player owner = level.m_46003_(fall.owner());
        if (owner == null) {
            return;
        }
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        // Taking the square root of a uniform value spreads targets evenly over the disc's area
        // instead of bunching them at the center; u = 0.25 gives distance 3.0, half the radius.
        double distance = Math.sqrt(level.f_46441_.m_188500_()) * STARFALL_RADIUS;
        Vec3 target = fall.center().m_82520_(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance);
        // Spawn the meteor below any roof above the target.
        Vec3 foot = target.m_82520_(0.0, 1.0, 0.0);
        // Clips straight up from one block above the target for up to METEOR_HEIGHT blocks, with
        // block colliders, ignoring fluids, and the owner as the context entity.
        BlockHitResult roof = level.m_45547_(new ClipContext(foot, foot.m_82520_(0.0, METEOR_HEIGHT, 0.0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        // A roof hit at target y + 10 gives height max(2, 10 − 1) = 9; a roof closer than 3 blocks
        // is clamped to 2, and with no roof the full 24 is used.
        double height = roof.m_6662_() == HitResult.Type.BLOCK
                ? Math.max(2.0, roof.m_82450_().f_82480_ - target.f_82480_ - 1.0)
                : METEOR_HEIGHT;
        // Under that roof slant = 9 / 24 × 5 = 1.875 blocks, and 5 in the open; from picks a
        // random compass bearing for the start point.
        double slant = (height / METEOR_HEIGHT) * 5.0;
        double from = level.f_46441_.m_188500_() * Math.PI * 2.0;
        Vec3 start = target.m_82520_(Math.cos(from) * slant, height, Math.sin(from) * slant);
        SpellProjectileEntity rock = new SpellProjectileEntity(level, owner, Spell.METEOR, fall.damage());
        rock.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        // Unit vector from start to target, so the rock flies toward the chosen point; it is added
        // to the level only after position and launch are set.
        Vec3 dir = target.m_82546_(start).m_82541_();
        rock.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.6F, 0.0F);
        level.m_7967_(rock);
        level.m_6263_(null, target.f_82479_, target.f_82480_, target.f_82481_, SoundEvents.f_11705_, SoundSource.PLAYERS,
                1.0F, 0.5F);
    }

    // --- Primal Smith Avatar
    private static final int AVATAR_TICKS = 20 * 30;

    private static boolean avatar(ServerPlayer player, ItemStack staff) {
        // Any earlier avatar of this player is dismissed first, even if creating the new one fails
        // just below.
        SpiritSummons.dismissExisting(player, Spell.URAVATAR);
        ServerLevel level = player.m_284548_();
        SpiritSmithEntity smith = ModEntities.SPIRIT_SMITH.get().m_20615_(level);
        if (smith == null) {
            return false;
        }
        // The same damage goes both to the binding and to the smith's attack attribute, and both
        // are set before m_7967_ adds the smith to the level.
        float damage = Spells.damage(staff, Spell.URAVATAR);
        Vec3 at = SummonSpells.aim(player);
        smith.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, player.m_146908_(), 0.0F);
        // Binding lasts AVATAR_TICKS, 600 ticks or 30 s, matching the URAVATAR description.
        SpiritSummons.bind(smith, player, Spell.URAVATAR, AVATAR_TICKS, damage);
        smith.m_21530_();
        AttributeInstance attack = smith.m_21051_(Attributes.f_22281_);
        // If the smith has no such attribute instance, its value is left unchanged.
        if (attack != null) {
            attack.m_22100_(damage);
        }
        level.m_7967_(smith);
        level.m_8767_(ParticleTypes.f_123746_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, 30, 0.5, 0.9, 0.5, 0.05);
        level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, 20, 0.5, 0.9, 0.5, 0.05);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11671_, SoundSource.PLAYERS, 1.0F, 0.6F);
        return true;
    }

    // --- Rebirth
    private static final String TAG_REBIRTH = "EmberRebirthUntil";
    /**
     * 2400 ticks is 2 minutes at 20 ticks per second, the span stated in the chat message below.
     */
    private static final int REBIRTH_TICKS = 20 * 120;

    private static boolean rebirth(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        CompoundTag persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
        // Expiry = clock now + 2400; casting again overwrites the value, which extends the window
        // rather than stacking it.
        persisted.m_128356_(TAG_REBIRTH, player.m_9236_().m_46467_() + REBIRTH_TICKS);
        // Putting persisted back under the same key makes sure the sub-tag is stored in data.
        data.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        player.m_284548_().m_8767_(ParticleTypes.f_123767_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 0.4, 0.8, 0.4, 0.2);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0F, 1.4F);
        player.m_5661_(Component.m_237113_("Rebirth: for 2 minutes you will rise again after death."),
                true);
        return true;
    }

    /**
     * Active only while 0 < until − now ≤ 2400: now 5000 with until 6000 gives true; a missing key
     * reads as 0 and gives false, and a value more than 2400 ahead of this level's clock is
     * rejected.
     */
    private static boolean rebirthActive(ServerPlayer player, CompoundTag persisted) {
        long now = player.m_9236_().m_46467_();
        long until = persisted.m_128454_(TAG_REBIRTH);
        return until > now && until - now <= REBIRTH_TICKS;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPrimalSpellDeath(LivingDeathEvent event) {
        // HIGHEST priority runs this before listeners of lower priority; non-server players and
        // sources in the DamageTypeTags.f_268738_ tag are left to die.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        CompoundTag persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
        if (!rebirthActive(player, persisted)) {
            return;
        }
        // The key is removed and the sub-tag written back before cancelling, so one cast covers
        // one death.
        persisted.m_128473_(TAG_REBIRTH);
        data.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        // After cancelling, health is set to the value of m_21233_ and three effects are added,
        // lasting 100, 100 and 200 ticks (5, 5 and 10 s) at amplifiers 1, 2 and 0.
        event.setCanceled(true);
        player.m_21153_(player.m_21233_());
        player.m_20095_();
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 0));
        player.m_284548_().m_8767_(ParticleTypes.f_123767_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 80, 0.5, 1.0, 0.5, 0.4);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0F, 1.0F);
        player.m_5661_(Component.m_237113_("Rebirth: you rise again."), false);
    }

    // --- Spawn attributes
    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class PrimalSpellModEvents {

        private PrimalSpellModEvents() {
        }

        @SubscribeEvent
        public static void onPrimalSpellAttributes(EntityAttributeCreationEvent event) {
            // Forge needs attributes registered for a living entity type before it can spawn; the
            // smith takes the iron golem's set with f_22276_ set to 150.0, and m_22265_ builds it.
            event.put(ModEntities.SPIRIT_SMITH.get(),
                    IronGolem.m_28883_().m_22268_(Attributes.f_22276_, 150.0).m_22265_());
        }
    }
}
