// Stand-in for Minecraft 1.21.1's Entity: a kind of entity at a block position in a level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType type;
    protected ServerLevel level;
    protected BlockPos pos;

    public Entity(EntityType type, ServerLevel level, BlockPos pos) {
        this.type = type;
        this.level = level;
        this.pos = pos;
    }

    public EntityType getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public BlockPos blockPosition() {
        return pos;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(pos);
    }

    @Override
    public String toString() {
        return type + " at " + pos;
    }
}
