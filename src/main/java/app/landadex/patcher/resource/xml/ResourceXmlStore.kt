package app.landadex.patcher.resource.xml

import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.resource.coder.DecodablePackage
import app.landadex.patcher.resource.coder.OnRequestDecoder
import app.landadex.patcher.resource.utf8Writer
import app.landadex.patcher.xml.ResourceXml
import app.landadex.patcher.xml.XmlElement
import java.io.File

/**
 * Tracks the documents opened over the resource XML files and the state cached for them.
 *
 * A document is keyed by `(package, file path)`. The key's `path` is always the file path
 * (`res/...`, `AndroidManifest.xml`), and only one document per key may be open at a time.
 */
internal class ResourceXmlStore(private val host: ResourceXmlHost) {
    /**
     * Decoded binary XML states, kept until they are written out or closed unmodified.
     */
    private val binary = LinkedHashMap<Key, BinaryXmlState>()

    /** Pending edits of values files. */
    private val values = LinkedHashMap<Key, ValuesEdits>()

    /** Keys currently held open, enforcing the one-open-document-per-file invariant. */
    private val open = HashSet<Key>()

    /**
     * The number of documents currently held open, mirrored from [open] so that [hasOpenDocuments]
     * can be read without the monitor. Every mutation of [open] updates it, under the monitor.
     */
    @Volatile
    private var openCount = 0

    /** True while a document is open. */
    val hasOpenDocuments get() = openCount > 0

    /**
     * Open [path] of [packageName] (or of the target package when null) as a document.
     *
     * [copy] decides whether the file is read up front. Only a values file may be opened without
     * reading it. Which files are values files is decided from the file path.
     *
     * @return null when the file does not exist and is not created
     */
    @Throws(PatchException::class)
    @Synchronized
    fun open(path: String, packageName: String?, copy: Boolean): ResourceXml? {
        val resolved = host.aliasOf(path)

        if (resolved == MANIFEST_XML) {
            require(copy) { "The manifest cannot be opened without reading it" }

            return openManifest()
        }

        val pkg = packageName ?: host.packageName
        val decoder = host.onRequestDecoder
        val isValues = isValuesPath(resolved)

        // Throws IllegalArgumentException for a non-values file opened without reading it.
        require(copy || isValues) { "Only a values file can be opened without reading it: $path" }

        if (decoder != null && resolved.startsWith("res/")) {
            val decodable = decoder.packages[pkg] ?: throw PatchException("Package $pkg not found")
            val key = Key(pkg, resolved)
            val file = decodable.directory.resolve(resolved)

            // A cached binary state is reused and rebound to the current package block, so edits
            // from an earlier, closed document carry over into this one.
            binary[key]?.let { state ->
                state.bind(decoder.packageBlockOf(decodable))

                return openBinary(key, state)
            }

            // Pending values edits are also reused, so reopening a values file continues the same
            // edits instead of starting fresh.
            values[key]?.let { edits -> return openValues(key, decoder, decodable, edits, copy) }

            when {
                // The file exists on disk or was deleted there, so it is opened as text.
                file.isFile || host.isDeleted(file) -> return openText(key, file, isValues && !copy)

                resolved in decodable.resourceFiles -> {
                    val state = decoder.binaryXml(decodable, resolved)

                    if (state != null) {
                        binary[key] = state

                        return openBinary(key, state)
                    }

                    // No binary state could be decoded, so fall back to the text file.
                    return openText(
                        key,
                        host.file(resolved, pkg, copy = true),
                        create = false,
                    )
                }

                isValues -> {
                    // These files are always edited as text, never through pending values edits.
                    if (resolved.substringAfterLast('/') in TEXT_VALUES_FILES) {
                        return openText(key, host.file(resolved, pkg, copy), !copy)
                    }

                    // When reading, a values file the package does not know yields null. Without
                    // reading, fresh edits are started, which creates the file on write-out.
                    if (copy && resolved !in decodable.valuesFiles) return null

                    val edits = values.getOrPut(key) { ValuesEdits(pkg, resolved) }

                    return openValues(key, decoder, decodable, edits, copy)
                }

                else -> return null
            }
        }

        // Without a decoder, or outside res/, only a values file is created when missing.
        return openText(Key(pkg, resolved), host.file(path, pkg, copy), isValues)
    }

    /**
     * Open the manifest for editing, as decoded binary state while it has not been decoded to text.
     */
    private fun openManifest(): ResourceXml {
        // The manifest key uses an empty package name, so the same key is used whichever package
        // is the target.
        val key = Key("", MANIFEST_XML)
        val decoder = host.onRequestDecoder

        // Once the manifest has been decoded to text, the text file is what gets edited. Non-null
        // holds because the call never creates the file, so the decoded file must exist.
        if (decoder == null || host.manifestDecoded) return openText(key, host.decodedManifest(), false)!!

        val state = binary.getOrPut(key) { decoder.manifestXml() }
        state.bind(decoder.manifestPackageBlock())

        return openBinary(key, state)
    }

    /**
     * Record [key] as held by an open document.
     */
    private fun claim(key: Key) {
        // A second open of the same key fails here before any document is built.
        check(open.add(key)) {
            "${key.path} is already open. Close it before opening it again."
        }

        // Every change to the open set refreshes the count so that hasOpenDocuments stays
        // accurate.
        openCount = open.size
    }

    /**
     * Wrap a decoded binary [state] in a document.
     */
    private fun openBinary(key: Key, state: BinaryXmlState): ResourceXml {
        claim(key)

        return BinaryXmlDocument(state) {
            // The state is unbound from its package block once the document is closed.
            state.bind(null)
            closed(key)
        }
    }

    /**
     * Wrap [edits] in a document, seeded with the file's current elements when [copy]
     * (otherwise the file is not read at all).
     */
    private fun openValues(
        key: Key,
        decoder: OnRequestDecoder,
        decodable: DecodablePackage,
        edits: ValuesEdits,
        copy: Boolean,
    ): ResourceXml {
        claim(key)

        // The table is null when the file is not read or the package has no such values file.
        val table = if (copy) decodable.valuesFiles[key.path]?.let { decoder.valuesTable(decodable, it) } else null

        return ValuesXmlDocument(table, edits) {
            synchronized(this) {
                // Nothing was edited, so nothing is kept.
                if (edits.isEmpty()) {
                    values.remove(key)
                }

                closed(key)
            }
        }
    }

    /**
     * Wrap the text file at [file], creating it as an empty resource file when [create] and it
     * does not exist yet.
     */
    private fun openText(key: Key, file: File?, create: Boolean): ResourceXml? {
        if (file == null) return null

        if (!file.isFile) {
            if (!create) return null

            file.parentFile?.mkdirs()
            file.writeText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n</resources>\n")
        }

        claim(key)

        return try {
            TextXmlDocument.read(file) { closed(key) }
        } catch (e: Throwable) {
            closed(key)
            throw e
        }
    }

    /**
     * Drop the document's claim on [key].
     *
     * This is the only way an opened document is released, and the last one to be released tells
     * the host.
     */
    private fun closed(key: Key) {
        // The host is told only once the last document is released, and only after the monitor is
        // released.
        synchronized(this) {
            open.remove(key)
            openCount = open.size

            // An unmodified state has nothing to write out.
            if (binary[key]?.modified == false) {
                // A modified state stays cached so a later write-out can persist it. An unmodified
                // one is dropped.
                binary.remove(key)
            }

            if (open.isNotEmpty()) return
        }

        host.onDocumentsClosed()
    }

    /**
     * Write the cached edits of [path] of [packageName] back to disk.
     */
    @Synchronized
    fun writeOut(path: String, packageName: String?) {
        val resolved = host.aliasOf(path)

        if (resolved == MANIFEST_XML) {
            writeOutManifest()
            return
        }

        val pkg = packageName ?: host.packageName

        writeOutWhere { it.packageName == pkg && it.path == resolved }
    }

    /**
     * Write out every cached binary resource file and values file of the package whose
     * file path matches.
     */
    @Synchronized
    fun writeOutMatching(packageName: String?, matches: (String) -> Boolean) {
        val pkg = packageName ?: host.packageName

        writeOutWhere { it.packageName == pkg && matches(it.path) }
    }

    /**
     * Write out every cached edit and return the changed files. The manifest is written out too,
     * when it has cached state.
     */
    @Synchronized
    fun writeOutAll(): List<File> {
        // The manifest is written before the other files and is not included in the returned list.
        writeOutManifest()

        return writeOutWhere { true }
    }

    /**
     * Write out the cached state of the manifest.
     *
     * @return true when the manifest was written, false otherwise
     */
    fun writeOutManifest(): Boolean = synchronized(this) {
        val key = Key("", MANIFEST_XML)
        val state = binary[key] ?: return false

        // Throws while the manifest document is still open, before anything is removed.
        checkNotOpen(key)
        binary -= key

        val decoder = host.onRequestDecoder ?: return false

        state.bind(decoder.manifestPackageBlock())
        state.writeText(host.manifestFile)
        host.onManifestWritten()

        true
    }

    private fun checkNotOpen(key: Key) {
        check(key !in open) {
            "${key.path} is open, so it cannot be read as a file. Close it first."
        }
    }

    private fun writeOutWhere(matches: (Key) -> Boolean): List<File> {
        val decoder = host.onRequestDecoder ?: return emptyList()
        val changed = ArrayList<File>()

        // The filter builds a separate list, so removing from the map inside the loop does not
        // disturb the iteration.
        for (key in binary.keys.filter { it.path != MANIFEST_XML && matches(it) }) {
            checkNotOpen(key)
            // The key came from the map under the monitor, so the state is present.
            val state = binary.remove(key)!!
            // Throws when the key's package is no longer among the decoder's packages.
            val decodable = decoder.packages.getValue(key.packageName)

            state.bind(decoder.packageBlockOf(decodable))

            val file = decodable.directory.resolve(key.path)

            state.writeText(file)
            host.markChanged(file)
            changed += file
        }

        for (key in values.keys.filter { matches(it) }) {
            checkNotOpen(key)
            val edits = values.remove(key)!!
            val file = writeOutValues(decoder.packages.getValue(key.packageName), edits)
            host.markChanged(file)
            changed += file
        }

        return changed
    }

    /**
     * Serialize [edits] into a fresh values XML of its package and write it to disk.
     */
    private fun writeOutValues(decodable: DecodablePackage, edits: ValuesEdits): File {
        val file = decodable.directory.resolve(edits.path)

        file.parentFile.mkdirs()

        val document = TextXmlDocument.detached("resources")

        for (node in edits.elements.values) {
            // Each node is appended at the end, keeping the order in which the edits list them.
            document.root.insertNode(document.root.children.size, copyTo(node, document))
        }

        file.utf8Writer().use { writer -> document.root.writeDocument(writer) }

        // A values file the package already knew is decoded over the written output, and then the
        // removed names are stripped from the result.
        if (edits.path in decodable.valuesFiles) {
            host.decodeValues(decodable, listOf(edits.path))

            if (edits.removed.isNotEmpty()) {
                // Removed elements are dropped from the decoded file.
                TextXmlDocument.read(file).use { values ->
                    for (element in values.root.children) {
                        if (element.attribute("name") in edits.removed) element.remove()
                    }
                }
            }
        }

        return file
    }

    /**
     * Forget cached state recorded for [path] of [packageName], or for anything underneath it when
     * it is a directory. Open documents are never affected.
     */
    @Synchronized
    fun forget(path: String, packageName: String?) {
        val resolved = host.aliasOf(path)
        val pkg = packageName ?: host.packageName

        fun Key.matches() =
            this.packageName == pkg && (this.path == resolved || this.path.startsWith("${resolved.trimEnd('/')}/"))

        // Keys held by open documents are skipped, so their state survives.
        binary.keys.removeAll { key -> key.matches() && key !in open }
        values.keys.removeAll { key -> key.matches() && key !in open }
    }

    /**
     * Every cached, modified resource file state other than the manifest, sorted by path.
     */
    @Synchronized
    fun changedResourceFiles(): List<BinaryXmlState> {
        return binary.filterKeys { it.path != MANIFEST_XML }
            .filter { (_, state) -> state.modified }
            .values
            .sortedBy(BinaryXmlState::path)
    }

    /**
     * The cached, modified state of the manifest, when it has one and something about it changed.
     */
    @Synchronized
    fun changedManifest(): BinaryXmlState? {
        return binary[Key("", MANIFEST_XML)]?.takeIf(BinaryXmlState::modified)
    }

    /**
     * Every cached values edit that is not empty, sorted by path.
     */
    @Synchronized
    fun changedValues(): List<ValuesEdits> {
        return values.values.filter { !it.isEmpty() }.sortedBy(ValuesEdits::path)
    }

    /**
     * Open the manifest, pass it to [block] and close it again.
     */
    @Throws(PatchException::class)
    fun <T> readManifest(block: (ResourceXml) -> T): T {
        // Opening the manifest never yields null, and use closes it even when block throws.
        return open(MANIFEST_XML, null, copy = true)!!.use { document ->
            block(document)
        }
    }

    /**
     * Identifies a cached file: the package and its file path.
     */
    private data class Key(val packageName: String, val path: String)

    companion object {
        /**
         * Whether [path] is the path of a values file: an XML file directly inside `res/values`
         * or a `res/values-*` directory.
         */
        fun isValuesPath(path: String): Boolean {
            // Example: "res/values-v21/strings.xml" has parent "res/values-v21", with one slash
            // and name "values-v21", so it is a values file. "res/values/a/b.xml" fails the
            // one-slash test.
            if (!path.startsWith("res/") || !path.endsWith(".xml")) return false

            val parent = path.substringBeforeLast('/')

            if (parent.count { it == '/' } != 1) return false

            val name = parent.substringAfter('/')

            return name == "values" || name.startsWith("values-")
        }
    }
}

/** Path of the binary `AndroidManifest.xml` inside an APK. */
internal const val MANIFEST_XML = "AndroidManifest.xml"

/** The `res/` values files that are handled as text. */
internal val TEXT_VALUES_FILES = setOf("public.xml", "ids.xml", "overlayable.xml")

/** Writes this file's binary XML to [file] as readable text. */
internal fun BinaryXmlState.writeText(file: File) {
    // The root is checked first so a document with no root element fails with a PatchException
    // before anything is built.
    val root = document.documentElement ?: throw PatchException("$path has no root element")

    val text = TextXmlDocument.detached(root.getName(true) ?: throw PatchException("$path has no root element"))

    // The binary document is closed when this block ends, including when copying throws.
    BinaryXmlDocument(this) {}.use { binary ->
        val binaryRoot = binary.root as BinaryElement
        // Root namespace declarations are set before any content is copied, so namespace lookups
        // from copied elements, which walk up to the root, can resolve against them.
        binaryRoot.declarations().forEach { (name, value) ->
            text.root.attributes[name] = value
        }

        text.root.copyContentFrom(binaryRoot)
    }

    // The parent directory is created so that writing works in a directory that does not exist
    // yet.
    file.parentFile?.mkdirs()
    file.utf8Writer().use { text.root.writeDocument(it) }
}
