package app.landadex.patcher.profile

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A baseline profile: the classes and methods of each DEX file of an APK that ART compiles ahead
 * of time.
 *
 * An APK carries it as `assets/dexopt/baseline.prof` (the profile in the P form) beside
 * `assets/dexopt/baseline.profm` (the metadata the other forms need: type counts and class
 * definitions). On the device it is written in the form of the device's [ArtProfileVersion].
 *
 * @property dexFiles The profiled DEX files, in the order of the APK's DEX files.
 */
class BaselineProfile(val dexFiles: List<DexProfile>) {
    /**
     * The profile in the on-device form of [version].
     *
     * @throws IllegalArgumentException if the form needs type counts the profile does not know.
     */
    fun writeArtProfile(version: ArtProfileVersion): ByteArray = when (version) {
        ArtProfileVersion.V010 -> writeP()
        ArtProfileVersion.V015 -> writeS()
    }

    /**
     * The APK entries that carry this profile: the profile and its metadata.
     */
    fun toApkEntries(): Map<String, ByteArray> = linkedMapOf(
        PROFILE_ENTRY to writeP(),
        METADATA_ENTRY to writeMetadata(),
    )

    /**
     * The P form: a line header per DEX file, then each file's hot methods, classes and method
     * bitmap, all deflated.
     */
    private fun writeP(): ByteArray {
        val body = LittleEndianOutput()
        dexFiles.forEach { dex ->
            val key = dex.name.toByteArray()
            body.u16(key.size)
                .u16(dex.classes.size)
                .u32(dex.hotMethodCount() * HOT_METHOD_SIZE)
                .u32(dex.checksum)
                .u32(dex.methodCount)
                .bytes(key)
        }
        dexFiles.forEach { dex ->
            dex.writeHotMethods(body)
            body.ascending(dex.classes)
                .bytes(dex.bitmap(BITMAP_FLAGS))
        }

        return LittleEndianOutput()
            .bytes(MAGIC_PROFILE)
            .bytes(VERSION_P)
            .u8(dexFiles.size)
            .deflated(body.toByteArray())
            .toByteArray()
    }

    /**
     * The S form: a table of sections (DEX files, classes, methods), then the sections, all but
     * the first deflated.
     */
    private fun writeS(): ByteArray {
        val dexSection = LittleEndianOutput().u16(dexFiles.size)
        dexFiles.forEach { dex ->
            val key = dex.name.toByteArray()
            dexSection.u32(dex.checksum)
                .u32(dex.knownTypeCount())
                .u32(dex.methodCount)
                .u16(key.size)
                .bytes(key)
        }

        val classSection = LittleEndianOutput()
        dexFiles.forEachIndexed { index, dex ->
            classSection.u16(index)
                .u16(dex.classes.size)
                .ascending(dex.classes)
        }

        val methodSection = LittleEndianOutput()
        dexFiles.forEachIndexed { index, dex ->
            val flags = dex.methodFlags.fold(0) { all, flag -> all or flag.toInt() }
            val bitmap = dex.bitmap(BITMAP_FLAGS.filter { flags and it != 0 })
            val hotMethods = LittleEndianOutput().also(dex::writeHotMethods).toByteArray()
            methodSection.u16(index)
                .u32(Short.SIZE_BYTES + bitmap.size + hotMethods.size)
                .u16(flags)
                .bytes(bitmap)
                .bytes(hotMethods)
        }

        // The section contents, each with its type and, if deflated, its inflated size.
        val sections = listOf(
            Triple(SECTION_DEX_FILES, dexSection.toByteArray(), 0),
            classSection.toByteArray().let { Triple(SECTION_CLASSES, ProfileCompression.deflate(it), it.size) },
            methodSection.toByteArray().let { Triple(SECTION_METHODS, ProfileCompression.deflate(it), it.size) },
        )

        val output = LittleEndianOutput()
            .bytes(MAGIC_PROFILE)
            .bytes(VERSION_S)
            .u32(sections.size)
        // The first section starts right after the table of sections.
        var offset = MAGIC_PROFILE.size + VERSION_S.size + Int.SIZE_BYTES + SECTION_INFO_SIZE * sections.size
        sections.forEach { (type, contents, inflatedSize) ->
            output.u32(type).u32(offset).u32(contents.size).u32(inflatedSize)
            offset += contents.size
        }
        sections.forEach { (_, contents, _) -> output.bytes(contents) }

        return output.toByteArray()
    }

    /**
     * The metadata (version 002): per DEX file its profile key, type count and the class
     * definition indices of its classes, deflated.
     */
    private fun writeMetadata(): ByteArray {
        val body = LittleEndianOutput()
        dexFiles.forEachIndexed { index, dex ->
            val key = dex.name.toByteArray()
            body.u16(index)
                .u16(key.size)
                .bytes(key)
                .u32(dex.knownTypeCount())
                .u16(dex.classDefs.size)
                .ascending(dex.classDefs)
        }

        return LittleEndianOutput()
            .bytes(MAGIC_METADATA)
            .bytes(VERSION_METADATA)
            .u16(dexFiles.size)
            .deflated(body.toByteArray())
            .toByteArray()
    }

    private fun DexProfile.knownTypeCount(): Int {
        require(typeCount != DexProfile.UNKNOWN) { "The type count of $name is not known" }
        return typeCount
    }

    companion object {
        /** The APK entry of the profile. */
        const val PROFILE_ENTRY = "assets/dexopt/baseline.prof"

        /** The APK entry of the profile's metadata. */
        const val METADATA_ENTRY = "assets/dexopt/baseline.profm"

        /** The APK entries of the baseline profile machinery. */
        val ENTRIES = listOf(PROFILE_ENTRY, METADATA_ENTRY)

        /** A method ART compiles ahead of time. */
        private const val FLAG_HOT = 1

        /** A method run during startup. */
        private const val FLAG_STARTUP = 1 shl 1

        /** A method run after startup. */
        private const val FLAG_POST_STARTUP = 1 shl 2

        /** The flags kept in the method bitmap, in the order of their bit runs. */
        private val BITMAP_FLAGS = listOf(FLAG_STARTUP, FLAG_POST_STARTUP)

        /** A hot method entry: the index delta and the (empty) inline cache count. */
        private const val HOT_METHOD_SIZE = 4

        private const val SECTION_INFO_SIZE = 16
        private const val SECTION_DEX_FILES = 0
        private const val SECTION_CLASSES = 2
        private const val SECTION_METHODS = 3

        private const val INLINE_CACHE_MISSING_TYPES = 6
        private const val INLINE_CACHE_MEGAMORPHIC = 7

        private val MAGIC_PROFILE = byteArrayOf('p'.code.toByte(), 'r'.code.toByte(), 'o'.code.toByte(), 0)
        private val MAGIC_METADATA = byteArrayOf('p'.code.toByte(), 'r'.code.toByte(), 'm'.code.toByte(), 0)
        private val VERSION_P = "010\u0000".toByteArray()
        private val VERSION_S = "015\u0000".toByteArray()
        private val VERSION_METADATA = "002\u0000".toByteArray()

        /**
         * Read a profile in the form an APK carries it (`baseline.prof`). Its type counts are
         * [unknown][DexProfile.UNKNOWN] and its class definitions empty, as only the metadata and
         * the DEX files tell them.
         *
         * @throws IllegalArgumentException if the profile is corrupt or of another version.
         */
        fun read(bytes: ByteArray): BaselineProfile {
            val input = Input(ByteBuffer.wrap(bytes))
            require(input.bytes(MAGIC_PROFILE.size).contentEquals(MAGIC_PROFILE)) { "Not a baseline profile" }
            require(input.bytes(VERSION_P.size).contentEquals(VERSION_P)) { "Unsupported baseline profile version" }

            val dexCount = input.u8()
            val inflatedSize = input.u32()
            val deflatedSize = input.u32()
            require(deflatedSize >= 0 && input.remaining == deflatedSize) { "The profile is corrupt" }
            val body = ProfileCompression.inflate(bytes, input.position, deflatedSize, inflatedSize)

            return BaselineProfile(readBody(Input(ByteBuffer.wrap(body)), dexCount))
        }

        private class Line(
            val name: String,
            val classCount: Int,
            val hotMethodRegionSize: Int,
            val checksum: Int,
            val methodCount: Int,
        )

        private fun readBody(input: Input, dexCount: Int): List<DexProfile> {
            if (input.remaining == 0) return emptyList()

            val lines = List(dexCount) {
                val keySize = input.u16()
                val classCount = input.u16()
                val hotMethodRegionSize = input.u32()
                val checksum = input.u32()
                val methodCount = input.u32()
                require(methodCount >= 0 && hotMethodRegionSize >= 0) { "The profile is corrupt" }
                val key = String(input.bytes(keySize))
                Line(key.substringAfterSeparator(), classCount, hotMethodRegionSize, checksum, methodCount)
            }

            val profiles = lines.map { line ->
                val methods = sortedMapOf<Int, Int>()

                // Hot methods, with their inline caches skipped.
                val end = input.position + line.hotMethodRegionSize
                var method = 0
                while (input.position < end) {
                    method += input.u16()
                    methods[method] = FLAG_HOT
                    repeat(input.u16()) { input.skipInlineCache() }
                }
                require(input.position == end) { "The profile is corrupt" }

                var type = 0
                val classes = IntArray(line.classCount) { type += input.u16(); type }

                // One run of bits per bitmap flag, each covering every method of the file.
                val bitmap = input.bytes((line.methodCount * BITMAP_FLAGS.size + Byte.SIZE_BITS - 1) / Byte.SIZE_BITS)
                BITMAP_FLAGS.forEachIndexed { run, flag ->
                    for (index in 0 until line.methodCount) {
                        val position = run * line.methodCount + index
                        if (bitmap[position / Byte.SIZE_BITS].toInt() and (1 shl position % Byte.SIZE_BITS) != 0) {
                            methods[index] = (methods[index] ?: 0) or flag
                        }
                    }
                }

                DexProfile(
                    name = line.name,
                    checksum = line.checksum,
                    typeCount = DexProfile.UNKNOWN,
                    methodCount = line.methodCount,
                    classes = classes,
                    classDefs = IntArray(0),
                    methods = methods.keys.toIntArray(),
                    methodFlags = methods.values.map(Int::toByte).toByteArray(),
                )
            }
            require(input.remaining == 0) { "The profile is corrupt" }

            return profiles
        }

        /** The DEX file name of a profile key: `base.apk!classes2.dex` names `classes2.dex`. */
        private fun String.substringAfterSeparator(): String {
            val index = indexOf('!').takeIf { it >= 0 } ?: indexOf(':')
            return if (index > 0) substring(index + 1) else this
        }

        private fun Input.skipInlineCache() {
            u16() // The dex pc.
            val dexPcMapSize = u8()
            if (dexPcMapSize == INLINE_CACHE_MISSING_TYPES || dexPcMapSize == INLINE_CACHE_MEGAMORPHIC) return
            repeat(dexPcMapSize) {
                u8() // The profile index.
                repeat(u8()) { u16() } // The classes.
            }
        }
    }

    /**
     * Reads little-endian values, failing with an [IllegalArgumentException] past the end.
     */
    private class Input(private val buffer: ByteBuffer) {
        init {
            buffer.order(ByteOrder.LITTLE_ENDIAN)
        }

        val position get() = buffer.position()
        val remaining get() = buffer.remaining()

        private fun need(count: Int) = require(count in 0..buffer.remaining()) { "The profile is corrupt" }

        fun u8(): Int = need(1).let { buffer.get().toInt() and 0xFF }
        fun u16(): Int = need(2).let { buffer.getShort().toInt() and 0xFFFF }
        fun u32(): Int = need(4).let { buffer.getInt() }
        fun bytes(count: Int) = need(count).let { ByteArray(count).also { buffer.get(it) } }
    }
}
