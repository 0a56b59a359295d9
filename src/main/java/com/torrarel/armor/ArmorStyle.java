package com.torrarel.armor;

/**
 * Cosmetic flags for the look of forged armor - no gameplay effect.
 */
public final class ArmorStyle {

    /** Whether forged armor is shown with spiked shoulders. */
    public static final boolean spikedShoulder = true;

    /**
     * Holds constants only and is never instantiated.
     */
    private ArmorStyle() {}
}
