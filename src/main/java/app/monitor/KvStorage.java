package app.monitor;

/**
 * Another name of the key-value helper {@link MmkvFactory} (same stores).
 */
public class KvStorage extends MmkvFactory {
}
