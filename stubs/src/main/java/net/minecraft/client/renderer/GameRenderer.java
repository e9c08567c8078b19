// Stand-in for Minecraft's GameRenderer: the main camera and the vanilla shaders the mod names.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    /**
     * Each shader getter returns a fixed instance made at class load, while Minecraft's are set
     * when shaders load and are null before.
     */
    private static final ShaderInstance ENTITY_TRANSLUCENT_EMISSIVE = new ShaderInstance("rendertype_entity_translucent_emissive");
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public static ShaderInstance getRendertypeEntityTranslucentEmissiveShader() {
        return ENTITY_TRANSLUCENT_EMISSIVE;
    }

    public static ShaderInstance getPositionTexColorShader() {
        return POSITION_TEX_COLOR;
    }

    public static ShaderInstance getPositionTexShader() {
        return POSITION_TEX;
    }

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }
}
