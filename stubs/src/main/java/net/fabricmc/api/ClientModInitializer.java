// Stand-in for Fabric Loader's ClientModInitializer: a mod's entrypoint on a physical client.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
