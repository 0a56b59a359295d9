/*
 * Draws the alloy mixer screen: a vertical bar of molten layers read live from the block entity at
 * the menu's position, the alloy recipe list with rows that glow once every ingredient is present
 * in enough quantity, and a drain flyout beside the bar. Each frame, m_7286_ clears and fills
 * hoverTooltip, and m_88315_ then lets the flyout's tooltip override it before drawing it. m_6375_
 * repeats the bar's layer geometry, so a click on any layer above the bottom one passes that
 * layer's index to f_91072_. Whenever the block entity is not loaded, the bar is empty and
 * capacity falls back to the menu's value.
 */
package com.torrarel.client;

import com.torrarel.block.entity.AlloyMixerBlockEntity;
import com.torrarel.menu.AlloyMixerMenu;
import com.torrarel.smeltery.AlloyRecipes;
import com.torrarel.smeltery.MoltenMaterial;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

/**
 * Alloy mixer GUI — one labelled molten bar plus the alloy recipes,
 * each coloured green once its ingredients are all present.
 */
public class AlloyMixerScreen extends AbstractContainerScreen<AlloyMixerMenu> {

    private static final EmberGui.Theme THEME = EmberGui.Theme.GLUTSTEIN;

    private static final int BAR_WIDTH = 18;
    /**
     * Twelve pixels for the "Alloys:" header plus twenty per recipe row, so the bar is as tall as
     * the list beside it; with three recipes it is 72 px.
     */
    private static final int BAR_HEIGHT = 12 + 20 * AlloyRecipes.RECIPES.size();
    private static final int BAR_X = 10;
    private static final int BAR_Y = 32;
    private static final int TEXT_X = 40;

    /**
     * Bar colour for any fluid that MoltenMaterial does not recognise.
     */
    private static final int COLOR_UNKNOWN = 0xFF808080;

    /**
     * Rebuilt every frame: cleared and set in m_7286_, possibly replaced by the flyout in
     * m_88315_, and null when nothing is hovered.
     */
    private List<Component> hoverTooltip;

    /** Click-to-drain flyout for the molten layers. */
    private final LayerFlyout flyout = new LayerFlyout(THEME, true);

    public AlloyMixerScreen(AlloyMixerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 230;
        // Thirty-two pixels of header above the bar, the bar itself, then twenty pixels that hold
        // the footer line drawn at BAR_Y + BAR_HEIGHT + 7.
        this.f_97727_ = 32 + BAR_HEIGHT + 20;
    }

    private Optional<AlloyMixerBlockEntity> getMixer() {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return Optional.empty();
        }
        // Looks the block entity up at the menu's position on each call, so the data is live and
        // not a snapshot; anything other than an AlloyMixerBlockEntity counts as absent.
        BlockEntity be = this.f_96541_.f_91073_.m_7702_(this.f_97732_.getBlockPos());
        return be instanceof AlloyMixerBlockEntity mixer ? Optional.of(mixer) : Optional.empty();
    }

    private int moltenCapacity() {
        // Prefers the live block entity's capacity and uses the menu's value only when the block
        // entity cannot be found.
        return getMixer().map(AlloyMixerBlockEntity::getMoltenCapacity)
                .orElse(this.f_97732_.getMoltenCapacity());
    }

    /** The stacked molten layers — live from the BlockEntity, empty if it is not loaded. */
    private List<FluidStack> getLayers() {
        return getMixer().map(AlloyMixerBlockEntity::getMoltenLayers).orElse(List.of());
    }

    private static int colorFor(Fluid fluid) {
        return MoltenMaterial.byFluid(fluid).map(MoltenMaterial::getBarColor).orElse(COLOR_UNKNOWN);
    }

    private static String nameFor(Fluid fluid) {
        return MoltenMaterial.byFluid(fluid).map(MoltenMaterial::getDisplayName).orElse("?");
    }

    private static int filledPixels(long amount, long capacity) {
        // Scales in long arithmetic to avoid int overflow, and clamps capacity to at least 1 to
        // avoid dividing by zero. Any positive amount gets at least one pixel: with BAR_HEIGHT 72
        // and capacity 1440, 144 mB gives 7 px and 5 mB gives 1 px. Amounts above capacity can
        // exceed BAR_HEIGHT, which callers clamp to the bar top.
        return amount <= 0 ? 0 : (int) Math.max(1, amount * BAR_HEIGHT / Math.max(1, capacity));
    }

    private static String amountLabel(int mb, String name) {
        // Whole multiples of 144 are shown as a plain count, so 288 becomes "2 name". Other
        // amounts become 16 mB nuggets with the remainder dropped: 48 becomes "3 name Nuggets",
        // and 8 becomes "1 name Nugget" through the max.
        if (mb % 144 == 0) {
            return (mb / 144) + " " + name;
        }
        int nuggets = Math.max(1, mb / 16);
        return nuggets + " " + name + (nuggets == 1 ? " Nugget" : " Nuggets");
    }

    private static String units(int mb) {
        return SmelteryControllerScreen.formatAmount(mb);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Centres the panel in the window; m_6375_ and m_88315_ repeat the same formula and must
        // stay in step with it.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        hoverTooltip = null;

        EmberGui.beginFrame(mouseX, mouseY);
        EmberGui.panel(graphics, THEME, x, y, this.f_97726_, this.f_97727_);
        EmberGui.well(graphics, THEME, x + 5, y + BAR_Y - 4,
                this.f_97726_ - 10, BAR_HEIGHT + 8);

        int barX = x + BAR_X;
        int barY = y + BAR_Y;
        EmberGui.tank(graphics, THEME, barX, barY, BAR_WIDTH, BAR_HEIGHT);

        boolean hovering = mouseX >= barX && mouseX < barX + BAR_WIDTH
                && mouseY >= barY && mouseY < barY + BAR_HEIGHT;

        List<FluidStack> layers = getLayers();
        int capacity = moltenCapacity();
        int bottomY = barY + BAR_HEIGHT;
        // Layer 0 sits at the bottom, and each layer's top becomes the next layer's bottom. The
        // final boolean tells EmberGui.fluid which layer is the topmost.
        for (int i = 0; i < layers.size(); i++) {
            FluidStack layer = layers.get(i);
            int px = filledPixels(layer.getAmount(), capacity);
            if (px <= 0) {
                continue;
            }
            // Clamps overfull layers so they never draw above the bar.
            int topY = Math.max(barY, bottomY - px);
            boolean hoveredLayer = hovering && mouseY >= topY && mouseY < bottomY;
            EmberGui.fluid(graphics, barX, topY, barX + BAR_WIDTH, bottomY,
                    hoveredLayer ? EmberGui.shade(colorFor(layer.getFluid()), 1.2f)
                            : colorFor(layer.getFluid()),
                    i == layers.size() - 1);
            if (i > 0) {
                // A separation line between stacked layers.
                graphics.m_280509_(barX, bottomY - 1, barX + BAR_WIDTH, bottomY, 0x60000000);
            }
            if (hoveredLayer) {
                // Only layers above the bottom one get the drain hint, because m_6375_ ignores
                // clicks on layer 0.
                hoverTooltip = i > 0
                        ? List.of(Component.m_237113_(nameFor(layer.getFluid())),
                                Component.m_237113_(SmelteryControllerScreen.formatAmount(
                                        layer.getFluid(), layer.getAmount())),
                                Component.m_237113_("Click to drain this first")
                                        .m_130940_(ChatFormatting.GRAY))
                        : List.of(Component.m_237113_(nameFor(layer.getFluid())),
                                Component.m_237113_(SmelteryControllerScreen.formatAmount(
                                        layer.getFluid(), layer.getAmount())));
            }
            bottomY = topY;
        }
        EmberGui.tankGlass(graphics, barX, barY, BAR_WIDTH, BAR_HEIGHT);

        // Divider between the bar and the recipe list.
        graphics.m_280509_(x + TEXT_X - 6, barY, x + TEXT_X - 5, barY + BAR_HEIGHT, 0xFF0E0B0A);
        graphics.m_280509_(x + TEXT_X - 5, barY, x + TEXT_X - 4, barY + BAR_HEIGHT, 0xFF5A4A40);

        // The cursor is over the bar but above every layer, so the tooltip shows the total amount
        // against capacity instead; it shows 0 when the block entity is missing.
        if (hovering && hoverTooltip == null) {
            hoverTooltip = List.of(
                    Component.m_237113_("Molten metal"),
                    Component.m_237113_(getMixer().map(AlloyMixerBlockEntity::getMoltenAmount)
                            .orElse(0) + " / " + capacity + " mB"));
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left clicks are handled, and only while f_91072_ exists to receive the drain
        // request.
        if (button == 0 && this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            int x = (this.f_96543_ - this.f_97726_) / 2;
            int y = (this.f_96544_ - this.f_97727_) / 2;

            // Click-to-drain via the flyout; the first layer cannot be drained first.
            int flyoutIndex = flyout.layerAt(mouseX, mouseY, getLayers().size());
            // A click on the flyout is consumed even at index 0, which does nothing, so it cannot
            // fall through to the slots underneath.
            if (flyoutIndex >= 0) {
                if (flyoutIndex > 0) {
                    this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, flyoutIndex);
                    GuiSounds.fluid();
                }
                return true;
            }

            int barX = x + BAR_X;
            int barY = y + BAR_Y;
            // Repeats the stacking loop from m_7286_, so that hit testing matches what was drawn;
            // any change to one loop must be made in the other.
            if (mouseX >= barX && mouseX < barX + BAR_WIDTH
                    && mouseY >= barY && mouseY < barY + BAR_HEIGHT) {
                List<FluidStack> layers = getLayers();
                int bottomY = barY + BAR_HEIGHT;
                for (int i = 0; i < layers.size(); i++) {
                    int px = filledPixels(layers.get(i).getAmount(), moltenCapacity());
                    if (px <= 0) {
                        continue;
                    }
                    int topY = Math.max(barY, bottomY - px);
                    // Clicks on the bottom layer or on empty bar space fall through to super.
                    if (mouseY >= topY && mouseY < bottomY && i > 0) {
                        this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, i);
                        GuiSounds.fluid();
                        return true;
                    }
                    bottomY = topY;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel's corner, unlike the absolute ones in
        // m_7286_.
        EmberGui.title(graphics, this.f_96547_, THEME, this.f_96539_, 8, 6);

        String status = this.f_97732_.isFormed()
                ? "Structure: OK (" + this.f_97732_.getInteriorBlocks() + " blocks)"
                : "Structure: not detected";
        graphics.m_280056_(this.f_96547_, status, 8, 18,
                this.f_97732_.isFormed() ? THEME.ok : THEME.bad, true);

        List<FluidStack> layers = getLayers();

        int lineY = BAR_Y;
        graphics.m_280056_(this.f_96547_, "Alloys:", TEXT_X, lineY, THEME.title, true);
        lineY += 12;

        for (AlloyRecipes.AlloyRecipe recipe : AlloyRecipes.RECIPES) {
            boolean ready = true;
            StringBuilder inputs = new StringBuilder();
            for (AlloyRecipes.Ingredient in : recipe.inputs()) {
                if (inputs.length() > 0) {
                    inputs.append(" + ");
                }
                inputs.append(amountLabel(in.amount(), nameFor(in.get())));
                // A recipe is ready only if every input reaches its amount; amountOf reads just
                // the first layer holding that fluid.
                if (amountOf(layers, in.get()) < in.amount()) {
                    ready = false;
                }
            }

            if (ready) {
                // The pulse value is placed in the alpha byte over a fixed green; a pulse of 0.5
                // gives alpha 72.
                int glow = (int) (48 + 48 * EmberGui.pulse(3.0f)) << 24;
                graphics.m_280509_(TEXT_X - 2, lineY - 2,
                        this.f_97726_ - 8, lineY + 18, glow | 0x7CD860);
            }
            // The output is shown in whole 144 mB units, so any remainder is dropped.
            graphics.m_280056_(this.f_96547_,
                    (ready ? "✔ " : "• ") + recipe.name()
                            + " (= " + (recipe.outputAmount() / 144) + ")",
                    TEXT_X, lineY, ready ? THEME.ok : THEME.text, true);

            // These calls on m_280168_ draw the ingredient line at 0.75 scale with its origin at
            // (TEXT_X + 8, lineY + 11). The closing call pairs with the opening one so that later
            // rows are drawn unscaled.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(TEXT_X + 8, lineY + 11, 0);
            graphics.m_280168_().m_85841_(0.75f, 0.75f, 1f);
            graphics.m_280056_(this.f_96547_, inputs.toString(), 0, 0, THEME.muted, true);
            graphics.m_280168_().m_85849_();
            // Twenty pixels per row, matching the share of each recipe in BAR_HEIGHT.
            lineY += 20;
        }

        graphics.m_280056_(this.f_96547_, "Needs no fuel. Fill it through channels.",
                8, BAR_Y + BAR_HEIGHT + 7, THEME.muted, true);
    }

    /** The amount of one molten material among the layers (0 if absent). */
    private static int amountOf(List<FluidStack> layers, Fluid fluid) {
        for (FluidStack layer : layers) {
            // Compares fluids by identity.
            if (layer.getFluid() == fluid) {
                return layer.getAmount();
            }
        }
        return 0;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        List<FluidStack> layers = getLayers();
        // The flyout is updated and drawn after super, so it appears over the panel and slots.
        flyout.update(this.f_96547_, this.f_96544_, x, this.f_97726_, x + BAR_X, y + BAR_Y,
                BAR_WIDTH, BAR_HEIGHT, layers, AlloyMixerScreen::nameFor, mouseX, mouseY);

        List<Component> flyoutTip = flyout.render(graphics, this.f_96547_, layers,
                AlloyMixerScreen::nameFor, AlloyMixerScreen::colorFor, mouseX, mouseY);
        // Over the flyout, its tooltip replaces the one m_7286_ set earlier in this frame.
        if (flyoutTip != null) {
            hoverTooltip = flyoutTip;
        }

        this.m_280072_(graphics, mouseX, mouseY);
        if (hoverTooltip != null) {
            graphics.m_280666_(this.f_96547_, hoverTooltip, mouseX, mouseY);
        }
    }

    /** Screen regions occupied by the drain flyout. */
    public List<Rect2i> flyoutAreas() {
        // Exposes the flyout's rectangles so other code can learn which screen space it covers.
        return flyout.areas();
    }
}
