/*
 * Empty abstract base for SplashListener; concrete subclasses must implement its callbacks.
 */
package ads;

import splash.SplashListener;

public abstract class AdBaseListener implements SplashListener {
}
