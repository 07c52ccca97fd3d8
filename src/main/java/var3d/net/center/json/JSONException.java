package var3d.net.center.json;

/**
 * Thrown when there is a problem in deserializing
 * or serializing JSON
 *
 */
public class JSONException extends Exception {

	/**
	 * Construct a new JSONException with the given message.
	 * @param message The detail message.
	 */
	public JSONException(String message) {
		// Extends Exception, so callers must catch or declare this checked exception.
		super(message);
	}
}
