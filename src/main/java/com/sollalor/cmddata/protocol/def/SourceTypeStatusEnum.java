package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

/**
 * The SourceType's Status definition
 * <p>Define the source type status</p>
 */
public enum SourceTypeStatusEnum {
    /**
     * the SourceType is unavailable
     */
    Unavailable(1),
    /**
     * the SourceType is available
     */
    Available(0),
    ;

    private static final Map<Integer, SourceTypeStatusEnum> intToTypeMap = new HashMap<Integer, SourceTypeStatusEnum>();
    static {
        for (SourceTypeStatusEnum type : SourceTypeStatusEnum.values()) {
            intToTypeMap.put(type.type, type);
        }
    }

    private int type;
    SourceTypeStatusEnum(int type) {
        this.type = type;
    }

    /**
     * The Value of the source type
     * <p>this value definition will be used on the communication message</p>
     * @return the source type
     */
    public int getValue() {
        // Declaration order does not follow the values: Unavailable has ordinal 0 but value 1, so
        // ordinal() must not be sent in place of getValue().
        return type;
    }

    /**
     * Get the SourceTypeStatusEnum via the a integer value.
     * @param id the source type integer value
     * @return the source type value, if not find in the source type list will be return Unavailable value.
     */
    public static SourceTypeStatusEnum instance(int id) {
        SourceTypeStatusEnum source = intToTypeMap.get(id);

        // Any unmapped id, such as 5, is treated as Unavailable rather than Available.
        if (source == null)
            source = Unavailable;

        return source;
    }
}
