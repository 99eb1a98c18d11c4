/*
 * When the MediaPlayer reports completion, sets STREAM_MUSIC back to the level captured before
 * playback was raised, using the AudioManager given at construction.
 */
package app.net;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {

    public final AudioManager audioManager;
    public final int volume;
    public VolumeRestoreListener(VoicePlayerManager voicePlayerManager, AudioManager audioManager, int initialStreamVolume) {
        this.audioManager = audioManager;
        this.volume = initialStreamVolume;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }
}
