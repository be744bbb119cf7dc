package app.landadex.patcher.resource.coder

import com.reandroid.apk.ApkModule
import com.reandroid.arsc.chunk.PackageBlock
import com.reandroid.arsc.chunk.TypeBlock
import com.reandroid.arsc.coder.xml.XmlEncodeUtil
import com.reandroid.arsc.value.ResConfig
import java.io.File

/**
 * True if either the mcc or the mnc qualifier value is in PATCH_MOBILE_CODES.
 */
fun isPatchedConfiguration(qualifiers: String): Boolean {
    val config = ResConfig.parse(qualifiers)
    return (config.mcc in PATCH_MOBILE_CODES || config.mnc in PATCH_MOBILE_CODES)
}

/**
 * False when minSdkVersion is absent; sparse entries need API 26 or higher.
 */
fun ApkModule.useSparseEntries() = androidManifest.minSdkVersion?.let { it >= SPARSE_ENTRIES_MIN_SDK } == true

/**
 * Returns the [TypeBlock] in the package that matches the qualifiers of the
 * given [valuesFile].
 *
 * If such a [TypeBlock] does not exist, then one is created.
 */
fun PackageBlock.patchedTypeBlock(valuesFile: File, useSparseEntries: Boolean): TypeBlock {
    val config = ResConfig.parse(XmlEncodeUtil.getQualifiersFromValuesXml(valuesFile))
    val specTypePair = getOrCreateSpecTypePair(XmlEncodeUtil.getTypeFromValuesXml(valuesFile))

    // Read before any block is created, so a new dense block is sized to the largest existing one.
    val entryCount = specTypePair.highestEntryCount

    // An existing block is returned unchanged; only a newly created one is made sparse or resized.
    return specTypePair.getTypeBlock(config) ?: specTypePair.getOrCreateTypeBlock(config).also {
        if (useSparseEntries) {
            it.headerBlock.setSparse(true)
        } else {
            it.ensureEntriesCount(entryCount)
        }
    }
}
