package ads;

/**
 * The mediation layer the app loads ads through (its name and version), as the request body
 * reports it.
 */
public class BodyInfo {
    private final String id;
    public final String version;

    public BodyInfo(String id, String version) {
        this.id = id;
        this.version = version;
    }

    public String getId() {
        return id;
    }
}
