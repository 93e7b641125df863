/*
 * Peeks at up to four leading bytes to pick the stream's encoding from a byte order mark, pushes
 * back every peeked byte that is not part of the mark, and then reads through an
 * InputStreamReader.
 */
package com.lorrarix.smartadapter.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reads text in the encoding its byte order mark names (UTF-8, UTF-16 BE/LE, UTF-32 BE/LE), and
 * skips the mark; without one, in the default encoding given.
 */
public class UnicodeReader extends Reader {
    private static final int BOM_SIZE = 4;
    private final InputStreamReader reader;

    public UnicodeReader(InputStream in, String defaultEncoding) throws IOException {
        PushbackInputStream pushback = new PushbackInputStream(in, BOM_SIZE);
        byte[] bom = new byte[BOM_SIZE];
        // The read can return fewer than four bytes, or -1 on an empty stream, so every check
        // below first tests n.
        int n = pushback.read(bom, 0, BOM_SIZE);
        String encoding;
        int bomLength;
        // The UTF-32 marks are tested before UTF-16, because the UTF-32LE mark FF FE 00 00 begins
        // with the UTF-16LE mark FF FE.
        if (n >= 4 && bom[0] == 0 && bom[1] == 0 && bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
            encoding = "UTF-32BE";
            bomLength = 4;
        } else if (n >= 4 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE && bom[2] == 0 && bom[3] == 0) {
            encoding = "UTF-32LE";
            bomLength = 4;
        } else if (n >= 3 && bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
            encoding = "UTF-8";
            bomLength = 3;
        } else if (n >= 2 && bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
            encoding = "UTF-16BE";
            bomLength = 2;
        } else if (n >= 2 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
            encoding = "UTF-16LE";
            bomLength = 2;
        } else {
            encoding = defaultEncoding;
            bomLength = 0;
        }
        // Only bytes after the mark go back; UTF-8 with n = 4 returns the one byte after EF BB BF,
        // while n of -1 or equal to bomLength returns nothing.
        if (n > bomLength) {
            pushback.unread(bom, bomLength, n - bomLength);
        }
        reader = new InputStreamReader(pushback, encoding);
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        return reader.read(cbuf, off, len);
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
