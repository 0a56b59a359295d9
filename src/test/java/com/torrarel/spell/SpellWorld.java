package com.torrarel.spell;

import com.torrarel.entity.monster.VoidWalkerEntity;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.network.CastSpellPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.registry.ModEntities;
import com.torrarel.tool.ToolType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;

/** T5's shared setup: the started world, a floor in x 5000..5999, a fresh player, a staff. */
final class SpellWorld {
    static final StandInLoader.Started START = StandInLoader.start();
    static final MinecraftServer SERVER = START.server();
    static final ServerLevel LEVEL = START.overworld();
    static final ServerPlayer PLAYER = START.player();
    static final int Y = 100;

    private SpellWorld() {}

    /** A stone floor at y 99 around (x, 0), the air above cleared, the player reset standing at its middle looking +z. */
    static BlockPos arena(int x) {
        BlockPos c = new BlockPos(x, Y, 0);
        for (Entity e : LEVEL.m_6249_(PLAYER, new AABB(c).m_82400_(30), e -> true)) e.m_146870_();
        dismissCompanions();
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 24; dz++) {
                LEVEL.m_7731_(c.m_7918_(dx, -1, dz), Blocks.f_50069_.m_49966_(), 3);
                for (int dy = 0; dy <= 8; dy++) LEVEL.m_7731_(c.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_(), 3);
            }
        }
        reset(c);
        return c;
    }

    /** Spirits and tamed companions of the player follow it anywhere: send them all away. */
    static void dismissCompanions() {
        for (ServerLevel level : SERVER.m_129785_()) {
            for (Entity e : level.m_8583_()) {
                if (PLAYER.m_20148_().equals(SpiritSummons.ownerId(e))
                        || e instanceof TamableAnimal pet && pet.m_269323_() == PLAYER) e.m_146870_();
            }
        }
    }

    /** After each test: the shared player back to plain (beams end on a tick with empty hands). */
    static void leave() {
        BlockPos home = new BlockPos(5500, Y, 0);
        dismissCompanions();
        reset(home);
        tick(1);
        reset(home);
    }

    static void reset(BlockPos at) {
        ServerPlayer p = PLAYER;
        if (p.m_9236_() != LEVEL) p.m_8999_(LEVEL, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
        p.setGameMode(0);
        p.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        p.m_150109_().f_35975_.replaceAll(s -> ItemStack.f_41583_);
        p.m_150109_().f_35976_.replaceAll(s -> ItemStack.f_41583_);
        for (String k : new ArrayList<>(p.getPersistentData().m_128431_())) p.getPersistentData().m_128473_(k);
        for (MobEffect effect : allEffects()) p.m_21195_(effect);
        p.m_21153_(p.m_21233_());
        p.m_20095_();
        p.f_19802_ = 0;
        p.f_19789_ = 0;
        p.m_20260_(false);
        place(at);
    }

    /** Stands the player on the spot looking +z, its cooldowns cleared (the held staff is kept). */
    static void place(BlockPos at) {
        PLAYER.m_20256_(Vec3.f_82478_);
        PLAYER.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0F, 0.0F);
        SpellCasting.forget(PLAYER);
    }

    static List<MobEffect> allEffects() {
        List<MobEffect> out = new ArrayList<>();
        for (Field f : MobEffects.class.getFields()) {
            try {
                if (f.get(null) instanceof MobEffect e) out.add(e);
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
        return out;
    }

    /** A Netherite-focused staff (4 slots) with these spells, held in the main hand. */
    static ItemStack hold(Spell... spells) {
        ItemStack staff = ToolItem.assemble(ToolType.ZAUBERSTAB, TorrarelMaterial.NETHERITE,
                TorrarelMaterial.STONE, TorrarelMaterial.STONE); // stone: no self-repair
        for (Spell s : spells) staff = Spells.apply(staff, ItemStack.f_41583_, s).stack();
        PLAYER.m_21008_(InteractionHand.MAIN_HAND, staff);
        return staff;
    }

    /** What the client sends on a left click with a staff. */
    static void cast() {
        ModNetwork.sendToServer(new CastSpellPacket());
    }

    /** Holding the attack key with a channeled spell: the client pings every 4 ticks. */
    static void channel(int ticks) {
        for (int i = 0; i < ticks; i++) {
            if (i % 4 == 0) cast();
            tick(1);
        }
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) SERVER.tickHost();
    }

    /** Turns the player to look from its eyes at the point. */
    static void lookAt(Vec3 at) {
        Vec3 d = at.m_82546_(PLAYER.m_146892_());
        double h = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        PLAYER.m_146922_((float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0));
        PLAYER.m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, h)));
    }

    /** A monster with no armor and no goals (it stands still) with the given health, at the spot. */
    static VoidWalkerEntity mob(double x, double y, double z, float health) {
        VoidWalkerEntity mob = ModEntities.VOID_WALKER.get().m_20615_(LEVEL);
        mob.f_21345_.m_148105_().clear();
        mob.f_21346_.m_148105_().clear();
        mob.m_21051_(Attributes.f_22284_).m_22100_(0);
        mob.m_21051_(Attributes.f_22276_).m_22100_(health);
        mob.m_21153_(health);
        mob.m_7678_(x, y, z, 0, 0);
        LEVEL.m_7967_(mob);
        return mob;
    }
}
