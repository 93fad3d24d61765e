// Stand-in for FTB Chunks' ClaimedChunk: a chunk claimed by a team, force-loaded since a date or not.
package dev.ftb.mods.ftbchunks.api;

import java.util.Date;

public class ClaimedChunk {
    private final ChunkTeamData teamData;
    private Date forceLoadedDate;

    public ClaimedChunk(ChunkTeamData teamData, Date forceLoadedDate) {
        this.teamData = teamData;
        this.forceLoadedDate = forceLoadedDate;
    }

    public ChunkTeamData getTeamData() {
        return teamData;
    }

    public Date getForceLoadedDate() {
        return forceLoadedDate;
    }

    public void setForceLoadedDate(Date forceLoadedDate) {
        this.forceLoadedDate = forceLoadedDate;
    }
}
