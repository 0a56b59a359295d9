// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Item: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;

/** An item kind; per-stack state lives in ItemStack. */
public class Item implements ItemLike {
    /** Block -> its item; BlockItems add themselves. */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.fireResistant = properties.fireResistant;
    }

    @Override public Item m_5456_() { return this; }

    public Holder.Reference<Item> m_204114_() { return BuiltInRegistries.f_257033_.holder(this); }

    /** Host: the stack size limit of this item kind. */
    public int maxStackSize() { return maxStackSize; }

    /** Host: the durability of this item kind (0 = not damageable). */
    public int maxDamage() { return maxDamage; }

    /** Host: the rarity given by the properties. */
    public Rarity rarity() { return rarity; }

    /** Host: whether the item survives fire and lava. */
    public boolean isFireResistant() { return fireResistant; }

    /** "item.ns.path" from the registry id. */
    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        // An item missing from the registry is named "item.unregistered" here. Minecraft's item
        // registry is defaulted, so such an item would take air's key instead.
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public Component m_41466_() { return Component.m_237115_(m_5524_()); }

    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5524_()); }

    public ItemStack m_7968_() { return new ItemStack(this); }

    /**
     * Always passes in this stub. Minecraft starts eating here when the item has food properties,
     * which these Properties cannot hold.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {}

    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remaining) {}

    public int m_8105_(ItemStack stack) { return 0; }

    public boolean m_41463_(ItemStack stack) { return false; }

    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}

    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); }

    /** Single, damageable items can be enchanted. */
    public boolean m_8120_(ItemStack stack) { return stack.m_41741_() == 1 && isDamageable(stack); }

    public boolean m_6832_(ItemStack toRepair, ItemStack repair) { return false; }

    public boolean m_142522_(ItemStack stack) { return stack.m_41768_(); }

    public float m_8102_(ItemStack stack, BlockState state) { return 1.0F; }

    public boolean m_8096_(BlockState state) { return false; }

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) { return false; }

    public boolean m_142207_(ItemStack stack, Slot slot, ClickAction action, Player player) { return false; }

    public boolean m_142305_(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) {
        return false;
    }

    // ---- Forge's item extension ----

    public int getMaxDamage(ItemStack stack) { return maxDamage; }

    public boolean isDamageable(ItemStack stack) { return maxDamage > 0; }

    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) { return amount; }

    public int getEnchantmentValue(ItemStack stack) { return 0; }

    public boolean isBookEnchantable(ItemStack stack, ItemStack book) { return true; }

    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return enchantment.f_44672_.m_7454_(stack.m_41720_());
    }

    public int getEnchantmentLevel(ItemStack stack, Enchantment enchantment) {
        return EnchantmentHelper.getTagEnchantmentLevel(enchantment, stack);
    }

    public Map<Enchantment, Integer> getAllEnchantments(ItemStack stack) {
        return EnchantmentHelper.m_44882_(stack.m_41785_());
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return !oldStack.equals(newStack);
    }

    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        return !(newStack.m_150930_(oldStack.m_41720_()) && ItemStack.m_150942_(newStack, oldStack));
    }

    public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) {
        return oldStack == newStack || (!oldStack.m_41619_() && !newStack.m_41619_() && ItemStack.m_41656_(oldStack, newStack));
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return m_8096_(state); }

    public boolean canPerformAction(ItemStack stack, ToolAction action) { return false; }

    /**
     * Always false here, whereas Forge's default lets any AxeItem disable a shield.
     */
    public boolean canDisableShield(ItemStack stack, ItemStack shield, LivingEntity victim, LivingEntity attacker) { return false; }

    public boolean makesPiglinsNeutral(ItemStack stack, LivingEntity wearer) {
        // Compares the armour material's name with "gold", while Forge checks that the material is
        // the gold armour material itself, so another material named "gold" would also count here.
        return stack.m_41720_() instanceof ArmorItem armor && "gold".equals(armor.m_40401_().m_6082_());
    }

    @Nullable
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) { return null; }

    /** Attribute modifiers the stack gives in a slot; plain items give none. */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return ImmutableMultimap.of();
    }

    /** Client render hooks; nothing is drawn here. */
    public void initializeClient(Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {}

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        // Falls back to the class's simple name when the item is unregistered. Minecraft's
        // defaulted registry would give air's path instead.
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    /** The settings an item is built from. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;

        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        /** Durability; a damageable item stacks to one. */
        public Properties m_41503_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        /** Durability unless one was set already. */
        public Properties m_41499_(int damage) {
            return maxDamage == 0 ? m_41503_(damage) : this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties m_41486_() {
            this.fireResistant = true;
            return this;
        }
    }
}
