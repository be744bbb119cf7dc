package app.landadex.manager.patcher.patch

import app.landadex.patcher.patch.Patch
import app.landadex.patcher.patch.PatchBundleManifest
import com.android.tools.smali.dexlib2.dexbacked.DexBackedDexFile
import dalvik.system.DexClassLoader
import java.io.File
import java.lang.reflect.Modifier
import java.net.URLClassLoader
import java.util.Collections
import java.util.IdentityHashMap
import java.util.jar.JarFile

/**
 * A patch bundle file (`.mpp`): a jar holding the patches, as classes or as dex files, and a
 * manifest that [PatchBundleManifest] reads.
 *
 * @param patchesJar The path of the bundle file.
 */
class PatchBundle(val patchesJar: String) {
    val file get() = File(patchesJar)

    /** The manifest of the bundle, or null if it has none or can't be read. */
    val manifest get() = PatchBundleManifest.of(file)

    /**
     * Loads the patches of bundles.
     */
    object Loader {
        private val dexEntry = Regex("classes\\d*\\.dex")

        /**
         * The patches [bundle] declares: the value of every public static field, and of every
         * public static method without parameters, whose type is a [Patch], in every class of the
         * bundle. A patch found twice is listed once.
         *
         * @throws java.io.IOException if the bundle can't be read.
         */
        fun patches(bundle: PatchBundle): Collection<Patch<*>> {
            val file = bundle.file
            val (classNames, hasDex) = classNamesOf(file)
            val loader = classLoaderFor(file, hasDex)

            val patches = Collections.newSetFromMap(IdentityHashMap<Patch<*>, Boolean>())
            for (className in classNames) {
                // A class that needs something the bundle does not carry can't hold patches.
                val type = try {
                    Class.forName(className, false, loader)
                } catch (_: ClassNotFoundException) {
                    continue
                } catch (_: LinkageError) {
                    continue
                }
                if (!Modifier.isPublic(type.modifiers)) continue

                try {
                    for (field in type.fields) {
                        if (Modifier.isStatic(field.modifiers) && Patch::class.java.isAssignableFrom(field.type)) {
                            (field.get(null) as Patch<*>?)?.let(patches::add)
                        }
                    }
                    for (method in type.methods) {
                        if (Modifier.isStatic(method.modifiers) && method.parameterCount == 0 &&
                            Patch::class.java.isAssignableFrom(method.returnType)
                        ) {
                            (method.invoke(null) as Patch<*>?)?.let(patches::add)
                        }
                    }
                } catch (_: LinkageError) {
                    continue
                }
            }
            return patches.toList()
        }

        /**
         * The names of the classes in [file], from its `.class` entries or else from its dex files,
         * and whether it holds dex files.
         */
        private fun classNamesOf(file: File): Pair<List<String>, Boolean> = JarFile(file).use { jar ->
            val entries = jar.entries().asSequence().filterNot { it.isDirectory }.toList()
            val classes = entries.filter { it.name.endsWith(".class") && !it.name.startsWith("META-INF/") }
                .map { it.name.removeSuffix(".class").replace('/', '.') }
            val dexFiles = entries.filter { dexEntry.matches(it.name) }
            val fromDex = dexFiles.flatMap { entry ->
                val bytes = jar.getInputStream(entry).use { it.readBytes() }
                DexBackedDexFile.fromInputStream(null, bytes.inputStream()).classes.map { classDef ->
                    // Lcom/example/Patches; becomes com.example.Patches.
                    classDef.type.substring(1, classDef.type.length - 1).replace('/', '.')
                }
            }
            (classes + fromDex).distinct() to dexFiles.isNotEmpty()
        }

        /**
         * A class loader for [file]: Android's runtime loads the dex files, any other JVM the
         * classes. The patcher's own classes come from the loader of this class.
         */
        private fun classLoaderFor(file: File, hasDex: Boolean): ClassLoader {
            val parent = Patch::class.java.classLoader
            val onAndroidRuntime = System.getProperty("java.vm.name")?.contains("Dalvik", ignoreCase = true) == true
            if (onAndroidRuntime && hasDex) {
                // Android refuses to load dex from a writable file.
                file.setReadOnly()
                return DexClassLoader(file.absolutePath, null, null, parent)
            }
            return URLClassLoader(arrayOf(file.toURI().toURL()), parent)
        }
    }
}

/**
 * The named patches that work on [packageName], by their names.
 */
fun Collection<Patch<*>>.keyedFor(packageName: String): Map<String, Patch<*>> =
    filter { it.name != null && it.isCompatibleWith(packageName) }.associateBy { it.name!! }
