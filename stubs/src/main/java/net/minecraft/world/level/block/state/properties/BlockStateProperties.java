// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.BlockStateProperties: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Holds only a handful of Minecraft's shared properties; its other constants do not exist in this
 * stub.
 */
public class BlockStateProperties {
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    public static final BooleanProperty f_61366_ = BooleanProperty.m_61465_("up");
    public static final BooleanProperty f_61368_ = BooleanProperty.m_61465_("north");
    public static final BooleanProperty f_61369_ = BooleanProperty.m_61465_("east");
    public static final BooleanProperty f_61370_ = BooleanProperty.m_61465_("south");
    public static final BooleanProperty f_61371_ = BooleanProperty.m_61465_("west");
    /** facing, all six directions */
    public static final DirectionProperty f_61372_ = DirectionProperty.m_156003_("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    /** facing, the four horizontal directions */
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156003_("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    /** hanging */
    public static final BooleanProperty f_61435_ = BooleanProperty.m_61465_("hanging");
    /** age 0..7 */
    public static final IntegerProperty f_61409_ = IntegerProperty.m_61631_("age", 0, 7);
}
