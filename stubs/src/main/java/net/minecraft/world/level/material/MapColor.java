// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.MapColor: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.material;

/** A block's colour on maps: an index and an RGB value. */
public class MapColor {
    /**
     * Only a subset of the game's map colours exists in this stub.
     */
    public static final MapColor f_283808_ = new MapColor(0, 0x000000);
    public static final MapColor f_283947_ = new MapColor(11, 0x707070);
    public static final MapColor f_283825_ = new MapColor(13, 0x8F7748);
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);
    public static final MapColor f_283774_ = new MapColor(10, 0x976D4D);
    public static final MapColor f_283832_ = new MapColor(15, 0xD87F33);
    public static final MapColor f_283765_ = new MapColor(20, 0xF27FA5);
    public static final MapColor f_283779_ = new MapColor(21, 0x4C4C4C);
    public static final MapColor f_283772_ = new MapColor(23, 0x4C7F99);
    public static final MapColor f_283889_ = new MapColor(24, 0x7F3FB2);
    public static final MapColor f_283750_ = new MapColor(28, 0x993333);
    public static final MapColor f_283927_ = new MapColor(29, 0x191919);
    public static final MapColor f_283757_ = new MapColor(30, 0xFAEE4D);
    public static final MapColor f_283869_ = new MapColor(31, 0x5CDBD5);
    public static final MapColor f_283761_ = new MapColor(32, 0x4A80FF);
    public static final MapColor f_283748_ = new MapColor(33, 0x00D93A);
    public static final MapColor f_283820_ = new MapColor(35, 0x700200);
    public static final MapColor f_283875_ = new MapColor(59, 0x646464);

    /**
     * The game makes id and col public fields; here both are private.
     */
    private final int id;
    private final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }

    @Override
    public String toString() {
        return "MapColor{" + id + ", #" + Integer.toHexString(col) + "}";
    }
}
