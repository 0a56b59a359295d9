// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.enchantment.Enchantments: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The vanilla enchantments the mod and its stand-in read, registered under their ids. */
public final class Enchantments {
    private Enchantments() {}

    /**
     * Only these 23 kinds are registered here, while Minecraft also registers others, such as
     * thorns, smite, frost walker and the curses, which have no entry in this stub.
     */
    public static final Enchantment f_44965_ = reg("protection", new Protection(0));
    public static final Enchantment f_44966_ = reg("fire_protection", new Protection(1));
    public static final Enchantment f_44967_ = reg("feather_falling", new Protection(2));
    public static final Enchantment f_44968_ = reg("blast_protection", new Protection(3));
    public static final Enchantment f_44969_ = reg("projectile_protection", new Protection(4));
    public static final Enchantment f_44970_ = reg("respiration", new Plain(EnchantmentCategory.ARMOR_HEAD, 3, null));
    public static final Enchantment f_44971_ = reg("aqua_affinity", new Plain(EnchantmentCategory.ARMOR_HEAD, 1, null));
    public static final Enchantment f_44977_ = reg("sharpness", new Plain(EnchantmentCategory.WEAPON, 5, i -> i instanceof AxeItem));
    public static final Enchantment f_44980_ = reg("knockback", new Plain(EnchantmentCategory.WEAPON, 2, null));
    public static final Enchantment f_44981_ = reg("fire_aspect", new Plain(EnchantmentCategory.WEAPON, 2, null));
    public static final Enchantment f_44982_ = reg("looting", new Plain(EnchantmentCategory.WEAPON, 3, null));
    /**
     * Efficiency fits only digger items here, while Minecraft also lets it go on shears.
     */
    public static final Enchantment f_44984_ = reg("efficiency", new Plain(EnchantmentCategory.DIGGER, 5, null));
    public static final Enchantment f_44985_ = reg("silk_touch", new Plain(EnchantmentCategory.DIGGER, 1, null));
    public static final Enchantment f_44986_ = reg("unbreaking", new Plain(EnchantmentCategory.BREAKABLE, 3, null));
    public static final Enchantment f_44987_ = reg("fortune", new Plain(EnchantmentCategory.DIGGER, 3, null));
    public static final Enchantment f_44988_ = reg("power", new Plain(EnchantmentCategory.BOW, 5, null));
    public static final Enchantment f_44989_ = reg("punch", new Plain(EnchantmentCategory.BOW, 2, null));
    public static final Enchantment f_44990_ = reg("flame", new Plain(EnchantmentCategory.BOW, 1, null));
    public static final Enchantment f_44952_ = reg("infinity", new Plain(EnchantmentCategory.BOW, 1, null));
    public static final Enchantment MULTISHOT = reg("multishot", new Plain(EnchantmentCategory.CROSSBOW, 1, null));
    public static final Enchantment QUICK_CHARGE = reg("quick_charge", new Plain(EnchantmentCategory.CROSSBOW, 3, null));
    public static final Enchantment PIERCING = reg("piercing", new Plain(EnchantmentCategory.CROSSBOW, 4, null));
    public static final Enchantment f_44962_ = reg("mending", new Plain(EnchantmentCategory.BREAKABLE, 1, null));

    private static Enchantment reg(String id, Enchantment e) {
        return BuiltInRegistries.<Enchantment>registry("enchantment").register(new ResourceLocation(id), e);
    }

    /** An enchantment fitting its category, plus any item the extra test accepts. */
    private static final class Plain extends Enchantment {
        private final Predicate<Item> extra;

        Plain(EnchantmentCategory category, int maxLevel, Predicate<Item> extra) {
            super(category, maxLevel, false);
            this.extra = extra;
        }

        @Override public boolean m_6081_(ItemStack stack) {
            return super.m_6081_(stack) || (extra != null && extra.test(stack.m_41720_()));
        }
    }

    /** The five protection kinds: all, fire, fall, explosion, projectile. */
    private static final class Protection extends Enchantment {
        private final int kind;

        Protection(int kind) {
            super(kind == 2 ? EnchantmentCategory.ARMOR_FEET : EnchantmentCategory.ARMOR, 4, false);
            this.kind = kind;
        }

        @Override public int m_7205_(int level, DamageSource source) {
            if (source.m_269533_(DamageTypeTags.f_268738_)) return 0;
            switch (kind) {
                case 0: return level;
                case 1: return source.m_269533_(DamageTypeTags.f_268745_) ? level * 2 : 0;
                case 2: return source.m_269533_(DamageTypeTags.f_268549_) ? level * 3 : 0;
                case 3: return source.m_269533_(DamageTypeTags.f_268415_) ? level * 2 : 0;
                default: return source.m_269533_(DamageTypeTags.f_268524_) ? level * 2 : 0;
            }
        }
    }
}
