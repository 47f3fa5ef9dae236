package fullscreen;

import adresult.AdResultListener;

/**
 * Hears a full-screen video load (also {@code listener.} and
 * {@code ad.fullscreen.FullScreenVideoListener}).
 */
public interface FullScreenVideoListener extends AdResultListener {
}
