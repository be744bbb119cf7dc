package app.landadex.patcher.util.proxy.mutableTypes

import com.android.tools.smali.dexlib2.base.reference.BaseTypeReference
import com.android.tools.smali.dexlib2.iface.Annotation
import com.android.tools.smali.dexlib2.iface.ClassDef
import com.android.tools.smali.dexlib2.iface.Field
import com.android.tools.smali.dexlib2.util.FieldUtil
import com.android.tools.smali.dexlib2.util.MethodUtil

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
    private val methods = classDef.methods.mapTo(LinkedHashSet()) { MutableMethod(it) }

    override fun getType() = type

    override fun getAccessFlags() = accessFlags

    override fun getSuperclass() = superclass

    override fun getSourceFile() = sourceFile

    override fun getInterfaces(): MutableList<String> = interfaces
    override fun getAnnotations(): MutableSet<Annotation> = annotations

    override fun getFields(): MutableSet<Field> = fields
    override fun getStaticFields() = fields.filter(FieldUtil.FIELD_IS_STATIC::test)
    override fun getInstanceFields() = fields.filter(FieldUtil.FIELD_IS_INSTANCE::test)

    override fun getMethods(): MutableSet<MutableMethod> = methods
    override fun getDirectMethods() = methods.filter(MethodUtil.METHOD_IS_DIRECT::test)
    override fun getVirtualMethods() = methods.filter(MethodUtil.METHOD_IS_VIRTUAL::test)
}
