package com.torrarel.tool;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;

/** T3's shared setup: the started world, a fresh floor in x 3000..3999 (y 100), a reset player. */
final class Gear {
    static final StandInLoader.Started START = StandInLoader.start();
    static final MinecraftServer SERVER = START.server();
    static final ServerLevel LEVEL = START.overworld();
    static final ServerPlayer PLAYER = START.player();
    static final Minecraft MC = Minecraft.m_91087_();

    private Gear() {}

    /** Area n: a cleared stone floor (x -6..6, z -6..12) at y 99 around (3000 + 40n, 100, 0); the player reset on it facing +z. */
    static BlockPos area(int n) {
        BlockPos c = new BlockPos(3000 + 40 * n, 100, 0);
        for (Entity e : LEVEL.m_6443_(Entity.class, new AABB(c).m_82400_(20), e -> !(e instanceof Player))) e.m_146870_();
        for (int x = -6; x <= 6; x++) for (int z = -6; z <= 12; z++) {
            LEVEL.m_7731_(c.m_7918_(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
            for (int y = 0; y <= 5; y++) LEVEL.m_7731_(c.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 3);
        }
        Player p = PLAYER;
        p.setGameMode(0);
        p.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        p.m_150109_().f_35975_.replaceAll(s -> ItemStack.f_41583_);
        p.m_150109_().f_35976_.replaceAll(s -> ItemStack.f_41583_);
        p.m_150109_().f_35977_ = 0;
        net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.forEach(p::m_21195_);
        p.m_21153_(p.m_21233_());
        p.m_6021_(c.m_123341_() + 0.5, c.m_123342_(), c.m_123343_() + 0.5);
        p.m_20334_(0, 0, 0);
        p.m_146922_(0);
        p.f_20885_ = 0;
        MC.mouseHost(1, false);
        if (p.m_6117_()) p.m_5810_();
        p.m_146926_(0);
        p.f_19789_ = 0;
        return c;
    }

    /** Holds the stack in the main hand and ticks until the swing is fully charged (modifiers applied). */
    static ItemStack hold(ItemStack stack) {
        PLAYER.m_150109_().f_35974_.set(PLAYER.m_150109_().f_35977_, stack);
        tick(30);
        return stack;
    }

    /** Aimed at the block's face, holds the attack button for ticks ticks and lets go; whether it broke. */
    static boolean dig(BlockPos pos, Direction face, int ticks) {
        MC.f_91077_ = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        MC.mouseHost(0, true);
        tick(ticks);
        MC.mouseHost(0, false);
        tick(1);
        MC.f_91077_ = null;
        return LEVEL.m_8055_(pos).m_60795_();
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) SERVER.tickHost();
    }

    /** A mob of the type at (x, y, z) relative to the area centre c, its goals removed so it stands still. */
    static <T extends Mob> T spawn(EntityType<T> type, BlockPos c, double x, double z) {
        T e = type.m_20615_(LEVEL);
        e.m_7678_(c.m_123341_() + 0.5 + x, c.m_123342_(), c.m_123343_() + 0.5 + z, 0, 0);
        for (GoalSelector goals : new GoalSelector[] {e.f_21345_, e.f_21346_}) {
            new java.util.ArrayList<>(goals.m_148105_()).forEach(w -> goals.m_25363_(w.m_26015_()));
        }
        LEVEL.m_7967_(e);
        return e;
    }

    static double dist(Entity a, Entity b) {
        return a.m_20182_().m_82554_(b.m_20182_());
    }
}
