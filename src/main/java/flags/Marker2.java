/*
 * A serializable type with no fields or methods.
 */
package flags;

import java.io.Serializable;

public class Marker2 implements Serializable {
}
