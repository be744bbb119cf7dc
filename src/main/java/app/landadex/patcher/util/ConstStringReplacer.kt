package app.landadex.patcher.util

import app.landadex.patcher.StringComparisonType
import app.landadex.patcher.StringFilter
import app.landadex.patcher.extensions.InstructionExtensions.instructionsOrNull
import app.landadex.patcher.extensions.InstructionExtensions.replaceInstruction
import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.util.proxy.mutableTypes.MutableClass
import app.landadex.patcher.util.proxy.mutableTypes.MutableMethod

import com.android.tools.smali.dexlib2.Opcode
import com.android.tools.smali.dexlib2.builder.instruction.BuilderInstruction21c
import com.android.tools.smali.dexlib2.iface.Method
import com.android.tools.smali.dexlib2.iface.instruction.OneRegisterInstruction
import com.android.tools.smali.dexlib2.iface.instruction.ReferenceInstruction
import com.android.tools.smali.dexlib2.iface.reference.StringReference
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableStringReference
import com.android.tools.smali.dexlib2.util.MethodUtil

/**
 * Replaces all usages of const string instructions of [stringParams][StringFilter.string]
 * with [replacements].
 *
 * This method will **not** resolve any other const instructions that set the same register
 * after the [const-string] before this method in the same basic block (the code between control flow statements).
 *
 * Because only const string instructions of matching [stringParams][StringFilter.string] are replaced,
 * the different replacement methods of [StringFilter] behave like a color swap.
 * For example if a filter finds and replaces all const string `TEST` to `ABC`,
 * and a separate filter finds and replaces all const string `ABC` to `DEF`,
 * then after replacement is complete all usages of the string `ABC`
 * will have been changed to `DEF` as well as all instances of just `TEST` to `ABC`.
 *
 * @param replacements List containing tuples of [StringFilter] paired with
 *                     the exact replacement to use.
 * @return The number of const strings replaced.
 * @see replaceConstStrings
 */
fun PatchClasses.replaceConstStrings(
    replacements: List<Pair<StringFilter, String>>,
): Int {
    // Filters keep the order of replacements, so a filter index from the matcher also indexes
    // replacements.
    val strings = ArrayList<StringFilter>(replacements.size)
    for (entry in replacements) {
        strings.add(entry.first)
    }

    val matcher = StringFilterMatcher(strings, true)
    return replaceConstStrings(
        matcher) { stringsIndex, _, _, origString ->
        val matchString = matcher.strings[stringsIndex]
        // A filter index is never -1 here, because a negative index is skipped before this lambda
        // is called.
        val replaceString = replacements[stringsIndex].second
        when (matcher.comparisons[stringsIndex]) {
            StringComparisonType.EQUALS ->
                replaceString
            StringComparisonType.STARTS_WITH ->
                replaceString + origString.substring(matchString.length)
            StringComparisonType.ENDS_WITH ->
                origString.substring(0, origString.length - matchString.length) + replaceString
            StringComparisonType.CONTAINS ->
                origString.replace(matchString, replaceString)
        }
    }
}

/**
 * Replaces all string instructions of [stringParams][StringFilter.string] returned from this method
 *
 * [replacement] will be called for each matching instance in this pattern and must return
 * a new replacement string, or null to keep the instruction unchanged.
 *
 * This method will **not** resolve any other const instructions that set the same register
 * after the [const-string] before this method in the same basic block (the code between control flow statements).
 *
 * @return The number of const strings replaced.
 */
fun PatchClasses.replaceConstStrings(
    filters: List<StringFilter>,
    replacement: (
        methodDef: Method?,
        instructionIndex: Int,
        originalString: String,
    ) -> String?
): Int {
    // The filter index is dropped; callers only see the method, position and original string.
    return replaceConstStrings(StringFilterMatcher(filters, false)) {
            _, methodDef, instructionIndex, origString ->
        replacement(methodDef, instructionIndex, origString)
    }
}

/**
 * Replaces all string instructions matching the API of [StringFilterMatcher]
 *
 * @param replacement The index of the matching instance in the [StringFilterMatcher] cannot be -1. */
private fun PatchClasses.replaceConstStrings(
    matcher: StringFilterMatcher,
    replacement: (
        filterIndex: Int,
        methodDef: Method,
        instructionIndex: Int,
        originalString: String,
    ) -> String?
): Int {
    if (matcher.isEmpty()) {
        // If no filters then searching for patterns is pointless.
        return 0
    }

    // Only classes whose indexed strings hit a filter are scanned, so most classes are never
    // visited.
    val candidates = candidateConditionClasses(
        listOf(PatchClasses.IndexCondition(matcher.indexedClasses(classesByReferenceMap)) { potentialStringMap ->
            potentialStringMap.strings.any { string ->
                matcher.filterIndexOf(string) >= 0
            }
        }),
    )

    var count = 0

    for (targetClass in candidates.classes) {
        count += replaceInClass(
            targetClass,
            candidates.methodsOf(targetClass),
            matcher,
            replacement,
        )
    }

    return count
}

private fun replaceInClass(
    targetClassDef: PatchClasses.ClassDefWrapper,
    methods: Iterable<Method>,
    matcher: StringFilterMatcher,
    replacement: (
        filterIndex: Int,
        methodDef: Method,
        instructionIndex: Int,
        originalString: String,
    ) -> String?
): Int {
    val classDef = targetClassDef.classDef
    // The class now has some replacements but with immutable methods,
    // so the class must be updated as well.
    var pendingReplacements: ArrayList<MethodReplacements>? = null

    var methodIndex = 0
    for (method in methods) {
        // This counts every method, including those without instructions, so it stays aligned with
        // the method order and can serve as a position hint in the mutable copy.
        val currentIdx = methodIndex++

        val instructions = method.instructionsOrNull ?: continue
        var localReplacements: ArrayList<InstructionReplacement>? = null
        for ((index, instr) in instructions.withIndex()) {
            val opcode = instr.opcode
            // Both const-string forms are matched; each is rewritten below as a plain
            // const-string.
            if (opcode != Opcode.CONST_STRING && opcode != Opcode.CONST_STRING_JUMBO) {
                continue
            }
            val ref = (instr as ReferenceInstruction).getReference() as StringReference
            val origString = ref.string
            // A negative result means no filter matches this string.
            val filterIndex = matcher.filterIndexOf(origString)
            if (filterIndex < 0) {
                continue
            }

            // A null result keeps the instruction unchanged.
            val newString = replacement(filterIndex, method, index, origString)
                ?: continue
            // An unchanged string is not recorded or counted, and on its own never makes the class
            // mutable.
            if (newString == origString) {
                continue
            }

            if (localReplacements == null) localReplacements = ArrayList()
            localReplacements.add(
                InstructionReplacement(
                    instructionIndex = index,
                    register = (instr as OneRegisterInstruction).registerA,
                    string = newString
                )
            )
        }

        if (localReplacements != null) {
            if (pendingReplacements == null) pendingReplacements = ArrayList()
            pendingReplacements.add(
                MethodReplacements(
                    methodIndex = currentIdx,
                    method = method,
                    replacements = localReplacements,
                )
            )
        }
    }

    // With nothing to change, the class is left untouched and is never made mutable.
    if (pendingReplacements == null) {
        return 0
    }

    // Once a mutable class is created, the methods recorded above belong to the immutable
    // original. Edits must go to their counterparts in the copy.
    val exposedClonedMethods = if (classDef is MutableClass) {
        // Class is already mutable and exposing methods.
        null
    } else {
        // Cause the creation of a mutation free class and add it to the list of mutated classes.
        targetClassDef.mutableClass.methods.toList()
    }

    var totalReplacements = 0

    for ((methodIndex, method, methodReplacements) in pendingReplacements) {
        // Use the matching mutable method if the class methods were just exposed.
        val replacementMethod = exposedClonedMethods?.let {
            findMutableMethod(it, methodIndex, method)
        } ?: method as MutableMethod

        for ((instructionIndex, register, replacementString) in methodReplacements) {
            // Each replacement swaps one instruction at its index, so the other recorded indices
            // in this method are not shifted.
            replacementMethod.replaceInstruction(
                index = instructionIndex,
                with = BuilderInstruction21c(
                    Opcode.CONST_STRING,
                    register,
                    ImmutableStringReference(replacementString),
                )
            )
        }

        // The count is per replaced instruction, not per method.
        totalReplacements += methodReplacements.size
    }

    return totalReplacements
}

private fun findMutableMethod(
    exposedClonedMethods: List<MutableMethod>,
    methodIndex : Int,
    targetMethod: Method,
) : MutableMethod? {
    // Fast path: the same position in the copy, confirmed by signature.
    val mutableMethod = exposedClonedMethods.getOrNull(methodIndex)
    if (mutableMethod != null && MethodUtil.methodSignaturesMatch(mutableMethod, targetMethod)) {
        // Expected index, and method signatures match.
        return mutableMethod
    }
    // If the position does not line up, the first method with a matching signature is used.
    val fallbackSearchByNameReverseMethod = exposedClonedMethods.firstOrNull { mutable ->
        MethodUtil.methodSignaturesMatch(mutable, targetMethod)
    }
    if (fallbackSearchByNameReverseMethod != null) {
        return fallbackSearchByNameReverseMethod
    }
    // Should never happen.
    throw PatchException(
        "Could not find method: $targetMethod"
    )
}

private data class InstructionReplacement(
    val instructionIndex: Int,
    val register: Int,
    val string: String
)

private data class MethodReplacements(
    val methodIndex: Int,
    val method: Method,
    val replacements: List<InstructionReplacement>
)
