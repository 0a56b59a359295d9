package com.torrarel.armor;

import com.torrarel.EmberConfig;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

/**
 * Allows more than 20 armor points, without changing anything at 20 points or below. Two parts:
 *
 * <ul><li>At common setup the max value of the vanilla armor attribute rises from 20 to {@link #MAX_ARMOR}.</li>
 *     <li>Above {@link #VANILLA_FULL}, each extra point scales incoming damage down by a configured amount per point,
 *     with a configured floor, in a lowest-priority {@link LivingHurtEvent} handler.</li></ul>
 *
 * The attribute field is found by reflection; if it cannot be found or set, the cap stays at vanilla and a warning is
 * logged.
 */
public final class ArmorCap {

    public static final double MAX_ARMOR = 100.0;
    public static final int VANILLA_FULL = 20;

    private static final Logger LOGGER = LogUtils.getLogger();

    private ArmorCap() {}

    /** The extra damage factor above vanilla-20 - 1.0 at or below it. */
    public static float extraFactor(int armor) {
        // Armor above MAX_ARMOR counts as MAX_ARMOR, so the extra is at most 80. For example, 30
        // armor at 0.01 per point gives extra 10 and factor 0.9, unless the configured floor is
        // higher.
        int extra = Math.min((int) MAX_ARMOR, armor) - VANILLA_FULL;
        return extra <= 0 ? 1.0F : Math.max(EmberConfig.armorMinFactor(), 1.0F - EmberConfig.armorPerPoint() * extra);
    }

    /** Raises the max value of the vanilla armor attribute to {@link #MAX_ARMOR}. */
    public static void raise() {
        Attribute attribute = Attributes.f_22284_;
        if (!(attribute instanceof RangedAttribute ranged)) {
            return;
        }
        double old = ranged.m_147362_();
        if (old >= MAX_ARMOR) {
            return; // already high enough
        }
        try {
            for (Field field : RangedAttribute.class.getDeclaredFields()) {
                // Only instance double fields can hold the max value; static fields are skipped.
                if (field.getType() != double.class || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                // A field matches when it holds the current max, and the first match wins. If min
                // equals max the two cannot be told apart, so nothing is set and the warning below
                // is logged.
                if (field.getDouble(ranged) == old && old != ranged.m_147361_()) {
                    field.setDouble(ranged, MAX_ARMOR); // the field holding the max value
                    LOGGER.info("Torrarel: armor cap raised from {} to {}", old, MAX_ARMOR);
                    return;
                }
            }
            LOGGER.warn("Torrarel: armor cap not found, staying at {}", old);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("Torrarel: armor cap could not be raised, staying at {}", old, e);
        }
    }

    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ArmorCapModEvents {

        private ArmorCapModEvents() {}

        @SubscribeEvent
        public static void onArmorCapSetup(FMLCommonSetupEvent event) {
            // enqueueWork runs raise later on the main thread instead of inside the parallel setup
            // dispatch.
            event.enqueueWork(ArmorCap::raise);
        }
    }

    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ArmorCapForgeEvents {

        private ArmorCapForgeEvents() {}

        /**
         * LOWEST priority, so the factor scales the amount left after all other handlers have
         * changed it.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onArmorCapHurt(LivingHurtEvent event) {
            LivingEntity entity = event.getEntity();
            // Damage whose source carries the checked DamageTypeTags tag is never scaled.
            if (entity.m_9236_().m_5776_() || event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
                return;
            }
            float factor = extraFactor(entity.m_21230_());
            // Multiplies only below 1, so at or under VANILLA_FULL the amount stays exactly as it
            // was.
            if (factor < 1.0F) {
                event.setAmount(event.getAmount() * factor);
            }
        }
    }
}
