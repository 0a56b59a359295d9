// Stand-in for Minecraft 1.20.1 net.minecraft.client.KeyMapping: plain replacement so torrarel builds and runs here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * A named key binding with a held state and a count of clicks not yet consumed. There is no
 * keyboard here: {@link #m_90835_} and {@link #m_90837_} feed key presses in as the game's input
 * handlers do.
 */
public class KeyMapping {
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new ConcurrentHashMap<>();

    private final String name;
    private final String category;
    private final IKeyConflictContext conflictContext;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.conflictContext = context;
        this.key = type.m_84895_(keyCode);
        MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** A press of the key: one more click for every mapping bound to it. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping m : MAP.getOrDefault(key, List.of())) m.clickCount++;
    }

    /** The key goes down or up, for every mapping bound to it. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping m : MAP.getOrDefault(key, List.of())) m.m_7249_(down);
    }

    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    /** Held, and its conflict context is active. */
    public boolean m_90857_() {
        return isDown && conflictContext.isActive();
    }

    /** Takes one pending click, if there is one. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90832_(int keyCode, int scanCode) {
        if (keyCode == InputConstants.f_84822_.m_84873_()) {
            return key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scanCode;
        }
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }

    public boolean m_90830_(int button) {
        return key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == button;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** The bound key as text, e.g. "K". */
    public Component m_90863_() {
        int v = key.m_84873_();
        String text;
        if (key.m_84868_() == InputConstants.Type.MOUSE) {
            text = "Button " + (v + 1);
        } else if (key.m_84868_() == InputConstants.Type.KEYSYM && v >= 32 && v <= 96) {
            text = v == 32 ? "Space" : String.valueOf((char) v);
        } else {
            text = "key." + key.m_84868_().name().toLowerCase(java.util.Locale.ROOT) + "." + v;
        }
        return Component.m_237113_(text);
    }

    @Override
    public String toString() {
        return name;
    }
}
