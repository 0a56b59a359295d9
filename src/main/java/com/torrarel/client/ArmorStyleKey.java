/*
 * Declares an empty final class that cannot be instantiated and has no behavior.
 */
package com.torrarel.client;

public final class ArmorStyleKey {
    /**
     * Being private, this constructor blocks creating instances from outside.
     */
    private ArmorStyleKey() {
    }
}
