/*
 * Part of the stand-in for the app's REST server: the reply format the app's client unwraps.
 * The client drops the first and last character of a body and deletes every backslash, so a reply is the inner JSON
 * written as one JSON string, raw UTF-8, with no quote, backslash or line break inside values.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /** {"status":status,"msg":msg}, to which a route adds its own keys. */
    public static Map<String, Object> env(int status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        return m;
    }

    /** {"status":1,"msg":"",key:value} wrapped. */
    public static String ok(String key, Object value) {
        Map<String, Object> m = env(1, "");
        m.put(key, value);
        return reply(m);
    }

    /** {"status":status,"msg":msg} wrapped. */
    public static String msg(int status, String msg) {
        return reply(env(status, msg));
    }

    /** The inner JSON, written as one JSON string. */
    public static String reply(Object inner) {
        return "\"" + GSON.toJson(clean(inner)).replace("\"", "\\\"") + "\"";
    }

    /** A value as the app reads it: 12 rather than 12.0, "" for null. */
    public static String str(Object v) {
        if (v == null) return "";
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    @SuppressWarnings("unchecked")
    private static Object clean(Object v) {
        if (v instanceof String) {
            return ((String) v).replaceAll("[\"\\\\\\r\\n\\t]", "");
        }
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) out.put(e.getKey(), clean(e.getValue()));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new java.util.ArrayList<>();
            for (Object o : (List<Object>) v) out.add(clean(o));
            return out;
        }
        return v;
    }
}
