package com.torrarel.leveling;

import com.torrarel.EmberConfig;
import com.torrarel.modifier.Modifiers;
import com.torrarel.spell.Spells;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Use-based gear leveling. Every piece of managed Torrarel gear gathers
 * experience from how it is used:
 *
 * <ul>
 *   <li>the tool you mine with, weapon you fight with, bow you shoot,
 *       shield you raise, armour you wear while hit and the staff you cast,</li>
 *   <li>an announcement plus a level-up chime when a threshold is crossed,</li>
 *   <li>each level reached is announced as one more modifier slot, or one
 *       more spell slot on staves.</li>
 * </ul>
 */
public final class GearLevels {

    private GearLevels() {}

    public static final String TAG = "TorrarelLevel";
    public static final String XP = "Xp";
    public static final String LEVEL = "Level";

    public static final String MINED = "Mined";
    public static final String KILLS = "Kills";
    public static final String DEALT = "Dealt";
    public static final String BLOCKED = "Blocked";
    public static final String CASTS = "Casts";

    /** Highest reachable level. */
    public static final int MAX_LEVEL = 3;

    /**
     * Both arrays need MAX_LEVEL + 1 entries, because title() and titleColor() index them by a
     * level clamped to 0..MAX_LEVEL.
     */
    private static final String[] TITLES = {"Novice", "Seasoned", "Veteran", "Legendary"};
    private static final ChatFormatting[] TITLE_COLORS = {
            ChatFormatting.GRAY, ChatFormatting.GREEN, ChatFormatting.AQUA, ChatFormatting.GOLD};

    /** True for anything the modifier/leveling system manages. */
    public static boolean canLevel(ItemStack stack) {
        return !stack.m_41619_() && Modifiers.kindOf(stack) != null;
    }

    @Nullable
    private static CompoundTag data(ItemStack stack) {
        CompoundTag t = stack.m_41783_();
        return t != null && t.m_128441_(TAG) ? t.m_128469_(TAG) : null;
    }

    public static int level(ItemStack stack) {
        // With leveling disabled every item reads as level 0, while the stored XP and level stay
        // on the stack.
        if (!EmberConfig.levelingEnabled()) return 0;
        CompoundTag d = data(stack);
        // A stored value above MAX_LEVEL reads as MAX_LEVEL.
        return d == null ? 0 : Math.min(MAX_LEVEL, d.m_128451_(LEVEL));
    }

    public static int xp(ItemStack stack) {
        CompoundTag d = data(stack);
        return d == null ? 0 : d.m_128451_(XP);
    }

    public static int stat(ItemStack stack, String key) {
        CompoundTag d = data(stack);
        return d == null ? 0 : d.m_128451_(key);
    }

    /** Gold name at max level. */
    public static Component styleName(ItemStack stack, Component base) {
        return level(stack) >= MAX_LEVEL ? base.m_6881_().m_130940_(ChatFormatting.GOLD) : base;
    }

    public static String title(int level) {
        return TITLES[Math.max(0, Math.min(MAX_LEVEL, level))];
    }

    public static ChatFormatting titleColor(int level) {
        return TITLE_COLORS[Math.max(0, Math.min(MAX_LEVEL, level))];
    }

    /** XP threshold for a level (cumulative). */
    public static int threshold(int level) {
        return EmberConfig.levelXp(level);
    }

    /** Increments a usage statistic. No-op for unmanaged items. */
    public static void addStat(ItemStack stack, String key, int amount) {
        // Unlike addXp this ignores the leveling config, so statistics keep counting while
        // leveling is off.
        if (amount <= 0 || !canLevel(stack)) return;
        CompoundTag d = stack.m_41784_().m_128469_(TAG);
        d.m_128405_(key, satAdd(d.m_128451_(key), amount));
        // Written back under TAG so the update is kept even when the compound was newly made.
        stack.m_41784_().m_128365_(TAG, d);
    }

    /** Grants XP, leveling up (and announcing it) at thresholds. */
    public static void addXp(@Nullable ServerPlayer player, ItemStack stack, int amount) {
        // Non-positive amounts are rejected here, so satAdd only ever adds.
        if (amount <= 0 || !canLevel(stack) || !EmberConfig.levelingEnabled()) return;
        CompoundTag d = stack.m_41784_().m_128469_(TAG);
        int xp = satAdd(d.m_128451_(XP), amount);
        int old = d.m_128451_(LEVEL);
        d.m_128405_(XP, xp);
        // Thresholds are cumulative and compared with total XP, and one grant can cross several of
        // them. With thresholds of 100, 250 and 500, going from 90 to 300 XP raises level 0 to 2
        // and announces "+2 modifier slots". The level never drops here.
        int lvl = old;
        while (lvl < MAX_LEVEL && xp >= threshold(lvl + 1)) lvl++;
        d.m_128405_(LEVEL, lvl);
        stack.m_41784_().m_128365_(TAG, d);

        // Without a player the level still rises, only silently.
        if (lvl > old && player != null) {
            announce(player, stack, lvl, lvl - old);
        }
    }

    private static void announce(ServerPlayer player, ItemStack stack, int level, int gained) {
        String what = Spells.isStaff(stack) ? "spell slot" : "modifier slot";
        String perk = gained == 1 ? "+1 " + what : "+" + gained + " " + what + "s";
        player.m_213846_(Component.m_237119_()
                .m_7220_(stack.m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(" reached ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(title(level)).m_130944_(titleColor(level), ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("! " + perk).m_130940_(ChatFormatting.GRAY)));
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 0.6f, 1.3f);
    }

    /**
     * Saturates rather than wrapping: Integer.MAX_VALUE - 5 plus 10 gives Integer.MAX_VALUE.
     */
    private static int satAdd(int a, int b) {
        long sum = (long) a + b;
        return sum > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) sum;
    }
}
