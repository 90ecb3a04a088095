package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

/**
 * The Program Encryption definition
 * <p>Define the program encryption</p>
 */
public enum ProgramEncryptEnum {
    /**
     * Unencrypt the streaming
     */
    UnEncrypt(0),
    /**
     * Encrypt the streaming
     */
    Encrypt(1);

    /**
     * Built once at class load; each constant's value is its key.
     */
    private static final Map<Integer, ProgramEncryptEnum> intToTypeMap = new HashMap<Integer, ProgramEncryptEnum>();
    static {
        for (ProgramEncryptEnum type : ProgramEncryptEnum.values()) {
            intToTypeMap.put(type.type, type);
        }
    }

    private int type;
    ProgramEncryptEnum(int type) {
        this.type = type;
    }

    /**
     * The Value of the program encryption
     * <p>this value definition is depend on the communication message</p>
     * @return the program encryption value
     */
    public int getValue() {
        return type;
    }

    /**
     * Get the ProgramEncryptEnum via the a integer value.
     * @param id the program encryption integer value
     * @return the ProgramEncryptEnum value, if not find in the program encryption list will be return UnEncrypt value.
     */
    public static ProgramEncryptEnum instance(int id) {
        ProgramEncryptEnum source = intToTypeMap.get(id);

        // An unmapped id falls back to UnEncrypt, so an unexpected value such as instance(2) is
        // read as not encrypted rather than raising an error.
        if (source == null)
            source = UnEncrypt;

        return source;
    }
}
