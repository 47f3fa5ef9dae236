/*
 * An empty concrete subclass of the abstract VF, adding no members.
 */
package la;

import mf.VF;

public class OM extends VF {
}
