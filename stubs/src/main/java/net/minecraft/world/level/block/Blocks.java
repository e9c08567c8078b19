// Stand-in for Minecraft's Blocks: the few the host places.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
    public static final Block REDSTONE_BLOCK = new Block() {
        @Override
        public boolean isSignalSource(BlockState state) {
            return true;
        }
    };
}
