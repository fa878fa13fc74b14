package welrivia.cats.comm;

import java.util.logging.Logger;

/**
 * The engine's log, on java.util.logging: info and error reach the console, debug only when the
 * logging configuration enables FINE.
 */
public class LogUtil {
	static final Logger mLog = Logger.getLogger("welrivia.cats");

	public static void debug(String msg) {
		mLog.fine(msg);
	}

	public static void info(String msg) {
		mLog.info(msg);
	}

	public static void error(String msg) {
		mLog.severe(msg);
	}
}
