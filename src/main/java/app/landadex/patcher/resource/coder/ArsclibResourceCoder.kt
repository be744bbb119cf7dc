package app.landadex.patcher.resource.coder

import app.landadex.patcher.logging.Logger
import app.landadex.patcher.logging.PhaseTimings
import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.resource.xml.BinaryXmlState
import app.landadex.patcher.resource.xml.MANIFEST_XML
import app.landadex.patcher.resource.xml.ResourceXmlHost
import app.landadex.patcher.resource.xml.ResourceXmlStore
import app.landadex.patcher.xml.ResourceXml
import com.reandroid.apk.ApkModule
import com.reandroid.archive.ByteInputSource
import com.reandroid.arsc.chunk.PackageBlock
import com.reandroid.arsc.chunk.xml.AndroidManifestBlock
import com.reandroid.arsc.chunk.xml.ResXmlDocument
import com.reandroid.arsc.coder.xml.XmlCoder
import com.reandroid.xml.XMLFactory
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime
import java.security.MessageDigest

/**
 * Minimum SDK version that supports sparse resource entries.
 */
const val SPARSE_ENTRIES_MIN_SDK = 26

/**
 * Inclusive range covering every four-digit value from 1000 to 9999.
 */
val PATCH_MOBILE_CODES = 1000..9999

private const val RAW_ROOT_DIRECTORY = "raw-root"
private const val PATCHED_ROOT_DIRECTORY = "patched-root"
private const val PATCHED_CONFIGURATIONS_DIRECTORY = "patched-configurations"

private const val PENDING_MERGE_DIRECTORY = "pending-merge"

private const val NATIVE_LIBRARY_DIRECTORY = "lib"
private const val IDS_XML = "res/values/ids.xml"

/**
 * Matches classes.dex and numbered ones such as classes2.dex, with the dot escaped.
 */
internal val DEX_ENTRY_NAME = "classes\\d*\\.dex".toRegex()

const val FULL_RESOURCE_ENCODE_PROPERTY = "landadex.patcher.fullResourceEncode"

/**
 * Minimum heap size (960 MiB) for retaining the resource table.
 */
private const val RETAINED_TABLE_MIN_HEAP = 960L * 1024 * 1024

/**
 * The snapshot of a file that has not been decoded yet.
 */
internal val UNDECODED_SNAPSHOT = ArsclibResourceCoder.FileSnapshot(
    FileTime.fromMillis(0),
    FileTime.fromMillis(0),
    -1,
    null,
)

/**
 * Decodes the resources of [apk] on request into [workingDir], hands them to resource patches as
 * XML documents and files, and encodes what the patches changed back into [apk].
 *
 * Only what a patch asks for is decoded: values of a type through [ResourceXmlStore] (kept as
 * pending edits), binary XML files as [BinaryXmlState]s, and any other file to disk. [encode]
 * writes the edits into the resource table and the changed files into the APK.
 *
 * @param apk The APK, read and written in place.
 * @param workingDir Where decoded files are kept.
 * @param logger Receives what the coder does.
 */
internal class ArsclibResourceCoder(
    private val apk: ApkModule,
    private val workingDir: File,
    val logger: Logger,
) : ResourceXmlHost {
    /**
     * What a decoded file looked like when it was handed out, to tell later whether a patch
     * changed it.
     *
     * @param digest The SHA-256 of the contents, or null for a file that has not been decoded.
     */
    data class FileSnapshot(
        val lastModified: FileTime,
        val created: FileTime,
        val size: Long,
        val digest: String?,
    ) {
        companion object {
            /** The snapshot of [file] as it is now. */
            fun of(file: File): FileSnapshot {
                if (!file.isFile) return UNDECODED_SNAPSHOT
                val attributes = Files.readAttributes(file.toPath(), BasicFileAttributes::class.java)
                val digest = MessageDigest.getInstance("SHA-256").digest(file.readBytes())
                    .joinToString("") { "%02x".format(it) }
                return FileSnapshot(attributes.lastModifiedTime(), attributes.creationTime(), attributes.size(), digest)
            }
        }
    }

    override val onRequestDecoder: OnRequestDecoder by lazy {
        val timings = PhaseTimings("Indexing resources")
        OnRequestDecoder(workingDir, InputModuleProvider(this), timings).also { timings.log(logger) }
    }

    /** The documents patches opened, and their pending edits. */
    private val store = ResourceXmlStore(this)

    /** The snapshot of each file handed out or decoded, taken when it was. */
    private val snapshots = LinkedHashMap<File, FileSnapshot>()

    /** Files that were written for certain, e.g. by closing a document. */
    private val changed = LinkedHashSet<File>()

    override val packageName: String by lazy {
        onRequestDecoder.manifestPackageBlock()?.name
            ?: apk.androidManifest.packageName
            ?: throw PatchException("The APK has no package name")
    }

    override val manifestFile: File = workingDir.resolve(MANIFEST_XML)

    override var manifestDecoded = false
        private set

    /** The APK being coded. */
    fun inputModule(): ApkModule = apk

    /**
     * Whether the root entry [alias] (a file outside the resources) is copied into the working
     * directory when asked for. Native libraries are not: they stay in the APK as they are.
     */
    fun stagesRootEntry(alias: String) = !alias.startsWith("$NATIVE_LIBRARY_DIRECTORY/")

    /**
     * Opens [path] of [packageName] (or of the app's package when null) as a document.
     *
     * @throws PatchException if there is no such file.
     */
    fun openDocument(path: String, packageName: String?): ResourceXml =
        store.open(path, packageName, copy = true)
            ?: throw PatchException("There is no resource file $path")

    /**
     * The file of [path] of [packageName] (or of the app's package when null) in the working
     * directory, decoded first when [copy] and it is not yet.
     *
     * @throws PatchException if the path belongs to no package or root entry.
     */
    fun fileOf(path: String, packageName: String?, copy: Boolean): File {
        // Pending edits of the file are written out first, so the file shows them.
        store.writeOut(path, packageName)
        return file(path, packageName ?: this.packageName, copy)
            ?: throw PatchException("There is no file $path")
    }

    override fun aliasOf(path: String) = onRequestDecoder.pathMap.getAlias(path) ?: path

    override fun decodeValues(decodablePackage: DecodablePackage, paths: List<String>) {
        onRequestDecoder.decode(decodablePackage, paths)
    }

    override fun decodedManifest(): File {
        if (!manifestDecoded) {
            onRequestDecoder.decodeManifest()
            manifestDecoded = true
            snapshot(manifestFile)
        }
        return manifestFile
    }

    override fun file(path: String, packageName: String, copy: Boolean): File? {
        val resolved = aliasOf(path)
        if (resolved == MANIFEST_XML) return if (copy) decodedManifest() else manifestFile

        if (resolved.startsWith("${PackageBlock.RES_DIRECTORY_NAME}/")) {
            val decodable = onRequestDecoder.packages[packageName] ?: return null
            val file = decodable.directory.resolve(resolved)
            if (file !in snapshots) {
                if (copy && !file.exists() && resolved in decodable) {
                    onRequestDecoder.decode(decodable, listOf(resolved))
                }
                snapshot(file)
            }
            return file
        }

        val file = workingDir.resolve(RAW_ROOT_DIRECTORY).resolve(resolved)
        if (file !in snapshots) {
            val source = apk.zipEntryMap.getInputSource(resolved)
            if (copy && !file.exists() && source != null && stagesRootEntry(resolved)) {
                file.parentFile.mkdirs()
                file.outputStream().use { output -> source.openStream().use { it.copyTo(output) } }
            }
            snapshot(file)
        }
        return file
    }

    override fun markChanged(file: File) {
        changed += file
        snapshots.putIfAbsent(file, UNDECODED_SNAPSHOT)
    }

    /** A file that was handed out or decoded and is gone now was deleted by a patch. */
    override fun isDeleted(file: File) = snapshots[file].let { it != null && it != UNDECODED_SNAPSHOT } && !file.exists()

    override fun onManifestWritten() {
        manifestDecoded = true
        markChanged(manifestFile)
    }

    /** With no document open, the decoder's view of the APK is let go until it is needed again. */
    override fun onDocumentsClosed() {
        onRequestDecoder.releaseModule()
    }

    private fun snapshot(file: File) {
        snapshots[file] = FileSnapshot.of(file)
    }

    /**
     * Encodes into [apk] what the patches changed: the values edits into the resource table, the
     * edited binary XML files and the manifest, and the files changed, added or deleted in the
     * working directory.
     *
     * @return The number of files encoded.
     * @throws PatchException if a document is still open or a change cannot be encoded.
     */
    fun encode(): Int {
        if (store.hasOpenDocuments) throw PatchException("A resource document is still open")

        var encoded = 0
        XmlCoderSettings.withSetting<Unit>(XmlCoderSettings.encoding()) {
            // A manifest decoded to text is encoded from the text below, with any pending edits
            // written out into it first.
            if (manifestDecoded) store.writeOutManifest()
            store.changedManifest()?.let { state ->
                apk.setManifest(manifestOf(state.encode(requireNotNull(onRequestDecoder.manifestPackageBlock()))))
                encoded++
            }

            for (state in store.changedResourceFiles()) {
                val decodable = onRequestDecoder.packages.getValue(state.packageName)
                apk.add(ByteInputSource(state.encode(onRequestDecoder.packageBlockOf(decodable)), state.archiveName))
                encoded++
            }

            for (edits in store.changedValues()) {
                val decodable = onRequestDecoder.packages.getValue(edits.packageName)
                val packageBlock = onRequestDecoder.packageBlockOf(decodable)
                val typeBlock = packageBlock.patchedTypeBlock(File(edits.path), apk.useSparseEntries())
                edits.encodableElements().forEach { XmlCoder.getInstance().VALUES_XML.encodeEntry(it, typeBlock) }
                edits.removed.forEach { name -> typeBlock.getEntry(name)?.setNull(true) }
                encoded++
            }

            for ((file, snapshot) in snapshots) {
                val deleted = snapshot != UNDECODED_SNAPSHOT && !file.exists()
                val edited = file in changed || (file.exists() && FileSnapshot.of(file) != snapshot)
                if (!deleted && !edited) continue
                encodeFile(file, deleted)
                encoded++
            }
        }

        apk.refreshTable()
        apk.refreshManifest()
        return encoded
    }

    /** Encodes the working directory's [file] into the APK entry it stands for, or removes that entry. */
    private fun encodeFile(file: File, deleted: Boolean) {
        if (file == manifestFile) {
            if (deleted) throw PatchException("The manifest cannot be deleted")
            val manifest = AndroidManifestBlock()
            manifest.setPackageBlock(onRequestDecoder.manifestPackageBlock())
            file.inputStream().use { manifest.parse(XMLFactory.newPullParser(it)) }
            manifest.refreshFull()
            apk.setManifest(manifest)
            return
        }

        val rootDirectory = workingDir.resolve(RAW_ROOT_DIRECTORY)
        if (file.startsWith(rootDirectory)) {
            val name = file.relativeTo(rootDirectory).invariantSeparatorsPath
            if (deleted) apk.removeInputSource(name) else apk.add(ByteInputSource(file.readBytes(), name))
            return
        }

        val decodable = onRequestDecoder.packages.values.first { file.startsWith(it.directory) }
        val path = file.relativeTo(decodable.directory).invariantSeparatorsPath
        val name = onRequestDecoder.pathMap.getOriginalName(path)
        val packageBlock = onRequestDecoder.packageBlockOf(decodable)
        when {
            deleted -> apk.removeInputSource(name)

            ResourceXmlStore.isValuesPath(path) ->
                XmlCoder.getInstance().VALUES_XML.encode(file, packageBlock)

            path.endsWith(".xml") -> {
                val document = ResXmlDocument()
                document.setPackageBlock(packageBlock)
                file.inputStream().use { document.parse(XMLFactory.newPullParser(it)) }
                document.refreshFull()
                apk.add(ByteInputSource(document.bytes, name))
            }

            else -> apk.add(ByteInputSource(file.readBytes(), name))
        }
    }

    private fun manifestOf(bytes: ByteArray) = AndroidManifestBlock().apply { readBytes(ByteArrayInputStream(bytes)) }
}
