package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

/**
 * The ProgramEncoding definition
 * <p>Define the Program Encoding</p>
 */
public enum ProgramEncodingEnum {
    /**
     * using the original encoding method
     */
    Origin(0),
    /**
     * using the MPEG-II encoding method
     */
    MPEG2(1),
    /**
     * using the H.264 encoding method
     */
    H264(2),
    ;

    /**
     * Filled once at class load, so instance() needs no loop over values().
     */
    private static final Map<Integer, ProgramEncodingEnum> intToTypeMap = new HashMap<Integer, ProgramEncodingEnum>();
    static {
        for (ProgramEncodingEnum type : ProgramEncodingEnum.values()) {
            intToTypeMap.put(type.type, type);
        }
    }

    private int type;
    ProgramEncodingEnum(int type) {
        this.type = type;
    }

    /**
     * The Value of the ProgramEncoding
     * <p>this value definition is depend on the communication message</p>
     * @return the program encoding value
     */
    public int getValue() {
        // The numbering differs from EncodingTypeEnum: here 2 is H264 and 0 is Origin, so a value
        // must be decoded with the enum that produced it.
        return type;
    }

    /**
     * Get the ProgramEncoding via the a integer value.
     * @param id the ProgramEncoding integer value
     * @return the ProgramEncoding value, if not find in the ProgramEncoding list will be return Origin value.
     */
    public static ProgramEncodingEnum instance(int id) {
        ProgramEncodingEnum source = intToTypeMap.get(id);

        // Any unmapped id becomes Origin, the same constant as 0; e.g. instance(7) returns Origin.
        if (source == null)
            source = Origin;

        return source;
    }
}
