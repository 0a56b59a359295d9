// Stand-in for Patchouli 1.20.1 vazkii.patchouli.common.item.PatchouliItems: plain replacement so torrarel builds and runs here.
package vazkii.patchouli.common.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegisterEvent;

/** Patchouli's one item, the generic guide book (the "patchouli:book" tag on a stack names which book it is). */
public final class PatchouliItems {
    public static final ResourceLocation BOOK_ID = new ResourceLocation("patchouli", "guide_book");

    private PatchouliItems() {}

    /** Patchouli's own registration handler: puts the guide book into the item registry. */
    public static void register(RegisterEvent event) {
        event.register(Registries.f_256913_, BOOK_ID, () -> new Item(new Item.Properties().m_41487_(1)));
    }
}
