/*
 * Declares the session contract that MplsPort drives: doCmds receives newline-terminated command
 * text and returns the result string that MplsPort passes back unchanged. The interface also holds
 * marker strings for command, response and error text, along with methods for login, connection
 * state and usage flags.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public interface MplsTpCli 
{

	public static final String CLI_CMD_PREFIX = "cli_cmd:->";
	public static final String CLI_RESP_PREFIX ="cli_RESP:->";
	public static final String RT900_CMD_PREFIX = "rt900_cmd:->";
	public static final String SERVER_CMD_PREFIX = "te_cmd:->";
	public static final String RT900_RESP_PREFIX = "rt900_resp:->";
	public static final String SERVER_RESP_PREFIX = "te_resp:->";

	public static final String SEPARATOR = "#!#";


	public static final String TL1_CMD_PREFIX = "tl1_cmd:->";
	public static final String TL1_RESP_PREFIX = "tl1_RESP:->";

	/**
	 * The two markers form a start and end pair around error message text.
	 */
	public static final String ERROR_MSG_START = "error message:->";
	public static final String ERROR_MSG_END = "<-:error message";


	/**
	 * MplsPort's callers may pass null here when setContext finds no shelf.
	 */
	public String doCmds(String cmds);           
	public String sendCmd(String cmd);
	public String sendComeandAndReceive(String cmdline, Vector<String> buf);

	public String loginSession(String ipAddr, String port, String userId, String password, 
			                   String loginPrompt, String passwordPrompt, String loginErrorPrompt, 
			                   String loginOkPrompt, String shelf);
	public String login(Node node, BaseObject shelf);

	public void stop();

	public void setPrint(boolean print);
	public void setInUse(boolean inUse);

	public boolean isInUse();
	public boolean isConnected();
}
