/*
 * Declares the contract for a command driver: init sets it up, isConnected and isStub report its
 * state, doCmd sends one command for a physical entity and action within a transaction, and stop
 * halts it. The string constants name the connection attributes and the command words.
 */
package welrivia.cats.te;

public interface IDriverApi {
	/**
	 * Holds the same marker value as IPlatformApi.CATS_MARKER.
	 */
	public static final String DRIVER_API_CATS_MARKER = "<##CATS##>";
	/**
	 * Attribute keys for connection settings; mAttrNames lists all ten in declaration order, so a
	 * loop over it covers every key.
	 */
	public static final String DRIVER_API_ATTRIBUTE_NAME_ENTRY_POINT = "entry-point";
	public static final String DRIVER_API_ATTRIBUTE_NAME_IP_ADDR = "ip-addr";
	public static final String DRIVER_API_ATTRIBUTE_NAME_IP_PORT = "port";
	public static final String DRIVER_API_ATTRIBUTE_NAME_USER_ID = "user-id";
	public static final String DRIVER_API_ATTRIBUTE_NAME_PASSWORD = "password";
	public static final String DRIVER_API_ATTRIBUTE_NAME_USER_PROMPT = "user-prompt";
	public static final String DRIVER_API_ATTRIBUTE_NAME_PASSWORD_PROMPT = "password-prompt";
	public static final String DRIVER_API_ATTRIBUTE_NAME_SYSTEM_PROMPT = "system-prompt";
	public static final String DRIVER_API_ATTRIBUTE_NAME_IS_STUB = "isStub";
	public static final String DRIVER_API_ATTRIBUTE_NAME_TIMEOUT = "timeout";
	
	public final static String DRIVER_API_CMD_DO = "do"; 
	public final static String DRIVER_API_CMD_UNDO = "undo"; 
	public final static String DRIVER_API_CMD_END = "end"; 
	public final static String DRIVER_API_CMD_TERM = "term";
	public final static String DRIVER_API_CMD_FUNCTION = "function";
	static final String mAttrNames[] = {
		DRIVER_API_ATTRIBUTE_NAME_ENTRY_POINT, 
		DRIVER_API_ATTRIBUTE_NAME_IP_ADDR, 
		DRIVER_API_ATTRIBUTE_NAME_IP_PORT,
		DRIVER_API_ATTRIBUTE_NAME_USER_ID,
		DRIVER_API_ATTRIBUTE_NAME_PASSWORD,
		DRIVER_API_ATTRIBUTE_NAME_USER_PROMPT, 
		DRIVER_API_ATTRIBUTE_NAME_PASSWORD_PROMPT,
		DRIVER_API_ATTRIBUTE_NAME_SYSTEM_PROMPT,
		DRIVER_API_ATTRIBUTE_NAME_IS_STUB,
		DRIVER_API_ATTRIBUTE_NAME_TIMEOUT};
	public String doCmd(int transId, String cmd, String phyEntity, String actionName, String params);
	public void stop();
	public String init();
	public boolean isConnected();
	public boolean isStub();
}
