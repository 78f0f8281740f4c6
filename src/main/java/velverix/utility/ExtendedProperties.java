/*
 * A Properties subclass that adds no members.
 */
package velverix.utility;

import java.util.Properties;

public class ExtendedProperties extends Properties {
}
