package welrivia.cats.te;

import welrivia.cats.utils.TClient;
import welrivia.cats.utils.ThreadUtil;

import java.util.TreeMap;
import java.util.Vector;

/**
 * Client for a platform test driver reached over a TClient connection. The driver prompt is
 * "cats_<platform>>", e.g. "cats_x>" for platform "x"; sendCmd treats its appearance as the end of
 * a response.
 */
public class DriverApiImp extends TClient implements IDriverApi {	
	protected String mPlatform = null;
	protected boolean mPrint = false;	
	protected TreeMap<String,String> mProperties = null;
	protected String mPrompt = null;
	protected String mCmdPrefix = null;
	protected String mRespPrefix = null;
	/**
	 * Seconds of driver silence that sendCmd tolerates; the "timeout" property overrides it.
	 */
	int mTimeout = 40; // seconds
	boolean mStub = false;
	public DriverApiImp(String platform, TreeMap<String,String> property) {
		super();
		mPlatform = platform;
		mPrompt = "cats_" + mPlatform + ">";
		mProperties = property;	
		// property must be non-null. Any value other than exactly "true" leaves stub mode off.
		String stubValue = property.get("isStub");
		mStub = stubValue != null && stubValue.equals("true");
		mCmdPrefix = mPlatform + "_cmd:->";
		mRespPrefix = mPlatform + "_resp:->";

		String timeoutValue = property.get("timeout");	
		if(timeoutValue != null && !timeoutValue.equals("")) {
			try{
				mTimeout = Integer.parseInt(timeoutValue);
				// Non-numeric values keep the default of 40; values below 1 become 1.
				if(mTimeout < 1)
					mTimeout = 1;	
				
			}catch(Exception e) {
				// do nothing
			}
		}
	}	
	private boolean isEmpty(String value) {
		if(value==null || value.trim().equals("") )
			return true;
		return false;
	}
	/**
	 * Description:
	 * 
	 * Initialized the connection to the test host and to establish communication with 
	 * the test driver.
	 * 
	 * @return
	 * 	OK -  no error in establishing the connection and in initializing the 
	 * 		test driver.
	 * 	Error message:
	 *      Error in establishing communication channel. 
	 *      Error in initializing the test driver. 
	 */		
	public String init() {
		if(mStub)
			return "OK";
		
		mPrint = true;
		String entry = getProperty("entry-point");
		// The entry point is the only required property; it is the command sent after the shell
		// login.
		if(isEmpty(entry))
			return "no entry point for platform driver " + mPlatform;
		String ip = getProperty("ip-addr");
		if(isEmpty(ip))
			ip = "localhost";
		String port = getProperty("port");
		if(isEmpty(port))
			port = "23"; //use telnet by default
		String ret = login(ip, port);
		if(!ret.equals("OK"))
			return ret;
		if(mPrint)
			System.out.println("DriverApiImp.init: connected to " + ip + ":" + port);
		
		String loginPrompt = getProperty("user-prompt");
		// The partial prompts match both "Login:" and "login:", and likewise "Password:" and
		// "password:".
		if(isEmpty(loginPrompt))
			loginPrompt = "ogin:";
		
		String pswordPrompt = getProperty("password-prompt");
		if(isEmpty(pswordPrompt))
			pswordPrompt = "assword:";
		
		String userId = getProperty("user-id");
		if(isEmpty(userId))
			userId = "cats";
		
		String password = getProperty("password");
		if(isEmpty(password))
			password = "cats";
		
		String loginOkPrompt = getProperty("system-prompt");
		if(isEmpty(loginOkPrompt))
			loginOkPrompt = "bash";
		
		ThreadUtil.sleep(2);
		int num = 0;
		ThreadUtil.sleep_ms(100);
		ThreadUtil.sleep_ms(100);
		
		// Up to five login attempts. Each failed attempt sends two newlines to draw a fresh login
		// prompt; a dropped connection ends the loop at once.
		do {
			if(expect(loginPrompt, 30, mPrint)) {
				if(mPrint)
					System.out.println("sending user id: '" + userId + "'"); 
				sendCommandLine(userId + "\n");
				ThreadUtil.sleep(1);
				if(expect(pswordPrompt, 30, mPrint)) {
					if(mPrint)
						System.out.println("sending password");
					sendCommandLine(password + "\n");
					ThreadUtil.sleep_ms(300);
					sendCommandLine("\n");
					ThreadUtil.sleep_ms(300);
					sendCommandLine("\n");
					ThreadUtil.sleep_ms(300);
					sendCommandLine("\n");		
					if(expect(loginOkPrompt, 30, mPrint)) {
						ret = sendCommandLine(entry + "\n");
						if(mPrint)
							System.out.println("sending init command => '" + entry + "'");
						if(!ret.equals("OK")) {
							stop();
							return ret;
						}
						// Login counts as done only when the driver's own prompt appears after the
						// entry command.
						if(expect(mPrompt, 30, mPrint)) {
							if(mPrint)
								System.out.println("got prompt => '" + mPrompt + "'");
							return "OK";
						}else {
							stop();
							return "DriverApiImp.init: Failed to get driver prompt '" + mPrompt + "'";
						}
					}
					else {
						if(mPrint)
							System.out.println("did not get login ok prompt '" + loginOkPrompt + "'");
					}				
				}else {
					if(mPrint)
						System.out.println("did not get password prompt '" + pswordPrompt + "'");
				}					
			}else{
				if(mPrint)
					System.out.println("did not get login prompt '" + loginPrompt + "'");
			}
			if(!this.isConnected()) {
				stop();
				return "connection reset by remote host";
			}
			sendCommandLine("\n");
			ThreadUtil.sleep_ms(500);
			sendCommandLine("\n");
			ThreadUtil.sleep_ms(500);
			num++;
			if(mPrint)
				System.out.println("login try number " + num + " failed");			
		}while(num <5);
		// This stop() is reached only after all five attempts fail.
		stop();
		return "Failed to log on to " + ip + ":" + port;
	}
	/**
	 * Description:
	 * 
	 * retrieve the specific property value given the property name. 
	 * @param	attrName - the name of the property.
	 * @return
	 * 	The value of the property - null if such a property does not exist
	 * 
	 */			
	public String getProperty(String attrName) {
		if(mProperties == null)
			return null;
		if(attrName==null || attrName.trim().equals(""))
			return null;
		return mProperties.get(attrName);
	}
	// escapes every double quote in the parameters with a backslash
	private String replaceDoubleQuotes(String params){
		if(params == null)
			return null;
		String escaped = params;
		// The next search starts at pos+2 to skip the quote just shifted one place right by the
		// inserted backslash. Example: a"b"c becomes a\"b\"c.
		for(int pos=escaped.indexOf('\"'); pos >= 0; pos = escaped.indexOf('\"', pos+2)){
			if(pos == 0)
				escaped = "\\\"" + escaped.substring(pos+1);
			else
				escaped = escaped.substring(0, pos) + "\\\"" + escaped.substring(pos+1);
		}
		return escaped;			
	}		
	/**
	 * Description:
	 * 
	 * send a command to be interpreted by the test driver. 
	 * 
	 * @param	transId - the transaction id
	 * @param	cmd - the name of the command
	 * @param	phyEntity - the object on which the action needs to be invoked
	 * @param	actionName - the task to be invoked for the object
	 * @param	params - All the parameters pertaining to that task
	 * 
	 * @return
	 * 	the text between the CATS markers of the driver response, followed by the sent
	 * command and the response, separated by "#!#". 
	 * 
	 */	
	public String doCmd(int transId, String cmd, String phyEntity, String actionName, String params) {
		// Wire format: <transId> <cmd> "<entity>" "<action>" "<params>", e.g. 7 run "port1" "set"
		// "x=1".
		String cmds = transId + " " + cmd + " \"" + phyEntity + "\" \"" + actionName + "\" \"" + replaceDoubleQuotes(params) +  "\"";
		if(mStub)
			return "OK#!#" + mCmdPrefix + cmds + "#!#" + mRespPrefix +  cmds;
			
		mPrint = true;
		clearOutput();
		if(mPrint)
			System.out.println("============ DriverApiImp (" + mPlatform + ").doCmds ==================");
		Vector<String> buf = new Vector<String>();
		String ret = sendCmd(cmds + "\n", buf);
		if(!ret.equals("OK"))
			return ret;
		String resp = "";
		if(buf.size() > 0 && buf.firstElement() != null)
			resp = buf.firstElement();		
		System.out.println("DriverApiImp (" + mPlatform + ").sendCmd: resp from driver = '" + resp + "'");
		String startMarker = "<##CATS##>";
		String endMarker = "<##CATS##>";
		// Both markers are the same text, so the end is searched for only after the start marker.
		// Example: "a<##CATS##>OK<##CATS##>b" yields "OK".
		int startIdx = resp.indexOf(startMarker), endIdx = resp.indexOf(endMarker, startIdx + startMarker.length());  
		String msg_cmd = mCmdPrefix + cmds;
		String msg_resp = mRespPrefix + resp;
		if(startIdx >= 0 && endIdx >= 0){
			resp = resp.substring(startIdx + startMarker.length(), endIdx);
			return  resp + "#!#" + msg_cmd + "#!#" + msg_resp;
		}
		else
			return "Fatal error from " + mPlatform + "-driver: no proper CATS marker" + "#!#" + msg_cmd + "#!#" + msg_resp;
	}
	/**
	 * Description:
	 * 
	 * send commands to the test driver and collect the output until the driver prompt
	 * appears or the timeout expires. 
	 * 
	 * @param	cmds - the command text sent to the driver
	 * @param	buf - receives the collected output at index 0
	 * 
	 * @return
	 * 	OK on success, otherwise an error message followed by the sent command and the
	 * 	response, separated by "#!#". 
	 * 
	 */		
	public String sendCmd(String cmds, Vector<String> buf) {
		mPrint = true;
		clearOutput();
		if(mPrint)
			System.out.println("============ DriverApiImp (" + mPlatform + ").sendCmds ==================");				
		String ret = sendCommandLine(cmds);
		String msg_cmd = mCmdPrefix + " " + cmds; 
		if(mPrint)			
			System.out.println(msg_cmd + "\n");
		if(!ret.equals("OK"))
			return ret + "#!#" + mCmdPrefix + " " + cmds  + "#!#" + mRespPrefix + " no attempt made to get response"; 
		ThreadUtil.sleep_ms(80); 
		boolean end = false;
		int num = 0;
		// num counts consecutive empty polls and is reset whenever output arrives, so the limit is
		// time without output, not total time. Example: mTimeout 40 gives 400 polls of 100 ms,
		// about 40 seconds of silence.
		int limit = 10 * mTimeout;
		String output = null, msg_resp = null;
		while(!end && (num < limit)) {
			String chunk = getOutput();
			if(chunk != null) {
				num = 0;
				if(output == null) 
					output = chunk;				
				else
					output += chunk;
				if(msg_resp == null) {
					msg_resp = mRespPrefix + " " + chunk;						
				}else{
					msg_resp += chunk;
				}
				if(mPrint)
					System.out.println("<============ DriverApiImp.sendCmd ==================");
				if(mPrint)
					System.out.println(msg_cmd + "\n");
				if(mPrint)
					System.out.println(msg_resp + "\n");
				if(mPrint)
					System.out.println("============ DriverApiImp.sendCmd ==================>");					
				
				// Searching the accumulated output finds a prompt split across two chunks.
				end = (output.indexOf(mPrompt)) >= 0;
				if(mPrint)
					System.out.println("DriverApiImp.sendCmd: end= " + end);
			}else
				num++;					
			if(!end)
				ThreadUtil.sleep_ms(100);
		}
		if(!end) {
			return "Fatal: host " + mTC.getRemoteAddress().toString() + " failed to respond within timeout limit of " + mTimeout + " seconds" + "#!#" + msg_cmd + "#!#" + msg_resp;			
		}
		// The whole response goes to index 0 of buf, ahead of anything already there.
		buf.add(0, output);
		System.out.println("DriverApiImp (" + mPlatform + ").sendCmd: resp from driver = '" + output + "'");
		return "OK";
	}
	/**
	 * Description:
	 * 
	 * Check to see if the driver runs as a stub, as set by the "isStub" property.
	 *  
	 * @return true if the driver is a stub, false otherwise.
	 * 
	 */			
	public boolean isStub() {
		return mStub;
	}	
}
