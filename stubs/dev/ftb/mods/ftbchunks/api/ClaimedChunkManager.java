// Stand-in for FTB Chunks' ClaimedChunkManager: claims by chunk, and who bypasses protection.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.UUID;

public interface ClaimedChunkManager {
    ClaimedChunk getChunk(ChunkDimPos pos);

    boolean getBypassProtection(UUID player);
}
