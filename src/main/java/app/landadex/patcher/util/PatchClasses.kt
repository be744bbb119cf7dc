package app.landadex.patcher.util

import app.landadex.patcher.util.proxy.mutableTypes.MutableClass
import com.android.tools.smali.dexlib2.iface.ClassDef
import com.android.tools.smali.dexlib2.iface.Method
import com.android.tools.smali.dexlib2.iface.instruction.ReferenceInstruction
import com.android.tools.smali.dexlib2.iface.reference.StringReference

/**
 * The classes of an app, indexed by the strings their code references, so a patch can find the
 * classes worth scanning without visiting every class.
 *
 * @param classes The classes, each with the name of the dex file it comes from.
 * @param onIndexed Called after each class is indexed, with the number indexed so far.
 */
class PatchClasses(
    classes: List<Pair<String, ClassDef>>,
    onIndexed: (Int) -> Unit = {},
) {
    /**
     * What a class references, as far as the index knows it.
     *
     * @param strings The strings its code loads.
     */
    class ClassReferences(val strings: Set<String>)

    /**
     * A class of the app. Asking for [mutableClass] replaces [classDef] with a copy that patches
     * can change, and marks the class as changed.
     *
     * @param dexName The dex file the class comes from, or null for a class a patch added.
     */
    inner class ClassDefWrapper internal constructor(
        classDef: ClassDef,
        val dexName: String?,
        val references: ClassReferences,
    ) {
        var classDef: ClassDef = classDef
            private set

        val mutableClass: MutableClass
            get() = synchronized(this) {
                (classDef as? MutableClass) ?: MutableClass(classDef).also {
                    classDef = it
                    synchronized(changed) { changed += this }
                }
            }
    }

    /**
     * A condition on the index: of [classes], those whose references satisfy [matches].
     */
    class IndexCondition(
        val classes: Collection<ClassDefWrapper>,
        val matches: (ClassReferences) -> Boolean,
    )

    /**
     * The classes that satisfy every condition, in the order of the app's classes.
     */
    class Candidates internal constructor(val classes: List<ClassDefWrapper>) {
        /** The methods of [wrapper]'s current class. */
        fun methodsOf(wrapper: ClassDefWrapper): Iterable<Method> = wrapper.classDef.methods
    }

    private val wrappers = ArrayList<ClassDefWrapper>(classes.size)
    private val byType = HashMap<String, ClassDefWrapper>(classes.size)
    private val changed = LinkedHashSet<ClassDefWrapper>()

    /** The classes whose code loads each string. */
    val classesByReferenceMap: Map<String, List<ClassDefWrapper>>

    init {
        val byString = HashMap<String, MutableList<ClassDefWrapper>>()
        classes.forEachIndexed { index, (dexName, classDef) ->
            val strings = HashSet<String>()
            for (method in classDef.methods) {
                for (instruction in method.implementation?.instructions ?: continue) {
                    val reference = (instruction as? ReferenceInstruction)?.reference
                    if (reference is StringReference) strings += reference.string
                }
            }
            val wrapper = ClassDefWrapper(classDef, dexName, ClassReferences(strings))
            wrappers += wrapper
            // A class defined twice (in two dex files) is found as the first definition, as on a device.
            byType.putIfAbsent(classDef.type, wrapper)
            strings.forEach { byString.getOrPut(it) { ArrayList() } += wrapper }
            onIndexed(index + 1)
        }
        classesByReferenceMap = byString
    }

    /** Every class of the app, in dex order, followed by the classes patches added. */
    val classes: List<ClassDefWrapper> get() = wrappers

    /** The classes patches changed or added. */
    val changedClasses: Set<ClassDefWrapper> get() = changed

    /** The class of [type], or null if the app has none. */
    fun classDefByOrNull(type: String): ClassDef? = byType[type]?.classDef

    /**
     * Adds [classDef] to the app, in a dex file of its own when written.
     *
     * @throws IllegalArgumentException if the app already has a class of its type.
     */
    fun add(classDef: ClassDef): ClassDefWrapper {
        require(classDef.type !in byType) { "The class ${classDef.type} already exists" }
        val wrapper = ClassDefWrapper(classDef, null, ClassReferences(emptySet()))
        wrappers += wrapper
        byType[classDef.type] = wrapper
        changed += wrapper
        return wrapper
    }

    /** The classes that satisfy all [conditions]. */
    fun candidateConditionClasses(conditions: List<IndexCondition>): Candidates {
        val matching = conditions.map { condition ->
            condition.classes.filterTo(HashSet()) { condition.matches(it.references) }
        }
        return Candidates(wrappers.filter { wrapper -> matching.all { wrapper in it } })
    }
}
