package com.torrarel.block.entity;

import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.PartItem;
import com.torrarel.item.ToolItem;
import com.torrarel.leveling.Engraving;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.menu.PartAssemblerMenu;
import com.torrarel.modifier.Modifiers;
import com.torrarel.partbuilder.BuildableType;
import com.torrarel.partbuilder.BuildableTypes;
import com.torrarel.partbuilder.Modification;
import com.torrarel.partbuilder.PartType;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.ranged.FletchingVariant;
import com.torrarel.ranged.StringVariant;
import com.torrarel.registry.ModBlockEntities;
import com.torrarel.repair.RepairAssembly;
import com.torrarel.repair.RepairMaterials;
import com.torrarel.spell.Spell;
import com.torrarel.spell.Spells;
import com.torrarel.tool.ToolType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The Part Assembler station. It assembles the selected buildable type
 * ({@link #getSelectedType()}) from its part slots, repairs Torrarel gear
 * with repair materials, and modifies a target item: replacing its parts,
 * applying a modifier or a dye engraving, and editing a staff's spells.
 */
public class PartAssemblerBlockEntity extends BlockEntity implements MenuProvider {

    public static final int SLOT_HEAD_IN = 0;          // main (head) part
    public static final int SLOT_ROD_IN = 1;           // secondary (handle) part
    public static final int SLOT_BINDING_IN = 2;       // multiplier part, or the type's fixed multiplier item
    public static final int SLOT_RESULT_OUT = 3;       // the assembled result preview
    public static final int SLOT_REPAIR_TARGET = 4;    // tool, armor, shield, bow, arrow or crossbow being repaired
    public static final int SLOT_REPAIR_MATERIAL = 5;  // repair material item
    public static final int SLOT_PLATE_IN = 6;         // secondary main part, or the type's fixed secondary main item
    // --- Modification station ---
    public static final int SLOT_MOD_TARGET = 7;       // the item being modified
    public static final int SLOT_MOD_MAIN = 8;         // replaces the MAIN part
    public static final int SLOT_MOD_SECONDARY = 9;    // replaces the SECONDARY/handle part
    public static final int SLOT_MOD_MULTIPLIER = 10;  // replaces the MULTIPLIER part
    public static final int SLOT_MOD_SECONDARY_MAIN = 11; // replaces the SECONDARY_MAIN part
    public static final int SLOT_MOD_RESULT = 12;      // read-only preview of the modified item
    public static final int SLOT_MOD_MODIFIER = 13;    // a modifier item or a dye (engraving)
    public static final int SLOT_COUNT = 14;

    /** Which formula component a part-modify slot replaces (null = not a
     *  part-modify slot). Pure mapping of the SLOT_MOD_* indices. */
    @Nullable
    public static Modification.Slot modSlotFor(int slot) {
        return switch (slot) {
            case SLOT_MOD_MAIN -> Modification.Slot.MAIN;
            case SLOT_MOD_SECONDARY -> Modification.Slot.SECONDARY;
            case SLOT_MOD_MULTIPLIER -> Modification.Slot.MULTIPLIER;
            case SLOT_MOD_SECONDARY_MAIN -> Modification.Slot.SECONDARY_MAIN;
            default -> null;
        };
    }

    public enum RepairOutcome {
        EMPTY,           // one of the input slots is empty — nothing to do
        ALREADY_FULL,    // target has no damage — nothing was consumed
        NO_MATCH,        // the material slot item can't repair the target — nothing was consumed
        REPAIRED         // target damage was reduced; material slot items were spent
    }

    /** Which buildable the station is currently configured to assemble. The
     *  part slots + result preview all reconfigure to follow this. */
    private BuildableType selectedType = ToolType.PICKAXE;

    private final ItemStackHandler slots = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            // Writing a result slot (3 or 12) calls back into this hook, but neither range covers
            // it. That keeps the previews from recursing.
            if (slot == SLOT_HEAD_IN || slot == SLOT_ROD_IN || slot == SLOT_BINDING_IN || slot == SLOT_PLATE_IN) refreshPreview();
            // The range 7..11 covers the target and the four replacement slots. The modifier slot
            // 13 is listed apart so the preview slot 12 is skipped.
            if ((slot >= SLOT_MOD_TARGET && slot <= SLOT_MOD_SECONDARY_MAIN) || slot == SLOT_MOD_MODIFIER) refreshModPreview();
            m_6596_();
        }

        /**
         * Per-type routing: which slot accepts which part item depends on the
         * selected type's main, secondary, multiplier and secondary main parts,
         * plus its special and fixed items.
         */
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            PartType pt = PartItem.getPartType(stack);
            return switch (slot) {
                case SLOT_HEAD_IN -> pt == selectedType.getMainPartType()
                        || selectedType.getSpecialMainItems().contains(stack.m_41720_());
                case SLOT_ROD_IN -> pt == selectedType.getSecondaryPartType()
                        || selectedType.getSpecialSecondaryItems().contains(stack.m_41720_());
                case SLOT_BINDING_IN -> {
                    // Types with a fixed multiplier item accept only its options
                    // instead of a multiplier part.
                    var fixedItem = selectedType.getFixedMultiplierItem();
                    // With a fixed multiplier item, the multiplier part type is not consulted at
                    // all. Only the listed options fit.
                    if (fixedItem != null) {
                        yield selectedType.getFixedMultiplierItemOptions().contains(stack.m_41720_());
                    }
                    var mulPt = selectedType.getMultiplierPartType();
                    // A type with neither a fixed item nor a multiplier part type accepts nothing
                    // here.
                    yield mulPt != null && (pt == mulPt
                            || selectedType.getSpecialMultiplierItems().contains(stack.m_41720_()));
                }
                case SLOT_PLATE_IN -> {
                    var fixedItem = selectedType.getFixedSecondaryMainItem();
                    if (fixedItem != null)
                        yield selectedType.getFixedSecondaryMainItemOptions().contains(stack.m_41720_());
                    var smt = selectedType.getSecondaryMainPartType();
                    // As with the binding slot, a type with no secondary main part accepts nothing
                    // here.
                    yield smt != null && pt == smt;
                }
                // Only Torrarel gear classes can be repaired here.
                case SLOT_REPAIR_TARGET -> stack.m_41720_() instanceof ToolItem
                        || stack.m_41720_() instanceof ArmorPieceItem
                        || stack.m_41720_() instanceof TorrarelShieldItem
                        || stack.m_41720_() instanceof TorrarelBowItem
                        || stack.m_41720_() instanceof TorrarelArrowItem
                        || stack.m_41720_() instanceof TorrarelCrossbowItem;
                case SLOT_REPAIR_MATERIAL -> RepairMaterials.materialFor(stack.m_41720_()).isPresent()
                        || ArrowSpecial.isRepairItem(stack.m_41720_());
                // The modification target: anything Modification can read.
                case SLOT_MOD_TARGET -> Modification.read(stack) != null;
                // The replacement slots accept what the target's formula accepts
                // for that slot.
                case SLOT_MOD_MAIN, SLOT_MOD_SECONDARY, SLOT_MOD_MULTIPLIER, SLOT_MOD_SECONDARY_MAIN -> {
                    // Validity depends on whatever target is present when a part is inserted.
                    var parts = Modification.read(getStackInSlot(SLOT_MOD_TARGET));
                    if (parts == null) {
                        // No target yet: accept part items, string and fletching
                        // variants and arrow repair items.
                        yield PartItem.getPartType(stack) != null
                                || StringVariant.allItems().contains(stack.m_41720_())
                                || FletchingVariant.allItems().contains(stack.m_41720_())
                                || ArrowSpecial.isRepairItem(stack.m_41720_());
                    }
                    // The slot is one of the four replacement slots here, so modSlotFor never
                    // returns null.
                    yield Modification.accepts(parts.type(), modSlotFor(slot), stack);
                }
                // A modifier item or a dye (engraving).
                case SLOT_MOD_MODIFIER -> Modifiers.isModifierItem(stack)
                        || stack.m_41720_() instanceof DyeItem;
                // Output slots accept nothing.
                default -> false;
            };
        }
    };

    private final LazyOptional<IItemHandler> itemHandlerOptional = LazyOptional.of(() -> slots);

    public PartAssemblerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PART_ASSEMBLER.get(), pos, state);
    }

    /** The buildable the station is currently configured to assemble. */
    public BuildableType getSelectedType() {
        return selectedType;
    }

    /** Swap the station to assemble {@code type} and refresh the result
     *  preview. */
    public void selectType(BuildableType type) {
        // Reselecting the same type skips the rebuild and the change mark. Part slots are never
        // cleared on a switch. Leftovers that don't fit the new type just leave the preview empty.
        if (selectedType == type) return;
        selectedType = type;
        refreshPreview();
        m_6596_();
    }

    /** Assembles the selected type from whatever is in the part slots so the
     *  result slot fills in as soon as all required parts are present.
     *  Slots the type doesn't use (no multiplier, no secondary main) are
     *  ignored. */
    private void refreshPreview() {
        ItemStack headStack = slots.getStackInSlot(SLOT_HEAD_IN);
        ItemStack rodStack = slots.getStackInSlot(SLOT_ROD_IN);
        ItemStack bindingStack = slots.getStackInSlot(SLOT_BINDING_IN);
        // A special item counts only in a non-empty slot. Its material comes from the type, not
        // from a part.
        boolean headIsSpecial = !headStack.m_41619_()
                && selectedType.getSpecialMainItems().contains(headStack.m_41720_());
        boolean rodIsSpecial = !rodStack.m_41619_()
                && selectedType.getSpecialSecondaryItems().contains(rodStack.m_41720_());
        boolean bindingIsSpecial = !bindingStack.m_41619_()
                && selectedType.getSpecialMultiplierItems().contains(bindingStack.m_41720_());
        TorrarelMaterial mainMat = headIsSpecial
                ? selectedType.specialMaterial(headStack.m_41720_())
                : PartItem.getMaterial(headStack);
        TorrarelMaterial handleMat = rodIsSpecial
                ? selectedType.specialMaterial(rodStack.m_41720_())
                : PartItem.getMaterial(rodStack);
        var fixedBindingItem = selectedType.getFixedMultiplierItem();
        var mulPt = selectedType.getMultiplierPartType();
        // A multiplier is needed when the type has either a fixed multiplier item or a multiplier
        // part type.
        boolean bindingNeeded = fixedBindingItem != null || mulPt != null;
        // The binding material is null for fixed-item types and for types without a multiplier.
        // assemble then receives null.
        TorrarelMaterial bindingMat = (fixedBindingItem == null && bindingNeeded)
                ? (bindingIsSpecial ? selectedType.specialMaterial(bindingStack.m_41720_())
                        : PartItem.getMaterial(bindingStack))
                : null;
        // If unneeded, it is always valid. If fixed, the stack must be one of the options.
        // Otherwise it must be a special item or the multiplier part, with a readable material.
        boolean bindingItemValid = !bindingNeeded
                || (fixedBindingItem != null
                ? selectedType.getFixedMultiplierItemOptions().contains(bindingStack.m_41720_())
                : ((bindingIsSpecial || PartItem.getPartType(bindingStack) == mulPt) && bindingMat != null));
        var secondaryMainType = selectedType.getSecondaryMainPartType();
        ItemStack plateStack = slots.getStackInSlot(SLOT_PLATE_IN);
        var fixedSecondaryItem = selectedType.getFixedSecondaryMainItem();
        // The plate material is null when the secondary main is a fixed item or the type has none.
        TorrarelMaterial plateMat = (secondaryMainType != null && fixedSecondaryItem == null)
                ? PartItem.getMaterial(plateStack) : null;
        // With no secondary main of either kind, anything in the plate slot is ignored and counts
        // as valid.
        boolean plateItemValid = fixedSecondaryItem != null
                ? selectedType.getFixedSecondaryMainItemOptions().contains(plateStack.m_41720_())
                : (secondaryMainType == null
                || (PartItem.getPartType(plateStack) == secondaryMainType && plateMat != null));
        // Head and rod are required for every type. Each must match its part type or be special,
        // and must have a material.
        boolean ready = (headIsSpecial || PartItem.getPartType(headStack) == selectedType.getMainPartType()) && mainMat != null
                && (rodIsSpecial || PartItem.getPartType(rodStack) == selectedType.getSecondaryPartType()) && handleMat != null
                && bindingItemValid
                && plateItemValid;
        ItemStack result = ItemStack.f_41583_;
        if (ready) {
            result = selectedType.assemble(mainMat, plateMat, handleMat, bindingMat);
            // assemble may still yield empty. Fixed and special items are only applied to a real
            // result. Fixed stacks are passed only when the type defines them.
            if (!result.m_41619_()) {
                result = selectedType.applyFixedItems(result,
                        fixedBindingItem != null ? bindingStack : ItemStack.f_41583_,
                        fixedSecondaryItem != null ? plateStack : ItemStack.f_41583_);
                result = selectedType.applySpecialParts(result, headStack, rodStack, bindingStack);
            }
        }
        // The result slot is rewritten on every call, so a stale preview is cleared as soon as an
        // input stops fitting.
        slots.setStackInSlot(SLOT_RESULT_OUT, result);
    }

    /**
     * Kept only in memory. The save writes only the slots and the selected type, so a reloaded
     * station starts with empty text.
     */
    private String engraveText = "";

    public void setEngraveText(String text) {
        // Unchanged text skips recomputing the preview.
        if (text.equals(engraveText)) return;
        engraveText = text;
        refreshModPreview();
        m_6596_();
    }

    private void refreshModPreview() {
        slots.setStackInSlot(SLOT_MOD_RESULT, computeModResult());
    }

    /**
     * Read-only modification preview, recomputed whenever a modify/modifier
     * slot changes. Chains: part-modify (a {@link Modification} formula) →
     * modifier/dye (a {@link Modifiers} modifier or an engraving, applied to
     * the part-modified stack). The real consumption happens on take.
     */
    private ItemStack computeModResult() {
        ItemStack target = slots.getStackInSlot(SLOT_MOD_TARGET);
        if (target.m_41619_()) return ItemStack.f_41583_;
        // 1) Part modification.
        ItemStack withParts = Modification.modify(target, new ItemStack[] {
                slots.getStackInSlot(SLOT_MOD_MAIN), slots.getStackInSlot(SLOT_MOD_SECONDARY),
                slots.getStackInSlot(SLOT_MOD_MULTIPLIER), slots.getStackInSlot(SLOT_MOD_SECONDARY_MAIN)});
        // A supplied part that didn't produce a result leaves nothing to take.
        boolean anyPart = false;
        for (int s = SLOT_MOD_MAIN; s <= SLOT_MOD_SECONDARY_MAIN; s++) {
            anyPart |= !slots.getStackInSlot(s).m_41619_();
        }
        // Supplied parts that fail the formula block the modifier as well. It is never applied to
        // the bare target instead.
        if (anyPart && withParts.m_41619_()) return ItemStack.f_41583_;
        // 2) Modifier / dye on the part-modified stack.
        ItemStack modifier = slots.getStackInSlot(SLOT_MOD_MODIFIER);
        if (modifier.m_41619_()) return withParts;
        // Reaching here with an empty withParts means no part was supplied. So a lone modifier or
        // dye works on the unmodified target.
        ItemStack toModify = withParts.m_41619_() ? target : withParts;
        if (modifier.m_41720_() instanceof DyeItem dye) {
            // An engraving needs both non-empty text and an engravable item. Otherwise there is
            // nothing to take.
            if (!engraveText.isEmpty() && Engraving.canEngrave(toModify)) {
                return Engraving.apply(toModify, engraveText, dye.m_41089_());
            }
            return ItemStack.f_41583_;
        }
        Modifiers.Result r = Modifiers.apply(toModify, modifier);
        // A refused modifier leaves an empty preview.
        return r.ok() ? r.stack() : ItemStack.f_41583_;
    }

    /** Called by the menu when the modification result is taken — consumes
     *  the target, one of each replacement part and the modifier cost (one
     *  dye for an engraving). */
    public void consumeModAfterTake() {
        ItemStack modifier = slots.getStackInSlot(SLOT_MOD_MODIFIER);
        // The cost is read before the target is extracted. A dye always costs exactly 1, and no
        // modifier costs 0.
        int modCost = modifier.m_41619_() ? 0
                : (modifier.m_41720_() instanceof DyeItem) ? 1
                : Modifiers.apply(slots.getStackInSlot(SLOT_MOD_TARGET), modifier).consumed();
        // One of each input is taken. Extracting from an empty slot changes nothing, so unused
        // replacement slots are harmless.
        slots.extractItem(SLOT_MOD_TARGET, 1, false);
        for (int s = SLOT_MOD_MAIN; s <= SLOT_MOD_SECONDARY_MAIN; s++) {
            slots.extractItem(s, 1, false);
        }
        // With a cost of 0, the modifier slot is left untouched.
        if (modCost > 0) slots.extractItem(SLOT_MOD_MODIFIER, modCost, false);
        refreshModPreview();
        m_6596_();
    }

    // --- Spell programming -----------------------------------------

    /** The spell at {@code index} of the target staff, or null if there is
     *  none. */
    @Nullable
    public Spell spellAt(int index) {
        ItemStack target = slots.getStackInSlot(SLOT_MOD_TARGET);
        // A non-staff target, or an index outside 0..size-1, yields null.
        if (!Spells.isStaff(target)) return null;
        List<Spell> spells = Spells.list(target);
        return (index >= 0 && index < spells.size()) ? spells.get(index) : null;
    }

    /** Removes the spell at {@code index} from the target staff. True if
     *  anything was removed. */
    public boolean removeSpell(int index) {
        ItemStack target = slots.getStackInSlot(SLOT_MOD_TARGET);
        if (!Spells.isStaff(target) || index < 0 || index >= Spells.list(target).size()) return false;
        // The reduced staff replaces the target through setStackInSlot. Slot 7 falls in the
        // preview range, so the modification preview refreshes too.
        slots.setStackInSlot(SLOT_MOD_TARGET, Spells.without(target, index));
        return true;
    }

    /** The item in the modification target slot (empty if none). */
    public ItemStack getModTarget() {
        return slots.getStackInSlot(SLOT_MOD_TARGET);
    }

    /** Consumes one of each assembly part input after the assembled result
     *  is taken. */
    public void consumePartsAfterTake() {
        // Slots the selected type doesn't use are left untouched.
        slots.extractItem(SLOT_HEAD_IN, 1, false);
        slots.extractItem(SLOT_ROD_IN, 1, false);
        if (selectedType.getFixedMultiplierItem() != null || selectedType.getMultiplierPartType() != null)
            slots.extractItem(SLOT_BINDING_IN, 1, false);
        if (selectedType.getFixedSecondaryMainItem() != null || selectedType.getSecondaryMainPartType() != null)
            slots.extractItem(SLOT_PLATE_IN, 1, false);
        refreshPreview();
        m_6596_();
    }

    /** The durability one unit of {@code repairerItem} restores on
     *  {@code tool}, or {@code 0} if it can't repair it. An arrow-special
     *  repair amount ({@link ArrowSpecial}) takes precedence over
     *  {@link RepairMaterials}. */
    public static int repairPerItem(ItemStack tool, Item repairerItem) {
        // An arrow-special amount above 0 wins outright. An item with no repair material gives 0.
        int arrowRepair = ArrowSpecial.repairAmount(tool, repairerItem);
        if (arrowRepair > 0) return arrowRepair;
        return RepairMaterials.materialFor(repairerItem)
                .map(mat -> RepairAssembly.computeRepairAmount(tool, mat))
                .orElse(0);
    }

    /**
     * One repair tick — mutates the target in place and consumes only as
     * many units from the material slot as needed to fix the damage (or as
     * many as are there).
     *
     * @return {@link RepairOutcome#EMPTY} if either input is empty;
     *         {@link RepairOutcome#ALREADY_FULL} if the target has no damage;
     *         {@link RepairOutcome#NO_MATCH} if the material can't repair the
     *         target; {@link RepairOutcome#REPAIRED} otherwise.
     */
    public RepairOutcome repairTick() {
        ItemStack target = slots.getStackInSlot(SLOT_REPAIR_TARGET);
        ItemStack materialStack = slots.getStackInSlot(SLOT_REPAIR_MATERIAL);
        if (target.m_41619_() || materialStack.m_41619_()) return RepairOutcome.EMPTY;
        int damage = target.m_41773_();
        // Neither early return consumes anything.
        if (damage <= 0) return RepairOutcome.ALREADY_FULL;
        int repair = repairPerItem(target, materialStack.m_41720_());
        if (repair <= 0) return RepairOutcome.NO_MATCH;
        // Items needed to finish the repair (rounded up).
        int neededItems = (damage + repair - 1) / repair;
        // Continuing the example, a stack of 2 spends 2 and leaves damage 50. A stack of 5 spends
        // 3, and min(250, 300) clears all damage.
        int consumed = Math.min(materialStack.m_41613_(), neededItems);
        int repaired = Math.min(damage, consumed * repair);
        // Both stacks are changed in place, which doesn't fire onContentsChanged. Hence the
        // explicit m_6596_ below.
        target.m_41721_(damage - repaired);
        materialStack.m_41774_(consumed);
        m_6596_();
        return RepairOutcome.REPAIRED;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Part Assembler");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        return new PartAssemblerMenu(windowId, playerInventory, slots, new ContainerData() {
            @Override public int m_6413_(int index) {
                // Index 0 syncs the selected type's position in BuildableTypes.ALL. indexOf gives
                // -1 if the type is not in the list.
                return index == 0 ? BuildableTypes.ALL.indexOf(selectedType) : 0;
            }
            // Writes from the client are ignored. The selected type changes only through
            // selectType.
            @Override public void m_8050_(int index, int value) { /* server-authoritative */ }
            @Override public int m_6499_() { return 1; }
        }, f_58858_);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return itemHandlerOptional.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemHandlerOptional.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Slots", slots.serializeNBT());
        // The type is stored by its position in BuildableTypes.ALL. Reordering that list changes
        // which type an existing save loads as.
        tag.m_128405_("SelectedTypeIndex", BuildableTypes.ALL.indexOf(selectedType));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("Slots")) {
            var slotsTag = tag.m_128469_("Slots");
            // Size is forced to SLOT_COUNT so the handler keeps all 14 slots whatever size the
            // saved tag recorded.
            slotsTag.m_128405_("Size", SLOT_COUNT);
            slots.deserializeNBT(slotsTag);
        }
        // With no saved index, the current type is kept.
        if (tag.m_128441_("SelectedTypeIndex")) {
            var loaded = BuildableTypes.byIndex(tag.m_128451_("SelectedTypeIndex"));
            // An index that maps to no type falls back to the pickaxe.
            selectedType = loaded != null ? loaded : ToolType.PICKAXE;
        }
    }
}
