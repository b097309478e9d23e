/*
 * Binds Java methods to functions of the native library ndspaef through JNA, and each call goes to
 * the native symbol with the method's exact name, so renaming a method breaks its lookup. The
 * effectRespCurv_ methods work on a handle returned by effectRespCurv_create, while the ndsp_ and
 * nmedia_ methods take no handle. Results come back as int values, through primitive arrays that
 * JNA copies back after the call, or through Pointer arguments whose memory the caller provides.
 * Nested Callback interfaces are handed to registration, save and OTA methods so native code can
 * call back into Java.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.UnsupportedEncodingException;

public interface JNAEffectRespCurv extends Library
{
	String JNA_LIBRARY_NAME = "ndspaef";
	/**
	 * Native.loadLibrary runs once, when the interface is initialized on first access to INSTANCE.
	 * A missing library throws UnsatisfiedLinkError there, and because that happens during
	 * interface initialization, later accesses to INSTANCE fail with NoClassDefFoundError.
	 */
	JNAEffectRespCurv INSTANCE = Native.loadLibrary(JNA_LIBRARY_NAME, JNAEffectRespCurv.class);

	//音效曲线数据设置类函数
	Pointer effectRespCurv_create(int nodes, int points, int sampleRate, int mode);

	/**
	 * The Pointer returned by effectRespCurv_create is the pEff or handle argument of every
	 * effectRespCurv_ method from here down to effectRespCurv_destroy.
	 */
	int effectRespCurv_set_xZone(Pointer pEff, float min, float max);

	/*
	 * 设置存有频率范围内关键点频率的buf
	 * -pEff：effectRespCurv_create返回的实例 -pFreqBuf：存有关键点频率的buffer -size：float数量
	 */
	int effectRespCurv_update_freqs(Pointer pEff, float[] pFreqBuf, int size);

	// 将子带曲线数据存入pbuf中
	int effectRespCurv_get_nodeline(Pointer pEff, int index, float[] pbuf);

	/**
	 * Like get_nodeline and get_line, this passes no buffer length, so the float array must
	 * already hold as many values as the native side writes. JNA copies them back into the array
	 * after the call.
	 */
	int effectRespCurv_get_axisX(Pointer pEff, float[] pbuf);

	int effectRespCurv_nodeDisable_showbypass(Pointer pEff, int index);

	/**************************************************************************************/
	// 分割类函数
	int effectRespCurv_add_xover(Pointer pEff, int zone); // 维护指定zone下的xover的list

	/**************************************************************************************/
	// BQF Nodes类函数
	int effectRespCurv_add_bqf(Pointer pEff, int zone);

	/**
	 * Floats go in the order gain, q, freq, while ndsp_audio_output_eq_set_bqf takes freq, q, gain
	 * and ndsp_audio_input_eq_set_bqf takes fFreq, fGain, fQ. Swapped floats still compile, so
	 * check the order at each call.
	 */
	int effectRespCurv_set_bqf(Pointer handle, int index, int enable, int type, float gain, float q, float freq);

	int effectRespCurv_set_bqf_enable(Pointer pEff, int index, int is_enable);

	int effectRespCurv_set_eq_enable(Pointer pEff, int isEnable);// 对所有bqf节点 操作

	/*******************************************************************************************************/
	/*
	 * 获取当前音效曲线 参数：-pEff：effectRespCurv_create返回的实例；-pfLine：存放曲线的buffer
	 */
	int effectRespCurv_get_line(Pointer pEff, float[] pfLine);

	/**************************************************************************************/

	int effectRespCurv_ChangeViewMode(Pointer pEff, int mode);

	/**************************************************************************************/
	// 修改指定的XOVER的多个参数
	int effectRespCurv_set_xover(Pointer pEff, int index, int enable, int isHighPass, int function, float freq, int slope);

	int effectRespCurv_set_xover_enable(Pointer pEff, int index, int Xen);

	/**
	 * Returns void, so nothing tells the caller whether the handle was accepted.
	 */
	void effectRespCurv_destroy(Pointer pEff);

	/**************************************************************************************/
	
	int ndsp_CB_test();// 测试接口

	/**
	 * JNA converts model to a NUL-terminated native string in its default encoding, and the
	 * callback argument is passed by reference.
	 */
	int ndsp_open(String model, int mode, tNdspComConfig.ByReference callback);

	int ndsp_syncup_config();

	interface CB extends com.sun.jna.Callback
	{
		void invoke(int t, tSwcFuncResult.ByReference pfunc);
	}

	/**
	 * JNA runs invoke on the native thread that calls it. An exception that escapes invoke is not
	 * passed to native code; it goes to the handler set with Native.setCallbackExceptionHandler.
	 */
	interface CB1 extends com.sun.jna.Callback
	{
		void invoke(int t,Pointer report) throws UnsupportedEncodingException;
	}
	
	/**
	 * JNA holds a Callback only weakly, so the CB or CB1 object given to either register method
	 * has to stay in a Java field for as long as native code may call it.
	 */
	int ndsp_set_devReport_callback(CB echo_t);
	int ndsp_set_media_callback(CB1 echo_t);

	/**
	 * This array, and those given to ndsp_dev_get_version and ndsp_dev_get_mcu_version, carry no
	 * length, so each byte array must be large enough for what the native side writes. JNA copies
	 * the bytes back after the call.
	 */
	int ndsp_dev_get_type(byte[] type);

	int ndsp_dev_get_version(byte[] version);

	int ndsp_dev_get_voltage(Pointer voltage);

	int ndsp_close();

	/**
	 * invoke receives a context pointer, a data pointer and a byte count, and data.getByteArray(0,
	 * len) reads those bytes.
	 */
	interface com_write_fptr extends com.sun.jna.Callback
	{
		int invoke(Pointer ctx , Pointer data , int len);
	}

	/**
	 * Both this method and ndsp_com_send_data_port2 take raw memory plus a length. The caller
	 * fills a Pointer first, for example a com.sun.jna.Memory of len bytes written with write(0,
	 * bytes, 0, len).
	 */
	int ndsp_com_send_data(Pointer data, int len);

	Pointer ndsp_get_sourceTable();

	int ndsp_dev_get_current_preset();

	int ndsp_dev_preset_load(int index);

	int ndsp_dev_preset_save(int index, String name);

	int ndsp_dev_preset_copy(int target, int source);

	int ndsp_dev_preset_del(int index);

	int ndsp_dev_preset_rename(int index, String name);

	/**
	 * This method has no return value, so its only outputs are the two Pointer arguments, and each
	 * needs caller-provided memory.
	 */
	void ndsp_dev_get_process(Pointer state,Pointer progress);

	/**
	 * JNA passes the Pointer array as a native pointer array and, after the call, updates each
	 * element from what native code left there.
	 */
	int ndsp_dev_get_preset_list(Pointer[] paths);

	void ndsp_dev_link_restore();

	int ndsp_dev_link(int mode,int set);

	/**
	 * This is the callback type taken by ndsp_client_scence_save and ndsp_client_wholeScence_save.
	 * buf.getByteArray(0, size) returns the bytes handed to invoke, and the int that invoke
	 * returns goes back to native code.
	 */
	interface preset_write_fptr extends com.sun.jna.Callback
	{
		int invoke(Pointer buf, int size);
	}

	int ndsp_client_scence_save(preset_write_fptr funcPtr);

	int ndsp_client_wholeScence_save(preset_write_fptr funcPtr);

	/**
	 * Unlike ndsp_dev_preset_save, the name is raw memory plus fLen, so the caller encodes the
	 * bytes into a Pointer instead of relying on JNA's String conversion.
	 */
	int ndsp_client_scence_load(Pointer fileName, int fLen);

	int ndsp_client_wholeScence_load(Pointer fileName, int fLen);

	/**
	 * The getter's Pointers come in the order sampleRate, fType, fFreq, fGain, fQ, while the
	 * setter below takes fType before sampleRate.
	 */
	int ndsp_audio_input_eq_get_bqf(int index, int bqThird, Pointer sampleRate, Pointer fType, Pointer fFreq, Pointer fGain, Pointer fQ);

	int ndsp_audio_input_eq_set_bqf(int index, int bqThird, int fType, int sampleRate, float fFreq, float fGain, float fQ);

	int ndsp_audio_input_eq_get_enable(int index, Pointer pEn);

	int ndsp_audio_input_eq_set_enable(int index, int en);

	int ndsp_audio_input_eq_reset(int index);

	int ndsp_audio_input_eq_recovery(int index);

	int ndsp_audio_input_eq_get_type(int index, Pointer fType);

	int ndsp_audio_input_eq_set_type(int index, int fType);

	int ndsp_audio_input_sensitivity_get(int index, Pointer levels);

	int ndsp_audio_input_sensitivity_set(int index, int channel, int level);

	int ndsp_dev_Cascade_set(int cascade);

	int ndsp_dev_Cascade_get(Pointer cascade);

	int ndsp_dev_sys_get_default_source(Pointer source);

	int ndsp_dev_sys_set_default_source(int source);

	int ndsp_dev_sys_get_mix_source(Pointer set);

	int ndsp_dev_sys_set_mix_source(int set);

	int ndsp_dev_sys_get_bridgeEn(Pointer enable);

	int ndsp_dev_sys_set_bridgeEn(int enable);

	int ndsp_dev_sys_get_ampEn(Pointer enable);

	int ndsp_dev_sys_set_ampEn(int enable);

	int ndsp_dev_sys_set_factory();

	int ndsp_dev_sys_get_input_source(Pointer set);

	int ndsp_dev_sys_set_input_source(int type);

	int ndsp_dev_sys_get_inupt_volume(int indx, Pointer ndb);

	int ndsp_dev_sys_set_inupt_volume(int index, int ndb);

	int ndsp_dev_sys_get_main_volume(Pointer fdb, Pointer fmute);

	int ndsp_dev_sys_set_main_volume(float fdb, int fmute);
	
	int ndsp_dev_sys_get_main_volume_linear(Pointer linear,Pointer fmute);
	
	int ndsp_dev_sys_set_main_volume_linear(int linear,int fmute);
	
	int ndsp_dev_sys_get_subwoofer_volume_linear(Pointer linear,Pointer fmute);
	
	int ndsp_dev_sys_set_subwoofer_volume_linear(int linear,int fmute);

	int ndsp_dev_sys_get_mainSource_attenuation(Pointer set);

	int ndsp_dev_sys_set_mainSource_attenuation(int indx);

	int ndsp_dev_sys_get_virt3DSurrEn(Pointer enable);

	int ndsp_dev_sys_set_virt3DSurrEn(int enable);

	int ndsp_dev_sys_get_virt2DSurrEn(Pointer enable);

	int ndsp_dev_sys_set_virt2DSurrEn(int enable);

	int ndsp_dev_sys_get_dynamicBass(Pointer enable);

	int ndsp_dev_sys_set_dynamicBass(int enable);

	int ndsp_dev_sys_get_powersave(Pointer mode, Pointer t);

	int ndsp_dev_sys_set_powersave(int mode, int t);

	int ndsp_dev_sys_get_startup_delay(Pointer fEn, Pointer fTime);

	int ndsp_dev_sys_set_startup_delay(int fEn, int fTime);

	int ndsp_dev_sys_get_shutdown_delay(Pointer fEn, Pointer fTime);

	int ndsp_dev_sys_set_shutdown_delay(int fEn, int fTime);

	int ndsp_dev_sys_get_noisegate(Pointer fEn);

	int ndsp_dev_sys_set_noisegate(int fEn);

	int ndsp_voiceEnhance_get(Pointer fEn);

	int ndsp_voiceEnhance_set(int fEn);

	int ndsp_get_matrix(int source, int input, int output, Pointer pen, Pointer fVol);

	/**
	 * Unlike ndsp_get_matrix, this takes no source and outputs through the int arrays pEn and
	 * pVol. JNA copies both back after the call, and their length is not passed.
	 */
	int ndsp_get_matrix_oneline(int input, int output, int[] pEn, int[] pVol);

	int ndsp_set_matrix(int source, int input, int output, int en, int fVol);

	int ndsp_audio_tone_get(int sel, Pointer fVol);

	int ndsp_audio_tone_set(int sel, float fVol);

	int ndsp_playback_modeSet(int fSet);

	int ndsp_playback_loopSet(int fSet);

	int ndsp_playback_playSet(int fSet);

	int ndsp_playback_next();

	int ndsp_playback_prev();

	int ndsp_swc_set_mode(int mode);

	int ndsp_swc_setFunc(int seled, int fType, int fData);

	int ndsp_swc_getFunc(int selID, tSwcElem.ByReference que);

	int ndsp_swc_get_mode(Pointer mode);

	int ndsp_swc_get_all(tSWC.ByReference que);

	int ndsp_swc_set(int mode);
	
	int nmedia_query_songList(int start,int count);
	int nmedai_query_songInfo(int index);
	int nmedia_query_songListInfo();
	int nmedia_query_playbackStatus();
	int nmedia_play_song(int index);
	
	int ndsp_encryption_get(Pointer enable);
	/**
	 * The pw String here, and ssid and passwd in ndsp_set_wifiap, are converted by JNA to
	 * NUL-terminated strings in its default encoding.
	 */
	int ndsp_encryption_set(String pw,int enable);
	int ndsp_encryption_get_passwd(byte pw[]);
	
	int ndsp_get_srate();
	int ndsp_check_regist();
	int ndsp_check_wifiap(Pointer state, Pointer count);
	int ndsp_set_wifiap(String ssid,String passwd);
	int ndsp_get_btStatus();
	int ndsp_get_AptxStatus();
	int ndsp_get_UacStatus();
	
	int ndsp_get_udisk();
	/**
	 * Here path is raw memory, while ndsp_dev_ota and ndsp_dev_ota_v2 take a String. In all three,
	 * the Java long flag is passed as a 64-bit integer.
	 */
	int ndsp_otaBin_parse(Pointer path,long flag,tOtaBin.ByReference dest);
	/**
	 * Like the other callbacks, an otaPercentCB must stay strongly referenced for as long as an
	 * update can still call invoke.
	 */
	interface otaPercentCB extends Callback {
		void invoke(int percent);
	}
	/**
	 * ndsp_dev_ota_v2 adds an int type before the callback and otherwise takes the same arguments
	 * in the same order as this method.
	 */
	int ndsp_dev_ota(String path,int index,Pointer phandle,long flag, otaPercentCB cb);
	int ndsp_dev_ota_break();
	int ndsp_dev_ota_v2(String path,int index,Pointer phandle,long flag,int type, otaPercentCB cb);
	int ndsp_set_time(int year,int month,int day ,int hour,int min,int sec);
	int ndsp_dev_get_mcu_version(byte[] version);
	int ndsp_get_product_mainChannels(Pointer phSplit,Pointer before_split);
	/**
	 * The port2 methods match ndsp_com_send_data, ndsp_open and ndsp_close, except that
	 * ndsp_open_port2 takes no model or mode.
	 */
	int ndsp_com_send_data_port2(Pointer data, int len);
	int ndsp_open_port2(tNdspComConfig.ByReference callback);
	int ndsp_close_port2();
	int ndsp_output_joint_get(Pointer option);
	int ndsp_output_joint_set(int fSet);
	int ndsp_audio_music_effect_get(Pointer fSet);
	int ndsp_audio_music_effect_set(int fSet);
	int ndsp_carback_set(int type,int level);
	int ndsp_carback_get(Pointer type,Pointer level);
	int ndsp_get_inSource_option(int type);
	/**
	 * des comes before src, just as target comes before source in ndsp_dev_preset_copy. indexMask
	 * is copied to native memory and back, and its length is not passed.
	 */
	int ndsp_audio_output_xoverCopy(int des,int src,int[] indexMask);
	int ndsp_audio_output_EQCopy(int des,int src,int[] indexMask);
	int ndsp_output_joint_copy(int des,int src);
	/**
	 * The _linear pair uses int gain and phase180. ndsp_audio_output_gain_get returns master mute
	 * and output mute separately, and ndsp_audio_output_gain_set takes an isMaster flag with a
	 * float gain.
	 */
	int ndsp_audio_output_gain_get_linear(int channel,Pointer phase180,Pointer gain,Pointer mute);
	int ndsp_audio_output_gain_set_linear(int channel,int phase180,int gain,int mute);
	int ndsp_audio_output_gain_get(int channel,Pointer gain,Pointer master_mute,Pointer output_mute);
	int ndsp_audio_output_gain_set(int channel,int isMaster,float gain,int mute);
	int ndsp_audio_output_hpf_get(int ch,Pointer enable,Pointer function,Pointer freq,Pointer slope);
	int ndsp_audio_output_hpf_set(int ch,int enable,int function,float freq,int slope);
	int ndsp_audio_output_lpf_get(int ch,Pointer enable,Pointer function,Pointer freq,Pointer slope);
	int ndsp_audio_output_lpf_set(int ch,int enable,int function,float freq,int slope);
	int ndsp_audio_output_limiter_get(int ch,Pointer atime,Pointer rtime,Pointer lv,Pointer ratio,Pointer en);
	int ndsp_audio_output_limiter_set(int ch,int atime,int rtime,int lv,float ratio,int en);
	int ndsp_audio_output_limiter_active_get(int ch,Pointer en);
	int ndsp_audio_output_delay_get(int ch,Pointer seconds);
	int ndsp_audio_output_delay_set(int ch,float seconds);
	int ndsp_audio_output_phase_get(int ch,Pointer phase);
	int ndsp_audio_output_phase_set(int ch,float phase);
	/**
	 * Output EQ bands are addressed by channel and then band index, and both get and set keep the
	 * float order freq, q, gain.
	 */
	int ndsp_audio_output_eq_get_bqf(int ch,int index,Pointer enable,Pointer type,Pointer freq,Pointer q,Pointer gain);
	int ndsp_audio_output_eq_set_bqf(int ch,int index,int enable,int type,float freq,float q,float gain);
	int ndsp_audio_output_eq_get_enable(int ch,Pointer enable);
	int ndsp_audio_output_eq_set_enable(int ch,int enable);
	int ndsp_audio_output_eq_get_type(int ch,Pointer geq);
	int ndsp_audio_output_eq_set_type(int ch,int geq);
	int ndsp_audio_output_eq_reset(int ch);
	int ndsp_audio_output_eq_recovery(int ch);
	/**
	 * ch and ms are parallel arrays, and count is their shared entry count, for example ch {0, 1},
	 * ms {1.5f, 2.0f}, count 2. Both arrays should hold at least count elements.
	 */
	int ndsp_audio_output_delayGroup_set(int[] ch,float[] ms,int count);
	int ndsp_audio_output_speaker_get(int ch,Pointer index,Pointer type);
	int ndsp_audio_output_speaker_set(int ch,int index,int type);
	/**
	 * The _v2 pair takes type, index and then signal, whereas ndsp_audio_output_speaker_get and
	 * ndsp_audio_output_speaker_set take index and then type.
	 */
	int ndsp_audio_output_speaker_get_v2(int ch,Pointer type,Pointer index,Pointer signal);
	int ndsp_audio_output_speaker_set_v2(int ch,int type,int index,int signal);
	int ndsp_audio_output_speaker_clear();
	int ndsp_audio_output_speaker_reset();
	int ndsp_audio_zoneGain_get(int zone,Pointer ndb,Pointer mute);
	int ndsp_audio_zoneGain_set(int zone,float ndb,int mute);
}
