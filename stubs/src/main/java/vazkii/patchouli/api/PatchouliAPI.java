// Stand-in for Patchouli 1.20.1 vazkii.patchouli.api.PatchouliAPI: plain replacement so torrarel builds and runs here.
package vazkii.patchouli.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;

/** Entry point of Patchouli's API. No book screen is drawn here: the API records each entry it was asked to open. */
public final class PatchouliAPI {
    private static final Recorder INSTANCE = new Recorder();

    private PatchouliAPI() {}

    public static IPatchouliAPI get() {
        return INSTANCE;
    }

    public interface IPatchouliAPI {
        void openBookEntry(ResourceLocation book, ResourceLocation entry, int page);
    }

    /** One openBookEntry call. */
    public record Opened(ResourceLocation book, ResourceLocation entry, int page) {}

    public static final class Recorder implements IPatchouliAPI {
        private final List<Opened> opened = new CopyOnWriteArrayList<>();

        @Override
        public void openBookEntry(ResourceLocation book, ResourceLocation entry, int page) {
            opened.add(new Opened(book, entry, page));
        }

        /** Host: every entry opened so far, oldest first. */
        public List<Opened> opened() {
            return List.copyOf(opened);
        }
    }
}
