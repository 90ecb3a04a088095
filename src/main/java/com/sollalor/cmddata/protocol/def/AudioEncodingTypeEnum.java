/*
 * Maps integer audio encoding codes to named constants. instance looks a code up in a table filled
 * once from all constants and returns Unknow for unlisted codes, so 4 gives Unknow and 1 gives
 * MP3.
 */
package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

public enum AudioEncodingTypeEnum {
    Unknow(-1),
    AAC(0),
    MP3(1),
    MPEG2(2),
    AMR(3);
    
    private int type;
    AudioEncodingTypeEnum(int type) {
        this.type = type;
    }
    public int getValue() {
        return type;
    }
    
    private static final Map<Integer, AudioEncodingTypeEnum> intToTypeMap = new HashMap<Integer, AudioEncodingTypeEnum>();
    static {
        for (AudioEncodingTypeEnum type : AudioEncodingTypeEnum.values()) {
            intToTypeMap.put(type.type, type);
        }
    }

    public static  AudioEncodingTypeEnum instance(int id) {
        AudioEncodingTypeEnum source = intToTypeMap.get(id);
        if(source == null)
            source = AudioEncodingTypeEnum.Unknow;
        
        return source;
    }
}
