// Stand-in: Fabric intermediary name of LightLayer.
package net.minecraft;

public enum class_1944 {
    field_9284
}
