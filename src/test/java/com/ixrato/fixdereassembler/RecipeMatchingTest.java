/*
 * Checks the item matching of three recipe types against small hand-made slot lists: which slot
 * indices and counts are reported, that one requirement may draw from several stacks, and that one
 * stack may serve several requirements. It also checks how a failed match is signalled. The charge
 * press and integrated charger signal no match with an empty list, while the ripper reassembler
 * returns null. The one exception is a ripper recipe with no requirements and only empty slots,
 * which gives an empty list.
 */
package com.ixrato.fixdereassembler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fish_dan_.data_energistics.recipe.chargepress.DataChargePressIngredient;
import com.fish_dan_.data_energistics.recipe.chargepress.DataChargePressRecipe;
import com.fish_dan_.data_energistics.recipe.charger.DataIntegratedChargerRecipe;
import com.fish_dan_.data_energistics.recipe.reassembler.DataRipperReassemblerIngredient;
import com.fish_dan_.data_energistics.recipe.reassembler.DataRipperReassemblerRecipe;
import com.fish_dan_.data_energistics.recipe.reassembler.DataRipperReassemblerRecipe.ItemInputAssignment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.junit.jupiter.api.Test;

/** Runs under the loader stand-in's agent, so the recipes are the ones the mod's mixins rewrote. */
class RecipeMatchingTest {
    private static final ItemStack EMPTY = ItemStack.EMPTY;
    /**
     * REDSTONE holds 3 and IRON holds 4, so where an expected count differs from these, it is the
     * amount a requirement takes, not the stack size.
     */
    private static final ItemStack REDSTONE = new ItemStack("redstone", 3);
    private static final ItemStack IRON = new ItemStack("iron", 4);

    /**
     * Builds a requirement that accepts only the one item id; the charge press and integrated
     * charger recipes both take this ingredient type.
     */
    private static DataChargePressIngredient press(String item, int count) {
        return new DataChargePressIngredient(new Ingredient(Set.of(item)), count);
    }

    /**
     * Builds one iron requirement per count given; passing no counts builds a recipe with no
     * requirements.
     */
    private static DataRipperReassemblerRecipe ripper(int... ironCounts) {
        return new DataRipperReassemblerRecipe(Arrays.stream(ironCounts)
                .mapToObj(count -> new DataRipperReassemblerIngredient(new Ingredient(Set.of("iron")), count)).toList());
    }

    @Test
    void chargePressReportsTheCallersSlotsPastEmptyOnes() {
        // Slot numbers are positions in the caller's list, so empty slots 0 and 2 are skipped but
        // still counted. The counts 2 and 1 are what is required, not the 3 and 4 held.
        assertEquals(List.of(new DataChargePressRecipe.InputSlot(1, 2), new DataChargePressRecipe.InputSlot(3, 1)),
                new DataChargePressRecipe(List.of(press("redstone", 2), press("iron", 1)))
                        .findMatchingInputSlots(List.of(EMPTY, REDSTONE, EMPTY, IRON)));
    }

    @Test
    void integratedChargerDrawsOneRequirementFromSeveralStacks() {
        // Five redstone are needed but each stack holds 3: slot 0 gives all 3, empty slot 1 is
        // passed over, and slot 2 gives the remaining 2.
        assertEquals(
                List.of(new DataIntegratedChargerRecipe.InputSlot(0, 3), new DataIntegratedChargerRecipe.InputSlot(2, 2)),
                new DataIntegratedChargerRecipe(List.of(press("redstone", 5)))
                        .findMatchingInputSlots(List.of(REDSTONE, EMPTY, REDSTONE)));
    }

    @Test
    void ripperReassemblerAssignsOneStackSharedByTwoRequirementsTwice() {
        // Iron 3 plus iron 1 adds up to the 4 held in slot 1, so both requirements are assigned to
        // that same slot.
        assertEquals(List.of(new ItemInputAssignment(1, 3), new ItemInputAssignment(1, 1)),
                ripper(3, 1).findMatchingItemInputs(List.of(EMPTY, IRON)));
    }

    @Test
    void aStrayItemOrAShortCountRejectsTheWholeInput() {
        List<DataChargePressIngredient> inputs = List.of(press("iron", 4));
        // The first list has enough iron but also redstone that no requirement asks for; the
        // second has 3 iron against the 4 needed.
        for (List<ItemStack> slots : List.of(List.of(IRON, REDSTONE), List.of(new ItemStack("iron", 3)))) {
            assertEquals(List.of(), new DataChargePressRecipe(inputs).findMatchingInputSlots(slots));
            assertEquals(List.of(), new DataIntegratedChargerRecipe(inputs).findMatchingInputSlots(slots));
            // The ripper signals the same failure with null where the other two give an empty
            // list.
            assertNull(ripper(4).findMatchingItemInputs(slots));
        }
    }

    @Test
    void ripperReassemblerAnswersEmptyOnlyWhenBothSidesAreEmpty() {
        // With no requirements, an all-empty slot list matches and gives an empty assignment list,
        // while an extra item (72) or an unmet requirement (73) gives null.
        assertEquals(List.of(), ripper().findMatchingItemInputs(List.of(EMPTY)));
        assertNull(ripper().findMatchingItemInputs(List.of(IRON)));
        assertNull(ripper(1).findMatchingItemInputs(List.of()));
    }
}
