// Stand-in for Minecraft 1.20.1 net.minecraft.advancements.AdvancementProgress: plain replacement so torrarel builds and runs here.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Which criteria of one advancement a player has, and whether that completes it. */
public class AdvancementProgress {
    /** criterion -> time obtained (ms), null while not obtained. */
    private final Map<String, Long> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    /** Takes the advancement's criteria and requirements; progress on dropped criteria is forgotten. */
    public void m_8198_(Map<String, Criterion> newCriteria, String[][] requirements) {
        criteria.keySet().retainAll(newCriteria.keySet());
        for (String name : newCriteria.keySet()) criteria.putIfAbsent(name, null);
        this.requirements = requirements;
    }

    /** Done when every requirement group has at least one obtained criterion. */
    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String name : group) {
                if (criteria.get(name) != null) {
                    any = true;
                    break;
                }
            }
            if (!any) return false;
        }
        return true;
    }

    /** Marks the criterion obtained; false if unknown or already obtained. */
    public boolean m_8196_(String name) {
        if (!criteria.containsKey(name) || criteria.get(name) != null) return false;
        criteria.put(name, System.currentTimeMillis());
        return true;
    }

    public Iterable<String> m_8219_() {
        List<String> out = new ArrayList<>();
        criteria.forEach((k, v) -> { if (v == null) out.add(k); });
        return out;
    }

    @Override public String toString() { return "AdvancementProgress" + criteria; }
}
