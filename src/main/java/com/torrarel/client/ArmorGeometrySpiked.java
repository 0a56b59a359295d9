package com.torrarel.client;

/**
 * Box table of the spiked chestplate, rows as TorrarelArmorModel reads them. Model art, shipped
 * as a blank placeholder (no boxes) like ArmorGeometry.
 */
public final class ArmorGeometrySpiked {
    public static final float[][] CHESTPLATE = {};

    private ArmorGeometrySpiked() {
    }
}
