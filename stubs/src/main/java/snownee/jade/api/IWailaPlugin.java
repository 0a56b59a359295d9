// Stand-in for Jade snownee.jade.api.IWailaPlugin: plain replacement so torrarel builds and runs here.
package snownee.jade.api;
public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
