/*
 * JNA mirror of a native struct that embeds two tXoverFilter structs inline, lpf first and then
 * hpf.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tNdspSpeaker extends Structure {
    public tXoverFilter lpf, hpf;

    protected List<String> getFieldOrder() {
        return Arrays.asList("lpf","hpf");
    }
}
