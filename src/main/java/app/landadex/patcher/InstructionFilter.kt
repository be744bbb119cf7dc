package app.landadex.patcher

import com.android.tools.smali.dexlib2.Opcode
import com.android.tools.smali.dexlib2.iface.Method
import com.android.tools.smali.dexlib2.iface.instruction.Instruction

/**
 * Where an instruction filter may match, relative to the match of the filter before it.
 */
sealed class InstructionLocation {
    /** Anywhere after the previous match. */
    object MatchAfterAnywhere : InstructionLocation()
}

/**
 * Matches an instruction whose opcode is one of [opcodes], or any instruction when [opcodes] is null.
 */
open class OpcodesFilter(
    val opcodes: List<Opcode>?,
    val location: InstructionLocation = InstructionLocation.MatchAfterAnywhere,
) {
    open fun matches(
        enclosingMethod: Method,
        instruction: Instruction,
    ) = opcodes == null || instruction.opcode in opcodes
}

/**
 * Defaults shared by the filters of fingerprints.
 */
class Fingerprint private constructor() {
    companion object {
        /** The comparison of a string filter that declares none. */
        val rawStringComparison = StringComparisonType.EQUALS
    }
}

/**
 * A lazy value whose cached result can be dropped, so the next read computes it again.
 */
class ClearableLazy<T>(private val initializer: () -> T) {
    @Volatile
    private var cached: Any? = UNSET

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: Any?): T {
        val value = cached
        if (value !== UNSET) return value as T
        return synchronized(this) {
            if (cached === UNSET) cached = initializer()
            cached as T
        }
    }

    fun clear() {
        cached = UNSET
    }

    private object UNSET
}
