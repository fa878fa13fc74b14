/*
 * Implements MplsTpCli by running a tcl script through a local Shell. Each command line is mPath
 * plus arguments, and the reply is whatever the shell has printed after a short wait. Each command
 * method clears the shell output first, so only the new reply is read. It returns a status joined
 * to the logged command and response by "#!#", e.g. "OK#!#<cmdPrefix> ...#!#<respPrefix> ...".
 * Subclasses change only the path, prefixes and prompt in their constructors. login and
 * loginSession report "OK" without doing anything, and isConnected is always true.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;
import welrivia.cats.mplstp.Node;
import welrivia.cats.te.IResponseApi;
import welrivia.cats.utils.Shell;
import welrivia.cats.utils.ThreadUtil;

import java.util.Vector;

public class ShellToRt900 implements MplsTpCli {

	/**
	 * A reply counts as success only if, once trimmed, it starts with this text.
	 */
	protected String mPrompt = "SUCCESS";
	protected String mErrorMsgPrefix = "";
	protected boolean mPrint = true;
	protected String mPath = "tcl $ATS_ROOT/bin/rtcats";
	/**
	 * One Shell per instance, shared by every command method. Its output is cleared at the start
	 * of each command, so one command must finish before the next starts.
	 */
	Shell mShell = null;	
	String mCmdPrefix = "rt900_cmd:->";
	String mRespPrefix = "rt900_resp:->";
	
	protected IResponseApi mLogApi = null;
	
	public ShellToRt900() {
		mShell = new Shell();
	}

	/**
	 * doCmds sets mPrint to false and doRawCmds sets it to true on entry, so this value lasts only
	 * until the next such call.
	 */
	public void setPrint(boolean b) { 
		mPrint = b;
	}
	public void setPath(String path) { 
		mPath = path;
	}
	public void setLogApi(IResponseApi api) {
		mLogApi = api;
	}
	
	public String sendCmd(String cmds) {
		return doCmds(cmds);
	}

	/**
	 * Sends "mPath cmds" and, if the shell accepted it, waits and reads the output once. A null
	 * read means no reply, and a reply not starting with mPrompt is a failure. Only a reply that
	 * starts with mPrompt yields a status beginning with "OK".
	 */
	public String doCmds(String cmds) {
		mPrint = false;

		if (mPrint)
			System.out.println("============ ShellToRt900.doCmds before clearOutput()" + " ==================");
		mShell.clearOutput();

		if (mPrint)
			System.out.println("============ ShellToRt900.doCmds" + " ==================");
		String ret = mShell.sendCommandLine(mPath + " " + cmds);
		String msg_cmd = mCmdPrefix + " " + mPath + " " + cmds;

		if (mPrint)
			System.out.println(msg_cmd + "\n");
		// If sending failed, the shell's own status is returned and no output is read.
		if (!ret.equals("OK"))
			return ret + "#!#" + mCmdPrefix + " " + cmds + "#!#" + mRespPrefix + " no attempt made to get response";

		// Fixed 800 ms delay; output printed later is not part of this reply and is cleared by the
		// next command.
		ThreadUtil.sleep_ms(800);

		String str = null;
		String msg_resp = null;
		str = mShell.getOutput();
		if (str != null) {
			str = str.trim();
			msg_resp = mRespPrefix + " " + str;
			if (mPrint)
				System.out.println(msg_resp + "\n");
			if (mPrint)
				System.out.println("============ end ShellToRt900.doCmds" + " ==================");

			if (!str.startsWith(mPrompt)) {
				return "RT900 failed " + "#!#" + msg_cmd + "#!#" + msg_resp;
			}
			return "OK" + "#!#" + msg_cmd + "#!#" + msg_resp;
		}

		return "RT900 did not respond" + "#!#" + msg_cmd + "#!#" + msg_resp;
	}
	
	/**
	 * Wraps s in single quotes for a POSIX shell, rewriting each embedded ' as '\''. A null
	 * becomes 'null' through String.valueOf.
	 */
	private static String shellQuote(String s) {
		return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
	}
	
	/**
	 * Runs mPath with the transaction id, entity, action name and params.
	 * The tester is expected to wrap the raw response between two
	 * <##CATS##> markers; the text between them is returned.
	 */
	public String doRawCmds( int transId, String phyEntity, String actionName, String params ) {
		mPrint = true;

		if (mPrint)
			System.out.println("============ " + this.getClass().getName() + ".doCmds before clearOutput()" + " ==================");
		mShell.clearOutput();

		if (mPrint)
			System.out.println("============ " + this.getClass().getName() + ".doCmds" + " ==================");
		// Each of the three strings is quoted, so spaces or quotes in them reach the script as
		// single arguments; transId is a number and needs no quoting.
		String cmds = mPath + " " + transId + " " + shellQuote(phyEntity) + " " + shellQuote(actionName) + " " + shellQuote(params);
		
		if (mPrint)
			System.out.println("============ " + this.getClass().getName() + ".doCmds => '" + cmds+"'");

		String ret = mShell.sendCommandLine(cmds);
		String msg_cmd = mCmdPrefix + " " + cmds;

		if (mPrint)
			System.out.println( msg_cmd+"\n");
		if (!ret.equals("OK"))
			return  ret + "#!#" + mCmdPrefix + " " + cmds +"#!#" + mRespPrefix + " no attempt made to get response" ;

		ThreadUtil.sleep_ms(800);

		String str = null;
		String msg_resp = null;
		
		str = mShell.getOutput();

		if (str != null) {
			str = str.trim();
			msg_resp = mRespPrefix + " " + str;
			if (mPrint)
				System.out.println(msg_resp + "\n");
			if (mPrint)
				System.out.println("============ end " + this.getClass().getName() + ".doCmds" + " ==================");

			// Success here is judged by the markers, not by mPrompt. A reply with only one marker
			// passes this check and is caught by the q test below.
			if (str.indexOf("<##CATS##>") < 0) {
				return this.getClass().getName() + " failed - missing CATS Marker " + "#!#" + msg_cmd + "#!#" + msg_resp;
			}
				
			System.out.println( this.getClass().getName() + ".doRawCmd: resp from tester = '" + str+"'");
			
			int p = str.indexOf("<##CATS##>");
			// The search for the closing marker starts just past the opening one, so
			// "x<##CATS##>42<##CATS##>y" yields "42".
			int q = str.indexOf("<##CATS##>", p + "<##CATS##>".length());
			if (p < 0 || q < 0) {
				return "Fatal error from " + this.getClass().getName() + ": no proper CATS marker#!#" + msg_cmd + "#!#" + msg_resp;
			}
			
			return str.substring(p + "<##CATS##>".length(), q) + "#!#" + msg_cmd + "#!#" + msg_resp;
		} else{
			return this.getClass().getName() + " did not respond#!#" +msg_cmd+"#!#"+msg_resp;
		}

	}
	
	/**
	 * Executes mPath with the given cmdline and collects the response.
	 * On success the response is put in the first element of buf.
	 */
	public String sendComeandAndReceive( String cmdline, Vector<String> buf) {
		// Unlike doCmds, it does not wait before reading output. On success it inserts the trimmed
		// reply at index 0 of buf, so buf.firstElement() is this reply even if buf already held
		// entries.
		mShell.clearOutput();

		String ret = mShell.sendCommandLine(mPath + " " + cmdline);
		String msg_cmd = mCmdPrefix + " " + mPath + " " + cmdline;

		if (!ret.equals("OK"))
			return  ret + "#!#" + mCmdPrefix + " " + mPath + " " + cmdline +"#!#" + mRespPrefix + " no attempt made to get response" ;

		cmdline.indexOf('\n');
		String str = mShell.getOutput();
		String msg_resp = null;
		if (str != null) {
			str = str.trim();
			msg_resp = mRespPrefix + " " + str;
			if(mPrint)
				System.out.println( "============ ShellToRt900.sendAndReceive" + " ==================");
			if(mPrint)
				System.out.println(msg_cmd+"\n");
			if(mPrint)
				System.out.println(msg_resp+"\n");
			if(mPrint)
				System.out.println( "============ ShellToRt900.sendAndReceive" + " ==================");

			if( !str.startsWith(mPrompt) ){
				return "RT900 failed " + "#!#" + msg_cmd + "#!#" + msg_resp;
			}
			buf.add(0, str); //put response from RT900 in first element of buf
			return "OK" + "#!#" + msg_cmd + "#!#" + msg_resp;
		}

		return "RT900 did not respond" + "#!#" + msg_cmd + "#!#" + msg_resp;
	}

	public String loginSession( String ipAddr, String port, String userId, String password, String loginPrompt,
			 String pswordPrompt, String loginErrorPrompt, String loginOkPrompt, 
			 String shelf
			) {
		return "OK";
	}

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	boolean mInUse = false;
	public void setInUse(boolean inUse) { mInUse = inUse; }
	public boolean isInUse() { return mInUse; }

	public boolean isConnected() { return true; }
	public void stop() { }

	public String login(Node n, BaseObject shelf) {
			return "OK";
	}
	
}
