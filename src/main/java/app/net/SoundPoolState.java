/*
 * Static fields sharing a SoundPool, two sound ids and a loaded flag.
 */
package app.net;

import android.media.SoundPool;

public class SoundPoolState {
    public static SoundPool soundPool;
    public static int successSoundId;
    public static int errorSoundId;
    public static boolean soundLoaded;
}
