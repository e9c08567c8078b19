// Stand-in for Minecraft's BlockBehaviour: only its Properties, which the stand-in's blocks don't read.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    public static class Properties {
        public static Properties of() {
            return new Properties();
        }
    }
}
