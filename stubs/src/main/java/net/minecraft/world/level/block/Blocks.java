// Stand-in for Minecraft's Blocks: the few the host places.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of());
    public static final Block STONE = new Block(BlockBehaviour.Properties.of());
    /**
     * Only flags itself a source; Minecraft's also reports signal 15.
     */
    public static final Block REDSTONE_BLOCK = new Block(BlockBehaviour.Properties.of()) {
        @Override
        public boolean isSignalSource(BlockState state) {
            return true;
        }
    };
}
