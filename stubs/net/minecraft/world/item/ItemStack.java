// Stand-in for Minecraft's ItemStack (Minecraft is not served): an item id and a count.
package net.minecraft.world.item;

public record ItemStack(String item, int count) {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);

    public boolean isEmpty() {
        return count <= 0;
    }

    public ItemStack copy() {
        return new ItemStack(item, count);
    }

    public int getCount() {
        return count;
    }
}
