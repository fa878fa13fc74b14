/*
 * Drives an optical switch over a TClient session on port 5025. connect adds a cross-connection
 * between the tx-port and rx-port attributes, and disconnect removes it. Both obtain the session
 * from getSession, which reuses a connected session or logs in again. Both return either the text
 * of the first failure or the send result.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;
import welrivia.cats.utils.TClient;

import java.util.Vector;

public class Polatis extends BaseObject {
	/**
	 * Session shared by connect and disconnect, reopened by getSession whenever it is missing or
	 * no longer connected.
	 */
	TClient mOSSession = null;

	public final static String ACTION_CONNECT = "connect";		// tx-port, rx-port
	public final static String ACTION_DISCONNECT = "disconnect";// tx-port, rx-port

	public String action(MplsTpCli tc, String action, String[] params) {
		if (ACTION_CONNECT.equals(action))
			return connect(tc, params);
		if (ACTION_DISCONNECT.equals(action))
			return disconnect(tc, params);
		return new StringBuilder("unknown action '").append(action).append(
				"'").toString();
	}

	/**
	 * Neither action is reversed on undo or backout; both just report OK.
	 */
	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

	private TClient getSession(Vector<String> err) {
		// A disconnected session is stopped and dropped before a fresh login.
		if ((mOSSession == null) || (!mOSSession.isConnected())) {
			if (mOSSession != null) {
				mOSSession.stop();
				mOSSession = null;
			}
			mOSSession = new TClient();
			String ip = getAddress();
			if (isEmpty(ip)) {
				// Errors go in at index 0 so the caller's firstElement returns the latest one.
				err.add(0, new StringBuilder(String.valueOf(getID())).append(
						" does not have an IP address").toString());
				return null;
			}

			String str_prompt = getAttributeValue("prompt");
			String ret = mOSSession.loginPolatis(ip, "5025",
					str_prompt);
			if (ret.equals("OK")) {
				return mOSSession;
			}

			err.add(0, ret);
			return null;
		}
		return mOSSession;
	}

	public String connect(MplsTpCli tc, String[] params) {
		Vector<String> err = new Vector<>();
		TClient s = getSession(err);
		if (s == null) {
			return err.firstElement();
		}
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		String cmd = ":oxc:swit:conn:add (@";
		String str = getAttributeValue("tx-port");
		if (isEmpty(str)) {
			return "missing tx-port";
		}
		// Example: tx-port 1 and rx-port 17 build ":oxc:swit:conn:add (@1),(@17)".
		cmd = new StringBuilder(String.valueOf(cmd)).append(str).append("),(@")
				.toString();
		str = getAttributeValue("rx-port");
		if (isEmpty(str)) {
			return "missing rx-port";
		}
		cmd = new StringBuilder(String.valueOf(cmd)).append(str).append(")")
				.toString();
		System.out
				.println(new StringBuilder(
						"Polatis.connect: >>>>>>>> cmd= '").append(cmd)
						.append("'").toString());

		// The command is sent with a trailing newline, and the send result becomes the return
		// value.
		return s.sendCommandLine(new StringBuilder(String.valueOf(cmd)).append(
				"\n").toString());
	}

	public String disconnect(MplsTpCli tc, String[] params) {
		Vector<String> err = new Vector<>();
		TClient s = getSession(err);
		if (s == null) {
			return err.firstElement();
		}
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		// Same layout as connect, with sub in place of add, so the same tx-port and rx-port pair
		// is removed.
		String cmd = ":oxc:swit:conn:sub (@";
		String str = getAttributeValue("tx-port");
		if (isEmpty(str)) {
			return "missing tx-port";
		}
		cmd = new StringBuilder(String.valueOf(cmd)).append(str).append("),(@")
				.toString();
		str = getAttributeValue("rx-port");
		if (isEmpty(str)) {
			return "missing rx-port";
		}
		cmd = new StringBuilder(String.valueOf(cmd)).append(str).append(")")
				.toString();

		System.out
				.println(new StringBuilder(
						"Polatis.disconnect: >>>>>>>> cmd= '").append(cmd)
						.append("'").toString());

		return s.sendCommandLine(new StringBuilder(String.valueOf(cmd)).append(
				"\n").toString());
	}
}
