package splash;

import adresult.AdResultListener;

/**
 * Hears a splash (open screen) load (also {@code ad.splash.SplashListener}).
 */
public interface SplashListener extends AdResultListener {
}
