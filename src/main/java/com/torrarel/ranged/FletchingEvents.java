/*
 * Applies two fletching effects of TorrarelArrowEntity on the server through Forge events. A
 * KLETTER arrow hitting the side of a block grows one short vine column in front of that face, at
 * most once per arrow and not in the PrimalArena dimension. A TRAENEN arrow heals its living
 * shooter by a share of the damage it deals.
 */
package com.torrarel.ranged;

import com.torrarel.arena.PrimalArena;
import com.torrarel.entity.TorrarelArrowEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
    modid = "torrarel",
    bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class FletchingEvents {
    private FletchingEvents() {
    }

    @SubscribeEvent
    public static void onImpact(ProjectileImpactEvent event) {
        if (event.getProjectile() instanceof TorrarelArrowEntity arrow && arrow.getFletching() == FletchingVariant.KLETTER && event.getRayTraceResult() instanceof BlockHitResult hit && arrow.m_9236_() instanceof ServerLevel level && !arrow.getPersistentData().m_128471_("TorrarelVineGrown")) {
            Direction face = hit.m_82434_();
            if (!face.m_122434_().m_122478_() && level.m_46472_() != PrimalArena.KEY) {
                // The flag is set before placing, so an arrow that finds no room for a vine still
                // never tries again on a later impact event.
                arrow.getPersistentData().m_128379_("TorrarelVineGrown", true);
                // The vine's side property points back at the hit block, opposite the hit face, so
                // the vine hangs on that wall.
                BooleanProperty side = VineBlock.m_57883_(face.m_122424_());
                BlockState vine = Blocks.f_50191_.m_49966_().m_61124_(side, true);
                // Starts in the block in front of the hit face and goes down; with
                // CLIMB_VINE_LENGTH 5 that is at most that block and four below, stopping at the
                // first block that is not empty or cannot hold the vine, so the column has no
                // gaps.
                BlockPos pos = hit.m_82425_().m_121945_(face);
                int placed = 0;

                for(int i = 0; i < FletchingVariant.CLIMB_VINE_LENGTH; ++i) {
                    BlockPos p = pos.m_6625_(i);
                    if (!level.m_46859_(p) || !vine.m_60710_(level, p)) {
                        break;
                    }

                    level.m_7731_(p, vine, 3);
                    ++placed;
                }

                if (placed > 0) {
                    level.m_5594_(null, pos, SoundEvents.f_144241_, SoundSource.BLOCKS, 1.0F, 1.0F);
                }

            }
        }
    }

    /**
     * Lowest priority lets this run after other handlers, so it sees the damage amount they leave.
     */
    @SubscribeEvent(
        priority = EventPriority.LOWEST
    )
    public static void onDamage(LivingDamageEvent event) {
        if (!(event.getAmount() <= 0.0F)) {
            if (event.getSource().m_7640_() instanceof TorrarelArrowEntity arrow) {
                if (arrow.getFletching() == FletchingVariant.TRAENEN) {
                    if (arrow.m_19749_() instanceof LivingEntity shooter) {
                        // A shooter hitting itself, or a shooter that is no longer alive, gets
                        // nothing.
                        if (shooter != event.getEntity() && shooter.m_6084_()) {
                            // Damage beyond the target's remaining health is not counted: 12
                            // damage to a target with 5 health heals 5 * 0.1 = 0.5.
                            float heal = Math.min(event.getAmount(), event.getEntity().m_21223_()) * FletchingVariant.WEEPING_LIFESTEAL;
                            if (!(heal <= 0.0F)) {
                                // A shooter already at full health gets neither healing nor
                                // particles.
                                if (!(shooter.m_21223_() >= shooter.m_21233_())) {
                                    shooter.m_5634_(heal);
                                    if (shooter.m_9236_() instanceof ServerLevel level) {
                                        level.m_8767_(ParticleTypes.f_123784_, shooter.m_20185_(), shooter.m_20186_() + 1.0, shooter.m_20189_(), 6, 0.3, 0.4, 0.3, 0.0);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
