// Stand-in for FTB Chunks' Protection: the kinds of action a claim protects.
package dev.ftb.mods.ftbchunks.api;

public enum Protection {
    EDIT_BLOCK, INTERACT_BLOCK, EDIT_AND_INTERACT_BLOCK, RIGHT_CLICK_ITEM, EDIT_FLUID, INTERACT_ENTITY, ATTACK_NONLIVING_ENTITY
}
