// Stand-in for Minecraft 1.20.1 net.minecraft.util.FormattedCharSequence: plain replacement so torrarel builds and runs here.
package net.minecraft.util;

public interface FormattedCharSequence {
}
