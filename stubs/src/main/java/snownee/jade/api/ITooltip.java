// Stand-in for Jade snownee.jade.api.ITooltip: plain replacement so torrarel builds and runs here.
package snownee.jade.api;
import net.minecraft.network.chat.Component;

public interface ITooltip {
    /** Adds a line. */
    void add(Component component);
}
