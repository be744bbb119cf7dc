package app.landadex.patcher.resource.xml

import com.reandroid.arsc.chunk.PackageBlock
import com.reandroid.arsc.chunk.xml.AndroidManifestBlock
import com.reandroid.arsc.chunk.xml.ResXmlAttribute
import com.reandroid.arsc.chunk.xml.ResXmlDocument
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.IdentityHashMap

internal class BinaryXmlState(
    val path: String,
    val archiveName: String,
    val packageName: String,
    val document: ResXmlDocument,
) {
    var modified = false

    /**
     * Attribute values set by a patch, kept unencoded until [encode].
     * Keyed by the attribute item itself (identity), not by name or value.
     */
    val pending = IdentityHashMap<ResXmlAttribute, String>()

    /** Re-encodes the XML; queued attributes are encoded against the package. */
    fun encode(packageBlock: PackageBlock): ByteArray {
        document.refreshFull()
        val bytes = document.bytes
        val attached = attachedPending()
        // With no queued attribute still in the tree, the refreshed bytes are returned without
        // making a copy.
        if (attached.isEmpty()) return bytes
        // Pending values are encoded into a copy parsed from the current bytes, so the live
        // document keeps them unencoded; a manifest is copied as an AndroidManifestBlock.
        val copy = if (document is AndroidManifestBlock) AndroidManifestBlock() else ResXmlDocument()
        copy.readBytes(ByteArrayInputStream(bytes))
        copy.setPackageBlock(packageBlock)
        // Position of each original attribute, used to find its counterpart in the copy.
        val queued = IdentityHashMap<ResXmlAttribute, Int>()
        // Attributes are matched by position in recursive order: the copy is read from the same
        // bytes, so index i in the original is index i in the copy.
        for ((i, it) in document.recursiveAttributes().withIndex()) queued[it] = i
        val attributes = copy.recursiveAttributes().asSequence().toList()
        for ((item, value) in attached) {
            val attribute = attributes[queued.getValue(item)]
            // A declared id (`@+id/name`) is encoded as a plain id reference (`@id/name`).
            val encoded = if (value.startsWith(NEW_ID_PREFIX)) {
                "@id/" + value.substring(NEW_ID_PREFIX.length)
            } else {
                value
            }
            try {
                attribute.encode(attribute.uri, attribute.prefix, attribute.getName(false), encoded, true)
            } catch (exception: IOException) {
                // The message shows the value as the patch set it, not the rewritten id form.
                throw XmlValueException("$path: ${item.getName(true)}=\"$value\": ${exception.message}", exception)
            }
        }
        copy.refreshFull()
        return copy.bytes
    }

    /** Attaches the document to [packageBlock], or detaches it when null. */
    fun bind(packageBlock: PackageBlock?) {
        document.setPackageBlock(packageBlock)
    }

    /** Ids declared (`@+id/name`) by the values queued in [pending], without duplicates. */
    fun declaredIds(): List<String> = attachedPending().mapNotNull { (_, value) ->
        value.takeIf { it.startsWith(NEW_ID_PREFIX) }?.removePrefix(NEW_ID_PREFIX)
    }.distinct()

    /** Still-queued values, paired with their (identity-stable) attribute items. */
    private fun attachedPending(): List<Pair<ResXmlAttribute, String>> {
        if (pending.isEmpty()) return emptyList()
        val stillAttached = document.recursiveAttributes()
        // Queued attributes no longer reachable from the document are dropped; the result follows
        // document order, not insertion order.
        return stillAttached.asSequence().mapNotNull { attribute -> pending[attribute]?.let { attribute to it } }.toList()
    }

    companion object {
        /** Prefix of a value that declares a new id. */
        const val NEW_ID_PREFIX = "@+id/"
    }
}
