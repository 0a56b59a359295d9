// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.CreativeModeTab: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative inventory tab: title, icon and the stacks its generator lists. */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems = List.of();

    private CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = generator;
    }

    public static Builder builder() { return new Builder(); }

    public Component m_40786_() { return displayName; }

    /**
     * The icon supplier runs on every call here, while Minecraft builds the icon once and then
     * reuses it.
     */
    public ItemStack m_40787_() { return iconGenerator.get(); }

    /** Host: runs the generator and keeps the listed stacks (each exactly one item, no duplicates). */
    public List<ItemStack> buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> out = new ArrayList<>();
        displayItemsGenerator.m_257865_(parameters, stack -> {
            if (stack.m_41613_() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            for (ItemStack s : out) {
                if (ItemStack.m_150942_(s, stack)) {
                    throw new IllegalStateException("Accidentally adding the same item stack twice " + stack.m_41786_().getString()
                            + " to a Creative Mode Tab: " + displayName.getString());
                }
            }
            // Only one list is kept here. Minecraft's Output also takes a tab visibility and fills
            // separate tab and search lists, which this stub does not do.
            out.add(stack);
        });
        displayItems = Collections.unmodifiableList(out);
        return displayItems;
    }

    /** Host: the stacks of the last buildContents. */
    public List<ItemStack> displayItems() { return displayItems; }

    /** What the generator may see about the viewer. */
    public record ItemDisplayParameters(boolean hasPermissions) {}

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void m_246342_(ItemStack stack);

        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> {};

        public Builder m_257941_(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() { return new CreativeModeTab(displayName, iconGenerator, generator); }
    }
}
