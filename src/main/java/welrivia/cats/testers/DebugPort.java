/*
 * Wraps one debug port of a terminal server as a test object. action dispatches an action name to
 * connect, disconnect, get, send_cmd or create, and each of these returns a status string. connect
 * derives the TCP port from the parent TerminalServer and opens a TClient session in mSession. get
 * reads output from that session and send_cmd writes a command line to it, until disconnect stops
 * and clears it. The parent must be a TerminalServer with an address, and its port base and buffer
 * size feed the session.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;
import welrivia.cats.utils.TClient;

import java.util.Vector;

public class DebugPort extends BaseObject {
	/**
	 * Session opened by connect. get and send_cmd need it set, and connect stops any previous one
	 * before replacing it.
	 */
	TClient mSession = null;

	public final static String ACTION_CONNECT = "connect";
	public final static String ACTION_DISCONNECT = "disconnect";

	public final static String ACTION_GET = "get";

	public final static String ACTION_CREATE = "create";
	public final static String ACTION_SEND_CMD = "send_cmd";	// cli-params

	public String action(MplsTpCli tc, String action, String[] params) {
		if (ACTION_CONNECT.equals(action))
			return connect(tc, params);
		if (ACTION_DISCONNECT.equals(action))
			return disconnect(tc, params);
		if (ACTION_GET.equals(action))
			return get(tc, params);
		if (ACTION_SEND_CMD.equals(action))
			return send_cmd(tc, params);
		if (ACTION_DISCONNECT.equals(action))
			return disconnect(tc, params);
		if (ACTION_CREATE.equals(action))
			return create(tc, params);
		// Any name not matched above yields an error text naming the action, rather than throwing.
		return new StringBuilder("unknown action '").append(action).append(
				"'").toString();
	}

	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		// Only a connect has something to undo, which is closing the session; every other action
		// reports OK.
		if (ACTION_CONNECT.equals(action))
			return disconnect(tc, params);
		return "OK";
	}

	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

	public String connect(MplsTpCli tc, String[] params) {
		if (mSession != null) {
			mSession.stop();
		}
		mSession = new TClient();
		BaseObject p = getParents().firstElement();
		if (p == null) {
			return new StringBuilder(String.valueOf(getID()))
					.append(" does not have a parent").toString();
		}
		String ip = p.getAddress();
		if (isEmpty(ip)) {
			return new StringBuilder(String.valueOf(getID())).append(
					"'s parent ").append(p.getID()).append(
					" does not have an IP address").toString();
		}
		if (!(p instanceof TerminalServer)) {
			return new StringBuilder(String.valueOf(getID())).append(
					"'s parent is not a terminal server").toString();
		}

		// Copy the buffer size from the terminal server.
		mSession.setBufferSize(((TerminalServer) p).getPortBufferSize());

		String str = getPort();
		if (isEmpty(str)) {
			return new StringBuilder(String.valueOf(getID())).append(
					" does not have a port number").toString();
		}
		try {
			// getPort reports its errors as text, which fails to parse as a number, so that text
			// is returned as the error here.
			Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return str;
		}

		String prompt = getAttributeValue("prompt");
		return mSession.loginTSPort(ip, str, prompt);
	}
	
	/**
	 * Get port: the address offset by the parent terminal server's port base number.
	 *
	 */
	public String getPort() {
		String str = getAddress();
		if (isEmpty(str)) {
			return new StringBuilder(String.valueOf(getID())).append(
					" does not have a port number").toString();
		}

		BaseObject p = getParents().firstElement();
		if ((p == null) || (!(p instanceof TerminalServer))) {
			return new StringBuilder(String.valueOf(getID())).append(
					"'s parent is either non-existing or the wrong type")
					.toString();
		}

		// Example: an address of "3" under a terminal server whose port base is 2000 gives port
		// "2003".
		int base = ((TerminalServer) p).getPortBaseNumber();
		try
		{
			int port = Integer.parseInt(str);
			port += base;
			return Integer.toString(port);
		}
		catch(Exception e)
		{
			// A non-numeric address, or one outside int range, lands here.
			return new StringBuilder(String.valueOf(getID())).append(
			" is mapped to a non-integer address").toString();
		}
	}

	public String disconnect(MplsTpCli tc, String[] params) {
		if (mSession != null) {
			mSession.stop();
		}
		mSession = null;
		return "OK";
	}

	public String get(MplsTpCli tc, String[] params) {
		if (mSession == null) {
			return "Session is not connected";
		}
		String str = mSession.getOutput();
		// Null output becomes empty. The trimmed text is passed to makeResp in two forms, one
		// after a logs<=> marker and one after #!# separators.
		return makeResp(new StringBuilder("OK: logs<=>").append(
				str == null ? "" : str.trim()).toString(),
			new StringBuilder("OK: #!# #!#").append(
				str == null ? "" : str.trim()).toString());
	}
	
	public String create(MplsTpCli tc, String[] params) {
		return "OK";
	}

	public String send_cmd(MplsTpCli tc, String[] params) {
		if ((mSession == null) || (!mSession.isConnected())) {
			return "Session is not connected";
		}

		Vector<String> err = new Vector<>();
		// A null from getCliParams is reported as insufficient arguments. The command itself is
		// read from the cmd attribute.
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		String str = getAttributeValue("cmd");
		if (isEmpty(str)) {
			return "missing cmd";
		}

		return mSession.sendCommandLine(new StringBuilder(String.valueOf(str))
				.append("\n").toString());
	}
}
