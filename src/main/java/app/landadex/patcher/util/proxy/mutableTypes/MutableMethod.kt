/*
 * Holds a changeable copy of a dexlib2 method. The defining class, name, access flags and return
 * type are fixed. Parameters, annotations and hidden API restrictions are copied into mutable
 * collections, and the getters return them live, so callers edit them in place.
 */
package app.landadex.patcher.util.proxy.mutableTypes

import com.android.tools.smali.dexlib2.HiddenApiRestriction
import com.android.tools.smali.dexlib2.base.reference.BaseMethodReference
import com.android.tools.smali.dexlib2.builder.MutableMethodImplementation
import com.android.tools.smali.dexlib2.iface.Annotation
import com.android.tools.smali.dexlib2.iface.Method
import com.android.tools.smali.dexlib2.iface.MethodParameter

/**
 * A copy of a [Method] that patches can change; its code is a [MutableMethodImplementation].
 */
class MutableMethod(method: Method) : BaseMethodReference(), Method {
    private val definingClass = method.definingClass
    private val name = method.name
    private val accessFlags = method.accessFlags
    private val returnType = method.returnType
    private val parameters = method.parameters.toMutableList<MethodParameter>()
    private val annotations = method.annotations.toMutableSet<Annotation>()
    private val hiddenApiRestrictions = method.hiddenApiRestrictions.toMutableSet()
    /**
     * Null when the method has no code; otherwise the code is copied into a
     * MutableMethodImplementation that patches can edit.
     */
    private val implementation = method.implementation?.let(::MutableMethodImplementation)

    override fun getDefiningClass() = definingClass

    override fun getName() = name

    override fun getAccessFlags() = accessFlags

    override fun getReturnType() = returnType

    override fun getParameters(): MutableList<MethodParameter> = parameters
    /**
     * Built from parameters on each call, so it follows edits made to that list.
     */
    override fun getParameterTypes(): List<CharSequence> = parameters.map { it.type }
    override fun getAnnotations(): MutableSet<Annotation> = annotations
    override fun getHiddenApiRestrictions(): MutableSet<HiddenApiRestriction> = hiddenApiRestrictions
    override fun getImplementation(): MutableMethodImplementation? = implementation
}
