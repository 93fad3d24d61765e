// Stand-in for FTB Chunks' ClaimedChunkManagerImpl: the claims, kept with the world's saved data, and the players who
// bypass protection. An action is prevented in a chunk claimed by a team the actor does not own, unless it bypasses.
package dev.ftb.mods.ftbchunks.data;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.Protection;
import dev.ftb.mods.ftbchunks.net.RequestChunkChangePacket.ChunkChangeOp;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.saveddata.SavedData;

public class ClaimedChunkManagerImpl extends SavedData implements ClaimedChunkManager {
    private final Map<ChunkDimPos, ClaimedChunk> claims = new HashMap<>();
    private final Set<UUID> bypassProtection = new HashSet<>();

    @Override
    public ClaimedChunk getChunk(ChunkDimPos pos) {
        return claims.get(pos);
    }

    @Override
    public boolean getBypassProtection(UUID player) {
        return bypassProtection.contains(player);
    }

    public boolean toggleBypassProtection(UUID player) {
        return bypassProtection.add(player) || !bypassProtection.remove(player);
    }

    public boolean shouldPreventInteraction(Entity actor, InteractionHand hand, BlockPos pos, Protection protection, Entity target) {
        ClaimedChunk claim = getChunk(new ChunkDimPos(((ServerLevel) actor.level()).dimension(), pos.x() >> 4, pos.z() >> 4));
        // This ignores the protection kind, the hand and the target, and lets through only the
        // owner's UUID or a bypassing player. FTB Chunks instead weighs team membership, allies
        // and each team's protection settings.
        return claim != null && actor instanceof ServerPlayer player
                && !claim.getTeamData().getTeam().getOwner().equals(player.getUUID()) && !getBypassProtection(player.getUUID());
    }

    // Claims, unclaims or (un)force-loads a chunk for a team; with admin mode, another team's chunk too.
    public boolean change(ChunkDimPos pos, ChunkChangeOp op, UUID team, boolean admin) {
        ClaimedChunk claim = claims.get(pos);
        if (op == ChunkChangeOp.CLAIM) {
            if (claim != null) {
                return false;
            }
            claims.put(pos, new ClaimedChunk(new ChunkTeamData(new Team(team)), null));
        } else if (claim == null || !(admin || claim.getTeamData().getTeam().getOwner().equals(team))) {
            return false;
        } else if (op == ChunkChangeOp.UNCLAIM) {
            claims.remove(pos);
        } else {
            claim.setForceLoadedDate(op == ChunkChangeOp.LOAD ? new Date() : null);
        }
        setDirty();
        return true;
    }

    /**
     * Every claim goes into one saved-data list for the world, whereas FTB Chunks keeps claims in
     * its own per-team data files.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        claims.forEach((pos, claim) -> {
            CompoundTag claimTag = new CompoundTag();
            claimTag.putString("dimension", pos.dimension().location().toString());
            claimTag.putInt("x", pos.x());
            claimTag.putInt("z", pos.z());
            claimTag.putUUID("team", claim.getTeamData().getTeam().getOwner());
            claimTag.putLong("forceLoaded", claim.getForceLoadedDate() == null ? 0L : claim.getForceLoadedDate().getTime());
            list.add(claimTag);
        });
        tag.put("claims", list);
        return tag;
    }

    public static ClaimedChunkManagerImpl load(CompoundTag tag, HolderLookup.Provider registries) {
        ClaimedChunkManagerImpl manager = new ClaimedChunkManagerImpl();
        for (Tag raw : tag.getList("claims", Tag.TAG_COMPOUND)) {
            CompoundTag claimTag = (CompoundTag) raw;
            ChunkDimPos pos = new ChunkDimPos(ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse(claimTag.getString("dimension"))),
                    claimTag.getInt("x"), claimTag.getInt("z"));
            long forceLoaded = claimTag.getLong("forceLoaded");
            manager.claims.put(pos, new ClaimedChunk(new ChunkTeamData(new Team(claimTag.getUUID("team"))), forceLoaded == 0L ? null : new Date(forceLoaded)));
        }
        return manager;
    }
}
