// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Inventory: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/** The player's 36 main slots (0-8 the hotbar), 4 armor slots (feet to head) and the offhand slot: 41 in all. */
public class Inventory implements Container {
    public static final int f_150066_ = 40;
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return m_36045_(f_35977_) ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public static boolean m_36045_(int slot) {
        return slot >= 0 && slot < 9;
    }

    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack src) {
        return !dest.m_41619_() && ItemStack.m_150942_(dest, src) && isStackable(dest)
                && dest.m_41613_() < dest.m_41741_() && dest.m_41613_() < m_6893_();
    }

    private static boolean isStackable(ItemStack stack) {
        return stack.m_41741_() > 1 && (!stack.m_41763_() || !stack.m_41768_());
    }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); ++i) {
            if (f_35974_.get(i).m_41619_()) return i;
        }
        return -1;
    }

    public int m_36050_(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRemainingSpaceForItem(m_8020_(f_150066_), stack)) return f_150066_;
        for (int i = 0; i < f_35974_.size(); ++i) {
            if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) return i;
        }
        return -1;
    }

    private int addResource(ItemStack stack) {
        int slot = m_36050_(stack);
        if (slot == -1) slot = m_36062_();
        return slot == -1 ? stack.m_41613_() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.m_41613_();
        ItemStack existing = m_8020_(slot);
        if (existing.m_41619_()) {
            existing = stack.m_255036_(0);
            m_6836_(slot, existing);
        }
        int moved = Math.min(count, Math.min(existing.m_41741_() - existing.m_41613_(), m_6893_() - existing.m_41613_()));
        if (moved <= 0) return count;
        // The grown stack gets no pop animation time, unlike Minecraft, which sets it to 5 here
        // and on the damaged-item path.
        existing.m_41769_(moved);
        return count - moved;
    }

    /** Adds as much of the stack as fits (the stack shrinks by what went in); true if anything went in. */
    public boolean m_36054_(ItemStack stack) {
        return m_36040_(-1, stack);
    }

    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_41768_()) {
            if (slot == -1) slot = m_36062_();
            if (slot >= 0) {
                f_35974_.set(slot, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
            if (f_35978_.m_150110_().f_35937_) {
                stack.m_41764_(0);
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(slot == -1 ? addResource(stack) : addResource(slot, stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    /** Puts the stack back where it fits, dropping what does not fit at the player's feet. */
    public void m_150079_(ItemStack stack) {
        while (!stack.m_41619_()) {
            int slot = m_36050_(stack);
            if (slot == -1) slot = m_36062_();
            if (slot == -1) {
                f_35978_.m_36176_(stack, false);
                break;
            }
            int room = stack.m_41741_() - m_8020_(slot).m_41613_();
            // No slot update goes to the client after each fill, unlike Minecraft, which sends one
            // to a server player.
            m_36040_(slot, stack.m_41620_(room));
        }
    }

    public void m_36057_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.f_41583_);
                    return;
                }
            }
        }
    }

    /** Damages each worn armor piece by a quarter of the damage (at least 1). */
    public void m_150072_(DamageSource source, float damage, int[] slots) {
        if (damage <= 0.0F) return;
        damage /= 4.0F;
        if (damage < 1.0F) damage = 1.0F;
        for (int i : slots) {
            ItemStack stack = f_35975_.get(i);
            boolean fire = source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_);
            if ((!fire || !stack.m_41720_().isFireResistant()) && stack.m_41720_() instanceof ArmorItem) {
                EquipmentSlot slot = EquipmentSlot.m_20744_(EquipmentSlot.Type.ARMOR, i);
                stack.m_41622_((int) damage, f_35978_, p -> p.m_21166_(slot));
            }
        }
    }

    public void m_36071_() {
        for (List<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); ++i) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    /** Writes the non-empty stacks, each with its slot. */
    public ListTag m_36026_(ListTag out) {
        for (int i = 0; i < m_6643_(); i++) {
            if (m_8020_(i).m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            // The Slot byte is the flat index 0 to 40; Minecraft writes the main slots as 0 to 35,
            // the armor from 100 and the offhand as 150.
            tag.m_128344_("Slot", (byte) i);
            out.add(m_8020_(i).m_41739_(tag));
        }
        return out;
    }

    /** Reads what m_36026_ wrote into emptied slots. */
    public void m_36035_(ListTag in) {
        compartments.forEach(list -> list.replaceAll(s -> ItemStack.f_41583_));
        // The Slot byte is used directly as the flat index that m_36026_ writes; Minecraft masks
        // it to 0 to 255, reads 100 and up as armor and 150 as the offhand, and skips empty
        // stacks.
        for (int i = 0; i < in.size(); i++) m_6836_(in.m_128728_(i).m_128445_("Slot"), ItemStack.m_41712_(in.m_128728_(i)));
    }

    // ---- Container ---------------------------------------------------------------------------

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                ItemStack stack = list.get(slot);
                return stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41620_(amount);
            }
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /** Nothing watches the inventory for changes here. */
    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0;
    }
}
