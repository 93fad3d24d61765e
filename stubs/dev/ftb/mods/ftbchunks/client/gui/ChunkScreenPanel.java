// Stand-in for FTB Chunks' ChunkScreenPanel: the claim map's panel, whose ChunkButton is ChunkButtonMixin's target.
package dev.ftb.mods.ftbchunks.client.gui;

import dev.ftb.mods.ftbchunks.client.map.MapChunk;
import dev.ftb.mods.ftblibrary.math.XZ;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

public class ChunkScreenPanel extends Panel {
    public boolean isAdminEnabled;

    public ChunkScreenPanel(ChunkScreen screen) {
        super(screen);
    }

    public class ChunkButton extends Button {
        private final XZ chunkPos;
        private final MapChunk chunk;

        public ChunkButton(XZ chunkPos, MapChunk chunk) {
            super(ChunkScreenPanel.this);
            this.chunkPos = chunkPos;
            this.chunk = chunk;
        }

        @Override
        public void onClicked(MouseButton button) {
            // FTB Chunks' own selection of chunks is not stood in for
        }
    }
}
