// Stand-in for Forge 47 net.minecraftforge.eventbus.api.Event: plain replacement so torrarel builds and runs here.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {}

    /** True when this event's class or one of its superclasses carries @Cancelable. */
    public boolean isCancelable() {
        return annotated(getClass(), Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: "
                    + getClass().getName());
        }
        canceled = cancel;
    }

    public boolean hasResult() {
        return annotated(getClass(), HasResult.class);
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }

    private static boolean annotated(Class<?> c, Class<? extends java.lang.annotation.Annotation> a) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(a)) return true;
        }
        return false;
    }
}
