/*
 * Owns the single SimpleChannel that every packet in this package travels on. register binds each
 * packet class to an id, a direction, its encoder and decoder, and a main-thread handler.
 * sendToServer and sendToPlayer are the two send paths built on that channel. register has to run
 * on both client and server, with the same registration order on both, because each id comes from
 * its position in that order.
 */
package com.torrarel.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's single network channel. The protocol version must match on both ends.
 */
public final class ModNetwork {

    /**
     * This one string is both this side's reported version and the test applied to the other
     * side's version, for both directions. A peer reporting anything other than "2" is refused, so
     * it needs raising whenever packet ids or layouts change.
     */
    private static final String PROTOCOL = "2";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("torrarel", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    /**
     * Set by the first call to register and never cleared, so it stays true for the life of the
     * class.
     */
    private static boolean registered = false;

    private ModNetwork() {}

    /** Registers packets once, regardless of how many times this is called. */
    public static void register() {
        // id is a local that restarts at 0, so a second pass would try to bind ids 0 to 16 again.
        // The early return prevents that.
        if (registered) {
            return;
        }
        registered = true;

        // Ids follow call order, from 0 for SelectArrowPacket to 16 for EngraveTextPacket, and the
        // receiver maps ids back to classes by the same numbering. Inserting a packet mid-list
        // shifts every later id, so new packets go at the end, and both sides must run the same
        // list.
        int id = 0;
        // consumerMainThread has Forge run each handler on the main game thread, so handlers can
        // act on player and world state directly.
        CHANNEL.messageBuilder(SelectArrowPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectArrowPacket::encode)
                .decoder(SelectArrowPacket::decode)
                .consumerMainThread(SelectArrowPacket::handle)
                .add();
        // The direction given for each packet names which side sends it: PLAY_TO_SERVER messages
        // go through sendToServer and PLAY_TO_CLIENT ones through sendToPlayer.
        CHANNEL.messageBuilder(SyncArrowSelectionPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncArrowSelectionPacket::encode)
                .decoder(SyncArrowSelectionPacket::decode)
                .consumerMainThread(SyncArrowSelectionPacket::handle)
                .add();
        CHANNEL.messageBuilder(DaggerAirSwingPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DaggerAirSwingPacket::encode)
                .decoder(DaggerAirSwingPacket::decode)
                .consumerMainThread(DaggerAirSwingPacket::handle)
                .add();
        CHANNEL.messageBuilder(CastSpellPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CastSpellPacket::encode)
                .decoder(CastSpellPacket::decode)
                .consumerMainThread(CastSpellPacket::handle)
                .add();
        CHANNEL.messageBuilder(SelectSpellPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectSpellPacket::encode)
                .decoder(SelectSpellPacket::decode)
                .consumerMainThread(SelectSpellPacket::handle)
                .add();
        CHANNEL.messageBuilder(BubbleSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BubbleSyncPacket::encode)
                .decoder(BubbleSyncPacket::decode)
                .consumerMainThread(BubbleSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(OreSightPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OreSightPacket::encode)
                .decoder(OreSightPacket::decode)
                .consumerMainThread(OreSightPacket::handle)
                .add();
        CHANNEL.messageBuilder(TimeBubblePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TimeBubblePacket::encode)
                .decoder(TimeBubblePacket::decode)
                .consumerMainThread(TimeBubblePacket::handle)
                .add();
        CHANNEL.messageBuilder(SpellCooldownPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SpellCooldownPacket::encode)
                .decoder(SpellCooldownPacket::decode)
                .consumerMainThread(SpellCooldownPacket::handle)
                .add();
        CHANNEL.messageBuilder(DrainBeamPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DrainBeamPacket::encode)
                .decoder(DrainBeamPacket::decode)
                .consumerMainThread(DrainBeamPacket::handle)
                .add();
        CHANNEL.messageBuilder(ChainBindPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ChainBindPacket::encode)
                .decoder(ChainBindPacket::decode)
                .consumerMainThread(ChainBindPacket::handle)
                .add();
        CHANNEL.messageBuilder(OpenAccessoriesPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(OpenAccessoriesPacket::encode)
                .decoder(OpenAccessoriesPacket::decode)
                .consumerMainThread(OpenAccessoriesPacket::handle)
                .add();
        CHANNEL.messageBuilder(AirJumpPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AirJumpPacket::encode)
                .decoder(AirJumpPacket::decode)
                .consumerMainThread(AirJumpPacket::handle)
                .add();
        CHANNEL.messageBuilder(SwitchStationPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SwitchStationPacket::encode)
                .decoder(SwitchStationPacket::decode)
                .consumerMainThread(SwitchStationPacket::handle)
                .add();
        CHANNEL.messageBuilder(ChainPullPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ChainPullPacket::encode)
                .decoder(ChainPullPacket::decode)
                .consumerMainThread(ChainPullPacket::handle)
                .add();
        CHANNEL.messageBuilder(GearSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GearSyncPacket::encode)
                .decoder(GearSyncPacket::decode)
                .consumerMainThread(GearSyncPacket::handle)
                .add();
        // EngraveTextPacket holds the last id, 16. A packet appended after it takes 17 and leaves
        // every existing id unchanged.
        CHANNEL.messageBuilder(EngraveTextPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(EngraveTextPacket::encode)
                .decoder(EngraveTextPacket::decode)
                .consumerMainThread(EngraveTextPacket::handle)
                .add();
    }

    /** Sends a client → server packet. */
    public static void sendToServer(Object message) {
        // Called from the client. The message's class selects the id and encoder registered above.
        CHANNEL.sendToServer(message);
    }

    /** Syncs any server → client packet to one player. */
    public static void sendToPlayer(ServerPlayer player, Object message) {
        // PacketDistributor.PLAYER targets only the given player's connection. The message's class
        // selects which registered encoder and client handler apply.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
