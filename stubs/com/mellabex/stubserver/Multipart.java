// Stand-in for the newsroom server (and the reverse geocoder) the app talks to; runs on loopback for tests and the start command.
// This file: a small, binary-safe multipart/form-data parser for the upload endpoints.
package com.mellabex.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Multipart {

    /** One form part: its field name, the file name (null for a plain field) and the raw bytes. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] HEADER_END = {'\r', '\n', '\r', '\n'};

    private Multipart() {
    }

    /** Splits a multipart/form-data body into its parts, in order; throws on anything malformed. */
    static List<Part> parse(String contentType, byte[] body) throws IOException {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            throw new IOException("not multipart/form-data");
        }
        String boundary = params(contentType).get("boundary");
        if (boundary == null || boundary.isEmpty()) {
            throw new IOException("no boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);

        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            throw new IOException("no opening boundary");
        }
        pos += delimiter.length;
        List<Part> parts = new ArrayList<>();
        while (true) {
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return parts; // closing delimiter
            }
            int lineEnd = indexOf(body, CRLF, pos);
            if (lineEnd < 0) {
                throw new IOException("truncated part");
            }
            int headerStart = lineEnd + 2;
            // Searching from the delimiter line's own CRLF also finds an empty header block.
            int headerEnd = indexOf(body, HEADER_END, lineEnd);
            if (headerEnd < 0) {
                throw new IOException("unterminated part headers");
            }
            String headers = headerEnd > headerStart
                    ? new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8) : "";
            int dataStart = headerEnd + 4;
            int dataEnd = indexOf(body, nextDelimiter, dataStart);
            if (dataEnd < 0) {
                throw new IOException("unterminated part");
            }
            parts.add(part(headers, java.util.Arrays.copyOfRange(body, dataStart, dataEnd)));
            pos = dataEnd + nextDelimiter.length;
        }
    }

    private static Part part(String headers, byte[] data) throws IOException {
        String disposition = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("content-disposition")) {
                disposition = value;
            } else if (name.equals("content-type")) {
                type = value;
            }
        }
        if (disposition == null) {
            throw new IOException("part without Content-Disposition");
        }
        Map<String, String> params = params(disposition);
        if (params.get("name") == null) {
            throw new IOException("part without a name");
        }
        return new Part(params.get("name"), params.get("filename"), type, data);
    }

    /** The ;-separated key=value parameters of a header value, keys lower-cased, quotes removed. */
    static Map<String, String> params(String headerValue) {
        Map<String, String> result = new LinkedHashMap<>();
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < headerValue.length(); i++) {
            char c = headerValue.charAt(i);
            if (c == '"' && (i == 0 || headerValue.charAt(i - 1) != '\\')) {
                quoted = !quoted;
            }
            if (c == ';' && !quoted) {
                tokens.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        tokens.add(current.toString());
        for (String token : tokens.subList(1, tokens.size())) { // the first token is the value itself
            int eq = token.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = token.substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
            }
            // Keys keep any trailing '*', so an RFC 5987 filename* value is stored under
            // "filename*", still percent-encoded, and a part that carries only that gets a null
            // filename.
            result.put(token.substring(0, eq).trim().toLowerCase(Locale.ROOT), value);
        }
        return result;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
