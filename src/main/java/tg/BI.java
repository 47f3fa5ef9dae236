/*
 * An empty subclass of HS that adds no fields or methods.
 */
package tg;

import mf.HS;

public class BI extends HS {
}
