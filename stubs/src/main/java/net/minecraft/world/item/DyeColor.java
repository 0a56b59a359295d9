// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.DyeColor: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

/** The 16 dye colours with their ids and text colours. */
public enum DyeColor {
    WHITE(0xFFFFFF), ORANGE(0xFF681F), MAGENTA(0xFF00FF), LIGHT_BLUE(0x9AC0CD), YELLOW(0xFFFF00), LIME(0xBFFF00),
    PINK(0xFF69B4), GRAY(0x808080), LIGHT_GRAY(0xD3D3D3), CYAN(0x00FFFF), PURPLE(0xA020F0), BLUE(0x0000FF),
    BROWN(0x8B4513), GREEN(0x00FF00), RED(0xFF0000), BLACK(0x000000);

    private final int textColor;

    DyeColor(int textColor) { this.textColor = textColor; }

    public int m_41060_() { return ordinal(); }

    public int m_41071_() { return textColor; }

    /** The colour with this id; unknown ids give WHITE. */
    public static DyeColor m_41053_(int id) {
        DyeColor[] all = values();
        return id >= 0 && id < all.length ? all[id] : WHITE;
    }
}
