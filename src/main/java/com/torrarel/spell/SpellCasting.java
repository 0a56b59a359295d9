/*
 * Runs server-side spell casting from a staff: cast checks the held staff, picks its selected
 * spell, hands channeled spells to DrainChannel and otherwise runs the effect through perform.
 * Per-player cooldowns live in NEXT_CAST as the tick when each spell is free again, keyed by
 * player UUID. A press that comes within QUEUE_TICKS of a cooldown ending is stored in QUEUED, and
 * the player tick handler calls cast again once that tick arrives. A cast that goes off starts the
 * cooldown and syncs it to the client, grants advancements and may charge durability; forget drops
 * both maps' entries for a player.
 */
package com.torrarel.spell;

import com.torrarel.accessory.Accessories;
import com.torrarel.advancement.EmberAdvancements;
import com.torrarel.entity.SpellProjectileEntity;
import com.torrarel.item.ToolItem;
import com.torrarel.leveling.GearLevelEvents;
import com.torrarel.network.ModNetwork;
import com.torrarel.network.SpellCooldownPacket;
import com.torrarel.registry.ModItems;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class SpellCasting {
    private SpellCasting() {
    }

    /** Next-free-cast tick per player, per spell. */
    private static final Map<UUID, EnumMap<Spell, Long>> NEXT_CAST = new HashMap<>();
    /**
     * Used both as the length of the block ray and as the length of the entity sweep in
     * castLightning.
     */
    private static final double BLITZ_RANGE = 32.0;
    /** Casts pressed during the last QUEUE_TICKS of a cooldown, fired when it lands. */
    private static final Map<UUID, Long> QUEUED = new HashMap<>();
    /**
     * Example: with 8 ticks left a press is queued for now + 8, while with 11 left it only
     * re-sends the remaining cooldown to the client.
     */
    private static final int QUEUE_TICKS = 10;

    /**
     * The spell-crystal point on the staff, pulled in front of the first block
     * in the way so projectiles never spawn inside walls.
     */
    public static Vec3 crystal(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 pos = Spells.crystalPos(eye, player.m_20252_(1.0F),
                player.m_5737_() == HumanoidArm.LEFT);
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, pos,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // On a block hit the point is moved 0.15 blocks from the hit point back toward the eye, so
        // it lies on the player's side of the surface.
        if (hit.m_6662_() != HitResult.Type.MISS) {
            pos = hit.m_82450_().m_82549_(
                    eye.m_82546_(hit.m_82450_()).m_82541_().m_82490_(0.15));
        }
        return pos;
    }

    /**
     * Where a cast looks: blocks stop the ray, and so does the first pickable,
     * non-spectator entity in front of them.
     */
    static Vec3 aimPoint(ServerPlayer player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        BlockHitResult block = player.m_9236_().m_45547_(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A miss means nothing blocks the ray, so the full-range end point is used.
        Vec3 hitPos = block.m_6662_() == HitResult.Type.MISS ? end : block.m_82450_();
        // The search box is the player's box stretched along the look vector and grown by 1, and
        // the last argument is the squared distance to the block point, so entities behind a wall
        // are not picked.
        var entity = net.minecraft.world.entity.projectile.ProjectileUtil.m_37287_(player,
                eye, hitPos,
                player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0),
                e -> !e.m_5833_() && e.m_6087_(), eye.m_82557_(hitPos));
        // An entity hit aims at the middle of that entity's box instead of the point where the ray
        // touched it.
        return entity != null ? entity.m_82443_().m_20191_().m_82399_() : hitPos;
    }

    /**
     * Returns 0 when the player or spell has no entry and never returns a negative value, so an
     * expired entry counts as ready.
     */
    static long remaining(ServerPlayer player, Spell spell, long now) {
        EnumMap<Spell, Long> cooldowns = NEXT_CAST.get(player.m_20148_());
        Long next = cooldowns == null ? null : cooldowns.get(spell);
        return next == null ? 0L : Math.max(0L, next - now);
    }

    /**
     * The staff's own cooldown for the spell is used when the stack is a staff, otherwise the
     * spell's base ticks; the stored value is the current tick plus that cooldown.
     */
    static void startCooldown(ServerPlayer player, ItemStack staff, Spell spell) {
        int cooldown = Spells.isStaff(staff) ? Spells.cooldown(staff, spell)
                : spell.getCooldownTicks();
        NEXT_CAST.computeIfAbsent(player.m_20148_(), k -> new EnumMap<>(Spell.class))
                .put(spell, player.m_9236_().m_46467_() + cooldown);
        sync(player, spell, cooldown, cooldown);
    }

    /**
     * Same bookkeeping as the staff overload, but with a cooldown the caller chooses.
     */
    static void startCooldown(ServerPlayer player, Spell spell, int cooldown) {
        NEXT_CAST.computeIfAbsent(player.m_20148_(), k -> new EnumMap<>(Spell.class))
                .put(spell, player.m_9236_().m_46467_() + cooldown);
        sync(player, spell, cooldown, cooldown);
    }

    /**
     * The client gets the spell by ordinal, so both sides need the same Spell order; sending 0 and
     * 0 reports the spell as ready.
     */
    static void sync(ServerPlayer player, Spell spell, int ticksLeft, int fullTicks) {
        ModNetwork.sendToPlayer(player, new SpellCooldownPacket(spell.ordinal(), ticksLeft, fullTicks));
    }

    @Mod.EventBusSubscriber(modid = "torrarel")
    public static final class SpellQueueEvents {
        private SpellQueueEvents() {
        }

        @SubscribeEvent
        public static void onSpellQueueTick(
                net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
            // Only the END phase on the server side runs, so the queue is checked once per tick
            // and only for ServerPlayer instances.
            if (event.phase != net.minecraftforge.event.TickEvent.Phase.END
                    || !(event.player instanceof ServerPlayer player)) {
                return;
            }
            Long at = QUEUED.get(player.m_20148_());
            if (at != null && player.m_9236_().m_46467_() >= at) {
                // The entry is removed before cast runs; if the spell is still cooling down, cast
                // can queue it again.
                QUEUED.remove(player.m_20148_());
                cast(player);
            }
        }
    }

    public static void cast(ServerPlayer player) {
        ItemStack staff = player.m_21205_();
        // Nothing happens, and no message is sent, without an intact staff in the main hand or
        // while the spectator check is true.
        if (!Spells.isStaff(staff) || ToolItem.isBroken(staff) || player.m_5833_()) {
            return;
        }
        Spell spell = Spells.selected(staff);
        if (spell == null) {
            player.m_5661_(Component.m_237113_("No spells on the staff - place a Spell Crystal in the purple slot of the Part Assembler"), true);
            return;
        }
        // Channeled spells skip the cooldown, queue, echo and durability steps here, since
        // DrainChannel.ping handles them.
        if (Spells.channeled(spell)) {
            DrainChannel.ping(player, staff, spell);
            return;
        }
        long now = player.m_9236_().m_46467_();
        long left = remaining(player, spell, now);
        if (left > 0) {
            // Within QUEUE_TICKS of it coming ready, queue the cast instead of
            // dropping the input.
            if (left <= QUEUE_TICKS) {
                QUEUED.put(player.m_20148_(), now + left);
            } else {
                // Outside the queue window the press is dropped, and the client is sent the time
                // left together with the staff's full cooldown so its display can recover.
                sync(player, spell, (int) left, Spells.cooldown(staff, spell));
            }
            return;
        }
        // A normal cast also clears any older queued press, so it cannot fire a second time when
        // its tick arrives.
        QUEUED.remove(player.m_20148_());

        boolean cast = perform(player, staff, spell);
        // The Echo Stone: a chance to cast the spell twice, without a second
        // cooldown or a second durability hit.
        boolean echoes = cast && switch (spell) {
            case FEUERBALL, EISSPEER, ARKAN, BLITZ, KETTENBLITZ, METEOR, GIFTWOLKE,
                    WINDSTOSS, FESSEL -> true;
            default -> false;
        };
        // A 15% roll, checked before the accessory lookup, and only for players who wear the Echo
        // Stone.
        if (echoes && player.m_217043_().m_188501_() < 0.15F
                && Accessories.has(player, com.torrarel.registry.ModItems.ECHO_STONE.get())) {
            perform(player, staff, spell);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                    player.m_20189_(), SoundEvents.f_144243_, SoundSource.PLAYERS,
                    1.0F, 0.6F);
        }
        // A fizzle starts no cooldown and costs no durability, and the client is told the spell is
        // ready.
        if (!cast) {
            sync(player, spell, 0, 0);
            return;
        }
        startCooldown(player, staff, spell);
        GearLevelEvents.onSpellCast(player, staff);
        com.torrarel.advancement.EmberAdvancements.grant(player, "zauber");
        if (spell == Spell.TASCHENDIMENSION) {
            com.torrarel.advancement.EmberAdvancements.grant(player, "tasche");
        }
        // Durability is charged once per cast, echo or not, and only when this player ability flag
        // is unset.
        if (!player.m_150110_().f_35937_) {
            ToolItem.damage(staff, spell.getDurabilityCost(), player);
        }
    }

    /**
     * Performs the effect; returns true when the spell actually went off (a
     * "no target" fizzle returns false and costs nothing).
     */
    private static boolean perform(ServerPlayer player, ItemStack staff, Spell spell) {
        // Dispatches on the spell; each branch's boolean reports whether the effect happened, and
        // every spell not listed goes to UtilitySpells.
        return switch (spell) {
            case FEUERBALL, EISSPEER, ARKAN -> castProjectile(player, staff, spell);
            case BLITZ -> castLightning(player, staff);
            case KETTENBLITZ, METEOR, GIFTWOLKE, WINDSTOSS, FESSEL, LEBENSRAUB,
                    RUECKRUF, PHANTOMBRUECKE, ERZSICHT, TARNUNG, WASSERATEM, GEISTERWOLF,
                    ZEITBLASE -> AdvancedSpells.cast(player, staff, spell);
            case TASCHENDIMENSION -> PocketDimension.toggle(player);
            case GEISTERSCHUETZEN, GEISTERGOLEM, GEISTERSCHWARM, WAECHTERKRISTALL,
                    LASTENGEIST, HEILGEIST -> SummonSpells.cast(player, staff, spell);
            case STERNENFALL, URAVATAR, WIEDERGEBURT ->
                    PrimalSpells.cast(player, staff, spell);
            default -> UtilitySpells.cast(player, staff, spell);
        };
    }

    private static boolean castProjectile(ServerPlayer player, ItemStack staff, Spell spell) {
        SpellProjectileEntity projectile = new SpellProjectileEntity(
                player.m_9236_(), player, spell, Spells.damage(staff, spell));
        // Launch speed per spell: fireball 1.6, ice spear 2.6, and 1.3 for the arcane shot.
        float speed = switch (spell) {
            case FEUERBALL -> 1.6F;
            case EISSPEER -> 2.6F;
            default -> 1.3F;
        };
        // The shot starts at the crystal but flies toward the point the player
        // is looking at. When that point is too close to the crystal, fly along
        // the look direction instead.
        Vec3 start = crystal(player);
        Vec3 aim = aimPoint(player, 64.0);
        // m_82557_ gives a squared distance, so 4.0 means two blocks: an aim point closer than
        // that to the crystal falls back to the look vector.
        Vec3 dir = aim.m_82557_(start) >= 4.0 ? aim.m_82546_(start) : player.m_20252_(1.0F);
        projectile.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        // The last argument gives the arcane shot a larger spread (1.5) than the other projectiles
        // (0.5).
        projectile.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, speed, spell == Spell.ARKAN ? 1.5F : 0.5F);
        player.m_9236_().m_7967_(projectile);
        switch (spell) {
            case FEUERBALL -> player.m_9236_().m_6263_(null, player.m_20185_(),
                    player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11705_, SoundSource.PLAYERS, 0.8F, 1.1F);
            case EISSPEER -> player.m_9236_().m_6263_(null, player.m_20185_(),
                    player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_144205_, SoundSource.PLAYERS, 0.8F, 1.5F);
            // An electric zap with a slightly random pitch on every shot.
            default -> {
                float pitch = 1.3F + player.m_217043_().m_188501_() * 0.3F;
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                        player.m_20189_(), SoundEvents.f_12049_, SoundSource.PLAYERS,
                        0.6F, pitch);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                        player.m_20189_(), SoundEvents.f_144053_, SoundSource.PLAYERS,
                        1.0F, pitch);
            }
        }
        // A projectile cast always counts as performed, even if it hits nothing.
        return true;
    }

    private static boolean castLightning(ServerPlayer player, ItemStack staff) {
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(BLITZ_RANGE));

        // The block ray is 32 blocks long; on a miss the entity search limit is 1024, which is 32
        // squared, otherwise it is the squared distance to the block hit.
        HitResult blockHit = player.m_19907_(BLITZ_RANGE, 1.0F, false);
        double maxDist = blockHit.m_6662_() == HitResult.Type.MISS ? 1024.0
                : blockHit.m_82450_().m_82557_(eye);
        // Unlike aimPoint, only living entities can be picked, so the bolt never targets items or
        // other non-living entities.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(player, eye, end,
                player.m_20191_().m_82369_(look.m_82490_(BLITZ_RANGE)).m_82400_(1.0),
                e -> !e.m_5833_() && e.m_6087_() && e instanceof LivingEntity, maxDist);

        Vec3 strike;
        // An entity hit strikes at the entity's position, a block hit at the hit point, and having
        // neither makes the spell fizzle.
        if (entityHit != null) {
            strike = entityHit.m_82443_().m_20182_();
        } else if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            strike = blockHit.m_82450_();
        } else {
            player.m_5661_(Component.m_237113_("No target in range"), true);
            return false;
        }

        // The bolt is only added to the level when the entity type creates one; the damage below
        // is applied either way.
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_20219_(strike);
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }
        float damage = Spells.damage(staff, Spell.BLITZ);
        // Damage hits every living entity except the caster within 1.8 blocks horizontally and 2.5
        // vertically of the strike point, so one bolt can hit several targets.
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                new AABB(strike, strike).m_82377_(1.8, 2.5, 1.8),
                e -> e != player && e.m_6084_() && !e.m_5833_())) {
            // Combo bonus against targets in the lightning combo state.
            target.m_6469_(level.m_269111_().m_269104_(player, player),
                    SpellCombos.lightning(target, damage));
            target.m_20254_(3);
        }
        level.m_8767_(ParticleTypes.f_175830_, strike.f_82479_, strike.f_82480_ + 0.5,
                strike.f_82481_, 30, 0.6, 0.8, 0.6, 0.2);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12521_, SoundSource.PLAYERS, 0.6F, 1.6F);
        return true;
    }

    /**
     * Clears both cooldowns and any queued press for the entity's UUID; after this every spell
     * reads as ready.
     */
    public static void forget(Entity player) {
        NEXT_CAST.remove(player.m_20148_());
        QUEUED.remove(player.m_20148_());
    }
}
