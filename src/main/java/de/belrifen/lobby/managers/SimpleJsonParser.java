package de.belrifen.lobby.managers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small JSON parser for the cloud API's responses.
 *
 * <p>Objects become {@code Map<String, Object>}, arrays {@code List<Object>}, numbers
 * {@code Long} or {@code Double}, {@code true}/{@code false} {@code Boolean} and
 * {@code null} null. Malformed input throws {@link IllegalArgumentException}.</p>
 */
public final class SimpleJsonParser {

    private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?");

    private final String json;
    private int pos;

    private SimpleJsonParser(String json) {
        this.json = json;
    }

    /** Parses an array of objects. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> parseArray(String json) {
        if (!(parse(json) instanceof List<?> list)) throw new IllegalArgumentException("Expected a JSON array");
        for (Object element : list) {
            if (!(element instanceof Map)) throw new IllegalArgumentException("Expected an array of objects");
        }
        return (List<Map<String, Object>>) list;
    }

    /** Parses an object. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseObject(String json) {
        if (!(parse(json) instanceof Map<?, ?> map)) throw new IllegalArgumentException("Expected a JSON object");
        return (Map<String, Object>) map;
    }

    private static Object parse(String json) {
        SimpleJsonParser parser = new SimpleJsonParser(json);
        Object value = parser.readValue();
        parser.skipWhitespace();
        if (parser.pos < json.length()) throw parser.error("Unexpected data");
        return value;
    }

    private Object readValue() {
        skipWhitespace();
        if (pos >= json.length()) throw error("Unexpected end");
        switch (json.charAt(pos)) {
            case '{': return readObject();
            case '[': return readArray();
            case '"': return readString();
            case 't': return readLiteral("true", Boolean.TRUE);
            case 'f': return readLiteral("false", Boolean.FALSE);
            case 'n': return readLiteral("null", null);
            default: return readNumber();
        }
    }

    private Map<String, Object> readObject() {
        Map<String, Object> map = new LinkedHashMap<>();
        expect('{');
        skipWhitespace();
        if (peek() == '}') { pos++; return map; }
        while (true) {
            skipWhitespace();
            if (peek() != '"') throw error("Expected a key");
            String key = readString();
            skipWhitespace();
            expect(':');
            map.put(key, readValue());
            if (endOf('}')) return map;
        }
    }

    private List<Object> readArray() {
        List<Object> list = new ArrayList<>();
        expect('[');
        skipWhitespace();
        if (peek() == ']') { pos++; return list; }
        while (true) {
            list.add(readValue());
            if (endOf(']')) return list;
        }
    }

    /** After a member: true at the closing character, false at a comma, else throws. */
    private boolean endOf(char close) {
        skipWhitespace();
        char c = next();
        if (c == close) return true;
        if (c != ',') throw error("Expected ',' or '" + close + "'");
        return false;
    }

    private String readString() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        for (char c = next(); c != '"'; c = next()) {
            if (c != '\\') { sb.append(c); continue; }
            char escaped = next();
            switch (escaped) {
                case '"': case '\\': case '/': sb.append(escaped); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u':
                    if (pos + 4 > json.length()) throw error("Bad unicode escape");
                    try {
                        sb.append((char) Integer.parseInt(json.substring(pos, pos + 4), 16));
                    } catch (NumberFormatException e) {
                        throw error("Bad unicode escape");
                    }
                    pos += 4;
                    break;
                default: throw error("Bad escape \\" + escaped);
            }
        }
        return sb.toString();
    }

    private Object readLiteral(String word, Object value) {
        if (!json.startsWith(word, pos)) throw error("Unexpected character");
        pos += word.length();
        return value;
    }

    private Number readNumber() {
        Matcher m = NUMBER.matcher(json).region(pos, json.length());
        if (!m.lookingAt()) throw error("Unexpected character");
        pos = m.end();
        if (m.group(2) == null && m.group(3) == null) return Long.parseLong(m.group());
        return Double.parseDouble(m.group());
    }

    private void skipWhitespace() {
        while (pos < json.length() && Character.isWhitespace(json.charAt(pos))) pos++;
    }

    private char peek() {
        if (pos >= json.length()) throw error("Unexpected end");
        return json.charAt(pos);
    }

    private char next() {
        char c = peek();
        pos++;
        return c;
    }

    private void expect(char c) {
        if (next() != c) throw error("Expected '" + c + "'");
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos);
    }
}
