/*
 * An empty concrete subclass of the abstract LI, adding no members.
 */
package me;

import mf.LI;

public class MZ extends LI {
}
