// Stand-in for the target mod's ripper reassembler requirement (the target mod is not served).
package com.fish_dan_.data_energistics.recipe.reassembler;

import net.minecraft.world.item.crafting.Ingredient;

public record DataRipperReassemblerIngredient(Ingredient ingredient, int count) {
}
