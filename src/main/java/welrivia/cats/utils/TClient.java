package welrivia.cats.utils;

import org.apache.commons.net.telnet.TelnetClient;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Telnet session on commons-net's TelnetClient. A reader thread gathers what the host sends;
 * expect() waits for a text in it and getOutput() takes all of it. Results are "OK" or error text.
 */
public class TClient {
	protected TelnetClient mTC = new TelnetClient();
	protected String mIpAddr = null;
	protected String mPort = null;

	StringBuffer mOutput = new StringBuffer();	// received and not yet read
	StringBuffer mExpect = new StringBuffer();	// what the expects have seen, for failure messages
	int mSeen = 0;								// leading part of mOutput already in mExpect
	int mBufferSize = Integer.MAX_VALUE;		// most chars of unread output kept
	volatile boolean mConnected = false;

	/**
	 * Connects to ip:port (port 23 when null) and starts the reader. The reader marks the session
	 * disconnected at end of stream, which the TelnetClient's own flag does not.
	 */
	public String login(String ip, String port) {
		mIpAddr = ip;
		mPort = port;
		try {
			mTC.setReaderThread(false);
			mTC.connect(ip, port == null ? 23 : Integer.parseInt(port.trim()));
			final Reader in = new InputStreamReader(mTC.getInputStream(), StandardCharsets.ISO_8859_1);
			mConnected = true;
			Thread t = new Thread(() -> {
				char[] buf = new char[8192];
				try {
					for (int n; (n = in.read(buf)) >= 0; ) {
						StringBuilder sb = new StringBuilder().append(buf, 0, n);
						// what is already there goes with it, so a block written at once stays whole
						while (in.ready() && (n = in.read(buf)) > 0)
							sb.append(buf, 0, n);
						synchronized (mOutput) {
							mOutput.append(sb);
							if (mOutput.length() > mBufferSize) {
								int cut = mOutput.length() - mBufferSize;
								mOutput.delete(0, cut);
								mSeen = Math.max(0, mSeen - cut);
							}
							mOutput.notifyAll();
						}
					}
				} catch (Exception e) {
					// a closed or reset connection ends the reader
				}
				mConnected = false;
				synchronized (mOutput) {
					mOutput.notifyAll();
				}
			}, "TClient " + ip + ":" + port);
			t.setDaemon(true);
			t.start();
			return "OK";
		} catch (Exception e) {
			return "Failed to connect to " + ip + ":" + (port == null ? "23" : port) + " - " + e.toString();
		}
	}

	/**
	 * Connects, then answers the login and password prompts; on the error prompt it tries again,
	 * up to 5 times. The shelf is not used. On failure the session is stopped.
	 */
	public String login(String ip, String port, String userId, String password, String loginPrompt,
			String passwordPrompt, String loginErrorPrompt, String loginOkPrompt, String shelf) {
		String ret = login(ip, port);
		if (!ret.equals("OK"))
			return ret;
		clearExpect();
		for (int num = 0; num < 5 && isConnected(); num++) {
			if (!expect(loginPrompt, 30))
				continue;
			sendCommandLine(userId + "\n");
			if (!expect(passwordPrompt, 30))
				continue;
			sendCommandLine(password + "\n");
			// whichever of the success and error prompts comes first decides
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end && isConnected()) {
				if (expect(loginOkPrompt, 0))
					return "OK";
				if (expect(loginErrorPrompt, 0))
					break;
				ThreadUtil.sleep_ms(100);
			}
		}
		stop();
		return "Failed to log on to " + ip + ":" + (port == null ? "23" : port) + ", login records = '" + getExpect() + "'";
	}

	/**
	 * Terminal server login: the same prompt exchange as login.
	 */
	public String loginTS(String ip, String port, String userId, String password, String loginPrompt,
			String passwordPrompt, String loginErrorPrompt, String loginOkPrompt) {
		return login(ip, port, userId, password, loginPrompt, passwordPrompt, loginErrorPrompt, loginOkPrompt, null);
	}

	/**
	 * Opens a terminal server port and wakes the console with a return; a null prompt is not
	 * waited for.
	 */
	public String loginTSPort(String ip, String port, String prompt) {
		String ret = login(ip, port);
		if (!ret.equals("OK"))
			return ret;
		sendCommandLine("\r\n");
		if (expect(prompt == null ? "" : prompt, 30))
			return "OK";
		stop();
		return "No prompt '" + prompt + "' from " + ip + ":" + port + ", records = '" + getExpect() + "'";
	}

	/**
	 * Opens the switch's command port; a null prompt is not waited for.
	 */
	public String loginPolatis(String ip, String port, String prompt) {
		String ret = login(ip, port);
		if (!ret.equals("OK"))
			return ret;
		if (expect(prompt == null ? "" : prompt, 30))
			return "OK";
		stop();
		return "No prompt '" + prompt + "' from " + ip + ":" + port + ", records = '" + getExpect() + "'";
	}

	/**
	 * Only connects; the caller logs in with ACT-USER.
	 */
	public String loginTl1(String ip, String port, String userId, String password, String loginPrompt,
			String passwordPrompt, String loginErrorPrompt, String loginOkPrompt, String shelf) {
		return login(ip, port);
	}

	public String su(String password, String okPrompt, String passwordPrompt) {
		String ret = sendCommandLine("su\n");
		if (!ret.equals("OK"))
			return ret;
		if (expect(passwordPrompt, 30)) {
			sendCommandLine(password + "\n");
			if (expect(okPrompt, 30))
				return "OK";
		}
		return "su failed, records = '" + getExpect() + "'";
	}

	public boolean expect(String text, int seconds) {
		return expect(text, seconds, false);
	}

	/**
	 * Waits up to the given seconds for the text. On a match the output up to and including it
	 * is dropped; otherwise the output stays for the next read. With echo, the text seen is printed.
	 */
	public boolean expect(String text, int seconds, boolean echo) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		synchronized (mOutput) {
			try {
				while (true) {
					int p = mOutput.indexOf(text);
					int upto = p < 0 ? mOutput.length() : p + text.length();
					if (mSeen < upto) {
						mExpect.append(mOutput, mSeen, upto);
						if (echo)
							System.out.print(mOutput.substring(mSeen, upto));
						mSeen = upto;
					}
					if (p >= 0) {
						mOutput.delete(0, upto);
						mSeen -= upto;
						return true;
					}
					long left = end - System.currentTimeMillis();
					if (left <= 0 || !mConnected)
						return false;
					mOutput.wait(left);
				}
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public String getExpect() {
		return mExpect.toString();
	}

	public void clearExpect() {
		mExpect.setLength(0);
	}

	/**
	 * Everything received since the last read, or null; does not wait.
	 */
	public String getOutput() {
		synchronized (mOutput) {
			if (mOutput.length() == 0)
				return null;
			String str = mOutput.toString();
			mOutput.setLength(0);
			mSeen = 0;
			return str;
		}
	}

	public void clearOutput() {
		synchronized (mOutput) {
			mOutput.setLength(0);
			mSeen = 0;
		}
	}

	/**
	 * Writes the text as given and flushes it.
	 */
	public String sendCommandLine(String cmd) {
		if (!isConnected())
			return "Fatal: not connected to host " + mIpAddr + (mPort == null ? "" : ": " + mPort);
		try {
			mTC.getOutputStream().write(cmd.getBytes(StandardCharsets.ISO_8859_1));
			mTC.getOutputStream().flush();
			return "OK";
		} catch (Exception e) {
			return "Fatal: sending to host " + mIpAddr + (mPort == null ? "" : ": " + mPort) + " failed - " + e.toString();
		}
	}

	/**
	 * Limits the unread output to size K chars; older text is dropped.
	 */
	public void setBufferSize(int size) {
		mBufferSize = size * 1024;
	}

	public boolean isConnected() {
		return mConnected && mTC.isConnected();
	}

	public void stop() {
		mConnected = false;
		try {
			if (mTC.isConnected())
				mTC.disconnect();
		} catch (Exception e) {
			// already closed
		}
	}
}
