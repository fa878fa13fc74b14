/*
 * Models an Ethernet CFM domain configured within its first parent's CLI context. setContext wraps
 * commands in "ethernet cfm domain <name> level <level>" and passes the block to the parent's
 * setContext. Each action builds one CLI line and sends the nested block through MplsTpCli.doCmds.
 * The domain name stays the object name until create stores a non-blank domain-name attribute, so
 * later commands should follow create. unDoAction maps create, client_layer_level and
 * mep_crosscheck to their reverse actions.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class ECFMDomain extends BaseObject {
	/**
	 * Set only by create; getDomainName falls back to mName while this is null or blank.
	 */
	String mDomainName = null;
	
	public ECFMDomain(){		
	}
	
	public String getDomainName(){
		return isEmpty(this.mDomainName) ? this.mName : this.mDomainName;	
	}

	public static final String ACTION_CREATE = "create";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_SET = "set";
	
	public static final String ACTION_CLIENT_LAYER_LEVEL = "client_layer_level";
	public static final String ACTION_NO_CLIENT_LAYER_LEVEL = "no_client_layer_level";
	
	public static final String ACTION_MEP_CROSSCHECK = "mep_crosscheck";
	public static final String ACTION_NO_MEP_CROSSCHECK = "no_mep_crosscheck";

	
	@Override
	public String setContext(String cmds) {
		// Needs at least one parent, because Vector.firstElement throws NoSuchElementException on
		// an empty vector.
		BaseObject p = this.getParents().firstElement();
		String level = getAttributeValue("level");
		String commands = "ethernet cfm domain " + getDomainName() + " level " + level + "\n" +
				cmds;
		
		if (p != null) {
			return p.setContext(commands);
		}
		return null;
	}

	/**
	 * Perform action
	 * 
	 * @param tc
	 *            MplsTpCli object
	 * @param action
	 *            action name
	 * @param params
	 *            command parameters
	 * @return result of the action or an error description
	 */
	@Override
	public String action(MplsTpCli tc, String action, String[] params) {
		// Matches exact action names; any other name returns an error string without sending
		// anything.
		if (action.equals("create")) {
			return create(tc, params);
		}
		if (action.equals("client_layer_level")) {
			return client_layer_level(tc, params);
		}
		if (action.equals("delete")) {
			return delete(tc, params);
		}
		if (action.equals("mep_crosscheck")) {
			return mep_crosscheck(tc, params);
		}
		if (action.equals("no_client_layer_level")) {
			return no_client_layer_level(tc, params);
		}
		if (action.equals("no_mep_crosscheck")) {
			return no_mep_crosscheck(tc, params);
		}
		if (action.equals("set")) {
			return set(tc, params);
		}
		return "Unknown action '" + action +"'";
	}

	/**
	 * Undo the effect of an action (roll it back)
	 * 
	 * @param tc
	 *            MplsTpCli object
	 * @param action
	 *            action name
	 * @param params
	 *            command parameters
	 * @return result of the undo action, or "OK" if there is nothing to undo
	 */
	@Override
	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		// Only create, client_layer_level and mep_crosscheck have a reverse; every other action
		// returns "OK" with nothing sent.
		if (action.equals("create")) {
			return delete(tc, params);
		}
		if (action.equals("client_layer_level")) {
			return no_client_layer_level(tc, params);
		}
		if (action.equals("mep_crosscheck")) {
			return no_mep_crosscheck(tc, params);
		}
		return "OK";
	}


	/**
	 * just return OK
	 * 
	 * @param tc
	 *            MplsTpCli object
	 * @param action
	 *            action name
	 * @param params
	 *            command parameters
	 * @return "OK"
	 */
	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}
	
	public String create(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		
		// The built arguments are only checked for null; the command itself comes from stored
		// attributes.
		String args = getCliParams(params, err);
		if (args == null){
			return "insufficient arguments";
		}
		
		BaseObject p = this.getParents().firstElement();
		String level = getAttributeValue("level");
		if (isEmpty(level)){
			return "missing level";
		}
		// A non-blank domain-name is stored trimmed, so " d1 " becomes "d1" and is used by every
		// later command of this object.
		String str = getAttributeValue("domain-name");
		if (! isEmpty(str)){
			mDomainName = str.trim();
		}
		String commands = "ethernet cfm domain " + getDomainName() + " level " + level;
		// Sent from the parent's context, so the domain line itself creates the domain.
		return cli.doCmds(p.setContext(commands + "\n"));
	}

	/**
	 * Checks nothing, and uses whatever level and name are stored at the time of the call.
	 */
	public String delete(MplsTpCli cli, String[] params) {
		BaseObject p = this.getParents().firstElement();
		String level = getAttributeValue("level");
		String commands = "no ethernet cfm domain " + getDomainName()  + " level " + level;
		return cli.doCmds(p.setContext(commands + "\n"));
	}
	
	public String set(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null){
			return "insufficient arguments";
		}
		// Runs inside the domain context; for example, args "x" sends the parent context, the
		// domain line, then "set x".
		return cli.doCmds(setContext("set " + args + "\n"));
	}
	
	/**
	 * command format: client-layer-level <level> {vlan <vlanid> | unaware}
	 */
	public String client_layer_level(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null){
			return "insufficient arguments";
		}
		
		String level = getAttributeValue("client-layer-level");
		if (level == null || level.trim().equals("")){
			return "missing client layer level";
		}
		
		// A blank vlan means the "unaware" form; otherwise it becomes "vlan <id>". For example,
		// level 3 and vlan 10 give "client-layer-level 3 vlan 10".
		String vlan = getAttributeValue("vlan");
		if (vlan == null || vlan.trim().equals("")){
			vlan = "unaware";
		}
		else {
			vlan = "vlan " + vlan;
		}
		return cli.doCmds(setContext("client-layer-level " + level + " " + vlan + "\n"));
	}
	
	public String no_client_layer_level(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null){
			return "insufficient arguments";
		}
		
		String level = getAttributeValue("client-layer-level");
		if (level == null || level.trim().equals("")){
			return "missing client llayer level";
		}
		
		String vlan = getAttributeValue("vlan");
		if (vlan == null || vlan.trim().equals("")){
			vlan = "unaware";
		}
		else {
			vlan = "vlan " + vlan;
		}
		// The no form leaves out the level and sends only the vlan part, such as "no
		// client-layer-level vlan 10", although a level is still required above.
		return cli.doCmds(setContext("no client-layer-level " + vlan  + "\n"));
	}
	/**
	 * mep_crosscheck(MplsTpCli cli, String[] params)
	 * command format: mep crosscheck mpid <mpid> {vlan <vlan> | service <service> | unaware} 
	 */
	public String mep_crosscheck(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null){
			return "insufficient arguments";
		}
		
		String mpid = getAttributeValue("mpid");
		if (isEmpty(mpid)){
			return "missing mpid";
		}
		String commands = "mep crosscheck mpid " + mpid;
		
		// vlan takes priority over service, and service over "unaware". For example, mpid 5 with
		// neither gives "mep crosscheck mpid 5 unaware".
		String vlan = getAttributeValue("vlan");
		if (! isEmpty(vlan)){
			commands += " vlan " + vlan;
		}
		else {
			String service = getAttributeValue("service");
			if (! isEmpty(service)){
				// The service attribute names another object, and its getServiceName is sent
				// instead of the attribute text; an object that is missing or not an ECFMService
				// is rejected.
				BaseObject s = this.getObject(service);
				if (s == null || !(s instanceof ECFMService)){
					return "Invalid service " + service;
				}
				commands += " service " + ((ECFMService) s).getServiceName();
			}
			else {
				commands += " unaware";
			}
		}
		return cli.doCmds(setContext(commands + "\n"));
	}
	
	/**
	 * no_mep_crosscheck(MplsTpCli cli, String[] params)
	 * command format: no mep crosscheck mpid <mpid> {vlan <vlan> | service <service> | unaware} 
	 */
	public String no_mep_crosscheck(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null){
			return "insufficient arguments";
		}
		
		String mpid = getAttributeValue("mpid");
		if (isEmpty(mpid)){
			return "missing mpid";
		}
		String commands = "no mep crosscheck mpid " + mpid;
		
		// Uses the same vlan, then service, then unaware choice as mep_crosscheck, so the no form
		// matches the line that created the crosscheck.
		String vlan = getAttributeValue("vlan");
		if (! isEmpty(vlan)){
			commands += " vlan " + vlan;
		}
		else {
			String service = getAttributeValue("service");
			if (! isEmpty(service)){
				BaseObject s = this.getObject(service);
				if (s == null || !(s instanceof ECFMService)){
					return "Invalid service " + service;
				}
				commands += " service " + ((ECFMService) s).getServiceName();
			}
			else {
				commands += " unaware";
			}
		}
		return cli.doCmds(setContext(commands + "\n"));
	}
}
