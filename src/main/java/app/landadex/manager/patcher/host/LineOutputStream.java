/*
 * Turns bytes written to it into text lines for a callback. Bytes are buffered until a newline
 * arrives. The buffered bytes are then decoded as UTF-8, a trailing carriage return is removed,
 * the line is passed on and the buffer is cleared.
 */
package app.landadex.manager.patcher.host;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class LineOutputStream extends OutputStream {
    public final Function1<? super String, Unit> onLine;
    public final ByteArrayOutputStream line = new ByteArrayOutputStream();

    public LineOutputStream(Function1<? super String, Unit> onLine) {
        this.onLine = onLine;
    }

    @Override
    public synchronized void write(int b) throws UnsupportedEncodingException {
        if (b == '\n') {
            // Decoding the whole line at once keeps multi-byte UTF-8 characters intact even when
            // their bytes arrive in separate writes.
            String decoded = line.toString(Charsets.UTF_8.name());
            onLine.invoke(StringsKt.removeSuffix(decoded, "\r"));
            line.reset();
        } else {
            // Bytes after the last newline stay buffered until another newline arrives.
            line.write(b);
        }
    }
}
