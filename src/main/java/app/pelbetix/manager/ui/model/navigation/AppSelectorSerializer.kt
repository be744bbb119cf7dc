/*
 * Serializes AppSelector with kotlinx.serialization as a structure of two optional boolean
 * elements. Decoding reads elements in whatever order the decoder yields them, records which ones
 * appeared in a bit mask, and passes that mask first to the AppSelector constructor along with
 * both values. Encoding writes each element only when its value is true or the format asks for
 * defaults.
 */
package app.pelbetix.manager.ui.model.navigation

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object AppSelectorSerializer : GeneratedSerializer<AppSelector> {
    /**
     * The second argument to addElement marks each element optional, so input may omit either one,
     * and it then decodes as false.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.pelbetix.manager.ui.model.navigation.AppSelector", this, 2).apply {
        addElement("autoStorage", true)
        addElement("autoStorageReturn", true)
    }

    /**
     * The order matches the descriptor's element indices 0 and 1, both booleans.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Boolean.serializer(), Boolean.serializer())

    override fun deserialize(decoder: Decoder): AppSelector {
        var autoStorage = false
        var autoStorageReturn = false
        // Bit mask of the elements that were present in the input
        var index = 0

        val compositeDecoder = decoder.beginStructure(descriptor)
        loop@ while (true) {
            // For example, input holding only autoStorageReturn yields index 1 and then
            // DECODE_DONE, so the mask ends as 2 and autoStorage stays false.
            when (val structureIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    autoStorage = compositeDecoder.decodeBooleanElement(descriptor, 0)
                    index = index or 1
                }

                1 -> {
                    autoStorageReturn = compositeDecoder.decodeBooleanElement(descriptor, 1)
                    index = index or 2
                }

                else -> throw UnknownFieldException(structureIndex)
            }
        }
        // endStructure must follow the loop so the decoder can close the structure it opened with
        // beginStructure.
        compositeDecoder.endStructure(descriptor)

        return AppSelector(index, autoStorage, autoStorageReturn)
    }

    override fun serialize(encoder: Encoder, value: AppSelector) {
        encoder.encodeStructure(descriptor) {
            // False counts as the default here, so a false value is skipped unless the format
            // requests that defaults be encoded.
            val moreThanDefault = shouldEncodeElementDefault(descriptor, 0) || value.autoStorage
            if (moreThanDefault) encodeBooleanElement(descriptor, 0, value.autoStorage)

            val moreThanDefault0 = shouldEncodeElementDefault(descriptor, 1) || value.autoStorageReturn
            if (moreThanDefault0) encodeBooleanElement(descriptor, 1, value.autoStorageReturn)
        }
    }
}
