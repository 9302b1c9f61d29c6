package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * An error code with its message, handed to the module listener as a map through getPropertys.
 */
public class SError {

    public int code;
    public String message;

    public SError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Keys "code" and "message", and "result" with the message too (the game's listener reads a
     * failed anti-addiction query's reason from it); a null message is given as "".
     */
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        map.put("message", message == null ? "" : message);
        map.put("result", map.get("message"));
        return map;
    }

    @Override
    public String toString() {
        return "SError{code=" + code + ", message=" + message + "}";
    }
}
