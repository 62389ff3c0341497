// Stand-in for the target mod's charge press requirement (the target mod is not served).
package com.fish_dan_.data_energistics.recipe.chargepress;

import net.minecraft.world.item.crafting.Ingredient;

public record DataChargePressIngredient(Ingredient ingredient, int count) {
}
