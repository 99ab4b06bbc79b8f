// Stand-in for the LayaAir engine's runtime proxy type: the project calls none of its members.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
