/*
 * An empty subclass of NU that adds no fields or methods.
 */
package tg;

import mf.NU;

public class NB extends NU {
}
