// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ItemCooldowns: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import net.minecraft.util.Mth;

/** Per-item use cooldowns of a player, counted in its own ticks. */
public class ItemCooldowns {
    private final Map<Item, CooldownInstance> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) {
        return m_41521_(item, 0.0F) > 0.0F;
    }

    public float m_41521_(Item item, float partialTicks) {
        CooldownInstance c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = (float) (c.endTime - c.startTime);
        float left = (float) c.endTime - ((float) tickCount + partialTicks);
        return Mth.m_14036_(left / total, 0.0F, 1.0F);
    }

    public void m_41518_() {
        ++tickCount;
        Iterator<Map.Entry<Item, CooldownInstance>> it = cooldowns.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().endTime <= tickCount) it.remove();
        }
    }

    /**
     * Unlike Minecraft, no start or end hooks run here, so nothing is told when a cooldown begins
     * or ends.
     */
    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new CooldownInstance(tickCount, tickCount + ticks));
    }

    private record CooldownInstance(int startTime, int endTime) {}
}
