package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

/**
 * The SourceID definition
 * <p>Define the device source_id</p>
 */
public enum SourceIDEnum {
    /**
     * AnalogTV source ID
     */
    AnalogTV(1L),
    /**
     * Composite source ID
     */
    Composite(2L),
    /**
     * S-Video source ID
     */
    S_Video(4L),
    /**
     * Component source ID
     */
    Component(8L),
    /**
     * FM source ID
     */
    FM(16L),
    /**
     * AM source ID
     */
    AM(32L),
    /**
     * HDMI source ID
     */
    HDMI(64L),
    /**
     * DVB-T source ID
     */
    DVB_T(65536L),
    /**
     * DVB-S source ID
     */
    DVB_S(131072L),
    /**
     * DVB-C source ID
     */
    DVB_C(262144L),
    /**
     * ATSC source ID
     */
    ATSC(524288L),
    /**
     * DMB-TH source ID
     */
    DMB_TH(2097152L),
    /**
     * SBTVD source ID
     */
    SBTVD(4194304L),
    /**
     * ISDBT source ID
     */
    ISDBT(8388608L),
    /**
     * Each id is a power of two, e.g. DVB_T is 65536 = 1 << 16 and ATSC is 524288 = 1 << 19.
     */
    ;

    /**
     * Keyed by Long because the ids are long; instance(long) boxes its argument to Long, so the
     * key types match.
     */
    private static final Map<Long, SourceIDEnum> intToTypeMap = new HashMap<Long, SourceIDEnum>();
    static {
        for (SourceIDEnum type : SourceIDEnum.values()) {
            intToTypeMap.put(type.type, type);
        }
    }

    private long type;
    SourceIDEnum(long type) {
        this.type = type;
    }

    /**
     * The Value of the source_id
     * <p>this value definition will be used on the communication message</p>
     * @return the source_id value
     */
    public long getValue() {
        return type;
    }

    /**
     * Get the SourceID via the a long value.
     * @param id the source_id long value
     * @return the source_id value, if not find in the source_id table will be return DVB_T source_id value.
     */
    public static SourceIDEnum instance(long id) {
        // Only exact ids match; a value like 3, the sum of AnalogTV and Composite, is not in the
        // map.
        SourceIDEnum source = intToTypeMap.get(id);

        // Unmapped ids fall back to DVB_T, so instance(3) returns DVB_T.
        if (source == null)
            source = DVB_T;

        return source;
    }
}
