package app.landadex.patcher.extensions

import app.landadex.patcher.util.proxy.mutableTypes.MutableMethod
import com.android.tools.smali.dexlib2.builder.BuilderInstruction
import com.android.tools.smali.dexlib2.iface.Method
import com.android.tools.smali.dexlib2.iface.instruction.Instruction

/**
 * Reading and changing the instructions of methods.
 */
object InstructionExtensions {
    /** The instructions of the method, or null if it has no code (abstract or native). */
    val Method.instructionsOrNull: Iterable<Instruction>?
        get() = implementation?.instructions

    /** Replaces the instruction at [index] with [with]. */
    fun MutableMethod.replaceInstruction(index: Int, with: BuilderInstruction) =
        checkNotNull(implementation) { "$this has no code" }.replaceInstruction(index, with)
}
