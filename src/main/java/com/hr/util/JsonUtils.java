/*
 * Wraps a Jackson 1.x ObjectMapper to turn objects into JSON strings and back, building a new
 * mapper on every call. Each method catches every exception, prints it and returns a fallback
 * instead of throwing: an empty string when writing, null when reading.
 */
package com.hr.util;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class JsonUtils {

    // 序列化，对象转换成json字符串
    public static String seriazileAsString(Object object) {
        // A null object also yields an empty string, so callers cannot tell it apart from a failed
        // write.
        if (object == null) {
            return "";
        }
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static Map<?, ?> toMap(String json) {
        try {
            ObjectMapper om = new ObjectMapper();
            // Parses a JSON object into a raw Map; a JSON array or malformed text ends in the
            // catch and yields null.
            return om.readValue(json, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 反序列话，json字符串 转换成 对象
    public static <T> T deserializeAsObject(String str, Class<T> clazz) {
        T t = null;
        if (str == null || clazz == null) {
            return null;
        }
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            t = objectMapper.readValue(str, clazz);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return t;
    }

    // 反序列话，json字符串 转换成 对象
    public static <T> T deserializeAsObject(String str, TypeReference<T> typeReference) {
        T t = null;
        if (str == null || typeReference == null) {
            return null;
        }
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            t = objectMapper.readValue(str, typeReference);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return t;
    }

    /**
     * Unlike the static methods this one needs an instance; its mapper reads date fields written
     * as year-month-day hour:minute:second text.
     */
    public <T> T deserializeAsObjectSupportFormatDate(String str, Class<T> clazz) {
        T t = null;
        if (str == null || clazz == null) {
            return null;
        }
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            t = objectMapper.readValue(str, clazz);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return t;
    }

}
