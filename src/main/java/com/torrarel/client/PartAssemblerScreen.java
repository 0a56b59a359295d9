/*
 * Draws and handles input for the part assembler's container screen: a sidebar that chooses the
 * buildable type, the assembly and modify slot areas, a repair section and a right-hand preview
 * panel. Each background pass rebuilds the sidebar from the static openGroup and paints panels,
 * slot frames and ghost icons. It then fills the right panel with the first view that applies: a
 * staff's spell list, a modify before/after comparison, or the build preview. Sidebar entries and
 * spell remove buttons recorded while drawing are reused by the click and tooltip handlers. Clicks
 * reach the server as numbered menu buttons; engraving text goes out as its own packet on each
 * edit.
 */
package com.torrarel.client;

import com.torrarel.armor.ArmorAssembly;
import com.torrarel.block.entity.PartAssemblerBlockEntity;
import com.torrarel.item.ToolItem;
import com.torrarel.menu.PartAssemblerMenu;
import com.torrarel.partbuilder.BuildableType;
import com.torrarel.partbuilder.BuildableTypes;
import com.torrarel.partbuilder.Modification;
import com.torrarel.partbuilder.PartType;
import com.torrarel.ranged.RangedType;
import com.torrarel.tool.ToolAssembly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

/**
 * Screen for the Part Assembler, Torrarel design language (EmberGui/Werkstatt).
 *
 * <p>Left: sidebar with group tabs and one button per buildable type.
 * Middle: assembly slots, player inventory and the modify panel (with the
 * engraving box). Right: repair panel plus stat/spell/modify previews.</p>
 */
public class PartAssemblerScreen extends AbstractContainerScreen<PartAssemblerMenu> {

    /** Station tab strip. */
    private final StationTabs stationTabs = new StationTabs(this.f_97732_.getBlockPos());

    // ==================== Theme (Torrarel design language) ====================

    private static final EmberGui.Theme THEME = EmberGui.Theme.WERKSTATT;

    // ==================== Buildable-type sidebar ====================

    /** Group tabs: 0 tools, 1 weapons, 2 armor, 3 ranged, 4 magic. */
    private static final String[] GROUP_TITLES = {"Tools", "Weapons", "Armor", "Ranged", "Magic"};

    /** Open group tab — only the matching types are displayed. Negative = take the selected type's group. */
    private static int openGroup = -2;

    /**
     * Maps a type to its sidebar tab index. layoutSidebar, firstOfGroup, groupSize and the
     * closed-tab marker all use this one mapping, so a new type appears in whichever tab this
     * method returns for it.
     */
    private static int groupOf(BuildableType type) {
        if (type instanceof com.torrarel.tool.ToolType tool) {
            return switch (tool) {
                // Tools tab
                case PICKAXE, SHOVEL, HATCHET, MATTOCK, EXCAVATOR,
                     HAMMER, LUMBER_AXE, SCYTHE, SICHEL -> 0;
                // Magic tab: the staff is not a weapon
                case ZAUBERSTAB -> 4;
                // Any ToolType not named above, including constants added later, lands in the
                // weapons tab.
                default -> 1; // weapons
            };
        }
        // Tested after the ToolType check. Every type that is neither a tool nor ranged falls to
        // index 2, so a new non-armor type family would also show under the armor tab.
        if (type instanceof RangedType) return 3;
        return 2; // armor
    }

    /// <summary>Columns of the sidebar button grid.</summary>
    private static int sideColumns() {
        // Counts how many 18-pixel buttons fit at a 22-pixel pitch after a 4-pixel margin: the
        // first button takes 18 pixels and each further one takes 22 more. A 110-pixel sidebar,
        // for instance, gives (110 - 4 - 18) / 22 + 1 = 5 columns. The max keeps at least one
        // column when the sidebar is very narrow.
        return Math.max(1, (PartAssemblerMenu.SIDEBAR_WIDTH - 4 - 18) / 22 + 1);
    }

    /// <summary>Rebuilds the group tabs and the buttons of the open group.</summary>
    private void layoutSidebar() {
        // openGroup starts at -2, so the first layout, or any out-of-range value, opens the tab of
        // the menu's selected type. After that the player's tab choice is kept, even across screen
        // openings, because the field is static.
        if (openGroup < 0 || openGroup >= GROUP_TITLES.length) {
            openGroup = groupOf(getSelectedType());
        }
        // Both lists are rebuilt from scratch because rendering and click handling each call this
        // method and read the lists right afterwards.
        this.sideButtons.clear();
        this.sideTabs.clear();
        int n = GROUP_TITLES.length;
        // The five tabs share the width left after a 4-pixel margin on each side and 2-pixel gaps.
        // With a 110-pixel sidebar that is (110 - 8 - 8) / 5 = 18 pixels each, placed at x = 4,
        // 24, 44, 64 and 84. Integer division can leave a few unused pixels at the right.
        int tabW = (PartAssemblerMenu.SIDEBAR_WIDTH - 8 - (n - 1) * 2) / n;
        for (int g = 0; g < n; g++) {
            this.sideTabs.add(new SideTab(g, 4 + g * (tabW + 2), tabW));
        }
        int cols = sideColumns();
        // Centers the grid. Its occupied width is (cols - 1) pitches plus one button, and the +1
        // moves it by one pixel to make room for the frame drawn one pixel outside each icon. With
        // 5 columns in 110 pixels: (110 - (88 + 18)) / 2 + 1 = 3.
        int startX = (PartAssemblerMenu.SIDEBAR_WIDTH - ((cols - 1) * PITCH + BUTTON_SIZE)) / 2 + 1;
        int k = 0;
        // Walks the full list rather than only the group, so that i stays the type's index in
        // BuildableTypes.ALL, which the click handler sends to the menu. k counts only the buttons
        // shown and sets each button's row and column.
        for (int i = 0; i < BuildableTypes.ALL.size(); i++) {
            BuildableType type = BuildableTypes.ALL.get(i);
            if (groupOf(type) != openGroup) continue;
            this.sideButtons.add(new SideButton(type, i,
                    startX + (k % cols) * PITCH, LIST_TOP + (k / cols) * PITCH));
            k++;
        }
    }

    /// <summary>First type of a group (tab icon); falls back to the first type overall.</summary>
    private static BuildableType firstOfGroup(int group) {
        for (BuildableType type : BuildableTypes.ALL) {
            if (groupOf(type) == group) return type;
        }
        // Reached only when no type maps to the group; the tab then shows the icon of the first
        // registered type. BuildableTypes.ALL must not be empty at this point.
        return BuildableTypes.ALL.get(0);
    }

    /// <summary>Example item of the type, or its icon texture if there is none.</summary>
    private void renderTypeIcon(GuiGraphics graphics, BuildableType type, int x, int y) {
        net.minecraft.world.item.ItemStack example = GuiIcons.forType(type);
        // Prefers the example item from GuiIcons. When that stack comes back empty, the type's own
        // texture is drawn at ICON_SIZE square instead.
        if (!example.m_41619_()) {
            GuiIcons.render(graphics, example, x, y);
        } else {
            graphics.m_280163_(type.getIcon(), x, y, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        }
    }

    /**
     * Counts over all types on every call. The result is the "(n)" shown in the sidebar headline
     * and in the tab tooltips.
     */
    private static int groupSize(int group) {
        int n = 0;
        for (BuildableType type : BuildableTypes.ALL) {
            if (groupOf(type) == group) n++;
        }
        return n;
    }

    /**
     * Half-open rectangle test: the left and top edges count as inside, but x + w and y + h do
     * not, so two areas that touch never both match.
     */
    private static boolean inRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /// <summary>Type icon size.</summary>
    private static final int ICON_SIZE = 16;
    /// <summary>Sidebar button size (icon plus frame).</summary>
    private static final int BUTTON_SIZE = 18;
    /// <summary>Button pitch in the sidebar grid.</summary>
    private static final int PITCH = 22;
    /// <summary>Group tab strip at the sidebar top.</summary>
    private static final int TAB_Y = 4;
    /**
     * Height used by the tab hit tests. The tabs are drawn one pixel taller, which makes them
     * overlap the well that starts at BODY_TOP.
     */
    private static final int TAB_H = 22;
    /// <summary>Headline + count at the sidebar top.</summary>
    private static final int BODY_TOP = 26;
    /// <summary>First button row.</summary>
    private static final int LIST_TOP = 41;

    /** Fill color of the group tabs. */
    private static final int BODY_COLOR = 0xFFE8D6AC;

    /** Clickable element in the station sidebar. Coordinates relative to GUI. */
    private record SideButton(BuildableType type, int index, int x, int y) {}
    /** Group tab in the sidebar. Coordinates relative to GUI, width w. */
    private record SideTab(int group, int x, int w) {}

    /**
     * Filled by layoutSidebar with GUI-relative positions. The hit tests and tooltips add the
     * current GUI origin to them.
     */
    private final List<SideButton> sideButtons = new ArrayList<>();
    /**
     * Same life cycle as sideButtons: cleared and refilled on every layoutSidebar call.
     */
    private final List<SideTab> sideTabs = new ArrayList<>();

    /// <summary>Width of the right panel (repair + previews).</summary>
    private static final int RIGHT_PANEL_WIDTH = 150;
    /** Downward shift of the repair panel in pixels. */
    private int repairPanelYDelta;

    /**
     * Reflective write access to Slot.y ({@code f_40221_}), used to move the
     * repair slots below the right panel's text.
     */
    private static final java.lang.reflect.Field SLOT_Y_FIELD = resolveSlotYField();

    /**
     * Runs once, when the class is initialised. Forge's reflection helper looks up the named field
     * on Slot and returns it ready for writing.
     */
    private static java.lang.reflect.Field resolveSlotYField() {
        return net.minecraftforge.fml.util.ObfuscationReflectionHelper.findField(
                net.minecraft.world.inventory.Slot.class, "f_40221_");
    }

    /**
     * Writes the new y directly into the slot. An access failure is rethrown unchecked, so it
     * surfaces while the screen is being initialised.
     */
    private static void setSlotY(net.minecraft.world.inventory.Slot slot, int y) {
        try {
            SLOT_Y_FIELD.setInt(slot, y);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Could not reposition Slot via reflection", e);
        }
    }


    // ==================== Construction & init ====================

    public PartAssemblerScreen(PartAssemblerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);

        // Width spans sidebar, main panel and right panel; the height may
        // still grow in recomputeRepairPanelLayout.
        this.f_97726_ = PartAssemblerMenu.RIGHT_PANEL_X + RIGHT_PANEL_WIDTH;
        // Starting height. recomputeRepairPanelLayout can only raise it, never lower it.
        this.f_97727_ = 254;
    }

    @Override
    protected void m_7856_() {
        // Recompute the slot positions first (repair panel shifted),
        // then the height must fit the repair button further down.
        recomputeRepairPanelLayout();
        super.m_7856_();

        // GUI origin: the panel is centered in the window. Rendering and click code recompute the
        // same formula, so all of them agree as long as width and height stay unchanged after
        // init.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        // The box starts 22 pixels right of the multiplier slot, which is one slot plus the arrow
        // gap. It ends 6 pixels before the main panel's right edge at MAIN_PANEL_X + 176, on the
        // same row as the lowest modify slot at y + 228.
        int boxX = x + PartAssemblerMenu.MOD_MULTIPLIER_X + 22;
        int boxW = PartAssemblerMenu.MAIN_PANEL_X + 176 - 6
                - (PartAssemblerMenu.MOD_MULTIPLIER_X + 22);
        this.engraveBox = new EditBox(this.f_96547_, boxX, y + 228, boxW, 12,
                Component.m_237113_("Engraving"));
        this.engraveBox.m_94199_(32);
        this.engraveBox.m_257771_(Component.m_237113_("Engraving...")
                .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
        // engraveText outlives the EditBox, which is created again on every init, so text typed
        // before a re-init is put back into the new box.
        this.engraveBox.m_94144_(engraveText);
        // Every edit stores the text and sends the whole current string to the server, not just
        // the change.
        this.engraveBox.m_94151_(text -> {
            engraveText = text;
            com.torrarel.network.ModNetwork.sendToServer(
                    new com.torrarel.network.EngraveTextPacket(text));
        });
        // Starts hidden; m_181908_ sets its visibility from the contents of slots 13 and 7.
        this.engraveBox.f_93624_ = false;
        this.m_142416_(this.engraveBox);
        // After a re-init, a non-empty text is sent once more so the server has the same text as
        // the box; an empty text is not sent.
        if (!engraveText.isEmpty()) {
            com.torrarel.network.ModNetwork.sendToServer(
                    new com.torrarel.network.EngraveTextPacket(engraveText));
        }
    }
    /**
     * Created again by each m_7856_ call and null before the first one, which is why the update,
     * key and click handlers check for null.
     */
    private EditBox engraveBox;
    /** Engraving text typed on the client; sent to the server on every change. */
    private String engraveText = "";

    /** The engraving box is shown only with a dye in the modifier slot and an item in the target slot. */
    private boolean dyeInModifierSlot() {
        // Tests the item class of whatever is in slot 13. An empty slot simply fails the
        // instanceof test.
        return this.f_97732_.f_38839_.get(13).m_7993_().m_41720_()
                instanceof net.minecraft.world.item.DyeItem;
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Guards against updates that arrive before m_7856_ has created the box.
        if (this.engraveBox == null) return;
        // Slot 7 is the modify target; the box needs both a dye and a target.
        boolean show = dyeInModifierSlot()
                && this.f_97732_.f_38839_.get(7).m_6657_();
        this.engraveBox.f_93624_ = show;
        // Hiding the box while it has focus also takes focus away from it and clears the screen's
        // focused element, so keystrokes stop going to a box the player cannot see.
        if (!show && this.engraveBox.m_93696_()) {
            this.engraveBox.m_93692_(false);
            this.m_7522_(null);
        }
        this.engraveBox.m_94120_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While the box is focused, keys go to it instead of the screen's key bindings
        if (this.engraveBox != null && this.engraveBox.f_93624_
                && this.engraveBox.m_93696_() && keyCode != 256 /* ESC */) {
            // Returns true whatever the box does with the key. Only Escape, key code 256, falls
            // through to the base handler, so it can still close the screen.
            this.engraveBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Moves the repair panel (target, "+", material, repair button) below
     * the tallest text the right panel can show for any type.
     */
    private void recomputeRepairPanelLayout() {
        // Measure: where does the description + parts list end for ALL types?
        int worstContentBottom = 0;
        // Repeats the build-preview layout of renderRightPanel line by line for every type, with
        // the same wrap width (panel width minus 12) and the same 10, 12 and 6 pixel steps. If
        // those steps change in renderRightPanel, this measurement has to change with them.
        for (BuildableType type : BuildableTypes.ALL) {
            int lineY = 6;          // panel head
            lineY += 12;            // headline + rule
            for (String ignored : wrap(type.getDescription(), this.f_96547_,
                    RIGHT_PANEL_WIDTH - 12)) {
                lineY += 10;
            }
            lineY += 6;             // gap
            lineY += 12;            // "Parts:" + 2
            lineY += 10;            // main part
            // Adds the optional lines exactly where renderRightPanel draws them. The plate line is
            // added for types that use the secondary main slot, and the binding line for types
            // with a multiplier part or a fixed multiplier item.
            if (type.usesSecondaryMainSlot()) lineY += 10; // plate
            lineY += 10;            // rod
            if (type.getMultiplierPartType() != null
                    || type.getFixedMultiplierItem() != null) lineY += 10;
            worstContentBottom = Math.max(worstContentBottom, lineY);
        }
        // Repair slots sit at 118 unless the worst content reaches further down.
        int localTargetY = 118;
        // Leaves 14 pixels below the lowest text for the rule and the "Repair" title drawn above
        // the slots. Example: a description that wraps to three lines, plus plate and binding
        // lines, ends at 6 + 12 + 30 + 6 + 12 + 10 + 10 + 10 + 10 = 106. The slots then move to
        // max(118, 120) = 120, so the delta is 2.
        localTargetY = Math.max(localTargetY, worstContentBottom + 14);
        // Repair lower edge: slots + button + status line.
        int repairBottom = localTargetY + 24 + 14 + 14;
        this.repairPanelYDelta = localTargetY - 118;
        // Slots 4 and 5 are the repair target and material. Moving their y keeps item drawing and
        // clicks lined up with the frames drawn at 118 + delta.
        setSlotY(this.f_97732_.f_38839_.get(4), 118 + this.repairPanelYDelta);
        setSlotY(this.f_97732_.f_38839_.get(5), 118 + this.repairPanelYDelta);
        this.f_97727_ = Math.max(this.f_97727_, repairBottom + 8);
    }

    private BuildableType getSelectedType() {
        return this.f_97732_.getSelectedType();
    }

    // ==================== Slot background rendering ====================

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Remembers the cursor of this render pass.
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        // The origin is recomputed from the current width and height on every pass.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        final int leftWidth = 176;

        EmberGui.beginFrame(mouseX, mouseY);

        /* Station tabs + sidebar panel with its inner well below the group tabs. */
        this.stationTabs.render(graphics, x, y);
        int sideW = PartAssemblerMenu.SIDEBAR_WIDTH;
        // The sidebar panel and its well use the full screen height, so they grow along with the
        // repair section.
        EmberGui.panel(graphics, THEME, x, y, sideW, this.f_97727_);
        EmberGui.well(graphics, THEME, x + 4, y + BODY_TOP,
                sideW - 8, this.f_97727_ - BODY_TOP - 5);
        // Main panel (right of the sidebar): assembly well on top, modify well at the bottom.
            int mainX = x + PartAssemblerMenu.MAIN_PANEL_X;
            // The main panel is 176 wide. Its assembly well covers y + 18 to y + 90, above the
            // inventory that starts at 96. The modify well covers y + 171 to y + 250, inside the
            // initial 254-pixel height, and it does not stretch when the height grows.
            EmberGui.panel(graphics, THEME, mainX, y, leftWidth, this.f_97727_);

            // assembly well above the inventory
            EmberGui.well(graphics, THEME, mainX + 6, y + 18,
                    leftWidth - 12, 92 - 20);
            // modify well below the inventory
            EmberGui.well(graphics, THEME, mainX + 6, y + 176 - 5,
                    leftWidth - 12, 79);

        // Right panel: repair + previews, in the lighter theme
        int rightX = x + PartAssemblerMenu.RIGHT_PANEL_X;
        // The right panel uses its own theme, and the repair slot frames below are drawn in that
        // theme too.
        EmberGui.panel(graphics, EmberGui.Theme.SCHIEFER, rightX, y, RIGHT_PANEL_WIDTH, this.f_97727_);

        // Group tabs and the button grid of the open group
        layoutSidebar();
        // layoutSidebar has just run, so openGroup is a valid index and the lists match this
        // frame; the headline below indexes GROUP_TITLES with openGroup directly.
        BuildableType current = getSelectedType();
        for (SideTab t : this.sideTabs) {
            boolean selectedTab = t.group() == openGroup;
            // Drawn TAB_H + 1 high, one pixel more than the click area, so the tab joins the well
            // below it.
            EmberGui.tab(graphics, THEME, x + t.x(), y + TAB_Y,
                    t.w(), TAB_H + 1, selectedTab, BODY_COLOR);
            // icon of the first type of the group, centered on the tab
            renderTypeIcon(graphics, firstOfGroup(t.group()),
                    x + t.x() + (t.w() - 16) / 2,
                    y + TAB_Y + (selectedTab ? 4 : 5));
            // marker on a closed tab that holds the selected type
            if (groupOf(current) == t.group() && !selectedTab) {
                // Draws a 2x2 gold square near the top-right corner of a closed tab whose group
                // holds the selected type, so the player can find the current type after switching
                // tabs.
                graphics.m_280509_(x + t.x() + t.w() - 4, y + TAB_Y + 4,
                        x + t.x() + t.w() - 2, y + TAB_Y + 6, 0xFFFFC23A);
            }
        }
        // Headline, e.g. "Tools (9)", with the count recomputed by groupSize.
        EmberGui.text(graphics, this.f_96547_, THEME,
                GROUP_TITLES[openGroup] + " (" + groupSize(openGroup) + ")", x + 8, y + BODY_TOP + 4);
        for (SideButton b : this.sideButtons) {
            BuildableType type = b.type();
            int buttonX = x + b.x();
            int buttonY = y + b.y();
            // The frame sits one pixel outside the 16-pixel icon, covering the 18-pixel
            // BUTTON_SIZE area that the hit tests use; the selected type's button is drawn
            // highlighted.
            EmberGui.iconButton(graphics, THEME, buttonX - 1, buttonY - 1, type == current);
            renderTypeIcon(graphics, type, buttonX, buttonY);
        }
        BuildableType selected = getSelectedType();

        // Inset-look at all part slots + ghost icon of the expected part while the slot is empty.
        drawSlotBackground(graphics, x + PartAssemblerMenu.HEAD_IN_X, y + 24);
        // The last argument is the menu slot whose contents decide whether the ghost shows: 0 for
        // the main part, then 1 for the rod, 2 for the binding and 6 for the plate below.
        drawPartGhost(graphics, selected.getMainPartType(), x + PartAssemblerMenu.HEAD_IN_X, y + 24, 0);

        drawSlotBackground(graphics, x + PartAssemblerMenu.ROD_IN_X, y + 42);
        drawPartGhost(graphics, selected.getSecondaryPartType(), x + PartAssemblerMenu.ROD_IN_X, y + 42, 1);

        drawSlotBackground(graphics, x + PartAssemblerMenu.BINDING_IN_X, y + 60);
        // A type with a fixed multiplier item shows that item, cycling through its options,
        // instead of a part ghost. cycleOption returns the single fixed item when the option list
        // is empty.
        if (selected.getFixedMultiplierItem() != null) {
            // Several accepted items: one ghost, cycling through them
            drawFixedItemGhost(graphics,
                    cycleOption(selected.getFixedMultiplierItemOptions(), selected.getFixedMultiplierItem()),
                    x + PartAssemblerMenu.BINDING_IN_X, y + 60, 2);
        } else {
            drawPartGhost(graphics, selected.getMultiplierPartType(), x + PartAssemblerMenu.BINDING_IN_X, y + 60, 2);
        }

        EmberGui.resultSlot(graphics, THEME, x + PartAssemblerMenu.RESULT_OUT_X, y + 42);

        // plate slot (secondary main part)
        drawSlotBackground(graphics, x + PartAssemblerMenu.PLATE_IN_X, y + 24);
        // The plate slot follows the same rule, with a fixed secondary main item taking the place
        // of a part type.
        if (selected.getFixedSecondaryMainItem() != null) {
            // Several accepted items: one ghost, cycling through them
            drawFixedItemGhost(graphics,
                    cycleOption(selected.getFixedSecondaryMainItemOptions(), selected.getFixedSecondaryMainItem()),
                    x + PartAssemblerMenu.PLATE_IN_X, y + 24, 6);
        } else {
            drawPartGhost(graphics, selected.getSecondaryMainPartType(), x + PartAssemblerMenu.PLATE_IN_X, y + 24, 6);
        }

        // Rod→result flow arrow, state depends on whether a result is present.
        EmberGui.arrow(graphics, THEME, x + PartAssemblerMenu.ROD_IN_X + 22, y + 42 + 8,
                x + PartAssemblerMenu.RESULT_OUT_X - 8,
                this.f_97732_.f_38839_.get(3).m_6657_());

        // Repair slots in the right panel's theme.
        EmberGui.slot(graphics, EmberGui.Theme.SCHIEFER, x + PartAssemblerMenu.REPAIR_TARGET_X, y + 118 + this.repairPanelYDelta, true);

        EmberGui.slot(graphics, EmberGui.Theme.SCHIEFER, x + PartAssemblerMenu.REPAIR_MATERIAL_X, y + 118 + this.repairPanelYDelta, true);

        renderRepairPanel(graphics, x, y, mouseX, mouseY);

        // Player inventory: main inventory (3*9) + hotbar.
        final int playerInvY = 96;
        // The hotbar sits 58 below the inventory top: three 18-pixel rows (54) plus a 4-pixel gap.
        final int hotbarY = 96 + 58;

        // Inventory frames are placed relative to the main panel at mainX, while the part slots
        // use the GUI origin plus the menu's constants.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlotBackground(graphics, mainX + 8 + col * 18, y + playerInvY + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlotBackground(graphics, mainX + 8 + col * 18, y + hotbarY);
        }

        renderModPanel(graphics, x, y, mainX);

        // Text of the right panel, inset by 6
        renderRightPanel(graphics, rightX + 6, y + 6, RIGHT_PANEL_WIDTH - 12);
    }

    /**
     * Modify panel below the inventory: target item in the center, part
     * slots around it, the modifier slot, the result slot and a status text
     * (slot counts, errors, warning that old parts are lost).
     */
    private void renderModPanel(GuiGraphics graphics, int x, int y, int mainX) {
        // The "Modify" title at y + 176 sits just inside the modify well, which starts at y + 171.
        EmberGui.title(graphics, this.f_96547_, THEME, Component.m_237113_("Modify"),
                mainX + 10, y + 176);

        // Part slots around the target.
        int[][] partSlots = { // x, y, slot index
                {PartAssemblerMenu.MOD_MAIN_X, 188, 8},
                {PartAssemblerMenu.MOD_SECONDARY_X, 208, 9},
                {PartAssemblerMenu.MOD_MULTIPLIER_X, 208, 10},
                {PartAssemblerMenu.MOD_SECONDARY_MAIN_X, 228, 11},
        };
        // When this is null, no part ghosts are drawn and the status text shows the hint to put an
        // item in the center.
        Modification.Parts parts = Modification.read(
                this.f_97732_.f_38839_.get(7).m_7993_());
        // Center target slot, outlined in the accent color.
        drawSlotBackground(graphics, x + PartAssemblerMenu.MOD_CENTER_X, y + 208);
        EmberGui.outline(graphics, x + PartAssemblerMenu.MOD_CENTER_X - 2, y + 208 - 2,
                20, 20, THEME.accent);
        for (int[] slot : partSlots) {
            drawSlotBackground(graphics, x + slot[0], y + slot[1]);
            if (parts == null) continue;
            // Turns the menu slot index into its modification role, then asks which part type or
            // fixed items that role accepts for the target's type. A part type takes priority over
            // fixed items; with neither, the slot stays blank.
            Modification.Slot role = PartAssemblerBlockEntity.modSlotFor(slot[2]);
            PartType accept =
                    Modification.partTypeFor(parts.type(), role);
            List<net.minecraft.world.item.Item> fixed =
                    Modification.fixedOptionsFor(parts.type(), role);
            if (accept != null) {
                drawPartGhost(graphics, accept, x + slot[0], y + slot[1], slot[2]);
            } else if (!fixed.isEmpty()) {
                // fixed.get(0) is only the fallback, and the list is known to be non-empty here.
                drawFixedItemGhost(graphics, cycleOption(fixed, fixed.get(0)), x + slot[0], y + slot[1], slot[2]);
            }
        }

        // Result slot with the flow arrow from the multiplier.
        EmberGui.resultSlot(graphics, THEME, x + PartAssemblerMenu.MOD_RESULT_X, y + 208);
        // The arrow state follows whether slot 12, the modify result, holds an item.
        EmberGui.arrow(graphics, THEME, x + PartAssemblerMenu.MOD_MULTIPLIER_X + 22, y + 208 + 8,
                x + PartAssemblerMenu.MOD_RESULT_X - 8,
                this.f_97732_.f_38839_.get(12).m_6657_());

        // Modifier slot with its own glow box and outline
        int modX = x + PartAssemblerMenu.MOD_MODIFIER_X;
        int modY = y + 188;
        // The violet glow and outline set the modifier slot apart from the part slots, which use
        // the theme accent.
        EmberGui.glowBox(graphics, modX - 2, modY - 2, 20, 20, 0xFFA070E0);
        EmberGui.outline(graphics, modX - 2, modY - 2, 20, 20, 0xFF7A4FA0);
        drawSlotBackground(graphics, modX, modY);
        net.minecraft.world.item.ItemStack target =
                this.f_97732_.f_38839_.get(7).m_7993_();
        net.minecraft.world.item.ItemStack modifierInput =
                this.f_97732_.f_38839_.get(13).m_7993_();
        // Cycle only modifiers that fit the item's kind
        com.torrarel.modifier.Modifiers.Kind kind =
                com.torrarel.modifier.Modifiers.kindOf(target);
        // The ghost shows only while the modifier slot is empty. modifierIcons builds a new list
        // on each call, so the staff branch can insert the crystal at index 0 without side
        // effects.
        if (modifierInput.m_41619_()) {
            List<net.minecraft.world.item.Item> options = modifierIcons(kind);
            // Staves: the spell crystal as the first ghost option
            if (com.torrarel.spell.Spells.isStaff(target)) {
                options.add(0, com.torrarel.registry.ModItems.SPELL_CRYSTAL.get());
            }
            // The fallback here is never used, because modifierIcons always appends three items
            // and the list is never empty.
            GuiIcons.renderGhost(graphics,
                    new net.minecraft.world.item.ItemStack(cycleOption(options, net.minecraft.world.item.Items.f_42451_)),
                    modX, modY);
        }

        // Status text in the right area of the panel
        int textX = x + PartAssemblerMenu.MOD_MULTIPLIER_X + 22;
        // The status text starts at y + 226, level with the engraving box row.
        int lineY = y + 228 - 2;
        boolean anyPart = false;
        for (int[] s : partSlots) {
            // anyPart becomes true when any of slots 8 to 11 holds an item. It only decides
            // whether the "Old parts will be lost" warning replaces the idle hint.
            anyPart |= !this.f_97732_.f_38839_.get(s[2]).m_7993_().m_41619_();
        }
        if (parts == null) {
            graphics.m_280056_(this.f_96547_, "Item in center", textX, y + 188 + 2, THEME.text, false);
            graphics.m_280056_(this.f_96547_, "Old parts", textX, lineY, THEME.muted, false);
            graphics.m_280056_(this.f_96547_, "will be lost", textX, lineY + 10, THEME.muted, false);
        } else {
            // The first status line depends on the target: staves show spell and modifier slot
            // counts, items with a modifier kind show modifier slots only, and anything else shows
            // the parts hint.
            if (com.torrarel.spell.Spells.isStaff(target)) {
                graphics.m_280056_(this.f_96547_, "Spells " + com.torrarel.spell.Spells.list(target).size()
                        + "/" + com.torrarel.spell.Spells.slots(target) + "  Mod "
                        + com.torrarel.modifier.Modifiers.usedSlots(target) + "/"
                        + com.torrarel.modifier.Modifiers.totalSlots(target),
                        textX, y + 188 + 2, 0x5A2F80, false);
            } else if (kind != null) {
                graphics.m_280056_(this.f_96547_, "Mod-Slots "
                        + com.torrarel.modifier.Modifiers.usedSlots(target) + "/"
                        + com.torrarel.modifier.Modifiers.totalSlots(target), textX, y + 188 + 2, 0x5A2F80, false);
            } else {
                graphics.m_280056_(this.f_96547_, "Parts around it", textX, y + 188 + 2, THEME.text, false);
            }
            // A dye in the modifier slot means engraving, so the modifier error, the lost-parts
            // warning and the idle hint are all skipped. Only a refusal to engrave is shown, 14
            // pixels lower, at y + 240, just below the 12-pixel box at y + 228.
            if (modifierInput.m_41720_() instanceof net.minecraft.world.item.DyeItem) {
                if (!com.torrarel.leveling.Engraving.canEngrave(target)) {
                    graphics.m_280056_(this.f_96547_, "Cannot engrave", textX, lineY + 14, THEME.bad, false);
                }
                return;
            }
            // Calls the modifier application on every frame and uses only its error text. With an
            // empty modifier slot no error is computed.
            String error = modifierInput.m_41619_() ? null
                    : com.torrarel.modifier.Modifiers.apply(target, modifierInput).error();
            // Priority of the second status line: a modifier error comes first, then the
            // lost-parts warning, then the "Parts or Modifier" hint. A fitting modifier with no
            // parts placed shows nothing here.
            if (error != null) {
                // Error text wraps (at most two lines) instead of overflowing the panel.
                int maxWidth = (x + 176 + PartAssemblerMenu.MAIN_PANEL_X - 6) - textX;
                List<net.minecraft.util.FormattedCharSequence> wrapped = this.f_96547_.m_92923_(
                        Component.m_237113_(error), maxWidth);
                for (int i = 0; i < Math.min(2, wrapped.size()); i++) {
                    graphics.m_280649_(this.f_96547_, wrapped.get(i), textX, lineY + i * 10, THEME.bad, false);
                }
            } else if (anyPart) {
                graphics.m_280056_(this.f_96547_, "Old parts", textX, lineY, THEME.muted, false);
                graphics.m_280056_(this.f_96547_, "will be lost", textX, lineY + 10, THEME.muted, false);
            } else if (modifierInput.m_41619_()) {
                graphics.m_280056_(this.f_96547_, "Parts or", textX, lineY, THEME.muted, false);
                graphics.m_280056_(this.f_96547_, "Modifier", textX, lineY + 10, THEME.muted, false);
            }
        }
    }

    /** Modifier icons cycled in the modifier slot ghost — filtered by the item's kind. */
    private static List<net.minecraft.world.item.Item> modifierIcons(
            @Nullable com.torrarel.modifier.Modifiers.Kind kind) {
        // Collects the icon of every modifier that fits the kind, or of all modifiers when kind is
        // null. Three extra entries are then always appended, so the list is never empty.
        List<net.minecraft.world.item.Item> out = new ArrayList<>();
        for (com.torrarel.modifier.Modifier m : com.torrarel.modifier.Modifier.values()) {
            if (kind == null || m.appliesTo(kind)) out.add(m.getIcon());
        }
        // This is the item that the modifier help tooltip lists as "+1 modifier slot"; the primal
        // spark and a dye that stands for engraving follow it.
        out.add(net.minecraft.world.item.Items.f_42686_);
        out.add(com.torrarel.registry.ModItems.PRIMAL_SPARK.get());
        out.add(net.minecraft.world.item.Items.f_42492_); // stands for any dye (engraving)
        return out;
    }

    /** Tooltip over the Modifier slot while it is empty: lists the materials. */
    private boolean renderModifierHelp(GuiGraphics graphics, int mouseX, int mouseY) {
        net.minecraft.world.inventory.Slot slot =
                this.f_97732_.f_38839_.get(13);
        // Shows only while slot 13 is empty, nothing is carried on the cursor and the cursor is
        // over that slot's 16x16 area. Otherwise it returns false so the caller tries the next
        // tooltip.
        if (slot.m_6657_() || !this.f_97732_.m_142621_().m_41619_()
                || !m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
            return false;
        }
        net.minecraft.world.item.ItemStack target =
                this.f_97732_.f_38839_.get(7).m_7993_();
        com.torrarel.modifier.Modifiers.Kind kind =
                com.torrarel.modifier.Modifiers.kindOf(target);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_("Modifier")
                .m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE));
        // Staves: spell count + spell list first, then the materials.
        if (com.torrarel.spell.Spells.isStaff(target)) {
            lines.add(Component.m_237113_("Spells: "
                            + com.torrarel.spell.Spells.list(target).size() + "/"
                            + com.torrarel.spell.Spells.slots(target)
                            + " (slots depend on focus material)")
                    .m_130940_(net.minecraft.ChatFormatting.DARK_PURPLE));
            // Lists every Spell constant, not only the ones on the staff, each marked as coming
            // from a crystal.
            for (com.torrarel.spell.Spell spell : com.torrarel.spell.Spell.values()) {
                lines.add(Component.m_237113_(spell.getDisplayName())
                        .m_130940_(spell.getColor())
                        .m_7220_(Component.m_237113_(" (Crystal)")
                                .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY)));
            }
        }
        // The slot usage line appears only when the target has a modifier kind.
        if (kind != null) {
            lines.add(Component.m_237113_("Slots: "
                            + com.torrarel.modifier.Modifiers.usedSlots(target) + "/"
                            + com.torrarel.modifier.Modifiers.totalSlots(target))
                    .m_130940_(net.minecraft.ChatFormatting.GRAY));
        }
        for (com.torrarel.modifier.Modifier modifier : com.torrarel.modifier.Modifier.values()) {
            // The filter also receives the target stack, not only its kind. When kind is null,
            // every modifier is listed.
            if (kind == null || modifier.appliesTo(kind, target)) {
                StringBuilder cost = new StringBuilder();
                // Joins each accepted item's name with " / " and marks items worth more than one
                // unit with "(=n)". For two items worth 1 and 4, this reads "A / B (=4)".
                for (java.util.Map.Entry<net.minecraft.world.item.Item, Integer> entry
                        : modifier.getItems().entrySet()) {
                    if (cost.length() > 0) cost.append(" / ");
                    cost.append(entry.getKey().m_41466_().getString());
                    if (entry.getValue() > 1) cost.append(" (=").append(entry.getValue()).append(")");
                }
                // The max level is looked up for the target's kind, or for TOOL when the target
                // has none, and is shown in roman numerals.
                int max = modifier.getMaxLevel(kind == null
                        ? com.torrarel.modifier.Modifiers.Kind.TOOL
                        : kind);
                // Modifiers limited to an armor slot are marked "Helmet only" for HEAD and "Boots
                // only" for every other slot.
                String only = modifier.getArmorSlot() == null ? ""
                        : modifier.getArmorSlot() == net.minecraft.world.entity.EquipmentSlot.HEAD
                                ? " (Helmet only)" : " (Boots only)";
                lines.add(Component.m_237113_(modifier.getDisplayName(kind) + only)
                        .m_130940_(modifier.getColor())
                        .m_7220_(Component.m_237113_(" " + cost + ": "
                                        + modifier.getCostPerLevel()
                                        + " per level, max " + com.torrarel.modifier.Modifier.roman(max))
                                .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY)));
            }
        }
        lines.add(Component.m_237113_(net.minecraft.world.item.Items.f_42686_
                        .m_41466_().getString())
                .m_130940_(net.minecraft.ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_(": +1 modifier slot")
                        .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY)));
        lines.add(Component.m_237113_("Primal Spark")
                .m_130940_(net.minecraft.ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(": +2 modifier slots (once per item)")
                        .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY)));
        lines.add(Component.m_237113_("Any Dye")
                .m_130940_(net.minecraft.ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_(": engrave a text in that color "
                                + "(cosmetic, no slot)")
                        .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY)));
        // Returning true stops m_88315_ from drawing any later tooltip.
        graphics.m_280666_(this.f_96547_, lines, mouseX, mouseY);
        return true;
    }

    // ==================== Repair (always-visible right panel section) ====================

    /**
     * Repair section of the right panel: damaged item + material, the
     * button restores durability. Below the button a status line shows the
     * durability before/after or that the material does not fit.
     */
    private void renderRepairPanel(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        // A thin translucent white rule 14 pixels above the repair slots, followed by the title
        // and the "+" between target and material. All three add repairPanelYDelta so they move
        // with the slots.
        graphics.m_280509_(x + PartAssemblerMenu.RIGHT_PANEL_X + 8, y + 118 - 14 + this.repairPanelYDelta,
                x + PartAssemblerMenu.RIGHT_PANEL_X + RIGHT_PANEL_WIDTH - 8, y + 118 - 13 + this.repairPanelYDelta, 0x50FFFFFF);
        graphics.m_280056_(this.f_96547_, "Repair", x + PartAssemblerMenu.REPAIR_TARGET_X - 22, y + 118 - 10 + this.repairPanelYDelta,
                0xE6C08A, true);
        graphics.m_280056_(this.f_96547_, "+", x + PartAssemblerMenu.REPAIR_TARGET_X + 20, y + 118 + 4 + this.repairPanelYDelta,
                0xA0A0A0, false);

        int buttonX = x + PartAssemblerMenu.REPAIR_BUTTON_X;
        int buttonY = y + 142 + this.repairPanelYDelta;
        // The button is drawn active while slot 4 holds an item. Its 126x14 size must stay the
        // same as in isInRepairButton, which does the click and hover tests.
        EmberGui.button(graphics, this.f_96547_, THEME, buttonX, buttonY, 126, 14,
                "Repair", !this.f_97732_.f_38839_.get(4).m_7993_().m_41619_());

        // Live durability counter + material value as feedback: shows the
        // durability after a click, or whether the material repairs this item at all.
        net.minecraft.world.item.ItemStack target = this.f_97732_.f_38839_.get(4).m_7993_();
        if (!target.m_41619_()) {
            int max = target.m_41776_();
            // Remaining durability is the maximum minus the damage already taken.
            int remaining = max - target.m_41773_();
            net.minecraft.world.item.ItemStack material =
                    this.f_97732_.f_38839_.get(5).m_7993_();
            int perItem = material.m_41619_() ? 0
                    : PartAssemblerBlockEntity.repairPerItem(target, material.m_41720_());
            String line = "Target: " + remaining + " / " + max;
            int color = 0xA0A0A0;
            // With a material that repairs this item and durability missing, the line predicts the
            // value after one click, assuming the whole material stack is spent, capped at max.
            // Example: max 250, damage 40, three items at 10 each give min(250, 210 + 30) = 240,
            // shown in yellow because it stays below max.
            if (perItem > 0 && remaining < max) {
                int after = Math.min(max, remaining + material.m_41613_() * perItem);
                line = remaining + " \u2192 " + after + " / " + max;
                color = after >= max ? 0x7FD67F : 0xE6C860;
            } else if (!material.m_41619_() && perItem <= 0) {
                line = "Wrong material";
                color = 0xE06060;
            }
            graphics.m_280056_(this.f_96547_, line, buttonX, buttonY + 14 + 4, color, false);
        }
    }

    /**
     * Repair preview tooltip over the repair button: durability, what the
     * material in the slot does, and which of the item's part materials
     * repair it and how many are needed for a full repair.
     */
    private boolean renderRepairHelp(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        net.minecraft.world.item.ItemStack target =
                this.f_97732_.f_38839_.get(4).m_7993_();
        // Shows only with an item in slot 4, nothing carried on the cursor, and the cursor over
        // the repair button.
        if (target.m_41619_() || !this.f_97732_.m_142621_().m_41619_()
                || !isInRepairButton(x, y, mouseX, mouseY)) {
            return false;
        }
        int max = target.m_41776_();
        int missing = target.m_41773_();
        List<net.minecraft.network.chat.Component> lines = new ArrayList<>();
        lines.add(net.minecraft.network.chat.Component.m_237113_("Repair preview")
                .m_130940_(net.minecraft.ChatFormatting.GOLD));
        lines.add(net.minecraft.network.chat.Component.m_237113_("Durability: "
                        + (max - missing) + " / " + max
                        + (missing > 0 ? " (" + missing + " missing)" : " (full)"))
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        net.minecraft.world.item.ItemStack material =
                this.f_97732_.f_38839_.get(5).m_7993_();
        // With no material, the section is skipped. A material that repairs nothing adds a red
        // line. A valid material on an undamaged item adds nothing here.
        if (!material.m_41619_()) {
            int perItem = PartAssemblerBlockEntity.repairPerItem(
                    target, material.m_41720_());
            String name = material.m_41786_().getString();
            if (perItem <= 0) {
                lines.add(net.minecraft.network.chat.Component
                        .m_237113_(name + " does not repair this")
                        .m_130940_(net.minecraft.ChatFormatting.RED));
            } else if (missing > 0) {
                // Ceiling division gives the items needed for a full repair. With 25 missing and
                // 10 per item, (25 + 9) / 10 = 3. A stack of 2 then gives uses = 2, and afterClick
                // = max - 25 + 20, five short of full.
                int needed = (missing + perItem - 1) / perItem;
                int uses = Math.min(needed, material.m_41613_());
                int afterClick = Math.min(max, max - missing + uses * perItem);
                lines.add(net.minecraft.network.chat.Component
                        .m_237113_(name + ": +" + perItem + " each")
                        .m_130940_(net.minecraft.ChatFormatting.WHITE));
                lines.add(net.minecraft.network.chat.Component
                        .m_237113_("Full repair needs " + needed
                                + " (you have " + material.m_41613_() + ")")
                        .m_130940_(material.m_41613_() >= needed
                                ? net.minecraft.ChatFormatting.GREEN
                                : net.minecraft.ChatFormatting.YELLOW));
                lines.add(net.minecraft.network.chat.Component
                        .m_237113_("Click uses " + uses + " → "
                                + afterClick + " / " + max)
                        .m_130940_(net.minecraft.ChatFormatting.GRAY));
            }
        }
        // "What can repair it": the item's part materials with their repair
        // value and the count needed for a full repair.
        com.torrarel.partbuilder.Modification.Parts parts =
                com.torrarel.partbuilder.Modification.read(target);
        if (parts != null) {
            java.util.LinkedHashSet<com.torrarel.material.TorrarelMaterial> mats =
                    new java.util.LinkedHashSet<>();
            // Collects the item's part materials in a fixed order: main, secondary main,
            // secondary, multiplier. The LinkedHashSet drops repeats, so a material used for two
            // parts is listed once.
            for (com.torrarel.material.TorrarelMaterial m : new com.torrarel.material.TorrarelMaterial[] {
                    parts.main(), parts.secondaryMain(),
                    parts.secondary(), parts.multiplier()}) {
                if (m != null) mats.add(m);
            }
            boolean header = false;
            for (com.torrarel.material.TorrarelMaterial m : mats) {
                int each = com.torrarel.repair.RepairAssembly.computeRepairAmount(target, m);
                // Materials that repair nothing are skipped, and the header is added only before
                // the first one that does. An item without any repairing material therefore gets
                // no section.
                if (each <= 0) continue;
                if (!header) {
                    lines.add(net.minecraft.network.chat.Component.m_237113_("Repairs with:")
                            .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
                    header = true;
                }
                // The full-repair count uses the same ceiling division and is left out of the text
                // when nothing is missing.
                int full = missing > 0 ? (missing + each - 1) / each : 0;
                lines.add(net.minecraft.network.chat.Component
                        .m_237113_("  " + m.getDisplayName() + ": +" + each
                                + " each" + (missing > 0 ? ", " + full + " for full" : ""))
                        .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
            }
        }
        graphics.m_280666_(this.f_96547_, lines, mouseX, mouseY);
        return true;
    }

    /**
     * Same rectangle as the drawn button: 126x14 at REPAIR_BUTTON_X and y + 142 + delta, half-open
     * at the right and bottom edges.
     */
    private boolean isInRepairButton(int x, int y, int mouseX, int mouseY) {
        int buttonX = x + PartAssemblerMenu.REPAIR_BUTTON_X;
        int buttonY = y + 142 + this.repairPanelYDelta;
        return mouseX >= buttonX && mouseX < buttonX + 126
                && mouseY >= buttonY && mouseY < buttonY + 14;
    }

    /** Remove button of a spell entry. */
    private record SpellRemoveButton(int index, int x, int y) {}
    /**
     * Absolute screen coordinates recorded by renderSpellList during the last frame. The list is
     * cleared at the start of each call, so it is empty whenever the right panel shows something
     * other than a staff's spells.
     */
    private final List<SpellRemoveButton> spellRemoveButtons = new ArrayList<>();
    /** Cursor of the last render pass. */
    private int lastMouseX;
    private int lastMouseY;

    /**
     * Spell overview in the right panel for staves: spells with their
     * icon and color, spell power, plus an X remove button per spell.
     */
    private boolean renderSpellList(GuiGraphics graphics, int textX, int textY, int wrapWidth) {
        // Cleared before the staff check, so buttons from an earlier frame cannot stay clickable
        // after the staff is removed.
        this.spellRemoveButtons.clear();
        net.minecraft.world.item.ItemStack staff =
                this.f_97732_.f_38839_.get(7).m_7993_();
        // Returning false makes renderRightPanel go on to the modify comparison or the build
        // preview.
        if (!com.torrarel.spell.Spells.isStaff(staff)) return false;
        List<com.torrarel.spell.Spell> spells = com.torrarel.spell.Spells.list(staff);
        int lineY = textY;
        graphics.m_280056_(this.f_96547_, "Spells on staff (" + spells.size()
                + "/" + com.torrarel.spell.Spells.slots(staff) + ")", textX, lineY,
                0xE6C08A, true);
        lineY += 12;
        if (spells.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "none yet", textX, lineY, 0x808080, false);
            lineY += 10;
        }
        for (int i = 0; i < spells.size(); i++) {
            com.torrarel.spell.Spell spell = spells.get(i);
            // spell icon + colored name
            SpellIcons.draw(graphics, spell, textX, lineY - 2, 11);
            graphics.m_280056_(this.f_96547_, spell.getDisplayName(), textX + 14, lineY,
                    spell.getRgb(), false);
            // The "x" button sits at the right end of the wrap width and is 10 pixels wide. Its
            // rectangle is stored with the spell's list index, which the click handler sends as
            // 230 + index.
            int bx = textX + wrapWidth - 10;
            int by = lineY - 1;
            EmberGui.smallButton(graphics, this.f_96547_, bx, by, 10, "x",
                    0xFF8B2020);
            this.spellRemoveButtons.add(new SpellRemoveButton(i, bx, by));
            lineY += 12;
        }
        lineY += 4;
        // Power is a fraction scaled to a whole percent; for example, 1.25 is shown as "125%".
        graphics.m_280056_(this.f_96547_, "Spell power: " + Math.round(
                com.torrarel.spell.Spells.power(staff) * 100F) + "%", textX, lineY, 0xA0A0A0, false);
        lineY += 10;
        for (String line : wrap("X = remove spell (the items are lost).", this.f_96547_, wrapWidth)) {
            graphics.m_280056_(this.f_96547_, line, textX, lineY, 0x707070, false);
            lineY += 10;
        }
        return true;
    }

    /**
     * Only one view is drawn: a staff in slot 7 wins, then a modify result, then the build preview
     * of the selected type.
     */
    private void renderRightPanel(GuiGraphics graphics, int textX, int textY, int wrapWidth) {
        // Staves: the right panel becomes the spell list.
        if (renderSpellList(graphics, textX, textY, wrapWidth)) return;

        // Target + modify result present: show the before/after comparison.
        net.minecraft.world.item.ItemStack modTarget =
                this.f_97732_.f_38839_.get(7).m_7993_();
        net.minecraft.world.item.ItemStack modResult =
                this.f_97732_.f_38839_.get(12).m_7993_();
        // The comparison needs both the target in slot 7 and a computed result in slot 12;
        // otherwise the panel falls back to the build preview.
        if (!modTarget.m_41619_() && !modResult.m_41619_()) {
            renderModCompare(graphics, modTarget, modResult, textX, textY);
            return;
        }

        // Build result preview.
        net.minecraft.world.item.ItemStack preview =
                this.f_97732_.f_38839_.get(3).m_7993_();
        BuildableType selected = getSelectedType();

        int lineY = textY;
        graphics.m_280056_(this.f_96547_, selected.getDisplayName(), textX, lineY, 0xE6C08A, true);
        // Underline: one pixel high, two pixels wider than the title text, in a half-transparent
        // version of the title color.
        graphics.m_280509_(textX, lineY + 10, textX + this.f_96547_.m_92895_(selected.getDisplayName()) + 2, lineY + 11, 0x80E6C08A);
        lineY += 14;

        // With a finished result in slot 3, the panel shows its stats and traits. Without one, it
        // shows the description and a checklist of which input slots are filled.
        if (!preview.m_41619_()) {
            lineY = renderStatLines(graphics, preview, textX, lineY);
            // Traits as colored lines
            java.util.EnumSet<com.torrarel.trait.Trait> traits =
                    com.torrarel.trait.Traits.of(preview);
            if (!traits.isEmpty()) {
                lineY += 4;
                graphics.m_280056_(this.f_96547_, "Traits:", textX, lineY, 0xFFFFFF, false);
                lineY += 10;
                for (com.torrarel.trait.Trait t : traits) {
                    graphics.m_280056_(this.f_96547_, "  " + t.getDisplayName(),
                            textX, lineY, 0xFFAA00, false);
                    lineY += 10;
                }
            }
        } else {
            // Description with word wrap
            for (String line : wrap(selected.getDescription(), this.f_96547_, wrapWidth)) {
                graphics.m_280056_(this.f_96547_, line, textX, lineY, 0xA0A0A0, false);
                lineY += 10;
            }
            lineY += 6;
            graphics.m_280056_(this.f_96547_, "Parts:", textX, lineY, 0xFFFFFF, false);
            lineY += 12;
            // Slot 0 is the main part, 1 the rod and 2 the binding, with 6 the plate below. The
            // order of the lines drawn here is the order recomputeRepairPanelLayout measures.
            boolean hasHead = !this.f_97732_.f_38839_.get(0).m_7993_().m_41619_();
            boolean hasRod = !this.f_97732_.f_38839_.get(1).m_7993_().m_41619_();
            boolean hasBinding = !this.f_97732_.f_38839_.get(2).m_7993_().m_41619_();
            lineY = drawComponentLine(graphics, textX, lineY, selected.getMainPartType().getShortLabel(), hasHead);
            // Plate line uses the fixed item's label where the type has one
            if (selected.usesSecondaryMainSlot()) {
                boolean hasPlate = !this.f_97732_.f_38839_.get(6).m_7993_().m_41619_();
                String plateLabel = selected.getFixedSecondaryMainItem() != null
                        ? selected.getFixedSecondaryMainLabel()
                        : selected.getSecondaryMainPartType().getShortLabel();
                lineY = drawComponentLine(graphics, textX, lineY, plateLabel, hasPlate);
            }
            lineY = drawComponentLine(graphics, textX, lineY, selected.getSecondaryPartType().getShortLabel(), hasRod);
            if (selected.getMultiplierPartType() != null
                    || selected.getFixedMultiplierItem() != null) {
                // The binding label comes from the multiplier part type when there is one;
                // otherwise it comes from the fixed multiplier item's label.
                String bindingLabel = selected.getMultiplierPartType() != null
                        ? selected.getMultiplierPartType().getShortLabel()
                        : selected.getFixedMultiplierLabel();
                drawComponentLine(graphics, textX, lineY, bindingLabel, hasBinding);
            }
        }
    }

    /**
     * Creation preview: durability and tool/weapon/armor/ranged stats per
     * item class. Returns the next write line.
     */
    private int renderStatLines(GuiGraphics graphics, net.minecraft.world.item.ItemStack preview,
                                int textX, int lineY) {
        // Picks one stat block by item class, tested in this order. An item of none of these
        // classes, or a tool or armor piece whose materials cannot be read, adds no lines, and
        // lineY is returned unchanged.
        if (preview.m_41720_() instanceof ToolItem) {
            com.torrarel.material.TorrarelMaterial head = ToolItem.getHeadMaterial(preview);
            if (head == null) return lineY;
            com.torrarel.tool.ToolType toolType = ToolItem.getToolType(preview);
            java.util.List<String> lines = new java.util.ArrayList<>();
            lines.add("Durability: " + preview.m_41776_());
            // Mining lines appear only for tool types that have a mineable tag.
            if (toolType != null && toolType.getMineableTag() != null) {
                lines.add("Mining level: " + ToolAssembly.computeMiningLevel(head)
                        + " (" + head.getDisplayName() + ")");
                lines.add("Mining speed: " + ToolAssembly.computeMiningSpeed(head));
            }
            if (toolType == com.torrarel.tool.ToolType.ZAUBERSTAB) {
                // Staves show spell power + the spell slots of the head material
                // instead of attack damage.
                lines.add("Spell power: " + Math.round(
                        com.torrarel.spell.Spells.power(preview) * 100F) + "%");
                lines.add("Spell slots: " + com.torrarel.spell.Spells.slots(head));
            } else {
                // Attack is the head material's attack times the type's damage multiplier, or
                // times 1 when the tool type is unknown. For example, 6.0 × 0.8 is shown as "4.8".
                lines.add("Attack: " + String.format(java.util.Locale.ROOT, "%.1f",
                        ToolAssembly.computeAttack(head) * (toolType == null ? 1F : toolType.getDamageMultiplier())));
            }
            for (String line : lines) {
                graphics.m_280056_(this.f_96547_, line, textX, lineY, 0xA0A0A0, false);
                lineY += 10;
            }
        } else if (preview.m_41720_() instanceof com.torrarel.item.ArmorPieceItem armorItem) {
            com.torrarel.material.TorrarelMaterial core =
                    com.torrarel.item.ArmorPieceItem.getCoreMaterial(preview);
            com.torrarel.material.TorrarelMaterial plates =
                    com.torrarel.item.ArmorPieceItem.getPlatesMaterial(preview);
            if (core == null || plates == null) return lineY;
            for (String line : new String[] {
                    "Durability: " + preview.m_41776_(),
                    "Defense: " + ArmorAssembly.computeDefense(core,
                            armorItem.getPieceType()),
                    "Toughness: " + ArmorAssembly.computeToughness(plates,
                            armorItem.getPieceType()),
            }) {
                graphics.m_280056_(this.f_96547_, line, textX, lineY, 0xA0A0A0, false);
                lineY += 10;
            }
        } else if (preview.m_41720_() instanceof com.torrarel.item.TorrarelShieldItem shieldItem) {
            com.torrarel.shield.ShieldType shieldType = shieldItem.getShieldType();
            // The block ratio is shown as a rounded percent; a ratio of 0.65 reads "65%".
            for (String line : new String[] {
                    "Durability: " + preview.m_41776_(),
                    "Blocks: " + Math.round(shieldType.getBlockRatio() * 100F) + "%",
                    shieldType.canParry() ? "Parry: 0.5 s" : "",
            }) {
                graphics.m_280056_(this.f_96547_, line, textX, lineY, 0xA0A0A0, false);
                lineY += 10;
            }
        } else if (preview.m_41720_() instanceof com.torrarel.item.TorrarelBowItem) {
            for (String line : new String[] {
                    "Durability: " + preview.m_41776_(),
                    "Draw strength: " + fmt(com.torrarel.item.TorrarelBowItem.getDrawStrength(preview)),
                    "Draw time: " + fmt2(((com.torrarel.item.TorrarelBowItem) preview.m_41720_())
                            .getFullDrawTicks(preview) / 20F) + " s",
                    "String: " + com.torrarel.ranged.StringVariant.of(preview).getDisplayName(),
            }) {
                graphics.m_280056_(this.f_96547_, line, textX, lineY, 0xA0A0A0, false);
                lineY += 10;
            }
        } else if (preview.m_41720_() instanceof com.torrarel.item.TorrarelCrossbowItem) {
            for (String line : new String[] {
                    "Durability: " + preview.m_41776_(),
                    "Draw strength: " + fmt(com.torrarel.item.TorrarelCrossbowItem.getDrawStrength(preview)) + " (x1.6)",
                    "Load time: " + fmt2(com.torrarel.item.TorrarelCrossbowItem.getLoadTicks(preview) / 20F) + " s",
                    "String: " + com.torrarel.ranged.StringVariant.of(preview).getDisplayName(),
            }) {
                graphics.m_280056_(this.f_96547_, line, textX, lineY, 0xA0A0A0, false);
                lineY += 10;
            }
        } else if (preview.m_41720_() instanceof com.torrarel.item.TorrarelArrowItem) {
            com.torrarel.material.TorrarelMaterial head =
                    com.torrarel.item.TorrarelArrowItem.getHeadMaterial(preview);
            for (String line : new String[] {
                    "Ammo: " + com.torrarel.item.TorrarelArrowItem.getShots(preview) + " shots",
                    "Tip damage: " + (head != null ? head.getAttack() : 0F),
                    "Fletching: " + com.torrarel.ranged.FletchingVariant.of(preview).getDisplayName(),
            }) {
                graphics.m_280056_(this.f_96547_, line, textX, lineY, 0xA0A0A0, false);
                lineY += 10;
            }
        }
        return lineY;
    }

    // ==================== Modification preview (before/after) ====================

    /** Stat value of the preview; lowerIsBetter flips which direction counts as an improvement. */
    private record Stat(String label, double value, boolean decimals, boolean lowerIsBetter) {}

    /** Stat entries per item class (tool/weapon, armor, ranged) plus modifier slots. */
    private static List<Stat> statsOf(net.minecraft.world.item.ItemStack stack) {
        // Builds the stats of renderStatLines as labelled numbers. renderModCompare pairs the
        // before and after entries by label text, so a stat must have the same label on both
        // stacks to be compared.
        List<Stat> out = new ArrayList<>();
        // Durability is listed for damageable stacks and for any stack with a positive maximum.
        if (stack.m_41763_() || stack.m_41776_() > 0) {
            out.add(new Stat("Durability", stack.m_41776_(), false, false));
        }
        if (stack.m_41720_() instanceof ToolItem) {
            com.torrarel.material.TorrarelMaterial head = ToolItem.getHeadMaterial(stack);
            com.torrarel.tool.ToolType toolType = ToolItem.getToolType(stack);
            // When a tool's head material is unknown, the method returns here, so the modifier
            // slot count is not added either.
            if (head == null) return out;
            if (toolType != null && toolType.getMineableTag() != null) {
                out.add(new Stat("Mining level", ToolAssembly.computeMiningLevel(head), false, false));
                out.add(new Stat("Mining speed", ToolAssembly.computeMiningSpeed(head), true, false));
            }
            if (toolType == com.torrarel.tool.ToolType.ZAUBERSTAB) {
                out.add(new Stat("Spell power %",
                        Math.round(com.torrarel.spell.Spells.power(stack) * 100F), false, false));
                out.add(new Stat("Spell slots",
                        com.torrarel.spell.Spells.slots(stack), false, false));
            } else {
                out.add(new Stat("Attack", ToolAssembly.computeAttack(head)
                        * (toolType == null ? 1F : toolType.getDamageMultiplier()), true, false));
            }
        } else if (stack.m_41720_() instanceof com.torrarel.item.ArmorPieceItem armorItem) {
            com.torrarel.material.TorrarelMaterial core =
                    com.torrarel.item.ArmorPieceItem.getCoreMaterial(stack);
            com.torrarel.material.TorrarelMaterial plates =
                    com.torrarel.item.ArmorPieceItem.getPlatesMaterial(stack);
            if (core != null && plates != null) {
                out.add(new Stat("Defense", ArmorAssembly.computeDefense(core,
                        armorItem.getPieceType()), true, false));
                out.add(new Stat("Toughness", ArmorAssembly.computeToughness(plates,
                        armorItem.getPieceType()), true, false));
            }
        } else if (stack.m_41720_() instanceof com.torrarel.item.TorrarelCrossbowItem) {
            // Crossbow is tested before bow. The two time stats are flagged lowerIsBetter, so a
            // shorter time counts as an improvement.
            out.add(new Stat("Draw strength", com.torrarel.item.TorrarelCrossbowItem
                    .getDrawStrength(stack), true, false));
            out.add(new Stat("Load time (s)", com.torrarel.item.TorrarelCrossbowItem
                    .getLoadTicks(stack) / 20.0, true, true));
        } else if (stack.m_41720_() instanceof com.torrarel.item.TorrarelBowItem bow) {
            out.add(new Stat("Draw strength", com.torrarel.item.TorrarelBowItem
                    .getDrawStrength(stack), true, false));
            out.add(new Stat("Draw time (s)", bow.getFullDrawTicks(stack) / 20.0, true, true));
        }
        if (com.torrarel.modifier.Modifiers.kindOf(stack) != null) {
            out.add(new Stat("Modifier slots",
                    com.torrarel.modifier.Modifiers.totalSlots(stack), false, false));
        }
        return out;
    }

    /**
     * Before/after comparison for modify jobs: stats (changes colored
     * green/red) and traits (+ gained / - lost).
     */
    private void renderModCompare(GuiGraphics graphics, net.minecraft.world.item.ItemStack before,
                                  net.minecraft.world.item.ItemStack after, int textX, int lineY) {
        graphics.m_280056_(this.f_96547_, "Modify preview", textX, lineY, 0xE6C08A, true);
        graphics.m_280509_(textX, lineY + 10,
                textX + this.f_96547_.m_92895_("Modify preview") + 2, lineY + 11, 0x80E6C08A);
        lineY += 14;

        List<Stat> oldStats = statsOf(before);
        List<Stat> newStats = statsOf(after);
        // Walks the new stats, so a stat that exists only before the change is not shown, and one
        // that exists only after it is shown without a comparison.
        for (Stat now : newStats) {
            Stat was = null;
            for (Stat o : oldStats) {
                if (o.label().equals(now.label())) {
                    was = o;
                    break;
                }
            }
            String label = now.label() + ": ";
            graphics.m_280056_(this.f_96547_, label, textX, lineY, 0xA0A0A0, false);
            int x = textX + this.f_96547_.m_92895_(label);
            String newText = statText(now);
            // Differences below 0.005 count as equal. Otherwise the old value, an arrow and the
            // new value are drawn, the new value green when better. For example, a load time of
            // 1.25 → 1.00 is green because lower is better.
            if (was == null || Math.abs(was.value() - now.value()) < 0.005) {
                graphics.m_280056_(this.f_96547_, newText, x, lineY, 0xA0A0A0, false);
            } else {
                boolean better = now.lowerIsBetter()
                        ? now.value() < was.value() : now.value() > was.value();
                String oldText = statText(was) + " \u2192 ";
                graphics.m_280056_(this.f_96547_, oldText, x, lineY, 0x707070, false);
                graphics.m_280056_(this.f_96547_, newText, x + this.f_96547_.m_92895_(oldText),
                        lineY, better ? 0x55FF55 : 0xFF5555, false);
            }
            lineY += 10;
        }

        // Traits: new ones marked +, lost ones listed with -.
        java.util.EnumSet<com.torrarel.trait.Trait> oldTraits =
                com.torrarel.trait.Traits.of(before);
        java.util.EnumSet<com.torrarel.trait.Trait> newTraits =
                com.torrarel.trait.Traits.of(after);
        if (!oldTraits.isEmpty() || !newTraits.isEmpty()) {
            lineY += 4;
            graphics.m_280056_(this.f_96547_, "Traits:", textX, lineY, 0xFFFFFF, false);
            lineY += 10;
            // Traits follow the EnumSet's enum order. Gained traits get a green "+", kept traits
            // stay orange, and lost traits follow in red.
            for (com.torrarel.trait.Trait t : newTraits) {
                boolean gained = !oldTraits.contains(t);
                graphics.m_280056_(this.f_96547_,
                        (gained ? "+ " : "  ") + t.getDisplayName(),
                        textX, lineY, gained ? 0x55FF55 : 0xFFAA00, false);
                lineY += 10;
            }
            for (com.torrarel.trait.Trait t : oldTraits) {
                if (!newTraits.contains(t)) {
                    graphics.m_280056_(this.f_96547_, "- " + t.getDisplayName(),
                            textX, lineY, 0xFF5555, false);
                    lineY += 10;
                }
            }
        }
    }

    /**
     * Decimal stats show one place and others are rounded: 3.46 becomes "3.5" or "3".
     */
    private static String statText(Stat stat) {
        return stat.decimals() ? String.format(java.util.Locale.ROOT, "%.1f", stat.value())
                : String.valueOf(Math.round(stat.value()));
    }

    /**
     * Locale.ROOT keeps the decimal point a dot in every locale; fmt2 uses the same rule with two
     * places.
     */
    private static String fmt(float value) {
        return String.format(java.util.Locale.ROOT, "%.1f", value);
    }

    private static String fmt2(float value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    /** + green if present, x red otherwise. Returns the next write line. */
    private int drawComponentLine(GuiGraphics graphics, int textX, int lineY, String label, boolean present) {
        // The "+" or "x" prefix and the green or red color show whether the part is present; each
        // line advances the next write line by 10.
        String prefix = present ? "+ " : "x ";
        int color = present ? 0x55FF55 : 0xFF5555;
        graphics.m_280056_(this.f_96547_, prefix + label, textX, lineY, color, false);
        return lineY + 10;
    }

    /** Word wrap honoring an explicit max width. */
    private static List<String> wrap(String text, net.minecraft.client.gui.Font font, int maxWidth) {
        // Greedy wrap on single spaces: a word joins the current line while the measured width
        // still fits. A single word wider than maxWidth still gets its own line and is not split.
        // Empty text yields an empty list.
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (font.m_92895_(candidate) > maxWidth && !current.isEmpty()) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }
        if (!current.isEmpty()) lines.add(current.toString());
        return lines;
    }

    /** Uniform inset slot background in the screen's theme. */
    private void drawSlotBackground(GuiGraphics graphics, int slotX, int slotY) {
        EmberGui.slot(graphics, THEME, slotX, slotY, true);
    }

    /**
     * Ghost of the expected part while the slot is empty; disappears as
     * soon as the player puts a real part in.
     */
    private void drawPartGhost(GuiGraphics graphics, @Nullable PartType type, int slotX, int slotY, int slotIndex) {
        // A null part type means the selected type or role has no such part, so the slot gets no
        // ghost.
        if (type == null) return;
        if (!this.f_97732_.f_38839_.get(slotIndex).m_7993_().m_41619_()) return;

        GuiIcons.renderGhost(graphics, GuiIcons.forPart(type), slotX, slotY);
    }

    /** Texture path of the part icon PNG (pattern_icon_&lt;id&gt;.png). */
    private static net.minecraft.resources.ResourceLocation ghostIconFor(PartType type) {
        return new net.minecraft.resources.ResourceLocation(
            "torrarel",
            "textures/gui/pattern_icon_" + type.getId() + ".png");
    }

    /**
     * Ghost of a fixed accepted item while the slot is empty; disappears as
     * soon as the item is placed.
     */
    private void drawFixedItemGhost(GuiGraphics graphics, net.minecraft.world.item.Item fixedItem,
                                     int slotX, int slotY, int slotIndex) {
        if (!this.f_97732_.f_38839_.get(slotIndex).m_7993_().m_41619_()) return;
        GuiIcons.renderGhost(graphics, new net.minecraft.world.item.ItemStack(fixedItem), slotX, slotY);
    }

    /** Picks the option shown right now (single ghost cycling through all options). */
    private static net.minecraft.world.item.Item cycleOption(
            List<net.minecraft.world.item.Item> options, net.minecraft.world.item.Item fallback) {
        // Indexes by the clock value divided by 1000, modulo the list size, so every ghost using
        // the same list shows the same entry at the same moment. With three options at 7,500: 7 %
        // 3 = 1, the second option.
        if (options.isEmpty()) return fallback;
        // Time-based: advances one option per second.
        return options.get((int) ((net.minecraft.Util.m_137550_() / 1000L) % options.size()));
    }

    /**
     * Pixel arrow (shaft + head) between slots — no texture, any length.
     */
    private void drawArrow(GuiGraphics graphics, int x0, int y, int x1) {
        final int body = 0xFF404040;
        int shaftEnd = x1 - 5;
        // shaft line
        graphics.m_280509_(x0, y - 1, shaftEnd, y + 1, body);
        // head triangle out of columns
        for (int i = 0; i < 5; i++) {
            graphics.m_280509_(shaftEnd + i, y - (4 - i), shaftEnd + i + 1, y + (4 - i) + 1, body);
        }
    }

    // ==================== Render overrides ====================

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, then the base class draws the slots and items. At most
        // one of these tooltips follows, tried in order: sidebar button, group tab, modifier help,
        // repair preview, slot. Each match returns before the rest are tried.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        // sidebar buttons and group tabs first
        for (SideButton b : this.sideButtons) {
            // The hit area starts one pixel before the icon so it covers the drawn 18-pixel frame.
            if (inRect(mouseX, mouseY, x + b.x() - 1, y + b.y() - 1, BUTTON_SIZE, BUTTON_SIZE)) {
                graphics.m_280557_(this.f_96547_,
                        net.minecraft.network.chat.Component.m_237113_(b.type().getDisplayName()),
                        mouseX, mouseY);
                return;
            }
        }
        for (SideTab t : this.sideTabs) {
            if (inRect(mouseX, mouseY, x + t.x(), y + TAB_Y, t.w(), TAB_H)) {
                graphics.m_280557_(this.f_96547_,
                        net.minecraft.network.chat.Component.m_237113_(
                                GROUP_TITLES[t.group()] + " (" + groupSize(t.group()) + ")"),
                        mouseX, mouseY);
                return;
            }
        }
        // Modifier help when the modifier slot is empty.
        if (renderModifierHelp(graphics, mouseX, mouseY)) return;
        // Repair preview over the repair button.
        if (renderRepairHelp(graphics, mouseX, mouseY)) return;
        renderSlotTooltip(graphics, mouseX, mouseY);
        // Reached whenever no earlier tooltip returned. renderSlotTooltip returns nothing, so the
        // station tab tooltip is tried even after a slot tooltip.
        this.stationTabs.renderTooltip(graphics, this.f_96547_, (this.f_96543_ - this.f_97726_) / 2,
                (this.f_96544_ - this.f_97727_) / 2, mouseX, mouseY);
    }

    /** Tooltip over filled slots while nothing is carried. */
    private void renderSlotTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Skipped while the cursor carries a stack. Otherwise the first filled slot under the
        // cursor gets its full tooltip, with one of two tooltip flags chosen from a client option.
        if (!this.f_97732_.m_142621_().m_41619_()) return;
        for (net.minecraft.world.inventory.Slot slot : this.f_97732_.f_38839_) {
            if (slot.m_6657_() && m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                net.minecraft.world.item.ItemStack stack = slot.m_7993_();
                net.minecraft.world.item.TooltipFlag.Default d = this.f_96541_.f_91066_.f_92125_
                        ? net.minecraft.world.item.TooltipFlag.Default.f_256730_
                        : net.minecraft.world.item.TooltipFlag.Default.f_256752_;
                graphics.m_280677_(this.f_96547_, stack.m_41651_(this.f_96541_.f_91074_, d),
                        stack.m_150921_(), mouseX, mouseY);
                return;
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Lose focus on click elsewhere — keep the typed text.
        if (this.engraveBox != null && this.engraveBox.m_93696_()
                && !this.engraveBox.m_5953_(mouseX, mouseY)) {
            // Focus is dropped first and the click then goes on, so clicking a slot or button
            // while typing ends the typing and also performs the click.
            this.engraveBox.m_93692_(false);
            this.m_7522_(null);
        }
        // The station tab strip gets the left click before anything else on this screen.
        if (button == 0 && this.stationTabs.mouseClicked((this.f_96543_ - this.f_97726_) / 2,
                (this.f_96544_ - this.f_97727_) / 2, mouseX, mouseY)) {
            return true;
        }
        if (button == 0 && this.f_96541_ != null) {
            int x = (this.f_96543_ - this.f_97726_) / 2;
            int y = (this.f_96544_ - this.f_97727_) / 2;
            // Rebuilds the sidebar lists so the hit tests match the current openGroup, even if no
            // frame has been drawn since it changed.
            layoutSidebar();
            for (SideTab t : this.sideTabs) {
                // A click on the tab that is already open does not return here; it falls through
                // to the remaining checks.
                if (inRect(mouseX, mouseY, x + t.x(), y + TAB_Y, t.w(), TAB_H) && t.group() != openGroup) {
                    // Changing tabs is local to the client; nothing is sent until a type button is
                    // clicked.
                    openGroup = t.group();
                    GuiSounds.tab();
                    return true;
                }
            }
            // Menu button ids: type index selects a type, 230 + index removes a spell, 250 repairs.
            for (SideButton b : this.sideButtons) {
                if (inRect(mouseX, mouseY, x + b.x() - 1, y + b.y() - 1, BUTTON_SIZE, BUTTON_SIZE)) {
                    // Sends the type's index in BuildableTypes.ALL, which layoutSidebar stored in
                    // the button.
                    this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, b.index());
                    GuiSounds.click(EmberGui.Theme.WERKSTATT);
                    return true;
                }
            }
            for (SpellRemoveButton b : this.spellRemoveButtons) {
                // Spell button rectangles are stored in absolute coordinates, so no GUI origin is
                // added here.
                if (inRect(mouseX, mouseY, b.x(), b.y(), 10, 10)) {
                    this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 230 + b.index());
                    GuiSounds.click(EmberGui.Theme.SCHIEFER);
                    return true;
                }
            }
            // The mouse coordinates are cut to int to fit the integer rectangle test shared with
            // the tooltip.
            if (isInRepairButton(x, y, (int) mouseX, (int) mouseY)) {
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 250);
                GuiSounds.click(EmberGui.Theme.SCHIEFER);
                return true;
            }
        }
        // All other clicks, including slot clicks, go to the base container screen.
        return super.m_6375_(mouseX, mouseY, button);
    }

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Does not call the base implementation, so this title, placed over the main panel, is the
        // only label drawn.
        EmberGui.title(graphics, this.f_96547_, THEME, this.f_96539_, PartAssemblerMenu.MAIN_PANEL_X + 8, 6);
    }
}
