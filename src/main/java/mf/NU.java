package mf;

/** Base of the full-screen video ad implementations that AdConfig registers. */
public abstract class NU {
}
