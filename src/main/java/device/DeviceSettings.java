/*
 * Creates one brightness controller and one volume controller from a context and hands them out
 * through getters; each controller applies its setting as soon as it is called.
 */
package device;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * The device settings that the control center panel changes: screen brightness and media volume.
 */
public class DeviceSettings {
    private final BrightnessControl brightnessControl;
    private final VolumeControl volumeControl;

    public DeviceSettings(Context context) {
        brightnessControl = new BrightnessControl(context);
        volumeControl = new VolumeControl(context);
    }

    public BrightnessControl getBrightnessControl() {
        return brightnessControl;
    }

    public VolumeControl getVolumeControl() {
        return volumeControl;
    }

    public static class BrightnessControl {
        private final Context context;

        BrightnessControl(Context context) {
            this.context = context;
        }

        /** Sets the system screen brightness, 0..255. */
        public void setBrightness(int brightness) {
            // Writing system settings needs the user's permission to modify system settings;
            // without it this call throws a SecurityException.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
    }

    public static class VolumeControl {
        private final AudioManager audioManager;

        VolumeControl(Context context) {
            // The audio manager is looked up once, when the controller is built.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        /** Sets the music stream's volume. */
        public void setVolume(int volume) {
            // Flags 0 change the volume without showing the volume panel or playing a sound; valid
            // values run from 0 to the stream's maximum.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }
}
