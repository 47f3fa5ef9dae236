package fd;

import java.util.List;

/**
 * The user rules the server gives a device without a user id: the ad event names that start
 * attribution, and how long the rules may be kept.
 */
public class ConfigResponse {
    public List<String> events;
    public long cacheSeconds;
}
