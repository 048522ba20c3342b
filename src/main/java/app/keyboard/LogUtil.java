/*
 * Logging entry points with empty bodies, so calls have no effect.
 */
package app.keyboard;

public class LogUtil {

	public static void logInfo(String tag, String message) {
	}

	public static void logDebug(String tag, String message) {
	}

}
