// Stand-in for Minecraft's Ingredient (Minecraft is not served): accepts stacks of any of its items.
package net.minecraft.world.item.crafting;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public record Ingredient(Set<String> items) implements Predicate<ItemStack> {
    @Override
    public boolean test(ItemStack stack) {
        return items.contains(stack.item());
    }
}
