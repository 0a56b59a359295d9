package com.torrarel.client;

import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.menu.SmelteryControllerMenu;
import com.torrarel.smeltery.MoltenMaterial;
import com.torrarel.smeltery.SmelteryMelting;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

/**
 * GUI for the smeltery controller: a scrollable 7×9 input grid, a lava fuel
 * bar and a stacked molten bar (with a flyout listing the layers) above the
 * player inventory.
 */
public class SmelteryControllerScreen
        extends AbstractContainerScreen<SmelteryControllerMenu> {

    private static final EmberGui.Theme THEME = EmberGui.Theme.GLUTSTEIN;

    private static final int BAR_WIDTH = 18;
    private static final int BAR_HEIGHT = 126;
    private static final int FUEL_BAR_X = 180;          // + small gap from grid
    private static final int MOLTEN_BAR_X = 206;
    private static final int BAR_Y = 20;                // flush with grid top
    /** Scrollbar track — sits between the input grid and the fuel bar. */
    private static final int SCROLL_X = 172;
    private static final int SCROLL_W = 5;
    private boolean draggingScroll = false;

    private static final int COLOR_FUEL = 0xFFE25822;        // lava swatch colour
    private static final int COLOR_MOLTEN_IRON = 0xFFD8D8E0;
    private static final int COLOR_MOLTEN_COPPER = 0xFFCB6D3F;
    private static final int COLOR_MOLTEN_GOLD = 0xFFFFD700;
    private static final int COLOR_MOLTEN_UNKNOWN = 0xFF808080;

    private static final int COLOR_PROGRESS = 0xFFFFC833;

    private static final int MB_PER_NUGGET = 16;

    /**
     * One ingot is 9 nuggets, which is 144 mB, and one block is 9 ingots, which is 1296 mB.
     */
    private static final int MB_PER_BLOCK = 1296;

    // Tooltip of the hovered bar or layer; reset every frame.
    private List<Component> hoverTooltip;

    public SmelteryControllerScreen(SmelteryControllerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The layout below is built for these values; for example, the flyout is placed at the
        // window's left x plus 232 plus FLYOUT_GAP.
        this.f_97726_ = 232;
        this.f_97727_ = 238;
    }

    /**
     * The result is empty when there is no level, or when the block at the menu's position is not
     * a smeltery controller. Callers then fall back to the menu or an empty list.
     */
    private Optional<SmelteryControllerBlockEntity> getSmeltery() {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) return Optional.empty();
        BlockEntity be = this.f_96541_.f_91073_.m_7702_(f_97732_.getBlockPos());
        return be instanceof SmelteryControllerBlockEntity s ? Optional.of(s) : Optional.empty();
    }

    /**
     * The block entity's capacity is preferred. The menu's synced value is used when the block
     * entity is unavailable.
     */
    private int moltenCapacity() {
        return getSmeltery().map(SmelteryControllerBlockEntity::getMoltenCapacity)
                             .orElse(f_97732_.getMoltenCapacity());
    }

    /** Molten contents bottom-first — from the synced BE. */
    private List<FluidStack> getMoltenLayers() {
        // With no block entity, the molten bar draws empty and the flyout stays closed.
        return getSmeltery().map(SmelteryControllerBlockEntity::getMoltenLayers)
                .orElse(List.of());
    }

    private int colorFor(Fluid fluid) {
        return MoltenMaterial.byFluid(fluid).map(MoltenMaterial::getBarColor).orElse(0xFF808080);
    }

    private String nameFor(Fluid fluid) {
        return MoltenMaterial.byFluid(fluid).map(MoltenMaterial::getDisplayName).orElse("?");
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        // The tooltip is reset before the bars and flyout run, so it only shows what is hovered in
        // this frame.
        hoverTooltip = null;

        EmberGui.beginFrame(mouseX, mouseY);
        // Whole window panel.
        EmberGui.panel(graphics, THEME, x, y, f_97726_, f_97727_);

        // Well behind the input grid and the bars.
        EmberGui.well(graphics, THEME, x + 5, y + BAR_Y - 4, f_97726_ - 10,
                BAR_HEIGHT + 8);

        // Input grid — wells ONLY for the slots currently backed by interior
        // blocks, within the scroll viewport.
        int active = f_97732_.getActiveInputSlots();
        // 7 visible rows of 9 make 63 slots, the same count drawSlotProgress walks.
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 9; col++) {
                int slot = row * 9 + col;
                int slotX = x + 8 + col * 18;
                int slotY = y + BAR_Y + row * 18;
                // inputIndex maps a visible slot to its backing input index, so only slots below
                // the active count get a well.
                if (f_97732_.inputIndex(slot) < active) {
                    drawSlotBackground(graphics, slotX, slotY, true);
                }
            }
        }
        drawScrollBar(graphics, x, y);

        // Right column: fuel bar (lava) + stacked molten layers.
        drawBar(graphics, x + FUEL_BAR_X, y + BAR_Y,
                f_97732_.getFuelAmount(), f_97732_.getFuelCapacity(), COLOR_FUEL, "Lava", mouseX, mouseY);
        drawStackedBar(graphics, x + MOLTEN_BAR_X, y + BAR_Y,
                getMoltenLayers(), moltenCapacity(), mouseX, mouseY);

        // Player inventory and hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlotBackground(graphics, x + 8 + col * 18, y + 154 + row * 18, true);
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar sits 58 px below the inventory top: 3 rows of 18 plus a 4 px gap.
            drawSlotBackground(graphics, x + 8 + col * 18, y + 154 + 58, true);
        }
    }

    // ========================================================================
    // Input-grid scrollbar. Only drawn when the schematic has rows beyond the
    // viewport. Drag the knob (or click the track) to scroll; the mouse wheel
    // also scrolls (m_6050_ below).
    // ========================================================================
    private void drawScrollBar(GuiGraphics g, int x, int y) {
        int maxRow = f_97732_.getMaxScrollRow();
        if (maxRow <= 0) return; // whole schematic fits → no scrollbar

        int trackX = x + SCROLL_X;
        int trackY = y + BAR_Y;
        g.m_280509_(trackX, trackY, trackX + SCROLL_W, trackY + BAR_HEIGHT, 0xFF120E0C); // gutter
        g.m_280509_(trackX + 1, trackY + 1, trackX + SCROLL_W - 1, trackY + BAR_HEIGHT - 1, 0xFF2B211B);

        int knobH = knobHeight(maxRow);
        // The knob travels BAR_HEIGHT - knobH pixels. With maxRow 3 and knobH 88 that is 38 px, so
        // scroll row 1 puts the knob 12 px down.
        int knobY = trackY + (BAR_HEIGHT - knobH) * f_97732_.getScrollRow() / maxRow;
        boolean hot = draggingScroll || EmberGui.hovered(trackX, trackY, SCROLL_W, BAR_HEIGHT);
        g.m_280509_(trackX + 1, knobY + 1, trackX + SCROLL_W - 1, knobY + knobH - 1,
                    hot ? 0xFFFFC23A : 0xFFB98A4A);
    }

    /** Knob length proportional to the viewport's share of total rows (min 10). */
    private static int knobHeight(int maxRow) {
        // Total rows are the scrollable extra rows plus the 7 visible ones. With maxRow 3 there
        // are 10 rows, giving 126 * 7 / 10 = 88 px. Multiplying before dividing keeps integer
        // precision, and the minimum of 10 keeps the knob grabbable on very tall schematics.
        int rows = maxRow + 7;
        return Math.max(10, BAR_HEIGHT
                * 7 / rows);
    }

    /** Set the scroll row locally and notify the server (button id 100+row). */
    private void scrollTo(int row) {
        // The server is only notified if the row actually changed after setScrollRow, so wheeling
        // past either end sends nothing. Ids of 100 and above are kept apart from the layer-drain
        // ids sent in m_6375_ only while layer indices stay below 100.
        int before = f_97732_.getScrollRow();
        f_97732_.setScrollRow(row);
        if (f_97732_.getScrollRow() != before && this.f_96541_ != null
                && this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(
                    f_97732_.f_38840_, 100 + f_97732_.getScrollRow());
        }
    }

    /** Map the cursor's y over the track to a scroll row (grab-centered knob). */
    private void scrollToMouse(double mouseY) {
        int maxRow = f_97732_.getMaxScrollRow();
        if (maxRow <= 0) return;
        // This is the same track top that m_7286_ uses, recomputed here because the window origin
        // is not stored.
        int trackY = (this.f_96544_ - this.f_97727_) / 2 + BAR_Y;
        int knobH = knobHeight(maxRow);
        // t is 0 when the cursor is half a knob below the track top, so the knob stays centred
        // under the grab point. Using max(1, ...) avoids dividing by zero when the knob fills the
        // track. For example, with knobH 88 and a cursor 63 px below the track top, t is 0.5,
        // which gives round(1.5) = 2 for maxRow 3.
        double t = (mouseY - trackY - knobH / 2.0) / Math.max(1, BAR_HEIGHT - knobH);
        scrollTo((int) Math.round(Math.max(0, Math.min(1, t)) * maxRow));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The wheel is consumed only when there is something to scroll; otherwise it goes to
        // super.
        if (f_97732_.getMaxScrollRow() > 0 && delta != 0) {
            // wheel down (negative delta) → next row
            scrollTo(f_97732_.getScrollRow() + (delta < 0 ? 1 : -1));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dragging keeps following the cursor outside the track until any button is released.
        if (draggingScroll) { scrollToMouse(mouseY); return true; }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        draggingScroll = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    private void drawSlotBackground(GuiGraphics graphics, int slotX, int slotY, boolean active) {
        EmberGui.slot(graphics, THEME, slotX, slotY, active);
    }

    /**
     * Volume in blocks for materials that only cast into a basin, e.g.
     * "3 Blocks"; anything else falls back to Ingots/Nuggets.
     */
    public static String formatAmount(Fluid fluid, int mb) {
        java.util.Optional<MoltenMaterial> mm = MoltenMaterial.byFluid(fluid);
        if (mm.isPresent() && mm.get().getTableItem().isEmpty()
                && mm.get().getBasinItem().isPresent()) {
            // Using max(1, ...) guards against a zero basin amount. For example, with 1296 per
            // basin, 3000 mB shows as "2 Blocks (+408 mB)".
            int per = Math.max(1, mm.get().getBasinAmount());
            int blocks = mb / per;
            int rest = mb % per;
            String s = blocks + (blocks == 1 ? " Block" : " Blocks");
            return rest > 0 ? s + " (+" + rest + " mB)" : s;
        }
        return formatAmount(mb);
    }

    public static String formatAmount(int mb) {
        // A block is 9 ingots, an ingot 9 nuggets.
        int blocks = mb / MB_PER_BLOCK;
        int rest = mb % MB_PER_BLOCK;
        // For example, 1500 mB gives 1 Block, then 204 mB gives 1 Ingot, then 60 mB gives 3
        // Nuggets; the last 12 mB is not shown. Any amount below 16 mB prints "0 Ingots".
        int ingots = rest / (MB_PER_NUGGET * 9);
        rest %= MB_PER_NUGGET * 9;
        int nuggets = rest / MB_PER_NUGGET;
        StringBuilder sb = new StringBuilder();
        if (blocks > 0) sb.append(blocks).append(blocks == 1 ? " Block" : " Blocks");
        if (ingots > 0) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(ingots).append(ingots == 1 ? " Ingot" : " Ingots");
        }
        if (nuggets > 0) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(nuggets).append(nuggets == 1 ? " Nugget" : " Nuggets");
        }
        if (sb.length() == 0) sb.append("0 Ingots");
        return sb.toString();
    }

    /**
     * Filled pixel height for {@code amount} mB in a {@code safeCapacity} mB
     * tank of {@link #BAR_HEIGHT} px. Floors to whole pixels; nonzero content
     * is always at least 1 px visible.
     */
    private static int filledPixels(long amount, long safeCapacity) {
        if (amount <= 0) return 0;
        // Multiplying as long keeps amount * 126 from overflowing an int. For example, 5 mB in a
        // 10000 mB tank floors to 0 and is raised to 1 px.
        return (int) Math.max(1L, amount * BAR_HEIGHT / safeCapacity);
    }

    private void drawBar(GuiGraphics graphics, int barX, int barY,
                         int amount, int capacity, int fillColor, String label, int mouseX, int mouseY) {
        EmberGui.tank(graphics, THEME, barX, barY, BAR_WIDTH, BAR_HEIGHT);

        // A capacity of zero or less is treated as 1 so the pixel division cannot divide by zero.
        int safeCapacity = Math.max(1, capacity);
        int filledPixels = filledPixels(amount, safeCapacity);
        if (filledPixels > 0) {
            int by = barY + BAR_HEIGHT - filledPixels;
            EmberGui.fluid(graphics, barX, by, barX + BAR_WIDTH, barY + BAR_HEIGHT,
                           fillColor, true);
        }

        EmberGui.tankGlass(graphics, barX, barY, BAR_WIDTH, BAR_HEIGHT);

        if (mouseX >= barX && mouseX < barX + BAR_WIDTH && mouseY >= barY && mouseY < barY + BAR_HEIGHT) {
            hoverTooltip = List.of(
                    Component.m_237113_(label),
                    Component.m_237113_(amount + " / " + capacity + " mB")
            );
        }
    }

    /**
     * Stacks the molten layers bottom-first inside a single tank of total
     * capacity. Hovering a layer shows its name + amount.
     */
    private void drawStackedBar(GuiGraphics graphics, int barX, int barY,
                                List<FluidStack> layers, int capacity, int mouseX, int mouseY) {
        EmberGui.tank(graphics, THEME, barX, barY, BAR_WIDTH, BAR_HEIGHT);
        boolean hoveringColumn = mouseX >= barX && mouseX < barX + BAR_WIDTH
                && mouseY >= barY && mouseY < barY + BAR_HEIGHT;

        int safeCapacity = Math.max(1, capacity);
        int bottomY = barY + BAR_HEIGHT;
        for (int i = 0; i < layers.size(); i++) {
            FluidStack layer = layers.get(i);
            int layerPixels = filledPixels(layer.getAmount(), safeCapacity);
            if (layerPixels <= 0) continue;
            // Clamping to the bar top keeps an overfull layer inside the tank. Any layers above it
            // then collapse to zero height and can be neither hovered nor clicked.
            int topY = Math.max(barY, bottomY - layerPixels);
            boolean hoveredLayer = hoveringColumn && mouseY >= topY && mouseY < bottomY;
            int color = colorFor(layer.getFluid());
            int fill = hoveredLayer ? EmberGui.shade(color, 1.2F) : color;
            EmberGui.fluid(graphics, barX, topY, barX + BAR_WIDTH, bottomY,
                           fill, i == layers.size() - 1);
            if (i > 0) {
                // A 1 px dark line marks the boundary with the layer below.
                graphics.m_280509_(barX, bottomY - 1, barX + BAR_WIDTH, bottomY, 0x60000000);
            }
            if (hoveredLayer) {
                // Only layers above the bottom one get the drain hint, since layer 0 already
                // drains first.
                hoverTooltip = i > 0
                        ? List.of(
                                Component.m_237113_(nameFor(layer.getFluid())),
                                Component.m_237113_(formatAmount(layer.getFluid(), layer.getAmount())),
                                Component.m_237113_("Click to drain this first").m_130940_(ChatFormatting.GRAY))
                        : List.of(
                                Component.m_237113_(nameFor(layer.getFluid())),
                                Component.m_237113_(formatAmount(layer.getFluid(), layer.getAmount())));
            }
            // The next layer is stacked on top of this one.
            bottomY = topY;
        }

        // Glass over the layers.
        EmberGui.tankGlass(graphics, barX, barY, BAR_WIDTH, BAR_HEIGHT);
    }

    /**
     * Left click on a molten layer (bar or flyout) above the bottom one asks
     * the server to drain it first; a click on the scroll track starts dragging.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && f_96541_ != null) {
            int x = (this.f_96543_ - this.f_97726_) / 2;
            int y = (this.f_96544_ - this.f_97727_) / 2;
            // The flyout is tested first. It relies on the flyout position and open state from the
            // last rendered frame.
            int flyoutIndex = flyoutLayerAt(mouseX, mouseY);
            if (flyoutIndex >= 0) {
                if (flyoutIndex > 0) { // layer 0 already drains first
                    this.f_96541_.f_91072_.m_105208_(
                            f_97732_.f_38840_, flyoutIndex);
                    GuiSounds.fluid();
                }
                return true;
            }
            if (f_97732_.getMaxScrollRow() > 0
                    && mouseX >= x + SCROLL_X && mouseX < x + SCROLL_X + SCROLL_W
                    && mouseY >= y + BAR_Y && mouseY < y + BAR_Y + BAR_HEIGHT) {
                // Dragging continues from here even after the cursor leaves the track.
                draggingScroll = true;
                scrollToMouse(mouseY);
                return true;
            }
            // This uses the same bar origin as drawStackedBar in m_7286_.
            int layerIndex = findClickedLayerIndex(x + MOLTEN_BAR_X, y + BAR_Y, mouseX, mouseY);
            if (layerIndex > 0) { // layer 0 already drains first
                this.f_96541_.f_91072_.m_105208_(
                        f_97732_.f_38840_, layerIndex);
                GuiSounds.fluid();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** Layer index (bottom-first) under the cursor on the stacked column, or -1. */
    private int findClickedLayerIndex(int barX, int barY, double mouseX, double mouseY) {
        if (mouseX < barX || mouseX >= barX + BAR_WIDTH
                || mouseY < barY || mouseY >= barY + BAR_HEIGHT) return -1;
        List<FluidStack> layers = getMoltenLayers();
        int safeCapacity = Math.max(1, moltenCapacity());
        int bottomY = barY + BAR_HEIGHT;
        // This must stack exactly like drawStackedBar, so that a click lands on the layer drawn
        // under the cursor.
        for (int i = 0; i < layers.size(); i++) {
            int layerPixels = filledPixels(layers.get(i).getAmount(), safeCapacity);
            if (layerPixels <= 0) continue;
            int topY = Math.max(barY, bottomY - layerPixels);
            if (mouseY >= topY && mouseY < bottomY) return i;
            bottomY = topY;
        }
        return -1;
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        EmberGui.title(graphics, this.f_96547_, THEME, this.f_96539_, 8, 6);
        String status = f_97732_.isFormed()
                ? "OK (" + f_97732_.getInteriorBlocks() + " blocks)"
                : "No structure";
        graphics.m_280056_(f_96547_, status,
                this.f_97726_ - 8 - f_96547_.m_92895_(status), 6,
                f_97732_.isFormed() ? THEME.ok : THEME.bad, true);

        // This pass draws relative to the window origin, which is why drawSlotProgress leaves out
        // the x/y offset.
        getSmeltery().ifPresent(smeltery -> drawSlotProgress(graphics, smeltery));
    }

    /**
     * Inside-slot melt progress: a thin bar along a melting item's bottom edge.
     */
    private void drawSlotProgress(GuiGraphics graphics, SmelteryControllerBlockEntity smeltery) {
        int active = f_97732_.getActiveInputSlots();
        int visible = 63;
        for (int slot = 0; slot < visible; slot++) {
            int index = f_97732_.inputIndex(slot);
            if (index >= active) break;
            ItemStack stack = f_97732_.f_38839_.get(slot).m_7993_();
            if (stack.m_41619_()) continue;
            int progress = smeltery.getSlotProgress(index);
            if (progress <= 0) continue;
            var resultOpt = SmelteryMelting.getResult(stack);
            if (resultOpt.isEmpty()) continue;
            int meltTicks = SmelteryMelting.meltTicksFor(resultOpt.get());
            // The fraction is capped at 1 so that progress past the melt time never draws wider
            // than the slot.
            float fraction = Math.min(1f, (float) progress / meltTicks);
            int col = slot % 9;
            int row = slot / 9;
            int slotX = 8 + col * 18;
            int slotY = BAR_Y + row * 18;
            graphics.m_280168_().m_85836_();
            // Raising z to 250 draws the progress bar over the item icons in the slot.
            graphics.m_280168_().m_252880_(0, 0, 250);
            EmberGui.progress(graphics, slotX, slotY + 14, 16, 2, fraction);
            graphics.m_280168_().m_85849_();
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters here. The flyout is drawn after super so it covers the slots, and the
        // tooltip is drawn after everything else.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The layer flyout to the right of the window.
        renderFlyout(graphics, mouseX, mouseY);
        this.m_280072_(graphics, mouseX, mouseY);
        // Tooltip last so it draws on top of the slot item icons.
        if (hoverTooltip != null) {
            graphics.m_280666_(this.f_96547_, hoverTooltip, mouseX, mouseY);
        }
    }

    // ====================================================================
    //  Stacked-layer flyout — lists the layers top-first to the right of the
    //  window, wide enough for the full layer names.
    // ====================================================================

    private static final int FLYOUT_GAP = 3;
    private static final int FLYOUT_PAD = 4;

    private boolean flyoutOpen = false;
    private int flyoutX, flyoutY, flyoutW, flyoutH;
    private int flyoutRow;

    /** Flyout visibility follows the cursor: open while hovering the bar box,
     *  the flyout itself, or the bridge between them. */
    private void updateFlyout(int mouseX, int mouseY, java.util.List<FluidStack> layers) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        int barX = x + MOLTEN_BAR_X, barY = y + BAR_Y;
        // With no layers, the flyout closes and its stored bounds are not updated.
        if (layers.isEmpty()) { flyoutOpen = false; return; }
        int maxText = 0;
        for (FluidStack s : layers) maxText = Math.max(maxText, f_96547_.m_92895_(nameFor(s.getFluid())));
        flyoutW = FLYOUT_PAD * 2 + 12 /*swatch + gap*/ + maxText;
        flyoutX = x + f_97726_ + FLYOUT_GAP;
        // Row height fits the free vertical space below the bar top (6..11 px).
        int available = Math.max(40, this.f_96544_ - 8 - barY);
        flyoutRow = Math.max(6, Math.min(11, (available - FLYOUT_PAD * 2) / layers.size()));
        flyoutH = FLYOUT_PAD * 2 + flyoutRow * layers.size();
        flyoutY = barY;
        boolean onBar = mouseX >= barX && mouseX < barX + BAR_WIDTH
                && mouseY >= barY && mouseY < barY + BAR_HEIGHT;
        boolean onFlyout = mouseX >= flyoutX && mouseX < flyoutX + flyoutW
                && mouseY >= flyoutY && mouseY < flyoutY + flyoutH;
        // The bridge spans from the bar to the flyout and is as tall as the taller of the two. It
        // only keeps an already open flyout open, so crossing the gap does not close it, but
        // entering the bridge alone never opens it.
        boolean onBridge = mouseX >= barX && mouseX < flyoutX + 1
                && mouseY >= barY && mouseY < Math.max(barY + BAR_HEIGHT, flyoutY + flyoutH);
        // Each frame recomputes the state from the previous frame's value, so leaving all three
        // regions closes the flyout.
        flyoutOpen = onBar || onFlyout || (flyoutOpen && onBridge);
    }

    /** Bottom-first layer index under the cursor on the flyout, or -1. */
    private int flyoutLayerAt(double mouseX, double mouseY) {
        if (!flyoutOpen || mouseX < flyoutX || mouseX >= flyoutX + flyoutW) return -1;
        java.util.List<FluidStack> layers = getMoltenLayers();
        // Using floor makes positions above the first row come out negative instead of rounding to
        // row 0.
        int row = (int) Math.floor((mouseY - flyoutY - FLYOUT_PAD) / (double) flyoutRow);
        if (row < 0 || row >= layers.size()) return -1;
        return layers.size() - 1 - row; // flyout lists top-first; slots are bottom-first
    }

    private void renderFlyout(GuiGraphics graphics, int mouseX, int mouseY) {
        java.util.List<FluidStack> layers = getMoltenLayers();
        updateFlyout(mouseX, mouseY, layers);
        if (!flyoutOpen) return;
        // Whole flyout at z=200, above the slot items.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0, 0, 200);
        EmberGui.panel(graphics, THEME, flyoutX, flyoutY, flyoutW, flyoutH);
        int hovered = flyoutLayerAt(mouseX, mouseY);
        for (int row = 0; row < layers.size(); row++) {
            int index = layers.size() - 1 - row;
            FluidStack stack = layers.get(index);
            int rowY = flyoutY + FLYOUT_PAD + row * flyoutRow;
            if (index == hovered) {
                graphics.m_280509_(flyoutX + 2, rowY, flyoutX + flyoutW - 2,
                        rowY + flyoutRow, 0x40FFFFFF); // hover highlight
            }
            int color = colorFor(stack.getFluid());
            // The swatch is at most 8 px and shrinks with the row, leaving a 1 px margin on each
            // side.
            int sw = Math.min(8, flyoutRow - 2);
            graphics.m_280509_(flyoutX + FLYOUT_PAD, rowY + (flyoutRow - sw) / 2,
                    flyoutX + FLYOUT_PAD + sw, rowY + (flyoutRow - sw) / 2 + sw,
                    0xFF000000 | color);
            String name = nameFor(stack.getFluid());
            int textColor = index == 0 ? THEME.ok : THEME.text; // slot 0 = drains first, green
            // Rows of 9 px or more fit text at full size. Smaller rows scale the text by flyoutRow
            // / 9, so a 6 px row draws at about 0.67.
            if (flyoutRow >= 9) {
                graphics.m_280056_(f_96547_, name,
                        flyoutX + FLYOUT_PAD + 12, rowY + (flyoutRow - 8) / 2, textColor, true);
            } else {
                // Proportional shrink-to-fit for dense stacks.
                graphics.m_280168_().m_85836_();
                // Translating before scaling keeps the scaled text anchored at the row's top-left
                // corner.
                graphics.m_280168_().m_252880_(flyoutX + FLYOUT_PAD + 12, rowY, 0);
                graphics.m_280168_().m_85841_(flyoutRow / 9.0f, flyoutRow / 9.0f, 1.0f);
                graphics.m_280056_(f_96547_, name, 0, 0, textColor, true);
                graphics.m_280168_().m_85849_();
            }
        }
        graphics.m_280168_().m_85849_();
        // This runs after the bar drawing in the same frame, so a flyout hover replaces any bar
        // tooltip.
        if (hovered >= 0) {
            // Same hints as the bar tooltips; layer 0 is the one that drains first.
            FluidStack s = layers.get(hovered);
            hoverTooltip = hovered > 0
                    ? List.of(
                            Component.m_237113_(nameFor(s.getFluid())),
                            Component.m_237113_(formatAmount(s.getFluid(), s.getAmount())),
                            Component.m_237113_("Click to drain this first").m_130940_(ChatFormatting.GRAY))
                    : List.of(
                            Component.m_237113_(nameFor(s.getFluid())),
                            Component.m_237113_(formatAmount(s.getFluid(), s.getAmount())),
                            Component.m_237113_("Drains first").m_130940_(ChatFormatting.GREEN));
        }
    }

    /** Screen area of the open flyout, or none. */
    public List<Rect2i> flyoutAreas() {
        // This reflects the bounds and open state from the last render, and is empty while the
        // flyout is closed.
        return flyoutOpen
                ? List.of(new Rect2i(flyoutX, flyoutY, flyoutW, flyoutH))
                : List.of();
    }
}
