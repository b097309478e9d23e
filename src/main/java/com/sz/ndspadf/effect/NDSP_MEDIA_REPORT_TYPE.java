package com.sz.ndspadf.effect;

public interface NDSP_MEDIA_REPORT_TYPE
{
	/**
	 * Zero means no report, so a zero type is not a media event.
	 */
	int NDSP_MEDIA_NULL = 0x00;	//无报告
	int NDSP_MEDIA_PLAYBACK_STATUS = 0x01; //report playback status（current_id,play_state,current_playTime，）
	int NDSP_MEDIA_SONGLIST_INFO = 0x02; //report songlist info list（appointed interval，quantity）
	int NDSP_MEDIA_SONGLIST_ITEM = 0x03; //report songlist item（appointed id）
	int NDSP_MEDIA_SONG_INFO = 0x04; //report song info（appointed id）	
	int NDSP_MEDIA_SONG_ERR = 0x05; //report song data error
}
