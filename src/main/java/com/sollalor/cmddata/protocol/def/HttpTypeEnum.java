package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

/**
 * The HttpType definition
 * <p>Define the http type</p>
 */
public enum HttpTypeEnum {
    /**
     * get method
     */
    GET(0),
    /**
     * post method
     */
    POST(1),
    ;

    /**
     * Filled once at class load from values(), so instance() is one hash lookup.
     */
    private static final Map<Integer, HttpTypeEnum> intToTypeMap = new HashMap<Integer, HttpTypeEnum>();
    static {
        for (HttpTypeEnum type : HttpTypeEnum.values()) {
            intToTypeMap.put(type.type, type);
        }
    }

    private int type;
    HttpTypeEnum(int type) {
        this.type = type;
    }

    /**
     * The Value of the httpTypeEnum
     * <p>this value definition is depend on the HTTP method</p>
     * @return the httpTypeEnum value
     */
    public int getValue() {
        return type;
    }

    /**
     * Get the HttpType via the a integer value.
     * @param id the HttpType integer value
     * @return the HttpType value, if not find in the HttpType list will be return GET value.
     */
    public static HttpTypeEnum instance(int id) {
        HttpTypeEnum source = intToTypeMap.get(id);

        // An unmapped id falls back to GET, so a bad id cannot be told apart from 0; e.g.
        // instance(5) returns GET.
        if (source == null)
            source = GET;

        return source;
    }
}
