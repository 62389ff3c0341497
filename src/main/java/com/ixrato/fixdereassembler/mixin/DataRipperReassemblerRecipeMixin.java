/*
 * Replaces the reassembler recipe's item matching with a greedy allocator that records which
 * requirement took which items. Non-empty inputs are copied with their original indices, each must
 * be accepted by some requirement, and requirements then claim counts in order from the remaining
 * amounts of matching stacks. Unlike the charge recipes, failure returns null, and the result
 * holds one assignment per requirement and stack pair, so the same input index can appear more
 * than once.
 */
package com.ixrato.fixdereassembler.mixin;

import com.fish_dan_.data_energistics.recipe.reassembler.DataRipperReassemblerIngredient;
import com.fish_dan_.data_energistics.recipe.reassembler.DataRipperReassemblerRecipe;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;
import it.unimi.dsi.fastutil.objects.ObjectLists;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(DataRipperReassemblerRecipe.class)
public abstract class DataRipperReassemblerRecipeMixin {
    /**
     * Linked at runtime to the recipe's own requirement list; the body only satisfies the
     * compiler.
     */
    @Shadow
    private ObjectList<DataRipperReassemblerIngredient> getItemInputsForMatching() {
        throw new AssertionError("shadowed");
    }

    @Overwrite
    public ObjectList<DataRipperReassemblerRecipe.ItemInputAssignment> findMatchingItemInputs(
            List<ItemStack> inputItems) {
        // Parallel to stacks, mapping each kept stack back to its index in inputItems.
        ObjectArrayList<Integer> inputIndices = new ObjectArrayList<>();
        ObjectArrayList<ItemStack> stacks = new ObjectArrayList<>();
        for (int index = 0; index < inputItems.size(); index++) {
            ItemStack stack = inputItems.get(index);
            if (stack.isEmpty()) {
                continue;
            }
            inputIndices.add(index);
            stacks.add(stack.copy());
        }
        ObjectList<DataRipperReassemblerIngredient> requirements = getItemInputsForMatching();
        if (stacks.isEmpty() || requirements.isEmpty()) {
            // Both empty counts as a trivial match and gives an empty list; items without
            // requirements, or requirements without items, give null.
            return stacks.isEmpty() && requirements.isEmpty() ? ObjectLists.emptyList() : null;
        }
        for (ItemStack input : stacks) {
            boolean recognized = false;
            for (DataRipperReassemblerIngredient requirement : requirements) {
                if (requirement.ingredient().test(input)) {
                    recognized = true;
                    break;
                }
            }
            if (!recognized) {
                // An item no requirement accepts means the recipe does not match.
                return null;
            }
        }
        int[] remaining = new int[stacks.size()];
        for (int i = 0; i < stacks.size(); i++) {
            remaining[i] = stacks.get(i).getCount();
        }
        // Each requirement takes greedily from whatever is left of the matching stacks
        ObjectArrayList<Object2IntOpenHashMap<Integer>> consumedPerRequirement = new ObjectArrayList<>();
        for (DataRipperReassemblerIngredient requirement : requirements) {
            int need = requirement.count();
            // Keys are positions in stacks, not in inputItems; each requirement gets its own map.
            Object2IntOpenHashMap<Integer> consumed = new Object2IntOpenHashMap<>();
            for (int i = 0; i < stacks.size() && need > 0; i++) {
                if (!requirement.ingredient().test(stacks.get(i))) {
                    continue;
                }
                // With need 6 and matching stacks of 2 and 8, this takes 2 then 4, leaving the
                // second with 4 for later requirements.
                int take = Math.min(need, remaining[i]);
                // A stack drained by earlier requirements is passed over.
                if (take <= 0) {
                    continue;
                }
                // Each stack is visited once per requirement, so this map ends with at most one
                // entry per stack.
                consumed.addTo(i, take);
                remaining[i] -= take;
                need -= take;
            }
            if (need > 0) {
                // Matching stacks could not cover this requirement's count.
                return null;
            }
            consumedPerRequirement.add(consumed);
        }
        ObjectArrayList<DataRipperReassemblerRecipe.ItemInputAssignment> assignments = new ObjectArrayList<>();
        // Assignments follow requirement order, while entries within one requirement come in the
        // hash map's iteration order.
        for (Object2IntOpenHashMap<Integer> consumed : consumedPerRequirement) {
            for (Object2IntMap.Entry<Integer> entry : consumed.object2IntEntrySet()) {
                // Converts the stack position back to the caller's slot index.
                assignments.add(new DataRipperReassemblerRecipe.ItemInputAssignment(inputIndices.get(entry.getKey()), entry.getIntValue()));
            }
        }
        return ObjectLists.unmodifiable(assignments);
    }
}
