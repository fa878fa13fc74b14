/*
 * Sleeps for seconds or milliseconds and returns false instead of throwing if the sleep fails, for
 * example when interrupted.
 */
package welrivia.cats.utils;

public class ThreadUtil {


	public static boolean sleep(long seconds) {
		long time = seconds * 1000;
		try {
			Thread.currentThread().sleep(time);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean sleep_ms(long millis) {
		long time = millis;
		try {
			Thread.currentThread().sleep(time);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
}
