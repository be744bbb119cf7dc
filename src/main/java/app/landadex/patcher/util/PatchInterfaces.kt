package app.landadex.patcher.util

import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.patch.classDefByOrNull
import app.landadex.patcher.util.proxy.mutableTypes.MutableClass
import app.landadex.patcher.util.proxy.mutableTypes.MutableMethod
import com.android.tools.smali.dexlib2.AccessFlags
import com.android.tools.smali.dexlib2.iface.ClassDef
import com.android.tools.smali.dexlib2.iface.Field
import com.android.tools.smali.dexlib2.iface.Method
import com.android.tools.smali.dexlib2.iface.reference.FieldReference
import com.android.tools.smali.dexlib2.iface.reference.MethodReference
import com.android.tools.smali.dexlib2.immutable.ImmutableMethodParameter

private const val OBJECT_TYPE = "Ljava/lang/Object;"

/**
 * Implements an interface method that calls the given smali code.
 * Registers: p0 is "this", p1-pn are the parameters of the interface method.
 */
fun MutableClass.addPatchInterface(
    interfaceName: String,
    methodName: String,
    smali: String,
    parameters: List<String>? = null,
): MutableMethod = addPatchInterface(
    ::classDefByOrNull,
    interfaceName,
    methodName,
    smali,
    parameters,
)

/**
 * Implements an interface method that calls the given method reference.
 * This returns the newly added method.
 *
 * If [targetMethod] is not static, it must be a member of this class
 * or of one of its super types. Constructors cannot be called.
 *
 * If the parameters of the interface method and the referenced method have
 * different Object types, the parameter is cast. The same applies to the
 * return type.
 */
fun MutableClass.addPatchInterface(
    interfaceName: String,
    methodName: String,
    targetMethod: MethodReference,
    parameters: List<String>? = null,
): MutableMethod = addPatchInterface(
    ::classDefByOrNull,
    interfaceName,
    methodName,
    targetMethod,
    parameters,
)

/**
 * Implements an interface method that gets or sets the given field.
 */
fun MutableClass.addPatchInterface(
    interfaceName: String,
    methodName: String,
    field: FieldReference,
    parameters: List<String>? = null,
): MutableMethod = addPatchInterface(
    ::classDefByOrNull,
    interfaceName,
    methodName,
    field,
    parameters,
)

/**
 * Implements an interface method that calls the given smali code.
 * Registers: p0 is "this", p1-pn are the parameters of the interface method.
 */
fun MutableClass.addPatchInterface(
    resolver: (String) -> ClassDef?,
    interfaceName: String,
    methodName: String,
    smali: String,
    parameters: List<String>?,
): MutableMethod {
    val interfaceType = interfaceName.toClassType()
    val interfaceMethod = resolver.findInterfaceMethod(interfaceType, methodName, parameters)

    return addImplementation(
        interfaceType,
        interfaceMethod,
        smali.localRegisterCount(),
        smali,
    )
}

/**
 * Implements an interface method that calls the given method reference.
 * This returns the newly added method.
 *
 * If [targetMethod] is not static, it must be a member of this class
 * or of one of its super types. Constructors cannot be called.
 *
 * If the parameters of the interface method and the referenced method have
 * different Object types, the parameter is cast. The same applies to the
 * return type.
 */
fun MutableClass.addPatchInterface(
    resolver: (String) -> ClassDef?,
    interfaceName: String,
    methodName: String,
    targetMethod: MethodReference,
    parameters: List<String>?,
): MutableMethod {
    val interfaceType = interfaceName.toClassType()
    val interfaceMethod = resolver.findInterfaceMethod(interfaceType, methodName, parameters)

    // An interface method cannot call a constructor or static initializer.
    if (targetMethod.name == "<init>" || targetMethod.name == "<clinit>") {
        throw PatchException("Cannot call a constructor from an interface method: $targetMethod")
    }

    val targetClassDef = resolver(targetMethod.definingClass)
    val targetMethodDef = if (targetMethod is Method) {
        targetMethod
    } else {
        targetClassDef?.methods?.find { method ->
            method.name == targetMethod.name
                    && method.returnType == targetMethod.returnType
                    && method.parameterTypes.sameTypes(targetMethod.parameterTypes)
        }
    }

    // An unresolved target gets flags 0, so it is treated as non-static and non-private and called
    // as a virtual or interface method.
    val targetMethodFlags = targetMethodDef?.accessFlags ?: 0
    val targetStatic = AccessFlags.STATIC.isSet(targetMethodFlags)

    if (!targetStatic) {
        requireMemberOfThisClass(resolver, targetMethod.definingClass, targetMethod)
    }

    val interfaceParameters = interfaceMethod.parameterTypes.map(Any::toString)
    val targetParameters = targetMethod.parameterTypes.map(Any::toString)
    // Parameters are matched by position, so the counts must agree.
    if (interfaceParameters.size != targetParameters.size) {
        throw PatchException(
            "Interface method ${interfaceMethod.describe()} has ${interfaceParameters.size} " +
                    "parameters but the method to call has ${targetParameters.size}: $targetMethod"
        )
    }

    // Parameter registers start at p1 because p0 holds "this". Dalvik gives a long or double two
    // registers, so for (I, J, Ljava/lang/String;) the parameters sit in p1, p2-p3 and p4.
    var registerIndex = 1 // For register names in smali code.

    val registerWidth: Int
    val smali = buildString {
        for (index in interfaceParameters.indices) {
            val sourceType = interfaceParameters[index]
            val targetType = targetParameters[index]

            if (needsCast(sourceType, targetType, interfaceMethod, targetMethod)) {
                // The cast is done in place on the incoming parameter register before the invoke
                // reads it.
                append("check-cast p$registerIndex, $targetType")
                appendLine()
            }

            // Advance past every register the parameter occupies, so the next cast names the right
            // register.
            registerIndex += sourceType.registerWidth
        }

        // After the loop the index is one past the last parameter register. Decrementing makes it
        // the last one: 5 becomes 4 in the example above.
        registerIndex--

        // A static target does not get "this" (p0) passed.
        val firstParameterIndex = if (targetStatic) 1 else 0
        // Non-static with (I, J, String) gives p0..p4, so 5 registers; static gives p1..p4, so 4.
        // A static target with no parameters gives 0.
        val parameterRegisterCount = registerIndex - firstParameterIndex + 1

        val opcode = when {
            targetStatic -> "invoke-static"
            // Private methods cannot be dispatched virtually and need invoke-direct.
            AccessFlags.PRIVATE.isSet(targetMethodFlags) -> "invoke-direct"
            targetClassDef != null && AccessFlags.INTERFACE.isSet(targetClassDef.accessFlags) -> "invoke-interface"
            else -> "invoke-virtual"
        }

        appendLine(
            when {
                // A plain invoke can list at most five registers. Larger calls must use the /range
                // form over consecutive registers.
                parameterRegisterCount <= 0 -> "$opcode { }, $targetMethod"
                parameterRegisterCount <= 5 -> {
                    val range = (firstParameterIndex..registerIndex).joinToString { "p$it" }
                    "$opcode { $range }, $targetMethod"
                }

                else -> "$opcode/range { p$firstParameterIndex .. p$registerIndex }, $targetMethod"
            },
        )

        val interfaceReturnType = interfaceMethod.returnType

        if (interfaceReturnType == "V") {
            registerWidth = 0
            appendLine("return-void")
        } else {
            val opcodeSuffix = interfaceReturnType.instructionSuffix
            // The result is moved to v0, so the local registers must hold the return type.
            registerWidth = interfaceReturnType.registerWidth

            // The result is moved into the single local register v0. For this reason the local
            // register count is the return type's width and is 0 for void.
            appendLine("move-result$opcodeSuffix v0")
            val targetReturnType = targetMethod.returnType

            // The cast goes from the target's return type to the interface's return type, the
            // opposite of the parameter casts.
            if (needsCast(targetReturnType, interfaceReturnType, interfaceMethod, targetMethod)) {
                appendLine("check-cast v0, $interfaceReturnType")
            }

            appendLine("return$opcodeSuffix v0")
        }
    }

    return addImplementation(
        interfaceType,
        interfaceMethod,
        registerWidth,
        smali,
    )
}

/**
 * Implements an interface method that gets or sets the given field.
 */
fun MutableClass.addPatchInterface(
    resolver: (String) -> ClassDef?,
    interfaceName: String,
    methodName: String,
    field: FieldReference,
    parameters: List<String>?,
): MutableMethod {
    val interfaceType = interfaceName.toClassType()
    val interfaceMethod = resolver.findInterfaceMethod(interfaceType, methodName, parameters)

    // A resolved Field is used directly. Otherwise the field is looked up by name and type, and an
    // unresolvable class is an error here, unlike for method targets.
    val fieldDef = (field as? Field) ?: resolver(field.definingClass)
        ?.fields?.find { f -> f.name == field.name && f.type == field.type }
        ?: throw PatchException("Could not find field: $field")

    val static = AccessFlags.STATIC.isSet(fieldDef.accessFlags)

    if (!static) {
        requireMemberOfThisClass(resolver, field.definingClass, field)
    }

    val parameterTypes = interfaceMethod.parameterTypes.map(Any::toString)
    val returnType = interfaceMethod.returnType
    val fieldType = field.type
    val opcodeSuffix = fieldType.fieldInstructionSuffix

    val registerWidth: Int
    val smali = buildString {
        // The interface method's shape alone decides the mode. No parameters with a return value
        // means getter, one parameter with void means setter, and anything else is rejected.
        if (parameterTypes.isEmpty() && returnType != "V") {
            // Getter method.
            registerWidth = returnType.registerWidth

            appendLine(
                if (static) {
                    "sget$opcodeSuffix v0, $field"
                } else {
                    "iget$opcodeSuffix v0, p0, $field"
                },
            )

            if (needsCast(field.type, returnType, interfaceMethod, field)) {
                appendLine("check-cast v0, $returnType")
            }

            // The load uses the field's type for its opcode, but the return uses the interface's
            // return type, which may differ by a reference cast.
            appendLine("return${returnType.instructionSuffix} v0")
        } else if (parameterTypes.size == 1 && returnType == "V") {
            // Setter method.
            registerWidth = 0

            val setterType = parameterTypes[0]

            // The setter value arrives in p1 and is cast to the field's type before the store.
            if (needsCast(setterType, field.type, interfaceMethod, field)) {
                appendLine("check-cast p1, ${field.type}")
            }

            appendLine(
                if (static) {
                    "sput$opcodeSuffix p1, $field"
                } else {
                    "iput$opcodeSuffix p1, p0, $field"
                },
            )

            appendLine("return-void")
        } else {
            throw PatchException(
                "Interface method ${interfaceMethod.describe()} is neither a getter " +
                        "with no parameters and a return value, nor a setter with one parameter and no return value",
            )
        }
    }

    return addImplementation(
        interfaceType,
        interfaceMethod,
        registerWidth,
        smali,
    )
}

/**
 * Without FINAL when this class is an interface, because interface methods cannot be final.
 */
private fun MutableClass.addImplementation(
    interfaceType: String,
    interfaceMethod: Method,
    localRegisters: Int,
    smali: String,
): MutableMethod {
    // Public final, or only public if this class is an interface.
    val accessFlags = if (AccessFlags.INTERFACE.isSet(this.accessFlags)) {
        AccessFlags.PUBLIC.value
    } else {
        AccessFlags.PUBLIC.value or AccessFlags.FINAL.value
    }

    val name = interfaceMethod.name
    val returnType = interfaceMethod.returnType
    val parameters = interfaceMethod.parameters.map { parameter ->
        ImmutableMethodParameter(
            parameter.type,
            null,
            parameter.name,
        )
    }

    val method = addMethod(
        name,
        accessFlags,
        returnType,
        parameters,
        smali,
        localRegisters,
    )

    // Keeps the interface list free of duplicates when several methods of one interface are
    // implemented.
    if (interfaceType !in interfaces) {
        interfaces.add(interfaceType)
    }

    return method
}

/**
 * Finds a non-static method of an interface by name (and optionally parameter types).
 */
private fun ((String) -> ClassDef?).findInterfaceMethod(
    interfaceType: String,
    methodName: String,
    parameterTypes: List<String>?,
): Method {
    val interfaceClassDef = this(interfaceType)
    if (interfaceClassDef != null) {
        if (AccessFlags.INTERFACE.isSet(interfaceClassDef.accessFlags)) {
            // Gather all non-static methods including super interfaces.
            val methods = ArrayList<Method>()
            val visitedInterfaces = HashSet<String>()
            val pendingInterfaces = ArrayDeque<ClassDef>().apply {
                add(interfaceClassDef)
            }

            // Breadth-first over the interface and its super-interfaces. Nearer interfaces are
            // visited first, so their methods shadow inherited ones with the same parameter types.
            while (pendingInterfaces.isNotEmpty()) {
                val interfaceClassDef = pendingInterfaces.removeFirst()

                methodLoop@for (method in interfaceClassDef.methods) {
                    if (method.name != methodName || AccessFlags.STATIC.isSet(method.accessFlags)) {
                        continue
                    }

                    // Don't add methods from super interfaces that are overwritten by this interface.
                    for (existingMethod in methods) {
                        if (existingMethod.parameterTypes.sameTypes(method.parameterTypes)) {
                            continue@methodLoop
                        }
                    }

                    methods += method
                }
                for (superInterface in interfaceClassDef.interfaces) {
                    // The visited set stops a shared super-interface from being scanned twice.
                    // Super-interfaces that cannot be resolved are skipped.
                    if (visitedInterfaces.add(superInterface)) {
                        val superClassDef = this(superInterface) ?: continue
                        pendingInterfaces.add(superClassDef)
                    }
                }
            }

            // Without parameter types every overload with the name matches, so more than one
            // overload is reported as ambiguous.
            val matchingMethods = if (parameterTypes == null) {
                methods
            } else {
                methods.filter { method -> method.parameterTypes.sameTypes(parameterTypes) }
            }

            return when (matchingMethods.size) {
                0 -> {
                    // Parameter types are joined without separators to read like a method
                    // descriptor, e.g. (ILjava/lang/String;).
                    val parameterInfo = parameterTypes?.joinToString("", prefix = "(", postfix = ")") ?: ""
                    val additionalInfo = if (methods.isEmpty()) {
                        ""
                    } else {
                        ". Methods with this name: ${methods.joinToString { method -> method.describe() }}"
                    }

                    throw PatchException(
                        "Could not find method $methodName$parameterInfo " +
                                "in interface $interfaceType$additionalInfo",
                    )
                }

                1 -> matchingMethods.single()
                else -> {
                    val methodInformation = "Methods: ${matchingMethods.joinToString { method -> method.describe() }}"
                    throw PatchException(
                        "Interface $interfaceType has more than one method named $methodName, " +
                                "so the parameters must be given. $methodInformation",
                    )
                }
            }
        }
        throw PatchException("Class is not an interface: $interfaceType")
    }
    throw PatchException("Could not find interface: $interfaceType")
}

/**
 * Requires that an instance member of the given type may be accessed from this class
 * by checking whether this class is a derived type of the type the member belongs to.
 */
private fun MutableClass.requireMemberOfThisClass(
    resolver: (String) -> ClassDef?,
    definingClass: String,
    member: Any,
) {
    // If the member's class cannot be resolved, it is accepted without checking, since its
    // hierarchy cannot be inspected.
    if (definingClass == type || resolver(definingClass) == null) {
        // The member belongs to this class, or its class cannot be resolved,
        // so it is accepted without checking.
        return
    }

    val visitedTypes = HashSet<String>()
    val pendingSuperTypes = ArrayDeque<ClassDef>().apply {
        add(this@requireMemberOfThisClass)
    }

    // Breadth-first over the superclass and interfaces. Unresolvable super types are skipped
    // rather than failing, and the visited set guards against revisiting shared ancestors.
    while (pendingSuperTypes.isNotEmpty()) {
        val superClass = pendingSuperTypes.removeFirst()
        val superTypes = superClass.interfaces + listOfNotNull(superClass.superclass)

        for (superType in superTypes) {
            if (superType == definingClass) {
                // A member from the derived class can be accessed from this class.
                return
            }

            if (visitedTypes.add(superType)) {
                pendingSuperTypes.add(resolver(superType) ?: continue)
            }
        }
    }

    throw PatchException("Class $type does not extend the class of: $member")
}

private fun needsCast(
    sourceType: String,
    targetType: String,
    interfaceMethod: Method,
    targetMethod: Any,
): Boolean {
    // Identical types need nothing. A mismatch involving a primitive (including "V") cannot be
    // fixed by a cast and is rejected.
    if (sourceType == targetType) {
        return false
    }

    if (sourceType.isPrimitiveType || targetType.isPrimitiveType) {
        throw PatchException(
            "Type $sourceType cannot be used as type $targetType. " +
                    "Interface method: ${interfaceMethod.describe()} Target: $targetMethod",
        )
    }

    // Every reference type is assignable to Object, so only casts to a narrower type are emitted.
    return targetType != OBJECT_TYPE
}

/**
 * "com.example.Foo" becomes "Lcom/example/Foo;". An existing descriptor passes through unchanged.
 */
private fun String.toClassType() =
    if (startsWith('L') && endsWith(';')) this else "L${replace('.', '/')};"

private fun Method.describe() = buildString {
    append(name)
    append('(')
    for (type in parameterTypes) {
        append(type)
    }
    append(')')
    append(returnType)
}

/**
 * Anything not an object or array descriptor counts, including "V".
 */
private val String.isPrimitiveType get() = !startsWith('L') && !startsWith('[')

/**
 * Return and move-result only distinguish wide, object and plain forms.
 */
private val String.instructionSuffix
    get() = when (this) {
        "J", "D" -> "-wide"
        else -> if (isPrimitiveType) "" else "-object"
    }

/**
 * Field access opcodes have distinct sub-word forms. Int and float share the plain form, and
 * arrays use -object.
 */
private val String.fieldInstructionSuffix
    get() = when (this) {
        "C" -> "-char"
        "B" -> "-byte"
        "Z" -> "-boolean"
        "S" -> "-short"
        "F", "I" -> ""
        "J", "D" -> "-wide"
        else -> "-object"
    }

/**
 * The registers a value of this type takes: two for long and double, none for void.
 */
private val String.registerWidth
    get() = when (this) {
        "J", "D" -> 2
        "V" -> 0
        else -> 1
    }

/**
 * Whether both lists name the same types in the same order.
 */
private fun List<CharSequence>.sameTypes(other: List<CharSequence>) =
    size == other.size && indices.all { index -> this[index].toString() == other[index].toString() }

/**
 * The number of local registers (`v0`-`vn`) the smali code uses: one more than the highest
 * named, or 0 when it names none. String literals and comments are not looked at.
 */
private fun String.localRegisterCount(): Int {
    val code = replace(Regex("\"(?:\\\\.|[^\"\\\\])*\"|#.*"), "")
    return Regex("(?<![\\w/$>-])v(\\d+)(?![\\w/$])").findAll(code)
        .maxOfOrNull { it.groupValues[1].toInt() + 1 } ?: 0
}
