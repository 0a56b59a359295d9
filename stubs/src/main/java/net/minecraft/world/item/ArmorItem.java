// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ArmorItem: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Armor for one slot; gives its material's defense and toughness while worn in that slot. */
public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        // Minecraft's ArmorItem constructor also registers a dispenser behaviour so that
        // dispensers can equip the piece; this stub registers none.
        super(properties.m_41499_(material.m_266425_(type)));
        this.material = material;
        this.type = type;
    }

    public EquipmentSlot m_40402_() { return type.m_266308_(); }

    public ArmorMaterial m_40401_() { return material; }

    public int m_40404_() { return material.m_7366_(type); }

    public float m_40405_() { return material.m_6651_(); }

    @Override public int getEnchantmentValue(ItemStack stack) { return material.m_6646_(); }

    @Override public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
        return material.m_6230_().test(repair) || super.m_6832_(toRepair, repair);
    }

    /** Swaps the held piece with what is worn in its slot. */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(m_40402_());
        // Minecraft refuses the swap when the worn piece has Curse of Binding and counts a use
        // statistic on the server; this stub does neither, so a bound piece is swapped off like
        // any other.
        if (ItemStack.m_41728_(held, worn)) return InteractionResultHolder.m_19100_(held);
        ItemStack back = worn.m_41619_() ? held : worn.m_41777_();
        player.m_8061_(m_40402_(), held.m_41777_());
        if (!worn.m_41619_()) worn.m_41764_(0);
        held.m_41764_(0);
        return InteractionResultHolder.m_19092_(back, level.f_46443_);
    }

    /** Armor, toughness and (if any) knockback resistance in the piece's own slot. */
    @Override public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        if (slot != m_40402_()) return super.getAttributeModifiers(slot, stack);
        UUID id = type.modifierId;
        ImmutableMultimap.Builder<Attribute, AttributeModifier> b = ImmutableMultimap.builder();
        b.put(Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", m_40404_(), AttributeModifier.Operation.ADDITION));
        b.put(Attributes.f_22285_, new AttributeModifier(id, "Armor toughness", m_40405_(), AttributeModifier.Operation.ADDITION));
        if (material.m_6649_() > 0) {
            b.put(Attributes.f_22278_, new AttributeModifier(id, "Armor knockback resistance", material.m_6649_(), AttributeModifier.Operation.ADDITION));
        }
        return b.build();
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "2AD3F246-FEE1-4E67-B886-69FD380BB150"),
        CHESTPLATE(EquipmentSlot.CHEST, "9F3D476D-C118-4544-8365-64846904B48E"),
        LEGGINGS(EquipmentSlot.LEGS, "D8499B04-0E66-4726-AB29-64469D734E0D"),
        BOOTS(EquipmentSlot.FEET, "845DB27C-C624-495F-8C9F-6020A9A58B6B");

        private final EquipmentSlot slot;
        final UUID modifierId;

        Type(EquipmentSlot slot, String modifierId) {
            this.slot = slot;
            this.modifierId = UUID.fromString(modifierId);
        }

        public EquipmentSlot m_266308_() { return slot; }
    }
}
