package net.mehvahdjukaar.vista.common.tv;

import java.util.UUID;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.VistaMod;
import net.mehvahdjukaar.vista.client.video_source.BroadcastVideoSource;
import net.mehvahdjukaar.vista.client.video_source.IVideoSource;
import net.mehvahdjukaar.vista.client.video_source.PictureTapeVideoSource;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2624;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A TV: one slot holding a picture tape. Neighbouring TVs facing the same way join into one screen, drawn by
 * the bottom-left one.
 */
public class TVBlockEntity extends class_2624 {

    public static final int PIXELS_PER_BLOCK = 16;
    /**
     * The frame takes this many pixels on each side of the screen.
     */
    public static final int BEZEL_PIXELS = 2;
    public static final Vec2i MIN_SCREEN_PIXEL_SIZE_VEC = new Vec2i(PIXELS_PER_BLOCK - 2 * BEZEL_PIXELS,
            PIXELS_PER_BLOCK - 2 * BEZEL_PIXELS);
    public static final double ENDERMAN_RANGE = 16;

    public final Animation fadeAnimation = new Animation(0.2f);
    public final EndermanLook endermanLook = new EndermanLook();

    private ItemStack tape = ItemStack.EMPTY;
    @Nullable
    private UUID broadcast;
    private int playbackTicks;
    private Vec2i connectedCount = new Vec2i(1, 1);
    private boolean drawsScreen = true;

    public TVBlockEntity(BlockPos pos, BlockState state) {
        this(VistaMod.TV_TILE.get(), pos, state);
    }

    protected TVBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected class_2561 method_17823() {
        return class_2561.method_43471("block.vista.tv");
    }

    public ItemStack getItem(int slot) {
        return tape;
    }

    public void setItem(int slot, ItemStack stack) {
        this.tape = stack;
        this.playbackTicks = 0;
        setChanged();
    }

    /**
     * Tunes to a live feed, shown while no tape is in.
     */
    public void setBroadcast(@Nullable UUID broadcast) {
        this.broadcast = broadcast;
        setChanged();
    }

    public IVideoSource getVideoSource() {
        if (tape.isEmpty() && broadcast != null) return new BroadcastVideoSource(broadcast);
        return new PictureTapeVideoSource(tape);
    }

    public boolean isPowered() {
        return getBlockState().getValue(TVBlock.POWERED);
    }

    /**
     * On while powered and while fading out; a screen drawn by another TV is never on here.
     */
    public boolean isScreenOn(float partialTick) {
        return drawsScreen && (isPowered() || fadeAnimation.getValue(partialTick) > 0);
    }

    /**
     * Playback stops with the power, so a fading screen keeps its last frame.
     */
    public boolean isPaused() {
        return !isPowered();
    }

    public int getPlaybackTicks() {
        return playbackTicks;
    }

    /**
     * True while a tape is in.
     */
    public boolean showsTime() {
        return !tape.isEmpty();
    }

    public Vec2i getConnectedCount() {
        return connectedCount;
    }

    public Vec2i getScreenPixelSize() {
        return new Vec2i(connectedCount.x() * PIXELS_PER_BLOCK - 2 * BEZEL_PIXELS,
                connectedCount.y() * PIXELS_PER_BLOCK - 2 * BEZEL_PIXELS);
    }

    /**
     * The screen's centre, in blocks right and up from this block.
     */
    public class_241 getScreenBlockCenter() {
        return new class_241((connectedCount.x() - 1) / 2f, (connectedCount.y() - 1) / 2f);
    }

    private Direction getFacing() {
        return getBlockState().getValue(TVBlock.field_11177).direction();
    }

    /**
     * The block at column i, row j of the screen.
     */
    private BlockPos getScreenTile(int i, int j) {
        return worldPosition.relative(getFacing().getCounterClockWise(), i).above(j);
    }

    public AABB getScreenBlocksBox() {
        return new AABB(worldPosition).minmax(new AABB(getScreenTile(connectedCount.x() - 1, connectedCount.y() - 1)));
    }

    public BlockPos getNearestScreenTile(class_243 playerSpeaker) {
        BlockPos nearest = worldPosition;
        for (int i = 0; i < connectedCount.x(); i++) {
            for (int j = 0; j < connectedCount.y(); j++) {
                BlockPos p = getScreenTile(i, j);
                if (p.getCenter().distanceTo(playerSpeaker) < nearest.getCenter().distanceTo(playerSpeaker)) nearest = p;
            }
        }
        return nearest;
    }

    public Vec3 getSpeakerSourcePos() {
        return getScreenBlocksBox().getCenter();
    }

    public static void onTick(Level level, BlockPos pos, BlockState state, TVBlockEntity tile) {
        tile.fadeAnimation.tick(tile.isPowered());
        if (!tile.isPaused()) tile.playbackTicks++;
        if (state.getBlock() instanceof TVBlock) {
            tile.updateConnection(level, pos);
            tile.endermanLook.tick(tile, level);
        }
    }

    private void updateConnection(Level level, BlockPos pos) {
        Direction facing = getFacing();
        Direction right = facing.getCounterClockWise();
        // Each row of TVs is one piece, from its leftmost TV; pieces of the same width stacked on it join its screen.
        int w = rowWidth(level, pos, right, facing);
        drawsScreen = w > 0 && rowWidth(level, pos.relative(Direction.DOWN), right, facing) != w;
        if (!drawsScreen) {
            connectedCount = new Vec2i(1, 1);
            return;
        }
        int h = 1;
        while (rowWidth(level, pos.above(h), right, facing) == w) h++;
        connectedCount = new Vec2i(w, h);
    }

    /**
     * How many TVs the row starting here holds, or 0 where no row starts.
     */
    private static int rowWidth(Level level, BlockPos pos, Direction right, Direction facing) {
        if (!isSameScreen(level, pos, facing) || isSameScreen(level, pos.relative(right.getOpposite()), facing)) return 0;
        int w = 1;
        while (isSameScreen(level, pos.relative(right, w), facing)) w++;
        return w;
    }

    private static boolean isSameScreen(Level level, BlockPos pos, Direction facing) {
        BlockState s = level.getBlockState(pos);
        return s.getBlock() instanceof TVBlock && s.getValue(TVBlock.field_11177).direction() == facing;
    }

    /**
     * A value easing between 0 and 1, one step a tick.
     */
    public static class Animation {
        private final float speed;
        private float value, lastValue;

        public Animation(float speed) {
            this.speed = speed;
        }

        public void tick(boolean rising) {
            lastValue = value;
            value = Mth.clamp(value + (rising ? speed : -speed), 0, 1);
        }

        public float getValue(float partialTick) {
            return Mth.lerp(partialTick, lastValue, value);
        }
    }

    /**
     * Endermen looking at a powered screen get angry, and the screen fills with static.
     */
    public static class EndermanLook {
        public final Animation animation = new Animation(0.05f);

        private void tick(TVBlockEntity tv, Level level) {
            boolean seen = false;
            if (tv.isPowered()) {
                Direction facing = tv.getFacing();
                Vec3 screen = tv.getSpeakerSourcePos().relative(facing, 0.5);
                double halfSize = Math.max(tv.connectedCount.x(), tv.connectedCount.y()) / 2.0;
                for (Entity e : level.getEntities(null, new AABB(screen, screen).inflate(ENDERMAN_RANGE), e -> e instanceof EnderMan)) {
                    EnderMan enderman = (EnderMan) e;
                    if (isLookingAt(enderman, screen, facing, halfSize)) {
                        enderman.startPersistentAngerTimer();
                        VistaMod.ENDERMAN_CAP.set(enderman, true);
                        seen = true;
                    }
                }
            }
            animation.tick(seen);
        }

        private static boolean isLookingAt(EnderMan enderman, Vec3 screen, Direction facing, double halfSize) {
            Vec3 toScreen = screen.subtract(enderman.getEyePosition());
            // Only the front of the screen can be looked at.
            if (toScreen.dot(new Vec3(facing.getStepX(), facing.getStepY(), facing.getStepZ())) >= 0) return false;
            double distance = toScreen.length();
            // The view must point within the screen's angular radius.
            double minCos = distance / Math.sqrt(distance * distance + halfSize * halfSize);
            return enderman.getViewVector(1).dot(toScreen.normalize()) > minCos;
        }
    }
}
