/*
 * Drives one platform over a TClient connection. init logs in by waiting for the login, password
 * and system prompts, starts the entry-point command, then waits for the platform prompt. doCmd
 * hands each request to a T7100CmdEngine by command name, and in stub mode it returns a made-up OK
 * string without using the connection. sendCmd writes one line and polls getOutput until the
 * platform prompt shows up or the idle timeout runs out. Results are strings where "OK" means
 * success, and "#!#" separates a result from the traced command and response.
 */
package welrivia.cats.mplstp;

import welrivia.cats.te.IDriverApi;
import welrivia.cats.te.PlatformObjects;
import welrivia.cats.utils.TClient;
import welrivia.cats.utils.ThreadUtil;

import java.util.TreeMap;
import java.util.Vector;

public class DriverT7100Imp extends TClient implements IDriverApi {

	/**
	 * Platform name; the prompt and both trace prefixes are built from it in the constructor.
	 */
	protected String mPlatform = null;
	/**
	 * Gates console tracing; init (when not a stub), doCmd and sendCmd all set it to true before
	 * use.
	 */
	protected boolean mPrint = false;
	protected TreeMap<String, String> mProperties = null;
	/**
	 * Shell prompt "cats_<platform>>"; init waits for it after the entry point starts, and sendCmd
	 * treats it as the end of a response.
	 */
	protected String mPrompt = null;
	/**
	 * Prefixes that tag the echoed command and response text after each "#!#" separator.
	 */
	protected String mCmdPrefix = null;
	protected String mRespPrefix = null;

	/**
	 * Idle timeout in seconds. sendCmd polls about ten times a second, so the default 40 allows
	 * 400 empty polls, roughly 40 seconds of silence.
	 */
	int mTimeout = 40;
	boolean mStub = false;

	/**
	 * Created in the constructor even in stub mode; doCmd forwards all real commands to it.
	 */
	T7100CmdEngine mCmdEngine = null;

	public DriverT7100Imp(int transId, String platform,
			TreeMap<String, String> property, PlatformObjects objs) {
		mPlatform = platform;
		// For example, platform "t7100" gives the prompt "cats_t7100>".
		mPrompt = "cats_" + mPlatform + ">";
		mProperties = property;

		String str = property.get("isStub");
		// Only the exact value "true" turns on stub mode; a missing key or any other value leaves
		// it off.
		mStub = (str != null) && (str.equals("true"));

		this.mCmdPrefix = (mPlatform + "_cmd:->");
		this.mRespPrefix = (mPlatform + "_resp:->");

		str = property.get("timeout");
		if ((str != null) && (!str.equals(""))) {
			try {
				// Values that fail to parse keep the default of 40; a parsed value below 1 is
				// raised to 1, so "0" or "-5" becomes 1.
				this.mTimeout = Integer.parseInt(str);
				if (this.mTimeout < 1)
					this.mTimeout = 1;
			} catch (Exception localException) {
			}
		}
		mCmdEngine = new T7100CmdEngine(transId, objs);
	}

	private boolean isEmpty(String str) {
		// Whitespace-only strings count as empty, so a property holding only blanks falls back to
		// its default.
		return (str == null) || (str.trim().equals(""));
	}

	@Override
	public String init() {
		if (mStub){
			// A stub never connects, so every later step of the login is skipped.
			return "OK";
		}
		else {
			mPrint = true;
		}

		// The entry point is the command typed into the shell after login; without it there is
		// nothing to start, so no connection is attempted.
		String entry = getProperty("entry-point");
		if (isEmpty(entry)) {
			return "no entry point for platform driver " + mPlatform;
		}

		String ip = getProperty("ip-addr");
		if (isEmpty(ip)) {
			ip = "localhost";
		}

		String port = getProperty("port");
		if (isEmpty(port)) {
			port = "23";
		}

		// Any result other than "OK" from login is returned unchanged to the caller.
		String ret = login(ip, port);
		if (!ret.equals("OK")) {
			return ret;
		}
		if (mPrint) {
			System.out.println("DriverApiImp.init: connected to " + ip + ":"
					+ port);
		}

		String loginPrompt = getProperty("user-prompt");
		if (isEmpty(loginPrompt)) {
			loginPrompt = "ogin:";
		}
		String pswordPrompt = getProperty("password-prompt");
		if (isEmpty(pswordPrompt)) {
			pswordPrompt = "assword:";
		}
		String userId = getProperty("user-id");
		if (isEmpty(userId)) {
			userId = "cats";
		}
		String password = getProperty("password");
		if (isEmpty(password)) {
			password = "cats";
		}

		String loginOkPrompt = getProperty("system-prompt");
		if (isEmpty(loginOkPrompt)) {
			loginOkPrompt = "bash";
		}

		// Short pauses give the remote side time to print its first login prompt before the loop
		// waits for it.
		ThreadUtil.sleep(2L);
		int num = 0;
		ThreadUtil.sleep_ms(100L);
		ThreadUtil.sleep_ms(100L);

		// Each pass is one login attempt. If any prompt does not arrive, the pass falls through to
		// the reconnect check and the retry counter; success returns from inside.
		while (true) {
			if (expect(loginPrompt, 30, mPrint)) {
				if (mPrint) {
					System.out.println("sending user id: '" + userId + "'");
				}
				sendCommandLine(userId + "\n");
				ThreadUtil.sleep(1L);
				if (expect(pswordPrompt, 30, mPrint)) {
					if (mPrint) {
						System.out.println("sending password");
					}
					sendCommandLine(password + "\n");
					ThreadUtil.sleep_ms(300L);
					// Three blank lines spaced 300 ms apart are sent after the password before
					// waiting for the system prompt.
					sendCommandLine("\n");
					ThreadUtil.sleep_ms(300L);
					sendCommandLine("\n");
					ThreadUtil.sleep_ms(300L);
					sendCommandLine("\n");
					if (expect(loginOkPrompt, 30, mPrint)) {
						ret = sendCommandLine(entry + "\n");
						if (mPrint) {
							System.out.println("sending init command => '"
									+ entry + "'");
						}
						// If the entry command cannot be sent, the connection is stopped and that
						// send error is returned without a retry.
						if (!ret.equals("OK")) {
							stop();
							return ret;
						}
						if (expect(mPrompt, 30, mPrint)) {
							if (mPrint){
								System.out
										.println("got prompt => '" + mPrompt + "'");
							}
							return "OK";
						}
						// Once the entry command has been sent, a missing driver prompt ends init
						// at once instead of starting another login attempt.
						stop();
						return "DriverApiImp.init: Failed to get driver prompt '"
								+ mPrompt + "'";
					} else if (mPrint) {
						System.out.println("did not get login ok prompt '"
								+ loginOkPrompt + "'");
					}

				} else if (mPrint) {
					System.out.println("did not get password prompt '"
							+ pswordPrompt + "'");
				}

			} else if (mPrint) {
				System.out.println("did not get login prompt '" + loginPrompt
						+ "'");
			}
			
			// A dropped connection ends the retries at once; stop is not called on this path.
			if (!(isConnected())){
				return "connection reset by remote host";
			}

			// extra <enter> characters before the next login try
			sendCommandLine("\n");
			ThreadUtil.sleep_ms(500L);
			sendCommandLine("\n");
			ThreadUtil.sleep_ms(500L);
			num++;
			if (mPrint) {
				System.out.println("login try number " + num + " failed");
			}

			// num counts failed passes, 1 through 5; the fifth failure breaks out, so at most five
			// login attempts are made.
			if (num >= 5) {
				break;
			}
		}

		stop();
		return "Failed to log on to " + ip + ":" + port;
	}

	/**
	 * Returns null when no property map was given or the name is null or blank; otherwise the
	 * stored value, which may itself be null.
	 */
	public String getProperty(String attrName) {
		if (mProperties == null) {
			return null;
		}
		if ((attrName == null) || (attrName.trim().equals(""))) {
			return null;
		}
		return mProperties.get(attrName);
	}

	/**
	 * Replace each occurrence of " by \"
	 */
	private String replaceDoubleQuotes(String params) {
		if (params == null) {
			return null;
		}

		String str = params;
		int p = str.indexOf('"');
		while (p >= 0) {
			if (p == 0) {
				str = "\\\"" + str.substring(p + 1);
			} else {
				str = str.substring(0, p) + "\\\"" + str.substring(p + 1);
			}
			// The search restarts at p + 2 to step over the two inserted characters. For example,
			// a"b becomes a\"b with p = 1, and the next search starts at index 3, so the quote
			// just escaped is not found again.
			p = str.indexOf('"', p + 2);
		}
		return str;
	}

	@Override
	public String doCmd(int transId, String cmd, String phyEntity,
			String actionName, String params) {
		// Builds the form: transId cmd "phyEntity" "actionName" "params", with quotes inside
		// params escaped; here only the stub reply uses it.
		String cmds = transId + " " + cmd + " \""
				+ phyEntity + "\"" + " \"" + actionName + "\""
				+ " \"" + replaceDoubleQuotes(params) + "\"";
		if (mStub) {
			return "OK" + "#!#" + this.mCmdPrefix + cmds + "#!#"
					+ this.mRespPrefix + cmds;
		}
		
		mPrint = true;
		// Discards any pending connection output so earlier text does not mix with this command's
		// trace.
		clearOutput();
		if (mPrint){
			System.out.println("============ DriverApiImp ("
				+ this.mPlatform + ").doCmds ==================");
		}

		String ret = null;
		Vector<String> err = new Vector<String>();
		if (cmd.equals("do")) {
			ret = this.mCmdEngine.action(phyEntity, actionName, params);
		} 
		else if (cmd.equals("end")) {
			ret = this.mCmdEngine.terminate();
		} else if (cmd.equals("function")) {
			ret = this.mCmdEngine.function(actionName, params, err);
			// function signals failure with null and puts the reason first in err.
			if (ret == null){
				return err.firstElement();
			}
		} 
		else if (cmd.equals("term")) {
			ret = this.mCmdEngine.script(phyEntity, actionName);
		}
		else if (cmd.equals("undo")) {
			Vector<String> phy = new Vector<String>();
			// For undo, phyEntity is split into arguments and its "name" attribute picks the
			// object whose action the engine undoes; a parse or lookup failure returns that error
			// text.
			String rr = BaseObject.getArgv(phyEntity, phy);
			if (!rr.equals("OK")){
				err.add(0, rr);
				return rr;
			}
			String name = BaseObject.getPhyAttrValue("name", phy, err);
			if (name == null)
				return err.firstElement();
			ret = this.mCmdEngine.unDoAction	(name, actionName, params);
		} else {
			// Any command other than do, end, function, term or undo is rejected without calling
			// the engine.
			return "Unknown driver command " + cmd;
		}
		
		return ret;
	}

	public String doCmd_origianl_version(int transId, String cmd, String phyEntity,
			String actionName, String params) {
		String cmds = transId + " " + cmd + " \""
				+ phyEntity + "\"" + " \"" + actionName + "\""
				+ " \"" + replaceDoubleQuotes(params) + "\"";
		if (mStub) {
			return "OK" + "#!#" + this.mCmdPrefix + cmds + "#!#"
					+ this.mRespPrefix + cmds;
		}

		mPrint = true;
		clearOutput();
		if (this.mPrint){
			System.out.println("============ DriverApiImp ("
				+ this.mPlatform + ").doCmds ==================");
		}

		Vector<String> buf = new Vector<String>();
		// Sends the built command line over the connection; on success the full response text is
		// the first element of buf.
		String ret = sendCmd(cmds + "\n", buf);
		if (!ret.equals("OK")) {
			return ret;
		}
		String str = "";
		if ((buf.size() > 0) && (buf.firstElement() != null)) {
			str = buf.firstElement();
		}
		System.out.println("DriverApiImp (" + this.mPlatform
				+ ").sendCmd: resp from driver = '" + str + "'");
		// keep only what is between the two CATS markers
		int p = str.indexOf("<##CATS##>");
		// The result is built only when both markers are found. For example,
		// x<##CATS##>OK<##CATS##>y gives "OK" followed by the two trace sections.
		int q = str.indexOf("<##CATS##>", p + "<##CATS##>".length());

		String msg_cmd = this.mCmdPrefix + cmds;
		String msg_resp = this.mRespPrefix + str;

		if ((p >= 0) && (q >= 0)) {
			return str.substring(p + "<##CATS##>".length(), q) + "#!#"
					+ msg_cmd + "#!#" + msg_resp;
		}
		return "Fatal error from " + this.mPlatform
				+ "-driver: no proper CATS marker" + "#!#" + msg_cmd + "#!#"
				+ msg_resp;
	}

	/**
	 * Send a command to the driver of this platform and expect a response
	 * withing the timeout limit;
	 * 
	 * @param cmds
	 *            commands string
	 * @param buf
	 *            receives the response
	 * @return driver error OK=>sucessful result=>error descr.->fatal error
	 */
	public String sendCmd(String cmds, Vector<String> buf) {
		// Forces tracing on and drops stale output so only this command's response is gathered.
		mPrint = true;
		clearOutput();
		if (this.mPrint) {
			System.out.println("============ DriverApiImp (" + this.mPlatform
					+ ").sendCmds ==================");
		}
		String ret = sendCommandLine(cmds);

		String msg_cmd = this.mCmdPrefix + " " + cmds;
		if (mPrint){
			System.out.println(msg_cmd + "\n");
		}
		// When the write fails, no reading is attempted and the error is returned together with
		// the command trace.
		if (!ret.equals("OK")) {
			return ret + "#!#" + this.mCmdPrefix + " " + cmds + "#!#"
					+ this.mRespPrefix + " no attempt made to get response";
		}

		ThreadUtil.sleep_ms(80L);
		boolean end = false;
		int num = 0;
		String str = null;
		String msg_resp = null;
		// num counts consecutive empty polls and goes back to 0 whenever text arrives, so the
		// limit measures idle time, not the total time of a long response.
		while ((!end) && (num < 10 * this.mTimeout)) {
			String str1 = getOutput();
			if (str1 != null) {
				num = 0;
				if (str == null) {
					str = str1;
				} else {
					str = str + str1;
				}

				if (msg_resp == null) {
					msg_resp = this.mRespPrefix + " " + str1;
				} else {
					msg_resp += str1;
				}

				if (mPrint){
					System.out
						.println("<============ DriverApiImp.sendCmd ==================");
				}
				if (mPrint){
					System.out.println(msg_cmd + "\n");
				}
				if (mPrint){
					System.out.println(msg_resp + "\n");
				}
				if (mPrint){
					System.out
						.println("============ DriverApiImp.sendCmd ==================>");
				}

				// The prompt is searched in all text gathered so far, so a prompt split across two
				// reads is still found.
				end = str.indexOf(this.mPrompt) >= 0;
				if (this.mPrint){
					System.out.println("DriverApiImp.sendCmd: end= " + end);
				}
			} else {
				num++;
			}

			if (!end) {
				ThreadUtil.sleep_ms(100L);
			}
		}

		if (!end) {
			// Reached only after 10 × mTimeout empty polls without the prompt; the partial
			// response so far goes into the trace.
			return "Fatal: host " + this.mTC.getRemoteAddress().toString()
					+ " failed to respond within " + "timeout limit of "
					+ this.mTimeout + " seconds" + "#!#" + msg_cmd + "#!#"
					+ msg_resp;
		}

		// The whole gathered response goes in at index 0, where callers read it with firstElement.
		buf.add(0, str);

		System.out.println("DriverApiImp (" + this.mPlatform
				+ ").sendCmd: resp from driver = '" + str + "'");
		return "OK";
	}

	@Override
	public boolean isStub() {
		return this.mStub;
	}
}
