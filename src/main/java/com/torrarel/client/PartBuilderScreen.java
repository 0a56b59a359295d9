/*
 * Draws and runs a part-building station screen: a central area with Pattern, Material and Result
 * slots, a Build button with a cost readout, the player inventory grid, and optional side panels
 * for a pattern cabinet on the left and a material crate on the right. Each side panel's layout is
 * rebuilt on every call, so drawing, tooltips and click hit tests all walk the same list with the
 * same scroll offset and stay in step. Clicks handled by this class send numeric ids through
 * m_105208_ with f_38840_: 0 for Build, 100 plus a pattern ordinal, and 200 plus a crate key.
 * Scroll offsets are only lowered to zero by the wheel handler and are clamped into range when
 * their panel is drawn.
 */
package com.torrarel.client;

import com.torrarel.item.PatternItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.menu.PartBuilderMenu;
import com.torrarel.partbuilder.PartBuilding;
import com.torrarel.partbuilder.PartType;
import com.torrarel.ranged.ArrowSpecial;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.Nullable;

public class PartBuilderScreen extends AbstractContainerScreen<PartBuilderMenu> {

    /**
     * Field initializers run after the superclass constructor has finished, which is what lets
     * this one read the block position through f_97732_.
     */
    private final StationTabs stationTabs = new StationTabs(this.f_97732_.getBlockPos());

    private static final EmberGui.Theme THEME = EmberGui.Theme.WERKSTATT;
    private static final int BTN_W = 50;
    private static final int BTN_H = 18;

    // Side panels (pattern cabinet and material crate): 4 columns of 18px tiles.
    private static final int SIDE_COLS = 4;
    /**
     * Evaluates to 84: a 7px left inset, four 18px tiles, and a 5px right edge that holds the
     * scrollbar track drawn at SIDE_WIDTH - 5.
     */
    private static final int SIDE_WIDTH = 7 + SIDE_COLS * 18 + 5;
    private static final int SIDE_GAP = 2;
    /**
     * Distance from the panel top to the first list line, leaving room for the heading drawn at y
     * + 6.
     */
    private static final int SIDE_TOP = 18;
    /**
     * Holds an index of the first visible line in sideLines(), not a pixel offset.
     */
    private int sideScroll;

    public PartBuilderScreen(PartBuilderMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // These two sizes feed the centring sums, the side panel height and sideListHeight(), so
        // changing them moves every computed position.
        this.f_97726_ = 176;
        this.f_97727_ = 174;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The same centring sums are recomputed in the tooltip, hit-test and click code rather
        // than stored.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        EmberGui.beginFrame(mouseX, mouseY);
        stationTabs.render(graphics, x, y);

        // Main background
        EmberGui.panel(graphics, THEME, x, y, this.f_97726_, this.f_97727_);
        renderCabinetSide(graphics, x, y);
        renderCrateSide(graphics, x, y);

        // Slot area well (Pattern + Material + Result row)
        EmberGui.well(graphics, THEME, x + 6, y + 19, this.f_97726_ - 12, 65);

        // Slot backgrounds
        int patternX = x + 20, patternY = y + 30;  // Pattern
        int materialX = x + 20, materialY = y + 54; // Material (vertically below Pattern)
        int resultX = x + 140, resultY = y + 42;    // Result

        drawSlotBackground(graphics, patternX, patternY);
        drawSlotBackground(graphics, materialX, materialY);
        EmberGui.resultSlot(graphics, THEME, resultX, resultY);

        // Arrows: inputs -> Build button -> Result
        int buttonX = x + 64, buttonY = y + 41;
        // The input arrow is lit only when both slot 0 and slot 1 pass m_6657_; the output arrow
        // below depends on slot 2 alone.
        EmberGui.arrow(graphics, THEME, patternX + 22, y + 42 + 8, buttonX - 4, this.f_97732_.f_38839_.get(0).m_6657_() && this.f_97732_.f_38839_.get(1).m_6657_());
        EmberGui.arrow(graphics, THEME, buttonX + BTN_W + 4, y + 42 + 8, resultX - 8, this.f_97732_.f_38839_.get(2).m_6657_());

        // Build action
        EmberGui.button(graphics, this.f_96547_, THEME, buttonX, buttonY, BTN_W, BTN_H, "Build", true);
        // Cost readout under the button.
        renderCost(graphics, buttonX + BTN_W / 2, buttonY + BTN_H + 3);

        // Player inventory (Y=90) and hotbar (Y=148)
        int invY = y + 90, hotbarY = y + 148;
        // Three rows of nine 18px cells from y + 90 end at y + 144, leaving a 4px gap before the
        // hotbar row at y + 148.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlotBackground(graphics, x + 8 + col * 18, invY + row * 18);
        for (int col = 0; col < 9; col++)
            drawSlotBackground(graphics, x + 8 + col * 18, hotbarY);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before super and the tooltip calls run after it, so tooltips are drawn
        // last, over the slots and side panels.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        renderSlotTooltip(graphics, mouseX, mouseY);
        renderCabinetTooltip(graphics, mouseX, mouseY);
        renderCrateTooltip(graphics, mouseX, mouseY);
        stationTabs.renderTooltip(graphics, this.f_96547_, (this.f_96543_ - this.f_97726_) / 2, (this.f_96544_ - this.f_97727_) / 2, mouseX, mouseY);
    }

    private void renderSlotTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // This tooltip and both side-panel tooltips appear only while the stack from m_142621_ is
        // empty.
        if (!this.f_97732_.m_142621_().m_41619_()) return;
        for (Slot slot : this.f_97732_.f_38839_) {
            // Only the first matching slot gets a tooltip; the method returns right after drawing
            // it, and the test box is 16px square at the slot's position.
            if (slot.m_6657_() && m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                ItemStack stack = slot.m_7993_();
                TooltipFlag.Default d = this.f_96541_.f_91066_.f_92125_
                    ? TooltipFlag.Default.f_256730_ : TooltipFlag.Default.f_256752_;
                List<Component> tip = stack.m_41651_(this.f_96541_.f_91074_, d);
                graphics.m_280677_(this.f_96547_, tip, stack.m_150921_(), mouseX, mouseY);
                return;
            }
        }
    }

    // ==================== Pattern cabinet side panel ====================
    // Click a pattern to request it for the Pattern slot. Patterns are grouped
    // like the Stencil Table's groups; group headers are collapsible.

    // One layout model drives both rendering and hit testing: 12px lines for
    // group headers, 18px strips for their pattern tiles.
    private static final Set<String> COLLAPSED = new java.util.HashSet<>();

    // A line is either a group header (title set) or one strip of pattern
    // tiles (title null) - a line knows how tall it is.
    private record SideLine(@Nullable String title, int count, List<PartType> types) {
        /**
         * Header lines carry the group's type count and an empty types list; strip lines carry up
         * to SIDE_COLS types and a count of 0, so the loops advance by height() alone.
         */
        int height() { return title != null ? 12 : 18; }
        @Nullable public String title() { return title; }
    }

    /**
     * Rebuilt on each call from what the cabinet holds and which groups are collapsed, so changes
     * show on the next frame. Groups follow StencilTableScreen.GROUPS order, then "Other" is fed
     * every PartType; the shared placed set keeps each type in its first group only, so "Other"
     * ends up with the types no earlier group listed.
     */
    private List<SideLine> sideLines() {
        List<SideLine> lines = new ArrayList<>();
        Set<PartType> placed = java.util.EnumSet.noneOf(PartType.class);
        for (StencilTableScreen.Group group : StencilTableScreen.GROUPS)
            addGroup(lines, placed, group.title(), group.types());
        addGroup(lines, placed, "Other", java.util.Arrays.asList(PartType.values()));
        return lines;
    }

    /**
     * A type is kept only if the cabinet has it and placed.add succeeds, which drops repeats
     * within and across groups. Example: 6 kept types give a header with count 6, then strips of 4
     * and 2 types.
     */
    private void addGroup(List<SideLine> lines, Set<PartType> placed, String title, List<PartType> candidates) {
        List<PartType> have = new ArrayList<>();
        for (PartType type : candidates)
            if (this.f_97732_.cabinetHas(type) && placed.add(type)) have.add(type);
        if (have.isEmpty()) return; // empty groups are skipped
        lines.add(new SideLine(title, have.size(), List.of()));
        // Collapse state is keyed by title string in a static set, so it outlives this screen
        // instance; a collapsed group still shows its header and count but adds no strips.
        if (COLLAPSED.contains(title)) return;
        for (int i = 0; i < have.size(); i += SIDE_COLS)
            lines.add(new SideLine(null, 0, have.subList(i, Math.min(have.size(), i + SIDE_COLS))));
    }

    private static final java.util.Map<PartType, ItemStack> PATTERN_ICONS = new java.util.EnumMap<>(PartType.class);
    /**
     * Cached per part type in a static map, so PatternItem.of runs once per type rather than on
     * every frame.
     */
    private static ItemStack patternIcon(PartType type) {
        return PATTERN_ICONS.computeIfAbsent(type, PatternItem::of);
    }

    private int sideLeft() {
        // With SIDE_WIDTH at 84 and SIDE_GAP at 2, the cabinet panel starts 86px left of the main
        // panel.
        return (this.f_96543_ - this.f_97726_) / 2 - SIDE_WIDTH - SIDE_GAP;
    }

    private int sideListHeight() {
        // With f_97727_ at 174 this gives 150px of list height below SIDE_TOP, leaving a 6px
        // bottom margin.
        return this.f_97727_ - SIDE_TOP - 6;
    }

    // Max first-line index: the furthest the patterns can be scrolled so the
    // visible window fills the available height.
    private int maxSideScroll(List<SideLine> lines) {
        // Walks back from the end, adding line heights while they fit, and returns the index
        // reached. Example: room 150 and heights 12,18,18,12,18,12,18,18,18,18 (162 total): the
        // sum reaches exactly 150 at index 1, and adding index 0's 12 would exceed it, so the
        // result is 1. If every line fits, the result is 0.
        int used = 0, first = lines.size();
        int room = sideListHeight();
        while (first > 0 && used + lines.get(first - 1).height() <= room) {
            used += lines.get(first - 1).height();
            first--;
        }
        return first;
    }

    private boolean inCabinetSide(double mouseX, double mouseY) {
        // The bounds span the full panel height, heading included, so wheel and click events
        // anywhere over the panel are claimed even off any line.
        if (!this.f_97732_.hasCabinet()) return false;
        int top = (this.f_96544_ - this.f_97727_) / 2;
        int left = sideLeft();
        return mouseX >= left && mouseX < left + SIDE_WIDTH && mouseY >= top && mouseY < top + this.f_97727_;
    }

    // The part type under the cursor, for patterns only (null on group headers).
    @Nullable
    private PartType cabinetTypeAt(double mouseX, double mouseY) {
        if (!inCabinetSide(mouseX, mouseY)) return null;
        List<SideLine> lines = sideLines();
        int left = sideLeft();
        int gridX = left + 6;
        int lineY = (this.f_96544_ - this.f_97727_) / 2 + SIDE_TOP, bottom = lineY + sideListHeight();
        // Mirrors the render loop with the same start and bottom cut-off; capping with min means a
        // hit test made after the wheel passes the end still matches the lines that were drawn.
        int first = Math.min(sideScroll, maxSideScroll(lines));
        for (int i = first; i < lines.size(); i++) {
            SideLine line = lines.get(i);
            if (lineY + line.height() > bottom) break;
            if (line.title() == null) {
                if (mouseY >= lineY && mouseY < lineY + 18 && mouseX >= gridX) {
                    // Cell index counted in 18px steps from gridX; a cell past the strip's last
                    // tile, such as column 2 on a two-type strip, yields null.
                    int col = (int) ((mouseX - gridX) / 18);
                    return col < line.types().size() ? line.types().get(col) : null;
                }
            }
            lineY += line.height();
        }
        return null;
    }

    // Shorter group titles for the narrow sidebar.
    private static String shortTitle(String title) {
        // Titles beginning with "Armor" are cut to just that word; all others pass through
        // unchanged.
        return title.startsWith("Armor") ? "Armor" : title;
    }

    // The group title under the cursor, on header lines only.
    @Nullable
    private String cabinetHeaderAt(double mouseX, double mouseY) {
        if (!inCabinetSide(mouseX, mouseY)) return null;
        List<SideLine> lines = sideLines();
        // Same walk as cabinetTypeAt, but only the vertical position is tested, so any x inside
        // the panel hits a header line.
        int lineY = (this.f_96544_ - this.f_97727_) / 2 + SIDE_TOP, bottom = lineY + sideListHeight();
        int first = Math.min(sideScroll, maxSideScroll(lines));
        for (int i = first; i < lines.size(); i++) {
            SideLine line = lines.get(i);
            if (lineY + line.height() > bottom) break;
            if (line.title() != null && mouseY >= lineY && mouseY < lineY + 12) return line.title();
            lineY += line.height();
        }
        return null;
    }

    private void renderCabinetSide(GuiGraphics graphics, int x, int y) {
        if (!this.f_97732_.hasCabinet()) return;
        int left = sideLeft();
        EmberGui.panel(graphics, THEME, left, y, SIDE_WIDTH, this.f_97727_);
        EmberGui.text(graphics, this.f_96547_, THEME, "Patterns", left + 7, y + 6);

        List<SideLine> lines = sideLines();
        if (lines.isEmpty()) {
            EmberGui.muted(graphics, this.f_96547_, THEME, "Cabinet empty", left + 7, y + SIDE_TOP + 4);
            return;
        }
        int maxScroll = maxSideScroll(lines);
        // Clamping the stored scroll here is what gives it its upper bound; the wheel handler
        // applies only the lower one.
        sideScroll = Math.max(0, Math.min(sideScroll, maxScroll));

        // The pattern in slot 0 selects which tile is drawn highlighted.
        PartType active = PatternItem.getPartType(this.f_97732_.f_38839_.get(0).m_7993_());
        int lineY = y + SIDE_TOP, bottom = lineY + sideListHeight();
        for (int i = sideScroll; i < lines.size(); i++) {
            SideLine line = lines.get(i);
            // A line that would cross the list bottom ends the loop, so a partly visible line is
            // never drawn; both hit tests apply the same rule.
            if (lineY + line.height() > bottom) break;

            if (line.title() != null) {
                boolean closed = COLLAPSED.contains(line.title());
                if (EmberGui.hovered(left + 5, lineY, SIDE_WIDTH - 12, 12))
                    graphics.m_280509_(left + 5, lineY, left + SIDE_WIDTH - 7, lineY + 10, 0x30FFE0A0);
                String count = String.valueOf(line.count());
                // The count sits right-aligned 9px from the panel edge, and the title, prefixed "+
                // " when collapsed or "- " when open, is cut by m_92834_ to the space between left
                // + 7 and 2px before the count.
                int countX = left + SIDE_WIDTH - 9 - this.f_96547_.m_92895_(count);
                String title = this.f_96547_.m_92834_((closed ? "+ " : "- ") + shortTitle(line.title()), countX - (left + 7) - 2);
                EmberGui.muted(graphics, this.f_96547_, THEME, title, left + 7, lineY + 2);
                EmberGui.muted(graphics, this.f_96547_, THEME, count, countX, lineY + 2);
                EmberGui.divider(graphics, THEME, left + 6, left + SIDE_WIDTH - 8, lineY + 10);
            } else {
                for (int col = 0; col < line.types().size(); col++) {
                    int bx = left + 6 + col * 18;
                    EmberGui.iconButton(graphics, THEME, bx, lineY, line.types().get(col) == active);
                    GuiIcons.render(graphics, patternIcon(line.types().get(col)), bx + 1, lineY + 1);
                }
            }
            lineY += line.height();
        }

        if (maxScroll > 0) {
            int trackX = left + SIDE_WIDTH - 5, trackY = y + SIDE_TOP, trackH = sideListHeight();
            graphics.m_280509_(trackX, trackY, trackX + 2, trackY + trackH, 0xFF4A3520);
            // Knob length follows the share of lines, not pixels, still visible after full
            // scrolling, with an 8px minimum. Example: 10 lines, maxScroll 1 and a 150px track
            // give 150 * 9 / 10 = 135px, moving 15px between scroll 0 and 1.
            int knob = Math.max(8, trackH * (lines.size() - maxScroll) / lines.size());
            int knobY = trackY + (trackH - knob) * sideScroll / maxScroll;
            graphics.m_280509_(trackX, knobY, trackX + 2, knobY + knob, 0xFFE2C896);
        }
    }

    private void renderCabinetTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        PartType type = cabinetTypeAt(mouseX, mouseY);
        if (type != null && this.f_97732_.m_142621_().m_41619_())
            graphics.m_280557_(this.f_96547_, Component.m_237113_("Pattern: " + type.getDisplayName()), mouseX, mouseY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (inCabinetSide(mouseX, mouseY)) {
            // Only the sign of delta is used, so each wheel event moves one line or one row, and a
            // positive delta scrolls toward the top.
            sideScroll = Math.max(0, sideScroll - (int) Math.signum(delta));
            return true;
        }
        if (inCrateSide(mouseX, mouseY)) {
            crateScroll = Math.max(0, crateScroll - (int) Math.signum(delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    // ==================== Material crate side panel ====================
    // Mirrors the pattern cabinet. Clicking an entry requests that material
    // for the Material slot.
    private int crateScroll;

    private int crateLeft() {
        // Placed SIDE_GAP pixels right of the main panel's right edge, mirroring sideLeft().
        return (this.f_96543_ - this.f_97726_) / 2 + this.f_97726_ + SIDE_GAP;
    }

    private int crateRows() {
        // 150 / 18 gives 8 whole rows; the floor of 1 keeps the grid and scroll sums from ever
        // working with zero rows.
        return Math.max(1, sideListHeight() / 18);
    }

    // Only the keys the crate actually holds; specials that don't fit the
    // current pattern are hidden.
    private List<Integer> crateKeys() {
        List<Integer> keys = new ArrayList<>();
        // Keys are listed in ascending order, so a material's grid position shifts when an earlier
        // key empties or a special is hidden by a pattern change.
        for (int key = 0; key < com.torrarel.block.entity.MaterialCrateBlockEntity.KEY_COUNT; key++)
            if (this.f_97732_.crateCount(key) > 0 && specialFits(key)) keys.add(key);
        return keys;
    }

    // Sand and ordinary materials always fit; a special only under its own part's pattern.
    private boolean specialFits(int key) {
        ArrowSpecial special = specialFor(key);
        // Changing the pattern in slot 0 hides specials for other parts and shows those for the
        // new one.
        return special == null
            || special.getPartType() == PatternItem.getPartType(this.f_97732_.f_38839_.get(0).m_7993_());
    }

    // The special stored at this key, or null for sand and ordinary materials.
    @Nullable
    private static ArrowSpecial specialFor(int key) {
        // Keys from SPECIAL_KEY_BASE upward map to ArrowSpecial values by offset; for example
        // SPECIAL_KEY_BASE + 2 gives the third value, and any key outside that range gives null.
        int i = key - com.torrarel.block.entity.MaterialCrateBlockEntity.SPECIAL_KEY_BASE;
        var all = ArrowSpecial.values();
        return i >= 0 && i < all.length ? all[i] : null;
    }

    private static ItemStack crateIcon(int key) {
        // Checks run in the order special, sand, material, so a key is read as a TorrarelMaterial
        // index only after both earlier checks fail.
        ArrowSpecial special = specialFor(key);
        if (special != null) return new ItemStack(special.getItem());
        if (key == com.torrarel.block.entity.MaterialCrateBlockEntity.SAND_KEY)
            return new ItemStack(Items.f_41830_);
        // Any other key is used as an index into TorrarelMaterial.values().
        TorrarelMaterial m = TorrarelMaterial.values()[key];
        // Wood is shown as planks.
        if (m == TorrarelMaterial.WOOD) return new ItemStack(Items.f_42647_);
        Item item = m.getRawItem();
        // A material without a raw item gets ItemStack.f_41583_ as its icon.
        return item != null ? new ItemStack(item) : ItemStack.f_41583_;
    }

    private static String crateName(int key) {
        ArrowSpecial special = specialFor(key);
        if (special != null) return special.describe();
        // Follows the same order as crateIcon: special description first, then sand, then the
        // material's display name.
        return key == com.torrarel.block.entity.MaterialCrateBlockEntity.SAND_KEY
            ? "Sand (casts)" : TorrarelMaterial.values()[key].getDisplayName();
    }

    private boolean inCrateSide(double mouseX, double mouseY) {
        if (!this.f_97732_.hasCrate()) return false;
        int top = (this.f_96544_ - this.f_97727_) / 2;
        int left = crateLeft();
        return mouseX >= left && mouseX < left + SIDE_WIDTH && mouseY >= top && mouseY < top + this.f_97727_;
    }

    // The crate key under the cursor, or -1.
    private int crateKeyAt(double mouseX, double mouseY) {
        if (!inCrateSide(mouseX, mouseY)) return -1;
        int gridX = crateLeft() + 6, gridY = (this.f_96544_ - this.f_97727_) / 2 + SIDE_TOP;
        // A pointer above or left of the grid, in a column past SIDE_COLS, or below the last
        // visible row yields -1.
        if (mouseX < gridX || mouseY < gridY) return -1;
        int col = (int) ((mouseX - gridX) / 18), row = (int) ((mouseY - gridY) / 18);
        if (col >= SIDE_COLS || row >= crateRows()) return -1;
        List<Integer> keys = crateKeys();
        // Adds the scroll in whole rows. Example: crateScroll 1, row 0, column 2 gives (0 + 1) * 4
        // + 2 = 6; an index past the last key yields -1.
        int index = (row + crateScroll) * SIDE_COLS + col;
        return index < keys.size() ? keys.get(index) : -1;
    }

    private void renderCrateSide(GuiGraphics graphics, int x, int y) {
        if (!this.f_97732_.hasCrate()) return;
        int left = crateLeft();
        EmberGui.panel(graphics, THEME, left, y, SIDE_WIDTH, this.f_97727_);
        EmberGui.text(graphics, this.f_96547_, THEME, "Material", left + 7, y + 6);

        List<Integer> keys = crateKeys();
        if (keys.isEmpty()) {
            EmberGui.muted(graphics, this.f_96547_, THEME, "Crate empty", left + 7, y + SIDE_TOP + 4);
            return;
        }
        // Total rows are the key count rounded up to rows of 4, minus the visible rows. Example:
        // 40 keys make 10 rows, so with 8 visible rows maxScroll is 2; 20 keys make 5 rows and no
        // scrolling.
        int rows = crateRows(), maxScroll = Math.max(0, (keys.size() + SIDE_COLS - 1) / SIDE_COLS - rows);
        crateScroll = Math.max(0, Math.min(crateScroll, maxScroll));
        // The key for the item in slot 1 selects the highlighted tile.
        int active = com.torrarel.block.entity.MaterialCrateBlockEntity.materialKey(this.f_97732_.f_38839_.get(1).m_7993_());

        // Visits only the keys in visible rows: from crateScroll * 4 up to, but not including,
        // (crateScroll + rows) * 4 or the list end.
        for (int i = crateScroll * SIDE_COLS; i < keys.size() && i < (crateScroll + rows) * SIDE_COLS; i++) {
            int shown = i - crateScroll * SIDE_COLS;
            int bx = left + 6 + (shown % SIDE_COLS) * 18, by = y + SIDE_TOP + (shown / SIDE_COLS) * 18;
            int key = keys.get(i);
            EmberGui.iconButton(graphics, THEME, bx, by, key == active);
            ItemStack icon = crateIcon(key);
            GuiIcons.render(graphics, icon, bx + 1, by + 1);
            // Item-style count in the tile corner, scaled down.
            int count = this.f_97732_.crateCount(key);
            // Counts above 999 show "999+" so the text stays short enough for the tile corner.
            String amount = count > 999 ? "999+" : String.valueOf(count);
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(bx + 17, by + 17, 300);
            graphics.m_280168_().m_85841_(0.7f, 0.7f, 1f);
            graphics.m_280056_(this.f_96547_, amount, -this.f_96547_.m_92895_(amount), -this.f_96547_.f_92713_ + 1, 0xFFFFFF, true);
            graphics.m_280168_().m_85849_();
        }
        if (maxScroll > 0) {
            int trackX = left + SIDE_WIDTH - 5, trackY = y + SIDE_TOP, trackH = rows * 18;
            graphics.m_280509_(trackX, trackY, trackX + 2, trackY + trackH, 0xFF4A3520);
            // Knob share is visible rows over total rows, with an 8px minimum. Example: 8 rows and
            // maxScroll 2 give a 144px track and a 144 * 8 / 10 = 115px knob, moving 29px across
            // the full scroll.
            int knob = Math.max(8, trackH * rows / (rows + maxScroll));
            int knobY = trackY + (trackH - knob) * crateScroll / maxScroll;
            graphics.m_280509_(trackX, knobY, trackX + 2, knobY + knob, 0xFFE2C896);
        }
    }

    private void renderCrateTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        int key = crateKeyAt(mouseX, mouseY);
        if (key >= 0 && this.f_97732_.m_142621_().m_41619_())
            graphics.m_280666_(this.f_96547_, java.util.List.of(
                Component.m_237113_(crateName(key)),
                Component.m_237113_(this.f_97732_.crateCount(key) + " in the Workshop Crate")
                    .m_130940_(net.minecraft.ChatFormatting.GRAY),
                Component.m_237113_("Click: put into the material slot")
                    .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY)
            ), mouseX, mouseY);
    }

    // Cost readout for the pattern in the Pattern slot.
    private void renderCost(GuiGraphics graphics, int centerX, int top) {
        // Nothing is drawn when the item in slot 0 yields no part type.
        PartType type = PatternItem.getPartType(this.f_97732_.f_38839_.get(0).m_7993_());
        if (type == null) return;
        int needed = PartBuilding.requiredAmount(type);
        ItemStack material = this.f_97732_.f_38839_.get(1).m_7993_();
        boolean sand = !material.m_41619_() && PartBuilding.isMoldingMaterial(material.m_41720_());
        // Special arrow items fit only their own part and cost one each.
        ArrowSpecial special = !material.m_41619_() && PartBuilding.materialFor(material.m_41720_()).isEmpty()
            ? ArrowSpecial.fromItem(material.m_41720_()) : null;
        if (special != null) {
            // A special meant for another part shows the reason in THEME.bad and skips both the
            // cost and status lines.
            if (special.getPartType() != type) {
                String why = "only fits as " + special.getPartType().getShortLabel();
                graphics.m_280056_(this.f_96547_, why, centerX - this.f_96547_.m_92895_(why) / 2, top, THEME.bad, false);
                return;
            }
            needed = 1;
        }
        // Sand always costs 1; otherwise the cost is the required amount, already lowered to 1 for
        // a matching special.
        String cost = sand ? "Cost: 1 Sand" : "Cost: " + needed;
        graphics.m_280056_(this.f_96547_, cost, centerX - this.f_96547_.m_92895_(cost) / 2, top, THEME.muted, false);
        if (material.m_41619_()) return;
        int per = sand ? 1 : needed;
        boolean enough = material.m_41613_() >= per;
        // Divides the amount from m_41613_ by the per-build cost. Example: needed 3 and a value of
        // 10 show "enough for 3"; a value of 2 shows "not enough".
        String status = enough ? "enough for " + (material.m_41613_() / per) : "not enough";
        graphics.m_280056_(this.f_96547_, status, centerX - this.f_96547_.m_92895_(status) / 2, top + 10, enough ? THEME.ok : THEME.bad, false);
    }

    private void drawSlotBackground(GuiGraphics graphics, int slotX, int slotY) {
        EmberGui.slot(graphics, THEME, slotX, slotY, true);
    }

    private boolean isInButton(int x, int y, int mouseX, int mouseY) {
        // Uses the same offsets and BTN_W by BTN_H size as the button drawn in m_7286_, so both
        // must change together.
        int buttonX = x + 64, buttonY = y + 41;
        return mouseX >= buttonX && mouseX < buttonX + BTN_W
            && mouseY >= buttonY && mouseY < buttonY + BTN_H;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Tabs get the first chance at a left click, then the crate panel, the cabinet panel and
        // the Build button; anything left falls through to super.
        if (button == 0 && stationTabs.mouseClicked((this.f_96543_ - this.f_97726_) / 2, (this.f_96544_ - this.f_97727_) / 2, mouseX, mouseY)) return true;
        if (inCrateSide(mouseX, mouseY)) {
            int key = crateKeyAt(mouseX, mouseY);
            // Request this crate entry for the Material slot.
            if (button == 0 && key >= 0 && this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 200 + key);
                com.torrarel.client.GuiSounds.click(com.torrarel.client.EmberGui.Theme.WERKSTATT);
            }
            // Any click inside the crate panel is consumed, even on an empty cell or with another
            // button, so it never reaches super.
            return true;
        }
        if (inCabinetSide(mouseX, mouseY)) {
            String header = cabinetHeaderAt(mouseX, mouseY);
            if (button == 0 && header != null) {
                // remove returns false when the title was absent, and it is then added, so one
                // click toggles the group.
                if (!COLLAPSED.remove(header)) COLLAPSED.add(header);
                com.torrarel.client.GuiSounds.click(com.torrarel.client.EmberGui.Theme.WERKSTATT);
                return true;
            }
            PartType type = cabinetTypeAt(mouseX, mouseY);
            // Click a pattern -> request it for the Pattern slot.
            if (button == 0 && type != null && this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 100 + type.ordinal());
                com.torrarel.client.GuiSounds.click(com.torrarel.client.EmberGui.Theme.WERKSTATT);
            }
            // As with the crate, every click over the cabinet panel is consumed whether or not it
            // hit a tile.
            return true;
        }
        if (button == 0 && this.f_96541_ != null) {
            int x = (this.f_96543_ - this.f_97726_) / 2, y = (this.f_96544_ - this.f_97727_) / 2;
            // The double coordinates are truncated to int before the rectangle test.
            if (isInButton(x, y, (int)mouseX, (int)mouseY)) {
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0);
                com.torrarel.client.GuiSounds.click(com.torrarel.client.EmberGui.Theme.WERKSTATT);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        EmberGui.title(graphics, this.f_96547_, THEME, this.f_96539_, 8, 6);
    }
}
