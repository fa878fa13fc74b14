/*
 * Drives a terminal server through one login session kept in mTSession, with action() routing
 * named actions to handlers that report results as strings, not exceptions. reset_port checks the
 * named port object and this node's IP. It logs in only when no session exists and keeps the
 * session open so later resets reuse it. disconnect, which is also the undo of a reset, logs out
 * and clears the session. set changes the command strings, telnet port, index offset and buffer
 * size that later resets use.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;
import welrivia.cats.mplstp.Node;
import welrivia.cats.utils.ThreadUtil;

public class TerminalServer extends Node {

	String mResetCmd = "kill line";
	int mPortBaseNumber = 10000;
	String mPortNumber = "23";
	String mLogoutCmd = "logout";
	String mPromptEnd = "#";
	String mPortIndexOffset = "0"; 

	@Override
	public String action(MplsTpCli tc, String action, String[] params) {
		// An unmatched action name returns a message string instead of failing.
		if (ACTION_RESET_PORT.equals(action))
			return reset_port(tc, params);
		else if ("set_userid_password".equals(action))
			return set_userid_password(tc, params);
		else if ("set_prompts".equals(action))
			return set_prompts(tc, params);
		else if (ACTION_DISCONNECT.equals(action))
			return disconnect(tc, params);
		else if (ACTION_SET.equals(action))
			return set(tc, params);
		else
			return "unknown action '" + action + "'";
	}

	/**
	 * set clamps this to the range 1 to 40.
	 */
	int mPortBufferSize = 10;

	public int getPortBufferSize() {
		return mPortBufferSize;
	}

	/**
	 * A null value means no login is held; reset_port creates the session, while disconnect and
	 * reset_port_old stop and clear it.
	 */
	PerleTermImp mTSession = null;
	public static final String ACTION_RESET_PORT = "reset_port";
	public static final String ACTION_DISCONNECT = "disconnect";
	public static final String ACTION_SET = "set";
	
	

	// resets the given terminal server port, logging in first if needed

	public String reset_port(MplsTpCli tc, String[] params) {
		// Checks run in order, and the first one that fails returns its message before any login
		// is attempted.
		String value = getAttributeValue("port", params);
		if (isEmpty(value)) {
			return "missing port";
		}
		BaseObject p = getObject(value);
		if (p == null) {
			return "object named " + value + " does not exist.";
		}

		// Only DebugPort objects pass; the empty branch falls through to the address checks.
		if (p instanceof DebugPort) {
		} else {
			return ""
					+ p.getID()
					+ " is not of type "
					+ " ts-perle-port";
		}
		String port = p.getAddress();
		if (isEmpty(port)) {
			return "" + p.getID() + " does not have address";
		}
		
		String ip = getAddress();
		if (isEmpty(ip)) {
			return "" + getID() + " does not have an IP address";
		}

		getAttributeValue("prompt");

		// On a failed login, whose reply must start with "OK", the session is stopped and cleared
		// so the next call logs in again.
		if (mTSession == null) {
			mTSession = new PerleTermImp();
			mTSession.setPrompt(getLoginOkPrompt());
			mTSession.setPromptEnd(mPromptEnd);
			String r = mTSession.loginTS(ip, mPortNumber, getDefaultUserId(), getDefaultPassword(), 
					getLoginPrompt(), getPasswordPrompt(), 
					getLoginErrorPrompt(), getLoginOkPrompt());
			if (!r.startsWith("OK")) {
				mTSession.stop();
				mTSession = null;
				return r;
			}
			// A blank line is sent, then 100 ms pass before the first reset command.
			mTSession.doCmds(" \r\n");
			ThreadUtil.sleep_ms(100);
		}

		int pp = 0;
		try {
			pp = Integer.parseInt(port);
			pp = pp + Integer.parseInt(mPortIndexOffset);
		} catch (Exception e) {
			return "invalid port number or port-index-offset: port=" + port + ", offset=" + mPortIndexOffset;
		}
		return mTSession.doCmds(mResetCmd + " " + Integer.toString(pp) + "\r\n");
	}

	@Override
	public String disconnect(MplsTpCli tc, String[] params) {
		// Sends the logout command, waits 100 ms, stops the session and returns the reply to
		// logout.
		if (mTSession != null) {
			System.out.println("TerminalServer.disconnect: doing disconnect");

			String r = mTSession.sendCommandLine(mLogoutCmd + "\r\n");
			System.out.println("TerminalServer.disconnect: doing disconnect result => "
					+ r);
			ThreadUtil.sleep_ms(100);
			mTSession.stop();
			mTSession = null;
			System.out.println("TerminalServer.disconnect: done");
			return r;
		}
		return "Session does not exist!";
	}
	
	/**
	 * Every attribute is optional and they are applied in order, so a bad value returns at once,
	 * keeping earlier changes and skipping later ones.
	 */
	public String set(MplsTpCli tc, String[] params) {
		String value = getAttributeValue("port-base-number", params);
		if (!isEmpty(value)) {
			try {
				mPortBaseNumber = Integer.parseInt(value);
			} catch (Exception e) {
				return "port-base-number is not integer";
			}
		}
		value = getAttributeValue("telnet-port-number", params);
		if (!isEmpty(value)) {
			int p = 0;
			try {
				p = Integer.parseInt(value);
				// Stored only after the text parses as an integer, and kept as the original text.
				mPortNumber = value;
			} catch (Exception e) {
				return "telnet-port-number is not integer";
			}
		}
		
		value = getAttributeValue("reset-cmd", params);
		if (!isEmpty(value)) {
			mResetCmd = value.trim();
		}
		
		value = getAttributeValue("logout-cmd", params);
		if (!isEmpty(value)) {
			mLogoutCmd = value.trim();
		}
		
		value = getAttributeValue("prompt-end", params);
		if (!isEmpty(value)) {
			mPromptEnd = value.trim();
		}
		
		value = getAttributeValue("port-index-offset", params);
		if (!isEmpty(value)) {
			try {
				// Parsing uses the untrimmed value, so padding makes parseInt fail and the value
				// is rejected, while a value that parses is stored trimmed.
				Integer.parseInt(value);
				mPortIndexOffset = value.trim();
			} catch (Exception e) {
				return "port-index-offset is not an integer";
			}
		}
		
		value = getAttributeValue("port-buffer-size", params);
		if (!isEmpty(value)) {
			try {
				int n = Integer.parseInt(value);
				// Example: 0 or -3 becomes 1, and 55 becomes 40.
				if (n <= 0) n = 1;
				mPortBufferSize = n > 40 ? 40 : n;
			} catch (Exception e) {
				return "port-buffer-size is not an integer";
			}
		}
		
		return "OK";
	}

	/**
	 * One-shot reset: logs in with a null port and requires the exact reply "OK". It sends the raw
	 * address without the offset, waits 2 s after each command, logs out and stops the session,
	 * then returns the reply to the kill command.
	 */
	public String reset_port_old(MplsTpCli tc, String[] params) {
		String value = getAttributeValue("port", params);
		if (isEmpty(value)) {
			return "missing port";
		}
		BaseObject p = getObject(value);
		if (p == null) {
			return "object named " + value + " does not exist.";
		}

		if (p instanceof DebugPort) {
		} else {
			return ""
					+ p.getID()
					+ " is not of type "
					+ " ts-perle-port";
		}
		String port = p.getAddress();
		if (isEmpty(port)) {
			return "" + p.getID() + " does not have address";
		}

		String ip = getAddress();
		if (isEmpty(ip)) {
			return "" + getID() + " does not have an IP address";
		}

		getAttributeValue("prompt");

		if (mTSession == null) {
			// needs to log in
			mTSession = new PerleTermImp();

			String r = mTSession.loginTS(ip, null, getDefaultUserId(),
					getDefaultPassword(), 
					getLoginPrompt(), getPasswordPrompt(), 
					getLoginErrorPrompt(), getLoginOkPrompt());
			if (!r.equals("OK")) {
				mTSession.stop();
				mTSession = null;
				return r;
			}
		}

		String r = mTSession.sendCommandLine("kill line " + port + "\n");
		System.out
				.println("TerminalServer.reset_port: sending cmd " + "'kill line " + port + "'" + " => " + r);
		ThreadUtil.sleep(2);
		value = mTSession.getOutput();
		System.out.println("TerminalServer.reset_port: resp => " + value);
		String rr = mTSession.sendCommandLine("\nlogout\n");
		System.out.println("TerminalServer.reset_port: sending cmd " + "'logout'" + " => " + rr);
		ThreadUtil.sleep(2);
		value = mTSession.getOutput();
		System.out.println("TerminalServer.reset_port: resp => " + value);
		mTSession.stop();
		mTSession = null;
		return r;		
	}
	public int getPortBaseNumber() {
		return mPortBaseNumber;
	}
	

	@Override
	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		// Undoing a reset closes the session; any other action undoes as "OK".
		if (ACTION_RESET_PORT.equals(action)) {
			return disconnect(tc, params);
		} else
			return "OK";
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		// Backing out never acts and always reports "OK".
		return "OK";
	}	
}
