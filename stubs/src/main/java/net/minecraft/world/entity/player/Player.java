// Stand-in for Minecraft's Player: only whether it spectates.
package net.minecraft.world.entity.player;

import net.minecraft.class_1297;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Player extends class_1297 {
    private boolean spectator;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    @Override
    public boolean isSpectator() {
        // Minecraft derives this from the player's game mode.
        return spectator;
    }
}
