package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

/**
 * The Video EncodingType definition
 * <p>Define the Video encoding type in the streaming</p>
 */
public enum VideoEncodingTypeEnum {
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
     * Filled once at class load from values(), so instance() is one lookup.
     */
    private static final Map<Integer, VideoEncodingTypeEnum> intToTypeMap = new HashMap<Integer, VideoEncodingTypeEnum>();
    static {
        for (VideoEncodingTypeEnum type : VideoEncodingTypeEnum.values()) {
            // Values must stay unique; a duplicate would replace the earlier entry.
            intToTypeMap.put(type.type, type);
        }
    }

    private int type;
    VideoEncodingTypeEnum(int type) {
        this.type = type;
    }

    /**
     * The Value of the VideoEncodingTypeEnum
     * <p>this value definition will be used on the communication message</p>
     * @return the VideoEncodingTypeEnum value
     */
    public int getValue() {
        return type;
    }

    /**
     * Get the VideoEncodingTypeEnum via the a integer value.
     * @param id the VideoEncodingTypeEnum integer value
     * @return the VideoEncodingTypeEnum value, if not find in the VideoEncodingTypeEnum list will be return Unknow value.
     */
    public static VideoEncodingTypeEnum instance(int id) {
        VideoEncodingTypeEnum source = intToTypeMap.get(id);

        // Unknow is both -1 and the fallback, so instance(-1) and instance(42) both return Unknow.
        if (source == null)
            source = Unknow;

        return source;
    }
}
