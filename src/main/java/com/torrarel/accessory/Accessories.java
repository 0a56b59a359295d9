package com.torrarel.accessory;

import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

/**
 * Four accessory slots kept in the player's persistent NBT. On death without keepInventory,
 * everything equipped is dropped with the player's other items.
 *
 * Whether an accessory is equipped is determined by the presence of its ITEM
 * in the slots ({@link #has}).
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Accessories {

    public static final int SLOTS = 4;
    private static final String TAG = "EmberAccessories";

    // Fixed UUIDs so that attribute modifiers can be added and removed deterministically.
    private static final UUID STEP_UUID = UUID.fromString("5f0c2c1e-8a47-4d0b-9a63-2f6f0e3b7a11");
    private static final UUID SIGIL_DAMAGE_UUID = UUID.fromString("a3d0c6f4-27b1-4c59-9e1d-7b40f2c8e615");
    private static final UUID SIGIL_ARMOR_UUID = UUID.fromString("d81e4b07-6a92-4f3c-8c55-19e7a0b3f2d4");
    private static final UUID SIGIL_KNOCKBACK_UUID = UUID.fromString("4c7f9e21-b05d-4a68-93f1-e62d8a1c07b9");

    private Accessories() {
        // static state only
    }

    // ---------------- Persistence ----------------

    private static ListTag list(Player player) {
        return player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128437_(TAG, 10);
    }

    /** Loads the four slots into a live container that saves automatically on every change. */
    public static SimpleContainer load(ServerPlayer player) {
        SimpleContainer container = new SimpleContainer(SLOTS) {
            @Override
            public void m_6596_() {
                super.m_6596_();
                // Every change writes the whole list back to the player's NBT, so callers never
                // save by hand.
                Accessories.save(player, this);
            }
        };
        ListTag tag = list(player);
        for (int i = 0; i < tag.size(); i++) {
            CompoundTag entry = tag.m_128728_(i);
            // The stored byte is signed, and masking maps it to 0..255 so a negative value cannot
            // become a negative index. Anything at or above SLOTS is skipped. For example, byte -1
            // becomes 255 and is ignored.
            int slot = entry.m_128445_("Slot") & 255;
            if (slot < SLOTS) {
                container.m_6836_(slot, ItemStack.m_41712_(entry));
            }
        }
        return container;
    }

    private static void save(Player player, SimpleContainer container) {
        // The list is rebuilt from scratch, so emptied slots vanish from NBT. Empty stacks are
        // never written.
        ListTag tag = new ListTag();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128344_("Slot", (byte) i);
                stack.m_41739_(entry);
                tag.add(entry);
            }
        }
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128365_(TAG, tag);
        // It is stored back into the root so the list is kept even when the persisted compound did
        // not exist before.
        root.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }

    /** Whether this accessory item is equipped. */
    public static boolean has(Player player, Item item) {
        ListTag tag = list(player);
        for (int i = 0; i < tag.size(); i++) {
            if (ItemStack.m_41712_(tag.m_128728_(i)).m_150930_(item)) {
                return true;
            }
        }
        return false;
    }

    // ---------------- Effects ----------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Only every 5 ticks is checked instead of 20 times per second — the effect is the same,
        // the cost is lower.
        if (player.f_19797_ % 5 != 0) {
            return;
        }

        // Hiking spurs: the Forge step-height attribute.
        AttributeInstance step = player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        if (step != null) {
            // A modifier is added or removed only when the wanted state differs from the current
            // one, so a fixed UUID is never added twice.
            boolean want = has(player, ModItems.HIKING_SPURS.get());
            boolean have = step.m_22111_(STEP_UUID) != null;
            if (want && !have) {
                step.m_22118_(new AttributeModifier(STEP_UUID, "Torrarel Sporen", 0.5, AttributeModifier.Operation.ADDITION));
            } else if (!want && have) {
                step.m_22120_(STEP_UUID);
            }
        }

        // Primal sigil: more attack damage, armor and knockback resistance.
        boolean sigil = has(player, ModItems.PRIMAL_SIGIL.get());
        // MULTIPLY_BASE adds 15% of the base value. With a base attack damage of 1.0 this gives
        // +0.15.
        toggle(player.m_21051_(Attributes.f_22281_), SIGIL_DAMAGE_UUID, sigil, 0.15, AttributeModifier.Operation.MULTIPLY_BASE);
        // +4 armor points, which is two armor icons.
        toggle(player.m_21051_(Attributes.f_22284_), SIGIL_ARMOR_UUID, sigil, 4.0, AttributeModifier.Operation.ADDITION);
        toggle(player.m_21051_(Attributes.f_22278_), SIGIL_KNOCKBACK_UUID, sigil, 0.3, AttributeModifier.Operation.ADDITION);

        // Belt lantern: a temporary block of light that hugs the player.
        if (has(player, ModItems.BELT_LANTERN.get()) && !player.m_5833_()) {
            moveGlow(player);
        } else {
            clearGlow(player);
        }
    }

    private static void toggle(AttributeInstance attribute, UUID id, boolean wanted, double amount,
            AttributeModifier.Operation operation) {
        if (attribute == null) {
            return;
        }
        boolean have = attribute.m_22111_(id) != null;
        if (wanted && !have) {
            attribute.m_22118_(new AttributeModifier(id, "Torrarel Zubehoer", amount, operation));
        } else if (!wanted && have) {
            attribute.m_22120_(id);
        }
    }

    // ---------------- Temporary glow blocks ----------------

    private record GlowSpot(ResourceKey<Level> dimension, BlockPos pos) {
    }

    /**
     * This is kept in memory only, keyed by player UUID, with at most one glow spot per player.
     */
    private static final Map<UUID, GlowSpot> GLOW = new HashMap<>();

    private static void moveGlow(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // At eye level: the usual lantern height.
        BlockPos want = BlockPos.m_274561_(player.m_20185_(), player.m_20188_(), player.m_20189_());
        Block glow = ModBlocks.LANTERN_GLOW.get();
        BlockState wanted = glow.m_49966_();

        // The eye block is tried first, then the block above it.
        if (!free(level, want)) {
            want = want.m_7494_();
            if (!free(level, want)) {
                // Completely boxed in — removed for now, retried later.
                clearGlow(player);
                return;
            }
        }

        GlowSpot old = GLOW.get(player.m_20148_());
        if (old != null && old.dimension() == level.m_46472_() && old.pos().equals(want)) {
            // Stay put while the player stands still.
            if (!level.m_8055_(want).m_60713_(wanted.m_60734_())) {
                // Flag 3 notifies neighbours and sends the change to clients.
                level.m_7731_(want, wanted, 3);
            }
            return;
        }
        // Clear before placing and before recording. clearGlow removes this player's map entry, so
        // clearing after the put would drop the new spot.
        clearGlow(player);
        level.m_7731_(want, wanted, 3);
        GLOW.put(player.m_20148_(), new GlowSpot(level.m_46472_(), want.m_7949_()));
    }

    private static boolean free(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // A spot is free only if both checks pass, so neither a block nor a fluid is overwritten.
        return state.m_60795_() && state.m_60819_().m_76178_();
    }

    private static void clearGlow(ServerPlayer player) {
        // The entry is removed first, so the map forgets the spot even when the block below cannot
        // be reached.
        GlowSpot old = GLOW.remove(player.m_20148_());
        if (old == null || player.m_20194_() == null) {
            return;
        }
        ServerLevel level = player.m_20194_().m_129880_(old.dimension());
        // Only a loaded glow block is removed. An unloaded position is not loaded for this, and a
        // different block placed there is left alone.
        if (level != null && level.m_46749_(old.pos())
                && level.m_8055_(old.pos()).m_60713_(ModBlocks.LANTERN_GLOW.get())) {
            level.m_7471_(old.pos(), false);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The glow spot exists only in memory, so it is removed when the player leaves.
        if (event.getEntity() instanceof ServerPlayer player) {
            clearGlow(player);
        }
    }

    // ---------------- Death drops ----------------

    // Without keepInventory, the glow block is removed and the equipped accessories are moved
    // out of the slots into the death drops. With keepInventory, they stay equipped.

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // With keepInventory none of this runs, so the accessories stay equipped.
        if (player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return; // keepInventory — everything stays, including the accessories
        }
        clearGlow(player);
        SimpleContainer container = load(player);
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                ItemEntity drop = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.5,
                        player.m_20189_(), stack.m_41777_());
                drop.m_32060_(); // default pickup delay
                event.getDrops().add(drop);
                container.m_6836_(i, ItemStack.f_41583_);
            }
        }
        // This saves the emptied slots, so the accessories are not both dropped and still equipped
        // after respawn.
        container.m_6596_();
    }
}
