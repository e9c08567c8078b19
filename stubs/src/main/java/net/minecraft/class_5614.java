// Stand-in: Fabric intermediary name of BlockEntityRendererProvider, holding its Context (class_5615).
package net.minecraft;

public interface class_5614 {
    class class_5615 {
    }
}
