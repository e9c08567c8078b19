// Stand-in for Minecraft's Level: stores block states, block entities, entities, game time and the particles made.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockGetter {
    /**
     * Seeded with a fixed 42, so the sequence repeats every run; Minecraft's level random is not
     * fixed-seeded.
     */
    public final RandomSource random = RandomSource.create(42);
    /** The particles the particle engine made, in order. */
    public final List<Particle> particles = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    @Override
    public class_2680 getBlockState(BlockPos pos) {
        return (class_2680) blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Always returns true here, even when the state is unchanged, where Minecraft returns false.
     */
    public boolean setBlockAndUpdate(BlockPos blockPos, BlockState state) {
        class_2338 pos = class_2338.of(blockPos);
        BlockState old = getBlockState(pos);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(pos, state);
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        } else if (blockEntities.get(pos) != null) {
            blockEntities.get(pos).setBlockState(state);
        }
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            BlockState ns = getBlockState(n);
            ns.getBlock().neighborChanged(ns, this, n, state.getBlock(), pos, false);
        }
        return true;
    }

    /**
     * Any adjacent block flagged as a signal source counts; Minecraft instead asks each neighbour
     * for its signal strength, which also covers power passed through solid blocks.
     */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            BlockState s = getBlockState(pos.relative(d));
            if (s.getBlock().isSignalSource(s)) return true;
        }
        return false;
    }

    /** Sky light: 15 where nothing stands above the position, else 0. */
    public int getSkyBrightness(BlockPos pos) {
        for (BlockPos p : blocks.keySet()) {
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY()) return 0;
        }
        return 15;
    }

    public void addFreshEntity(Entity e) {
        entities.add(e);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }

    public long getGameTime() {
        return gameTime;
    }

    /** One game tick: time advances and each block entity runs the ticker its block hands out. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            class_2680 state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
                if (ticker != null) ticker.tick((class_1937) this, be.getBlockPos(), state, be);
            }
        }
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Particle made = Minecraft.getInstance().particleEngine.createParticle(this, particle, x, y, z, dx, dy, dz);
        if (made != null) particles.add(made);
    }
}
