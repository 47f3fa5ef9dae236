package placement;

/**
 * The placement a request body is attached to, by its ad type.
 */
public class PlacementInfo {
    private final int type;

    public PlacementInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
