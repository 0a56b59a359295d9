package com.torrarel.accessory;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;

/** T6's shared setup: the started world, a reset of the shared player, floors and item use. */
public final class T6Host {
    public static final StandInLoader.Started START = StandInLoader.start();
    public static final MinecraftServer SERVER = START.server();
    public static final ServerLevel LEVEL = START.overworld();
    public static final ServerPlayer PLAYER = START.player();

    private T6Host() {}

    /** The shared player, reset and standing on a stone pad at (x, y, z). */
    public static ServerPlayer player(int x, int y, int z) {
        PLAYER.m_8127_();
        if (PLAYER.m_9236_() != LEVEL) PLAYER.m_8999_(LEVEL, x + 0.5, y, z + 0.5, 0, 0);
        reset(PLAYER);
        fill(x - 2, y - 1, z - 2, x + 2, y - 1, z + 2, Blocks.f_50069_);
        fill(x - 2, y, z - 2, x + 2, y + 2, z + 2, Blocks.f_50016_);
        PLAYER.m_6021_(x + 0.5, y, z + 0.5);
        ticks(5); // lands, and the 5-tick relic loops drop modifiers of relics no longer worn
        return PLAYER;
    }

    static void reset(ServerPlayer p) {
        if (p.f_36096_ != null) p.m_6915_();
        net.minecraft.client.Minecraft.m_91087_().m_91152_(null);
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) p.m_150109_().m_6836_(i, ItemStack.f_41583_);
        p.m_150109_().f_35977_ = 0;
        for (MobEffect e : ForgeRegistries.MOB_EFFECTS) p.m_21195_(e);
        for (java.lang.reflect.Field f : MobEffects.class.getFields()) {
            try {
                if (f.get(null) instanceof MobEffect e) p.m_21195_(e);
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
        p.setGameMode(0);
        p.m_20260_(false);
        p.m_20095_();
        if (p.m_5803_()) p.m_5796_();
        for (String k : new String[] {"EmberAirJump", "EmberSleepingBag", "EmberShadowCloakUntil", "EmberQuiverShots"}) {
            p.getPersistentData().m_128473_(k);
        }
        unequipAll(p);
        for (String k : new String[] {"EmberHearts", "EmberPhoenixReady", "EmberGhostWingReady"}) {
            p.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128473_(k);
        }
        p.m_20256_(Vec3.f_82478_);
        p.f_19789_ = 0;
        p.f_19802_ = 0;
        p.m_146922_(0);
        p.m_146926_(0);
        p.m_21153_(p.m_21233_());
    }

    /** Empties the four accessory slots (the list the mod keeps in persisted data). */
    public static void unequipAll(Player p) {
        p.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128473_("EmberAccessories");
    }

    /** A second, fresh player in the overworld for deaths the shared one must not suffer. */
    public static ServerPlayer freshPlayer(String name, double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(SERVER, LEVEL,
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        p.m_6021_(x, y, z);
        LEVEL.m_7967_(p);
        return p;
    }

    public static void remove(ServerPlayer p) {
        LEVEL.forgetEntity(p);
    }

    public static void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(x0, y0, z0), new BlockPos(x1, y1, z1))) {
            LEVEL.m_7731_(pos.m_7949_(), block.m_49966_(), 3);
        }
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) SERVER.tickHost();
    }

    /** Puts the stack in the main hand and uses it, as a right-click in the air does. */
    public static InteractionResultHolder<ItemStack> use(Player p, ItemStack stack) {
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack.m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
    }

    /** Equips accessories the way the game does: right-click with each in hand. */
    public static void equip(Player p, Item... items) {
        for (Item item : items) use(p, new ItemStack(item));
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    public static String lastMessage(Player p) {
        var all = p.receivedMessages();
        return all.isEmpty() ? "" : all.get(all.size() - 1).getString();
    }
}
