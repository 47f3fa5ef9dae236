package mf;

/** Base of the splash ad implementations that AdConfig registers. */
public abstract class HS {
}
