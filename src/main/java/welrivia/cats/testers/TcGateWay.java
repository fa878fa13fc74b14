package welrivia.cats.testers;

import welrivia.cats.te.IResponseApi;
import welrivia.cats.utils.TClient;
import welrivia.cats.utils.ThreadUtil;

public class TcGateWay extends TClient {

	String mPrompt = "bash-4.1";
	String mErrorMsgPrefix = "%";
	boolean mPrint = false;
	protected IResponseApi mLogApi = null;
	
	String mDirectory = "/NanoSimu";
	String mEndSign = null;	
	int mNumOfEndSigns = 0;
	
	String mIp = "10.126.1.227";
	String mUser = "ciuser";
	String 	mPassword = "<password>";
	String mLoginPrompt = "ogin";
	String mPasswdPrompt = "assword"; 
		
	public final static String mRespMarker = "<##TC##>";
	
	/**
	 * 
	 * @param transId unique identifier of command transaction
	 * @param phyEntity entity on stc chassis
	 * @param actionName action to be taken on the stc
	 * @param params optional parameters
	 * @return text between the two response markers, followed by the command and the raw response
	 */
	public String doCmds( int transId, String phyEntity, String actionName, String params ) {
		try {
			mPrint = true;
			clearOutput();
			
			if (mPrint)
				System.out.println("TestSession.action: entity= '" + phyEntity + "', action= '"+ actionName + "', params= '" + params + "'");

			String cmd = "tclsh /home/ciuser/stcapi/stcrun.tcl " + transId + " " + shellQuote(phyEntity) + " " + shellQuote(actionName) + " " + shellQuote(params);
			String ret = sendCommandLine( cmd + "\n");
			if (!ret.equals("OK"))
				return ret + "#!#" + "cli_cmd:->" + " " + cmd +"#!#" + "cli_RESP:->" + " no attempt made to get response" ;

			ThreadUtil.sleep_ms(80);

			String str = null;
	    	String msg_cmd = null;
	    	String msg_resp = null;
	    	msg_cmd = "cli_cmd:-> " + cmd;

	    	boolean first = true;
	    	boolean end = false;
	    	long deadline = System.currentTimeMillis() + 30 * 1000L;
	        while ( !end ) {
	            String str1 = getOutput();	            
	    		if(str1 != null) {
					if( str == null )
						str = str1;
					else 
						 str += str1;
					if(first)
						msg_resp = "cli_RESP:-> " + str1;
					else
						msg_resp += str1;
					if(mPrint)
						System.out.println("<============ TcGateWay.doCmds ==================" );
			    	if(mPrint)
			    		System.out.println(msg_cmd+"\n");
			    	if(mPrint)
			    		System.out.println(msg_resp+"\n");
			    	if(mPrint)
			    		System.out.println("============ end TcGateWay.doCmds ==================>" );
			    	
	               end = end(first, str); // when to end the while loop
	               first = false;
	               deadline = System.currentTimeMillis() + 30 * 1000L;
	    		}
	    		if ( !end ) {
	    			if (System.currentTimeMillis() > deadline)
	    				return "Fatal error from TC: no prompt received" + "#!#" + msg_cmd + "#!#" + msg_resp;
	    			ThreadUtil.sleep_ms(80);
	    		}
	        }
			
	        int p = str.indexOf(mRespMarker);
			int q = str.indexOf(mRespMarker, p + mRespMarker.length());
			
			if (p < 0 || q < 0) {
				return "Fatal error from TC: no response marker" + "#!#" + msg_cmd + "#!#" + msg_resp;
			}
		
			return str.substring(p + mRespMarker.length(), q) + "#!#" + msg_cmd + "#!#" + msg_resp;
			
		} catch( Exception e ) {
			
			return "Fatal: connection exception - " + e.toString();
		}
	}
	
	private static String shellQuote(String s) {
		return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
	}

	private boolean end( boolean first, String str) {
		if (str != null && str.indexOf(mPrompt) >= 0 ) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public String login() {
		mPrint = true;
		String ret = login(mIp, null);
		if (!ret.equals("OK"))
			return ret;
		
		if (mPrint)
			System.out.println("TcGateWay.login: connected ok to " + mIp);
		ThreadUtil.sleep(2);
		int num = 0;
		do {
			if( expect(mLoginPrompt, 30, mPrint) ) {
				if (mPrint)
					System.out.println("log in with user id: '" + mUser + "'");
				sendCommandLine(mUser+"\n");
				ThreadUtil.sleep(1);
				if( expect(mPasswdPrompt, 30, mPrint) ) {
					if (mPrint)
						System.out.println("sending password");
					sendCommandLine(mPassword+"\n");
					ThreadUtil.sleep_ms(500); //let prompt ready to take command
					
					sendCommandLine("\n");
					ThreadUtil.sleep_ms(500);
					
					sendCommandLine("\n");
					if( expect(mPrompt, 30) ) {
						if (mPrint)
							System.out.println("<<<<<<<<<<<<<<<<<login successful >>>>>>>>>>>>>>>>>>");
						ThreadUtil.sleep(2); // give the session time to get ready
						clearOutput();
						return "OK";
					}
				}
				//no prompt received, send new lines so that any pending input is taken as a new request
				sendCommandLine("\n");
				ThreadUtil.sleep(1);
				sendCommandLine("\n");
			} else {
				//no login prompt received, send new lines so that any pending input is taken as a new request
				sendCommandLine("\n");
				ThreadUtil.sleep(1);
				sendCommandLine("\n");
			}
			if ( ++num < 5 ) {
			}  
			else {
				return "Failed to log on to " + mIp;
			}
		} while ( num < 5 );
		
		return "Failed to log on to " + mIp;
		
	}


	public void stop() {
		if (isConnected())
		{			
			sendCommandLine("end\nexit\n");
		}
		super.stop();
	}
}
