/*
 * Stand-in for two outside HTTP servers that can't be had here: the log-upload server
 * (FileUploadUtil's URL, reached through the setting SP_KEY_UPLOAD_URL) and the language-model
 * download server (model_info.url, fetched by DownloadTask with OkHttp). It listens on 127.0.0.1
 * on a free port.
 * GET/HEAD: serves the files of a folder (404 when missing), honouring "Range: bytes=a-b" as
 * DownloadTask sends it when resuming.
 * POST multipart/form-data: stores every file part in a folder under the part's file name,
 * answers {"err":0} when at least one file was stored, else {"err":1}; each upload (query string
 * and stored files) is kept in {@link #uploads}.
 */
package com.lorrarix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalHttpServer {

    /** One POST as received: its query string and the files stored from its file parts. */
    public static class Upload {
        public final String query;
        public final List<File> files = new ArrayList<>();

        Upload(String query) {
            this.query = query;
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final File serveDir;
    private final File receiveDir;
    /** Every upload received, in order. */
    public final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());

    public LocalHttpServer(File serveDir, File receiveDir) throws IOException {
        this.serveDir = serveDir;
        this.receiveDir = receiveDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The full URL of a path on this server, e.g. url("/model.zip"). */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if ("POST".equals(method)) {
                receive(ex);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                serve(ex, "HEAD".equals(method));
            } else {
                ex.sendResponseHeaders(405, -1);
            }
        } finally {
            ex.close();
        }
    }

    private void serve(HttpExchange ex, boolean head) throws IOException {
        File file = new File(serveDir, ex.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(serveDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (head) {
            // A HEAD answer carries the length only as a header (the JDK server sends no body).
            ex.getResponseHeaders().set("Content-Length", Long.toString(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    private void receive(HttpExchange ex) throws IOException {
        Upload upload = new Upload(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (b != null && b.find()) {
            byte[] body = readAll(ex.getRequestBody());
            byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int partStart = pos + delimiter.length;
                // "--" after a delimiter closes the body
                if (partStart + 2 > body.length || (body[partStart] == '-' && body[partStart + 1] == '-')) break;
                partStart += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                if (headersEnd < 0 || headersEnd > next) break;
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find() && !name.group(1).isEmpty()) {
                    // the content ends before the CRLF that precedes the next delimiter
                    File out = new File(receiveDir, new File(name.group(1)).getName());
                    receiveDir.mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(out)) {
                        fos.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                    }
                    upload.files.add(out);
                }
                pos = next;
            }
        }
        uploads.add(upload);
        byte[] answer = ("{\"err\":" + (upload.files.isEmpty() ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
