/*
 * Maps integer audio mixer codes to named constants. instance looks a code up in a static table
 * filled from values() and falls back to Unknow, so 1 gives Right while 3 gives Unknow.
 */
package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

public enum AudioMixerTypeEnum {
    Unknow(-1),
    Left(0),
    Right(1),
    Dual(2);
    
    private int type;
    AudioMixerTypeEnum(int type) {
        this.type = type;
    }
    public int getValue() {
        return type;
    }
    
    private static final Map<Integer, AudioMixerTypeEnum> intToTypeMap = new HashMap<Integer, AudioMixerTypeEnum>();
    static {
        for (AudioMixerTypeEnum type : AudioMixerTypeEnum.values()) {
            intToTypeMap.put(type.type, type);
        }
    }

    public static  AudioMixerTypeEnum instance(int id) {
        AudioMixerTypeEnum source = intToTypeMap.get(id);
        if(source == null)
            source = AudioMixerTypeEnum.Unknow;
        
        return source;
    }
}
