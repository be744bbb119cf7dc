package app.landadex.patcher.resource.coder

import com.reandroid.apk.ApkModule
import com.reandroid.apk.ApkModuleXmlDecoder

import java.io.File

private class ArsclibXmlDecoder(
    private val apk: ApkModule,
    private val coder: ArsclibResourceCoder,
) : ApkModuleXmlDecoder(apk) {

    override fun extractRootFiles(mainDirectory: File) {
        // Root entries that are not staged are marked as decoded and stay in the input APK.
        val inputEntries = apk.inputSources
            .count { input ->
                if (!coder.stagesRootEntry(input.alias)) {
                    addDecodedPath(input.alias)
                    true
                } else false
            }

        // Nothing is logged when every root entry is staged.
        if (inputEntries > 0) {
            coder.logger.info("Leaving $inputEntries native library files in the input APK")
        }

        // Runs after the marking above so already-decoded entries are known first.
        super.extractRootFiles(mainDirectory)
    }
}
