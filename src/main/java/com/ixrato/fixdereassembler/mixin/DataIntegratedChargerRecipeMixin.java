/*
 * Replaces the integrated charger recipe's input matching with a greedy, count-aware search. Empty
 * inputs are skipped while each kept stack's original position is remembered, and any stack that
 * fits none of the requirements fails the match. Requirements are then served in their list order,
 * each taking items from the leftover counts of stacks its ingredient accepts. On success it
 * returns one InputSlot per used position with the total taken there; on any failure it returns an
 * empty list.
 */
package com.ixrato.fixdereassembler.mixin;

import com.fish_dan_.data_energistics.recipe.chargepress.DataChargePressIngredient;
import com.fish_dan_.data_energistics.recipe.charger.DataIntegratedChargerRecipe;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLists;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(DataIntegratedChargerRecipe.class)
public abstract class DataIntegratedChargerRecipeMixin {
    /**
     * Resolved at runtime to the charger recipe's inputs(); the thrown error is only a placeholder
     * body for compilation.
     */
    @Shadow
    private List<DataChargePressIngredient> inputs() {
        throw new AssertionError("shadowed");
    }

    @Overwrite
    public List<DataIntegratedChargerRecipe.InputSlot> findMatchingInputSlots(List<ItemStack> availableInputs) {
        // Kept in step with stacks: entry i records where stacks.get(i) sat in availableInputs.
        ObjectArrayList<Integer> inputIndices = new ObjectArrayList<>();
        ObjectArrayList<ItemStack> stacks = new ObjectArrayList<>();
        for (int index = 0; index < availableInputs.size(); index++) {
            ItemStack stack = availableInputs.get(index);
            if (stack.isEmpty()) {
                continue;
            }
            inputIndices.add(index);
            stacks.add(stack.copy());
        }
        List<DataChargePressIngredient> requirements = inputs();
        // Nothing to match on either side is treated as no match.
        if (stacks.isEmpty() || requirements.isEmpty()) {
            return ObjectLists.emptyList();
        }
        for (ItemStack input : stacks) {
            boolean recognized = false;
            for (DataChargePressIngredient requirement : requirements) {
                if (requirement.ingredient().test(input)) {
                    recognized = true;
                    break;
                }
            }
            // Any unrecognised stack makes the whole input set invalid.
            if (!recognized) {
                return ObjectLists.emptyList();
            }
        }
        int[] remaining = new int[stacks.size()];
        for (int i = 0; i < stacks.size(); i++) {
            remaining[i] = stacks.get(i).getCount();
        }
        // Each requirement takes greedily from whatever is left of the matching stacks
        int[] consumed = new int[stacks.size()];
        for (DataChargePressIngredient requirement : requirements) {
            int need = requirement.count();
            for (int i = 0; i < stacks.size() && need > 0; i++) {
                if (!requirement.ingredient().test(stacks.get(i))) {
                    continue;
                }
                // For example, need 4 against remaining 1 takes 1 and leaves need 3 for later
                // matching stacks.
                int take = Math.min(need, remaining[i]);
                // A stack emptied by earlier requirements contributes nothing.
                if (take <= 0) {
                    continue;
                }
                consumed[i] += take;
                remaining[i] -= take;
                need -= take;
            }
            // Not enough matching items in total for this requirement.
            if (need > 0) {
                return ObjectLists.emptyList();
            }
        }
        ObjectArrayList<DataIntegratedChargerRecipe.InputSlot> slots = new ObjectArrayList<>();
        for (int i = 0; i < stacks.size(); i++) {
            // Totals are per stack across all requirements; stacks never used are omitted.
            if (consumed[i] > 0) {
                slots.add(new DataIntegratedChargerRecipe.InputSlot(inputIndices.get(i), consumed[i]));
            }
        }
        return ObjectLists.unmodifiable(slots);
    }
}
