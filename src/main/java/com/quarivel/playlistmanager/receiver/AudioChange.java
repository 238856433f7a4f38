package com.quarivel.playlistmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Reports headphones plugged in or pulled out, and audio about to come out of the speaker.
 */
public class AudioChange extends BroadcastReceiver {

    public interface AudioChangeCallback {
        void headsetPlug();

        void headsetUnplug();

        void noisy();
    }

    private AudioChangeCallback audioChangeCallback;

    public void setAudioChangeCallback(AudioChangeCallback audioChangeCallback) {
        this.audioChangeCallback = audioChangeCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (audioChangeCallback == null) {
            return;
        }
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // state is 1 when plugged in and 0 when pulled out
            if (intent.getIntExtra("state", -1) == 1) {
                audioChangeCallback.headsetPlug();
            } else if (intent.getIntExtra("state", -1) == 0) {
                audioChangeCallback.headsetUnplug();
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            audioChangeCallback.noisy();
        }
    }
}
