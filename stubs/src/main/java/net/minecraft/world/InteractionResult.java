// Stand-in for Minecraft 1.20.1 net.minecraft.world.InteractionResult: plain replacement so torrarel builds and runs here.
package net.minecraft.world;

/** Outcome of a use: SUCCESS swings the arm, CONSUME(_PARTIAL) consumes the action, PASS lets others try. */
public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    public boolean m_19077_() { return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL; }

    /** SUCCESS on the client side, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}
