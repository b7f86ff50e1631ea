/*
 * Part of the stand-in for the app's REST server: one request, with its query, form, JSON body and uploaded files.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {

    public final String method;
    public final Map<String, String> query = new HashMap<>();
    public final Map<String, String> form = new HashMap<>();
    /** A JSON body parsed as an object (empty when the body is not a JSON object). */
    public final Map<String, Object> json = new LinkedHashMap<>();
    /** Uploaded files: file name -> bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final String token;
    public final String body;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String t = ex.getRequestHeaders().getFirst("token");
        token = t == null ? "" : t;
        parseForm(ex.getRequestURI().getRawQuery(), query);
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9));
            body = "";
        } else {
            body = new String(raw, StandardCharsets.UTF_8);
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                Map<String, Object> m = Json.GSON.fromJson(trimmed, new TypeToken<Map<String, Object>>() { }.getType());
                json.putAll(m);
            } else {
                parseForm(body, form);
            }
        }
    }

    /** A parameter from the query, else the form, else the JSON body; "" when absent. */
    public String p(String name) {
        String v = query.get(name);
        if (v == null) v = form.get(name);
        if (v == null && json.get(name) != null) v = Json.str(json.get(name));
        return v == null ? "" : v;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file != null) {
                files.put(new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), bytes);
            } else if (name != null) {
                form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return Arrays.copyOf(out.toByteArray(), out.size());
    }
}
