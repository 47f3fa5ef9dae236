package feed;

import adresult.AdResultListener;

/**
 * Hears a feed-draw (feed template) load (also {@code feedlistener.}, {@code adlistener.} and
 * {@code ad.listener.FeedDrawListener}).
 */
public interface FeedDrawListener extends AdResultListener {
}
