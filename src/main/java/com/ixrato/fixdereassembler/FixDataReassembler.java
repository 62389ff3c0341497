/*
 * Marks the mod entry class for id eazy_tac_fix; it declares no members.
 */
package com.ixrato.fixdereassembler;

import net.neoforged.fml.common.Mod;

@Mod("eazy_tac_fix")
public class FixDataReassembler {
}
