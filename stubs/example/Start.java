// The example start, in a machine's place: run under the loader stand-in, it builds one recipe from
// the typed requirements and prints what its matching returns for the typed slots (see README).
package example;

import com.fish_dan_.data_energistics.recipe.chargepress.DataChargePressIngredient;
import com.fish_dan_.data_energistics.recipe.chargepress.DataChargePressRecipe;
import com.fish_dan_.data_energistics.recipe.charger.DataIntegratedChargerRecipe;
import com.fish_dan_.data_energistics.recipe.reassembler.DataRipperReassemblerIngredient;
import com.fish_dan_.data_energistics.recipe.reassembler.DataRipperReassemblerRecipe;

import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class Start {
    public static void main(String[] args) {
        List<DataChargePressIngredient> inputs = stacks(args[1]).stream()
                .map(s -> new DataChargePressIngredient(new Ingredient(Set.of(s.item().split("\\|"))), s.getCount()))
                .toList();
        List<ItemStack> slots = stacks(args[2]);
        System.out.println(switch (args[0]) {
            case "charge_press" -> new DataChargePressRecipe(inputs).findMatchingInputSlots(slots);
            case "integrated_charger" -> new DataIntegratedChargerRecipe(inputs).findMatchingInputSlots(slots);
            case "ripper_reassembler" -> new DataRipperReassemblerRecipe(inputs.stream()
                    .map(i -> new DataRipperReassemblerIngredient(i.ingredient(), i.count())).toList())
                    .findMatchingItemInputs(slots);
            default -> throw new IllegalArgumentException("unknown recipe type " + args[0]);
        });
    }

    private static List<ItemStack> stacks(String list) {
        return list.isEmpty() ? List.of() : List.of(list.split(",")).stream()
                .map(s -> s.equals("-") ? ItemStack.EMPTY : new ItemStack(s.substring(0, s.lastIndexOf('*')),
                        Integer.parseInt(s.substring(s.lastIndexOf('*') + 1))))
                .toList();
    }
}
