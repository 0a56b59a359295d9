package com.torrarel.trait;

import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.registry.ModEntities;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;

/** Shared world of the gear tests (traits, modifiers, levels, armor, shields, ranged): region x 4000..4999, y 100. */
public final class Host {
    public static final StandInLoader.Started START = StandInLoader.start();
    public static final ServerLevel LEVEL = START.overworld();

    private Host() {}

    public static void tick(int n) {
        for (int i = 0; i < n; i++) START.server().tickHost();
    }

    /** The shared player on a stone floor at (x, 100, 0.5) facing +z: survival, empty, healthy, no effects. */
    public static ServerPlayer player(int x) {
        ServerPlayer p = START.player();
        // what earlier tests left in this part of T4's region
        AABB box = new AABB(Math.max(4000, x - 40), 60, -40, Math.min(5000, x + 40), 140, 60);
        for (Entity e : LEVEL.m_6249_(p, box, e -> !(e instanceof Player))) e.m_146870_();
        for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 8; dz++) {
            LEVEL.m_7731_(new BlockPos(x + dx, 99, dz), Blocks.f_50069_.m_49966_(), 3);
        }
        p.m_8999_(LEVEL, x + 0.5, 100, 0.5, 0f, 0f);
        p.f_20885_ = 0f;
        p.m_20256_(Vec3.f_82478_);
        Minecraft.m_91087_().mouseHost(1, false);
        p.m_5810_();
        p.setGameMode(0);
        for (List<ItemStack> l : List.of(p.m_150109_().f_35974_, p.m_150109_().f_35975_, p.m_150109_().f_35976_)) {
            for (int i = 0; i < l.size(); i++) l.set(i, ItemStack.f_41583_);
        }
        p.m_150109_().f_35977_ = 0;
        try {
            for (Field f : MobEffects.class.getFields()) if (f.get(null) instanceof MobEffect e) p.m_21195_(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        p.m_20095_();
        p.f_19789_ = 0f;
        p.f_19802_ = 0;
        p.m_21153_(p.m_21233_());
        CompoundTag data = p.getPersistentData();
        for (String k : List.of("EmberTriHit", "EmberTriGuard", "EmberGearSteps", "EmberGearTime", "EmberSonicHit", "TorrarelSelectedArrow")) data.m_128473_(k);
        return p;
    }

    /** Leaves the shared player bare and ticks long enough for the gear and set-bonus modifiers to fall off. */
    public static void leave() {
        player(4045);
        tick(20);
    }

    /** A slag crawler (no armor, 100 health, no AI) at (x, 100, z). */
    public static SlagCrawlerEntity crawler(double x, double z) {
        return mob(ModEntities.SLAG_CRAWLER.get(), x, z);
    }

    /** A mob of the type at (x, 100, z) facing the player, with 100 health, no armor and its AI goals taken away. */
    public static <T extends Mob> T mob(EntityType<T> type, double x, double z) {
        T m = type.m_20615_(LEVEL);
        m.m_7678_(x, 100, z, 180f, 0f);
        m.m_21051_(Attributes.f_22276_).m_22100_(100);
        m.m_21051_(Attributes.f_22284_).m_22100_(0);
        m.m_21153_(100);
        m.f_21345_.m_148105_().clear();
        m.f_21346_.m_148105_().clear();
        LEVEL.m_7967_(m);
        return m;
    }

    /** The damage the player's next melee swing carries before any handler (as Player.attack computes it). */
    public static float swing(ServerPlayer p) {
        float s = p.m_36403_(0.5F);
        return (float) p.m_21133_(Attributes.f_22281_) * (0.2F + s * s * 0.8F);
    }

    /** The use button goes down aimed at nothing, as a right-click in the air: the held item is used. */
    public static void pressUse() {
        Minecraft.m_91087_().f_91077_ = null;
        Minecraft.m_91087_().mouseHost(1, true);
    }

    /** The use button goes up: the client's next tick lets go of the item in use. */
    public static void releaseUse() {
        Minecraft.m_91087_().mouseHost(1, false);
        tick(1);
    }

    /** A right-click held for the given ticks: the item in use is let go on the last of them. */
    public static void draw(ServerPlayer p, int ticks) {
        pressUse();
        tick(ticks - 1);
        releaseUse();
    }

    /** The arrows in flight or stuck within 20 blocks of x. */
    public static List<AbstractArrow> arrows(int x) {
        return LEVEL.m_45976_(AbstractArrow.class, new AABB(x - 20, 60, -20, x + 20, 140, 60));
    }
}
