package app.assets;

import java.nio.charset.StandardCharsets;

/**
 * Payload encodings: text is UTF-8, a boolean is the text "true" or "false".
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static byte[] encode(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] encodeBoolean(boolean value) {
        return encode(String.valueOf(value));
    }
}
