/*
 * Decodes an APK module's resources on demand into text files under a working directory.
 * Construction indexes everything in a fixed order: one DecodablePackage per table package, the
 * map from archive names to decoded paths, the file-backed entries, the values files for each type
 * and configuration, and the remaining root archive entries. Later calls resolve package blocks
 * and resource files from currentState(), which rebuilds its snapshot whenever module() returns a
 * different instance or after releaseModule(). The indexes built at construction are never
 * rebuilt. Decoding runs under withDecodeSetting, which swaps the process-wide XmlCoder setting
 * and restores it afterwards.
 */
package app.landadex.patcher.resource.coder

import app.landadex.patcher.logging.PhaseTimings
import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.resource.PathMap
import app.landadex.patcher.resource.writeJson
import app.landadex.patcher.resource.xml.BinaryXmlState
import app.landadex.patcher.resource.xml.ValuesTable
import com.reandroid.apk.ApkModule
import com.reandroid.apk.ResFile
import com.reandroid.apk.UncompressedFiles
import com.reandroid.app.AndroidManifest
import com.reandroid.archive.Archive
import com.reandroid.arsc.chunk.PackageBlock
import com.reandroid.arsc.chunk.TableBlock
import com.reandroid.arsc.chunk.xml.AndroidManifestBlock
import com.reandroid.arsc.chunk.xml.ResXmlDocument
import com.reandroid.arsc.coder.xml.ValuesDirectorySerializer
import com.reandroid.arsc.coder.xml.XmlCoder
import com.reandroid.arsc.value.Entry
import com.reandroid.arsc.value.ResConfig
import com.reandroid.utils.io.IOUtil
import com.reandroid.xml.DocumentSerializer
import com.reandroid.xml.XMLDocument
import com.reandroid.xml.XMLElement
import com.reandroid.xml.XMLFactory
import com.reandroid.xml.XmlIndentingSerializer
import com.reandroid.xml.XmlSerializerWrapper
import java.io.File
import java.util.function.Predicate
import org.xmlpull.v1.XmlSerializer

/**
 * Fixed paths that every DecodablePackage lists (overlayable.xml only when the package has
 * overlayables). decode() dispatches on the same literal strings.
 */
const val OVERLAYABLE_XML = "res/values/overlayable.xml"
const val PUBLIC_XML = "res/values/public.xml"

/**
 * Regex.matches must match the whole alias, so "classes.dex" and "classes12.dex" match, but
 * "assets/classes.dex" and "classes.dex.bak" do not.
 */
private val DEX_FILE_NAME = Regex("classes\\d*\\.dex")

/**
 * Write the apk's uncompressed files configuration.
 */
fun ApkModule.writeUncompressedFiles(workingDir: File) {
    UncompressedFiles().apply {
        addCommonExtensions()
        addPath(zipEntryMap)
    }.also { uncompressed ->
        workingDir.resolve("uncompressed-files.json")
            .writeJson(uncompressed.toJson())
    }
}

/**
 * Decodes arsc and res directories files into regular xml, including binary xml files.
 * Other files, such as valid xmls, are ignored.
 */
internal class OnRequestDecoder(
    private val workingDir: File,
    private val module: () -> ApkModule,
    timings: PhaseTimings? = null,
) {
    /**
     * Built once per decoder with no logger, then installed around each decode by
     * withDecodeSetting.
     */
    private val decodeSetting = XmlCoderSettings.decoding()

    /**
     * Snapshot of one ApkModule instance and its decodable resource files, keyed by archive path
     * in listing order.
     */
    private class ModuleState(val module: ApkModule, timings: PhaseTimings? = null) {
        val resourceFiles = LinkedHashMap<String, ResFile>()

        init {
            var stored = 0
            for (file in module.listResFiles()) {
                // Keeps binary XML files and every non-.xml file. A .xml file that is not binary
                // XML fails both tests and is not stored.
                if (file.isBinaryXml || !file.filePath.endsWith(".xml")) {
                    // A file for which pickOne() yields no entry is dropped, so later code can
                    // call pickOne() on stored files without a null check.
                    if (file.pickOne() != null) {
                        resourceFiles[file.filePath] = file
                    }
                }
            }
            // Report how many resource files are stored versus deflated.
            timings?.let { t ->
                for (file in resourceFiles.values) {
                    // Only STORED counts as stored. Every other method falls into the deflated
                    // count below, which is computed as size minus stored.
                    if (file.inputSource.method == Archive.STORED) {
                        stored++
                    }
                }
                t.count("stored", stored)
                t.count("deflated", resourceFiles.size - stored)
            }
        }
    }

    /**
     * The first snapshot gets the timings. Rebuilds in currentState() pass none, so the stored and
     * deflated counts are reported once per decoder.
     */
    private var state: ModuleState? = ModuleState(module(), timings)

    /**
     * XmlCoder's setting is shared through getInstance(). The previous setting is restored in
     * finally, so an exception, or a non-local return from block, never leaves the decode setting
     * installed.
     */
    private inline fun <T> withDecodeSetting(block: () -> T): T {
        val coder = XmlCoder.getInstance()
        val previous = coder.setting
        coder.setting = decodeSetting
        try {
            return block()
        } finally {
            coder.setting = previous
        }
    }

    /**
     * Maps a resource id to the qualifier strings of configurations whose entry is backed by a
     * resource file. It is filled once in init, from each stored file's picked entry.
     */
    private val fileEntries = HashMap<Int, HashSet<String>>()
    /**
     * True only when both the id and the qualifiers were recorded. For example, if id 0x7f010001
     * is recorded only with "-land", the same id in the default configuration tests false. Such
     * entries are excluded from values output because they are decoded as files.
     */
    private val isFileEntry: Predicate<Entry> = Predicate { entry ->
        fileEntries[entry.resourceId]?.contains(entry.resConfig.qualifiers) == true
    }

    /**
     * Keyed by package name. associate keeps the last package if two share a name.
     */
    val packages: Map<String, DecodablePackage>
    /**
     * Pairs each stored archive name with its decoded res path, which may differ from the archive
     * name.
     */
    val pathMap: PathMap
    val resourceArchiveNames: Set<String>
    /**
     * Archive entries that are none of the manifest, the table, directory entries, stored resource
     * files, anything under res/ or lib/, or root dex files.
     */
    val rootEntries: Set<String>

    /**
     * The order here matters: packages must exist before resource files are attached to them, and
     * fileEntries must be filled before hasValues tests isFileEntry below.
     */
    init {
        val state = currentState()
        val module = state.module
        val table = module.tableBlock
        // Each package decodes into workingDir / TableBlock.DIRECTORY_NAME / the package's own
        // directory name.
        packages = table.associate { pkg ->
            val directory = workingDir
                .resolve(TableBlock.DIRECTORY_NAME)
                .resolve(pkg.buildDecodeDirectoryName())
            pkg.name to DecodablePackage(pkg.name, pkg.id, directory).apply {
                // Makes paths and contains() include overlayable.xml for this package.
                hasOverlayables = !pkg.overlayableList.isEmpty()
            }
        }

        // Both branches build the same pathMap with the same side effects on fileEntries and
        // resourceFiles. Only the loop form differs.
        @Suppress("RemoveRedundantQualifierName")
        if (timings == null) {
            pathMap = PathMap(state.resourceFiles.map { (archiveName, file) ->
                val resEntry = file.pickOne()
                // An isNull entry adds no file-entry record, but the file still gets a path.
                if (!resEntry.isNull) {
                    fileEntries.getOrPut(resEntry.resourceId) { HashSet() }
                        .add(resEntry.resConfig.qualifiers)
                }
                // The decoded path is rooted at the res directory, while archiveName is where the
                // file sits in the APK.
                val path = file.buildPath(PackageBlock.RES_DIRECTORY_NAME)
                // If the entry's package is not in packages, the file stays in pathMap but belongs
                // to no package, and decode() rejects it as not a resource.
                val pkg = packages[resEntry.packageBlock.name]
                pkg?.let {
                    pkg.resourceFiles[path] = archiveName
                }
                archiveName to path
            })
        } else {
            pathMap = PathMap(state.resourceFiles.map { (archiveName, file) ->
                val sample = file.pickOne()
                if (!sample.isNull) {
                    fileEntries.getOrPut(sample.resourceId) { HashSet() }
                        .add(sample.resConfig.qualifiers)
                }
                val path = file.buildPath(PackageBlock.RES_DIRECTORY_NAME)
                packages[sample.packageBlock.name]?.let {
                    it.resourceFiles[path] = archiveName
                }
                archiveName to path
            })
        }
        // Hashed for fast membership checks in rootEntries filtering and in
        // ArchiveNameAliasingSerializer.
        resourceArchiveNames = state.resourceFiles.keys.toHashSet()

        // Both branches register the same values files. A file is registered for a type and
        // configuration only when hasValues finds a non-file entry there.
        @Suppress("RemoveRedundantQualifierName")
        if (timings == null) {
            for (pkg in table) {
                val decodablePkg = packages.getValue(pkg.name)
                pkg.listSpecTypePairs().forEach { type ->
                    type.uniqueConfigs().asSequence().forEach { config ->
                        val hasValues = hasValues(type, config, isFileEntry)
                        if (hasValues) {
                            val qualifiers = config.qualifiers
                            // Keyed by the decoded path. For example, type "string" with
                            // qualifiers "-fr" gives the values-fr/strings.xml path under res.
                            decodablePkg.valuesFiles[valuesPath(
                                type.typeName, qualifiers
                            )] = DecodablePackage.ValuesFile(
                                type.typeName,
                                qualifiers
                            )
                        }
                    }
                }
            }
        } else {
            // Loop form of the same registration used when timings are present.
            for (pkg in table) {
                val decodablePkg = packages.getValue(pkg.name)
                for (type in pkg.listSpecTypePairs()) {
                    for (config in type.uniqueConfigs().asSequence()) {
                        val hasValues = hasValues(type, config, isFileEntry)
                        if (hasValues) {
                            val qualifiers = config.qualifiers
                            decodablePkg.valuesFiles[valuesPath(
                                type.typeName,
                                qualifiers
                            )] = DecodablePackage.ValuesFile(
                                type.typeName,
                                qualifiers
                            )
                        }
                    }
                }
            }
        }

        // Both branches compute the same set. For example, "assets/a.bin" and "META-INF/x" are
        // kept, while "lib/arm64/x.so", "classes2.dex" and "res/raw/x" are dropped.
        @Suppress("RemoveRedundantQualifierName")
        if (timings == null) {
            rootEntries = module.inputSources.mapNotNullTo(HashSet()) {
                it.alias.takeIf { alias ->
                    alias != AndroidManifest.FILE_NAME
                        && alias != TableBlock.FILE_NAME
                        && !alias.endsWith("/")
                        && alias !in resourceArchiveNames
                        && !alias.startsWith("${PackageBlock.RES_DIRECTORY_NAME}/")
                        && !alias.startsWith("lib/")
                        && !DEX_FILE_NAME.matches(alias)
                }
            }
        } else {
            val paths = HashSet<String>()
            for (source in module.inputSources) {
                val alias = source.alias
                if (alias == AndroidManifest.FILE_NAME || alias == TableBlock.FILE_NAME) continue
                if (alias.endsWith("/")) continue
                // Stored resource files may sit outside res/, so they are excluded by name as well
                // as by prefix.
                if (alias in resourceArchiveNames) continue
                if (alias.startsWith("${PackageBlock.RES_DIRECTORY_NAME}/")) continue
                if (alias.startsWith("lib/")) continue
                if (DEX_FILE_NAME.matches(alias)) continue
                paths.add(alias)
            }
            rootEntries = paths
        }
    }

    /**
     * Writes each requested path under decodable.directory. It returns only the files that exist
     * afterwards, so the list can be shorter than paths. Dispatch order is public.xml,
     * overlayable.xml, values files, then resource files. Any other path raises PatchException.
     */
    fun decode(decodable: DecodablePackage, paths: Collection<String>) =

        withDecodeSetting {
            val state = currentState()
            val module = state.module
            val pkg = packageBlock(module, decodable)
            paths.mapNotNull {
                val file = decodable.directory.resolve(it)
                try {
                    when {
                        it == "res/values/public.xml" -> decodePublicXml(pkg, file)

                        it == "res/values/overlayable.xml" -> decodeOverlayables(pkg, file)

                        it in decodable.valuesFiles -> decodeValues(
                            pkg,
                            decodable.valuesFiles.getValue(it),
                            file
                        )

                        it in decodable.resourceFiles -> decodeResourceFile(
                            state,
                            decodable.resourceFiles.getValue(it),
                            file
                        )

                        else -> throw PatchException("$it is not a resource of ${decodable.name}")
                    }
                } catch (e: PatchException) {
                    // A PatchException passes through unchanged. Any other exception is wrapped
                    // with the failing path.
                    throw e
                } catch (e: Exception) {
                    throw PatchException("Failed to decode $it", e)
                }
                // A path whose decoding wrote no file (for example, values with nothing to emit)
                // yields null and is dropped.
                file.takeIf(File::isFile)
            }
        }

    /**
     * Binds a package block to the module's manifest if it has none, then writes the manifest as
     * text XML to workingDir/AndroidManifest.xml.
     */
    fun decodeManifest(): Unit = withDecodeSetting {

        val module = currentState().module
        val manifest = module.androidManifest
        // Ensure package block is not null
        if (manifest.packageBlock == null) {
            val table = module.tableBlock
            // Prefers the package whose id the manifest guesses, and otherwise takes any package
            // in the table.
            val manifestPkg = table.pickOne(manifest.guessCurrentPackageId()) ?: table.pickOne()
            if (manifestPkg != null && manifest.packageBlock == null) {
                manifest.packageBlock = manifestPkg
            }
        }

        createOutputStream(workingDir.resolve(AndroidManifest.FILE_NAME)).use { output ->
            XMLFactory.newSerializer(output, manifest.encoding).apply {
                manifest.serialize(this)
                IOUtil.close(this)
            }
        }
    }

    /**
     * Replaces a text node that exactly equals a stored archive name with its pathMap alias, so
     * values referencing file resources show decoded paths. Other text, or a name without an
     * alias, is written as is.
     */
    private inner class ArchiveNameAliasingSerializer(
        serializer: XmlSerializer,
    ) : XmlSerializerWrapper(serializer) {
        override fun text(text: String): XmlSerializer {
            val alias = if (text in resourceArchiveNames) pathMap.getAlias(text) else null
            return super.text(alias ?: text)
        }
    }

    /**
     * Sums every package's paths (re-counting each sequence on each call) with the root entries,
     * plus one. For example, packages with 10 and 3 paths and 5 root entries give 19.
     */
    fun getSize(): Int {
        return packages.values
            .sumOf { it.paths.count() } + rootEntries.size + 1
    }

    /**
     * Writes the package JSON file of each package.
     */
    fun writePackageInfo() {
        val table = currentState().module.tableBlock
        packages.values.forEach {
            // first() throws when no table package matches both name and id of the
            // DecodablePackage.
            val json = table.first { pkg ->
                pkg.matches(it)
            }.toJson(false)
            it.directory.resolve(PackageBlock.JSON_FILE_NAME).writeJson(json)
        }
    }

    /**
     * Returns the [ModuleState] to decode against: reuses the cached one when its module is still
     * current, otherwise captures a fresh snapshot (after [releaseModule] or when the module changed).
     */
    private fun currentState(): ModuleState {
        // The check is by identity: an equal but distinct module instance still triggers a fresh
        // snapshot.
        val moduleNow = module()
        val current = state
        if (current != null && current.module === moduleNow) return current
        // Only the ModuleState is rebuilt. packages, pathMap, fileEntries and rootEntries keep
        // what init recorded.
        return ModuleState(moduleNow).also { state = it }
    }

    /** Frees the retained [ApkModule] snapshot; rebuilt lazily on the next decode. */
    fun releaseModule() {
        // The next currentState() call fetches module() again and rebuilds the snapshot.
        state = null
    }

    /**
     * Both name and id must match, so a same-named package with another id is not used.
     */
    private fun PackageBlock.matches(pkg: DecodablePackage) = name == pkg.name && id == pkg.id

    private fun packageBlock(module: ApkModule, pkg: DecodablePackage) = module.tableBlock
        .firstOrNull { it.matches(pkg) }
        ?: throw PatchException("Package ${pkg.name} not found in the resource table")

    fun packageBlockOf(pkg: DecodablePackage): PackageBlock {
        val module = currentState().module
        return packageBlock(module, pkg)
    }

    fun writeUncompressedFiles() = currentState().module.writeUncompressedFiles(workingDir)

    /**
     * Uses the same fallback as decodeManifest but does not assign the result to the manifest. It
     * returns null when the table yields no package.
     */
    private fun manifestPackageBlock(module: ApkModule): PackageBlock? {
        val manifest = module.androidManifest
        return manifest.packageBlock ?: module.tableBlock.let { table ->
            table.pickOne(manifest.guessCurrentPackageId()) ?: table.pickOne()
        }
    }

    /**
     * Returns the manifest as a [BinaryXmlState] for inspection without decoding to disk.
     */
    @Synchronized
    fun manifestXml(): BinaryXmlState {
        val module = currentState().module
        val block = AndroidManifestBlock()
        // Reads the raw manifest entry when the archive has one, and otherwise the module
        // manifest's bytes. In both cases a fresh block is filled, so binding a package to it
        // leaves module.androidManifest untouched.
        module.zipEntryMap.getInputSource(AndroidManifest.FILE_NAME)?.let {
            it.openStream().use(block::readBytes)
        } ?: block
            .readBytes(module.androidManifest.bytes.inputStream())
        val pkg = manifestPackageBlock(module)
        block.setPackageBlock(pkg)
        // The package name is empty when no package block was found.
        return BinaryXmlState(
            AndroidManifest.FILE_NAME,
            AndroidManifest.FILE_NAME,
            pkg?.name ?: "",
            block
        )
    }

    /**
     * Resolves the manifest's [PackageBlock].
     */
    @Synchronized
    fun manifestPackageBlock(): PackageBlock? = manifestPackageBlock(currentState().module)

    /**
     * Returns the decoded binary XML resource at [path] within [decodable] as a
     * [BinaryXmlState], or null when [path] is not a binary-XML resource of that package.
     */
    @Synchronized
    fun binaryXml(decodable: DecodablePackage, path: String): BinaryXmlState? {
        // Returns null when the path is not a resource file of this package, when the current
        // snapshot no longer holds that archive name, or when the file is not binary XML.
        val archiveName = decodable.resourceFiles[path] ?: return null
        val state = currentState()
        val resFile = state.resourceFiles[archiveName] ?: return null
        if (!resFile.isBinaryXml) return null

        val document = ResXmlDocument()
        resFile.inputSource.openStream().use(document::readBytes)
        // Throws PatchException if the package is missing from the current module.
        val pkg = packageBlock(state.module, decodable)
        document.setPackageBlock(pkg)
        return BinaryXmlState(path, archiveName, decodable.name, document)
    }

    /**
     * Returns a lazy, read-only view of the table file described by [valuesFile] within
     * [decodable]. Entries are not decomposed until they are queried; the package and
     * [com.reandroid.arsc.container.SpecTypePair] are re-resolved from the current module on each
     * call, so the view stays valid across re-extraction.
     */
    fun valuesTable(decodable: DecodablePackage, valuesFile: DecodablePackage.ValuesFile) =
        object : ValuesTable {
            // Resolves the pair live against the current module, or null when the recorded
            // type/qualifiers no longer exist in it (e.g. after re-extraction).
            private fun locate(): Pair<com.reandroid.arsc.container.SpecTypePair, ResConfig>? {
                // Runs on every call, so the view follows module changes instead of caching
                // blocks.
                val pkg = packageBlock(currentState().module, decodable)
                val pair = pkg.getSpecTypePair(valuesFile.type) ?: return null
                val config = pair.uniqueConfigs().asSequence()
                    .firstOrNull { it.qualifiers == valuesFile.qualifiers }
                    ?: return null
                return pair to config
            }

            // Locks on the decoder, like the other inspection methods. The emptyList return exits
            // decode directly, while withDecodeSetting's finally still restores the setting.
            override fun decode(names: Collection<String>?): List<XMLElement> = synchronized(this@OnRequestDecoder) {
                withDecodeSetting {
                    val (pair, config) = locate() ?: return emptyList()
                    val doc = XMLDocument()
                    val serializer = ArchiveNameAliasingSerializer(DocumentSerializer(doc))
                    serializer.startTag(null, PackageBlock.TAG_resources)
                    // With null names, all resources of the type are decoded. Requested names that
                    // are not found are silently skipped.
                    val entries = names?.mapNotNull(pair::getResource)?.iterator() ?: pair.resources
                    XmlCoder.getInstance().VALUES_XML.decode(
                        serializer, entries, config, isFileEntry
                    )
                    serializer.endTag(null, PackageBlock.TAG_resources)
                    // Returns the children of the synthetic resources root, not the root itself.
                    doc.documentElement?.childElementList ?: emptyList()
                }
            }

            // Lists the resource names that hasValues would count for this configuration, in the
            // pair's resource order.
            override fun names(): List<String> = synchronized(this@OnRequestDecoder) {
                val (pair, config) = locate() ?: return emptyList()
                val result = mutableListOf<String>()
                for (resource in pair.resources) {
                    val entry = resource.get(config)
                    if (entry != null && (entry.isComplex || !entry.isNull) && !isFileEntry.test(entry)) {
                        resource.name?.let(result::add)
                    }
                }
                result
            }
        }

    private fun decodePublicXml(pkg: PackageBlock, file: File) {
        file.parentFile.mkdirs()
        pkg.serializePublicXml(file)
    }

    /**
     * The indenting serializer wraps the file serializer, with attribute indentation off. The file
     * serializer is closed in finally even when serialization throws.
     */
    private fun decodeOverlayables(pkg: PackageBlock, file: File) {
        file.parentFile.mkdirs()
        val fileSerializer = XMLFactory.newSerializer(file)
        val serializer = XmlIndentingSerializer(fileSerializer)
        try {
            XMLFactory.setEnableIndentAttributes(serializer, false)
            pkg.overlayableList.serialize(serializer)
            serializer.flush()
        } finally {
            IOUtil.close(fileSerializer)
        }
    }

    /**
     * Writes through ValuesDirectorySerializer rooted at workingDir/TableBlock.DIRECTORY_NAME
     * rather than to file directly. Missing type or qualifiers raise PatchException.
     */
    private fun decodeValues(pkg: PackageBlock, table: DecodablePackage.ValuesFile, file: File) {
        val spec = pkg.getSpecTypePair(table.type)
            ?: throw PatchException("No resources of type ${table.type} in ${pkg.name}")
        val config = spec.uniqueConfigs().asSequence().firstOrNull {
            it.qualifiers == table.qualifiers
        }
            ?: throw PatchException("No ${table.type} resources for \"${table.qualifiers}\" in ${pkg.name}")
        val type = spec.getTypeBlock(config)
        val valuesDir = workingDir.resolve(TableBlock.DIRECTORY_NAME)
        val directorySerializer = ValuesDirectorySerializer(valuesDir)
        val serializer = directorySerializer.createSerializer(type)
        val count = XmlCoder.getInstance().VALUES_XML.decode(
            ArchiveNameAliasingSerializer(serializer), spec, config, isFileEntry
        )
        directorySerializer.onFinish(serializer, count)
        // This checks that the serializer's output landed at the expected path. error() throws
        // IllegalStateException, which decode() wraps into PatchException. When the count is zero
        // and no file exists, this is not an error.
        if (!file.isFile && count != 0) error("Values of ${table.type} were not decoded to $file")

    }

    /**
     * A binary XML file is converted to text XML bound to its entry's package. Any other file is
     * copied byte for byte.
     */
    private fun decodeResourceFile(state: ModuleState, name: String, file: File) {
        val resFile = state.resourceFiles[name] ?: throw PatchException("$name is not a resource file")

        val inputSource = resFile.inputSource

        createOutputStream(file).use { output ->
            if (resFile.isBinaryXml) {
                val document =
                    ResXmlDocument().apply {
                        inputSource.openStream().use(this::readBytes)
                        setPackageBlock(resFile.pickOne().packageBlock)
                    }
                XMLFactory.newSerializer(output, document.encoding).apply {
                    document.serialize(this)
                    IOUtil.close(this)
                }
            } else {
                inputSource.openStream().use { input -> input.copyTo(output) }
            }
        }
    }

    /**
     * Creates missing parent directories. Callers close the buffered stream with use.
     */
    private fun createOutputStream(file: File) =
        file.apply {
            parentFile?.mkdirs()
        }.outputStream()
            .buffered()

    private companion object {
        // Returns true at the first resource whose entry in resConfig is complex or non-null and
        // not file-backed. A configuration whose only entries point at files yields false.
        fun hasValues(
            spec: com.reandroid.arsc.container.SpecTypePair,
            resConfig: ResConfig,
            isFileEntry: Predicate<Entry>,
        ): Boolean {
            for (resource in spec.resources) {
                val entry = resource.get(resConfig)
                if (entry != null && (entry.isComplex || !entry.isNull) && !isFileEntry.test(entry)) {
                    return true
                }
            }
            return false
        }

        // Appends qualifiers directly to the values directory name and pluralises the type unless
        // it already ends in "s". For example, ("attr", "-v21") gives values-v21/attrs.xml and
        // ("plurals", "") gives values/plurals.xml, both under res.
        fun valuesPath(type: String, qualifiers: String): String {
            val directory = buildString {
                append(PackageBlock.RES_DIRECTORY_NAME)
                append("/")
                append(PackageBlock.VALUES_DIRECTORY_NAME)
                append(qualifiers)
            }
            val tableName = if (!type.endsWith("s")) "${type}s" else type
            return "$directory/$tableName.xml"
        }
    }
}
