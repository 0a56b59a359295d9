package com.torrarel.client;

import java.util.List;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

/**
 * Hover flyout listing every fluid layer of a tank (color swatch and name;
 * the amount shows in the hovered row's tooltip). It hangs off the side of
 * the GUI next to the hovered bar, computed from the bar's own rect.
 */
public final class LayerFlyout {
    /**
     * PAD is the inner margin of the flyout. GAP is the space between the GUI panel and the
     * flyout.
     */
    private static final int PAD = 4;
    private static final int GAP = 3;

    private final EmberGui.Theme theme;
    private final boolean leftSide;

    private boolean open = false;
    private int fx, fy, fw, fh, row;

    public LayerFlyout(EmberGui.Theme theme, boolean leftSide) {
        this.theme = theme;
        this.leftSide = leftSide;
    }

    /** Recompute per frame. Stays open while hovering the bar OR the flyout
     *  (plus a bridge band between them, so the cursor's diagonal trip across
     *  the gap never closes it). */
    public void update(Font font, int screenHeight, int panelX, int panelWidth,
                       int barX, int barTop, int barWidth, int barHeight,
                       List<FluidStack> layers,
                       Function<Fluid, String> names,
                       int mouseX, int mouseY) {
        if (layers.isEmpty()) {
            open = false;
            fw = 0;
            return;
        }
        int maxName = 0;
        for (var layer : layers) {
            maxName = Math.max(maxName, font.m_92895_(names.apply(layer.getFluid())));
        }
        // swatch + names only: amounts live in the hovered row's tooltip
        fw = PAD + 8 + PAD + maxName + PAD;
        fx = leftSide ? panelX - GAP - fw : panelX + panelWidth + GAP;
        fy = barTop;
        // rows shrink (down to 6 px) to fit the screen on small windows
        int fitTop = Math.max(screenHeight - PAD * 2 - barTop, 40);
        // Row height is clamped to 6..11 px. E.g. 182 px free with 5 layers gives 34, which is
        // capped at 11. Below 6 px the list is allowed to run off the screen.
        row = Math.max(6, Math.min(11, (fitTop - PAD * 2) / layers.size()));
        fh = PAD * 2 + row * layers.size();
        boolean overBar = mouseX >= barX && mouseX < barX + barWidth
                && mouseY >= barTop && mouseY < barTop + barHeight;
        boolean overList = mouseX >= fx && mouseX < fx + fw && mouseY >= fy && mouseY < fy + fh;
        // The bridge reaches 1 px into the flyout, so no column between the bar and the flyout is
        // uncovered.
        int bridgeLeft = leftSide ? fx + fw - 1 : barX;
        int bridgeRight = leftSide ? barX + barWidth : fx + 1;
        boolean overBridge = mouseX >= bridgeLeft && mouseX < bridgeRight
                && mouseY >= barTop && mouseY < Math.max(barTop + barHeight, fy + fh);
        // The bridge only keeps an open flyout open. Crossing it alone never opens the flyout.
        open = overBar || overList || (open && overBridge);
    }

    /** Layer index under the cursor, or -1 if off the rows. */
    public int layerAt(double mouseX, double mouseY, int layerCount) {
        // row stays 0 until update has run with layers, so this guard also stops the division
        // below from running before then.
        if (!open || row <= 0 || mouseX < fx || mouseX >= fx + fw) return -1;
        int from = (int) Math.floor((mouseY - fy - PAD) / row);
        // Rows run top-down from the last layer. With 3 layers, row 0 is layer 2. The top padding
        // and the space under the last row both give -1.
        return from < 0 || from >= layerCount ? -1 : layerCount - 1 - from;
    }

    /** Draw the flyout; returns the hover tooltip (null unless a row is hot). */
    public List<Component> render(GuiGraphics graphics, Font font,
                                   List<FluidStack> layers,
                                   Function<Fluid, String> names,
                                   ToIntFunction<Fluid> colors,
                                   int mouseX, int mouseY) {
        if (!open || layers.isEmpty()) return null;
        // lift the whole flyout above the rest of the screen
        var pose = graphics.m_280168_();
        pose.m_85836_();
        // Pushed toward the viewer by 200 so the flyout draws over slots and other widgets. The
        // matching pop follows the loop.
        pose.m_252880_(0, 0, 200);
        EmberGui.panel(graphics, theme, fx, fy, fw, fh);
        int hot = layerAt(mouseX, mouseY, layers.size());
        for (int i = 0; i < layers.size(); i++) {
            int layerIndex = layers.size() - 1 - i; // last layer in the top row, layer 0 at the bottom
            var fs = layers.get(layerIndex);
            int y = fy + PAD + i * row;
            if (layerIndex == hot) {
                graphics.m_280509_(fx + 2, y, fx + fw - 2, y + row, 0x40FFFFFF);
            }
            // color swatch (scales with the row so the list always fits)
            int swatch = Math.min(8, row - 2);
            graphics.m_280509_(fx + PAD, y + (row - swatch) / 2,
                    fx + PAD + swatch, y + (row - swatch) / 2 + swatch,
                    0xFF000000 | colors.applyAsInt(fs.getFluid()));
            String name = names.apply(fs.getFluid());
            // Layer 0 is the one that drains first, so it gets the ok color.
            int color = layerIndex == 0 ? theme.ok : theme.text;
            if (row >= 9) {
                graphics.m_280056_(font, name, fx + PAD + 8 + PAD,
                        y + (row - 8) / 2, color, true);
            } else {
                // short rows: scale the text down instead of truncating it
                pose.m_85836_();
                pose.m_252880_(fx + PAD + 8 + PAD, y, 0);
                // Scaled by row/9, so a 6 px row draws text at two-thirds size. Drawing at 0,0
                // after the translate keeps the scale from shifting the text.
                pose.m_85841_(row / 9f, row / 9f, 1f);
                graphics.m_280056_(font, name, 0, 0, color, true);
                pose.m_85849_();
            }
        }
        pose.m_85849_();
        if (hot < 0) return null;
        var fluidStack = layers.get(hot);
        Component name = Component.m_237113_(names.apply(fluidStack.getFluid()));
        Component amount = Component.m_237113_(SmelteryControllerScreen.formatAmount(fluidStack.getFluid(), fluidStack.getAmount()));
        // The tooltip text matches the colors: layer 0 already drains first, and any other layer
        // can be clicked to move it there.
        if (hot > 0) return List.of(name, amount, Component.m_237113_("Click to drain this first").m_130940_(ChatFormatting.GRAY));
        else return List.of(name, amount, Component.m_237113_("Drains first").m_130940_(ChatFormatting.GREEN));
    }

    /** Screen area of the flyout (empty when there are no layers). */
    public List<Rect2i> areas() {
        // fw stays set from the last update that had layers, so the area is reported whether or
        // not the flyout is open.
        return fw > 0 ? List.of(new Rect2i(fx, fy, fw, fh)) : List.of();
    }
}
