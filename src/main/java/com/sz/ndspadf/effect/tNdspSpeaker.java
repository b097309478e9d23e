package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

/**
 * lpf and hpf are nested structs held inline, not pointers.
 */
public class tNdspSpeaker extends Structure {
    public tXoverFilter lpf, hpf;
}
