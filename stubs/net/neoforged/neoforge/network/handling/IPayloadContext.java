// Stand-in for NeoForge's IPayloadContext: the player a payload came from (on the client, the local player).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /**
     * Runs at once on the calling thread; NeoForge queues it on the main thread.
     */
    default void enqueueWork(Runnable task) {
        task.run();
    }
}
