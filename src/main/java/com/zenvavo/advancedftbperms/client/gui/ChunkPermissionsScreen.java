/*
 * Client screen for editing one chunk's permissions, built entirely from the server's open
 * payload. All editable state lives in fields: the mode flags, copied permission sets, a mutable
 * list of per-player entries, the active tab and the selected player. Every interaction changes
 * that state and then calls refreshWidgets, which throws away and recreates every widget from it.
 * Text rows and labels are drawn as disabled or no-op buttons. Edits reach the server only through
 * the save button's SaveChunkPermissionsPayload, except that adding a name not found among online
 * players sends an AddPlayerPermissionsPayload right away.
 */
package com.zenvavo.advancedftbperms.client.gui;

import com.zenvavo.advancedftbperms.network.AddPlayerPermissionsPayload;
import com.zenvavo.advancedftbperms.network.OpenChunkPermissionsPayload;
import com.zenvavo.advancedftbperms.network.PermissionPlayerEntry;
import com.zenvavo.advancedftbperms.network.SaveChunkPermissionsPayload;
import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class ChunkPermissionsScreen extends Screen {
    private static final Component TITLE = Component.translatable("advancedftbperms.gui.title");
    /**
     * Tab indices stored in activeTab; any value other than PUBLIC_TAB or PLAYERS_TAB renders the
     * global tab.
     */
    private static final int PUBLIC_TAB = 0;
    private static final int PLAYERS_TAB = 1;
    private static final int GLOBAL_TAB = 2;

    private final String dimension;
    private final int chunkX;
    private final int chunkZ;
    private final boolean ftbChunksLoaded;
    private final boolean claimed;
    private final boolean owner;
    private final boolean bypass;
    /**
     * Server-supplied edit flag; every editing widget is enabled only when this and claimed are
     * both true.
     */
    private final boolean canEdit;
    /**
     * Snapshot of online players from the payload, used only to resolve typed names locally.
     */
    private final List<PermissionPlayerEntry> onlinePlayers;
    /**
     * Working copy of the per-player grants; edited in place and turned back into payload records
     * on save.
     */
    private final List<MutablePlayerEntry> playerEntries = new ArrayList<>();
    private final EnumSet<ChunkPermissionType> publicPermissions;
    private final EnumSet<ChunkPermissionType> globalPublicPermissions;

    private boolean publicModeEnabled;
    private boolean globalPublicModeEnabled;
    private int activeTab = PUBLIC_TAB;
    /**
     * Index into playerEntries; it can go stale after removals and is clamped each time the
     * players tab is built.
     */
    private int selectedPlayerIndex;
    /**
     * Mirror of the edit box text, needed because refreshWidgets replaces the box and would
     * otherwise lose what was typed.
     */
    private String addPlayerText = "";
    /**
     * Outcome of the last add or remove; shown on the players tab only when its text is non-empty.
     */
    private Component statusMessage = Component.empty();
    private EditBox addPlayerBox;

    public ChunkPermissionsScreen(OpenChunkPermissionsPayload payload) {
        super(TITLE);
        this.dimension = payload.dimension();
        this.chunkX = payload.chunkX();
        this.chunkZ = payload.chunkZ();
        this.ftbChunksLoaded = payload.ftbChunksLoaded();
        this.claimed = payload.claimed();
        this.owner = payload.owner();
        this.bypass = payload.bypass();
        this.canEdit = payload.canEdit();
        this.publicModeEnabled = payload.publicModeEnabled();
        // Permission sets are copied so toggles on this screen never modify the payload's own
        // sets.
        this.publicPermissions = copyPermissions(payload.publicPermissions());
        this.globalPublicModeEnabled = payload.globalPublicModeEnabled();
        this.globalPublicPermissions = copyPermissions(payload.globalPublicPermissions());
        this.onlinePlayers = List.copyOf(payload.onlinePlayers());
        // Each entry becomes a MutablePlayerEntry holding its own permission set.
        payload.playerEntries().forEach(entry -> this.playerEntries.add(MutablePlayerEntry.from(entry)));
    }

    public static void open(OpenChunkPermissionsPayload payload) {
        Minecraft.getInstance().setScreen(new ChunkPermissionsScreen(payload));
    }

    /**
     * Minecraft calls init when the screen is shown and again after a resize, so the widgets are
     * rebuilt for the current width and height.
     */
    @Override
    protected void init() {
        this.refreshWidgets();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Rebuilds the whole screen from field state. It clears all widgets, then adds the three tabs
     * and the active tab's content starting 52 pixels below the tabs. After that come the header
     * row 26 pixels below the tabs and Save and Cancel 28 pixels from the bottom. Because widgets
     * are recreated on every call, any state that must survive, such as typed text or the
     * selection, has to live in fields.
     */
    private void refreshWidgets() {
        this.clearWidgets();
        int panelX = this.panelX();
        int panelW = this.panelWidth();
        int tabY = 24;

        // Tabs are 80 wide with 6-pixel gaps, at x offsets 0, 86 and 172 from the panel edge.
        Button publicTab = Button.builder(Component.translatable("advancedftbperms.gui.tab.public"), button -> {
                    this.activeTab = PUBLIC_TAB;
                    this.refreshWidgets();
                })
                .bounds(panelX, tabY, 80, 20).build();
        // The current tab's button is disabled, so it reads as selected and clicking it again does
        // nothing.
        publicTab.active = this.activeTab != PUBLIC_TAB;
        this.addRenderableWidget(publicTab);

        Button playersTab = Button.builder(Component.translatable("advancedftbperms.gui.tab.players"), button -> {
                    this.activeTab = PLAYERS_TAB;
                    this.refreshWidgets();
                })
                .bounds(panelX + 86, tabY, 80, 20).build();
        playersTab.active = this.activeTab != PLAYERS_TAB;
        this.addRenderableWidget(playersTab);

        Button globalTab = Button.builder(Component.translatable("advancedftbperms.gui.tab.global"), button -> {
                    this.activeTab = GLOBAL_TAB;
                    this.refreshWidgets();
                })
                .bounds(panelX + 172, tabY, 80, 20).build();
        globalTab.active = this.activeTab != GLOBAL_TAB;
        this.addRenderableWidget(globalTab);

        if (this.activeTab == PUBLIC_TAB) {
            this.addPublicWidgets(panelX, tabY + 52);
        } else if (this.activeTab == PLAYERS_TAB) {
            this.addPlayerWidgets(panelX, tabY + 52);
        } else {
            this.addGlobalWidgets(panelX, tabY + 52);
        }
        this.addHeaderWidgets(panelX, tabY + 26);

        // Save and Cancel are right-aligned: with a 360-wide panel, Save spans offsets 206 to 278
        // and Cancel spans 284 to 356.
        Button save = Button.builder(Component.translatable("advancedftbperms.gui.save"), button -> this.saveAndClose())
                .bounds(panelX + panelW - 154, this.height - 28, 72, 20).build();
        // Save needs both edit rights and a claimed chunk, the same gate used by every toggle.
        save.active = this.canEdit && this.claimed;
        this.addRenderableWidget(save);
        this.addRenderableWidget(Button.builder(Component.translatable("advancedftbperms.gui.cancel"), button -> this.onClose())
                .bounds(panelX + panelW - 76, this.height - 28, 72, 20).build());
    }

    /**
     * Header row shows the chunk coordinates plus the text from headerStatus, across the full
     * panel width.
     */
    private void addHeaderWidgets(int panelX, int y) {
        this.addInfoRow(panelX, y, this.panelWidth(), Component.translatable(
                "advancedftbperms.gui.header_compact",
                this.chunkX,
                this.chunkZ,
                this.headerStatus()));
    }

    /**
     * Public tab: a mode toggle plus the permission grid, both acting on publicModeEnabled and
     * publicPermissions.
     */
    private void addPublicWidgets(int panelX, int y) {
        Button mode = Button.builder(Component.translatable(
                        "advancedftbperms.gui.public_mode",
                        onOff(this.publicModeEnabled)),
                button -> {
                    // Only the local flag flips; the value is sent with everything else on save.
                    this.publicModeEnabled = !this.publicModeEnabled;
                    this.refreshWidgets();
                }).bounds(panelX, y, 170, 20).build();
        mode.active = this.canEdit && this.claimed;
        this.addRenderableWidget(mode);
        this.addPermissionButtons(panelX, y + 28, this.publicPermissions);
    }

    private void addGlobalWidgets(int panelX, int y) {
        Button mode = Button.builder(Component.translatable(
                        "advancedftbperms.gui.global_mode",
                        onOff(this.globalPublicModeEnabled)),
                button -> {
                    this.globalPublicModeEnabled = !this.globalPublicModeEnabled;
                    this.refreshWidgets();
                }).bounds(panelX, y, 190, 20).build();
        mode.active = this.canEdit && this.claimed;
        this.addRenderableWidget(mode);
        // The global tab puts a notice row between the mode toggle and the grid, so the grid
        // starts 56 pixels down instead of 28.
        this.addInfoRow(panelX, y + 28, this.panelWidth(),
                Component.translatable("advancedftbperms.gui.global_notice"));
        this.addPermissionButtons(panelX, y + 56, this.globalPublicPermissions);
    }

    private void addPlayerWidgets(int panelX, int y) {
        // A new EditBox is created on every rebuild; its value is restored from addPlayerText, and
        // the responder keeps that field in step as the user types.
        this.addPlayerBox = new EditBox(this.font, panelX, y, 170, 20, Component.translatable("advancedftbperms.gui.player_name"));
        this.addPlayerBox.setMaxLength(64);
        this.addPlayerBox.setValue(this.addPlayerText);
        this.addPlayerBox.setHint(Component.translatable("advancedftbperms.gui.online_player"));
        this.addPlayerBox.setResponder(value -> this.addPlayerText = value);
        this.addPlayerBox.active = this.canEdit && this.claimed;
        this.addRenderableWidget(this.addPlayerBox);

        Button add = Button.builder(Component.translatable("advancedftbperms.gui.add"), button -> this.addPlayerFromBox())
                .bounds(panelX + 176, y, 64, 20).build();
        add.active = this.canEdit && this.claimed;
        this.addRenderableWidget(add);

        int contentY = y + 28;
        // The status row pushes the selector down by 24 pixels only when there is a message to
        // show.
        if (!this.statusMessage.getString().isEmpty()) {
            this.addInfoRow(panelX, contentY, this.panelWidth(), this.statusMessage);
            contentY += 24;
        }

        // With no entries the method stops here, so the clamp and get below never run on an empty
        // list.
        if (this.playerEntries.isEmpty()) {
            this.addInfoRow(panelX, contentY, this.panelWidth(),
                    Component.translatable("advancedftbperms.gui.no_player_entries"));
            return;
        }
        // Clamps a stale index into range; for example, index 5 with 3 entries becomes 2.
        this.selectedPlayerIndex = Math.max(0, Math.min(this.selectedPlayerIndex, this.playerEntries.size() - 1));
        MutablePlayerEntry selected = this.playerEntries.get(this.selectedPlayerIndex);
        int panelW = this.panelWidth();
        int selectorY = contentY;
        int arrowW = 24;
        int removeW = 76;
        int gap = 6;
        // The name button takes what is left after two 24-pixel arrows, the 76-pixel remove button
        // and three 6-pixel gaps: for a 360 panel, 360 - 48 - 76 - 18 = 218.
        int nameW = panelW - arrowW * 2 - removeW - gap * 3;

        Button previous = Button.builder(Component.literal("<"), button -> {
                    this.selectedPlayerIndex = Math.max(0, this.selectedPlayerIndex - 1);
                    this.refreshWidgets();
                })
                .bounds(panelX, selectorY, arrowW, 20).build();
        // Arrow buttons are disabled at the ends of the list instead of wrapping.
        previous.active = this.selectedPlayerIndex > 0;
        this.addRenderableWidget(previous);

        // Label built as a button with an empty action, showing the selected name and its 1-based
        // position.
        Button selectedPlayer = Button.builder(selectedPlayerText(selected), button -> {
                })
                .bounds(panelX + arrowW + gap, selectorY, nameW, 20).build();
        this.addRenderableWidget(selectedPlayer);

        Button next = Button.builder(Component.literal(">"), button -> {
                    this.selectedPlayerIndex = Math.min(this.playerEntries.size() - 1, this.selectedPlayerIndex + 1);
                    this.refreshWidgets();
                })
                .bounds(panelX + arrowW + gap + nameW + gap, selectorY, arrowW, 20).build();
        next.active = this.selectedPlayerIndex < this.playerEntries.size() - 1;
        this.addRenderableWidget(next);

        // Removal selects the previous entry. Removing index 2 of 3 leaves index 1, and removing
        // index 0 stays at 0, which now holds the former second entry. Only the local list changes
        // here.
        Button remove = Button.builder(Component.translatable("advancedftbperms.gui.remove"), button -> {
                    this.playerEntries.remove(this.selectedPlayerIndex);
                    this.selectedPlayerIndex = Math.max(0, this.selectedPlayerIndex - 1);
                    this.statusMessage = Component.translatable("advancedftbperms.gui.status.player_removed");
                    this.refreshWidgets();
                })
                .bounds(panelX + panelW - removeW, selectorY, removeW, 20).build();
        remove.active = this.canEdit && this.claimed;
        this.addRenderableWidget(remove);
        // The grid below edits the selected entry's own set directly.
        this.addPermissionButtons(panelX, selectorY + 28, selected.permissions);
    }

    /**
     * Draws a text row as a disabled button with an empty action, spanning the given width.
     */
    private void addInfoRow(int x, int y, int width, Component message) {
        Button info = Button.builder(message, button -> {
        }).bounds(x, y, width, 20).build();
        info.active = false;
        this.addRenderableWidget(info);
    }

    /**
     * Lays out every permission type in a two-column grid in enum order, with index i in column i
     * % 2 and row i / 2. For example, i = 5 lands at x panelX + 166, y + 44. Each button adds or
     * removes its type in target, which is one of the screen's own sets, then rebuilds to refresh
     * the labels.
     */
    private void addPermissionButtons(int panelX, int y, EnumSet<ChunkPermissionType> target) {
        ChunkPermissionType[] values = ChunkPermissionType.values();
        int buttonW = 158;
        for (int i = 0; i < values.length; i++) {
            ChunkPermissionType permission = values[i];
            int col = i % 2;
            int row = i / 2;
            Button toggle = Button.builder(permissionButtonText(permission, target.contains(permission)), button -> {
                        if (target.contains(permission)) {
                            target.remove(permission);
                        } else {
                            target.add(permission);
                        }
                        this.refreshWidgets();
                    })
                    .bounds(panelX + col * (buttonW + 8), y + row * 22, buttonW, 20).build();
            toggle.active = this.canEdit && this.claimed;
            this.addRenderableWidget(toggle);
        }
    }

    /**
     * Handles the typed name in three ways. Blank input only sets a prompt. A name matching an
     * online player is added locally, or just selected if that UUID is already listed. Any other
     * name goes to the server as an AddPlayerPermissionsPayload without touching the local list.
     */
    private void addPlayerFromBox() {
        String requested = this.addPlayerText.trim();
        if (requested.isEmpty()) {
            this.statusMessage = Component.translatable("advancedftbperms.gui.status.type_player");
            this.refreshWidgets();
            return;
        }

        // The first online player whose name equals the input, ignoring case, wins; typing steve
        // matches Steve.
        PermissionPlayerEntry match = this.onlinePlayers.stream()
                .filter(entry -> entry.name().equalsIgnoreCase(requested))
                .findFirst()
                .orElse(null);

        if (match == null) {
            PacketDistributor.sendToServer(new AddPlayerPermissionsPayload(
                    this.dimension, this.chunkX, this.chunkZ, requested));
            this.statusMessage = Component.translatable("advancedftbperms.gui.status.resolving_player");
            // The box is cleared after a server request or a local add, but not when the player is
            // already listed.
            this.addPlayerText = "";
            this.refreshWidgets();
            return;
        }

        for (int i = 0; i < this.playerEntries.size(); i++) {
            // Duplicates are found by UUID, not by name.
            if (this.playerEntries.get(i).playerId.equals(match.playerId())) {
                this.selectedPlayerIndex = i;
                this.statusMessage = Component.translatable("advancedftbperms.gui.status.player_exists");
                this.refreshWidgets();
                return;
            }
        }

        // The new entry starts with a copy of the online player's permission set and becomes the
        // selected one.
        this.playerEntries.add(MutablePlayerEntry.from(match));
        this.selectedPlayerIndex = this.playerEntries.size() - 1;
        this.addPlayerText = "";
        this.statusMessage = Component.translatable("advancedftbperms.gui.status.player_added");
        this.refreshWidgets();
    }

    /**
     * Builds the save payload from the current state: each mutable entry becomes a record, and
     * both mode permission sets are copied again.
     */
    private void saveAndClose() {
        List<PermissionPlayerEntry> entries = this.playerEntries.stream()
                .map(MutablePlayerEntry::toPayload)
                .toList();
        PacketDistributor.sendToServer(new SaveChunkPermissionsPayload(
                this.dimension,
                this.chunkX,
                this.chunkZ,
                this.publicModeEnabled,
                copyPermissions(this.publicPermissions),
                this.globalPublicModeEnabled,
                copyPermissions(this.globalPublicPermissions),
                entries));
    }

    /**
     * The panel is 360 pixels wide, or 20 less than the screen when the screen is narrower; a
     * 300-wide screen gives 280.
     */
    private int panelWidth() {
        return Math.min(360, this.width - 20);
    }

    /**
     * Centers the panel: a 1000-wide screen gives x 320, and a 300-wide screen gives x 10.
     */
    private int panelX() {
        return (this.width - this.panelWidth()) / 2;
    }

    /**
     * Checks run in order, so a missing FTB Chunks report masks the claim and edit states. The
     * read-only and editable texts both carry owner and bypass as yes/no.
     */
    private Component headerStatus() {
        if (!this.ftbChunksLoaded) {
            return Component.translatable("advancedftbperms.gui.header.ftb_missing");
        }
        if (!this.claimed) {
            return Component.translatable("advancedftbperms.gui.header.unclaimed");
        }
        if (!this.canEdit) {
            return Component.translatable("advancedftbperms.gui.header.read_only",
                    yesNo(this.owner), yesNo(this.bypass));
        }
        return Component.translatable("advancedftbperms.gui.header.editable",
                yesNo(this.owner), yesNo(this.bypass));
    }

    private int headerColor() {
        if (this.ftbChunksLoaded && this.claimed && this.canEdit) {
            return 0xA8FF9A;
        }
        return 0xFFDD77;
    }

    /**
     * Label is the permission's translated name followed by ": " and on or off.
     */
    private static Component permissionButtonText(ChunkPermissionType permission, boolean enabled) {
        return Component.translatable(permissionKey(permission))
                .append(Component.literal(": "))
                .append(onOff(enabled));
    }

    /**
     * Position is shown 1-based, so the first of three entries passes 1 and 3.
     */
    private Component selectedPlayerText(MutablePlayerEntry selected) {
        return Component.translatable(
                "advancedftbperms.gui.selected_player",
                selected.name,
                this.selectedPlayerIndex + 1,
                this.playerEntries.size());
    }

    /**
     * Maps each permission type to its translation key; the switch expression has no default, so
     * an added enum constant fails compilation until it is listed here.
     */
    private static String permissionKey(ChunkPermissionType permission) {
        return switch (permission) {
            case BREAK_BLOCK -> "advancedftbperms.permission.break_block";
            case PLACE_BLOCK -> "advancedftbperms.permission.place_block";
            case INTERACT_BLOCK -> "advancedftbperms.permission.interact_block";
            case OPEN_CONTAINER -> "advancedftbperms.permission.open_container";
            case USE_DOOR_BUTTON_LEVER -> "advancedftbperms.permission.use_door_button_lever";
            case INTERACT_ENTITY -> "advancedftbperms.permission.interact_entity";
            case ATTACK_ENTITY -> "advancedftbperms.permission.attack_entity";
            case ATTACK_PASSIVE_ENTITY -> "advancedftbperms.permission.attack_passive_entity";
            case PICKUP_ITEMS -> "advancedftbperms.permission.pickup_items";
            case DROP_ITEMS -> "advancedftbperms.permission.drop_items";
            case USE_ITEM -> "advancedftbperms.permission.use_item";
        };
    }

    private static Component yesNo(boolean value) {
        return Component.translatable(value ? "advancedftbperms.gui.yes" : "advancedftbperms.gui.no");
    }

    private static Component onOff(boolean value) {
        return Component.translatable(value ? "advancedftbperms.gui.on" : "advancedftbperms.gui.off");
    }

    /**
     * Returns a separate set so later edits on either side stay independent; empty input yields a
     * fresh empty set.
     */
    private static EnumSet<ChunkPermissionType> copyPermissions(EnumSet<ChunkPermissionType> permissions) {
        return permissions.isEmpty()
                ? EnumSet.noneOf(ChunkPermissionType.class)
                : EnumSet.copyOf(permissions);
    }

    /**
     * Editable per-player row: the identity and name are fixed, while the grid changes the
     * permission set in place.
     */
    private static final class MutablePlayerEntry {
        private final UUID playerId;
        private final String name;
        private final EnumSet<ChunkPermissionType> permissions;

        private MutablePlayerEntry(UUID playerId, String name, EnumSet<ChunkPermissionType> permissions) {
            this.playerId = playerId;
            // A blank name falls back to the UUID in lower case, so the selector always has text
            // to show.
            this.name = name.isBlank() ? playerId.toString().toLowerCase(Locale.ROOT) : name;
            this.permissions = permissions;
        }

        private static MutablePlayerEntry from(PermissionPlayerEntry entry) {
            return new MutablePlayerEntry(entry.playerId(), entry.name(), copyPermissions(entry.permissions()));
        }

        /**
         * Copies the set again so the outgoing record does not share the screen's set.
         */
        private PermissionPlayerEntry toPayload() {
            return new PermissionPlayerEntry(this.playerId, this.name, copyPermissions(this.permissions));
        }
    }
}
