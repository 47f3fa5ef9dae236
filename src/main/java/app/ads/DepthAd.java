package app.ads;

/**
 * An ad that knows its impression depth, how many ads were shown before it.
 */
public interface DepthAd {
    int getDepth();
}
