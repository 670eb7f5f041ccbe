/*
 * Maps JSON text onto a new instance of the requested class by reflection. parse wraps each
 * failure in ParserException. toBean creates the instance and walks the class chain, passing each
 * present field's value to convert. convert picks a conversion from the field's declared type and
 * recurses into toBean for nested objects and for list elements of bean type.
 */
package com.garlavo.services.util;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a bean from a JSON object: each key sets the field of the same name, in the class and its
 * superclasses. Numbers and booleans are also read from strings; lists take their element type
 * from the field. Static and transient fields are skipped.
 */
public final class ResponseParser {

    private ResponseParser() {
    }

    public static <T> T parse(String json, Class<T> cls) throws ParserException {
        // Null or empty text gives null rather than an exception, so callers must handle a null
        // result.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return toBean(new JSONObject(json), cls);
        } catch (JSONException | ReflectiveOperationException | RuntimeException e) {
            throw new ParserException(e);
        }
    }

    private static <T> T toBean(JSONObject json, Class<T> cls) throws JSONException, ReflectiveOperationException {
        // Needs a no-argument constructor of any visibility. A class without one fails here and
        // surfaces as ParserException.
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        T bean = constructor.newInstance();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // isNull is true both for a missing key and for an explicit JSON null, so such
                // fields keep their constructor defaults.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || json.isNull(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(bean, convert(json.get(field.getName()), field.getType(), field.getGenericType()));
            }
        }
        return bean;
    }

    private static Object convert(Object value, Class<?> type, Type genericType) throws JSONException, ReflectiveOperationException {
        if (value == JSONObject.NULL) {
            return null;
        } else if (type == String.class) {
            return value.toString();
        } else if (type == int.class || type == Integer.class) {
            // Numbers narrow by truncation: 12.7 and "12.7" both become 12.
            return number(value).intValue();
        } else if (type == long.class || type == Long.class) {
            return number(value).longValue();
        } else if (type == double.class || type == Double.class) {
            return number(value).doubleValue();
        } else if (type == boolean.class || type == Boolean.class) {
            // Any value other than a JSON boolean is read through its text, so only "true" in any
            // letter case gives true, while "1" or "yes" give false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        } else if (type == List.class) {
            // The element type must be a plain class such as String; a parameterized element type
            // fails the cast below.
            Type elementType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), (Class<?>) elementType, elementType));
            }
            return list;
        }
        return toBean((JSONObject) value, type);
    }

    private static Number number(Object value) {
        // Strings are trimmed first, so " 42 " parses. Non-numeric text throws
        // NumberFormatException, which parse wraps.
        return value instanceof Number ? (Number) value : new BigDecimal(value.toString().trim());
    }
}
