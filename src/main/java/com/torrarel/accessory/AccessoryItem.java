/*
 * Lets a player equip an accessory item by using it. One copy moves from the held stack into the
 * lowest empty slot of the four-slot container kept by Accessories. The use handler first checks
 * Accessories.has to refuse a second copy of the same item. It then loads the slot container,
 * whose change hook writes the slots back to the player's persistent data, so placing the item is
 * what stores it. The tooltip adds four lines, one of them the effect text given to the
 * constructor.
 */
package com.torrarel.accessory;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Accessory: a right-click equips it directly into one of the four accessory slots.
 * If the same accessory is already worn or all four slots are full, you get a note instead.
 * An accessory kept in the normal inventory has no effect.
 */
public class AccessoryItem extends Item {

    /**
     * Free text shown as the second tooltip line; the shown code reads it nowhere else.
     */
    private final String effect;

    public AccessoryItem(Item.Properties properties, String effect) {
        super(properties.m_41487_(1));
        this.effect = effect;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only a ServerPlayer reaches the equip logic; any other player gets the stack back
        // unchanged, so the slots are changed in one place only.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            // The client only plays along; the server decides where the item ends up.
            return InteractionResultHolder.m_19090_(stack);
        }
        // has matches by item, not by stack, so a second copy of an equipped accessory is refused
        // even while slots are still free.
        if (Accessories.has(player, this)) {
            player.m_5661_(Component.m_237113_("You are already wearing this accessory.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        SimpleContainer slots = Accessories.load(serverPlayer);
        // Slots are scanned from index 0, so the item lands in the lowest empty slot; if none is
        // empty the loop ends and the refusal below follows.
        for (int i = 0; i < slots.m_6643_(); i++) {
            if (slots.m_8020_(i).m_41619_()) {
                // The name is read before the held stack is reduced, so the message still names
                // the item when that was the last one.
                Component name = stack.m_41786_();
                // A one-item copy goes into the slot, and that write triggers the save; then one
                // item leaves the hand.
                slots.m_6836_(i, stack.m_255036_(1));
                stack.m_41774_(1);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11675_, SoundSource.PLAYERS, 1.0F, 1.2F);
                player.m_5661_(Component.m_237113_("Equipped: ").m_130940_(ChatFormatting.GOLD)
                        .m_7220_(name)
                        .m_7220_(Component.m_237113_(" - accessories: [").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237117_("key.torrarel.accessories").m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237113_("] or the Z button in your inventory").m_130940_(ChatFormatting.GRAY)),
                        true);
                return InteractionResultHolder.m_19096_(stack);
            }
        }
        player.m_5661_(Component.m_237113_("No free accessory slot (4 of 4 in use).").m_130940_(ChatFormatting.RED), true);
        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Accessory").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_(effect).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Works in an accessory slot: [").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237117_("key.torrarel.accessories"))
                .m_7220_(Component.m_237113_("] or the Z button in the inventory")).m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Right-click: equip directly").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
