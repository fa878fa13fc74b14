/*
 * An MplsTpCli that runs command text through a local Shell instead of a device session, so login,
 * loginSession and isConnected always report success and stop does nothing. doCmds and
 * sendComeandAndReceive clear the shell's output, send the command line, then read the output
 * back. Replies are joined as status, te_cmd and te_resp parts separated by '#!#'. mPrint turns
 * console tracing on or off, and mInUse is a flag changed only through setInUse.
 */
package welrivia.cats.mplstp;

import welrivia.cats.te.IResponseApi;
import welrivia.cats.utils.Shell;
import welrivia.cats.utils.ThreadUtil;

import java.util.Vector;

public class ServerTerm implements MplsTpCli {
	protected String mPrompt;
	protected String mErrorMsgPrefix;
	protected boolean mPrint;
	Shell mShell = null;

	public ServerTerm() {
		mPrompt = "SUCCESS";
		mErrorMsgPrefix = "";
		mShell = new Shell();
		mPrint = true;
	}

	public String sendCmd(String cmds) {
		return doCmds(cmds);
	}

	public void setPrint(boolean print) {
		mPrint = print;
	}

	protected IResponseApi mLogApi = null;

	public void setLogApi(IResponseApi api) {
		mLogApi = api;
	}

	/**
	 * A send result other than 'OK' is returned at once with the command echoed. Otherwise, after
	 * an 800 ms pause, the trimmed output becomes 'OK#!#te_cmd:-> cmds#!#te_resp:-> output', and
	 * no output gives 'SERVER did not respond'.
	 */
	public String doCmds(String cmds) {
		if (mPrint)
			System.out
					.println("============ ServerTerm.doCmds before clearOutput() ==================");

		// Clearing first keeps output from an earlier command out of this reply.
		mShell.clearOutput();

		if (mPrint)
			System.out
					.println("============ ServerTerm.doCmds ==================");

		String ret = mShell.sendCommandLine(cmds);

		String msg_cmd = "te_cmd:->" + " " + cmds;
		String msg_resp = null;

		if (mPrint)
			System.out.println(msg_cmd + "\n");

		if (!ret.equals("OK")) {
			return ret + "#!#" + "te_cmd:->" + " " + cmds + "#!#" + "te_resp:->"
					+ " no attempt made to get response";
		}

		ThreadUtil.sleep_ms(800);

		String str = null;

		str = mShell.getOutput();

		if (str != null) {
			str = str.trim();

			msg_resp = "te_resp:->" + " " + str;

			if (mPrint)
				System.out.println(msg_resp + "\n");

			if (mPrint)
				System.out
						.println("============ end ServerTerm.doCmds ==================");
			return "OK" + "#!#" + msg_cmd + "#!#" + msg_resp;
		}

		return "SERVER did not respond" + "#!#" + msg_cmd + "#!#" + msg_resp;
	}

	/**
	 * Same send sequence as doCmds but without the pause; the trimmed output is also inserted at
	 * the front of buf, which is left unchanged when there is none.
	 */
	public String sendComeandAndReceive(String cmdline, Vector<String> buf) {
		if (mPrint)
			System.out
					.println("============ ServerTerm.sendComeandAndReceive: before clearOutput() ==================");

		mShell.clearOutput();
		if (mPrint)
			System.out
					.println("============ ServerTerm.sendComeandAndReceive: after clear output ==================");

		String ret = mShell.sendCommandLine(cmdline);

		if (mPrint)
			System.out
					.println("ServerTerm.sendComeandAndReceive: cmd= '"
							+ cmdline + "' result=> " + ret);

		String msg_cmd = "te_cmd:->" + " " + cmdline;
		if (!ret.equals("OK")) {
			return ret + "#!#" + "te_cmd:->" + " " + cmdline + "#!#"
					+ "te_resp:->" + " " + "no attempt made to get response";
		}

		String str = mShell.getOutput();

		String msg_resp = null;
		if (str != null) {
			str = str.trim();

			msg_resp = "te_resp:->" + " " + str;
			if (mPrint)
				System.out
						.println("============ ServerTerm.sendAndReceive ==================");
			if (mPrint)
				System.out.println(msg_cmd + "\n");
			if (mPrint)
				System.out.println(msg_resp + "\n");
			if (mPrint)
				System.out
						.println("============ ServerTerm.sendAndReceive ==================");

			buf.add(0, str);
		}

		return "OK" + "#!#" + msg_cmd + "#!#" + msg_resp;
	}

	public String loginSession(String ipAddr, String port, String userId,
			String password, String loginPrompt, String pswordPrompt,
			String loginErrorPrompt, String loginOkPrompt, String shelf) {
		return "OK";
	}

	boolean mInUse = false;

	public void setInUse(boolean inUse) {
		mInUse = inUse;
	}

	public boolean isInUse() {
		return mInUse;
	}

	public boolean isConnected() {
		return true;
	}

	public void stop() {
		return;
	}

	@Override
	public String login(Node n, BaseObject shelf) {
		return "OK";
	}
}
