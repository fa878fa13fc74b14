/*
 * Sends CLI command lines through the inherited telnet client and collects the device's output,
 * packing command and response into one string whose parts are joined by "#!#". doCmds returns
 * only the first output chunk. sendComeandAndReceive keeps polling, answers "--More--" paging with
 * a space line, and stops once end() sees a line containing mPrompt. loginSession sets mPrompt to
 * the login-OK prompt, and end() then uses it to detect the end of a response.
 */
package welrivia.cats.mplstp;

import welrivia.cats.te.IResponseApi;
import welrivia.cats.utils.TClient;
import welrivia.cats.utils.ThreadUtil;

import java.util.Vector;

public class TelnetTerm extends TClient implements MplsTpCli{ 

	String mPrompt = "localhost";
	String mErrorMsgPrefix = "%";
	boolean mPrint = false;
	protected IResponseApi mLogApi = null;
	String mDirectory = "/NanoSimu";
	
	@Override
	public void setPrint(boolean enable) {
		mPrint=enable;
	}
	@Override
	public String sendCmd(String c) {
		return this.sendCommandLine(c);
	}
	@Override
	public String doCmds(String command) { 
		// Clearing first means getOutput only returns text produced after this command is sent.
		this.clearOutput();
		String ret = this.sendCommandLine(command);
		if(! ret.equals("OK"))
			return ret + "#!#" + "cli_cmd:->" + " " +command+"#!#" + "cli_RESP:->" + " no attempt made to get response" ;
		ThreadUtil.sleep_ms(80);
		String output = null;
		String msg_cmd = null;
		String msg_resp = null;
		
		
		msg_cmd = "cli_cmd:->" + " " +command;
		boolean first = true;
		boolean end = false;
		// Polls with no pause until the first non-null chunk arrives, keeps only that chunk and
		// leaves any later output unread.
		while(output == null ){
			output = this.getOutput();
			if( output != null) {
				output=output.trim();
				if(first)
					msg_resp = "cli_RESP:->" + " " + output;
				else
					msg_resp+=output;
				
				if(mPrint) System.out.println("============ TelnetTerm.doCmds ==================");
				if(mPrint) System.out.println(msg_cmd + "\n");
				if(mPrint) System.out.println(msg_resp + "\n");	
				if(mPrint) System.out.println("============ end TelnetTerm.doCmds ==================");
				break;
			}
		}// end while
		
	
		// The result looks like "OK: #!#cli_cmd:-> show ip#!#cli_RESP:-> <output>".
		return "OK: "+ "#!#" + msg_cmd+"#!#" + msg_resp ; 
	}

	@Override
	public String sendComeandAndReceive(String cmdline,Vector<String> buf) {
		this.clearOutput();
		String ret = this.sendCommandLine(cmdline);
		if(! ret.equals("OK"))
			return ret + "#!#" + "cli_cmd:->" + " " +cmdline+"#!#" + "cli_RESP:->" + " no attempt made to get response" ;
		
		// Only the first line of a multi-line command is used to find the echo; "show ip\nexit"
		// gives key "show ip".
		int sep= cmdline.indexOf('\n');
		String key=cmdline;
		if(sep>=0)
			key = cmdline.substring(0,sep);
		
		
		ThreadUtil.sleep_ms(80);
		String output = null;
		String msg_cmd = null;
		String msg_resp = null;
		
		boolean end = false;
		boolean first = true;
		
		msg_cmd = "cli_cmd:->" + " " +cmdline;
		while( !end ){
			output = this.getOutput();
			if( output != null) {
				output=output.trim();
				if(first)
					msg_resp = "cli_RESP:->" + " " + output;
				else 
					msg_resp+=output;
				if(mPrint) System.out.println("============ TelnetTerm.sendAndReceive ==================");	
				if(mPrint) System.out.println(msg_cmd + "\n");
				if(mPrint) System.out.println(msg_resp + "\n");	
				if(mPrint) System.out.println("============ TelnetTerm.sendAndReceive ==================");	
				// If the echo appears anywhere in the chunk, the text up to the end of the echo is
				// dropped.
				int sub_sep = output.indexOf(key);
				if( sub_sep >= 0) 
					output = output.substring(sub_sep + key.length());	
				
				// Inserting at index 0 leaves buf holding chunks newest first.
				buf.add(0,output);
				
				// A paged chunk is never tested for the end prompt; a blank line asks for the next
				// page and the loop keeps reading.
				if(more(output)) {
					this.sendCommandLine(" " + "\n");
					output = null;
					ThreadUtil.sleep_ms(80);
				}
				else {
					end = end(first,output);
				}
				first = false;
			}//end if
			else if (!isConnected())
				break;
			
			ThreadUtil.sleep(1);
		}// end while
		
		
		
		
		return "OK" + "#!#" + msg_cmd+"#!#" + msg_resp;
	}
	//directly use any line of output contain prompt will be regard as reach end of response
	//p10 <- echo 
	//p10 <- output buffer
	//p10> <- found end
	private boolean end(boolean first,String output){
		String[] lines=output.split("\n");
		if((lines.length ==1) && !first) {
			if(lines[0].indexOf(mPrompt)>= 0 )//ret : interface output only one line
				return true;
		}else if( lines.length > 1 ){
			if(lines[lines.length-1].indexOf(mPrompt) >= 0)//ret : interface output more one lines
				return true;
		}		
		return false;
	}
	private boolean more(String output){
		if( output.indexOf("--More--") >= 0)
			return true;
		return false;
	}
	@Override
	public String loginSession(String ipAddr, String port, String userId, String password, String loginPrompt, String pswordPrompt, String loginErrorPrompt, String loginOkPrompt,String shelf) {
		// The prompt is set before login so that end() matches the login-OK prompt in later
		// responses.
		mPrompt=loginOkPrompt;
		String ret = login(ipAddr, port, userId, password, loginPrompt, pswordPrompt, loginErrorPrompt, loginOkPrompt,shelf);
		if(! ret.equals("OK"))
			return ret;
		ThreadUtil.sleep(5);
		return "OK";
	}
	/**
	 * Only stored and returned here, through setInUse and isInUse.
	 */
	boolean mInUse=false;
	@Override
	public void setInUse(boolean inUse) {
		mInUse=inUse;
	}
	@Override
	public boolean isInUse() {
		return mInUse;
	}

	@Override
	public String login(Node node, BaseObject obj) { 
		// sessions are opened through loginSession; this variant returns OK directly
		return "OK";
	}

}
