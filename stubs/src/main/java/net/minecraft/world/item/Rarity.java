// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Rarity: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import net.minecraft.ChatFormatting;

/** Item rarity and the colour of the item's name. */
public enum Rarity {
    COMMON(ChatFormatting.WHITE), UNCOMMON(ChatFormatting.YELLOW), RARE(ChatFormatting.AQUA), EPIC(ChatFormatting.LIGHT_PURPLE);

    public final ChatFormatting f_43022_;

    Rarity(ChatFormatting color) { this.f_43022_ = color; }
}
