/*
 * Models a VLAN on a device reached through an MplsTpCli, and turns named actions into CLI command
 * text. action() picks a method by matching the action string, and unDoAction() maps add_ports to
 * remove_ports and create to delete. Most methods build a command, wrap it with setContext(),
 * which adds a "vlan <id>" line and hands the result up through the first parent's own setContext,
 * then send it with doCmds. Read-only actions go through the Shelf's show() instead. The field
 * mNamedName is set by set_ports, add_ports and name, cleared by remove_ports and
 * remove_all_ports, and read by the staged backout.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Vlan extends BaseObject {

	/**
	 * Name last applied to the VLAN's ports through a name clause; the staged backout uses it in
	 * place of mName while it is set.
	 */
	String mNamedName = null;

	// These are virtual actions
	public final static String ACTION_CREATE = "create";
	public final static String ACTION_DELETE = "delete";
	public final static String ACTION_SET_VLAN_STATS = "set_vlan_statistics";
	public final static String ACTION_CLEAR_VLAN_STATS = "clear_vlan_statistics";
	public final static String ACTION_SET_UNICAST_MAC_LEARNING = "set_unicast-mac_learning";	
	public final static String ACTION_SET_PORTS = "set_ports";
	public final static String ACTION_ADD_PORTS = "add_ports";
	public final static String ACTION_REMOVE_PORTS = "remove_ports";
	public final static String ACTION_REMOVE_ALL_PORTS = "remove_all_ports";
	public final static String ACTION_NAME = "name";
	public final static String ACTION_ACTIVATE = "activate";
	public static final String ACTION_GET = "get";
	public static final String ACTION_GET_VLAN_STATISTICS = "get_vlan_statistics";
	public static final String ACTION_GET_VLAN_LEARNING_PARAMS = "get_vlan_learning_params";
	public static final String ACTION_GET_MAC_ADDRESS_TABLE_COUNT = "get_mac_address_table_count";

	public Vlan() {
		super();
	}
	
	public String getNamedName() {
		return mNamedName;
	}
	
	/**
	 * Returns null when this object has no "vlan" attribute, and callers then pass null on to
	 * doCmds. Example: with vlan=10 and commands "vlan active\n", the text passed to the parent is
	 * "vlan 10\nvlan active\n\n", and the parent then adds its own context lines in front.
	 */
	public String  setContext(String commands) {
		String vlan = getAttributeValue("vlan");
		if (vlan == null) {
			return null;
		}
		commands = "vlan " + vlan + "\n" + commands + "\n";

		BaseObject parent = getParents().firstElement();
		if (parent != null) {
			return parent.setContext(commands);
		}
		return null;
	}
	/**
	 * Compares the action string against each ACTION_ constant in turn. Any string that matches
	 * none of them comes back as an "unknown action" message rather than an exception.
	 */
	public String action(MplsTpCli tc, String action, String[] params)
	{
		if (ACTION_ACTIVATE.equals(action)) {
			return activate(tc,params);
		} else if (ACTION_ADD_PORTS.equals(action)) {
			return add_ports(tc,params);
		} else if (ACTION_SET_PORTS.equals(action)) {
			return set_ports(tc,params);
		} else if (ACTION_CLEAR_VLAN_STATS.equals(action)) {
			return clear_vlan_stats(tc,params);
		} else if (ACTION_CREATE.equals(action)) {
			return create(tc,params);
		} else if (ACTION_NAME.equals(action)) {
			return name(tc,params);
		} else if (ACTION_REMOVE_ALL_PORTS.equals(action)) {
			return remove_all_ports(tc,params);
		} else if (ACTION_REMOVE_PORTS.equals(action)) {
			return remove_ports(tc,params);
		} else if (ACTION_DELETE.equals(action)) {
			return delete(tc,params);
		} else if (ACTION_GET.equals(action)) {
			return get(tc,params);
		} else if (ACTION_SET_VLAN_STATS.equals(action)) {
			return set_vlan_stats(tc,params);
		} else if (ACTION_SET_UNICAST_MAC_LEARNING.equals(action)) {
			return set_unicast_mac_learning(tc,params);
		} else if (ACTION_GET_VLAN_STATISTICS.equals(action)) {
			return get_vlan_statistics(tc,params);
		} else if (ACTION_GET_VLAN_LEARNING_PARAMS.equals(action)) {
			return get_vlan_learning_params(tc,params);
		} else if (ACTION_GET_MAC_ADDRESS_TABLE_COUNT.equals(action)) {
			return get_mac_address_table_count(tc,params);
		} else {
			return "unknown action '" + action + "'";
		}
	}
	
	/**
	 * Only add_ports and create have an inverse. Every other action, including remove_ports and
	 * delete, is treated as already undone and returns "OK".
	 */
	public String unDoAction(MplsTpCli tc,String action,String[] params)
	{
		if (ACTION_ADD_PORTS.equals(action)) {
			return remove_ports(tc,params);
		} else if (ACTION_CREATE.equals(action)) {
			return delete(tc,params);
		} else {
			return "OK";
		}
	}

	/**
	 * Action to create a BaseObject in the external device
	 * 
	 * @param cli
	 *            a ready to use command line interface to the external device
	 * @param params
	 *            the parameters for this command that has been defined
	 * @return "OK" if success, otherwise a failure reason
	 */
	public String create(MplsTpCli cli, String[] params) {
		// Collects any validation messages from getCliParams, so the first one can be returned
		// instead of the generic "insufficient params".
		Vector<String> err = new Vector<String>();

		BaseObject parent = getParents().firstElement();
		if(parent == null) {
			return "vlan "+mName+" does not have a parent";
		}
		
		String args = getCliParams(params,err);
		if(args == null) {
			if(err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}

		// The text goes to the parent's context rather than this.setContext, because that would
		// prefix a "vlan <id>" line. The CLI params come first, then a "name" line built from
		// mName.
		return cli.doCmds( parent.setContext(  args + "\n" + "name " + mName + "\n") );
	}

	public String delete(MplsTpCli cli, String[] params) {
		BaseObject parent = getParents().firstElement();
		if(parent == null) {
			return "scheduler "+mName+" does not have a parent";
		}

		// A vlan id given in params takes priority, and the object's own "vlan" attribute is used
		// when the params leave it empty.
		String vlanId = getAttributeValue("vlan", params);
		if(isEmpty(vlanId))
			vlanId = getAttributeValue("vlan");

		// The "no vlan" command is issued in the parent's context, so it does not depend on this
		// object still having a vlan attribute.
		return cli.doCmds( parent.setContext(  "no vlan " + vlanId + "\n") );
	}

	public String set_vlan_stats(MplsTpCli cli, String[] params) {
		// validations
		Vector<String> err = new Vector<String>();
		// The validated CLI params are sent as a "set" command inside this VLAN's context.
		String args = getCliParams(params,err);
		if(args == null) {
			if(err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		return cli.doCmds(setContext("set " + args + "\n"));
	}

	public String clear_vlan_stats(MplsTpCli cli, String[] params) {
		// Unlike most actions, this one runs in the parent's context and puts the vlan id inside
		// the command itself, for example "clear vlan statistics vlan 10".
		BaseObject switch_ = getParents().firstElement();
		String vlan = getAttributeValue("vlan");
		if(vlan == null) {
			return "no vlan-id for vlan "+ this.getName();
		}
		return cli.doCmds(switch_.setContext("clear vlan statistics vlan "+vlan+"\n"));
	}

	public String set_unicast_mac_learning(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args == null){
			if(err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		return cli.doCmds(setContext("set "+args+"\n"));
	}

	/**
	 * getCliParams only validates the params here; its returned text is not part of the command.
	 */
	public String set_ports(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args == null){
			if(err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		// Builds "ports", then optional interface lists, then an optional name. Example: with both
		// lists and name=blue present, the command is "ports <normal-intfs> untagged
		// <untagged-intfs> name blue". When neither list nor a name is given, a bare "ports" is
		// sent.
		String cmds = "ports";
		String[] normal_ports = this.getAttributeValueList("normal", params);
		if(normal_ports != null){
			String intfs = getInterfaces(normal_ports,err);
			// A null from getInterfaces aborts the whole action, and the first message in err is
			// added to the error text.
			if(intfs == null)
				return "can't get normal ports for vlan "+mName+": "+err.firstElement();
			cmds += " " + intfs;
		}
		String[] untagged_ports = this.getAttributeValueList("untagged", params);
		if(untagged_ports != null){
			String intfs = getInterfaces(untagged_ports,err);
			if(intfs == null)
				return "can't get untagged ports for vlan "+mName+": "+err.firstElement();
			cmds += " untagged " + intfs;
		}
		String name = getAttributeValue("name", params);
		if(name != null && !name.trim().equals("")){
			// Remembered only when a non-blank name is actually sent.
			mNamedName = name;
			cmds += " name " + name;
		}
			
		return cli.doCmds(setContext(cmds+"\n"));
	}
	
	public String add_ports(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args == null){
			if(err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		// Built the same way as set_ports, but starting with "ports add", so the listed interfaces
		// are added to the VLAN.
		String cmds = "ports add";
		String[] normal_ports = this.getAttributeValueList("normal", params);
		if(normal_ports != null){
			String intfs = getInterfaces(normal_ports,err);
			if(intfs == null)
				return "can't get normal ports for vlan "+mName+": "+err.firstElement();
			cmds += " " + intfs;
		}
		String[] untagged_ports = this.getAttributeValueList("untagged", params);
		if(untagged_ports != null){
			String intfs = getInterfaces(untagged_ports,err);
			if(intfs == null)
				return "can't get untagged ports for vlan "+mName+": "+err.firstElement();
			cmds += " untagged " + intfs;
		}
		String name = getAttributeValue("name", params);
		if(name != null && !name.trim().equals("")){
			mNamedName = name;
			cmds += " name " + name;
		}
			
		return cli.doCmds(setContext(cmds+"\n"));
	}

	public String remove_ports(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args == null){
			if(err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		// Built the same way as add_ports, but starting with "no ports". Because of this,
		// unDoAction can reverse add_ports by passing the same params here.
		String cmds = "no ports";
		String[] normal_ports = this.getAttributeValueList("normal", params);
		if(normal_ports != null){
			String intfs = getInterfaces(normal_ports,err);
			if(intfs == null)
				return "can't get normal ports for vlan "+mName+": "+err.firstElement();
			cmds += " " + intfs;
		}
		String[] untagged_ports = this.getAttributeValueList("untagged", params);
		if(untagged_ports != null){
			String intfs = getInterfaces(untagged_ports,err);
			if(intfs == null)
				return "can't get untagged ports for vlan "+mName+": "+err.firstElement();
			cmds += " untagged " + intfs;
		}
		String name = getAttributeValue("name", params);
		if(name != null && !name.trim().equals("")){
			// Any name clause clears the remembered name, even when it differs from the name that
			// was stored.
			mNamedName = null;
			cmds += " name " + name;
		}

		return cli.doCmds(setContext(cmds+"\n"));
	}
	
	public String remove_all_ports(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args == null){
			if(err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		// The command removes every port without listing interfaces, so only a name clause may
		// follow it.
		String cmds = "no ports all";
		// The name in params wins, and the object's own "name" attribute is the fallback.
		String name = getAttributeValue("name", params);
		if(isEmpty(name))
			name = getAttributeValue("name");
		if(name != null && !name.trim().equals("")){
			mNamedName = null;
			cmds += " name " + name;
		}

		return cli.doCmds(setContext(cmds+"\n"));
	}
	
	public String name(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args == null){
			if(err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}

		// The name is read from the object's own attribute, not from params; the params are only
		// validated above.
		String name = this.getAttributeValue("name");
		if(name == null || name.trim().equals("")){
			return "invalid name for vlan "+mName;
		}
		mNamedName = name;
		return cli.doCmds(setContext("name "+name+"\n"));
	}

	public String activate(MplsTpCli cli, String[] params) {
		// Needs no params; it sends "vlan active" inside this VLAN's context.
		return cli.doCmds(setContext("vlan active\n"));
	}

	public String get(MplsTpCli cli, String[] params) {
		// Read-only actions run a show through the Shelf, with the vlan id in the command, rather
		// than through setContext.
		String vlanId = getAttributeValue("vlan");
		if(vlanId == null || vlanId.trim().equals("")){
			return "no vlan id is defined";
		}
		
		// getShelf may return null, which is reported as an error; otherwise the result is cast to
		// Shelf.
		BaseObject shelfObj = getShelf();
		if(shelfObj == null) {
			return getID() +" does not have a shelf";
		}

		return ((Shelf) shelfObj).show(cli, "vlan id "+vlanId, params);
	}	
	public String get_vlan_statistics(MplsTpCli cli, String[] params) {
		String vlan = getAttributeValue("vlan");
		if(vlan == null || vlan.trim().equals("")){
			return "no vlan id is defined";
		}
		
		BaseObject shelfObj = getShelf();
		if(shelfObj == null) {
			return getID() +" does not have a shelf";
		}
		
		return ((Shelf) shelfObj).show(cli, "vlan statistics vlan "+vlan, params);
	}	
	public String get_vlan_learning_params(MplsTpCli cli, String[] params) {
		String vlan = getAttributeValue("vlan");
		if(vlan == null || vlan.trim().equals("")){
			return "no vlan id is defined";
		}
		
		BaseObject shelfObj = getShelf();
		if(shelfObj == null) {
			return getID() +" does not have a shelf";
		}
		
		return ((Shelf) shelfObj).show(cli, "vlan learning params vlan "+vlan, params);
	}	

	public String get_mac_address_table_count(MplsTpCli cli, String[] params) {
		String vlan = getAttributeValue("vlan");
		if(isEmpty(vlan)){
			return "missing vlan id";
		}
		
		BaseObject shelfObj = getShelf();
		if(shelfObj == null) {
			return getID() +" does not have a shelf";
		}
		
		BaseObject switch_ = getParents().firstElement();
		// The switch name comes from the first parent, for example "mac-address-table count vlan
		// 10 switch sw1".
		return ((Shelf) shelfObj).show(cli, "mac-address-table count vlan "+vlan+" switch "+switch_.getName(), params);
	}	

	/**
	 * Ignores the action and always deletes the VLAN.
	 */
	public String backout(MplsTpCli tc, String action, String[] params) {
		return delete(tc, params);
	}

	/**
	 * Stage 1 removes all ports, passing "name=" with the remembered name or mName when none is
	 * stored. That result is discarded and "OK" is returned. Stage 2 deletes the VLAN, and every
	 * other stage returns "OK" without sending anything.
	 */
	public String backout(int stage, MplsTpCli cli, String[] params) {
		if (stage == 1) {
			remove_all_ports(cli, new String[] {"name="+((mNamedName == null) ? mName : mNamedName)});
		} else if (stage == 2) {
			return delete(cli, params);
		}
		return "OK";
	}

}
