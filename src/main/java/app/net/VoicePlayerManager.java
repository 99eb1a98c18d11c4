/*
 * Plays short raw audio clips at full media volume and then returns the volume to its earlier
 * level. Each playResource call stops and releases the previous MediaPlayer, raises STREAM_MUSIC
 * to its maximum and registers a VolumeRestoreListener that puts back the level read before
 * raising once playback completes. playVoice picks one of four clips from the enum's ordinal.
 */
package app.net;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.VoicePlayerType;

public class VoicePlayerManager {

    public MediaPlayer mediaPlayer;

    /**
     * Level to put back when a clip is cut short by the next call.
     */
    private int restoreStreamVolume;

    /**
     * The shared instance is created when SingletonHolder is first accessed, by the JVM's class
     * initialization.
     */
    public static class SingletonHolder {
        public static final VoicePlayerManager instance = new VoicePlayerManager(null);
    }

    public VoicePlayerManager( VolumeRestoreListener volumeRestoreListener) {
    }


    // 定义一个方法来播放音频
    public final void playResource(Context context,int resID){
        try{
            Log.d("VoicePlayerManager", "play: ");
            // 如果正在播放音频，停止播放
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                AudioManager audioManager = (AudioManager) WmsApplication.instance.getSystemService(Context.AUDIO_SERVICE);
                // A stopped player does not report completion, so its listener never restores the
                // volume; it is restored here instead.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, restoreStreamVolume, 0);
            }
            // 释放资源
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            Log.d("VoicePlayerManager", "MediaPlayer.create: ");
            // 创建一个媒体播放器
            mediaPlayer = MediaPlayer.create(context, resID);
            AudioManager audioManager = (AudioManager) WmsApplication.instance.getSystemService(Context.AUDIO_SERVICE);
            // Read after any restore above, so back-to-back calls record the user's level rather
            // than the raised maximum.
            final int initialStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            restoreStreamVolume = initialStreamVolume;
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // FLAG_PLAY_SOUND makes the system play its own volume-change tone.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_PLAY_SOUND);
            // 播放音频
            mediaPlayer.start();
            // The listener receives the level captured before raising, so completion restores
            // exactly what was there.
            mediaPlayer.setOnCompletionListener(new VolumeRestoreListener(this, audioManager, initialStreamVolume));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void playVoice(VoicePlayerType voicePlayerType) {
            try {
                Log.d("VoicePlayerManager", "playVoice: "+voicePlayerType);
                // Cases follow the declaration order of VoicePlayerType: 0 and 1 pick the net_
                // clips, 2 and 3 the blue_ clips, and any other ordinal plays nothing.
                switch (voicePlayerType.ordinal()){
                    case 0:
                        playResource(WmsApplication.instance, R.raw.net_disconn);
                        break;
                    case 1:
                        playResource(WmsApplication.instance, R.raw.net_conn);
                        break;
                    case 2:
                        playResource(WmsApplication.instance, R.raw.blue_disconn);
                        break;
                    case 3:
                        playResource(WmsApplication.instance, R.raw.blue_conn);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
