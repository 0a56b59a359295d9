// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ItemStack: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/**
 * An item with a count and an optional NBT tag. Damage is kept in the tag under "Damage",
 * enchantments under "Enchantments" and a custom name under display.Name, as the game does.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        if (this.item != null && this.item.maxDamage() > 0) m_41721_(m_41773_());
    }

    private ItemStack(Item item, int count, @Nullable CompoundTag tag) {
        this.item = item;
        this.count = count;
        this.tag = tag;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) { this.count = count; }

    public void m_41769_(int amount) { m_41764_(count + amount); }

    public void m_41774_(int amount) { m_41769_(-amount); }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public boolean m_204117_(TagKey<Item> tag) { return tag.contains(m_41720_()); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        return new ItemStack(item, count, tag == null ? null : tag.m_6426_());
    }

    public ItemStack m_255036_(int count) {
        ItemStack c = m_41777_();
        if (!c.m_41619_()) c.m_41764_(count);
        return c;
    }

    /** Takes up to amount off this stack and returns them as a new stack. */
    public ItemStack m_41620_(int amount) {
        int n = Math.min(amount, m_41613_());
        ItemStack out = m_255036_(n);
        m_41774_(n);
        return out;
    }

    // ---- tag ----

    @Nullable public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }

    public void m_41751_(@Nullable CompoundTag tag) {
        this.tag = tag;
        if (item != null && item.maxDamage() > 0) m_41721_(m_41773_());
    }

    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    // ---- damage ----

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    public int m_41776_() { return m_41720_().getMaxDamage(this); }

    public boolean m_41763_() {
        if (m_41619_() || !item.isDamageable(this)) return false;
        return tag == null || !tag.m_128471_("Unbreakable");
    }

    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }

    public int m_41741_() { return m_41720_().maxStackSize(); }

    public boolean m_41753_() { return m_41741_() > 1 && (!m_41763_() || !m_41768_()); }

    /**
     * Adds damage, reduced by Unbreaking; true once the damage reaches the maximum.
     */
    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) {
        if (!m_41763_()) return false;
        if (amount > 0) {
            int unbreaking = EnchantmentHelper.m_44843_(Enchantments.f_44986_, this);
            int kept = 0;
            for (int i = 0; unbreaking > 0 && i < amount; i++) {
                boolean armor = m_41720_() instanceof ArmorItem;
                if (armor ? random.m_188501_() < 0.6F : false) continue;
                if (random.m_188503_(unbreaking + 1) > 0) kept++;
            }
            amount -= kept;
            if (amount <= 0) return false;
        }
        // The player argument is not used in this stub. Minecraft fires its
        // item-durability-changed advancement trigger for that player before storing the new
        // damage.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** Damages the stack as used by an entity; creative players are spared. Breaks it at max. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player p && p.m_150110_().f_35937_) return;
        if (!m_41763_()) return;
        amount = m_41720_().damageItem(this, amount, entity, onBroken);
        if (m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            // No item-broken statistic is awarded to a player here, unlike Minecraft.
            m_41774_(1);
            m_41721_(0);
        }
    }

    public boolean m_41735_(BlockState state) { return m_41720_().isCorrectToolForDrops(this, state); }

    public float m_41691_(BlockState state) { return m_41720_().m_8102_(this, state); }

    // ---- enchantments ----

    public ListTag m_41785_() { return tag == null ? new ListTag() : tag.m_128437_("Enchantments", 10); }

    public boolean m_41793_() { return tag != null && !m_41785_().isEmpty(); }

    /** Host: adds an enchantment entry to the tag. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag t = m_41784_();
        if (!t.m_128441_("Enchantments")) t.m_128365_("Enchantments", new ListTag());
        ListTag list = t.m_128437_("Enchantments", 10);
        list.add(EnchantmentHelper.m_182443_(EnchantmentHelper.m_182432_(enchantment), level));
    }

    public boolean m_41790_() { return m_41720_().m_5812_(this); }

    public int getEnchantmentLevel(Enchantment enchantment) { return m_41720_().getEnchantmentLevel(this, enchantment); }

    public Map<Enchantment, Integer> getAllEnchantments() { return m_41720_().getAllEnchantments(this); }

    public boolean canPerformAction(ToolAction action) { return m_41720_().canPerformAction(this, action); }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot) {
        return m_41720_().getAttributeModifiers(slot, this);
    }

    // ---- use ----

    public int m_41779_() { return m_41720_().m_8105_(this); }

    public UseAnim m_41780_() { return m_41720_().m_6164_(this); }

    /**
     * Always empty here, whereas Minecraft asks the item for a tooltip image (the bundle's
     * contents, for one).
     */
    public Optional<TooltipComponent> m_150921_() { return Optional.empty(); }

    // ---- names and tooltip ----

    public boolean m_41788_() {
        return tag != null && tag.m_128469_("display").m_128441_("Name");
    }

    public Component m_41786_() {
        if (m_41788_()) {
            String raw = tag.m_128469_("display").m_128461_("Name");
            return Component.m_237113_(textOf(raw));
        }
        return m_41720_().m_7626_(this);
    }

    /** The text of a stored name: a JSON {"text": ...} object or a quoted string, else the raw value. */
    private static String textOf(String raw) {
        String s = raw.trim();
        int i = s.indexOf("\"text\"");
        if (s.startsWith("{") && i >= 0) {
            // Only the first "text" string is taken, so styles, "extra" parts and translated names
            // are dropped, whereas Minecraft parses the whole JSON component.
            int q = s.indexOf('"', s.indexOf(':', i) + 1);
            StringBuilder b = new StringBuilder();
            for (int k = q + 1; q >= 0 && k < s.length() && s.charAt(k) != '"'; k++) {
                char c = s.charAt(k);
                if (c == '\\' && k + 1 < s.length()) c = s.charAt(++k);
                b.append(c);
            }
            return b.toString();
        }
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) return s.substring(1, s.length() - 1);
        return raw;
    }

    /** Name, the item's own lines, enchantments; then Forge's tooltip event may change the list. */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        Rarity rarity = m_41720_().rarity();
        if (m_41793_()) rarity = rarity == Rarity.RARE || rarity == Rarity.EPIC ? Rarity.EPIC : Rarity.RARE;
        MutableComponent name = Component.m_237119_().m_7220_(m_41786_()).m_130940_(rarity.f_43022_);
        if (m_41788_()) name.m_130940_(net.minecraft.ChatFormatting.ITALIC);
        lines.add(name);
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44882_(m_41785_()).entrySet()) {
            lines.add(e.getKey().m_44700_(e.getValue()));
        }
        if (flag.m_7050_()) {
            // Durability is a plain English literal here, while Minecraft uses its translated
            // durability line. This tooltip also has no lore, attribute modifier or NBT count
            // lines, and it ignores HideFlags.
            if (m_41768_()) lines.add(Component.m_237113_("Durability: " + (m_41776_() - m_41773_()) + " / " + m_41776_()));
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
            if (id != null) lines.add(Component.m_237113_(id.toString()).m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    // ---- saving ----

    /** Writes id, Count and tag into the compound. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** Reads a stack written by m_41739_; unknown ids give the empty stack. */
    public static ItemStack m_41712_(CompoundTag in) {
        Item air = Items.f_41852_; // the vanilla items are registered once Items is loaded
        Item item;
        try {
            item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(in.m_128461_("id")));
        } catch (IllegalArgumentException e) {
            return f_41583_;
        }
        if (item == null || item == air) return f_41583_;
        Tag t = in.m_128423_("tag");
        CompoundTag tag = t instanceof CompoundTag c ? c.m_6426_() : null;
        // A damageable item read without a Damage entry keeps a null tag here, because the private
        // constructor skips the damage normalisation. Minecraft's loading path stores Damage 0 for
        // such an item.
        return new ItemStack(item, in.m_128445_("Count"), tag);
    }

    // ---- comparisons ----

    /** Same item, count and tag. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    /** Same item. */
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }

    /** Same item and same tag (counts ignored). */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        // Forge also requires the two stacks' capabilities to match; this stub compares only item
        // and tag.
        return Objects.equals(a.tag, b.tag);
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
