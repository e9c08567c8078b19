package net.mehvahdjukaar.vista.configs;

public class ClientConfigs {
    public static final ConfigValue<Integer> PROJECTOR_RENDER_DISTANCE = new ConfigValue<>(128);
    public static final ConfigValue<Integer> PROJECTOR_UPDATE_DISTANCE = new ConfigValue<>(48);
    /**
     * Beam drawn by the projector shader; off, a fading mesh beam is drawn instead.
     */
    public static final ConfigValue<Boolean> PROJECTOR_FANCY_BEAM = new ConfigValue<>(true);
    public static final ConfigValue<Float> PROJECTOR_BEAM_STRENGTH = new ConfigValue<>(0.4f);
    public static final ConfigValue<Float> PROJECTOR_INTENSITY = new ConfigValue<>(1f);
    public static final ConfigValue<Integer> UPDATE_DISTANCE = new ConfigValue<>(32);
    /**
     * Pixel effects at the screen's own resolution rather than one block's.
     */
    public static final ConfigValue<Boolean> SCALE_PIXELS = new ConfigValue<>(true);
    public static final ConfigValue<Boolean> DEBUG_RENDER = new ConfigValue<>(false);

    public static boolean rendersDebug() {
        return DEBUG_RENDER.get();
    }
}
