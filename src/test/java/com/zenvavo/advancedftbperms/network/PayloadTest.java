/*
 * Tests the mod's network payloads in two ways. First, each payload's StreamCodec must decode to a
 * record equal to the one it encoded. Second, the server must refuse save and add-player requests
 * from a player who neither owns the claim nor is an admin, and must refuse them for unclaimed
 * chunks too. roundTrip writes into a fresh buffer and reads back from that same buffer, so the
 * result differs when encode and decode disagree on field order or width.
 */
package com.zenvavo.advancedftbperms.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvavo.advancedftbperms.ServerTestBase;
import com.zenvavo.advancedftbperms.data.ChunkPermissionSavedData;
import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class PayloadTest extends ServerTestBase {
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }

    @Test
    void eachPayloadSurvivesItsCodec() {
        // One entry has a non-ASCII name and the other has an empty name with no permissions, so
        // both string encoding and empty-set encoding are covered.
        List<PermissionPlayerEntry> entries = List.of(
                new PermissionPlayerEntry(UUID.randomUUID(), "ünïcode", EnumSet.of(ChunkPermissionType.USE_ITEM, ChunkPermissionType.BREAK_BLOCK)),
                new PermissionPlayerEntry(UUID.randomUUID(), "", EnumSet.noneOf(ChunkPermissionType.class)));
        // Coordinates such as -300000 here and Integer.MIN_VALUE in the add payload check that
        // signed ints keep their sign and full range. subList(1, 2) passes only the empty-named
        // entry as the last list.
        var open = new OpenChunkPermissionsPayload("minecraft:the_nether", -300000, 12, true, true, false, true, false, true,
                EnumSet.allOf(ChunkPermissionType.class), false, EnumSet.of(ChunkPermissionType.DROP_ITEMS), entries, entries.subList(1, 2));
        assertEquals(open, roundTrip(OpenChunkPermissionsPayload.STREAM_CODEC, open));
        var request = new RequestChunkPermissionsPayload("minecraft:overworld", 5, -5);
        assertEquals(request, roundTrip(RequestChunkPermissionsPayload.STREAM_CODEC, request));
        var add = new AddPlayerPermissionsPayload("minecraft:overworld", 0, Integer.MIN_VALUE, "someone");
        assertEquals(add, roundTrip(AddPlayerPermissionsPayload.STREAM_CODEC, add));
        var save = new SaveChunkPermissionsPayload("minecraft:overworld", 1, 2, true, EnumSet.of(ChunkPermissionType.PICKUP_ITEMS),
                true, EnumSet.noneOf(ChunkPermissionType.class), entries);
        assertEquals(save, roundTrip(SaveChunkPermissionsPayload.STREAM_CODEC, save));
    }

    @Test
    void theServerRefusesEditsFromThoseWhoMayNotAndForUnclaimedChunks() throws Exception {
        start();
        owner("refuse_owner");
        ServerPlayer stranger = server.join("refuse_stranger");
        Minecraft.getInstance().player = stranger;
        var entries = List.of(new PermissionPlayerEntry(stranger.getUUID(), "refuse_stranger", EnumSet.allOf(ChunkPermissionType.class)));
        // Each chunk gets one save and one add. The expected lines below show that chunk 0 is
        // claimed but not editable by the stranger and chunk 9 is unclaimed, giving two refusals
        // of each kind in send order.
        for (int chunkX : new int[] {0, 9}) {
            PacketDistributor.sendToServer(new SaveChunkPermissionsPayload("minecraft:overworld", chunkX, 0, true,
                    EnumSet.allOf(ChunkPermissionType.class), true, EnumSet.allOf(ChunkPermissionType.class), entries));
            PacketDistributor.sendToServer(new AddPlayerPermissionsPayload("minecraft:overworld", chunkX, 0, "refuse_stranger"));
        }
        // No chunk record and no global record may exist afterwards, so each refusal has to happen
        // before any permission data is created.
        assertEquals(0, ChunkPermissionSavedData.get(server).chunkCount());
        assertEquals(0, ChunkPermissionSavedData.get(server).globalCount());
        String notEditable = "[refuse_stranger] Only the claim owner or an admin can edit AFCP permissions here.";
        String unclaimed = "[refuse_stranger] This chunk is not claimed by FTB Chunks.";
        // Only the lines in out that start with the stranger's name are compared, and their order
        // must match the order of the sends.
        assertEquals(List.of(notEditable, notEditable, unclaimed, unclaimed), out.stream().filter(line -> line.startsWith("[refuse_stranger]")).toList());
        assertTrue(Minecraft.getInstance().render().stream().anyMatch(line -> line.contains("Chunk 9, 0: Not claimed")));
    }
}
