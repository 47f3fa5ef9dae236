package mf;

/** Base of the feed ad implementations that AdConfig registers. */
public abstract class LI {
}
