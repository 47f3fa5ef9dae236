package fd;

/**
 * The size asked for a feed-template ad, in the units the loaders take for
 * {@code adFeedDrawWidth}/{@code adFeedDrawHeight}. A side of zero or less leaves the request's own
 * value for that side.
 */
public class FeedSize {
    private final int width;
    private final int height;

    public FeedSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
