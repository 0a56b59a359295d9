// Stand-in for Jade snownee.jade.api.config.IPluginConfig: plain replacement so torrarel builds and runs here.
package snownee.jade.api.config;
/** Per-plugin settings; the mod's providers read none. */
public interface IPluginConfig {
}
