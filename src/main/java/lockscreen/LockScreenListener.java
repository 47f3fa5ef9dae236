package lockscreen;

import adresult.AdResultListener;

/**
 * Hears a lock-screen ad load.
 */
public interface LockScreenListener extends AdResultListener {
}
