package de.belrifen.lobby.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SimpleJsonParserTest {

    @Test
    void readsEscapesInKeysAndValues() {
        Map<String, Object> o = SimpleJsonParser.parseObject(
                "{\"n\\u00e4me\": \"Fl\\u00fcgel \\\"Ph\u00f6nix\\\" \\\\ a\\/b\\n\\t\\u0027x\\u0027\"}");
        assertEquals("Flügel \"Phönix\" \\ a/b\n\t'x'", o.get("näme"));
    }

    @Test
    void readsNumbersLiteralsAndNesting() {
        List<Map<String, Object>> list = SimpleJsonParser.parseArray(
                " [ {\"id\": 7, \"neg\": -12, \"price\": 2.5, \"big\": 1e3, \"ok\": true, \"no\": false, \"none\": null,"
                        + " \"server\": {\"name\": \"Lobby-2\", \"tags\": [1, [], {}]}}, {} ] ");
        Map<String, Object> first = list.get(0);
        assertEquals(7L, first.get("id"));
        assertEquals(-12L, first.get("neg"));
        assertEquals(2.5, first.get("price"));
        assertEquals(1000.0, first.get("big"));
        assertEquals(true, first.get("ok"));
        assertEquals(false, first.get("no"));
        assertNull(first.get("none"));
        assertEquals(Map.of("name", "Lobby-2", "tags", List.of(1L, List.of(), Map.of())), first.get("server"));
        assertEquals(Map.of(), list.get(1));
    }

    @Test
    void malformedInputThrows() {
        for (String bad : List.of("", "[", "[{}", "[{},]", "[{};{}]", "{\"a\":1;\"b\":2}", "{\"a\" 1}", "{\"a\":1,}", "{a:1}",
                "{\"a\":tru}", "{\"a\":\"x}", "{\"a\":\"\\q\"}", "{\"a\":\"\\u00g1\"}", "{\"a\":01}", "{} x")) {
            assertThrows(IllegalArgumentException.class, () -> {
                if (bad.startsWith("[")) SimpleJsonParser.parseArray(bad);
                else SimpleJsonParser.parseObject(bad);
            }, bad);
        }
        assertThrows(IllegalArgumentException.class, () -> SimpleJsonParser.parseArray("{}"));
        assertThrows(IllegalArgumentException.class, () -> SimpleJsonParser.parseArray("[1]"));
        assertThrows(IllegalArgumentException.class, () -> SimpleJsonParser.parseObject("[]"));
    }
}
