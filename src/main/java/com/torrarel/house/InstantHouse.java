package com.torrarel.house;

/**
 * The instant-house library. {@code door} is the offset of the door block
 * within the house. {@code ground} is how far below the clicked block the
 * floor sits (0 = floor is on the ground block, 6 = underground).
 */
public enum InstantHouse {
    /**
     * The arguments are id, unrotated size x/y/z, ground, foundation, onWater, then the door
     * offset x/y/z.
     */
    CABIN("cabin", 9, 9, 9, 0, "cobblestone", false, 4, 1, 7),
    STONE_HOUSE("stone_house", 11, 12, 9, 0, "cobblestone", false, 5, 1, 7),
    WORKSHOP("workshop", 11, 10, 9, 0, "cobblestone", false, 4, 1, 7),
    WATCHTOWER("watchtower", 9, 18, 9, 0, "cobblestone", false, 4, 1, 7),
    /**
     * The door y equals the ground depth, so the door sits at the clicked block's level while the
     * rest is below it.
     */
    BUNKER("bunker", 9, 7, 9, 6, "", false, 4, 6, 7),
    MUSHROOM_HOUSE("mushroom_house", 11, 13, 11, 0, "dirt", false, 5, 1, 8),
    TREEHOUSE("treehouse", 11, 18, 11, 0, "dirt", false, 5, 1, 8),
    IGLOO("igloo", 9, 6, 12, 0, "snow_block", false, 4, 1, 11),
    DESERT_HOUSE("desert_house", 9, 7, 9, 0, "sandstone", false, 4, 1, 8),
    /**
     * This is the only entry with onWater set.
     */
    RAFT_HOUSE("raft_house", 11, 9, 11, 0, "", true, 5, 1, 10);

    /**
     * Each id is its constant's name in lower case.
     */
    public final String id;
    public final int sx, sy, sz;   // size before rotation
    public final int ground;       // floor depth below the clicked block
    public final String foundation;// material for any auto-built support/foundation
    public final boolean onWater;  // raft house: only places on still open water
    /**
     * Every door offset lies inside the unrotated size, e.g. IGLOO doorZ 11 is the last row of sz
     * 12.
     */
    public final int doorX, doorY, doorZ;

    InstantHouse(String id, int sx, int sy, int sz, int ground, String foundation,
                 boolean onWater, int doorX, int doorY, int doorZ) {
        this.id = id; this.sx = sx; this.sy = sy; this.sz = sz;
        this.ground = ground; this.foundation = foundation; this.onWater = onWater;
        this.doorX = doorX; this.doorY = doorY; this.doorZ = doorZ;
    }

    /**
     * The switch has no default, so a new constant without a case here will not compile.
     */
    public String blurb() {
        return switch (this) {
            case CABIN -> "A cozy wooden cabin with bed, chest, furnace and crafting table.";
            case STONE_HOUSE -> "A sturdy stone house with a smoking chimney, two beds and a kitchen corner.";
            case WORKSHOP -> "A seared-brick smithy with every Torrarel workbench already set up.";
            case WATCHTOWER -> "A three-floor stone tower with a lookout platform on top.";
            case BUNKER -> "A hidden deepslate shelter under the ground - only the hatch shows.";
            case MUSHROOM_HOUSE -> "A round little house under a giant red mushroom cap.";
            case TREEHOUSE -> "A hut on a platform high up in its own oak tree.";
            case IGLOO -> "A snow dome with an entrance tunnel. Warm inside, promise.";
            case DESERT_HOUSE -> "A sandstone house with a roof terrace.";
            case RAFT_HOUSE -> "A little hut on a log raft. Must be placed on open still water.";
        };
    }
}
