package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The sichel's sweep. A fully charged swing also strikes every other living entity around the
 * target that is not allied to the player (marker armor stands excluded), knocking them back.
 *
 * The sweep rides along the player's vanilla attack: vanilla damages the clicked mob, the sweep
 * takes the rest. Charge is captured at the click and consumed when the hit lands.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class SichelSweepHandler {

    private SichelSweepHandler() {}

    private static final float MIN_CHARGE = 0.9F;
    private static final double SWEEP_RADIUS = 1.5D;
    private static final double SWEEP_HEIGHT = 0.25D;

    /** Player UUID → attack charge at the latest sichel click. */
    private static final Map<UUID, Float> LAST_CHARGE = new HashMap<>();

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        // Only server-side clicks record a charge. On the client side, sweep finds no entry and
        // returns.
        if (player.m_9236_().f_46443_) return;
        if (ToolItem.getToolType(player.m_21205_()) != ToolType.SICHEL) return;
        LAST_CHARGE.put(player.m_20148_(), player.m_36403_(0.5F));
    }

    public static void sweep(LivingEntity target, LivingEntity attacker) {
        if (!(attacker instanceof Player player)) return;
        // remove() consumes the charge, so one click allows at most one sweep. A hit with no
        // preceding sichel click finds null and does nothing.
        Float charge = LAST_CHARGE.remove(player.m_20148_());
        if (charge == null || charge < MIN_CHARGE) return;

        // Every swept entity takes the player's full attack attribute, not a fraction of it.
        float damage = (float) player.m_21133_(Attributes.f_22281_);
        DamageSource source = player.m_9236_().m_269111_().m_269075_(player);

        // The box is the target's box grown 1.5 blocks each way horizontally and 0.25 vertically,
        // so a 0.6-wide mob becomes 3.6 wide. The clicked target, the player, dead entities,
        // allies and marker armor stands are left out.
        List<LivingEntity> reaped = target.m_9236_().m_6443_(LivingEntity.class,
                target.m_20191_().m_82377_(SWEEP_RADIUS, SWEEP_HEIGHT, SWEEP_RADIUS),
                e -> e != player && e != target && e.m_6084_() && !player.m_7307_(e)
                        && !(e instanceof ArmorStand stand && stand.m_31677_()));

        for (LivingEntity hit : reaped) {
            // The offset runs from the hit entity toward the player, so the push carries it away
            // from the player at strength 0.4.
            hit.m_147240_(0.4D, player.m_20185_() - hit.m_20185_(), player.m_20189_() - hit.m_20189_());
            hit.m_6469_(source, damage);
        }

        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0F, 1.0F);
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            // This is a unit vector along the player's yaw: yaw 0 gives (0, 1) and yaw 90 gives
            // (-1, 0). The particle spawns one block ahead at half height.
            double dx = -Math.sin(Math.toRadians(player.m_146908_()));
            double dz = Math.cos(Math.toRadians(player.m_146908_()));
            serverLevel.m_8767_(ParticleTypes.f_123766_,
                    player.m_20185_() + dx, player.m_20227_(0.5D), player.m_20189_() + dz, 0, dx, 0.0D, dz, 0.0D);
        }
    }

}
