/*
 * Forwards reports, requests, end notices and log entries from tests to an IResponseApi. Each call
 * locks on that object, so calls from different threads reach it one at a time. ApiImp hands the
 * same instance to every Test it creates.
 */
package welrivia.cats.te;

// gate to server
public class GateToServer {
	IResponseApi mServer = null;
	public GateToServer(IResponseApi server) {
		mServer = server;
	}
	public String report(int transID, String suiteName, String caseName, String step, long timeStamp, int result, String msg) {
		synchronized(mServer) {
			return mServer.report(transID, suiteName, caseName, step, timeStamp, result, msg);
		}
	}
	public String request_action(int transID, String msg) {
		synchronized(mServer) {
			return mServer.request_action(transID, msg);

		}
	}
	public String request_verification(int transID, String msg) {
		synchronized(mServer) {
			return mServer.request_verification(transID, msg);

		}
	}
	public String request_to_continue(int transID, String msg) {
		synchronized(mServer) {
			return mServer.request_to_continue(transID, msg);

		}
	}
	public String end(int transID, String msg) {
		String truncated_msg = msg;
		// msg must not be null. A 300-character message is printed in full, and only its first 250
		// characters are sent.
		if(msg.length() > 250) {
			System.out.println("Long message: " + msg);
			truncated_msg = truncated_msg.substring(0, 250);
		}
		synchronized(mServer) {
			return mServer.end(transID, truncated_msg);
		}
	}
	public String log(int transID, String suiteName, String caseName, String step, long timeStamp, int level, int result, String msg) {
		synchronized(mServer) {
			return mServer.log(transID, suiteName, caseName, step, timeStamp, level, result, msg);
		}
	}
}
