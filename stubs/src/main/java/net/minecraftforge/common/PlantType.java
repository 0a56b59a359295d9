// Stand-in for Forge 47 net.minecraftforge.common.PlantType: plain replacement so torrarel builds and runs here.
package net.minecraftforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/** The soil a plant needs; one instance per name. */
public final class PlantType {
    private static final Pattern INVALID_CHARACTERS = Pattern.compile("[^a-z_]");
    private static final Map<String, PlantType> VALUES = new ConcurrentHashMap<>();

    private final String name;

    private PlantType(String name) {
        this.name = name;
    }

    /** Names are lower case letters and underscores. */
    public static PlantType get(String name) {
        if (INVALID_CHARACTERS.matcher(name).find()) {
            throw new IllegalArgumentException("PlantType.get() called with invalid name: " + name);
        }
        return VALUES.computeIfAbsent(name, PlantType::new);
    }

    @Override
    public String toString() {
        return "PlantType[" + name + "]";
    }
}
