package mf;

/** Base of the template-native ad implementations that AdConfig registers. */
public abstract class VF {
}
