// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.loot.LootTable: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A loot table from data/<namespace>/loot_tables: pools rolled a number of times (a number or a
 * uniform range), each roll picking one item entry by weight, with a set_count function and the
 * block_state_property condition on pools and entries. Nothing else of the format is read.
 */
public class LootTable {
    private static final Map<ResourceLocation, LootTable> TABLES = new HashMap<>();
    private final JsonObject json;

    private LootTable(JsonObject json) {
        this.json = json;
    }

    /** Host: the data's table under its id ("torrarel:chests/urschmiede_1"). */
    public static void load(ResourceLocation id, JsonObject json) {
        TABLES.put(id, new LootTable(json));
    }

    @Nullable
    public static LootTable get(ResourceLocation id) {
        return TABLES.get(id);
    }

    /** What one draw gives; state is the broken block (null for a container). */
    public List<ItemStack> roll(@Nullable BlockState state, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!holds(pool, state)) continue;
            List<JsonObject> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                if (!holds(e.getAsJsonObject(), state)) continue;
                entries.add(e.getAsJsonObject());
                total += weight(e.getAsJsonObject());
            }
            for (int n = number(pool.get("rolls"), random); n > 0 && total > 0; n--) {
                int pick = random.m_188503_(total);
                for (JsonObject entry : entries) {
                    if ((pick -= weight(entry)) >= 0) continue;
                    ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entry.get("name").getAsString())));
                    if (entry.has("functions")) {
                        for (JsonElement f : entry.getAsJsonArray("functions")) {
                            if (f.getAsJsonObject().get("function").getAsString().endsWith("set_count")) {
                                stack.m_41764_(number(f.getAsJsonObject().get("count"), random));
                            }
                        }
                    }
                    if (!stack.m_41619_()) out.add(stack);
                    break;
                }
            }
        }
        return out;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    /** A constant, or a uniform range {"min", "max"} with both ends included. */
    private static int number(JsonElement n, RandomSource random) {
        if (n.isJsonPrimitive()) return n.getAsInt();
        int min = n.getAsJsonObject().get("min").getAsInt();
        return min + random.m_188503_(n.getAsJsonObject().get("max").getAsInt() - min + 1);
    }

    /** Whether every block_state_property condition of a pool or entry holds for the state. */
    private static boolean holds(JsonObject owner, @Nullable BlockState state) {
        if (!owner.has("conditions")) return true;
        for (JsonElement c : owner.getAsJsonArray("conditions")) {
            JsonObject condition = c.getAsJsonObject();
            if (state == null || !new ResourceLocation(condition.get("block").getAsString())
                    .equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()))) return false;
            for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
                if (state.m_61148_().entrySet().stream().noneMatch(v -> v.getKey().m_61708_().equals(wanted.getKey())
                        && v.getKey().m_6215_(wanted.getValue().getAsString()).filter(v.getValue()::equals).isPresent())) return false;
            }
        }
        return true;
    }
}
