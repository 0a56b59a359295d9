// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.TextColor: plain replacement so torrarel builds and runs here.
package net.minecraft.network.chat;

/** An RGB text colour. */
public final class TextColor {
    private final int value;

    private TextColor(int value) { this.value = value & 0xFFFFFF; }

    public static TextColor m_131266_(int rgb) { return new TextColor(rgb); }

    /** The RGB value. */
    public int m_131265_() { return value; }

    @Override public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }
    @Override public int hashCode() { return value; }
    @Override public String toString() { return String.format("#%06X", value); }
}
