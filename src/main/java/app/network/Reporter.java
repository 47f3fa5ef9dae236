package app.network;

/**
 * Handed by the managers to each impression; the program reads none of its members.
 */
public class Reporter {
}
