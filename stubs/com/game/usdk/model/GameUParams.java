/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the init parameters the game
 * passes to GameUSDK.init (e.g. "island": 1 = landscape).
 */
package com.game.usdk.model;

import java.util.HashMap;
import java.util.Map;

public class GameUParams {

    private final Map<String, Object> values = new HashMap<>();

    public GameUParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /**
     * The value as an int; 0 when the key is missing or not a number.
     */
    public int getInt(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The value as text; "" when the key is missing.
     */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }
}
