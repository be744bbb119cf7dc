/*
 * Serializes LocalDateTime as a primitive string, writing it with toString and reading it back
 * with LocalDateTime.parse, so values travel in ISO-8601 local date-time form.
 */
package app.landadex.manager.network.dto;

import java.time.LocalDateTime;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import org.jetbrains.annotations.NotNull;

public final class LocalDateTimeSerializer implements KSerializer<LocalDateTime> {
    public static final LocalDateTimeSerializer INSTANCE = new LocalDateTimeSerializer();
    /**
     * The STRING kind tells formats to treat the value as a plain string, not as a structured
     * object.
     */
    public static final SerialDescriptor descriptor = SerialDescriptorsKt.PrimitiveSerialDescriptor("java.time.LocalDateTime", PrimitiveKind.STRING.INSTANCE);

    @NotNull
    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(@NotNull Encoder encoder, @NotNull LocalDateTime value) {
        // toString leaves out seconds when they and the nanoseconds are zero, and parse accepts
        // that shorter form back.
        encoder.encodeString(value.toString());
    }

    @NotNull
    @Override
    public LocalDateTime deserialize(@NotNull Decoder decoder) {
        // Text with a zone or offset suffix, or in any other layout, makes parse throw
        // DateTimeParseException.
        return LocalDateTime.parse(decoder.decodeString());
    }
}
