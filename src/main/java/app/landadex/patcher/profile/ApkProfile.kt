package app.landadex.patcher.profile

import app.landadex.patcher.apk.ApkUtils
import java.io.File
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.ZipFile

/**
 * An APK file in a structured format.
 *
 * @param profile The [BaselineProfile], if any.
 * @param dexChecksums The CRC32 checksum for each dex file.
 * @param hasProfileEntries True if the APK has any profile file entries, even if they are not supported.
 */
class ApkProfile(
    val profile: BaselineProfile?,
    val dexChecksums: Map<String, Int>,
    val hasProfileEntries: Boolean
) {

    /**
     * Both functions close the ZipFile through use, even when reading throws. Dex CRCs come from
     * zip entry metadata, so no dex is decompressed; a CRC above Int.MAX_VALUE turns negative
     * after toInt.
     */
    companion object {
        /**
         * Open the [File] as an [ApkProfile].
         *
         * @param apk The APK.
         * @return An [ApkProfile].
         * @throws IOException If the APK cannot be read.
         * @throws DataFormatException If the profile cannot be decoded.
         */
        @Throws(IOException::class, DataFormatException::class)
        fun read(apk: File): ApkProfile = ZipFile(apk).use { file ->
            // Collect the dex checksums.
            val dexChecksums = file.entries().asSequence()
                .filter { it.name.startsWith("classes") && ApkUtils.dexEntryName.matches(it.name) }
                .associateByTo(mutableMapOf(), { it.name }) { it.crc.toInt() }

            // Collect the profile file, if any.
            val profile = file.getEntry("assets/dexopt/baseline.prof")
                ?.let { file.getInputStream(it).use { stream -> BaselineProfile.read(stream.readBytes()) } }

            // Check if the APK has any profile entries.
            val hasProfileEntries = BaselineProfile.ENTRIES.any { file.getEntry(it) != null }

            // profile is null when assets/dexopt/baseline.prof is absent, yet hasProfileEntries
            // may still be true if another path in BaselineProfile.ENTRIES exists.
            ApkProfile(profile, dexChecksums, hasProfileEntries)
        }

        /**
         * Quickly check if the given APK has any profile entries
         * without parsing the profile.
         *
         * @param apk The APK.
         * @return True if the APK contains a profile entry.
         */
        @Throws(IOException::class)
        fun hasProfile(apk: File) = ZipFile(apk).use { file ->
            BaselineProfile.ENTRIES.any { file.getEntry(it) != null }
        }
    }
}
