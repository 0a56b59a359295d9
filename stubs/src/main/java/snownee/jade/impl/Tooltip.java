// Stand-in for Jade snownee.jade.impl.Tooltip: plain replacement so torrarel builds and runs here.
package snownee.jade.impl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import snownee.jade.api.ITooltip;

/** Keeps the lines added, in order. */
public final class Tooltip implements ITooltip {
    private final List<Component> lines = new ArrayList<>();

    @Override
    public void add(Component component) {
        lines.add(component);
    }

    public List<Component> getLines() {
        return Collections.unmodifiableList(lines);
    }
}
