package adevent

/**
 * An event of an ad, as handed to `ads.AdDataCallback.onAdEvent`; nothing reads its contents.
 */
class AdEvent
