// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.GameRules: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** The server's game rules: a value for each key, made from the key's default on first use. */
public class GameRules {
    /**
     * Only keepInventory exists in this stub, unlike Minecraft, which registers many rules.
     */
    public static final Key<BooleanValue> f_46133_ = new Key<>("keepInventory", () -> new BooleanValue(false));

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> k.factory.get());
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Supplier<T> factory;

        public Key(String id, Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        /**
         * This only stores the value, whereas Minecraft's set also takes the server and runs the
         * rule's change callback.
         */
        public void set(boolean value) {
            this.value = value;
        }
    }
}
