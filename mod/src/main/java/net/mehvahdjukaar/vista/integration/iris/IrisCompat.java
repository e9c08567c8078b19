/*
 * Asks the Iris API whether the current pass renders the shadow map.
 */
package net.mehvahdjukaar.vista.integration.iris;

import net.irisshaders.iris.api.v0.IrisApi;

public class IrisCompat {
    public static boolean isRenderingShadowPass() {
        return IrisApi.getInstance().isRenderingShadowPass();
    }
}
