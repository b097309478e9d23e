/*
 * The loop, order and play-state groups each reuse 0 and 1, and PLAYPAUSE, NEXT and PREV continue
 * with 2 to 4.
 */
package com.sz.ndspadf.effect;

public interface PLAYBACK
{
	int PLAYBACK_LOOP_LIST = 0;
	int PLAYBACK_LOOP_SINGLE = 1;
	
	int PLAYBACK_ORDER = 0;
	int PLAYBACK_SHUFFLE = 1;
	
	int PLAYBACK_PAUSE = 0;
	int PLAYBACK_PLAY = 1;
	
	int PLAYBACK_PLAYPAUSE = 2;
	int PLAYBACK_NEXT = 3;
	int PLAYBACK_PREV = 4;
}
