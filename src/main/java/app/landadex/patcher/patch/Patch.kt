package app.landadex.patcher.patch

import app.landadex.patcher.resource.coder.ArsclibResourceCoder
import app.landadex.patcher.util.PatchClasses
import app.landadex.patcher.xml.ResourceXml
import com.android.tools.smali.dexlib2.iface.ClassDef
import java.io.File

/**
 * A change to an app, as a bundle declares it.
 *
 * @param name The name the patch is selected by, or null for a patch that only others depend on.
 * @param description What the patch does.
 * @param use Whether the patch is selected unless the user says otherwise.
 * @param dependencies The patches that must run before this one.
 * @param compatiblePackages The packages the patch works on, or null if it works on any app.
 * @param installerTypes The ways of installing the patched app the patch suits, or null for all.
 * @param abis The ABIs the patch works on, or null for all.
 * @param options The options of the patch.
 */
sealed class Patch<C : PatchContext>(
    val name: String?,
    val description: String?,
    val use: Boolean,
    val dependencies: Set<Patch<*>>,
    val compatiblePackages: Set<Package>?,
    val installerTypes: Set<InstallerType>?,
    val abis: Set<SupportedAbi>?,
    options: Set<Option<*>>,
    private val executeBlock: C.() -> Unit,
    private val finalizeBlock: (C.() -> Unit)?,
) {
    val options = Options(options)

    /** Whether the patch works on any app. */
    val isUniversal get() = compatiblePackages == null

    /** Whether the patch works on [packageName]. */
    fun isCompatibleWith(packageName: String) =
        compatiblePackages?.any { it.name == packageName } ?: true

    /**
     * Runs the patch on [context].
     *
     * @throws OptionException.ValueRequiredException if a required option has no value.
     */
    fun execute(context: C) {
        options.values.firstOrNull { it.required && it.value == null }?.let {
            throw OptionException.ValueRequiredException(it)
        }
        context.executeBlock()
    }

    /** Runs the part of the patch that must come after every patch has executed. */
    fun finalize(context: C) {
        finalizeBlock?.invoke(context)
    }

    override fun toString() = name ?: "Patch@${System.identityHashCode(this).toString(16)}"
}

/**
 * A patch that changes the classes of an app.
 */
class BytecodePatch internal constructor(
    name: String?,
    description: String?,
    use: Boolean,
    dependencies: Set<Patch<*>>,
    compatiblePackages: Set<Package>?,
    installerTypes: Set<InstallerType>?,
    abis: Set<SupportedAbi>?,
    options: Set<Option<*>>,
    executeBlock: BytecodePatchContext.() -> Unit,
    finalizeBlock: (BytecodePatchContext.() -> Unit)?,
) : Patch<BytecodePatchContext>(
    name, description, use, dependencies, compatiblePackages, installerTypes, abis, options,
    executeBlock, finalizeBlock,
)

/**
 * A patch that changes the resources of an app: its manifest, values and resource files.
 */
class ResourcePatch internal constructor(
    name: String?,
    description: String?,
    use: Boolean,
    dependencies: Set<Patch<*>>,
    compatiblePackages: Set<Package>?,
    installerTypes: Set<InstallerType>?,
    abis: Set<SupportedAbi>?,
    options: Set<Option<*>>,
    executeBlock: ResourcePatchContext.() -> Unit,
    finalizeBlock: (ResourcePatchContext.() -> Unit)?,
) : Patch<ResourcePatchContext>(
    name, description, use, dependencies, compatiblePackages, installerTypes, abis, options,
    executeBlock, finalizeBlock,
)

/**
 * What a patch works on.
 */
sealed interface PatchContext {
    /** The package name of the app being patched. */
    val packageName: String
}

/**
 * What a [BytecodePatch] works on: the classes of the app.
 *
 * @param classes The classes of the app.
 */
class BytecodePatchContext(
    override val packageName: String,
    val classes: PatchClasses,
) : PatchContext {
    /** The class of [type] (e.g. `Lcom/example/Main;`), or null if the app has none. */
    fun classDefByOrNull(type: String): ClassDef? = classes.classDefByOrNull(type)

    /** The class of [type]. @throws PatchException if the app has none. */
    fun classDefBy(type: String): ClassDef =
        classDefByOrNull(type) ?: throw PatchException("Could not find class $type")

    /**
     * Runs [block] with this context as the one [app.landadex.patcher.patch.classDefByOrNull] looks
     * classes up in.
     */
    internal inline fun <T> use(block: () -> T): T {
        val previous = current.get()
        current.set(this)
        try {
            return block()
        } finally {
            current.set(previous)
        }
    }

    internal companion object {
        /** The context of the patch running on this thread. */
        val current = ThreadLocal<BytecodePatchContext?>()
    }
}

/**
 * What a [ResourcePatch] works on: the resources of the app, decoded when a patch asks for them.
 */
class ResourcePatchContext internal constructor(
    override val packageName: String,
    private val coder: ArsclibResourceCoder,
) : PatchContext {
    /**
     * Opens the resource XML file [path] (`AndroidManifest.xml`, `res/values/strings.xml`,
     * `res/layout/main.xml`, …) of [resourcePackage], or of the app's package when null. Closing
     * the document keeps its changes.
     *
     * @throws PatchException if there is no such file.
     */
    fun document(path: String, resourcePackage: String? = null): ResourceXml = coder.openDocument(path, resourcePackage)

    /**
     * The file of [path] of [resourcePackage] (or of the app's package when null) in the decoded
     * resources, decoded first. Changes to the file, and a file written there, go into the
     * patched APK.
     *
     * @throws PatchException if the path belongs to no resource package.
     */
    operator fun get(path: String, resourcePackage: String? = null): File = coder.fileOf(path, resourcePackage, copy = true)
}

/**
 * The class of [type] in the app that the patch running on this thread works on, or null if the
 * app has none.
 *
 * @throws IllegalStateException if no patch runs on this thread.
 */
fun classDefByOrNull(type: String): ClassDef? {
    val context = checkNotNull(BytecodePatchContext.current.get()) { "No patch is running on this thread" }
    return context.classDefByOrNull(type)
}

/**
 * Declares a patch that works on [C].
 */
sealed class PatchBuilder<C : PatchContext>(
    protected val name: String?,
    protected val description: String?,
    protected val use: Boolean,
) {
    protected val dependencies = LinkedHashSet<Patch<*>>()
    protected var compatiblePackages: MutableSet<Package>? = null
    protected var installerTypes: Set<InstallerType>? = null
    protected var abis: Set<SupportedAbi>? = null
    protected val options = LinkedHashSet<Option<*>>()
    protected var executeBlock: C.() -> Unit = {}
    protected var finalizeBlock: (C.() -> Unit)? = null

    /** The patch works on [packages]. */
    fun compatibleWith(vararg packages: Package) {
        (compatiblePackages ?: LinkedHashSet<Package>().also { compatiblePackages = it }) += packages
    }

    /** [patches] run before this patch. */
    fun dependsOn(vararg patches: Patch<*>) {
        dependencies += patches
    }

    /** The patch suits only [types] of installing the patched app. */
    fun installers(vararg types: InstallerType) {
        installerTypes = types.toSet()
    }

    /** The patch works only on [supported] ABIs. */
    fun abis(vararg supported: SupportedAbi) {
        abis = supported.toSet()
    }

    /** Adds [option] to the patch and returns it. */
    fun <T> option(option: Option<T>): Option<T> = option.also { options += it }

    /** What the patch does when it runs. */
    fun execute(block: C.() -> Unit) {
        executeBlock = block
    }

    /** What the patch does after every patch has executed. */
    fun finalize(block: C.() -> Unit) {
        finalizeBlock = block
    }
}

/**
 * Declares a patch that changes the classes of an app.
 */
class BytecodePatchBuilder internal constructor(
    name: String?,
    description: String?,
    use: Boolean,
) : PatchBuilder<BytecodePatchContext>(name, description, use) {
    internal fun build() = BytecodePatch(
        name, description, use, dependencies, compatiblePackages, installerTypes, abis, options,
        executeBlock, finalizeBlock,
    )
}

/**
 * Declares a patch that changes the classes of an app.
 */
fun bytecodePatch(
    name: String? = null,
    description: String? = null,
    use: Boolean = true,
    block: BytecodePatchBuilder.() -> Unit,
) = BytecodePatchBuilder(name, description, use).apply(block).build()

/**
 * Declares a patch that changes the resources of an app.
 */
class ResourcePatchBuilder internal constructor(
    name: String?,
    description: String?,
    use: Boolean,
) : PatchBuilder<ResourcePatchContext>(name, description, use) {
    internal fun build() = ResourcePatch(
        name, description, use, dependencies, compatiblePackages, installerTypes, abis, options,
        executeBlock, finalizeBlock,
    )
}

/**
 * Declares a patch that changes the resources of an app.
 */
fun resourcePatch(
    name: String? = null,
    description: String? = null,
    use: Boolean = true,
    block: ResourcePatchBuilder.() -> Unit,
) = ResourcePatchBuilder(name, description, use).apply(block).build()
