// Stand-in for FTB Chunks' MapDimension: the dimension the claim map shows.
package dev.ftb.mods.ftbchunks.client.map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MapDimension {
    public final ResourceKey<Level> dimension;

    public MapDimension(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }
}
