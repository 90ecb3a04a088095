package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

/**
 * The EncodingType definition
 * <p>Define the encoding type in the streaming</p>
 */
public enum EncodingTypeEnum {
    /** Unknown */
    Unknow(-1),

    /** H.264 */
    H264(0),
    /** MPEG-II */
    MPEG2(1),
    /** H.263 */
    H263(2),
    ;

    /**
     * Filled once at class load, so instance() is one hash lookup.
     */
    private static final Map<Integer, EncodingTypeEnum> intToTypeMap = new HashMap<Integer, EncodingTypeEnum>();
    static {
        for (EncodingTypeEnum type : EncodingTypeEnum.values()) {
            // Values must stay unique; a repeated value would overwrite the earlier constant here.
            intToTypeMap.put(type.type, type);
        }
    }

    private int type;
    EncodingTypeEnum(int type) {
        this.type = type;
    }

    /**
     * The Value of the EncodingTypeEnum
     * <p>this value definition will be used on the communication message</p>
     * @return the EncodingTypeEnum value
     */
    public int getValue() {
        return type;
    }

    /**
     * Get the EncodingTypeEnum via the a integer value.
     * @param id the EncodingTypeEnum integer value
     * @return the EncodingTypeEnum value, if not find in the EncodingTypeEnum list will be return Unknow value.
     */
    public static EncodingTypeEnum instance(int id) {
        EncodingTypeEnum source = intToTypeMap.get(id);

        // Unknow covers both -1 and any unmapped id, e.g. instance(99) gives Unknow.
        if (source == null)
            source = Unknow;

        return source;
    }
}
