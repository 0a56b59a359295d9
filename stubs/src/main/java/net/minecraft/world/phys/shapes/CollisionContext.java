// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.CollisionContext: plain replacement so torrarel builds and runs here.
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; here only the context with no entity exists. */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext m_82749_() {
        return EMPTY;
    }
}
