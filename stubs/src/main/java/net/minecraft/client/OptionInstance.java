// Stand-in for Minecraft 1.20.1 net.minecraft.client.OptionInstance: plain replacement so torrarel builds and runs here.
package net.minecraft.client;

/** One option value. */
public final class OptionInstance<T> {
    private final String key;
    private T value;

    public OptionInstance(String key, T initialValue) {
        this.key = key;
        this.value = initialValue;
    }

    public T m_231551_() {
        return value;
    }

    public void m_231514_(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return key;
    }
}
