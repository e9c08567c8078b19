/*
 * Sets up the mod's registry content by deferring it. Each register call stores a task that adds
 * the object to its registry under the "vista" namespace, and returns a supplier that looks the
 * object up by that id. init runs the stored tasks in the order the fields are declared, then
 * accepts banners as tape entries and starts the Haunted Harvest compat when CompatHandler enables
 * it. No supplier can find its object until init has run. EntityData keeps values tied to entities
 * without holding the entities in memory.
 */
package net.mehvahdjukaar.vista;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.fabricmc.api.ModInitializer;
import net.mehvahdjukaar.vista.common.picture_tape.PictureTapeEntries;
import net.mehvahdjukaar.vista.common.projector.ProjectorBlock;
import net.mehvahdjukaar.vista.common.projector.ProjectorBlockEntity;
import net.mehvahdjukaar.vista.common.tv.TVBlock;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.mehvahdjukaar.vista.common.tv.enderman.AngeredFromTvCondition;
import net.mehvahdjukaar.vista.integration.CompatHandler;
import net.mehvahdjukaar.vista.integration.haunted_harvest.HauntedHarvestCompat;
import net.minecraft.class_5342;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VistaMod implements ModInitializer {
    public static final String MOD_ID = "vista";
    public static final Logger LOGGER = LoggerFactory.getLogger("Vista");

    /**
     * Filled as the static fields below are initialised, so it holds one task per register call,
     * in declaration order.
     */
    private static final List<Runnable> REGISTRATIONS = new ArrayList<>();

    public static final Supplier<ProjectorBlock> PROJECTOR =
            register(BuiltInRegistries.BLOCK, "projector", () -> new ProjectorBlock(BlockBehaviour.Properties.of()));
    public static final Supplier<TVBlock> TV = register(BuiltInRegistries.BLOCK, "tv", () -> new TVBlock(BlockBehaviour.Properties.of()));
    /**
     * The block entity factories call PROJECTOR.get() and TV.get() when their task runs, which
     * works only because the block tasks were queued, and so run, before them.
     */
    public static final Supplier<BlockEntityType<ProjectorBlockEntity>> PROJECTOR_TILE = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "projector",
            () -> BlockEntityType.Builder.of(PROJECTOR.get()::newBlockEntity, PROJECTOR.get()).build(null));
    public static final Supplier<BlockEntityType<TVBlockEntity>> TV_TILE = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "tv",
            () -> BlockEntityType.Builder.of(TVBlockEntity::new, TV.get()).build(null));
    public static final Supplier<SimpleParticleType> SUSPENDED_DUST =
            register(BuiltInRegistries.PARTICLE_TYPE, "suspended_dust", () -> new SimpleParticleType(false));
    public static final Supplier<Item> PICTURE_TAPE = register(BuiltInRegistries.ITEM, "picture_tape", Item::new);
    /**
     * The pictures a tape plays, in order.
     */
    public static final Supplier<DataComponentType<List<ItemStack>>> PICTURE_TAPE_CONTENT =
            register(BuiltInRegistries.DATA_COMPONENT_TYPE, "picture_tape_content", DataComponentType::new);
    public static final Supplier<class_5342> TV_ENDERMAN_CONDITION =
            register(BuiltInRegistries.LOOT_CONDITION_TYPE, "angered_from_tv", () -> new class_5342(AngeredFromTvCondition.CODEC));

    /**
     * Marks the endermen a TV angered.
     */
    public static final EntityData<Boolean> ENDERMAN_CAP = new EntityData<>();

    /**
     * For example, res("tv") gives the id vista:tv.
     */
    public static ResourceLocation res(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        init();
    }

    public static void init() {
        // Each task calls its factory only now, so the objects are built at init and not when the
        // class loads.
        REGISTRATIONS.forEach(Runnable::run);
        PictureTapeEntries.register(stack -> stack.getItem() instanceof BannerItem);
        if (CompatHandler.HAUNTED_HARVEST) HauntedHarvestCompat.init();
    }

    @SuppressWarnings("unchecked")
    private static <T, R extends T> Supplier<R> register(Registry<T> registry, String name, Supplier<R> factory) {
        ResourceLocation id = res(name);
        REGISTRATIONS.add(() -> Registry.register(registry, id, factory.get()));
        return () -> (R) registry.get(id);
    }

    public static class EntityData<T> {
        /**
         * Weak keys let an entity's entry disappear once nothing else refers to the entity.
         */
        private final Map<Entity, T> values = new WeakHashMap<>();

        @Nullable
        public T getOrNull(Entity entity) {
            // Null for an entity whose value was never set or was already dropped.
            return values.get(entity);
        }

        public void set(Entity entity, T value) {
            values.put(entity, value);
        }
    }
}
