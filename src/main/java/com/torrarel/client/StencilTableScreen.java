package com.torrarel.client;

import com.torrarel.menu.StencilTableMenu;
import com.torrarel.partbuilder.PartType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Part-selection screen: a grouped sidebar of part buttons next to the blank
 * input slot and the pattern output slot. Clicking a part asks the server for
 * a pattern of that part.
 */
public class StencilTableScreen extends AbstractContainerScreen<StencilTableMenu> {

    /** Tabs for switching to adjacent stations. */
    private final StationTabs stationTabs;

    private static final EmberGui.Theme THEME = EmberGui.Theme.WERKSTATT;
    private static final int BUTTON_SIZE = 18;

    /**
     * Distance between button origins: an 18-pixel button plus a 4-pixel gap.
     */
    private static final int PITCH = 22;

    // Grouped sidebar: group tabs, a subheading, then the open group's grid.
    // Sidebar geometry is shared with StencilTableMenu.
    private static final int TAB_Y = 4;
    private static final int TAB_H = 22;
    /**
     * BODY_TOP is 26 and LIST_TOP is 41.
     */
    private static final int BODY_TOP = TAB_Y + TAB_H;
    private static final int LIST_TOP = BODY_TOP + 15; // subheading row below the tabs
    private static final int BODY_COLOR = -1517908;

    /**
     * Every group needs at least one type, because its first type is the tab icon. A type may
     * appear in several groups.
     */
    record Group(String title, List<PartType> types) {}

    /** Part groups, one sidebar tab each. */
    static final List<Group> GROUPS = List.of(
            new Group("Tools", List.of(
                    PartType.PICKAXE_HEAD, PartType.SHOVEL_HEAD,
                    PartType.HATCHET_HEAD, PartType.MATTOCK_HEAD, PartType.EXCAVATOR_HEAD, PartType.EXCAVATOR_PLATE,
                    PartType.HAMMER_HEAD, PartType.HAMMER_PLATE,
                    PartType.LUMBER_AXE_HEAD, PartType.LUMBER_AXE_PLATE, PartType.SCYTHE_HEAD, PartType.SCYTHE_PLATE,
                    PartType.SICHEL_HEAD,
                    PartType.TOOL_ROD, PartType.TOOL_BINDING)),
            new Group("Weapons", List.of(
                    PartType.SWORD_BLADE, PartType.DAGGER_BLADE,
                    PartType.CLEAVER_BLADE, PartType.CLEAVER_COUNTERWEIGHT,
                    PartType.LONGSWORD_BLADE, PartType.LONGSWORD_COUNTERWEIGHT,
                    PartType.KRIEGSHAMMER_HEAD, PartType.KRIEGSHAMMER_COUNTERWEIGHT,
                    PartType.STREITKOLBEN_HEAD, PartType.STREITKOLBEN_COUNTERWEIGHT,
                    PartType.SPEER_HEAD, PartType.SPEER_COUNTERWEIGHT,
                    PartType.LANZE_HEAD, PartType.LANZE_COUNTERWEIGHT,
                    PartType.LANGAXT_HEAD, PartType.LANGAXT_COUNTERWEIGHT,
                    PartType.KRIEGSFLEGEL_HEAD, PartType.KRIEGSFLEGEL_COUNTERWEIGHT,
                    PartType.KUSARIGAMA_HEAD, PartType.DREIZACK_HEAD,
                    PartType.TOMAHAWK_HEAD, PartType.WARPICK_HEAD,
                    PartType.TOOL_ROD, PartType.TOOL_BINDING)),
            new Group("Armor & Shields", List.of(
                    PartType.HELMET_CORE, PartType.CHESTPLATE_CORE, PartType.LEGGINGS_CORE, PartType.BOOTS_CORE,
                    PartType.ARMOR_PLATES, PartType.ARMOR_TRIM,
                    PartType.SHIELD_CORE, PartType.SHIELD_PLATES, PartType.SHIELD_RIM,
                    PartType.BUCKLER_CORE)),
            new Group("Ranged", List.of(
                    PartType.BOW_LIMB, PartType.LONGBOW_HEADPIECE,
                    PartType.CROSSBOW_PROD,
                    PartType.ARROW_HEAD, PartType.ARROW_SHAFT)),
            new Group("Magic", List.of(
                    PartType.ZAUBERSTAB_FOKUS,
                    PartType.TOOL_ROD, PartType.TOOL_BINDING)));

    /** Whether new patterns go straight into the Pattern Cabinet. */
    private static boolean toCabinet = true;
    private static final int TOGGLE_W = 66, TOGGLE_H = 12;

    /** Open group, kept across screen openings. */
    private static int openGroup = 0;

    private record Button(PartType type, int x, int y) {}
    private record Tab(int group, int x, int w) {}
    private final List<Button> buttons = new ArrayList<>();
    private final List<Tab> tabs = new ArrayList<>();

    public StencilTableScreen(StencilTableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        stationTabs = new StationTabs(menu.getBlockPos());
        // Widen the panel to make room for the grid next to the slots.
        f_97726_ = StencilTableMenu.MAIN_PANEL_X + 176;
        // Height: tall enough for the largest group's grid, at least 150, and
        // at least 7 rows' worth of buttons.
        int rows = 0;
        for (Group g : GROUPS) {
            // Ceiling division. The largest group, Weapons with 24 types, over 5 columns gives (24
            // + 4) / 5 = 5 rows.
            rows = Math.max(rows, (g.types().size() + columns() - 1) / columns());
        }
        // With 5 rows this is 41 + 5 * 22 + 8 = 159.
        int sidebarHeight = LIST_TOP + rows * PITCH + 8;
        f_97727_ = Math.max(150, sidebarHeight);
        // With at least 7 part types this floor is 20 + 7 * 22 + 8 = 182, which beats both values
        // above.
        int oldSideHeight = 20 + Math.min(PartType.values().length, 7) * PITCH + 8;
        f_97727_ = Math.max(f_97727_, oldSideHeight);
    }

    /**
     * For a sidebar width of 120: (120 - 4 - 18) / 22 + 1 = 5 columns.
     */
    private static int columns() {
        // As many buttons as fit across the sidebar, at least one.
        return Math.max(1, ((StencilTableMenu.SIDEBAR_WIDTH - 4 - BUTTON_SIZE) / PITCH) + 1);
    }

    /** Group tabs and the centered grid of the open group's buttons. */
    private void layout() {
        buttons.clear();
        tabs.clear();
        // openGroup is static and outlives the screen, so it is pulled back into range before any
        // lookup.
        if (openGroup < 0 || openGroup >= GROUPS.size()) openGroup = 0;
        // The tabs share the sidebar width equally.
        int n = GROUPS.size();
        // The tabs split the sidebar minus 4-pixel margins and 2-pixel gaps. With 5 groups and a
        // width of 120: (120 - 8 - 8) / 5 = 20. Integer division drops any remainder.
        int tabW = (StencilTableMenu.SIDEBAR_WIDTH - 8 - 2 * (n - 1)) / n;
        for (int g = 0; g < n; g++) tabs.add(new Tab(g, 4 + g * (tabW + 2), tabW));

        int cols = columns();
        int blockW = (cols - 1) * PITCH + BUTTON_SIZE;
        // Centers the grid. With 5 columns the grid is 4 * 22 + 18 = 106 wide, so on a 120-wide
        // sidebar startX is 7 + 1 = 8.
        int startX = (StencilTableMenu.SIDEBAR_WIDTH - blockW) / 2 + 1;
        List<PartType> types = GROUPS.get(openGroup).types();
        for (int i = 0; i < types.size(); i++) {
            buttons.add(new Button(types.get(i), startX + (i % cols) * PITCH, LIST_TOP + (i / cols) * PITCH));
        }
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float pt, int mouseX, int mouseY) {
        // The same centered origin is recomputed for tooltips and clicks; all of them must use the
        // same formula, or hit areas drift from what is drawn.
        int x = (f_96543_ - f_97726_) / 2;
        int y = (f_96544_ - f_97727_) / 2;

        // Rebuilt every frame so the buttons follow openGroup after a tab click.
        layout();
        EmberGui.beginFrame(mouseX, mouseY);
        stationTabs.render(gg, x, y);

        // Sidebar: panel and the well behind the grid.
        int sideW = StencilTableMenu.SIDEBAR_WIDTH;
        EmberGui.panel(gg, THEME, x, y, sideW, f_97727_);
        EmberGui.well(gg, THEME, x + 4, y + BODY_TOP, sideW - 8, f_97727_ - BODY_TOP - 5);

        // Main panel: well behind the slots, input slot, result slot, arrow.
        int mainX = x + StencilTableMenu.MAIN_PANEL_X;
        EmberGui.panel(gg, THEME, mainX, y, 176, f_97727_);
        EmberGui.well(gg, THEME, mainX + 6, y + 19, 164, 41);

        drawSlotBackground(gg, x + StencilTableMenu.BLANK_IN_X, y + 30);
        EmberGui.resultSlot(gg, THEME, x + StencilTableMenu.PATTERN_OUT_X, y + 30);
        // The arrow is active while the first slot holds an item.
        EmberGui.arrow(gg, THEME,
                x + StencilTableMenu.BLANK_IN_X + 24, y + 30 + 8,
                x + StencilTableMenu.PATTERN_OUT_X - 9,
                f_97732_.f_38839_.get(0).m_6657_());

        // Group tabs, then the open group's subheading.
        for (Tab t : tabs) {
            boolean selected = t.group() == openGroup;
            // Drawn one pixel taller than the hit area used for tooltips and clicks.
            EmberGui.tab(gg, THEME, x + t.x(), y + TAB_Y, t.w(), TAB_H + 1, selected, BODY_COLOR);
            // Each tab shows the icon of its group's first part.
            GuiIcons.render(gg, GuiIcons.forPart(GROUPS.get(t.group()).types().get(0)),
                    x + t.x() + (t.w() - 16) / 2, y + TAB_Y + (selected ? 4 : 5));
        }
        Group open = GROUPS.get(openGroup);
        // For example "Weapons (24)".
        EmberGui.text(gg, f_96547_, THEME, open.title() + " (" + open.types().size() + ")",
                x + 8, y + BODY_TOP + 4);

        // Sidebar grid: icon buttons; parts already in the cabinet get a green pip.
        for (Button s : buttons) {
            int bx = x + s.x();
            int by = y + s.y();
            EmberGui.iconButton(gg, THEME, bx - 1, by - 1, false);
            GuiIcons.render(gg, GuiIcons.forPart(s.type()), bx, by);
            if (f_97732_.cabinetHas(s.type())) {
                // Pip with a dark border, drawn above the icon.
                gg.m_280168_().m_85836_();
                gg.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
                // Outer 6x6 square in the button's top right corner, inner 4x4 square inset one
                // pixel.
                gg.m_280509_(bx + 11, by - 1, bx + 17, by + 5, 0xFF1E3A14);
                gg.m_280509_(bx + 12, by, bx + 16, by + 4, 0xFF5FD03A);
                gg.m_280168_().m_85849_();
            }
        }

        // Cabinet toggle, only when the menu has a cabinet.
        if (f_97732_.hasCabinet()) {
            EmberGui.button(gg, f_96547_, THEME, toggleX(x), y + TAB_Y, TOGGLE_W, TOGGLE_H,
                    toCabinet ? "Cabinet: on" : "Cabinet: off", true);
        }

        // Player inventory.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlotBackground(gg, mainX + 8 + col * 18, y + 66 + row * 18);
            }
        }
        // Hotbar row at y + 124, 4 pixels below the third inventory row, which ends at 66 + 3 * 18
        // = 120.
        for (int col = 0; col < 9; col++) {
            drawSlotBackground(gg, mainX + 8 + col * 18, y + 66 + 58);
        }
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float pt) {
        this.m_280273_(gg);
        super.m_88315_(gg, mouseX, mouseY, pt);

        int x = (f_96543_ - f_97726_) / 2;
        int y = (f_96544_ - f_97727_) / 2;
        // Uses the buttons and tabs from the last layout() call. Each branch returns, so at most
        // one tooltip shows. Part buttons win over group tabs, the toggle, slots and station tabs,
        // in that order.
        for (Button s : buttons) {
            if (inRect(mouseX, mouseY, x + s.x() - 1, y + s.y() - 1,
                    BUTTON_SIZE, BUTTON_SIZE)) {
                List<Component> lines = new ArrayList<>();
                lines.add(Component.m_237113_(s.type().getDisplayName()));
                if (f_97732_.cabinetHas(s.type())) {
                    lines.add(Component.m_237113_("Already in the Pattern Cabinet")
                            .m_130940_(ChatFormatting.GREEN));
                } else if (f_97732_.hasCabinet()) {
                    lines.add(Component.m_237113_("Not yet in the Pattern Cabinet")
                            .m_130940_(ChatFormatting.GRAY));
                }
                gg.m_280666_(f_96547_, lines, mouseX, mouseY);
                return;
            }
        }
        // Group tab tooltips.
        for (Tab t : tabs) {
            if (inRect(mouseX, mouseY, x + t.x(), y + TAB_Y, t.w(), TAB_H)) {
                Group g = GROUPS.get(t.group());
                gg.m_280557_(f_96547_,
                        Component.m_237113_(g.title() + " (" + g.types().size() + ")"), mouseX, mouseY);
                return;
            }
        }
        if (f_97732_.hasCabinet() && inRect(mouseX, mouseY, toggleX(x), y + TAB_Y, TOGGLE_W, TOGGLE_H)) {
            gg.m_280666_(f_96547_, List.of(
                    Component.m_237113_(toCabinet
                            ? "New patterns go straight into the Pattern Cabinet"
                            : "New patterns stay in the output slot"),
                    Component.m_237113_("Click to toggle").m_130940_(ChatFormatting.GRAY)),
                    mouseX, mouseY);
            return;
        }

        // Slot tooltips, then the station tab tooltip.
        renderSlotTooltip(gg, mouseX, mouseY);
        stationTabs.renderTooltip(gg, f_96547_, (f_96543_ - f_97726_) / 2,
                (f_96544_ - f_97727_) / 2, mouseX, mouseY);
    }

    private void renderSlotTooltip(GuiGraphics gg, int mouseX, int mouseY) {
        // No slot tooltip while m_142621_() is not empty.
        if (!f_97732_.m_142621_().m_41619_()) return;
        for (Slot s : f_97732_.f_38839_) {
            if (!s.m_6657_()) continue;
            // Hit area is 16x16 from the slot's own position.
            if (m_6774_(s.f_40220_, s.f_40221_, 16, 16, mouseX, mouseY)) {
                ItemStack stack = s.m_7993_();
                TooltipFlag.Default flagDefault =
                        f_96541_.f_91066_.f_92125_
                                ? TooltipFlag.Default.f_256730_
                                : TooltipFlag.Default.f_256752_;
                gg.m_280677_(f_96547_,
                        stack.m_41651_(f_96541_.f_91074_, flagDefault),
                        stack.m_150921_(),
                        mouseX, mouseY);
                return;
            }
        }
    }

    private void drawSlotBackground(GuiGraphics gg, int slotX, int slotY) {
        EmberGui.slot(gg, THEME, slotX, slotY, true);
    }

    private static boolean inRect(double mouseX, double mouseY, int px, int py, int pw, int ph) {
        return mouseX >= px && mouseX < px + pw && mouseY >= py && mouseY < py + ph;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Station tabs get the left click first. A click on them never reaches the sidebar.
        if (button == 0 && stationTabs.mouseClicked((f_96543_ - f_97726_) / 2,
                (f_96544_ - f_97727_) / 2, mouseX, mouseY)) {
            return true;
        }
        if (button == 0 && f_96541_ != null) {
            int x = (f_96543_ - f_97726_) / 2;
            int y = (f_96544_ - f_97727_) / 2;
            // Hit tests use the current openGroup even if no frame has been painted since it
            // changed.
            layout(); // geometry for this click, whatever was painted last

            if (f_97732_.hasCabinet() && inRect(mouseX, mouseY, toggleX(x), y + TAB_Y, TOGGLE_W, TOGGLE_H)) {
                toCabinet = !toCabinet;
                GuiSounds.click(EmberGui.Theme.WERKSTATT);
                return true;
            }
            // A click on the already open group's tab is not consumed here. It falls through to
            // the buttons and then to the default handling.
            for (Tab t : tabs) {
                if (inRect(mouseX, mouseY, x + t.x(), y + TAB_Y, t.w(), TAB_H)
                        && t.group() != openGroup) {
                    openGroup = t.group();
                    GuiSounds.tab();
                    return true;
                }
            }
            // The menu button id is the part's ordinal, plus 100 when new patterns go to a cabinet
            // that exists. Ordinal 5 sends 105 or 5. Ordinals must stay below 100 so the two
            // ranges don't overlap.
            for (Button s : buttons) {
                if (inRect(mouseX, mouseY, x + s.x() - 1, y + s.y() - 1,
                        BUTTON_SIZE, BUTTON_SIZE)) {
                    // The chosen part goes to the server as a menu button id;
                    // ids from 100 up send the pattern into the cabinet.
                    f_96541_.f_91072_.m_105208_(f_97732_.f_38840_,
                            (toCabinet && f_97732_.hasCabinet() ? 100 : 0) + s.type().ordinal());
                    GuiSounds.click(EmberGui.Theme.WERKSTATT);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** Right-aligned at the top of the main panel. */
    private static int toggleX(int x) {
        // The right edge of the toggle sits 7 pixels inside the main panel's right edge: x +
        // MAIN_PANEL_X + 103.
        return x + StencilTableMenu.MAIN_PANEL_X + 176 - 7 - TOGGLE_W;
    }

    @Override
    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) {
        // Title over the main panel.
        EmberGui.title(gg, f_96547_, THEME, f_96539_, StencilTableMenu.MAIN_PANEL_X + 8, 6);
    }
}
