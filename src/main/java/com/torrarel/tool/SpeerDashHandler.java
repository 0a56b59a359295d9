package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Der Speerstoß (Pierce): the dash pushes the player forward. For a short window afterwards,
 * the first living entity near the player takes a point-blank pierce-hit.
 *
 * The dash has its own cooldown, tracked per player in game ticks.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class SpeerDashHandler {

    private SpeerDashHandler() {}

    /**
     * Written only on the server side of tryDash.
     */
    private static final Map<UUID, Long> LAST_DASH_TICK = new ConcurrentHashMap<>();
    private static final int COOLDOWN_TICKS = 25;

    /** Horizontal push added to the player's motion on a dash. */
    private static final double DASH_STRENGTH = 0.9D;

    /** Ticks after a dash during which a hit can still land. */
    private static final int IMPACT_WINDOW_TICKS = 8;

    /** Distance around the player's bounding box searched for a target. */
    private static final double IMPACT_RADIUS = 1.2D;

    /** Marker value for "player has never dashed": low enough that every gap exceeds the cooldown. */
    private static final long NEVER_DASHED = Long.MIN_VALUE / 2;

    /** Player UUID → impact ticks left after dash. Cleared on impact OR timeout. */
    private static final Map<UUID, Integer> impactTicksLeft = new HashMap<>();

    public static InteractionResultHolder<ItemStack> tryDash(Level level, Player player, ItemStack stack) {
        long now = level.m_46467_();
        // Long.MIN_VALUE / 2 keeps now - last from wrapping. With Long.MIN_VALUE itself, any now ≥
        // 0 would overflow to a negative gap and block the first dash.
        long last = LAST_DASH_TICK.getOrDefault(player.m_20148_(), NEVER_DASHED);
        // Worked: after a dash at tick 100, a use at tick 124 has a gap of 24 and fails. From tick
        // 125 on, the dash is allowed again.
        if (now - last < COOLDOWN_TICKS) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_) {
            // Server side: record the dash and apply the push.
            LAST_DASH_TICK.put(player.m_20148_(), now);

            Vec3 look = player.m_20154_();
            Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_);
            // A near-zero vector, from looking almost straight up or down, is left unnormalized
            // rather than stretched to full length. The dash then becomes mostly the 0.15 lift.
            if (horizontal.m_82556_() > 1.0E-4D) {
                horizontal = horizontal.m_82541_();
            }

            // Motion is added, not set, so existing momentum carries into the dash.
            player.m_20256_(player.m_20184_().m_82520_(horizontal.f_82479_ * DASH_STRENGTH, 0.15D, horizontal.f_82481_ * DASH_STRENGTH));
            player.f_19864_ = true;

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 1.0f, 1.4f);

            // Opens the impact window checked every server tick in onPlayerTick.
            impactTicksLeft.put(player.m_20148_(), IMPACT_WINDOW_TICKS);

            // No durability cost on the dash itself; a hit in onPlayerTick takes it.
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Per-player-tick check: if an impact window is open, search for living entities around the
     * player — the first one found takes a point-blank pierce-hit, and the window closes. On miss,
     * the window counts down; on timeout it closes just the same.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side counts, so each window loses exactly one tick per
        // player tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().f_46443_) return;

        Player player = event.player;
        UUID id = player.m_20148_();
        Integer ticksLeft = impactTicksLeft.get(id);
        // No entry means no open window. A new dash while a window is open resets it to the full 8
        // ticks.
        if (ticksLeft == null || ticksLeft <= 0) return;

        ItemStack held = player.m_21205_();
        if (ToolItem.getToolType(held) != ToolType.SPEER || ToolItem.isBroken(held)) {
            // Speer was swapped or broke mid-dash — close the window.
            impactTicksLeft.remove(id);
            return;
        }

        // Search in IMPACT_RADIUS around the player.
        AABB box = player.m_20191_().m_82400_(IMPACT_RADIUS);
        // Excludes the player, dead entities and whatever m_20202_ returns.
        List<LivingEntity> candidates = player.m_9236_().m_6443_(
                LivingEntity.class, box,
                e -> e != player && e.m_6084_() && e != player.m_20202_()
        );

        if (!candidates.isEmpty()) {
            // Takes the first entity in list order, not the nearest. Only one entity is hit per
            // dash.
            LivingEntity target = candidates.get(0);
            float damage = (float) player.m_21133_(Attributes.f_22281_);
            DamageSource source = player.m_9236_().m_269111_().m_269075_(player);
            target.m_6469_(source, damage);
            target.m_147240_(0.5D, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12316_, SoundSource.PLAYERS, 1.0F, 1.0F);
            // The 2 durability is charged only on a hit; a dash that lands nothing costs none.
            ToolItem.damage(held, 2, player);
            impactTicksLeft.remove(id);
            return;
        }

        // No target yet — decrement the window.
        ticksLeft--;
        if (ticksLeft <= 0) {
            impactTicksLeft.remove(id);
        } else {
            impactTicksLeft.put(id, ticksLeft);
        }
    }
}
