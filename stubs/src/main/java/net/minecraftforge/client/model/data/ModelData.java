// Stand-in for Forge 47 net.minecraftforge.client.model.data.ModelData: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.model.data;

/** Extra data handed to a model when its quads are fetched. */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
