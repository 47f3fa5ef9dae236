/*
 * Singleton ContentObserver that keeps the music stream volume as a value from 0 to 1. init reads
 * the starting value and registers for changes; each change re-reads the volume and, only when it
 * differs from the stored one, pushes it to the publisher of every active session in
 * AdSessionRegistry.
 */
package internal;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.provider.Settings;

import com.measurement.sdk.publisher.SessionPublisher;

import session.AdSessionImpl;

/**
 * The media volume as a fraction of its maximum; a change is pushed to the active sessions.
 */
public final class DeviceVolumeObserver extends ContentObserver {
    private static final DeviceVolumeObserver INSTANCE = new DeviceVolumeObserver();

    private Context context;
    private AudioManager audioManager;
    private float deviceVolume;

    private DeviceVolumeObserver() {
        // No handler: a change is taken on the thread that reports it.
        super(null);
    }

    public static DeviceVolumeObserver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (this.context != null) {
            // Drops the earlier registration so the observer is not left registered on the old
            // context's resolver.
            this.context.getContentResolver().unregisterContentObserver(this);
        }
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        deviceVolume = readVolume();
        // Descendants included: a change to any system setting calls onChange, not only volume
        // ones, which is why onChange compares before notifying.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public float getDeviceVolume() {
        return deviceVolume;
    }

    @Override
    public void onChange(boolean selfChange) {
        float volume = readVolume();
        // Settings changes unrelated to volume re-read the same value and stop here.
        if (volume == deviceVolume) {
            return;
        }
        deviceVolume = volume;
        for (AdSessionImpl session : AdSessionRegistry.getInstance().getActiveSessions()) {
            SessionPublisher publisher = session.getPublisher();
            if (publisher != null) {
                publisher.setDeviceVolume(volume);
            }
        }
    }

    private float readVolume() {
        if (audioManager == null) {
            // Before init there is no AudioManager, so the volume reads as 0.
            return 0f;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: level 7 of a maximum of 15 gives about 0.467; a maximum of zero or less gives 0
        // instead of a division.
        return max <= 0 ? 0f : (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }
}
