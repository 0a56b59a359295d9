// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.platform.InputConstants: plain replacement so torrarel builds and runs here.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    /** The unknown key (KEYSYM -1). */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    /** Keys currently held down; there is no window here, so whoever drives the input fills this. */
    public static final Set<Integer> DOWN_KEYS = ConcurrentHashMap.newKeySet();

    /** The key for a key event: by key code, or by scan code when the key code is unknown (-1). */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    /** Whether a key is held in the given window; read from {@link #DOWN_KEYS}. */
    public static boolean m_84830_(long window, int key) {
        return DOWN_KEYS.contains(key);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** The one key of this type with that value. */
        public synchronized Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
