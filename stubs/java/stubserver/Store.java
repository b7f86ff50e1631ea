/*
 * Part of the stand-in for the app's REST server: its state, in memory. Each file in stubs/data holds
 * {"table": [rows], ...}; rows of a table named in several files are joined. Rows are JSON objects whose keys are the
 * ones the app reads.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** token -> user id */
    private final Map<String, String> tokens = new HashMap<>();

    Store(File dataDir) throws IOException {
        File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no data folder " + dataDir);
        Arrays.sort(files);
        for (File f : files) {
            Map<String, List<Map<String, Object>>> data = Json.GSON.fromJson(
                    new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
            for (Map.Entry<String, List<Map<String, Object>>> e : data.entrySet()) rows(e.getKey()).addAll(e.getValue());
        }
    }

    /** The rows of a table (made empty when unknown); changes stick. */
    public List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The rows whose key equals value (compared as the app reads them). */
    public List<Map<String, Object>> where(String table, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(table)) if (Json.str(r.get(key)).equals(value)) out.add(r);
        return out;
    }

    /** The first row whose key equals value, or null. */
    public Map<String, Object> find(String table, String key, String value) {
        List<Map<String, Object>> l = where(table, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** A new row with the next free number in key. */
    public Map<String, Object> insert(String table, String key, Map<String, Object> row) {
        long max = 0;
        for (Map<String, Object> r : rows(table)) {
            try {
                max = Math.max(max, Long.parseLong(Json.str(r.get(key))));
            } catch (NumberFormatException ignored) {
                // keys that are not numbers do not count
            }
        }
        Map<String, Object> copy = new LinkedHashMap<>(row);
        copy.put(key, String.valueOf(max + 1));
        rows(table).add(copy);
        return copy;
    }

    /** Page pageIndex (from 1) of 10 rows. */
    public static <T> List<T> page(List<T> all, String pageIndex) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(pageIndex));
        } catch (NumberFormatException e) {
            p = 1;
        }
        int from = Math.min(all.size(), (p - 1) * 10);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10)));
    }

    /** A new login token for the user. */
    public String issueToken(String userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, userId);
        return t;
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    /** The user id the request's token (header, else parameter) belongs to, or null. */
    public String userId(Req req) {
        String t = req.token.isEmpty() ? req.p("token") : req.token;
        return tokens.get(t);
    }
}
