/*
 * Replaces the charge press recipe's input matching with a count-aware greedy allocator. Non-empty
 * input stacks are copied and their original slot indices kept, every stack must pass at least one
 * requirement's ingredient test, and then each requirement in order draws its count from whatever
 * matching stacks still have left. The result gives each used slot index with the total amount
 * taken from it, and any failure yields an empty list.
 */
package com.ixrato.fixdereassembler.mixin;

import com.fish_dan_.data_energistics.recipe.chargepress.DataChargePressIngredient;
import com.fish_dan_.data_energistics.recipe.chargepress.DataChargePressRecipe;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLists;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(DataChargePressRecipe.class)
public abstract class DataChargePressRecipeMixin {
    /**
     * Bound at runtime to the target recipe's own inputs(); the body exists only so this class
     * compiles.
     */
    @Shadow
    private List<DataChargePressIngredient> inputs() {
        throw new AssertionError("shadowed");
    }

    @Overwrite
    public List<DataChargePressRecipe.InputSlot> findMatchingInputSlots(List<ItemStack> inputs) {
        // Parallel lists: inputIndices.get(i) is the caller's slot that stacks.get(i) came from,
        // so results can name original slots after empties are skipped.
        ObjectArrayList<Integer> inputIndices = new ObjectArrayList<>();
        ObjectArrayList<ItemStack> stacks = new ObjectArrayList<>();
        for (int index = 0; index < inputs.size(); index++) {
            ItemStack stack = inputs.get(index);
            if (stack.isEmpty()) {
                continue;
            }
            inputIndices.add(index);
            stacks.add(stack.copy());
        }
        List<DataChargePressIngredient> requirements = inputs();
        if (stacks.isEmpty() || requirements.isEmpty()) {
            // No items or no requirements means no match, reported as an empty list.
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
            // A stack that no requirement accepts rejects the whole recipe, so extra items never
            // pass.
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
                // With need 5 and matching stacks holding 3 and 4, the first gives 3 and the
                // second 2, leaving remaining 0 and 2.
                int take = Math.min(need, remaining[i]);
                // Skips stacks an earlier requirement already drained.
                if (take <= 0) {
                    continue;
                }
                consumed[i] += take;
                remaining[i] -= take;
                need -= take;
            }
            // The matching stacks ran out before this requirement's count was met.
            if (need > 0) {
                return ObjectLists.emptyList();
            }
        }

        ObjectArrayList<DataChargePressRecipe.InputSlot> slots = new ObjectArrayList<>();
        for (int i = 0; i < stacks.size(); i++) {
            // One stack can serve several requirements, so consumed holds its summed total;
            // untouched stacks are left out.
            if (consumed[i] > 0) {
                slots.add(new DataChargePressRecipe.InputSlot(inputIndices.get(i), consumed[i]));
            }
        }
        return ObjectLists.unmodifiable(slots);
    }
}
