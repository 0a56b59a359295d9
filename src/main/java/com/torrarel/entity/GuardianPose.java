package com.torrarel.entity;

/**
 * Pose state of a guardian: whether it is currently winding up a special
 * attack and whether it uses the floating look.
 */
public interface GuardianPose {
    /**
     * In GuardianBossEntity this reads the synced wind-up flag.
     */
    boolean isWindingUp();

    boolean isFloatingLook();
}
