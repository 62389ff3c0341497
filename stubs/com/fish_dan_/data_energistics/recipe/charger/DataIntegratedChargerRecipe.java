// Stand-in for the target mod's integrated charger recipe; a mixin of the mod replaces its matching method.
package com.fish_dan_.data_energistics.recipe.charger;

import com.fish_dan_.data_energistics.recipe.chargepress.DataChargePressIngredient;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class DataIntegratedChargerRecipe {
    private final List<DataChargePressIngredient> inputs;

    public DataIntegratedChargerRecipe(List<DataChargePressIngredient> inputs) {
        this.inputs = inputs;
    }

    private List<DataChargePressIngredient> inputs() {
        return inputs;
    }

    public List<InputSlot> findMatchingInputSlots(List<ItemStack> availableInputs) {
        throw new UnsupportedOperationException("the mod's mixin was not applied");
    }

    public record InputSlot(int slot, int count) {
    }
}
