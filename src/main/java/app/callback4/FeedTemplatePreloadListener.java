package app.callback4;

import app.callback.BaseEvent;

/**
 * The caller's listener of a feed-template preload: the cache key, or an error.
 */
public interface FeedTemplatePreloadListener extends BaseEvent {
}
