/*
 * Holds a changeable copy of a dexlib2 class and can add methods assembled from smali text. The
 * type, access flags, superclass and source file are read once and have no setters. Interfaces,
 * annotations and fields are copied into mutable collections. Each method is wrapped in a
 * MutableMethod kept in a LinkedHashSet. The getters hand out those live collections, so edits
 * made through them change this copy. addMethod works out the register count, passes a declaration
 * and the code to assembleMethod, and appends the resulting method after the existing ones.
 */
package app.landadex.patcher.util.proxy.mutableTypes

import app.landadex.patcher.patch.PatchException
import com.android.tools.smali.dexlib2.AccessFlags
import com.android.tools.smali.dexlib2.Opcodes
import com.android.tools.smali.dexlib2.base.reference.BaseTypeReference
import com.android.tools.smali.dexlib2.iface.Annotation
import com.android.tools.smali.dexlib2.iface.ClassDef
import com.android.tools.smali.dexlib2.iface.Field
import com.android.tools.smali.dexlib2.iface.MethodImplementation
import com.android.tools.smali.dexlib2.immutable.ImmutableMethod
import com.android.tools.smali.dexlib2.immutable.ImmutableMethodParameter
import com.android.tools.smali.dexlib2.util.FieldUtil
import com.android.tools.smali.dexlib2.util.MethodUtil
import com.android.tools.smali.dexlib2.writer.builder.DexBuilder
import com.android.tools.smali.smali.smaliFlexLexer
import com.android.tools.smali.smali.smaliParser
import com.android.tools.smali.smali.smaliTreeWalker
import org.antlr.runtime.CommonTokenStream
import org.antlr.runtime.tree.CommonTreeNodeStream
import java.io.StringReader

/**
 * A copy of a [ClassDef] that patches can change. Its methods keep the order of the original's.
 */
class MutableClass(classDef: ClassDef) : BaseTypeReference(), ClassDef {
    private val type = classDef.type
    private val accessFlags = classDef.accessFlags
    private val superclass = classDef.superclass
    private val sourceFile = classDef.sourceFile
    private val interfaces = classDef.interfaces.toMutableList()
    private val annotations = classDef.annotations.toMutableSet<Annotation>()
    private val fields = classDef.fields.toMutableSet<Field>()
    /**
     * Wrapping every method up front gives each one a mutable implementation; the LinkedHashSet
     * iterates in the original's order and puts added methods last.
     */
    private val methods = classDef.methods.mapTo(LinkedHashSet()) { MutableMethod(it) }

    override fun getType() = type

    override fun getAccessFlags() = accessFlags

    override fun getSuperclass() = superclass

    override fun getSourceFile() = sourceFile

    override fun getInterfaces(): MutableList<String> = interfaces
    override fun getAnnotations(): MutableSet<Annotation> = annotations

    override fun getFields(): MutableSet<Field> = fields
    /**
     * Filtered into a new list on each call, so adding to it does not change the class; edits go
     * through getFields.
     */
    override fun getStaticFields() = fields.filter(FieldUtil.FIELD_IS_STATIC::test)
    override fun getInstanceFields() = fields.filter(FieldUtil.FIELD_IS_INSTANCE::test)

    override fun getMethods(): MutableSet<MutableMethod> = methods
    override fun getDirectMethods() = methods.filter(MethodUtil.METHOD_IS_DIRECT::test)
    override fun getVirtualMethods() = methods.filter(MethodUtil.METHOD_IS_VIRTUAL::test)

    /**
     * Adds a method whose code is the [smali] text, using [localRegisters] registers besides the
     * parameter registers (`p0` is "this" for a method that is not static), and returns it.
     *
     * @throws PatchException if the smali text does not assemble.
     */
    fun addMethod(
        name: String,
        accessFlags: Int,
        returnType: String,
        parameters: List<ImmutableMethodParameter>,
        smali: String,
        localRegisters: Int,
    ): MutableMethod {
        // A method that is not static needs one more register, for p0, the instance.
        val thisRegister = if (AccessFlags.STATIC.isSet(accessFlags)) 0 else 1
        val parameterRegisters = parameters.sumOf { if (it.type == "J" || it.type == "D") 2 else 1 }
        val implementation = assembleMethod(
            type,
            "${AccessFlags.formatAccessFlagsForMethod(accessFlags)} $name" +
                parameters.joinToString("", "(", ")") { it.type } + returnType,
            localRegisters + thisRegister + parameterRegisters,
            smali,
        )
        // The new method has no annotations and no hidden API restrictions. Wrapping it in
        // MutableMethod turns the assembled code into a mutable implementation.
        val method = MutableMethod(
            ImmutableMethod(type, name, parameters, returnType, accessFlags, emptySet(), emptySet(), implementation),
        )
        methods += method
        return method
    }
}

/**
 * Assembles [code] as the body of a method of class [type] declared by [declaration]
 * (`public final name(I)V`) with [registers] registers, and returns its implementation.
 */
private fun assembleMethod(type: String, declaration: String, registers: Int, code: String): MethodImplementation {
    // The code is placed in a minimal class extending Object that declares only this method, so
    // the assembled class has exactly one method.
    val text = ".class public $type\n.super Ljava/lang/Object;\n" +
        ".method $declaration\n.registers $registers\n$code\n.end method\n"
    // The same API level drives the lexer, the parser, the walker and the opcodes, so every stage
    // accepts the same instructions.
    val apiLevel = Opcodes.getDefault().api

    val lexer = smaliFlexLexer(StringReader(text), apiLevel)
    val tokens = CommonTokenStream(lexer)
    val parser = smaliParser(tokens).apply { setApiLevel(apiLevel) }
    val result = parser.smali_file()
    // The parser returns a tree even after syntax errors, so the error counts of both the parser
    // and the lexer are checked before the tree is walked.
    if (parser.numberOfSyntaxErrors > 0 || lexer.numberOfSyntaxErrors > 0) {
        throw PatchException("Could not parse the smali code of $declaration:\n$code")
    }

    // The node stream gets the parser's token stream, so the walker reads the same tokens the tree
    // was built from.
    val walker = smaliTreeWalker(CommonTreeNodeStream(result.tree).apply { tokenStream = tokens })
    walker.setApiLevel(apiLevel)
    // The walker builds the class and its references through this DexBuilder.
    walker.setDexBuilder(DexBuilder(Opcodes.forApi(apiLevel)))
    val classDef = walker.smali_file()
    if (walker.numberOfSyntaxErrors > 0) {
        throw PatchException("Could not assemble the smali code of $declaration:\n$code")
    }
    // single() takes the one method declared in the assembled text.
    return classDef.methods.single().implementation!!
}
