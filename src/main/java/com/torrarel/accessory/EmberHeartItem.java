/*
 * Raises a player's maximum health by two points for each Ember Heart consumed, up to MAX. The
 * consumed count is an int in the Forge persisted subtag of the player's persistent data. apply
 * turns that count into a single attribute modifier with a fixed UUID. The use handler increments
 * the count and then calls apply. The login and respawn handlers call apply again so the modifier
 * matches the stored count, and respawn also refills health.
 */
package com.torrarel.accessory;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Ember Heart: permanently grows the player's maximum health.
 *
 * The bonus is stored persistently (survives death) and capped at MAX.
 * Death does not reduce it.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EmberHeartItem extends Item {

    public static final int MAX = 10;
    private static final String TAG = "EmberHearts";
    private static final UUID HEART_UUID = UUID.fromString("c9b6a3d2-41f7-4e7c-8f0a-6d1e52b47c90");

    public EmberHeartItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Reads the stored count; a player who never used one has no such key and reads as 0.
     */
    public static int count(Player player) {
        return player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128451_(TAG);
    }

    /**
     * The subtag is put back into the root after the write, so the count is kept even when no
     * persisted subtag existed before.
     */
    private static void setCount(Player player, int count) {
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128405_(TAG, count);
        root.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }

    /** Re-sets the max-health modifier; idempotent via a fixed UUID. */
    private static void apply(Player player) {
        AttributeInstance hp = player.m_21051_(Attributes.f_22276_);
        if (hp == null) {
            return;
        }
        // Removing first and then adding makes repeated calls replace the modifier instead of
        // stacking it.
        hp.m_22120_(HEART_UUID);
        // The count is capped again here, so a stored value above MAX still yields at most 20
        // points. For n = 3 the modifier adds 6.0; for n = 0 nothing is added.
        int n = Math.min(MAX, count(player));
        if (n > 0) {
            // 2 HP per heart = one full heart icon.
            hp.m_22125_(new AttributeModifier(HEART_UUID, "Torrarel Glutherz", 2.0 * n, AttributeModifier.Operation.ADDITION));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }
        // A player at the cap is refused and the stack keeps its size. For n = 9 the use stores
        // 10, apply adds 20.0, and the message reads 10 / 10.
        int n = count(player);
        if (n >= MAX) {
            player.m_5661_(Component.m_237113_("Your body cannot take more than " + MAX + " Ember Hearts."), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // The count must be stored before apply, because apply reads it back through count.
        setCount(player, n + 1);
        apply(player);
        player.m_5634_(2.0F); // also heals by one heart
        // The stack is reduced only when this ability flag is false.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.5F, 1.4F);
        // Particles are sent only through a ServerLevel; the sound above is played either way.
        if (level instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123750_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 8, 0.4, 0.4, 0.4, 0.0);
            server.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 16, 0.3, 0.5, 0.3, 0.02);
        }
        player.m_5661_(Component.m_237113_("Ember Heart " + (n + 1) + " / " + MAX + ": +1 heart"), true);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Right-click: permanently +1 heart (at most " + MAX + ")")
                .m_130940_(ChatFormatting.GRAY));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        apply(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // apply runs on every respawn, including the isEndConquered case; only the health refill
        // below is skipped then.
        apply(event.getEntity());
        // On respawn after dying, heal fully to the new maximum.
        if (event.getEntity() instanceof ServerPlayer player && !event.isEndConquered()) {
            // This comes after apply, so the maximum read here already includes the heart bonus.
            player.m_21153_(player.m_21233_());
        }
    }
}
