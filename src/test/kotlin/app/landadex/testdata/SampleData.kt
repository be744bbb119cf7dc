package app.landadex.testdata

import app.landadex.patcher.currentPatcherVersion
import com.android.tools.smali.dexlib2.AccessFlags
import com.android.tools.smali.dexlib2.Opcode
import com.android.tools.smali.dexlib2.Opcodes
import com.android.tools.smali.dexlib2.immutable.ImmutableClassDef
import com.android.tools.smali.dexlib2.immutable.ImmutableDexFile
import com.android.tools.smali.dexlib2.immutable.ImmutableMethod
import com.android.tools.smali.dexlib2.immutable.ImmutableMethodImplementation
import com.android.tools.smali.dexlib2.immutable.instruction.ImmutableInstruction11x
import com.android.tools.smali.dexlib2.immutable.instruction.ImmutableInstruction21c
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableStringReference
import com.android.tools.smali.dexlib2.writer.io.MemoryDataStore
import com.android.tools.smali.dexlib2.writer.pool.DexPool
import com.reandroid.arsc.chunk.TableBlock
import com.reandroid.arsc.chunk.xml.AndroidManifestBlock
import java.io.File
import java.util.jar.Attributes
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.jar.Manifest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Makes the small test data of patching runs: a sample APK and a patch bundle (`.mpp`) whose
 * patches work on it.
 */
object SampleData {
    const val PACKAGE_NAME = "app.sample"

    /** The class of the sample app that holds the greeting. */
    const val GREETING_CLASS = "Lapp/sample/Greeting;"
    const val GREETING = "Hello from the sample app"

    /**
     * Writes the sample APK to [file]: a manifest and resource table made with ARSCLib and a
     * `classes.dex` made with dexlib2, whose class [GREETING_CLASS] returns [GREETING] from `text()`.
     */
    fun apk(file: File): File {
        val manifest = AndroidManifestBlock.empty().apply {
            packageName = PACKAGE_NAME
            setVersionCode(1)
            setVersionName("1.0")
            setMinSdkVersion(24)
            getOrCreateApplicationElement()
            refreshFull()
        }
        val table = TableBlock().apply {
            newPackage(0x7f, PACKAGE_NAME).getOrCreate("", "string", "app_name").setValueAsString("Sample")
            refreshFull()
        }

        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.xml"))
            zip.write(manifest.bytes)
            zip.putNextEntry(ZipEntry(TableBlock.FILE_NAME))
            zip.write(table.bytes)
            zip.putNextEntry(ZipEntry("classes.dex"))
            zip.write(greetingDex())
            zip.closeEntry()
        }
        return file
    }

    private fun greetingDex(): ByteArray {
        val text = ImmutableMethod(
            GREETING_CLASS, "text", null, "Ljava/lang/String;",
            AccessFlags.PUBLIC.value or AccessFlags.STATIC.value, null, null,
            ImmutableMethodImplementation(
                1,
                listOf(
                    ImmutableInstruction21c(Opcode.CONST_STRING, 0, ImmutableStringReference(GREETING)),
                    ImmutableInstruction11x(Opcode.RETURN_OBJECT, 0),
                ),
                null, null,
            ),
        )
        val greeting = ImmutableClassDef(
            GREETING_CLASS, AccessFlags.PUBLIC.value, "Ljava/lang/Object;",
            null, null, null, null, listOf(text),
        )
        val store = MemoryDataStore()
        DexPool.writeTo(store, ImmutableDexFile(Opcodes.forApi(24), listOf(greeting)))
        return store.data.copyOf(store.size)
    }

    /**
     * Writes the sample bundle to [file]: a jar with a bundle manifest and the classes of
     * [SamplePatches.kt][changeGreetingPatch], taken from the compiled tests.
     */
    fun bundle(file: File): File {
        val manifest = Manifest().apply {
            mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
            mainAttributes.putValue("Name", "Sample patches")
            mainAttributes.putValue("Version", "1.0.0")
            mainAttributes.putValue("Patcher-Version", currentPatcherVersion)
        }
        // Found through the class file itself: Robolectric's class loader gives no code source.
        val classesDir = File(SampleData::class.java.getResource("SampleData.class")!!.toURI()).parentFile
        val patchClasses = classesDir
            .listFiles { f -> f.name.startsWith("SamplePatchesKt") && f.name.endsWith(".class") }
            .orEmpty()
        check(patchClasses.isNotEmpty()) { "The sample patches are not compiled in $classesDir" }

        JarOutputStream(file.outputStream(), manifest).use { jar ->
            patchClasses.forEach { classFile ->
                jar.putNextEntry(JarEntry("app/landadex/testdata/${classFile.name}"))
                jar.write(classFile.readBytes())
                jar.closeEntry()
            }
        }
        return file
    }
}
