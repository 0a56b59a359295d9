/*
 * Declares an empty package-private class whose private constructor blocks any instantiation.
 */
package com.torrarel;

final class Config {

    private Config() {
    }
}
