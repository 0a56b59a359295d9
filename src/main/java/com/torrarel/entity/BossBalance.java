/*
 * Scales the damage that guardian bosses deal and their max health by configured multipliers.
 * applyHealth keeps a single max-health modifier under a fixed UUID and replaces it only when the
 * configured value changes, so repeated calls never stack. The hurt handler rescales damage whose
 * source is any GuardianBossEntity.
 */
package com.torrarel.entity;

import com.torrarel.EmberConfig;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Boss balance: scales boss max health and the damage bosses deal by the configured multipliers. */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BossBalance {
	private static final UUID HEALTH_UUID = UUID.fromString("5d0e6f1c-2b7a-4e39-9c41-7a1f0b3d8e21");

	private BossBalance() {
	}

	static void applyHealth(GuardianBossEntity boss) {
		AttributeInstance health = boss.m_21051_(Attributes.f_22276_);
		if (health == null) return;
		double multiplier = EmberConfig.bossHealth();
		AttributeModifier old = health.m_22111_(HEALTH_UUID);
		// The modifier stores the multiplier minus one, so adding one gives the multiplier back;
		// with no modifier the value is 1. For example, an amount of 0.5 gives 1.5.
		double before = old == null ? 1.0D : 1.0D + old.m_22218_();
		if (Math.abs(before - multiplier) < 0.0001D) return;

		// Keep the current health fraction when the max health changes.
		float part = boss.m_21223_() / boss.m_21233_();
		health.m_22120_(HEALTH_UUID);
		// A multiplier of 1 leaves no modifier at all.
		if (Math.abs(multiplier - 1.0D) >= 0.0001D) {
			health.m_22125_(new AttributeModifier(HEALTH_UUID, "Torrarel Balance Boss-Leben",
					multiplier - 1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL));
		}
		// With 60 of 100 health and a multiplier of 2, part is 0.6 and max health becomes 200, so
		// health is set to 120. The floor of 1 never lets the result reach zero.
		boss.m_21153_(Math.max(1.0F, part * boss.m_21233_()));
	}

	@SubscribeEvent
	public static void onBossBalanceHurt(LivingHurtEvent event) {
		if (!(event.getSource().m_7639_() instanceof GuardianBossEntity)) return;
		if (event.getEntity().m_9236_().m_5776_()) return;

		float amount = event.getAmount() * EmberConfig.bossDamage();
		// The extra point is added after scaling and only to positive damage, so zero damage stays
		// zero.
		if (isMiniBoss(event.getSource().m_7639_()) && amount > 0.0F) {
			amount += 1.0F;
		}
		event.setAmount(amount);
	}

	private static boolean isMiniBoss(Entity entity) {
		return entity instanceof UndeadSmithEntity
				|| entity instanceof EmberWardenEntity
				|| entity instanceof StarKnightEntity
				|| entity instanceof DungeonGhostEntity;
	}
}
