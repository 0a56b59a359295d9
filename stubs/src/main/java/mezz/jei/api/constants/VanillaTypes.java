// Stand-in for JEI 15 mezz.jei.api.constants.VanillaTypes: plain replacement so torrarel builds and runs here.
package mezz.jei.api.constants;
import mezz.jei.api.ingredients.IIngredientTypeWithSubtypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class VanillaTypes {
    /**
     * Unlike JEI's, this type cannot report its base class, Item.
     */
    public static final IIngredientTypeWithSubtypes<Item, ItemStack> ITEM_STACK =
            new IIngredientTypeWithSubtypes<>() {
                @Override
                public Class<? extends ItemStack> getIngredientClass() {
                    return ItemStack.class;
                }

                @Override
                public Item getBase(ItemStack ingredient) {
                    return ingredient.m_41720_();
                }

                @Override
                public String toString() {
                    return "item_stack";
                }
            };

    private VanillaTypes() {
    }
}
