/*
 * Extends TClient with blocking command and response exchanges against a terminal server console.
 * doCmds and sendComeandAndReceive both clear pending output, send a command line, then poll
 * getOutput, appending each trimmed chunk to a response string. Polling stops when end finds
 * mPrompt in the reply and the reply ends with mPromptEnd, or when 30 seconds pass with no new
 * output. Results join the status, the prefixed command and the prefixed response with #!#
 * separators. The setters adjust the prompt match and turn on console tracing through mPrint.
 */
package welrivia.cats.testers;

import welrivia.cats.utils.TClient;
import welrivia.cats.utils.ThreadUtil;

import java.util.Vector;

public class PerleTermImp extends TClient {
	public static final String PERLE_CMD_PREFIX = "perle_cmd ->";
	public static final String PERLE_RESP_PREFIX = "perle_resp ->";
	/**
	 * These defaults match a reply ending in a prompt such as "SCS#"; setPrompt and setPromptEnd
	 * change the text that end looks for.
	 */
	String mPrompt = "SCS";
	String mErrorMsgPrefix = "%";
	boolean mPrint = false;
	String mPromptEnd = "#";

	public PerleTermImp() {
	}

	public void setPrompt(String prompt) {
		mPrompt = prompt;
	}

	public void setPromptEnd(String end) {
		mPromptEnd = end;
	}

	public void setPrint(boolean print) {
		mPrint = print;
	}

	private boolean isEmpty(String str) {
		if ((str == null) || (str.trim().equals("")))
			return true;
		return false;
	}

	public String doCmds(String cmds) {
		String str = null;

		// Output left from earlier commands is cleared so it cannot satisfy the prompt check for
		// this one.
		clearOutput();
		String ret = this.sendCommandLine(cmds);
		// A failed send returns its error text with the command and a note that no reply was read,
		// in the same #!#-separated layout as a success.
		if (!ret.equals("OK")) {
			return new StringBuilder(String.valueOf(ret)).append("#!#").append(
					PERLE_CMD_PREFIX).append(" ").append(cmds).append("#!#")
					.append(PERLE_RESP_PREFIX).append(
							" no attempt made to get response").toString();
		}

		ThreadUtil.sleep_ms(80L);

		String msg_cmd = new StringBuilder(String.valueOf(PERLE_CMD_PREFIX))
				.append(" ").append(cmds).toString();
		String msg_resp = null;

		boolean first = true;
		boolean end = false;
		long deadline = System.currentTimeMillis() + 30 * 1000L;
		// The loop exits when end() accepts the reply so far, or after 30 s without output.
		while (!end) {
			str = getOutput();
			if (str != null) {
				// Chunks are trimmed before being joined, so whitespace at chunk boundaries does
				// not appear in the response.
				str = str.trim();
				if (first) {
					msg_resp = new StringBuilder(String
							.valueOf(PERLE_RESP_PREFIX)).append(" ").append(
							str).toString();
					first = false;
				} else {
					msg_resp = new StringBuilder(String.valueOf(msg_resp))
							.append(str).toString();
				}
				if (mPrint) {
					System.out
							.println("============ PerleTermImp.doCmds ==================");
				}
				if (mPrint) {
					System.out
							.println(new StringBuilder(String.valueOf(msg_cmd))
									.append("\n").toString());
				}
				if (mPrint) {
					System.out
							.println(new StringBuilder(String.valueOf(msg_resp))
									.append("\n").toString());
				}
				if (mPrint) {
					System.out
							.println("============ end PerleTermImp.doCmds ==================");
				}
				// The prefix and its following space are cut off so only the device text is
				// checked. Each chunk received pushes the 30-second deadline forward.
				end = end(msg_resp.substring(PERLE_RESP_PREFIX.length() + 1));
				deadline = System.currentTimeMillis() + 30 * 1000L;
			}

			if (!end) {
				if (System.currentTimeMillis() > deadline)
					return "Fatal error from terminal server: no prompt received#!#" + msg_cmd + "#!#" + msg_resp;
				ThreadUtil.sleep_ms(80L);
			}
		}
		return new StringBuilder("OK: #!#").append(msg_cmd).append("#!#")
				.append(msg_resp).toString();
	}

	/**
	 * Same exchange as doCmds, but it also adds each trimmed chunk to buf in arrival order, polls
	 * with ThreadUtil.sleep(1L) instead of 80 ms, and starts its success result with OK#!# rather
	 * than OK: #!#.
	 */
	public String sendComeandAndReceive(String cmdline, Vector<String> buf) {
		String str = null;

		clearOutput();
		String ret = this.sendCommandLine(cmdline);
		if (!ret.equals("OK")) {
			return new StringBuilder(String.valueOf(ret)).append("#!#").append(
					PERLE_CMD_PREFIX).append(" ").append(cmdline).append("#!#")
					.append(PERLE_RESP_PREFIX).append(
							" no attempt made to get response").toString();
		}

		int k = cmdline.indexOf('\n');
		String key = cmdline;
		if (k >= 0) {
			key = cmdline.substring(0, k);
		}

		ThreadUtil.sleep_ms(80L);

		String msg_cmd = null;
		String msg_resp = null;

		boolean end = false;
		boolean first = true;
		long deadline = System.currentTimeMillis() + 30 * 1000L;

		msg_cmd = new StringBuilder(String.valueOf(PERLE_CMD_PREFIX))
				.append(" ").append(cmdline).toString();

		while (!end) {
			str = getOutput();
			if (str != null) {
				str = str.trim();
				if (first) {
					msg_resp = new StringBuilder(String
							.valueOf(PERLE_RESP_PREFIX)).append(" ").append(
							str).toString();
					first = false;
				} else {
					msg_resp = new StringBuilder(String.valueOf(msg_resp))
							.append(str).toString();
				}
				if (mPrint) {
					System.out
							.println("============ PerleTermImp.sendAndReceive ==================");
				}
				if (mPrint) {
					System.out
							.println(new StringBuilder(String.valueOf(msg_cmd))
									.append("\n").toString());
				}
				if (mPrint) {
					System.out
							.println(new StringBuilder(String.valueOf(msg_resp))
									.append("\n").toString());
				}
				if (mPrint) {
					System.out
							.println("============ PerleTermImp.sendAndReceive ==================");
				}
				buf.add(str);
				end = end(msg_resp.substring(PERLE_RESP_PREFIX.length() + 1));
				deadline = System.currentTimeMillis() + 30 * 1000L;
				if (mPrint) {
					System.out
							.println(new StringBuilder(
									"PerleTermImp.sendAndReceive: end= ")
									.append(end).toString());
				}
			}
			if (!end && System.currentTimeMillis() > deadline)
				return "Fatal error from terminal server: no prompt received#!#" + msg_cmd + "#!#" + msg_resp;
			ThreadUtil.sleep(1L);
		}

		if (mPrint) {
			System.out
					.println("PerleTermImp.sendAndReceive: exit");
		}

		return new StringBuilder("OK#!#").append(msg_cmd).append("#!#").append(
				msg_resp).toString();
	}

	/**
	 * Tested on the chunks read so far, joined, so a prompt split across chunks ("SCS", then "#")
	 * still matches the defaults.
	 */
	private boolean end(String str) {
		if (mPrint) {
			System.out.println(new StringBuilder(
					"PerleTermImp.end: Start of resp >>>>>>>\n'").append(str)
					.append("'\nEnd of resp <<<<<<<<").toString());
		}
		// Example: with the defaults, reply text "SCS#" returns true, while "SCS# x" returns false
		// because the text must end with the prompt end.
		if (str.indexOf(mPrompt) >= 0 && str.endsWith(mPromptEnd)) {
			return true;
		}
		return false;
	}
}
