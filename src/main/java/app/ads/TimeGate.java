package app.ads;

/**
 * Handed by the managers to each impression; the program reads none of its members.
 */
public class TimeGate {
}
