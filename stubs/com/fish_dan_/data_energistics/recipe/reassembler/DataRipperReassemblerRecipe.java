// Stand-in for the target mod's ripper reassembler recipe; a mixin of the mod replaces its matching method.
package com.fish_dan_.data_energistics.recipe.reassembler;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class DataRipperReassemblerRecipe {
    private final ObjectList<DataRipperReassemblerIngredient> itemInputs;

    public DataRipperReassemblerRecipe(List<DataRipperReassemblerIngredient> itemInputs) {
        this.itemInputs = new ObjectArrayList<>(itemInputs);
    }

    private ObjectList<DataRipperReassemblerIngredient> getItemInputsForMatching() {
        return itemInputs;
    }

    public ObjectList<ItemInputAssignment> findMatchingItemInputs(List<ItemStack> inputItems) {
        throw new UnsupportedOperationException("the mod's mixin was not applied");
    }

    public record ItemInputAssignment(int slot, int count) {
    }
}
