/*
 * Client-side hook into FTB Chunks' chunk-grid button that turns a right-click into opening this
 * addon's permission menu for the clicked chunk.
 */
package com.zenvavo.advancedftbperms.mixin;

import com.zenvavo.advancedftbperms.client.gui.FTBChunksMenuBridge;

import dev.ftb.mods.ftbchunks.client.map.MapChunk;
import dev.ftb.mods.ftblibrary.math.XZ;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "dev.ftb.mods.ftbchunks.client.gui.ChunkScreenPanel$ChunkButton", remap = false)
public abstract class ChunkButtonMixin {
    /**
     * These are shadowed from the target button so that the injected handler can pass along which
     * chunk the button shows.
     */
    @Shadow
    @Final
    private XZ chunkPos;

    @Shadow
    @Final
    private MapChunk chunk;

    /**
     * This runs before the button's own click code. A right-click hands the button, its
     * coordinates and its map chunk to FTBChunksMenuBridge and cancels the original handler, while
     * other mouse buttons keep FTB's behaviour.
     */
    @Inject(method = "onClicked", at = @At("HEAD"), cancellable = true)
    private void advancedftbperms$openPermissionsMenu(MouseButton button, CallbackInfo ci) {
        if (button.isRight()) {
            FTBChunksMenuBridge.openChunkMenu((Button) (Object) this, chunkPos, chunk);
            ci.cancel();
        }
    }
}
