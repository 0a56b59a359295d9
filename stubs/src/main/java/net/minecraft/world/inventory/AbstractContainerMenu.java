// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.AbstractContainerMenu: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu: its slots, the stack on the cursor, synced ints, and the clicks a player makes.
 * Changes go to a host-set {@link ContainerSynchronizer} on {@link #m_38946_()}.
 */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    @Nullable private final MenuType<?> menuType;
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> dataIndex = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private final NonNullList<ItemStack> lastSlots = NonNullList.m_122779_();
    private ItemStack remoteCarried = ItemStack.f_41583_;
    private ItemStack carried = ItemStack.f_41583_;
    @Nullable private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSources.add(data);
        for (int i = 0; i < data.m_6499_(); i++) {
            dataIndex.add(i);
            remoteData.add(0);
        }
    }

    /** Throws if the data has fewer than count values. */
    protected static void m_38886_(ContainerData data, int count) {
        if (data.m_6499_() < count) throw new IllegalArgumentException("Container data count " + data.m_6499_() + " is smaller than expected " + count);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public boolean m_6366_(Player player, int id) { return false; }

    public ItemStack m_142621_() { return carried; }

    public void m_142503_(ItemStack stack) { this.carried = stack; }

    /** On close on the server: the cursor stack goes back to the player (or is dropped); a client copy keeps it. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_() && !player.m_9236_().f_46443_) {
            // Vanilla also drops the stack when the server player has disconnected; here only
            // being alive is checked.
            if (player.m_6084_()) player.m_150109_().m_150079_(carried);
            else player.m_36176_(carried, false);
            m_142503_(ItemStack.f_41583_);
        }
    }

    // ---- syncing ----

    /** Host: where changes go (the client copy of this menu). */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        m_150429_();
    }

    private int dataValue(int id) {
        int k = id;
        for (ContainerData d : dataSources) {
            if (k < d.m_6499_()) return d.m_6413_(k);
            k -= d.m_6499_();
        }
        throw new IndexOutOfBoundsException("data " + id);
    }

    /** Host: sets a synced int (as a client copy receives it). */
    public void setData(int id, int value) {
        // An id past the data is silently ignored here, where vanilla's direct list lookup would
        // throw.
        int k = id;
        for (ContainerData d : dataSources) {
            if (k < d.m_6499_()) {
                d.m_8050_(k, value);
                return;
            }
            k -= d.m_6499_();
        }
    }

    /** Host: sets a slot's stack (as a client copy receives it). */
    public void setItem(int slot, ItemStack stack) {
        // An out-of-range slot is ignored here; vanilla looks the slot up directly and throws, and
        // also takes a state id with the stack.
        if (slot >= 0 && slot < f_38839_.size()) f_38839_.get(slot).m_5852_(stack);
    }

    /** Sends every slot, the cursor and the data to the synchronizer. */
    public void m_150429_() {
        NonNullList<ItemStack> all = NonNullList.m_122779_();
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack s = f_38839_.get(i).m_7993_().m_41777_();
            lastSlots.set(i, s);
            all.add(s.m_41777_());
        }
        remoteCarried = carried.m_41777_();
        int[] data = new int[remoteData.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = dataValue(i);
            remoteData.set(i, data[i]);
        }
        if (synchronizer != null) synchronizer.sendInitialData(this, all, carried.m_41777_(), data);
    }

    /** Sends what changed since the last call. */
    public void m_38946_() {
        // Only the synchronizer hears of changes here; vanilla also tells each ContainerListener
        // added to the menu about slot and data changes.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) {
                ItemStack copy = now.m_41777_();
                lastSlots.set(i, copy);
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, copy.m_41777_());
            }
        }
        if (!ItemStack.m_41728_(remoteCarried, carried)) {
            remoteCarried = carried.m_41777_();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, carried.m_41777_());
        }
        for (int i = 0; i < remoteData.size(); i++) {
            int v = dataValue(i);
            if (remoteData.get(i) != v) {
                remoteData.set(i, v);
                if (synchronizer != null) synchronizer.sendDataChange(this, i, v);
            }
        }
    }

    // ---- moving stacks ----

    /**
     * Moves the stack into slots start..end (end exclusive), backwards if reverse: first onto
     * matching stacks, then into the first empty slot that takes it. True if anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.m_41753_()) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack there = slot.m_7993_();
                if (!there.m_41619_() && ItemStack.m_150942_(stack, there)) {
                    int total = there.m_41613_() + stack.m_41613_();
                    int max = Math.min(slot.m_6641_(), stack.m_41741_());
                    if (total <= max) {
                        stack.m_41764_(0);
                        there.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (there.m_41613_() < max) {
                        stack.m_41774_(max - there.m_41613_());
                        there.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.setByPlayer(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_6641_())));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    // ---- clicks ----

    private SlotAccess carriedAccess() {
        return new SlotAccess() {
            @Override public ItemStack m_142196_() { return m_142621_(); }

            @Override public boolean m_142104_(ItemStack stack) {
                m_142503_(stack);
                return true;
            }
        };
    }

    /**
     * A click on a slot (slotId -999: outside the window). PICKUP and QUICK_MOVE take button 0
     * (all) or 1 (half / one); SWAP swaps with hotbar slot button (40: offhand); THROW drops;
     * CLONE copies in creative; PICKUP_ALL gathers matching stacks onto the cursor.
     */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // QUICK_CRAFT (drag) clicks match no branch and do nothing here, whereas vanilla spreads
        // the cursor over the dragged slots; vanilla also turns an exception during a click into a
        // crash report naming the slot, button and click type.
        Inventory inventory = player.m_150109_();
        if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
            if (slotId == -999) {
                if (!carried.m_41619_()) {
                    if (action == ClickAction.PRIMARY) {
                        player.m_36176_(carried, true);
                        m_142503_(ItemStack.f_41583_);
                    } else {
                        player.m_36176_(carried.m_41620_(1), true);
                    }
                }
            } else if (type == ClickType.QUICK_MOVE) {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_8010_(player)) return;
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
            } else {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                ItemStack inSlot = slot.m_7993_();
                ItemStack cursor = m_142621_();
                boolean handled = cursor.m_41720_().m_142207_(cursor, slot, action, player)
                        || inSlot.m_41720_().m_142305_(inSlot, cursor, slot, action, player, carriedAccess());
                if (!handled) {
                    if (inSlot.m_41619_()) {
                        if (!cursor.m_41619_()) {
                            int n = action == ClickAction.PRIMARY ? cursor.m_41613_() : 1;
                            m_142503_(slot.safeInsert(cursor, n));
                        }
                    } else if (slot.m_8010_(player)) {
                        if (cursor.m_41619_()) {
                            int n = action == ClickAction.PRIMARY ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                            Optional<ItemStack> taken = slot.tryRemove(n, Integer.MAX_VALUE, player);
                            taken.ifPresent(s -> {
                                m_142503_(s);
                                slot.m_142406_(player, s);
                            });
                        } else if (slot.m_5857_(cursor)) {
                            if (ItemStack.m_150942_(inSlot, cursor)) {
                                int n = action == ClickAction.PRIMARY ? cursor.m_41613_() : 1;
                                m_142503_(slot.safeInsert(cursor, n));
                            } else if (cursor.m_41613_() <= slot.m_5866_(cursor)) {
                                m_142503_(inSlot);
                                slot.setByPlayer(cursor);
                            }
                        } else if (ItemStack.m_150942_(inSlot, cursor)) {
                            Optional<ItemStack> taken = slot.tryRemove(inSlot.m_41613_(), cursor.m_41741_() - cursor.m_41613_(), player);
                            taken.ifPresent(s -> {
                                cursor.m_41769_(s.m_41613_());
                                slot.m_142406_(player, s);
                            });
                        }
                    }
                    slot.m_6654_();
                }
            }
        } else if (type == ClickType.SWAP) {
            // Unlike vanilla, button is not limited to the hotbar (0 to 8) or 40 before the
            // inventory is read with it.
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            ItemStack hotbar = inventory.m_8020_(button);
            ItemStack inSlot = slot.m_7993_();
            if (hotbar.m_41619_() && inSlot.m_41619_()) return;
            if (hotbar.m_41619_()) {
                if (slot.m_8010_(player)) {
                    inventory.m_6836_(button, inSlot);
                    slot.setByPlayer(ItemStack.f_41583_);
                    slot.m_142406_(player, inSlot);
                }
            } else if (inSlot.m_41619_()) {
                if (slot.m_5857_(hotbar)) {
                    int max = slot.m_5866_(hotbar);
                    if (hotbar.m_41613_() > max) {
                        slot.setByPlayer(hotbar.m_41620_(max));
                    } else {
                        inventory.m_6836_(button, ItemStack.f_41583_);
                        slot.setByPlayer(hotbar);
                    }
                }
            } else if (slot.m_8010_(player) && slot.m_5857_(hotbar)) {
                int max = slot.m_5866_(hotbar);
                if (hotbar.m_41613_() > max) {
                    slot.setByPlayer(hotbar.m_41620_(max));
                    slot.m_142406_(player, inSlot);
                    if (!inventory.m_36054_(inSlot)) player.m_36176_(inSlot, true);
                } else {
                    inventory.m_6836_(button, inSlot);
                    slot.setByPlayer(hotbar);
                    slot.m_142406_(player, inSlot);
                }
            }
        } else if (type == ClickType.CLONE && player.m_150110_().f_35937_ && carried.m_41619_() && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            if (slot.m_6657_()) {
                ItemStack s = slot.m_7993_();
                m_142503_(s.m_255036_(s.m_41741_()));
            }
        } else if (type == ClickType.THROW && carried.m_41619_() && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            int n = button == 0 ? 1 : slot.m_7993_().m_41613_();
            ItemStack thrown = slot.safeTake(n, Integer.MAX_VALUE, player);
            if (!thrown.m_41619_()) player.m_36176_(thrown, true);
        } else if (type == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot clicked = f_38839_.get(slotId);
            ItemStack cursor = m_142621_();
            if (!cursor.m_41619_() && (!clicked.m_6657_() || !clicked.m_8010_(player))) {
                int start = button == 0 ? 0 : f_38839_.size() - 1;
                int step = button == 0 ? 1 : -1;
                for (int pass = 0; pass < 2; pass++) {
                    for (int k = start; k >= 0 && k < f_38839_.size() && cursor.m_41613_() < cursor.m_41741_(); k += step) {
                        Slot s = f_38839_.get(k);
                        ItemStack there = s.m_7993_();
                        // Vanilla also asks the menu's canTakeItemForPickAll hook, through which
                        // menus such as crafting keep their result slots out of this gather; this
                        // stub has no such hook.
                        if (s.m_6657_() && ItemStack.m_150942_(there, cursor) && s.m_8010_(player)
                                && (pass != 0 || there.m_41613_() != there.m_41741_())) {
                            ItemStack taken = s.safeTake(there.m_41613_(), cursor.m_41741_() - cursor.m_41613_(), player);
                            cursor.m_41769_(taken.m_41613_());
                        }
                    }
                }
            }
        }
    }
}
