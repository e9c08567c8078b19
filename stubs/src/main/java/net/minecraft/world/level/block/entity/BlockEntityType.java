// Stand-in for Minecraft's BlockEntityType: an identity the renderers are registered under.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
}
