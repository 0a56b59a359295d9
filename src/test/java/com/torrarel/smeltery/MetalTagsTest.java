/*
 * Checks that items from other mods become meltable only once they sit in forge:<form>/<metal>
 * tags and a tag reload has been posted, and that casting picks an ingot by the preferred-mods
 * setting. Tests change tags through tag(), which records each key's earlier contents in saved
 * before rebinding it. After each test, restore() rebinds those contents, resets the preference to
 * its default and posts one more reload, so the next test starts from the usual tags. Binding only
 * takes effect after reload(), so every test binds first and reloads second.
 */
package com.torrarel.smeltery;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.EmberConfig;
import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModFluids;
import com.torrarel.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J12: other mods' metals melt through forge:&lt;form&gt;/&lt;metal&gt; tags, read again on each tag reload. */
class MetalTagsTest {
    static {
        // Static initializers run in textual order, so this runs before PREFERRED below reads the
        // config spec.
        StandInLoader.start();
    }
    /**
     * Holds each tag key touched in the current test and its contents before the first rebind;
     * JUnit builds a new instance per test, so this starts empty each time.
     */
    private final Map<TagKey<Item>, Set<Item>> saved = new HashMap<>();

    /**
     * The cast is unchecked because the spec's value map does not carry the list's element type.
     */
    @SuppressWarnings("unchecked")
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> PREFERRED =
            (ForgeConfigSpec.ConfigValue<List<? extends String>>) EmberConfig.SPEC.getValues().get("smeltery.preferredMods");

    /** Another mod's data: the forge tag holds these items after the next reload. */
    private void tag(String path, Item... items) {
        // Builds the item-registry key in the forge namespace; for example, "ores/tin" gives
        // forge:ores/tin.
        TagKey<Item> key = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", path));
        // putIfAbsent keeps only the first contents, so rebinding one key twice in a test still
        // restores the state from before the test.
        saved.putIfAbsent(key, key.values());
        TagKey.bind(key, List.of(items));
    }

    /** What the host posts when it has loaded the tags again. */
    private static void reload() {
        // The tests rely on this event to make the smeltery read the tags again; without it, new
        // bindings are not seen.
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(null, false, true));
    }

    @AfterEach
    void restore() {
        saved.forEach(TagKey::bind);
        PREFERRED.set(PREFERRED.getDefault());
        // Reloads last, so the restored tags and the default preference both apply before the next
        // test.
        reload();
    }

    @Test
    void aTaggedOreMeltsAfterTheReloadAndCastsTheIngotOfThePreferredMod() {
        BlockPos c = new BlockPos(1320, 100, 10);
        Item ore = Items.f_220224_, vanillaIngot = Items.f_42001_, modIngot = ModItems.SEARED_BRICKS.get();
        try (FoundryRig rig = new FoundryRig(c)) {
            SmelteryControllerBlockEntity be = rig.formedSmeltery(c);
            BlockPos drain = c.m_121945_(Direction.WEST);
            BlockPos faucet = rig.set(drain.m_121945_(Direction.WEST), ModBlocks.SEARED_FAUCET.get());
            BlockPos table = rig.set(faucet.m_7495_(), ModBlocks.CASTING_TABLE.get());
            // The drain west of the controller takes this fluid as fuel, as the controller tests
            // show through getFuelAmount.
            rig.pipe(drain).fill(new FluidStack(Fluids.f_76195_, 1000), FluidAction.EXECUTE);
            rig.player.m_150109_().m_6836_(1, new ItemStack(ore));
            rig.use(be.m_58899_());
            // Menu index 91 is the same hotbar-slot-1 index that shiftIntoController spells out as
            // 63 + 27 + 1.
            rig.player.f_36096_.m_150399_(91, 0, ClickType.QUICK_MOVE, rig.player);
            assertFalse(be.hasMeltingInput(), "untagged, it does not melt");

            tag("ores/tin", ore);
            tag("ingots/tin", modIngot, vanillaIngot);
            reload();
            // The menu opened before tagging is still open, so this shift-click runs against it
            // again.
            rig.player.f_36096_.m_150399_(91, 0, ClickType.QUICK_MOVE, rig.player);
            rig.player.m_6915_();
            assertTrue(be.hasMeltingInput());
            rig.tick(100);
            assertEquals(ModFluids.MOLTEN_TIN.get(), be.getBottomMoltenLayer().orElseThrow().getFluid());
            // 288 mB is two ingots' worth, twice the 144 mB the lead test asserts for an ingot.
            assertEquals(288, be.getMoltenAmount());

            rig.use(faucet);
            rig.tick(40);
            rig.use(table);
            // The tag lists the mod ingot first, yet the vanilla one is cast, so list order in the
            // tag does not decide.
            assertSame(vanillaIngot, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_(), "minecraft comes first by default");

            // The new preference only takes effect on the reload that follows.
            PREFERRED.set(List.of("torrarel"));
            reload();
            // Empties the main hand so the table can hand over the second cast.
            rig.hold(ItemStack.f_41583_);
            rig.use(faucet);
            rig.tick(40);
            rig.use(table);
            assertSame(modIngot, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
        }
    }

    @Test
    void theRichestKnownFormDecidesAndRawStorageBlocksHoldNineRawItems() {
        Item a = Items.f_41863_, b = Items.f_41902_, c = Items.f_151059_;
        tag("nuggets/lead", a);
        // The item is both a lead nugget and a lead ingot; the result uses the ingot's 144 mB and
        // 9 fuel, so the richest form decides.
        tag("ingots/lead", a);
        tag("storage_blocks/raw_nickel", b);
        tag("ingots/unobtainium", c);
        tag("gears/lead", c);
        reload();
        SmelteryMelting.MeltingResult lead = SmelteryMelting.getResult(new ItemStack(a)).orElseThrow();
        assertEquals(ModFluids.MOLTEN_LEAD.get(), lead.fluid());
        assertEquals(144, lead.amount());
        assertEquals(9, lead.fuelCost());
        SmelteryMelting.MeltingResult rawBlock = SmelteryMelting.getResult(new ItemStack(b)).orElseThrow();
        assertEquals(ModFluids.MOLTEN_NICKEL.get(), rawBlock.fluid());
        // 2592 = 9 × 288, so a raw storage block counts as nine raw items of 288 mB each.
        assertEquals(2592, rawBlock.amount());
        // This item is tagged only under a metal with no molten fluid and under the gears form, so
        // no result is produced.
        assertTrue(SmelteryMelting.getResult(new ItemStack(c)).isEmpty(), "unknown metal and unknown form");
    }
}
