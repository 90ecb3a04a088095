package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

/**
 * The ProgramType definition
 * <p>Define the program type</p>
 */
public enum ProgramTypeEnum {
    /**
     * UnKnow program type
     */
    UnKnow(0),
    /**
     * Video type
     */
    Video(1),
    /**
     * Audio type
     */
    Audio(2),
    ;

    /**
     * Built once at class load so instance() needs no loop.
     */
    private static final Map<Integer, ProgramTypeEnum> intToTypeMap = new HashMap<Integer, ProgramTypeEnum>();
    static {
        for (ProgramTypeEnum type : ProgramTypeEnum.values()) {
            intToTypeMap.put(type.type, type);
        }
    }

    private int type;
    ProgramTypeEnum(int type) {
        this.type = type;
    }

    /**
     * The Value of the program type
     * <p>this value definition is depend on the communication message</p>
     * @return the program type value
     */
    public int getValue() {
        return type;
    }

    /**
     * Get the ProgramType via the a integer value.
     * @param id the program type integer value
     * @return the ProgramType value, if not find in the program type list will be return UnKnow value.
     */
    public static ProgramTypeEnum instance(int id) {
        ProgramTypeEnum source = intToTypeMap.get(id);

        // UnKnow is both value 0 and the fallback, so instance(0) and an unmapped id like 9 give
        // the same result.
        if (source == null)
            source = UnKnow;

        return source;
    }
}
