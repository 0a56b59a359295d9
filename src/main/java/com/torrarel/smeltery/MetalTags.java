/*
 * Works out at runtime what each item melts into by reading its forge item tags, plus Create's
 * crushed ores and a few specific items, so other mods' metals melt without a compile dependency.
 * Two static tables drive this: METALS maps a metal name to its molten fluid, and FORMS maps a tag
 * form to the fluid amount per item. melt and preferred keep their answers, empty ones included,
 * in concurrent maps that onTagsUpdated clears on every tag reload, so cached results follow the
 * current tags. allTagMeltings walks every form/metal tag to build a full item table, while
 * isPresent and metalOf answer which metals exist and which name a fluid has.
 */
package com.torrarel.smeltery;

import com.torrarel.EmberConfig;
import com.torrarel.registry.ModFluids;
import com.torrarel.smeltery.SmelteryMelting.MeltingResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * Reads metals from forge item tags at runtime, so other mods' metals
 * (e.g. {@code forge:ingots/nickel}) melt without a compile dependency.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class MetalTags {
    private MetalTags() {}

    /** Metal name → fluid. */
    private static final Map<String, RegistryObject<? extends Fluid>> METALS = new LinkedHashMap<>();

    static {
        // Insertion order matters: allTagMeltings walks metals in this order, and metalOf returns
        // the first name found for a fluid.
        METALS.put("iron", ModFluids.MOLTEN_IRON);
        METALS.put("copper", ModFluids.MOLTEN_COPPER);
        METALS.put("gold", ModFluids.MOLTEN_GOLD);
        METALS.put("netherite", ModFluids.MOLTEN_NETHERITE);
        METALS.put("silver", ModFluids.MOLTEN_SILVER);
        METALS.put("steel", ModFluids.MOLTEN_STEEL);
        METALS.put("rose_gold", ModFluids.MOLTEN_ROSE_GOLD);
        METALS.put("electrum", ModFluids.MOLTEN_ELECTRUM);
        // Metals other mods can add
        METALS.put("tin", ModFluids.MOLTEN_TIN);
        METALS.put("lead", ModFluids.MOLTEN_LEAD);
        METALS.put("nickel", ModFluids.MOLTEN_NICKEL);
        METALS.put("zinc", ModFluids.MOLTEN_ZINC);
        METALS.put("aluminum", ModFluids.MOLTEN_ALUMINUM);
        // Both spellings map to one fluid, so items tagged under either spelling melt into it.
        METALS.put("aluminium", ModFluids.MOLTEN_ALUMINUM);
        METALS.put("osmium", ModFluids.MOLTEN_OSMIUM);
        METALS.put("uranium", ModFluids.MOLTEN_URANIUM);
        METALS.put("platinum", ModFluids.MOLTEN_PLATINUM);
        // Alloys
        METALS.put("bronze", ModFluids.MOLTEN_BRONZE);
        METALS.put("brass", ModFluids.MOLTEN_BRASS);
        METALS.put("invar", ModFluids.MOLTEN_INVAR);
        METALS.put("constantan", ModFluids.MOLTEN_CONSTANTAN);
        METALS.put("andesite_alloy", ModFluids.MOLTEN_ANDESITE_ALLOY);
        // Stone (see SINGLE_ITEMS)
        METALS.put("andesite", ModFluids.MOLTEN_ANDESITE);
    }

    /** Form → mB per item. */
    private static final Map<String, Integer> FORMS = new LinkedHashMap<>();

    static {
        // Amounts per item in fluid units at 144 per ingot: ores and raw materials are worth two
        // ingots (288), a storage block nine (1296), a nugget one ninth (16).
        FORMS.put("ores", 288);
        FORMS.put("raw_materials", 288);
        FORMS.put("ingots", 144);
        FORMS.put("nuggets", 16);
        FORMS.put("storage_blocks", 1296);
        FORMS.put("dusts", 144);
        FORMS.put("plates", 144);
    }

    /**
     * Both caches also store empty Optionals, so an item or key with no match is not looked up
     * again until the next tag reload.
     */
    private static final Map<Item, Optional<SmelteryMelting.MeltingResult>> MELT_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Optional<Item>> OUTPUT_CACHE = new ConcurrentHashMap<>();

    /** Create's crusher output: create:crushed_raw_* items in this tag. */
    private static final TagKey<Item> CRUSHED = TagKey.m_203882_(
            Registries.f_256913_, new ResourceLocation("create", "crushed_raw_materials"));

    /** Single specific items → [metal name, mB]. Only honored when Create is loaded. */
    private static final Map<String, Object[]> SINGLE_ITEMS = Map.of(
            "create:andesite_alloy", new Object[]{"andesite_alloy", 144},
            "minecraft:andesite", new Object[]{"andesite", 144},
            "minecraft:polished_andesite", new Object[]{"andesite", 144});

    /** Clear the runtime caches when item tags reload. */
    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        // Lookups depend on tag membership, so without clearing, entries would keep giving results
        // computed from the tags before the reload.
        MELT_CACHE.clear();
        OUTPUT_CACHE.clear();
    }

    /** What does this item melt into? Empty if it's not a known metal item. Cached. */
    public static Optional<SmelteryMelting.MeltingResult> melt(Item item) {
        // computeIfAbsent runs lookup at most once per item between reloads; an item that matches
        // nothing gets an empty result, and that is cached as well.
        return MELT_CACHE.computeIfAbsent(item, MetalTags::lookup);
    }

    private static boolean createLoaded() {
        return ModList.get().isLoaded("create");
    }

    @Nullable
    public static Item byId(String id) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
        return item == Items.f_41852_ ? null : item;
    }

    /**
     * Checks run in a fixed order and the first two return at once: a SINGLE_ITEMS id (only with
     * Create loaded), then a crushed item whose suffix names a known metal, and finally the item's
     * forge tags.
     */
    private static Optional<SmelteryMelting.MeltingResult> lookup(Item item) {
        Holder.Reference<Item> holder = item.m_204114_();
        MeltingResult best = null;

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);

        // Specific items (e.g. Create's andesite alloy), only when Create is loaded.
        Object[] single = SINGLE_ITEMS.get(itemId.toString());
        // Without Create the entry is ignored and the item falls through to the later checks.
        // Example: minecraft:andesite gives the andesite fluid at 144, with third value max(1, 144
        // / 15) = 9.
        if (single != null && createLoaded()) {
            int mb = (int) single[1];
            return Optional.of(new MeltingResult(METALS.get((String) single[0]).get(),
                    mb, Math.max(1, mb / 15)));
        }

        // Create's crusher output: create:crushed_raw_<metal>
        if (holder.m_203656_(CRUSHED) && itemId.m_135815_().startsWith("crushed_raw_")) {
            // create:crushed_raw_iron strips to "iron"; a suffix not in METALS does not return
            // empty but falls through to the forge tag scan.
            var mapped = METALS.get(itemId.m_135815_().substring("crushed_raw_".length()));
            if (mapped != null) {
                // A crushed item counts as one raw material: 288 units, third value max(1, 288 /
                // 15) = 19.
                int units = 288;
                return Optional.of(new MeltingResult(mapped.get(), units, Math.max(1, units / 15)));
            }
        }

        // forge:<form>/<metal> — pick the richest form that maps to a known metal.
        for (TagKey<Item> tag : holder.m_203616_().toList()) {
            ResourceLocation id = tag.f_203868_();
            if (!"forge".equals(id.m_135827_())) continue;
            // Only paths with exactly two segments count, e.g. ingots/gold; deeper paths and forms
            // missing from FORMS are skipped.
            String[] parts = id.m_135815_().split("/");
            if (parts.length != 2) continue;
            String form = parts[0];
            if (!FORMS.containsKey(form)) continue;
            String metal = parts[1];
            int mb = FORMS.get(form);

            // Blocks like "storage_blocks/raw_iron" hold 9 raw items
            // at 288 mB each.
            if ("storage_blocks".equals(form) && metal.startsWith("raw_")) {
                // storage_blocks/raw_iron becomes metal iron at 2592 = 9 × 288, so it outranks a
                // plain iron block at 1296.
                metal = metal.substring(4);
                mb = 2592;
            }

            var mapped = METALS.get(metal);
            if (mapped == null) continue;
            // The richest tag wins across all matches, even when they name different metals. An
            // item in ores/iron (288) and ingots/iron (144) gets 288 in either order; on a tie,
            // strictly-greater keeps the tag seen first.
            if (best == null || mb > best.amount()) {
                best = new MeltingResult(mapped.get(), mb, Math.max(1, mb / 15));
            }
        }
        // Empty when no check matched; melt caches that empty result too.
        return Optional.ofNullable(best);
    }

    /** Meltings for every item in a known forge metal tag, plus the extras. */
    public static Map<Item, MeltingResult> allTagMeltings() {
        // LinkedHashMap keeps the walk order of forms, then metals, and the first tag to reach an
        // item decides its entry. The value stored is still the item's overall melt result, not
        // the amount of the tag that found it.
        Map<Item, MeltingResult> out = new LinkedHashMap<>();
        for (String form : FORMS.keySet()) {
            for (String metal : METALS.keySet()) {
                addTag(out, form + "/" + metal);
                // Raw storage blocks
                if ("storage_blocks".equals(form)) addTag(out, form + "/raw_" + metal);
            }
        }
        // Extras run last and add only with putIfAbsent, so entries found through tags take
        // precedence.
        addExtras(out);
        return out;
    }

    /** Meltables outside the forge metal tags: Create's crushed items and SINGLE_ITEMS. */
    private static void addExtras(Map<Item, MeltingResult> out) {
        // Each crushed item still goes through melt, so it may resolve through its forge tags when
        // its suffix is unknown; SINGLE_ITEMS come out empty unless Create is loaded.
        BuiltInRegistries.f_257033_.m_203431_(CRUSHED).ifPresent(set -> set.forEach(h ->
                melt(h.m_203334_()).ifPresent(r -> out.putIfAbsent(h.m_203334_(), r))));
        for (String id : SINGLE_ITEMS.keySet()) {
            Item item = byId(id);
            if (item != null) melt(item).ifPresent(r -> out.putIfAbsent(item, r));
        }
    }

    private static void addTag(Map<Item, MeltingResult> out, String path) {
        for (Item item : itemsIn(path)) {
            // Items with their own melting recipe are skipped.
            if (!out.containsKey(item)
                    && SmelteryMelting.allRecipes().get(item) == null) {
                melt(item).ifPresent(r -> out.put(item, r));
            }
        }
    }

    private static List<Item> itemsIn(String path) {
        // A tag that does not exist yields an empty list rather than an error, so callers can
        // probe any form/metal pair.
        TagKey<Item> key = TagKey.m_203882_(Registries.f_256913_,
                new ResourceLocation("forge", path));
        Optional<HolderSet.Named<Item>> names = BuiltInRegistries.f_257033_.m_203431_(key);
        List<Item> items = new ArrayList<>();
        names.ifPresent(set -> set.forEach(h -> items.add(h.m_203334_())));
        return items;
    }

    /** Reverse lookup: fluid → metal name. */
    @Nullable
    public static String metalOf(Fluid fluid) {
        // Linear scan that resolves every fluid reference; for MOLTEN_ALUMINUM it returns
        // "aluminum" because that name was inserted before "aluminium".
        for (var e : METALS.entrySet()) {
            if (e.getValue().get() == fluid) return e.getKey();
        }
        return null;
    }

    /** First item of a form/metal (e.g. "ingots", "gold"), respecting the
     *  configured mod priority. Cached. */
    @Nullable
    public static Item preferred(String form, String metal) {
        // Keyed by "form/metal". A miss is cached as empty, and a hit keeps the mod order read on
        // the first lookup until tags reload.
        return OUTPUT_CACHE.computeIfAbsent(form + "/" + metal,
                k -> findPreferred(form, metal)).orElse(null);
    }

    private static Optional<Item> findPreferred(String form, String metal) {
        List<Item> items = new ArrayList<>(itemsIn(form + "/" + metal));
        // Only the "aluminum" spelling falls back to the other one; a request for aluminium with
        // no items does not try aluminum.
        if (items.isEmpty() && "aluminum".equals(metal)) {
            items.addAll(itemsIn(form + "/aluminium"));
        }
        if (items.isEmpty()) return Optional.empty();
        List<? extends String> order = EmberConfig.preferredMods();
        // Namespaces earlier in the configured list sort first, unlisted ones last at
        // Integer.MAX_VALUE, and ties break on the full id string. Example: with order [b, a],
        // b:tin_ingot (index 0) precedes a:tin_ingot (index 1), and two unlisted items sort
        // alphabetically.
        items.sort(Comparator
                .comparingInt((Item i) -> {
                    String ns = BuiltInRegistries.f_257033_.m_7981_(i).m_135827_();
                    int idx = order.indexOf(ns);
                    return idx < 0 ? Integer.MAX_VALUE : idx;
                })
                .thenComparing(i -> BuiltInRegistries.f_257033_.m_7981_(i).toString()));
        return Optional.of(items.get(0));
    }

    /** Andesite and andesite alloy count as present only when Create is loaded. */
    public static boolean isPresent(String metal) {
        // These two depend only on whether Create is loaded; their tags are not checked.
        if ("andesite".equals(metal) || "andesite_alloy".equals(metal)) {
            return createLoaded();
        }
        // A metal counts as present if any single form tag holds at least one item.
        for (String form : FORMS.keySet()) {
            if (!itemsIn(form + "/" + metal).isEmpty()) return true;
        }
        // Aluminum also counts when only aluminium-tagged items exist; the recursive call ends
        // there because "aluminium" fails the equality check.
        return "aluminum".equals(metal) && isPresent("aluminium");
    }
}
