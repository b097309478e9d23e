/*
 * Creates a fresh AudioFocusRequest.Builder for the given focus-duration hint.
 */
package com.sz.nakamichi.ui;

import android.media.AudioFocusRequest;

public final class AudioFocusBuilderFactory {
    public static AudioFocusRequest.Builder create(int durationHint){
        return new AudioFocusRequest.Builder(durationHint);
    }

}
