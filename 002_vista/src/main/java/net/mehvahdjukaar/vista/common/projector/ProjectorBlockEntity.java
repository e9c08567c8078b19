/*
 * A single-block projector variant of the TV block entity: its screen box, nearest screen tile and
 * speaker position all reduce to its own block, and its picture is a fixed 60 by 60 pixels. On the
 * client, the static tick keeps a PyramidGeometry light cone while the block is powered and
 * scatters suspended dust particles inside it.
 */
package net.mehvahdjukaar.vista.common.projector;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.VistaMod;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ProjectorBlockEntity extends TVBlockEntity {
    public static final float FOV = 40;
    public static final float MAX_THROW = 32;
    public static final int DUST_RAYS = 8;

    public static final Vec2i SCREEN_PIXEL_SIZE = new Vec2i(60, 60);

    @Nullable
    private PyramidGeometry projection;

    public ProjectorBlockEntity(BlockPos pos, BlockState state) {
        super(VistaMod.PROJECTOR_TILE.get(), pos, state);
    }

    public @Nullable PyramidGeometry getProjection() {
        return projection;
    }

    @Override
    public boolean isPowered() {
        return this.getBlockState().getValue(ProjectorBlock.POWERED);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.vista.projector");
    }

    @Override
    public AABB getScreenBlocksBox() {
        return new AABB(this.worldPosition);
    }

    @Override
    public BlockPos getNearestScreenTile(Vec3 pos) {
        return this.worldPosition;
    }

    @Override
    public Vec2i getScreenPixelSize() {
        return SCREEN_PIXEL_SIZE;
    }

    @Override
    public Vec3 getSpeakerSourcePos() {
        return this.worldPosition.getCenter();
    }

    public static void onTick(Level world, BlockPos pos, BlockState state, ProjectorBlockEntity tv) {
        TVBlockEntity.onTick(world, pos, state, tv);
        if (world.isClientSide) {
            if (!state.getValue(ProjectorBlock.POWERED)) {
                tv.projection = null;
            } else if (tv.projection == null || world.getGameTime() % 20 == 0) {
                tv.projection = new PyramidGeometry(world, pos, state.getValue(ProjectorBlock.ORIENTATION),
                        FOV, (float) SCREEN_PIXEL_SIZE.x() / SCREEN_PIXEL_SIZE.y(), MAX_THROW, DUST_RAYS);
            }

            if (tv.projection != null) {
                RandomSource r = world.random;
                // nextInt(20) yields 0 to 19, so one tick spawns between none and 19 particles.
                // Samples that fall beyond the surface hit in their ray cell come back null and
                // are skipped.
                for (int i = r.nextInt(20); i > 0; i--) {
                    var p = tv.projection.getRandomPointInside(r);
                    if (p != null) {
                        world.addParticle(VistaMod.SUSPENDED_DUST.get(), p.x, p.y, p.z, r.nextGaussian() * 0.002, r.nextGaussian() * 0.002, r.nextGaussian() * 0.002);
                    }
                }
            }
        }
    }
}
