// Stand-in for Fabric Loader's FabricLoader: the one loader instance and its object share.
package net.fabricmc.loader.api;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final ObjectShare objectShare = new ObjectShare();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public ObjectShare getObjectShare() { return objectShare; }
}
