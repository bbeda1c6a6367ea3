/*
 * Wraps one shared Gson instance configured with custom adapters for booleans, ints, longs and
 * Object-typed values. getInstance creates the helper and builds that Gson on its first call.
 * fromReader, fromJson, toJson and getGson all read the static gson field, so getInstance must run
 * before any of them, which calling them on the returned instance ensures. Parse errors are logged
 * and rethrown, while the int and long adapters turn non-numeric text into 0 and the Object
 * adapter turns anything but a JSON object into null.
 */
package inc.aire.minimemaker.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonReader;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Type;

/**
 * (Customized) Encapsulation of the Gson library
 */
public class GsonHelper {

    private static GsonHelper instance = null;
    /**
     * Static and shared by every caller; it stays null until initGson runs from the first
     * getInstance.
     */
    private static Gson gson = null;
    private final String tag = getClass().getSimpleName();

    private GsonHelper () {
    }

    /**
     * Lazy: the first call builds both the helper and the Gson, and later calls return the same
     * helper.
     */
    public static GsonHelper getInstance () {
        if (instance == null) {
            instance = new GsonHelper();
            initGson();
        }

        return instance;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private synchronized static void initGson () {
        GsonBuilder gb = new GsonBuilder();
        // Any field or target declared as Object is read by JsonObjectDeserializer, so it becomes
        // a JsonObject, or null for arrays and primitives.
        gb.registerTypeAdapter(Object.class, new JsonObjectDeserializer());
        // Only the primitive boolean is registered, so Boolean wrapper values keep Gson's default
        // handling, while ints and longs are covered in both primitive and wrapper form.
        gb.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
        gb.registerTypeAdapter(int.class, new IntegerTypeAdapter());
        gb.registerTypeAdapter(Integer.class, new IntegerTypeAdapter());
        gb.registerTypeAdapter(long.class, new LongTypeAdapter());
        gb.registerTypeAdapter(Long.class, new LongTypeAdapter());

        gson = gb.create();
    }

    public <T> T fromReader (InputStreamReader isr, Class<T> classobj)
                throws Exception {
        T obj = null;
        try {
            obj = gson.fromJson(isr, classobj);
        } catch (Exception e) {
            // The exception is logged with its stack trace and then rethrown, so the caller still
            // sees the failure.
            Log.e(tag, "FROM JSON ERROR:" + e.getMessage(), e);
            throw e;
        }

        return obj;
    }

    public <T> T fromJson (String json, Class<T> classobj) throws Exception {
        T obj = null;
        try {
            // Null or empty input skips parsing and returns null rather than throwing.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(json)) {
                JsonReader reader = new JsonReader(new StringReader(json));
                obj = gson.fromJson(reader, classobj);
            }
        } catch (Exception e) {
            Log.e(tag, "FROM JSON ERROR:" + e.getMessage(), e);
            throw e;
        }

        return obj;
    }

    public String toJson (Object obj) {
        return gson.toJson(obj);
    }

    public Gson getGson () {
        return gson;
    }

    //--------------------- BASIC TYPES JsonSerialization AND JsonDeserialization ---------------------

    private static class BooleanTypeAdapter implements JsonDeserializer, JsonSerializer {
        public JsonElement serializeBoolean(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

        public Boolean deserializeBoolean(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Nothing is caught here, so unlike the int and long adapters, a value that cannot be
            // read as a boolean makes the exception surface from fromJson or fromReader.
            return json.getAsBoolean();
        }

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return deserializeBoolean(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeBoolean((Boolean)src, typeOfSrc, context);
        }
    }

    private static class IntegerTypeAdapter implements JsonDeserializer, JsonSerializer {
        public JsonElement serializeInteger(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

        public Integer deserializeInteger(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // res starts at 0, so text that is not an integer, e.g. "abc", deserializes to 0
            // instead of failing, while a numeric string such as "12" still yields 12; only
            // NumberFormatException is absorbed.
            Integer res = 0;
            try {
                res = json.getAsInt();
            } catch (NumberFormatException e) {

            }

            return res;
        }

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return deserializeInteger(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeInteger((Integer)src, typeOfSrc, context);
        }
    }

    private static class LongTypeAdapter implements JsonDeserializer, JsonSerializer {
        public JsonElement serializeLong(Long src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

        public Long deserializeLong(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Same fallback as the int adapter: a non-numeric string gives 0L rather than an
            // error.
            Long res = 0L;
            try {
                res = json.getAsLong();
            } catch (NumberFormatException e) {

            }

            return res;
        }

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return deserializeLong(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeLong((Long)src, typeOfSrc, context);
        }
    }

    private static class JsonObjectDeserializer implements JsonDeserializer<Object> {
        @Override
        public Object deserialize (JsonElement json, Type typeOfT,
                    JsonDeserializationContext context) throws JsonParseException {
            JsonObject res = null;
            try {
                // getAsJsonObject throws for arrays and primitives; the empty catch leaves res
                // null, so those values map to null.
                res = json.getAsJsonObject();
            } catch (Exception e) {
            }

            return res;
        }
    }

}
