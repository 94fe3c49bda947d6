/*
 * Holds the library's version string as a constant.
 */
package ir.bralano.persiandatebox;

public class Version {
	public static final String UID="1.0.0";
}
