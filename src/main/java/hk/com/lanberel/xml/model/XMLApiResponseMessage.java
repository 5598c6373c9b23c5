/*
 * Maps trade-server XML onto Java objects by reflection. parse picks the reply class from the root
 * element name, with response as the fallback, then bind fills it: attributes and simple child
 * elements go through setValue, while list, map and object fields are filled recursively, and
 * unknown elements are skipped whole. After binding, parse stamps __lastUpdated with the device's
 * current time. read applies the same binding from a UTF-8 stream to any class that has a
 * no-argument constructor.
 */
package hk.com.lanberel.xml.model;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base of every trade server reply. A reply's root element names its class in this package
 * (e.g. {@code <portfolio_response>}); child elements and attributes fill the public fields of the
 * same name. A list field takes one child element per item, a map field takes children of the
 * form {@code <f id="key">value</f>}.
 */
public class XMLApiResponseMessage implements Serializable {
    public String status;
    public String message_prompt;
    public String information;
    /**
     * Set by parse after binding, so any element or attribute of this name is overwritten.
     */
    public String __lastUpdated;
    /** The seq of the request this replies to; absent on pushes. */
    public String seq;

    public String getLastUpdated() {
        return __lastUpdated;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[status=" + status + ", message_prompt=" + message_prompt
                + ", information=" + information + "]";
    }

    /** Parses one reply; an unknown root element gives a plain {@link response}. */
    public static XMLApiResponseMessage parse(String xml) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            parser.nextTag();
            XMLApiResponseMessage message;
            try {
                // The element name becomes a class name, e.g. <portfolio_response> loads
                // portfolio_response from this package. A name with no class, a class that cannot
                // be built with no arguments, or a class that is not a reply all give response.
                Class<?> cls = Class.forName(XMLApiResponseMessage.class.getPackage().getName() + "." + parser.getName());
                message = XMLApiResponseMessage.class.isAssignableFrom(cls)
                        ? (XMLApiResponseMessage) cls.getDeclaredConstructor().newInstance() : new response();
            } catch (ReflectiveOperationException e) {
                message = new response();
            }
            bind(message, parser);
            // The local device time in yyyy-MM-dd HH:mm:ss form, not a time sent by the server.
            message.__lastUpdated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            return message;
        } catch (XmlPullParserException e) {
            // Parser errors surface as IOException, so callers handle a single exception type.
            throw new IOException(e);
        }
    }

    /** Reads a document of the given class from a stream (the root element name is not checked). */
    public static <T> T read(Class<T> cls, InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        parser.nextTag();
        T target = cls.getDeclaredConstructor().newInstance();
        bind(target, parser);
        return target;
    }

    /** Fills target from the element the parser stands on, and leaves the parser on its end tag. */
    @SuppressWarnings("unchecked")
    static void bind(Object target, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Attributes are applied before the children, so a child element with the same name
        // overwrites the attribute's value.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            Field field = fieldOf(target.getClass(), parser.getAttributeName(i));
            if (field != null) {
                setValue(target, field, parser.getAttributeValue(i));
            }
        }
        // Each child is consumed up to its own end tag by nextText, skip or a nested bind, so the
        // next END_TAG seen here closes this element.
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text, whitespace and other events between children are ignored.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            Field field = fieldOf(target.getClass(), parser.getName());
            try {
                if (field == null) {
                    skip(parser);
                } else if (List.class.isAssignableFrom(field.getType())) {
                    List<Object> list = (List<Object>) field.get(target);
                    if (list == null) {
                        list = new java.util.ArrayList<>();
                        field.set(target, list);
                    }
                    Class<?> itemClass = typeArgument(field.getGenericType(), 0);
                    if (itemClass == String.class) {
                        list.add(parser.nextText());
                    } else {
                        Object item = itemClass.getDeclaredConstructor().newInstance();
                        bind(item, parser);
                        list.add(item);
                    }
                } else if (Map.class.isAssignableFrom(field.getType())) {
                    Map<Object, Object> map = (Map<Object, Object>) field.get(target);
                    if (map == null) {
                        map = new java.util.HashMap<>();
                        field.set(target, map);
                    }
                    boolean intKeys = typeArgument(field.getGenericType(), 0) == Integer.class;
                    while (parser.nextTag() == XmlPullParser.START_TAG) {
                        String key = parser.getAttributeValue(null, "id");
                        String value = parser.nextText();
                        map.put(intKeys ? (Object) Integer.valueOf(key) : key, value);
                    }
                } else if (isSimple(field.getType())) {
                    setValue(target, field, parser.nextText());
                } else {
                    Object child = field.getType().getDeclaredConstructor().newInstance();
                    bind(child, parser);
                    field.set(target, child);
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
    }

    /**
     * Only public, non-static, non-final fields, inherited ones included, can be bound. Elements
     * naming anything else are skipped, and such attributes are ignored.
     */
    private static Field fieldOf(Class<?> cls, String name) {
        try {
            Field field = cls.getField(name);
            return Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Returns the type argument at index when it is a plain class; raw types, wildcards and nested
     * generics give String.
     */
    private static Class<?> typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return String.class;
    }

    private static boolean isSimple(Class<?> type) {
        return type == String.class || type.isPrimitive();
    }

    /**
     * String fields keep the raw, untrimmed text. Numbers are trimmed and empty text becomes 0;
     * int goes through double, so "12.9" gives 12. Booleans are true only for Y or true, in any
     * case. Unparseable numbers leave the field unchanged, and other types such as Integer are not
     * set.
     */
    private static void setValue(Object target, Field field, String text) {
        try {
            Class<?> type = field.getType();
            String value = text == null ? "" : text.trim();
            if (type == String.class) {
                field.set(target, text);
            } else if (type == int.class) {
                field.setInt(target, value.isEmpty() ? 0 : (int) Double.parseDouble(value));
            } else if (type == long.class) {
                field.setLong(target, value.isEmpty() ? 0L : Long.parseLong(value));
            } else if (type == double.class) {
                field.setDouble(target, value.isEmpty() ? 0.0 : Double.parseDouble(value));
            } else if (type == boolean.class) {
                field.setBoolean(target, "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value));
            }
        } catch (IllegalAccessException | NumberFormatException ignored) {
        }
    }

    /**
     * Called on a start tag, it counts depth so nested children are consumed too and stops on the
     * matching end tag; e.g. <a><b/></a> ends at </a>, since <b/> gives both a start and an end
     * event.
     */
    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG: depth--; break;
                case XmlPullParser.START_TAG: depth++; break;
                default: break;
            }
        }
    }
}
