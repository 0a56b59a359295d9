// Stand-in for Minecraft 1.20.1 net.minecraft.client.sounds.SoundManager: plain replacement so torrarel builds and runs here.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays nothing; keeps the sounds it was asked to play, in order. */
public class SoundManager {
    private final List<SoundInstance> played = Collections.synchronizedList(new ArrayList<>());

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
    }

    /** The sounds asked for so far. */
    public List<SoundInstance> getPlayed() {
        return played;
    }
}
