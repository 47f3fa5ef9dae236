package model;

/**
 * An element of the ad being played, as the request body lists them; the program reads none of
 * its members.
 */
public class RawElement {
}
