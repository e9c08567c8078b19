// Stand-in for the Iris API: whether a shadow pass is being rendered, as the host sets it.
package net.irisshaders.iris.api.v0;

public class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    private boolean renderingShadowPass;

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isRenderingShadowPass() {
        return renderingShadowPass;
    }

    public void setRenderingShadowPass(boolean rendering) {
        renderingShadowPass = rendering;
    }
}
