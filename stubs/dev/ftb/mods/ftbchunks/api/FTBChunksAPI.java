// Stand-in for FTB Chunks' FTBChunksAPI: the claim manager, once a server has started.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbchunks.data.ClaimedChunkManagerImpl;

public final class FTBChunksAPI {
    private static final API API = new API();

    private FTBChunksAPI() {
    }

    public static API api() {
        return API;
    }

    public static class API {
        private ClaimedChunkManagerImpl manager;

        public boolean isManagerLoaded() {
            return manager != null;
        }

        public ClaimedChunkManagerImpl getManager() {
            return manager;
        }

        public void setManager(ClaimedChunkManagerImpl manager) {
            this.manager = manager;
        }
    }
}
