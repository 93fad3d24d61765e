// Stand-in for FTB Teams' Team: here every player has a team of their own, whose id is the player's UUID.
package dev.ftb.mods.ftbteams.api;

import java.util.UUID;

public record Team(UUID getOwner) {
    public UUID getTeamId() {
        return getOwner;
    }
}
