// Stand-in for Minecraft 1.21.1's EntityType: a kind of entity by name, with its category and whether it is living.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public record EntityType(String name, MobCategory getCategory, boolean living) {
    private static final Set<String> MONSTERS = Set.of("zombie", "skeleton", "creeper", "spider", "enderman");
    private static final Set<String> NOT_LIVING = Set.of("minecart", "boat", "item_frame", "item");

    /**
     * Any name gives a type, its category taken from a short fixed list, not the registry.
     */
    public static EntityType byName(String name) {
        return new EntityType(name,
                MONSTERS.contains(name) ? MobCategory.MONSTER : NOT_LIVING.contains(name) ? MobCategory.MISC : MobCategory.CREATURE,
                !NOT_LIVING.contains(name));
    }

    public Entity create(ServerLevel level, BlockPos pos) {
        return living ? new LivingEntity(this, level, pos) : new Entity(this, level, pos);
    }

    @Override
    public String toString() {
        return name;
    }
}
