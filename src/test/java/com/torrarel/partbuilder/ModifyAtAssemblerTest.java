package com.torrarel.partbuilder;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.item.PartItem;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.ToolItem;
import com.torrarel.leveling.Engraving;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.menu.PartAssemblerMenu;
import com.torrarel.modifier.Modifier;
import com.torrarel.modifier.Modifiers;
import com.torrarel.network.EngraveTextPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.ranged.RangedType;
import com.torrarel.registry.ModBlocks;
import com.torrarel.tool.ToolType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** J16: the part assembler's modify station: part replacement, modifiers and engraving (EngraveTextPacket). */
class ModifyAtAssemblerTest {
    private static final StandInLoader.Started S = StandInLoader.start();
    private static final ServerLevel LEVEL = S.overworld();
    private static final ServerPlayer PLAYER = S.player();
    private static final int HOTBAR_8 = 14 + 27 + 8;

    /** An assembler at (x+1, 100, z) on a floor, opened by use, with the player reset beside it. */
    private static PartAssemblerMenu openAssembler(int x, int z) {
        PLAYER.m_6915_();
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++) {
                LEVEL.m_7731_(new BlockPos(x + dx, 99, z + dz), Blocks.f_50069_.m_49966_(), 3);
                LEVEL.m_7731_(new BlockPos(x + dx, 100, z + dz), Blocks.f_50016_.m_49966_(), 3);
            }
        for (int i = 0; i < PLAYER.m_150109_().m_6643_(); i++) PLAYER.m_150109_().m_6836_(i, ItemStack.f_41583_);
        PLAYER.m_8999_(LEVEL, x + 0.5, 100, z + 0.5, 0, 0);
        BlockPos at = new BlockPos(x + 1, 100, z);
        LEVEL.m_7731_(at, ModBlocks.PART_ASSEMBLER.get().m_49966_(), 3);
        LEVEL.m_8055_(at).m_60664_(LEVEL, PLAYER, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(at), Direction.UP, at, false));
        return (PartAssemblerMenu) PLAYER.f_36096_;
    }

    /** Picks the stack up from hotbar slot 8 and clicks it onto the menu slot. */
    private static void put(PartAssemblerMenu menu, int slot, ItemStack stack) {
        PLAYER.m_150109_().m_6836_(8, stack);
        menu.m_150399_(HOTBAR_8, 0, ClickType.PICKUP, PLAYER);
        menu.m_150399_(slot, 0, ClickType.PICKUP, PLAYER);
    }

    private static ItemStack slot(PartAssemblerMenu menu, int i) {
        return menu.f_38839_.get(i).m_7993_();
    }

    @Test
    void replacedPartRebuildsTheToolKeepingWearAndTags() {
        PartAssemblerMenu menu = openAssembler(2500, 0);
        ItemStack pick = ToolType.PICKAXE.assemble(TorrarelMaterial.FLINT, TorrarelMaterial.WOOD, TorrarelMaterial.BONE);
        pick.m_41721_(pick.m_41776_() / 2);
        pick.m_41784_().m_128359_("Mark", "kept");
        put(menu, 7, pick);
        assertTrue(slot(menu, 12).m_41619_(), "nothing replaced yet");

        // A sword blade is no part of a pickaxe: the main slot refuses it.
        put(menu, 8, PartItem.of(PartType.SWORD_BLADE, TorrarelMaterial.DIAMOND));
        assertTrue(slot(menu, 8).m_41619_());
        menu.m_150399_(HOTBAR_8, 0, ClickType.PICKUP, PLAYER);

        put(menu, 8, PartItem.of(PartType.PICKAXE_HEAD, TorrarelMaterial.DIAMOND));
        ItemStack preview = slot(menu, 12);
        assertEquals(TorrarelMaterial.DIAMOND, ToolItem.getHeadMaterial(preview));
        assertEquals(TorrarelMaterial.WOOD, ToolItem.getRodMaterial(preview));
        assertEquals(TorrarelMaterial.BONE, ToolItem.getBindingMaterial(preview));
        assertEquals("kept", preview.m_41783_().m_128461_("Mark"));
        assertTrue(preview.m_41776_() > pick.m_41776_());
        assertEquals(Math.round(0.5f * preview.m_41776_()), preview.m_41773_(), 1);

        menu.m_150399_(12, 0, ClickType.PICKUP, PLAYER);
        assertEquals(TorrarelMaterial.DIAMOND, ToolItem.getHeadMaterial(menu.m_142621_()));
        assertTrue(slot(menu, 7).m_41619_());
        assertTrue(slot(menu, 8).m_41619_());
    }

    @Test
    void newArrowShaftReplacesTheOldSpecial() {
        PartAssemblerMenu menu = openAssembler(2500, 40);
        ItemStack arrow = RangedType.PFEIL.assemble(TorrarelMaterial.FLINT, TorrarelMaterial.WOOD, null);
        ArrowSpecial.TNT.writeTo(arrow);
        ArrowSpecial.ENDER.writeTo(arrow);
        put(menu, 7, arrow);

        // A glowstone shaft part: the TNT shaft becomes a glowing electrum one; the head keeps its special.
        put(menu, 9, ArrowSpecial.GLOW.createPart());
        ItemStack glowing = slot(menu, 12);
        assertSame(ArrowSpecial.GLOW, ArrowSpecial.shaft(glowing));
        assertSame(ArrowSpecial.ENDER, ArrowSpecial.head(glowing));
        assertEquals(TorrarelMaterial.ELECTRUM, TorrarelArrowItem.getShaftMaterial(glowing));
        menu.m_150399_(9, 0, ClickType.QUICK_MOVE, PLAYER);

        // A plain bone shaft drops the shaft special altogether.
        put(menu, 9, PartItem.of(PartType.ARROW_SHAFT, TorrarelMaterial.BONE));
        ItemStack plain = slot(menu, 12);
        assertNull(ArrowSpecial.shaft(plain));
        assertSame(ArrowSpecial.ENDER, ArrowSpecial.head(plain));
        assertEquals(TorrarelMaterial.BONE, TorrarelArrowItem.getShaftMaterial(plain));
    }

    @Test
    void modifierAndEngravingApplyAndCostTheirItems() {
        PartAssemblerMenu menu = openAssembler(2500, 20);
        put(menu, 7, ToolType.PICKAXE.assemble(TorrarelMaterial.FLINT, TorrarelMaterial.WOOD, TorrarelMaterial.BONE));
        // Redstone shift-clicks straight into the modifier slot while a tool is the target.
        PLAYER.m_150109_().m_6836_(0, new ItemStack(Items.f_42451_, 5));
        menu.m_150399_(14 + 27, 0, ClickType.QUICK_MOVE, PLAYER);
        assertEquals(5, slot(menu, 13).m_41613_());
        assertEquals(5, Modifiers.progress(slot(menu, 12), Modifier.REDSTONE));
        menu.m_150399_(12, 0, ClickType.QUICK_MOVE, PLAYER);
        assertTrue(slot(menu, 13).m_41619_(), "all five redstone used");
        assertTrue(slot(menu, 7).m_41619_());
        ItemStack hasted = ItemStack.f_41583_;
        for (int i = 0; i < 36; i++)
            if (Modifiers.progress(PLAYER.m_150109_().m_8020_(i), Modifier.REDSTONE) == 5) hasted = PLAYER.m_150109_().m_8020_(i);
        assertFalse(hasted.m_41619_());

        put(menu, 7, hasted.m_41777_());
        hasted.m_41764_(0);
        put(menu, 13, new ItemStack(Items.f_42492_, 2));
        assertTrue(slot(menu, 12).m_41619_(), "a dye without text engraves nothing");
        ModNetwork.sendToServer(new EngraveTextPacket("  §6Grimm\u0007 "));
        CompoundTag engraving = slot(menu, 12).m_41783_().m_128469_(Engraving.TAG);
        assertEquals("6Grimm", engraving.m_128461_("Text"));
        assertEquals(DyeColor.WHITE.m_41060_(), engraving.m_128451_("Color"));
        assertEquals(5, Modifiers.progress(slot(menu, 12), Modifier.REDSTONE));
        menu.m_150399_(12, 0, ClickType.PICKUP, PLAYER);
        assertEquals(1, slot(menu, 13).m_41613_(), "one dye per engraving");

        // Closing the menu forgets the text.
        put(menu, 7, ToolType.SWORD.assemble(TorrarelMaterial.FLINT, TorrarelMaterial.WOOD, TorrarelMaterial.BONE));
        ModNetwork.sendToServer(new EngraveTextPacket("Again"));
        assertFalse(slot(menu, 12).m_41619_());
        PLAYER.m_6915_();
        assertTrue(slot(menu, 12).m_41619_());
    }
}
