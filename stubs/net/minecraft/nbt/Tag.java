// Stand-in for Minecraft 1.21.1's NBT Tag: the element types that saved data stores in lists.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int TAG_STRING = 8;
    int TAG_COMPOUND = 10;

    int getId();

    String getAsString();
}
