package app.landadex.patcher

import com.android.tools.smali.dexlib2.Opcode
import com.android.tools.smali.dexlib2.iface.Method
import com.android.tools.smali.dexlib2.iface.instruction.Instruction
import com.android.tools.smali.dexlib2.iface.instruction.ReferenceInstruction
import com.android.tools.smali.dexlib2.iface.reference.StringReference

/**
 * Matches a const-string instruction with a string that matches the given comparison.
 */
class StringFilter(
    val string: () -> String,
    private val declaredComparison: StringComparisonType?,
    location: InstructionLocation
) : OpcodesFilter(
    listOf(
        Opcode.CONST_STRING,
        Opcode.CONST_STRING_JUMBO
    ),
    location
) {
    /**
     * The declared comparison, or if none was declared then the fingerprint's
     * raw string comparison becomes the effective comparison.
     */
    val comparison get() = declaredComparison ?: Fingerprint.rawStringComparison

    /**
     * The supplier is wrapped so that clearValues() can drop its cached result.
     */
    private val stringValueLazy = ClearableLazy(string)
    internal val stringValue: String by stringValueLazy

    internal fun clearValues() {
        stringValueLazy.clear()
    }

    override fun matches(
        enclosingMethod: Method,
        instruction: Instruction
    ) = super.matches(
        enclosingMethod,
        instruction
    ) && (instruction as ReferenceInstruction).reference.let {
        // super.matches only accepts the two const-string opcodes, whose reference is a
        // StringReference, so both casts hold once the && has passed.
        val stringReference = it as StringReference

        // The instruction's string is the first argument and the filter's string the second, which
        // matters for one-sided comparisons.
        comparison.compare(
            stringReference.string,
            stringValue
        )
    }
}
