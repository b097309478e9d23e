/*
 * JNA mirror of a native struct of three strings, eleven ints and two raw pointers, laid out in
 * the order getFieldOrder lists.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tNDspProductDefines extends Structure{

	/**
	 * JNA maps String fields to native char pointers, so these fields hold the addresses of text,
	 * not inline buffers.
	 */
	public String name;
	public String flow;
	public String default_param;
	public int	analog_input_num;
	public int	analog_output_num;
	public int	eq_segments;
	public int	have_DSD;
	public int	have_usb;
	public int	have_coaxial;
	public int	have_optical;
	public int	have_bt;
	public int	have_aux;
	public int	sample_rate;
	public int	support_bridge;
	/**
	 * These stay untyped; the data they point to has to be read explicitly through Pointer
	 * methods.
	 */
	public Pointer default_speaker_type,default_speaker_idx;

	public tNDspProductDefines(){
		super();
	}

	protected List<String> getFieldOrder() {
		return Arrays.asList("name","flow","default_param","analog_input_num","analog_output_num","eq_segments","have_DSD",
				"have_usb","have_coaxial","have_optical","have_bt","have_aux","sample_rate","support_bridge","default_speaker_type","default_speaker_idx");
	}
}
