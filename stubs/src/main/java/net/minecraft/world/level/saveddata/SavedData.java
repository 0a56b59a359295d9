// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.saveddata.SavedData: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Data kept with a level; written by the host when it is marked dirty. */
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        this.dirty = true;
    }

    /** Host: whether it changed since it was last saved. */
    public boolean isDirty() {
        return dirty;
    }

    /** Host: clears the dirty mark after a save. */
    public void setClean() {
        this.dirty = false;
    }
}
