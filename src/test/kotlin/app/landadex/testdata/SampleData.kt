package app.landadex.testdata

import app.landadex.patcher.currentPatcherVersion
import app.landadex.patcher.profile.BaselineProfile
import app.landadex.patcher.profile.DexProfile
import com.android.tools.smali.dexlib2.AccessFlags
import com.android.tools.smali.dexlib2.Opcode
import com.android.tools.smali.dexlib2.Opcodes
import com.android.tools.smali.dexlib2.dexbacked.DexBackedDexFile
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
import java.util.zip.CRC32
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

    /** An interface of the sample app, with `name()Ljava/lang/String;`; no class implements it. */
    const val NAMED_INTERFACE = "Lapp/sample/Named;"

    /** The app's label, the string resource `app_name`. */
    const val APP_NAME = "Sample"

    /** A second app the sample bundle has a patch for, so its sources offer two apps. */
    const val SECOND_PACKAGE_NAME = "app.second"

    /** The second app's label. */
    const val SECOND_APP_NAME = "Second"

    /**
     * Writes the sample APK to [file] (as [packageName], labelled [appName]): a manifest and resource table made with ARSCLib and a
     * `classes.dex` made with dexlib2, whose class [GREETING_CLASS] returns [GREETING] from `text()`.
     * The app's label is the string `app_name`. Its baseline profile lists the
     * classes [GREETING_CLASS] and [NAMED_INTERFACE] and the method `text()` as hot at startup.
     */
    fun apk(file: File, packageName: String = PACKAGE_NAME, appName: String = APP_NAME): File {
        val table = TableBlock()
        val label = table.newPackage(0x7f, packageName).getOrCreate("", "string", "app_name")
        label.setValueAsString(appName)
        table.refreshFull()
        val manifest = AndroidManifestBlock().apply {
            this.packageName = packageName
            setVersionCode(1)
            setVersionName("1.0")
            setMinSdkVersion(24)
            getOrCreateApplicationElement()
            setApplicationLabel(label.resourceId)
            refreshFull()
        }

        val dex = greetingDex()
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.xml"))
            zip.write(manifest.bytes)
            zip.putNextEntry(ZipEntry(TableBlock.FILE_NAME))
            zip.write(table.bytes)
            zip.putNextEntry(ZipEntry("classes.dex"))
            zip.write(dex)
            baselineProfile(dex).toApkEntries().forEach { (name, contents) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(contents)
            }
            zip.closeEntry()
        }
        return file
    }

    private fun baselineProfile(bytes: ByteArray): BaselineProfile {
        val dex = DexBackedDexFile(Opcodes.forApi(24), bytes)
        val types = dex.typeSection.toList()
        val classDefs = dex.classSection.map { it.type }
        val profiled = listOf(GREETING_CLASS, NAMED_INTERFACE)
        val text = dex.methodSection.indexOfFirst { it.definingClass == GREETING_CLASS && it.name == "text" }
        return BaselineProfile(
            listOf(
                DexProfile(
                    name = "classes.dex",
                    checksum = CRC32().apply { update(bytes) }.value.toInt(),
                    typeCount = types.size,
                    methodCount = dex.methodSection.size,
                    classes = profiled.map(types::indexOf).sorted().toIntArray(),
                    classDefs = profiled.map(classDefs::indexOf).sorted().toIntArray(),
                    methods = intArrayOf(text),
                    // Hot (1) and run at startup (2).
                    methodFlags = byteArrayOf(3),
                ),
            ),
        )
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
        val name = ImmutableMethod(
            NAMED_INTERFACE, "name", null, "Ljava/lang/String;",
            AccessFlags.PUBLIC.value or AccessFlags.ABSTRACT.value, null, null, null,
        )
        val named = ImmutableClassDef(
            NAMED_INTERFACE, AccessFlags.PUBLIC.value or AccessFlags.INTERFACE.value or AccessFlags.ABSTRACT.value,
            "Ljava/lang/Object;", null, null, null, null, listOf(name),
        )
        val store = MemoryDataStore()
        DexPool.writeTo(store, ImmutableDexFile(Opcodes.forApi(24), listOf(greeting, named)))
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
