// Stands in for the version class of the DM client library (its version text).
package dm;

/**
 * Version text shown by JAuditor.
 */
public class version {

	public static String getVersion() {
		return "1.0";
	}
}
