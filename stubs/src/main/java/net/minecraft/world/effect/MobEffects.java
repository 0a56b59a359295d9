// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffects: plain replacement so torrarel builds and runs here.
package net.minecraft.world.effect;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Defines a subset of the game's effects as constants and picks each one's per-tick behaviour by
 * its id string; effects the game also defines, such as strength, jump boost or wither, do not
 * exist here.
 */
public class MobEffects {
    public static final MobEffect f_19596_ = new Vanilla("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF)
            .mod(Attributes.f_22279_, 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19597_ = new Vanilla("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0)
            .mod(Attributes.f_22279_, -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19598_ = new Vanilla("haste", MobEffectCategory.BENEFICIAL, 0xD9C043)
            .mod(Attributes.f_22283_, 0.1, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19599_ = new Vanilla("mining_fatigue", MobEffectCategory.HARMFUL, 0x4A4217)
            .mod(Attributes.f_22283_, -0.1, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19605_ = new Vanilla("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final MobEffect f_19606_ = new Vanilla("resistance", MobEffectCategory.BENEFICIAL, 0x9146F0);
    public static final MobEffect f_19607_ = new Vanilla("fire_resistance", MobEffectCategory.BENEFICIAL, 0xFF9900);
    public static final MobEffect f_19608_ = new Vanilla("water_breathing", MobEffectCategory.BENEFICIAL, 0x98DAC0);
    public static final MobEffect f_19609_ = new Vanilla("invisibility", MobEffectCategory.BENEFICIAL, 0xF6F6F6);
    public static final MobEffect f_19610_ = new Vanilla("blindness", MobEffectCategory.HARMFUL, 0x1F1F23);
    public static final MobEffect f_19611_ = new Vanilla("night_vision", MobEffectCategory.BENEFICIAL, 0xC2FF66);
    public static final MobEffect f_19613_ = new Vanilla("weakness", MobEffectCategory.HARMFUL, 0x484D48)
            .mod(Attributes.f_22281_, -4.0, AttributeModifier.Operation.ADDITION);
    public static final MobEffect f_19614_ = new Vanilla("poison", MobEffectCategory.HARMFUL, 0x87A363);
    public static final MobEffect f_19619_ = new Vanilla("glowing", MobEffectCategory.NEUTRAL, 0x94A061);
    public static final MobEffect f_19591_ = new Vanilla("slow_falling", MobEffectCategory.BENEFICIAL, 0xF3CFB9);
    public static final MobEffect f_19593_ = new Vanilla("dolphins_grace", MobEffectCategory.BENEFICIAL, 0x88A3BE);
    public static final MobEffect f_216964_ = new Vanilla("darkness", MobEffectCategory.HARMFUL, 0x292721);

    /** The vanilla effects; what each one does on its tick is picked by its id. */
    private static final class Vanilla extends MobEffect {
        private final String id;

        Vanilla(String id, MobEffectCategory category, int color) {
            super(category, color);
            this.id = id;
        }

        Vanilla mod(Attribute attribute, double amount, AttributeModifier.Operation op) {
            // The modifier UUID is derived from the effect's name here, whereas the game gives
            // each such modifier a fixed UUID of its own.
            UUID uuid = UUID.nameUUIDFromBytes(("minecraft:" + id).getBytes(StandardCharsets.UTF_8));
            m_19472_(attribute, uuid.toString(), amount, op);
            return this;
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            switch (id) {
                case "regeneration": { int k = 50 >> amplifier; return k <= 0 || duration % k == 0; }
                case "poison": { int k = 25 >> amplifier; return k <= 0 || duration % k == 0; }
                default: return false;
            }
        }

        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            switch (id) {
                case "regeneration":
                    if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
                    break;
                case "poison":
                    if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
                    break;
                default:
                    break;
            }
        }

        @Override
        public String toString() {
            return "effect.minecraft." + id;
        }
    }
}
