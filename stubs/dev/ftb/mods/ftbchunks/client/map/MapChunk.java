// Stand-in for FTB Chunks' MapChunk: what the claim map knows of a chunk, its claim or none.
package dev.ftb.mods.ftbchunks.client.map;

import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Date;
import java.util.Optional;

public class MapChunk {
    private final ClaimedChunk claim;

    public MapChunk(ClaimedChunk claim) {
        this.claim = claim;
    }

    public Optional<Team> getTeam() {
        return Optional.ofNullable(claim).map(found -> found.getTeamData().getTeam());
    }

    public Optional<Date> getForceLoadedDate() {
        return Optional.ofNullable(claim).map(ClaimedChunk::getForceLoadedDate);
    }
}
