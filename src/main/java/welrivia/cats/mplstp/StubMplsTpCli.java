/*
 * Stands in for a live MPLS-TP CLI session: each command is appended to a log file and answered
 * with a canned "OK: #!#cli_cmd:-> ...#!#cli_RESP:-> ..." string that echoes the command after a
 * fake node prompt. The log file is opened by the first command and shared by all later ones. Call
 * setNodeName before sending commands, because the prompt embeds mNodeName and would otherwise
 * read "null". setCliOnly switches replies to a short form that holds only the raw commands, and
 * the login, connection and stop calls succeed without doing anything.
 */
package welrivia.cats.mplstp;

import welrivia.cats.utils.FileUtil;
import welrivia.cats.utils.FileUtilImp;
import welrivia.cats.utils.OutputFile;

import java.util.Vector;

public class StubMplsTpCli implements MplsTpCli
{
	FileUtil mFileUtil = new FileUtilImp();
	/**
	 * Stays null until the first command reaches test(); after that it serves as both the log file
	 * and the lock for writing to it.
	 */
	OutputFile mOF = null;
	boolean mInitialized = false;
	boolean mPrint = false;
	String mNodeName = null;
	/**
	 * Once setCliOnly sets this, nothing in the class clears it, so the short reply form lasts for
	 * the life of the object.
	 */
	boolean mCliOnly = false;
	
	@Override
	public String sendCmd(String cmds)
	{
		return doCmds(cmds);
	}
	
	public void setCliOnly()
	{
		mCliOnly = true; 
	}
	
	@Override
	public String doCmds(String cmds)
	{
		// Only the file write matters here; the string that test() returns is discarded.
		test(cmds);	// records the commands in cli_commands.txt
		if (mCliOnly) {
			return "OK: " + "#!#" + cmds + "#!#";
		}
		String msg_cmd = "cli_cmd:->" + " " + cmds;
		// Each input line gets its own prompt line, followed by one bare closing prompt. For
		// example, "a\nb" with node "N1" gives "cli_RESP:-> T7100-N1-Stub-1# a\nT7100-N1-Stub-1#
		// b\nT7100-N1-Stub-1#\n".
		String[] lines = cmds.split("\n");
		String msg_resp = null;
		for (int i=0; i <lines.length; i++) {
			String str = "T7100-" + mNodeName + "-Stub-1# " + lines[i] + "\n";
			// Only the first echoed line carries the "cli_RESP:->" header; later lines are
			// appended after it.
			if (msg_resp==null) {
				msg_resp = "cli_RESP:->" + " " + str;
			} else {
				msg_resp += str;
			}
		}
		msg_resp += "T7100-" + mNodeName + "-Stub-1#\n";
		return "OK: " + "#!#" + msg_cmd + "#!#" + msg_resp;
	}

	@Override
	public void setPrint(boolean print)
	{
		mPrint = print;
	}
	
	/**
	 * Opens cli_commands.txt on the first call and appends every later command to it. The reply it
	 * builds always uses the fixed "CATS" prompt rather than mNodeName.
	 */
	private String test(String cmds)
	{
		if (mInitialized == false) {
			mOF = mFileUtil.getOutputFile("cli_commands.txt");
			mInitialized = true;
		}
		// Locking on the shared output file serializes writes from threads that share this stub,
		// so one command's text is not interleaved with another's.
		synchronized (mOF)
		{
			mOF.writelf(cmds);
		}
		String msg_cmd = "cli_cmd:->" + " " + cmds;
		String msg_resp = "cli_RESP:->" + " " + "T7100-CATS-Stub-1# " + cmds + "\n" + "T7100-CATS-Stub-1#\n";
		return "OK: " + "#!#" + msg_cmd + "#!#" + msg_resp;
	}
	
	@Override
	public String loginSession(String ipAddr, String port, String userId, String password, String loginPrompt, String pswordPrompt,	String loginErrorPrompt, String loginOkPrompt, String shelf)
	{
		return "OK";
	}

	@Override
	public String sendComeandAndReceive(String cmdline, Vector<String> rtnRespLines)
	{
		test(cmdline);
		if (mCliOnly) {
			return "OK: " + "#!#" + cmdline + "#!#";
		}
		String msg_cmd = "cli_cmd:->" + " " + cmdline;
		String msg_resp = "cli_RESP:->" + " " + "T7100-" + mNodeName + "-Stub-1# " + cmdline + "\n" + "T7100-" + mNodeName + "-Stub-1#\n";
		return "OK: " + "#!#" + msg_cmd + "#!#" + msg_resp;
	}
	
	
	
	/**
	 * Picks a canned "show" output by testing substrings in the order written, so the first match
	 * wins. For example, "show policy-map x" yields the policy-map block, and any command that
	 * matches no test gets the generic fallback text.
	 */
	public String sendComeandAndReceive_old(String cmdline, Vector<String> rtnRespLines)
	{
		test(cmdline);
		String str = null;
		
		if (cmdline.indexOf("show policer") >= 0) {
			str = "Policer policer-1" + "\n" +
				"--------------" + "\n" +
				"Meter Profile Name        : Profile1" + "\n" +
				"Conform Action            : transmit yellow" + "\n" +
				"Exceed Action             : drop" + "\n" +
				"Violate Action            : drop";
		} else if (cmdline.indexOf("show policy-map") >= 0) {
			str = "Policy Map Configurations:" + "\n" +
					"---------------------------------" + "\n" +
					"Policy Map Gold_Customer_Policy" + "\n" +
					"----------------------------------" + "\n" +
					"Switch Context : default" + "\n" +
					"Class: Gold_Customer" + "\n" +
					"Priority: 5" + "\n" +
					"Policer: Gold_Customer_Policer" + "\n" +
					"hierarchy-policer-group : p3" + "\n" +
					"-----------------------------------" + "\n" +
					"hierarchy-police   level" + "\n" +
					"----------------   -------------" + "\n" +
					"p4                 3" + "\n" +
					"p2                 2" + "\n" +
					"p1                 1";			
			} else if (cmdline.indexOf("show meter-profile") >= 0) {
				str = "Metering Profile : Profile1" + "\n" +
						"--------------" + "\n" +
						"Slot Id : 1" + "\n" +
						"Meter Type : MEF" + "\n" +
						"CIR : 40 mbps" + "\n" +
						"EIR : 0 mbps" + "\n" +
						"CBS : 16384 bytes" + "\n" +
						"EBS : 0 bytes" + "\n" +
						"Coupling Flag : Coupled"  + "\n" +
						"Color Mode : Blind" ;
			} else if (cmdline.indexOf("show vlan-connection") >= 0) {
				str = "VLAN cross-connection name : VLAN-XC-01" + "\n" +
					"From interface : Gi1/1" + "\n" +
					"From vlan id : 100" + "\n" +
					"To interface : Gi1/2" + "\n" +
					"To vlan id : 200" ;
				} else if (cmdline.indexOf("show node-id") >= 0) {
					str = "node-id : 10.10.10.100";
				} else if (cmdline.indexOf("show class-map") >= 0) {
					str = "Switch Context: default" + "\n" +
							"Source Mac Addr: 00:00:00:00:00:00" + "\n" +
							"Dest Mac Addr: 00:00:00:00:00:00" + "\n" +
							"VLAN Priority: 4" + "\n" +
							"Access: PERMIT" + "\n" +
							"Mirror Port: Gi1/2" ;
				} else if (cmdline.indexOf("show interface tp-pw") >= 0) {
					str = "Name : PW-01" + "\n" +
						"Interface ID : 10" + "\n" +
						"In Label : 100" + "\n" +
						"Out Label : 200" + "\n" +
						"TP LSP : TUNNEL-01" + "\n" +
						"Qos Mode : uniform" + "\n" +
						"Stats Collection State : Disabled" + "\n" +
						"Owner : manual" + "\n" +
						"Type : ethernet" + "\n" +
						"PsnType : mpls" + "\n" +
						"CreateTime : Sep 16 2:15:00 2013";
				} else if (cmdline.indexOf("show interface tp-lsp") >= 0) {
					str = "Destination Node ID : 10.10.10.200" + "\n" +
							"Name : TP-LSP-INTF-01" + "\n" +
							"Interface ID : 10" + "\n" +
							"Source Node ID : N/A" + "\n" +
							"In Label : 100" + "\n" +
							"Out Label : 200" + "\n" +
							"Target Tunnel Number : 1002" + "\n" +
							"Local Tunnel Number : 1001" + "\n" +
							"Server Interface : MPLS-Capable-01" + "\n" +
							"TTL Mode : pipe" + "\n" +
							"TC Mode : pipe" + "\n" +
							"Tunnel Instance ID : 1" + "\n" +
							"Stats Collection State : Disabled" + "\n" +
							"Owner : Manual" + "\n" +
							"TP-MEP Information:" + "\n" + 
							"-------------------------------------" + "\n" + 
							"Interval : 3.3 mSec" + "\n" + 
							"CCM Status : Enable" + "\n" +
							"CV Status : Enable" + "\n" +
							"TC Bits : 7" + "\n" +
							"MEP Status : Enable" + "\n" +
							"MEP Oper-status : Down" + "\n" +
							"Remote BFD Oper-status : Down" + "\n" +
							"My Discriminator : 12603" + "\n" +
							"Session Mode : independent" + "\n" +
							"Alarm Indication Signal (AIS)" + "\n" +
							"-----------------------------" + "\n" +
							"Status : Enabled" + "\n" +
							"Interval : 1 seconds" + "\n" +
							"AIS Client" + "\n" +
							"------------------------------" + "\n" +
							"TP-PW Name    VLAN    MD Level" + "\n" +
							"-----------   ----    --------" + "\n" +
							"PW-01 100 5" + "\n" ;
				}
				else {
					str = "fake cli command response";
				}
					
		
		// Every branch above assigns str, so one canned block is always added to the caller's
		// vector.
		if (str != null) {
			rtnRespLines.add(str);
		}		
		String msg_cmd = "cli_cmd:->" + " " + cmdline;
		String msg_resp = "cli_RESP:->" + " " + str;
		return "OK: " + "#!#" + msg_cmd + "#!#" + msg_resp;
	}

	/**
	 * Only stores the flag for isInUse; nothing else in this class reads it.
	 */
	boolean mInUse = false;
	@Override
	public void setInUse(boolean inUse)
	{
		mInUse = inUse;
	}
	@Override
	public boolean isInUse()
	{
		return mInUse;
	}
	@Override
	public boolean isConnected()
	{
		// Reports a connection even though no session is ever opened.
		return true;
	}

	@Override
	public void stop()
	{
	}

	/**
	 * Sets the node name that doCmds and sendComeandAndReceive put inside the
	 * "T7100-<name>-Stub-1#" prompt.
	 */
	public void setNodeName(String name)
	{
		mNodeName = name;
	}

	@Override
	public String login(Node node, BaseObject shelf)
	{
		return "OK";
	}
}
