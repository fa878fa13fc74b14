/*
 * Models one network element under test and turns named text actions into changes to its settings
 * or into exchanges with the device. action matches the action name against the constants below
 * and calls the matching handler, and hands anything unmatched to the superclass. Most setting
 * handlers first run getCliParams and then read named attributes through getAttributeValue. Login
 * details and prompts stored by set_userid_password and set_prompts are read back by getTerm when
 * it opens a session. The TID stored by set_tid or set_as_rne must be set before get_current_time
 * or a time-ranged get_alerts can query the node, and simulator nodes run their scripts through
 * one lazily created ServerTerm kept in a field.
 */
package welrivia.cats.mplstp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class Node extends Tl1Gen
{
    
    public static final String OBJ_TYPE_NODE_MTERA = "7100mTera";
    public static final String OBJ_TYPE_NODE_MTERA_SIMU = "7100mTeraSimu";
    public static final String OBJ_TYPE_NODE_NANO = "7100Nano";
    public static final String OBJ_TYPE_NODE_PICO = "7100PICO";
    public static final String OBJ_TYPE_NODE_USS = "7100USS";
    public static final String OBJ_TYPE_NODE_NANO_SIMU = "7100NanoSimu";
    public static final String OBJ_TYPE_NODE_STUB = "NodeStub";
    
    public static final String ACCESS_PROTOCOL_TELNET = "telnet";
    public static final String ACCESS_PROTOCOL_SSH = "ssh";
    
    /**
     * Credentials start empty and are replaced only by non-blank values from set_userid_password,
     * which stores them untrimmed; getTerm passes them to loginSession.
     */
    String mUserId = "";
    String mPassword = "";
    
    String mUserPrompt = "";
    String mPasswordPrompt = "";
    /**
     * These two defaults hold until set_prompts or setLoginOfPrompt replaces them; all four prompt
     * fields go to loginSession in getTerm.
     */
    String mLoginErrorPrompt = "incorrect";
    String mLoginOkPrompt = "localhost";
    
	/**
	 * Replaced by set_access_protocol with whatever non-blank text it receives; the value is not
	 * checked against the two protocol constants.
	 */
	String mProtocol = ACCESS_PROTOCOL_TELNET;
    /**
     * When false, load_build and start_simulator return "OK: " at once without running any script.
     */
    boolean mIsSimulator = false;
    /**
     * Set only by a successful set_as_simulator call, which rejects a missing or blank path.
     */
    String mStartUpPath = null;
    /**
     * Set by reload and read through isReload; no shown code clears it once it is true.
     */
    boolean mReload = false;
    /**
     * Created on first use by load_build or start_simulator and reused by every later call on this
     * node.
     */
    ServerTerm mServerTerm = null;
    boolean mIsStub = false;
    boolean mSuppressManual = false;
    boolean mIsRNE = false;
    /**
     * Stored trimmed; getTID turns null into "", so callers never see null.
     */
    String mTID = null;
    /**
     * Default is 1000; set_tl1_alert_buffer_size changes it only to values above 100.
     */
    int mTl1AlertSize = 1000;
    
    /**
     * Replaced on every getTerm call, even when the login fails.
     */
    MplsTpCli mTerm = null;
    
    /**
     * Compares against mNodes, so the mTera simulator type gives false; type must be non-null
     * because equals is called on it.
     */
    public static boolean isNode(String type)
    {
        for (int i=0; i<mNodes.length; i++)
            if (type.equals(mNodes[i]) == true) return true;
        return false;
    }
    
    /**
     * Uses mType from the superclass; the simulator and stub types are not in mTl1Nodes and give
     * false.
     */
    public boolean isTl1Node()
    {
        for (int i=0; i<mTl1Nodes.length; i++)
            if (this.mType.equals(mTl1Nodes[i]) == true) return true;
        return false;
    }
    
    /**
     * Six types. The array is declared below the methods that read it, but static initialisation
     * finishes before any of them can run.
     */
    public static final String[] mNodes = {OBJ_TYPE_NODE_MTERA, 
                                           OBJ_TYPE_NODE_NANO, 
                                           OBJ_TYPE_NODE_NANO_SIMU,
                                           OBJ_TYPE_NODE_STUB, 
                                           OBJ_TYPE_NODE_PICO, 
                                           OBJ_TYPE_NODE_USS};
    
    /**
     * Four types, which excludes both simulator types and the stub type.
     */
    public static final String[] mTl1Nodes = {OBJ_TYPE_NODE_MTERA, 
                                           OBJ_TYPE_NODE_NANO, 
                                           OBJ_TYPE_NODE_PICO, 
                                           OBJ_TYPE_NODE_USS};
    
    /**
     * Writes the same field as the login-ok-prompt attribute of set_prompts, but unlike
     * set_prompts it also stores blank or null values.
     */
    public void setLoginOfPrompt(String prompt)
    {
        mLoginOkPrompt = prompt;
    }
	
	public int getTl1AlertSize()
	{
		return mTl1AlertSize;
	}
		    
	public boolean isReload()
	{
		return mReload;
	}

    /**
     * mType must be non-null, since equals is called on it.
     */
    public boolean isType(String type)
    {
        return mType.equals(type);
    }
	
    /**
     * The names are checked in order and the first match wins, so the superclass is consulted only
     * for names not listed here. A null from super.action means neither level knows the name.
     * get_alerts and get_alerts_keep share one handler and differ only in the keep flag.
     */
    public String action(MplsTpCli tc, String action, String[] params)
    {
		if (action.equals(this.ACTION_SET_PROMPTS))
		{
			return set_prompts(tc, params);
		}
        if (action.equals(this.ACTION_SET_USERID_PASSWORD))
        {
            return set_userid_password(tc, params);
        }
        if (action.equals(this.ACTION_SET_ACCESS_PROTCOL))
        {
            return set_access_protocol(tc, params);
        }
        if (action.equals(this.ACTION_SET_AS_SIMULATOR))
        {
            return set_as_simulator(tc, params);
        }
        if (action.equals(this.ACTION_SET_AS_STUB))
        {
            return set_as_stub(tc, params);
        }
        if (action.equals(this.ACTION_LOAD_BUILD))
        {
            return load_build(tc, params);
        }
        if (action.equals(this.ACTION_START_SIMULATOR))
        {
            return start_simulator(tc, params);
        }
        if (action.equals(this.ACTION_RELOAD))
        {
            return reload(tc, params);
        }
        if (action.equals(this.ACTION_SEND_TL1_COMMANDS))
        {
            return send_tl1_commands(tc, params);
        }
        if (action.equals(this.ACTION_SEND_TL1_COMMANDS_AND_RETRIEVE))
        {
            return send_tl1_commands_and_retrieve(tc, params);
        }
        if (action.equals(this.ACTION_DISCONNECT))
        {
            return disconnect(tc, params);
        }
		if (action.equals(this.ACTION_SET_AS_RNE))
		{
			return set_as_rne(tc, params);
		}
		if (action.equals(this.ACTION_SET_TID))
		{
			return set_tid(tc, params);
		}
		if (action.equals(this.ACTION_GET_CURRENT_TIME))
		{
			return get_current_time(tc, params);
		}
		if (action.equals(this.ACTION_GET_ALERTS))
		{
			return get_alerts(tc, params, false);
		}
		if (action.equals(this.ACTION_GET_ALERTS_KEEP))
		{
			return get_alerts(tc, params, true);
		}
		if (action.equals(this.ACTION_CLEAR_ALERTS))
		{
			return clear_alerts(tc, params);
		}
		if (action.equals(this.ACTION_BACKOUT))
		{
			return backout(tc, params);
		}
		if (action.equals(this.ACTION_BACKOUT_SUITE))
		{
			return backout_suite(tc, params);
		}
		if (action.equals(this.ACTION_SET_TL1_ALERT_BUFFER_SIZE))
		{
			return set_tl1_alert_buffer_size(tc, params);
		}
        String ret = super.action(tc, action, params);
        if (ret != null) return ret;
        return "unknown action '"+action+"'";
    }
    
    /**
     * Does no undo work and returns "OK" for any action.
     */
    public String unDoAction(MplsTpCli tc, String action, String[] params)
    {
        return "OK";
    }
    
    /**
     * This three-argument overload is not the one action dispatches to; the two-argument backout
     * further down runs backoutCase.
     */
    public String backout(MplsTpCli tc, String action, String[] params)
    {
        return "OK";
    }
    
    /**
     * Fourteen names are listed; sending TL1 commands, reading the time, and getting or clearing
     * alerts are absent and give false.
     */
    public boolean isInternalAction(String actionName)
    {
        if (actionName.equals(this.ACTION_SET_ACCESS_PROTCOL)==true ||
            actionName.equals(this.ACTION_SET_AS_SIMULATOR)==true ||
            actionName.equals(this.ACTION_SET_PROMPTS)==true ||
            actionName.equals(this.ACTION_SET_USERID_PASSWORD)==true ||
            actionName.equals(this.ACTION_START_SIMULATOR)==true ||
            actionName.equals(this.ACTION_LOAD_BUILD)==true ||
            actionName.equals(this.ACTION_RELOAD)==true ||
            actionName.equals(this.ACTION_SET_AS_STUB)==true ||
            actionName.equals(this.ACTION_DISCONNECT)==true ||
			actionName.equals(this.ACTION_SET_AS_RNE)==true ||
			actionName.equals(ACTION_SET_TID)==true ||
			actionName.equals(ACTION_SET_TL1_ALERT_BUFFER_SIZE)==true ||
			actionName.equals(ACTION_BACKOUT)==true ||
			actionName.equals(ACTION_BACKOUT_SUITE)==true)
        {
            return true;
        }
        return false;
    }
    
    public static final String ACTION_SET_USERID_PASSWORD = "set_userid_password";
	public static final String ACTION_SET_PROMPTS = "set_prompts";
	public static final String ACTION_SET_ACCESS_PROTCOL = "set_access_protocol";
    public static final String ACTION_SET_AS_SIMULATOR = "set_as_simulator";
    public static final String ACTION_SET_AS_STUB = "set_as_stub";
	public static final String ACTION_SET_AS_RNE = "set_as_rne";
	public static final String ACTION_SET_TID = "set_tid";
    
    /**
     * If getCliParams returns null, the first error it recorded is returned, or "Insufficient
     * params" if it recorded none. A missing or blank attribute keeps the old value.
     */
    public String set_userid_password(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err, true);
        if (args == null)
        {
            if (err.size() > 0) return err.firstElement();
            return "Insufficient params";
        }
        String str = getAttributeValue("user-id");
        if (str != null)
        {
            if (!str.trim().equals("")) 
            {
                mUserId = str;
            }
        }
        str = getAttributeValue("password");
        if (str != null)
        {
            if (!str.trim().equals("")) 
            {
                mPassword = str;
            }
        }
        return "OK";
    }
	
    /**
     * Each of the four prompts is handled on its own, so a call that gives only login-ok-prompt
     * changes only mLoginOkPrompt and leaves the other three as they were.
     */
    public String set_prompts(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err, true);
        if (args == null)
        {
            if (err.size() > 0) return err.firstElement();
            return "Insufficient params";
        }
        String str = getAttributeValue("user-prompt");
        if (str != null)
        {
            if (!str.trim().equals("")) 
            {
                mUserPrompt = str;
            }
        }
        str = getAttributeValue("password-prompt");
        if (str != null)
        {
            if (!str.trim().equals("")) 
            {
                mPasswordPrompt = str;
            }
        }
        str = getAttributeValue("login-error-prompt");
        if (str != null)
        {
            if (!str.trim().equals("")) 
            {
                mLoginErrorPrompt = str;
            }
        }
        str = getAttributeValue("login-ok-prompt");
        if (str != null)
        {
            if (!str.trim().equals("")) 
            {
                mLoginOkPrompt = str;
            }
        }
        return "OK";
    }
	
    /**
     * The value is stored untrimmed, and a blank value leaves the current protocol in place.
     */
    public String set_access_protocol(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null)
        {
            if (err.size() > 0) return err.firstElement();
            return "Insufficient params";
        }
        String str = getAttributeValue("protcol");
        if (str != null)
        {
            if (!str.trim().equals("")) 
            {
                mProtocol = str;
            }
        }
        return "OK";
    }
    
    public String set_as_simulator(MplsTpCli cli, String[] params)
    {
		// The flag is set before the parameters are parsed, so even a call that fails marks the
		// node as a simulator and arms load_build and start_simulator.
		mIsSimulator = true;
		
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err, true);
        if (args == null)
        {
            if (err.size() > 0) return err.firstElement();
            return "Insufficient params";
        }
        String str = getAttributeValue("start_up_path");
        System.out.println("Node.set_as_simulator: path= '"+str+"', args= '"+args+"'"+" for node "+getAddress());
        // Unlike the other setters, a missing or blank value here is an error rather than being
        // ignored.
        if (str != null)
        {
            if (!str.trim().equals("")) 
            {
                mStartUpPath = str;
            }
			else
			{
				return "Missing startup path when executing set_as_simulator";
			}
        }
        else
        {
            return "Missing startup path when executing set_as_simulator";
        }
        return "OK";
    }
    
    public String set_tid(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err, true);
        if (args == null)
        {
            if (err.size() > 0) return err.firstElement();
            return "Insufficient params";
        }
        String str = getAttributeValue("tid");
		if (isEmpty(str))
		{
			return "missing tid";
		}
		// Trimmed before storing, so " NE1 " becomes "NE1".
		mTID = str.trim();
        return "OK";
    }
    
    public String set_tl1_alert_buffer_size(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err, true);
        if (args == null)
        {
            if (err.size() > 0) return err.firstElement();
            return "Insufficient params";
        }
        String str = getAttributeValue("size");
		if (isEmpty(str)) return "missing size";
		try
		{
			// Only parseInt can throw in this block, so the catch turns text such as "abc" into
			// the error below.
			int n = Integer.parseInt(str.trim());
			// Bound check: 100 is rejected and 101 is accepted.
			if (n <=100) return "size must be greater than 100";
			mTl1AlertSize = n;
		}
		catch (Exception e)
		{
			return "size is not an integer";
		}

		return "OK";
    }
    
    public String set_as_rne(MplsTpCli cli, String[] params)
    {
		// The RNE flag is set even when the tid check below fails; apart from that flag, this does
		// the same as set_tid.
		mIsRNE = true;
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err, true);
        if (args == null)
        {
            if (err.size() > 0) return err.firstElement();
            return "Insufficient params";
        }
        String str = getAttributeValue("tid");
		if (isEmpty(str))
		{
			return "missing tid";
		}
		mTID = str.trim();
        return "OK";
    }
    
    /**
     * Set by set_as_stub. isCliStub and isTl1Stub compare it exactly and case-sensitively, so both
     * are false while it is null.
     */
    String mOption = null;
    public boolean isCliStub()
    {
        if (mOption != null && mOption.equals("cli-only") == true) return true;
        return false;
    }
    
    public boolean isTl1Stub()
    {
        if (mOption != null && mOption.equals("tl1-only") == true) return true;
        return false;
    }
	
    public String set_as_stub(MplsTpCli cli, String[] params)
    {
        // The stub flag is set unconditionally, even with no parameters.
        mIsStub = true;
        Vector<String> err = new Vector<String>();
        // parameters are optional here, so a parse failure is ignored
        getCliParams(params, err, true);
        String str = null;
			str = getAttributeValue("suppress-manual");
			if (!isEmpty(str))
			{
				// Only "yes" after trimming gives true, so "Yes" or "no" give false, and a blank
				// value leaves the flag unchanged.
				mSuppressManual = str.trim().equals("yes");
			}
			str = getAttributeValue("option");
			if (!isEmpty(str))
			{
				mOption = str;
			}
        return "OK";
    }
    
    public static final String ACTION_SET_TL1_ALERT_BUFFER_SIZE = "set_tl1_alert_buffer_size";
    public static final String ACTION_LOAD_BUILD = "load_build";
    public static final String ACTION_START_SIMULATOR = "start_simulator";
    public static final String ACTION_RELOAD = "reload";
    public static final String ACTION_SEND_TL1_COMMANDS = "send_tl1_commands";
	public static final String ACTION_SEND_TL1_COMMANDS_AND_RETRIEVE = "send_tl1_commands_and_retrieve";
	public static final String ACTION_GET_CURRENT_TIME = "get_current_time";
	public static final String ACTION_GET_ALERTS = "get_alerts";
	public static final String ACTION_GET_ALERTS_KEEP = "get_alerts_keep";
	public static final String ACTION_CLEAR_ALERTS = "clear_alerts";
    public static final String ACTION_DISCONNECT = "disconnect";
	public static final String ACTION_BACKOUT = "backout";
	public static final String ACTION_BACKOUT_SUITE = "backout_suite";
    
	public String getDefaultUserId()
    {
        return mUserId;
    }
    
    public String getDefaultPassword()
    {
        return mPassword;
    }
    
    public String getLoginPrompt()
    {
        return mUserPrompt;
    }
    
    public String getPasswordPrompt()
    {
        return mPasswordPrompt;
    }
    
    public String getLoginErrorPrompt()
    {
        return mLoginErrorPrompt;
    }
    
    public String getLoginOkPrompt()
    {
        return mLoginOkPrompt;
    }

    public boolean isSimulator()
    {
        return mIsSimulator;
    }

    public boolean isStub()
    {
        return mIsStub;
    }
    
    public String getStartUpPath()
    {
        return mStartUpPath;
    }
    
    /**
     * Each call opens a new TelnetTerm session with the stored address, credentials and prompts.
     * On failure, the login result is inserted at index 0 of err so the caller sees it first, and
     * null is returned.
     */
    public MplsTpCli getTerm(Vector<String> err)
    {
        mTerm = new TelnetTerm();
        String ret = mTerm.loginSession(
                getAddress(), 
                null, 
                getDefaultUserId(), 
                getDefaultPassword(), 
                getLoginPrompt(), 
                getPasswordPrompt(), 
                getLoginErrorPrompt(), 
                getLoginOkPrompt(), 
                null);
        if (!ret.equals("OK"))
        {
            err.add(0, ret);
            return null;
        }
        return mTerm;
    }
    
    /**
     * Splits on newlines and sends each non-blank line with a newline appended, collecting all
     * output in one buffer. It stops at the first result that is not "OK" and returns that result.
     * If no output is collected, str stays null and the reply reads "OK: null".
     */
    public String script(MplsTpCli cli, String commands)
    {
        Vector<String> buf = new Vector<String>();
        String[] cmds = commands.split("\n");
        String ret = null;
        for (int n=0; n<cmds.length; n++)
        {
            if (cmds[n]!=null && ! cmds[n].trim().equals(""))
            {
                ret = cli.sendComeandAndReceive(cmds[n]+"\n", buf);
                if (ret.equals("OK")==false) return ret;
            }
        }
        String str = null;
        for (int i=0; i<buf.size(); i++)
        {
            if (str == null) str = buf.elementAt(i);
            else str = str +"\n"+buf.elementAt(i);
        }
        return "OK: "+str;
    }
    
    public String load_build(MplsTpCli cli, String[] params)
    {
        if (isSimulator())
        {
            Vector<String> buf = new Vector<String>();
            String ret = "";
            if (mServerTerm == null) mServerTerm = new ServerTerm();
            ret = mServerTerm.sendComeandAndReceive("perl /usr/cats/perl/CPMteraBuildImage.pl\u200b "+getAddress()+"\n",
                                                    buf);
            // Only the transport status is checked here; the script's own verdict is read from the
            // output lines below.
            if (ret.startsWith("OK")==false) return ret;
            
            System.out.println("Node.start_simulator: released mServerTerm: buf.size= "+
                                buf.size()+", ret=> "+ret);
            ret = "";
            // Lines are accumulated in order. The first line containing "-OK-" returns "OK: " plus
            // the lines so far, and a line containing "-Failed-" returns the lines without the OK
            // prefix.
            for (int i=0; i<buf.size(); i++)
            {
                ret = ret+buf.elementAt(i)+"\n";
                if (buf.elementAt(i) != null && buf.elementAt(i).indexOf("-OK-") >= 0) 
                    return "OK: "+ret;
                else if (buf.elementAt(i) != null && buf.elementAt(i).indexOf("-Failed-") >= 0) 
                    return ret;
            }
            return "loading image result unknown: no response: "+ret;
        }
        return "OK: ";
    }
    
    public String start_simulator(MplsTpCli cli, String[] prams)
    {
        if (isSimulator())
        {
            Vector<String> buf = new Vector<String>();
            System.out.println("Node.start_simulator: grabbing mServerTerm");
            String ret = "";
            if (mServerTerm == null) mServerTerm = new ServerTerm();
			Vector<String> err = new Vector<String>();
			// The parameters are parsed only on the simulator path, so a non-simulator node
			// returns "OK: " whatever it is given.
			String args = getCliParams(prams, err);
			if (args == null)
			{
				if (err.size() > 0) return err.firstElement();
				return "insufficient params";
			}
			String fileName = getAttributeValue("perl-startup-file-name");
			if (fileName != null) fileName = fileName.trim();
			if (isEmpty(fileName))
			{
				return "empty perl file name";
			}
			// Any segment equal to ".." is refused, so "a/../b" fails while "a..b" or "./b" pass.
			for (String segment : fileName.split("/"))
			{
				if (segment.equals(".."))
				{
					return "invalid perl file name "+fileName;
				}
			}
            // The full path is wrapped by shellQuote, so spaces or quotes in the file name stay
            // inside one shell word.
            ret = mServerTerm.sendComeandAndReceive("perl "+ shellQuote("/usr/cats/perl/"+ fileName) +" "+getAddress(),
                                                    buf);
            System.out.println("Node.start_simulator: doing 'perl /usr/cats/perl/"+
            				fileName+" "+getAddress()+"' bud.size= "+buf.size()+", ret=> "+ret);
            if (ret.startsWith("OK")==false) return ret;
            
            System.out.println("Node.start_simulator: released mServerTerm: buf.size= "+
                                buf.size()+", ret=> "+ret);
            ret = "";
            for (int i=0; i<buf.size(); i++)
            {
                ret = ret+buf.elementAt(i)+"\n";
                // The markers here use underscores, unlike the hyphenated markers load_build looks
                // for.
                if (buf.elementAt(i) != null && buf.elementAt(i).indexOf("_OK_") >= 0) 
                    return "OK: "+ret;
                else if (buf.elementAt(i) != null && buf.elementAt(i).indexOf("_Failed_") >= 0) 
                    return ret;
            }
            return "start result unknown: no response: \n"+ret;
        }
        return "OK: ";
    }
    
    /**
     * Wraps the text in single quotes and rewrites each inner quote as quote, backslash-quote,
     * quote, so a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String s)
    {
        return "'" + s.replace("'", "'\\''") + "'";
    }
    
    public String send_tl1_commands(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		{
			if (err.size() > 0) return err.firstElement();
			return "insufficient params";
		}
        // The parse above must succeed, but cmds is read from the raw params through the
        // two-argument getAttributeValue; the result of doCmds is returned unchanged.
        String str = getAttributeValue("cmds", params);
		if (isEmpty(str)) return "missing cmds";
        String ret = cli.doCmds(str);
        System.out.println("Node.send_tl1_commands: ret= '"+ret+ "' end_of_ret");
        return ret;
    }
    
    public String send_tl1_commands_and_retrieve(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		{
			if (err.size() > 0) return err.firstElement();
			return "insufficient params";
		}
        String str = getAttributeValue("cmds", params);
        System.out.println("Node.send_tl1_commands_and_retrieve: cmds= '"+str+"'");
		if (isEmpty(str)) return "missing cmds";
        Vector<String> buf = new Vector<String>();
        // The whole cmds text goes out in one call rather than line by line as script does.
        String ret = cli.sendComeandAndReceive(str, buf);
        if (ret.startsWith("OK")==false) return ret;
        
        str = null;
        // Blank lines are skipped and the rest are trimmed and joined with newlines; if every line
        // is blank, str stays null.
        for (int i=0; i<buf.size(); i++)
        {
            if (isEmpty(buf.elementAt(i)) == true) continue;
            if (str == null) str = buf.elementAt(i).trim();
            else str = str +"\n"+buf.elementAt(i).trim();
        }
        System.out.println("Node.send_tl1_commands_and_retrieve: ret= '"+ret+ "' end_of_ret");
        return makeResp("OK: resp<=>"+str, ret);
    }
    
    public String get_current_time(MplsTpCli cli, String[] params)
    {
		Vector<Long> time = new Vector<Long>();
		String ret = getCurrentTime(cli, time);
		if (!ret.equals("OK")) return ret;
        // The value is milliseconds since the epoch, taken from getCurrentTime.
        return makeResp("OK: time<=>"+Long.toString(time.firstElement()), ret);
    }

	/**
	 * Returns a status string and passes the parsed time back through the vector; the vector is
	 * filled only when the status is "OK".
	 */
	private String getCurrentTime(MplsTpCli cli, Vector<Long> time)
	{
        Vector<String> buf = new Vector<String>();

		String tid = this.getTID();
		if (isEmpty(tid)) return "missing TID";
        String ret = cli.sendComeandAndReceive("rtrv-ne:"+tid.trim()+":::;", buf);
        if (ret.startsWith("OK")==false) return ret;

        // the time stamp follows the TID on the response line
        String str = "";
		// The trailing space keeps TID "NE1" from matching a line that starts with "NE10".
		String key = tid.trim()+" ";
		boolean found = false;
        for (int i=0; i<buf.size() && !found; i++)
		{
            if (isEmpty(buf.elementAt(i)) == true) continue;
			// One buffer entry may hold several lines, so each entry is split and searched, and
			// the search stops at the first match.
			String[] w = buf.elementAt(i).split("\n");
			for (int j=0; j<w.length && !found; j++)
			{
            	if (isEmpty(w[j]) == true) continue;
				if (w[j].trim().startsWith(key))
				{
					// Takes the text after the first space of the trimmed line, so for "NE1 <date>
					// <time>" str becomes "<date> <time>".
					int p = w[j].trim().indexOf(" ");
					str = w[j].trim().substring(p).trim();
					found = true;
				}
			}
		}
        System.out.println("Node.getCurrentTime: ret= '"+ret+ "' end_of_ret");
		try
		{
			// The pattern uses a two-digit year and the default time zone. If no line matched, str
			// is "", parsing fails, and the error message ends with an empty value.
			SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Date d = df.parse(str);
			time.add(d.getTime());
			return "OK";
		}
		catch (Exception e)
		{
			return "Invalid date format "+str;
		}
	}
    
    /**
     * getCliParams is not run here; the four optional attributes are read directly from params,
     * and a blank value counts as absent.
     */
    public String get_alerts(MplsTpCli cli, String[] params, boolean keep)
    {
		String key = null;
		String time = null;
		String wait = null;
		String type = null;
		Long limit = null;
		Integer waitI = null;
		
        String str = getAttributeValue("key", params);
		if (!isEmpty(str)) key = str;
        str = getAttributeValue("time-range", params);
		if (!isEmpty(str)) time = str;
        str = getAttributeValue("wait", params);
		if (!isEmpty(str)) wait = str;
        str = getAttributeValue("type", params);
		if (!isEmpty(str)) type = str;
		
		// The range is added to the node's own current time in milliseconds, so "5000" sets the
		// limit 5000 ms after it. This needs a TID and a successful time query.
		if (time != null)
		{
        	Vector<Long> v = new Vector<Long>();
        	String ret = getCurrentTime(cli, v);
        	if (!ret.equals("OK")) return ret;
			try
			{
	        	int n = Integer.parseInt(time);
				limit = v.firstElement()+n;
			}
			catch (Exception e)
			{
				return "Invalid time-range "+time
								+" - "+e.toString();
			}
		}
		
		if (wait != null)
		{
			try
			{
	        	// A non-integer wait stops the action with an error; an integer is passed on
	        	// unchanged.
	        	waitI = Integer.parseInt(wait);
			}
			catch (Exception e)
			{
				return "Invalid wait "+wait
								+" - "+e.toString();
			}
		}
		
		Vector<String> buf = new Vector<String>();
		// cli must be a T7100Tl1Imp, or the cast throws ClassCastException; keep is passed through
		// unchanged.
		String ret= ((T7100Tl1Imp) cli).getAlerts(type, key, limit, waitI, keep, buf);
		
        // Only an exact "OK" gets past this line, which makes the prefix check below always pass.
        if (ret.equals("OK")==false) return ret;
        if (ret.startsWith("OK")==false) return ret;
        
        // The buffer lines are joined with newlines; an empty buffer leaves str as "".
        str = "";
		boolean found = false;
        for (int i=0; i<buf.size() && !found; i++)
		{
			if (i == 0) str = buf.elementAt(i);
			else str = str +"\n"+buf.elementAt(i);
		}
        return makeResp("OK: resp<=>"+str, ret);
    }
    
    /**
     * Needs the same T7100Tl1Imp cast as get_alerts, and always reports "OK".
     */
    public String clear_alerts(MplsTpCli cli, String[] params)
    {
		((T7100Tl1Imp) cli).clearAlerts();
        return "OK";
    }
    
    /**
     * Delegates to the inherited two-argument disconnect and passes the node itself.
     */
    public String disconnect(MplsTpCli cli, String[] params)
    {
        return disconnect(this, "disconnect");
    }
    
    /**
     * This is the overload action dispatches to; it reports "OK: " whatever backoutCase does.
     */
    public String backout(MplsTpCli cli, String[] params)
    {
		backoutCase();
        return "OK: ";
    }
    
    public String backout_suite(MplsTpCli cli, String[] params)
    {
		backoutSuite();
        return "OK: ";
    }
	
	public String getTID()
	{
		return mTID == null ? "" : mTID ;
	}
	
	public boolean isRNE()
	{
		return mIsRNE;
	}
    
    /**
     * Only sets the flag that isReload reports; nothing is sent to the device.
     */
    public String reload(MplsTpCli cli, String[] prams)
    {
        mReload = true;
        return "OK: ";
    }
	
	/**
	 * Fixed values, with no per-node state behind them.
	 */
	public String getFacType()
	{
		return "ALL";
	}
	
	public String getAid()
	{
		return "";
	}
}
