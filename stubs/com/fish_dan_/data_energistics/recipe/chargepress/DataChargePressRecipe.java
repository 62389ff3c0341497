// Stand-in for the target mod's charge press recipe; a mixin of the mod replaces its matching method.
package com.fish_dan_.data_energistics.recipe.chargepress;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class DataChargePressRecipe {
    private final List<DataChargePressIngredient> inputs;

    public DataChargePressRecipe(List<DataChargePressIngredient> inputs) {
        this.inputs = inputs;
    }

    private List<DataChargePressIngredient> inputs() {
        return inputs;
    }

    public List<InputSlot> findMatchingInputSlots(List<ItemStack> inputs) {
        throw new UnsupportedOperationException("the mod's mixin was not applied");
    }

    public record InputSlot(int slot, int count) {
    }
}
