// Stand-in for Fabric API's WorldRenderContext: the camera, and its rotation without view bobbing.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.client.Camera;
import org.joml.Matrix4f;

public record WorldRenderContext(Camera camera, Matrix4f positionMatrix) {
}
