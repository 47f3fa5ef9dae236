package device;

/**
 * Kept by the request body; the program reads none of its members.
 */
public class AdTracker {
}
