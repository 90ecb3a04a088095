/*
 * Maps integer audio mode codes to named constants in two ranges, 1 to 9 and 101 to 105. instance
 * finds a code through a static table built from values() and returns Unknow for anything else,
 * such as 0, 10 or 106.
 */
package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

public enum AudioModeEnum {
    Unknow(-1),
    Mono(1),
    Stereo(2),
    SAP(3),
    Main(4),
    Sub(5),
    Both(6),
    Dual_A(7),
    Dual_B(8),
    FM_Mono(9),
    DTV_Audio1(101),
    DTV_Audio2(102),
    DTV_Audio3(103),
    DTV_Audio4(104),
    DTV_Audio5(105);
    
    private int type;
    AudioModeEnum(int type) {
        this.type = type;
    }
    public int getValue() {
        return type;
    }
    
    private static final Map<Integer, AudioModeEnum> intToTypeMap = new HashMap<Integer, AudioModeEnum>();
    static {
        for (AudioModeEnum type : AudioModeEnum.values()) {
            intToTypeMap.put(type.type, type);
        }
    }

    public static  AudioModeEnum instance(int id) {
        AudioModeEnum source = intToTypeMap.get(id);
        if(source == null)
            source = AudioModeEnum.Unknow;
        
        return source;
    }
}
