package com.torrarel.client;

/**
 * Box tables of the worn armor pieces, rows as TorrarelArmorModel reads them. The geometry is
 * model art and ships here as a blank placeholder: no boxes, so each piece builds its part tree
 * and draws nothing.
 */
public final class ArmorGeometry {
    public static final float[][] HELMET = {};
    public static final float[][] CHESTPLATE = {};
    public static final float[][] LEGGINGS = {};
    public static final float[][] BOOTS = {};

    private ArmorGeometry() {
    }
}
