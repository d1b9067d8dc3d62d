// Part of the stand-in for the app's backend (see BackendServer): one HTTP exchange, with its
// query, form and multipart fields read, and the ways to answer it.
package com.belsavex.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the query and a url-encoded or multipart body at construction. A JSON-quoted text part
 * (Retrofit 1 sends @Part strings through its Gson converter) is unquoted.
 */
final class Call {

    static final Gson GSON = new Gson();

    final HttpExchange ex;
    final String method;
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    final byte[] body;

    Call(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        parse(ex.getRequestURI().getRawQuery(), query);
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                multipart(m.group(1));
            }
        }
    }

    /** A form or multipart field, else the query parameter of that name, else null. */
    String p(String name) {
        return form.containsKey(name) ? form.get(name) : query.get(name);
    }

    /** As p, trimmed, "" when missing. */
    String s(String name) {
        String v = p(name);
        return v == null ? "" : v.trim();
    }

    int i(String name, int def) {
        try {
            return Integer.parseInt(s(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Matches "METHOD path" against the regex; null when it does not match. */
    Matcher match(String regex) {
        Matcher m = Pattern.compile(regex).matcher(method + " " + path);
        return m.matches() ? m : null;
    }

    /**
     * HttpServer sends a header name with its first letter upper-case and the rest lower-case,
     * writing the low byte of each char, while the app reads X-Pagination-* case-sensitively. So
     * each later upper-case letter is given as the char 0x100 above it, which is not lowered and
     * goes out as the letter.
     */
    void header(String name, String value) {
        StringBuilder wire = new StringBuilder(name);
        for (int i = 1; i < wire.length(); i++) {
            if (wire.charAt(i) >= 'A' && wire.charAt(i) <= 'Z') {
                wire.setCharAt(i, (char) (wire.charAt(i) + 0x100));
            }
        }
        ex.getResponseHeaders().add(wire.toString(), value);
    }

    void json(int status, Object reply) throws IOException {
        send(status, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    void send(int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        ex.close();
    }

    /** Sends the file, or the part a "Range: bytes=N-[M]" header asks for (206; 416 past the end). */
    void file(String type, byte[] data) throws IOException {
        header("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches()) {
            send(200, type, data);
            return;
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
        if (from >= data.length || from > to) {
            header("Content-Range", "bytes */" + data.length);
            send(416, type, new byte[0]);
            return;
        }
        header("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(data, (int) from, part, 0, part.length);
        send(206, type, part);
    }

    /** Sets the X-Pagination headers and returns the page's slice of the list. */
    <T> List<T> page(List<T> all, int page, int perPage) {
        int pages = Math.max(1, (all.size() + perPage - 1) / perPage);
        header("X-Pagination-Current-Page", String.valueOf(page));
        header("X-Pagination-Page-Count", String.valueOf(pages));
        header("X-Pagination-Total-Count", String.valueOf(all.size()));
        header("X-Pagination-Per-Page", String.valueOf(perPage));
        int from = Math.min(all.size(), (page - 1) * perPage);
        return all.subList(from, Math.min(all.size(), from + perPage));
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Text parts become fields; file parts go to files and fileNames. ISO-8859-1 keeps bytes as chars. */
    private void multipart(String boundary) {
        String[] parts = new String(body, StandardCharsets.ISO_8859_1).split("(\r\n)?--" + Pattern.quote(boundary));
        for (String part : parts) {
            int split = part.indexOf("\r\n\r\n");
            String head = split < 0 ? "" : part.substring(0, split);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) {
                    files.put(name.group(1), data);
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    String text = new String(data, StandardCharsets.UTF_8);
                    form.put(name.group(1), text.startsWith("\"") && head.contains("json")
                            ? GSON.fromJson(text, String.class) : text);
                }
            }
        }
    }
}
