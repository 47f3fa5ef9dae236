package app.callback4;

import app.callback.BaseEvent;

/**
 * The caller's listener of a feed-native preload: the cache key, or an error.
 */
public interface FeedNativeLoadListener extends BaseEvent {
}
