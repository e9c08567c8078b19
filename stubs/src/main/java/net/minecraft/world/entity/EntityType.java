// Stand-in for Minecraft's EntityType: makes entities as their intermediary classes.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.class_1560;
import net.minecraft.class_1657;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(String name, Function<Level, T> factory, float width, float height) {
    public static final EntityType<EnderMan> ENDERMAN = new EntityType<>("enderman", class_1560::new, 0.6f, 2.9f);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", class_1657::new, 0.6f, 1.8f);

    public T create(Level level) {
        T entity = factory.apply(level);
        // Adding the entity to the level is done here; Minecraft's create only builds it.
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    public String toString() {
        return name;
    }
}
