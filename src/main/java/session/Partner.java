package session;

/**
 * The integration partner (name and version) that creates ad session contexts.
 */
public final class Partner {
    public final String name;
    public final String version;

    public Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
