package com.torrarel.client;

import com.torrarel.accessory.AccessoryItem;
import com.torrarel.farming.OreSeedItem;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.BackpackItem;
import com.torrarel.item.BlankPatternItem;
import com.torrarel.item.CastItem;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelLongbowItem;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.PartItem;
import com.torrarel.item.PatternItem;
import com.torrarel.item.SpellCrystalItem;
import com.torrarel.item.ToolItem;
import com.torrarel.partbuilder.PartBuilding;
import com.torrarel.tool.ToolType;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The Handbook lookup key (default H): pressed over an item in a container screen, or with an item
 * in hand, it opens torrarel:handbuch on that item's entry (and page, where the entry has a "#page"
 * suffix).
 *
 * Items route by class first, then by their Torrarel registry id, and finally by their crafting
 * material to that material's compendium page.
 */
public final class HandbookLookup {
    /**
     * UNIVERSAL lets one binding act both in the world and inside container screens. H is only the
     * default, and every check below reads the current binding.
     */
    public static final KeyMapping LOOKUP_KEY = new KeyMapping(
            "key.torrarel.handbook_lookup",
            KeyConflictContext.UNIVERSAL,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            "key.categories.torrarel");

    /**
     * @return the entry for whatever this stack is, "category/entry" (optionally with "#page"), or
     * null if the Handbook has nothing on it.
     */
    @Nullable
    public static String entryFor(ItemStack stack) {
        // An empty stack has no entry, so nothing is routed for an empty slot or hand.
        if (stack.m_41619_()) return null;
        Item item = stack.m_41720_();

        // Modular tools group by tool type onto the matching chapter entry. Type-less tools and
        // unlisted types fall back to the basics entry.
        if (item instanceof ToolItem) {
            ToolType type = ToolItem.getToolType(stack);
            if (type == null) return "werkzeuge/grundlagen";
            // Types are matched by their name string, so a type not listed here gets the basics
            // entry and not an error.
            return switch (type.name()) {
                case "PICKAXE", "MATTOCK", "HATCHET", "SHOVEL" -> "werkzeuge/abbau";
                case "EXCAVATOR", "HAMMER", "LUMBER_AXE", "SICHEL", "SCYTHE" -> "werkzeuge/flaeche";
                case "SWORD", "DAGGER" -> "werkzeuge/leicht";
                case "CLEAVER", "LONGSWORD", "KRIEGSHAMMER", "STREITKOLBEN", "KRIEGSFLEGEL" -> "werkzeuge/schwer";
                case "SPEER", "LANZE", "LANGAXT", "KAMPFSTAB" -> "werkzeuge/stangen";
                case "TOMAHAWK", "DREIZACK" -> "werkzeuge/wurf";
                case "KUSARIGAMA", "WARPICK" -> "werkzeuge/besondere";
                case "ZAUBERSTAB" -> "magie/zauberstab";
                default -> "werkzeuge/grundlagen";
            };
        }

        // One entry covers all armour pieces.
        if (item instanceof ArmorPieceItem) return "ruestung/ruestung";

        // Shields and each kind of ranged weapon have their own entry; the specialised bows are
        // checked before the plain bow.
        if (item instanceof TorrarelShieldItem) return "ruestung/schild";
        if (item instanceof TorrarelLongbowItem) return "fernkampf/langbogen";
        if (item instanceof TorrarelCrossbowItem) return "fernkampf/armbrust";
        if (item instanceof TorrarelBowItem) return "fernkampf/bogen";
        if (item instanceof TorrarelArrowItem) return "fernkampf/pfeile";

        // Patterns belong to the stencil table, parts to the part builder, casts to the smeltery.
        if (item instanceof PatternItem || item instanceof BlankPatternItem) return "werkbank/schablonentisch";
        if (item instanceof PartItem) return "werkbank/teilebauer";
        if (item instanceof CastItem) return "schmelzerei/casts";
        if (item instanceof SpellCrystalItem) return "magie/kristalle";
        if (item instanceof BackpackItem) return "relikte/rucksack";
        if (item instanceof OreSeedItem) return "ore_crops/seeds";

        // Listed relics open their group's entry; any other relic opens the general relics entry.
        if (item instanceof AccessoryItem) {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
            // Relics missing from RELIC_PAGES, or with no registry key, get the general relics
            // entry.
            return RELIC_PAGES.getOrDefault(key == null ? "" : key.m_135815_(), "einstieg/relikte");
        }

        // Path rules apply only to the torrarel namespace. Other mods' items go straight to the
        // material fallback.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id != null && "torrarel".equals(id.m_135827_())) {
            String path = id.m_135815_();
            if (path.equals("pattern_cabinet")) return "einstieg/musterschrank";
            if (path.equals("material_crate")) return "einstieg/werkstattkiste";
            if (path.equals("part_builder")) return "werkbank/teilebauer";
            if (path.equals("stencil_table")) return "werkbank/schablonentisch";
            if (path.equals("part_assembler")) return "werkbank/teile_assembler";
            // Order matters from here on, because later rules are broader. "resonance_shard" and
            // "deep_…" must be tested before the "_shard" rule, or they would open the harvest
            // entry.
            if (path.startsWith("trophy")) return "einstieg/trophaeen";
            if (path.startsWith("deep_") || path.equals("resonance_shard")) return "einstieg/tiefenwaechter";
            // Must come before the contains("seared") test, which would send it to the smeltery
            // setup entry.
            if (path.equals("seared_farmland")) return "ore_crops/farmland";
            if (path.equals("repair_kit")) return "einstieg/nie_kaputt";
            if (path.endsWith("_shard")) return "ore_crops/harvest";
            if (path.startsWith("seal_")) return "einstieg/waechter";
            // Primal items (but not primal_steel, a normal alloy) and the summoning altar.
            if ((path.startsWith("primal_") && !path.startsWith("primal_steel")) || path.equals("summoning_altar")) {
                return "einstieg/urschmied";
            }
            if (path.contains("ember_heart") || path.contains("sleeping_bag")) return "einstieg/zubehoer";
            if (path.contains("mana")) return "magie/manakristalle";
            if (path.contains("alloy")) return "schmelzerei/legierungen";
            // Tested before contains("cast") because "casting" also contains "cast".
            if (path.contains("casting") || path.contains("faucet") || path.contains("channel")) return "schmelzerei/giessen";
            if (path.contains("cast")) return "schmelzerei/casts";
            if (path.contains("smeltery") || path.contains("seared")) return "schmelzerei/aufbau";
            // Ores and raw ore items go to the ores entry; ingots, nuggets and blocks of a known
            // material open that material's compendium page.
            if (path.endsWith("_ore") || path.startsWith("raw_")) return "materialien/erze";
            for (String suffix : new String[] {"_ingot", "_nugget", "_block"}) {
                // The whole prefix is looked up. "tri_steel_block" strips to "tri_steel" (page
                // 110), not "steel". "rose_gold_ingot" gives "materialien/compendium#102".
                if (path.endsWith(suffix) && MATERIAL_PAGES.containsKey(path.substring(0, path.length() - suffix.length()))) {
                    return compendium(path.substring(0, path.length() - suffix.length()));
                }
            }
        }
        // Anything else routes by its crafting material to that material's compendium page; a
        // material without a page gives null.
        return PartBuilding.materialFor(item).map(m -> m.getId())
                .filter(MATERIAL_PAGES::containsKey).map(HandbookLookup::compendium).orElse(null);
    }

    /**
     * Callers check that the material is a key of MATERIAL_PAGES first. "iron" gives
     * "materialien/compendium#62", and open() splits the number off at the '#'.
     */
    private static String compendium(String material) {
        return "materialien/compendium#" + MATERIAL_PAGES.get(material);
    }

    // Material id → its page in the handbook's material compendium entry.
    private static final Map<String, Integer> MATERIAL_PAGES = Map.ofEntries(
            Map.entry("wood", 6),
            Map.entry("flint", 10),
            Map.entry("bone", 14),
            Map.entry("stone", 18),
            Map.entry("cactus", 22),
            Map.entry("slime", 26),
            Map.entry("netherrack", 30),
            Map.entry("end_stone", 34),
            Map.entry("prismarine", 38),
            Map.entry("ice", 42),
            Map.entry("echo", 46),
            Map.entry("crimson", 50),
            Map.entry("warped", 54),
            Map.entry("copper", 58),
            Map.entry("iron", 62),
            Map.entry("silver", 66),
            Map.entry("diamond", 70),
            Map.entry("emerald", 74),
            Map.entry("obsidian", 78),
            Map.entry("netherite", 82),
            Map.entry("ember_steel", 86),
            Map.entry("blaze_steel", 90),
            Map.entry("star_metal", 94),
            Map.entry("steel", 98),
            Map.entry("rose_gold", 102),
            Map.entry("electrum", 106),
            Map.entry("tri_steel", 110),
            Map.entry("primal_steel", 114),
            Map.entry("resonance_steel", 118),
            Map.entry("brass", 122));

    // Relic item path → the relics entry that covers its group.
    private static final Map<String, String> RELIC_PAGES = Map.ofEntries(
            Map.entry("wind_feather", "relikte/klassisch"),
            Map.entry("phantom_wing", "relikte/klassisch"),
            Map.entry("tide_pearl", "relikte/klassisch"),
            Map.entry("vampire_fang", "relikte/klassisch"),
            Map.entry("lucky_coin", "relikte/klassisch"),
            Map.entry("phoenix_feather", "relikte/klassisch"),
            Map.entry("wrath_eye", "relikte/klassisch"),
            Map.entry("blood_pact", "relikte/klassisch"),
            Map.entry("stone_heart", "relikte/klassisch"),
            Map.entry("haste_hourglass", "relikte/klassisch"),
            Map.entry("forge_chain", "relikte/boss"),
            Map.entry("ember_core", "relikte/boss"),
            Map.entry("star_cloak", "relikte/boss"),
            Map.entry("primal_sigil", "relikte/boss"),
            Map.entry("ghost_wing", "relikte/boss"),
            Map.entry("sculk_heart", "relikte/boss"),
            Map.entry("splinter_shield", "relikte/kampf"),
            Map.entry("executioner_coin", "relikte/kampf"),
            Map.entry("storm_glass", "relikte/kampf"),
            Map.entry("thorn_crown", "relikte/kampf"),
            Map.entry("hunter_quiver", "relikte/fernkampf_magie"),
            Map.entry("focus_lens", "relikte/fernkampf_magie"),
            Map.entry("echo_stone", "relikte/fernkampf_magie"),
            Map.entry("root_amulet", "relikte/ueberleben"),
            Map.entry("shadow_cloak", "relikte/ueberleben"),
            Map.entry("gravity_stone", "relikte/ueberleben"),
            Map.entry("miner_lantern", "relikte/ueberleben"),
            Map.entry("magnet_core", "relikte/sammeln"),
            Map.entry("smith_pendant", "relikte/sammeln"),
            Map.entry("lucky_die", "relikte/sammeln"),
            Map.entry("bulwark_shard", "relikte/elite"),
            Map.entry("ember_claw", "relikte/elite"),
            Map.entry("star_thread", "relikte/elite"));

    private HandbookLookup() {
    }

    /**
     * Returns false when Patchouli is absent or the call fails, so callers can fall back to a
     * message. "materialien/compendium#62" opens entry "materialien/compendium" at page 62.
     * Without '#' it opens page 0.
     */
    private static boolean open(String entry) {
        int page = 0;
        int anchor = entry.indexOf('#');
        if (anchor >= 0) {
            page = Integer.parseInt(entry.substring(anchor + 1));
            entry = entry.substring(0, anchor);
        }
        if (!ModList.get().isLoaded("patchouli")) return false;
        try {
            // Soft dependency — never referenced directly so the mod loads without it.
            Object api = Class.forName("vazkii.patchouli.api.PatchouliAPI").getMethod("get").invoke(null);
            Class.forName("vazkii.patchouli.api.PatchouliAPI$IPatchouliAPI")
                    .getMethod("openBookEntry", ResourceLocation.class, ResourceLocation.class, int.class)
                    .invoke(api, new ResourceLocation("torrarel", "handbuch"),
                            new ResourceLocation("torrarel", entry), page);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Key registration happens on the mod bus. Runtime input and tooltip events are handled on the
     * Forge bus below.
     */
    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class HandbookLookupModEvents {
        private HandbookLookupModEvents() {
        }

        @SubscribeEvent
        public static void onRegisterLookupKey(final RegisterKeyMappingsEvent event) {
            event.register(LOOKUP_KEY);
        }
    }

    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class HandbookLookupForgeEvents {
        private HandbookLookupForgeEvents() {
        }

        /**
         * Inside container screens the key is matched on the raw key press, looking up the item in
         * the slot under the mouse; a focused text field keeps the key for typing.
         */
        @SubscribeEvent
        public static void onLookupKeyInScreen(final ScreenEvent.KeyPressed.Pre event) {
            if (!(event.getScreen() instanceof AbstractContainerScreen<?> container)) {
                return;
            }
            // The binding is compared against a key built from the key code and scan code, so a
            // rebound key is honoured.
            if (!LOOKUP_KEY.getKey().equals(InputConstants.m_84827_(event.getKeyCode(), event.getScanCode()))) {
                return;
            }
            if (container.m_7222_() instanceof EditBox) {
                return;
            }
            Slot slot = container.getSlotUnderMouse();
            String entry = slot != null ? entryFor(slot.m_7993_()) : null;
            Minecraft mc = Minecraft.m_91087_();
            // If any of these fail, the press is left uncancelled and reaches the screen as usual.
            if (entry == null || mc.f_91074_ == null || !ModList.get().isLoaded("patchouli")) {
                return;
            }
            // The open container is closed before the book screen opens.
            mc.f_91074_.m_6915_();
            open(entry);
            // Cancelling stops the container screen from also handling the press.
            event.setCanceled(true);
        }

        @SubscribeEvent
        public static void onLookupClientTick(final TickEvent.ClientTickEvent event) {
            // Only the END phase is used, so queued presses are handled once per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            // Every queued press is drained, even while a screen is open. Presses made inside
            // screens therefore do not fire later in the world.
            while (LOOKUP_KEY.m_90859_()) {
                // With a screen open, onLookupKeyInScreen handles the key instead.
                if (mc.f_91074_ != null && mc.f_91080_ == null) {
                    String entry = entryFor(mc.f_91074_.m_21205_());
                    if (entry == null) {
                        // The off hand is used only when the main hand gives no entry.
                        entry = entryFor(mc.f_91074_.m_21206_());
                    }
                    // A missing entry and a failed open both show the same grey message.
                    if (entry == null || !open(entry)) {
                        mc.f_91074_.m_5661_(
                                Component.m_237113_("The Handbook has nothing on this.").m_130940_(ChatFormatting.GRAY), true);
                    }
                }
            }
        }

        /**
         * Tooltip hint on Torrarel items that the key can open an entry for, shown only when
         * Patchouli is loaded.
         */
        @SubscribeEvent
        public static void onLookupTooltip(final ItemTooltipEvent event) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_());
            // Only torrarel-namespace items get the hint, and only when the tooltip has an
            // entity.
            if (event.getEntity() == null || id == null || !"torrarel".equals(id.m_135827_())) {
                return;
            }
            if (entryFor(event.getItemStack()) == null || !ModList.get().isLoaded("patchouli")) {
                return;
            }
            // Shows the currently bound key, e.g. "[H] Handbook".
            event.getToolTip().add(Component.m_237113_("[").m_7220_(LOOKUP_KEY.m_90863_())
                    .m_130946_("] Handbook").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
