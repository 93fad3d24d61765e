// Stand-in for FTB Library's XZ: a chunk's x and z.
package dev.ftb.mods.ftblibrary.math;

public record XZ(int x, int z) {
}
