// Stand-in for Minecraft 1.21.1's StringTag.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public int getId() {
        return TAG_STRING;
    }

    @Override
    public String getAsString() {
        return value;
    }
}
