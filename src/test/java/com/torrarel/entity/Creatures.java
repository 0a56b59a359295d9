/*
 * Static helpers that the entity checks import to share one server, overworld and player from
 * StandInLoader.start(). floor clears the region, lays a 33 by 65 floor (dx −16 to 16, dz −16 to
 * 48) and resets the player. spawn and tick add entities and advance the server, and clear, called
 * after each check, removes what the check left behind. Because every check uses the same PLAYER,
 * reset empties the three inventory lists, the persistent data and all effects. It also sets the
 * f_22281_ attribute back to 1.0 before moving the player, so no state carries over. bar and
 * balance read the boss bar field and config values by name.
 */
package com.torrarel.entity;

import com.torrarel.EmberConfig;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.StandInLoader;

/** T7's setup for creature tests: a stone floor in x 7000..7999 at y 100 and a reset player. */
final class Creatures {
    static final StandInLoader.Started START = StandInLoader.start();
    static final MinecraftServer SERVER = START.server();
    static final ServerLevel LEVEL = START.overworld();
    static final ServerPlayer PLAYER = START.player();

    private Creatures() {}

    /** Removes everything T7's tests left: the mobs in its region and the player's spirits anywhere. */
    static void clear() {
        // The f_22281_ attribute and the game mode are reset first, because checks raise both to
        // land their hits.
        PLAYER.m_21051_(Attributes.f_22281_).m_22100_(1.0);
        PLAYER.setGameMode(0);
        // The box spans x 6990 to 8010, wider than the 7000 to 7999 band, so mobs that wandered a
        // little past the band are still removed.
        for (Entity e : LEVEL.m_6249_(PLAYER, new AABB(6990, -70, -600, 8010, 330, 600), e -> true)) e.m_146870_();
        // Every level is scanned, because spirits owned by the player's id may be in another
        // level.
        for (ServerLevel level : SERVER.m_129785_()) {
            for (Entity e : level.entities()) {
                if (PLAYER.m_20148_().equals(com.torrarel.spell.SpiritSummons.ownerId(e))) e.m_146870_();
            }
        }
    }

    /** Clears T7's region, lays a floor at y 99 over x-16..x+16, z-16..48 and resets the player onto (x, 100, 0). */
    static BlockPos floor(int x) {
        clear();
        BlockPos c = new BlockPos(x, 100, 0);
        for (int dx = -16; dx <= 16; dx++) {
            // The floor reaches 48 blocks toward +z but only 16 toward −z, and the air above it is
            // seven blocks high (dy 0 to 6).
            for (int dz = -16; dz <= 48; dz++) {
                LEVEL.m_7731_(c.m_7918_(dx, -1, dz), Blocks.f_50069_.m_49966_(), 3);
                for (int dy = 0; dy <= 6; dy++) LEVEL.m_7731_(c.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_(), 3);
            }
        }
        reset(c);
        tick(1);
        return c;
    }

    static void reset(BlockPos at) {
        ServerPlayer p = PLAYER;
        // m_8999_ is called only when the player's m_9236_ is not LEVEL; the centre of the block
        // is used as the target.
        if (p.m_9236_() != LEVEL) p.m_8999_(LEVEL, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
        p.setGameMode(0);
        p.m_6915_();
        p.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        p.m_150109_().f_35975_.replaceAll(s -> ItemStack.f_41583_);
        p.m_150109_().f_35976_.replaceAll(s -> ItemStack.f_41583_);
        // The keys are copied into a list first, because the loop removes entries from the same
        // compound it would otherwise still be iterating over.
        for (String k : new ArrayList<>(p.getPersistentData().m_128431_())) p.getPersistentData().m_128473_(k);
        // Reflection walks the public fields of MobEffects and passes each one holding a MobEffect
        // to m_21195_; getFields returns only public fields.
        for (var f : MobEffects.class.getFields()) {
            try {
                if (f.get(null) instanceof MobEffect e) p.m_21195_(e);
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
        p.m_21051_(Attributes.f_22281_).m_22100_(1.0);
        heal();
        p.m_20095_();
        p.m_20256_(Vec3.f_82478_);
        place(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
    }

    /** Two-high stone walls around the block at c: a mob there stays put but sees over them. */
    static void pen(BlockPos c) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The centre is left open so the penned mob stands in the middle of the ring.
                if (dx == 0 && dz == 0) continue;
                LEVEL.m_7731_(c.m_7918_(dx, 0, dz), Blocks.f_50069_.m_49966_(), 3);
                LEVEL.m_7731_(c.m_7918_(dx, 1, dz), Blocks.f_50069_.m_49966_(), 3);
            }
        }
    }

    static void heal() {
        PLAYER.m_21153_(PLAYER.m_21233_());
        PLAYER.f_19802_ = 0;
        PLAYER.f_19789_ = 0;
    }

    static void place(double x, double y, double z) {
        PLAYER.m_20256_(Vec3.f_82478_);
        PLAYER.f_19789_ = 0;
        PLAYER.m_7678_(x, y, z, 0.0F, 0.0F);
    }

    /** Spawns a fresh entity the way the game adds one: created from its type, placed, added. */
    static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.m_20615_(LEVEL);
        e.m_7678_(x, y, z, 0.0F, 0.0F);
        LEVEL.m_7967_(e);
        return e;
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) SERVER.tickHost();
    }

    static ServerBossEvent bar(GuardianBossEntity boss) {
        try {
            // The private bossBar field is read by reflection, and any lookup failure becomes an
            // AssertionError, so a missing field fails the check instead of being ignored.
            var f = GuardianBossEntity.class.getDeclaredField("bossBar");
            f.setAccessible(true);
            return (ServerBossEvent) f.get(boss);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A balance config value by its path in torrarel-balance.toml. */
    @SuppressWarnings("unchecked")
    static ForgeConfigSpec.ConfigValue<Double> balance(String path) {
        // The path is dotted, as in bosses.deepWardenRespawnHours, and the unchecked cast assumes
        // the entry holds a Double.
        return (ForgeConfigSpec.ConfigValue<Double>) EmberConfig.SPEC.getValues().get(path);
    }
}
