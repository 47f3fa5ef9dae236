package feed;

import adresult.AdResultListener;

/**
 * Hears a feed-native load (also {@code feedlistener.}, {@code adlistener.} and
 * {@code ad.listener.FeedNativeListener}).
 */
public interface FeedNativeListener extends AdResultListener {
}
