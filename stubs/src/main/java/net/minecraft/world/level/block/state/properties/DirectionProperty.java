// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.DirectionProperty: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    private final List<Direction> values;

    protected DirectionProperty(String name, List<Direction> values) {
        super(name, Direction.class);
        // A repeated direction stays in this list twice; Minecraft keeps the values as a set,
        // where repeats collapse.
        this.values = List.copyOf(values);
    }

    public static DirectionProperty m_156003_(String name, Direction... values) {
        return new DirectionProperty(name, List.of(values));
    }

    @Override
    public Collection<Direction> m_6908_() { return values; }

    @Override
    public String m_6940_(Direction value) { return value.name().toLowerCase(Locale.ROOT); }

    @Override
    public Optional<Direction> m_6215_(String value) {
        for (Direction d : values) if (m_6940_(d).equals(value)) return Optional.of(d);
        return Optional.empty();
    }
}
