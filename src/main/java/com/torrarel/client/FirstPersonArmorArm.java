/*
 * Non-instantiable holder that declares only a private constructor.
 */
package com.torrarel.client;

public final class FirstPersonArmorArm {

    private FirstPersonArmorArm() {}
}
