package app.landadex.patcher.profile

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.nio.ByteBuffer
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlin.jvm.JvmStatic

/**
 * Builds the dex metadata (`.dm`) of an APK from the profile the APK already carries.
 *
 * It contains a single `primary.prof` entry (stored, not deflated) in the requested form.
 * An APK without a usable profile yields no metadata.
 */
object DexMetadata {
    private const val PRIMARY_PROFILE_ENTRY = "primary.prof"

    /** The size of a DEX header. The method count lives within it. */
    private const val DEX_HEADER_SIZE = 0x70

    /**
     * Create the dex metadata of [apk], if it has a profile for [sdk].
     *
     * @return The dex metadata, or null if there is no profile form for [sdk] or the APK carries
     * no usable profile.
     */
    @JvmStatic
    fun of(apk: File, sdk: Int): ByteArray? {
        val version = ArtProfileVersion.forSdk(sdk) ?: return null

        // The ZipFile is closed before writing, because the profile holds everything needed.
        val profile = ZipFile(apk).use { it.installedProfile() } ?: return null
        val contents = profile.writeArtProfile(version)

        // The extra 256 bytes leave room for the entry headers, central directory and end record
        // around the stored data.
        val bytes = ByteArrayOutputStream(contents.size + 256)
        ZipOutputStream(bytes).use { output ->
            val entry = ZipEntry(PRIMARY_PROFILE_ENTRY).apply {
                // A STORED entry must have its size and CRC set before putNextEntry, or
                // ZipOutputStream throws.
                method = ZipEntry.STORED
                size = contents.size.toLong()
                crc = CRC32().apply { update(contents) }.value
            }
            output.putNextEntry(entry)
            output.write(contents)
            output.closeEntry()
        }

        return bytes.toByteArray()
    }

    /**
     * Read the profile the APK already carries, with the type counts taken from its DEX files.
     */
    private fun ZipFile.installedProfile(): BaselineProfile? {
        val profileEntry = getEntry("assets/dexopt/baseline.prof") ?: return null

        // A corrupt profile yields no metadata.
        val contents = try {
            getInputStream(profileEntry).use { it.readBytes() }
        } catch (e: IllegalArgumentException) {
            return null
        }

        val profile = try {
            BaselineProfile.read(contents)
        } catch (e: IllegalArgumentException) {
            return null
        }

        // A return inside map leaves installedProfile, so one unmatched DEX drops the whole
        // profile.
        val dexFiles = profile.dexFiles.map { dex ->
            val entry = getEntry(dex.name) ?: return null

            // A stale checksum means the profile described a different APK than it is in.
            if (entry.crc.toInt() != dex.checksum) return null

            // Only the header is read, because DexIds takes its counts from there.
            val header = ByteArray(DEX_HEADER_SIZE)
            try {
                getInputStream(entry).use { DataInputStream(it).readFully(header) }
            } catch (e: EOFException) {
                return null // Truncated DEX file.
            } catch (e: IllegalArgumentException) {
                return null // Unreadable or corrupt entry.
            }

            val dexIds = try {
                DexIds(ByteBuffer.wrap(header))
            } catch (e: IllegalArgumentException) {
                return null // Not a supported DEX file.
            }

            // A different method count means the profile's method indices describe another DEX.
            if (dexIds.methodCount != dex.methodCount) return null

            // The type count comes from the DEX itself rather than from the profile.
            DexProfile(
                name = dex.name,
                checksum = dex.checksum,
                typeCount = dexIds.typeCount,
                methodCount = dex.methodCount,
                classes = dex.classes,
                classDefs = dex.classDefs,
                methods = dex.methods,
                methodFlags = dex.methodFlags
            )
        }

        // A profile without any dex files yields no metadata.
        return dexFiles.takeUnless { it.isEmpty() }?.let { BaselineProfile(it) }
    }
}
