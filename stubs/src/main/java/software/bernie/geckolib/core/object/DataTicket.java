// Stand-in for GeckoLib 4 software.bernie.geckolib.core.object.DataTicket: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.core.object;
/** A typed key for extra data on an AnimationState. */
public final class DataTicket<D> {
    private final String id;
    private final Class<? extends D> objectType;

    public DataTicket(String id, Class<? extends D> objectType) {
        this.id = id;
        this.objectType = objectType;
    }

    public String id() {
        return id;
    }

    public Class<? extends D> objectType() {
        return objectType;
    }

    @Override
    public String toString() {
        return "DataTicket[" + id + "]";
    }
}
