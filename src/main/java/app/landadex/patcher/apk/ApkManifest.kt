package app.landadex.patcher.apk

import app.landadex.patcher.patch.FormFactor
import com.reandroid.arsc.chunk.TableBlock
import com.reandroid.arsc.chunk.xml.AndroidManifestBlock
import com.reandroid.arsc.value.ValueType
import java.io.File
import java.io.IOException

/**
 * Identifying information extracted from an APK’s manifest.
 */
class ApkManifest internal constructor(
    val packageName: String,
    val versionName: String?,
    val versionCode: Long,
    val minSdkVersion: Int?,
    /** The resolved (string) `android:label` of the base manifest, or `null` if it cannot be resolved. */
    val label: String?,
    /**
     * The APK's target form factor, derived from the base manifest via `ApkFormFactor`.
     */
    val formFactor: FormFactor,
) {

    companion object {
        /**
         * Read the manifest from an APK file.
         *
         * The app `android:label` is taken as-is when it is a plain string. Otherwise it is
         * dereferenced through the resources table, but only best-effort and only when
         * [resolveLabel] is `true`. An unreadable or absent resources table just yields a `null` label.
         *
         * The returned [ApkManifest.versionCode] combines `android:versionCode` with
         * `android:versionCodeMajor` when present.
         *
         * @throws IOException if the manifest has no package name.
         */
        @JvmStatic
        @JvmOverloads
        @Throws(IOException::class)
        fun of(file: File, resolveLabel: Boolean = false): ApkManifest = BaseModule.read(file) { module ->
            val manifest = module.manifest

            // Without a package name the manifest cannot identify the app, so reading stops with
            // an IOException instead of returning a partial result.
            val packageName = manifest.packageName
                ?: throw IOException("No package name in the manifest of: $file")

            val versionName = manifest.versionName

            val versionCode = longVersionCode(manifest)
            val minSdkVersion = manifest.minSdkVersion
            // A plain-string label always wins. The resources table is consulted only when there
            // is no plain string and resolveLabel is true.
            val label = manifest.applicationLabelString
                ?: if (resolveLabel) resourceLabel(manifest, module::resources) else null

            // Detect form factor from manifest attributes
            val formFactor = ApkFormFactor.of(manifest)


            ApkManifest(packageName, versionName, versionCode, minSdkVersion, label, formFactor)
        }

        /**
         * The full `android:versionCode`: the unsigned 32-bit `android:versionCode` in the low word
         * and `android:versionCodeMajor` in the high word. The major is 0 if the attribute is
         * absent or not an integer.
         */
        private fun longVersionCode(manifest: AndroidManifestBlock): Long {
            val majorAttr = manifest.manifestElement
                ?.searchAttributeByResourceId(ID_VERSION_CODE_MAJOR)
            // Only decimal or hex integer values count as the major. Any other data type falls
            // back to 0.
            val major = if (majorAttr != null && (majorAttr.valueType == ValueType.DEC || majorAttr.valueType == ValueType.HEX)) {
                majorAttr.data
            } else {
                0
            }
            // The mask keeps a negative Int versionCode from sign-extending into the major word.
            // Example: major 2 and versionCode 5 give 0x2_00000005 = 8589934597.
            return (major.toLong() shl 32) or ((manifest.versionCode ?: 0).toLong() and 0xFFFFFFFFL)
        }

        /** Best-effort resolution of e.g. `<app android:label="@res/...:string/xyz">`. */
        private fun resourceLabel(manifest: AndroidManifestBlock, resources: () -> TableBlock?): String? {
            val ref = manifest.applicationLabelReference ?: return null
            return try {
                // The table is requested only after a label reference exists. It is read inside
                // try, so a failed read also yields null.
                val res = resources()?.getResource(ref) ?: return null
                res.resolveReference()
                    ?.get()
                    ?.resValue
                    ?.takeIf { it.valueType == ValueType.STRING } // textual values only
                    ?.dataAsPoolString
                    ?.get()
            } catch (_: Exception) {
                null // the label is best-effort
            }
        }

        private const val ID_VERSION_CODE_MAJOR = 0x01010576
    }
}
