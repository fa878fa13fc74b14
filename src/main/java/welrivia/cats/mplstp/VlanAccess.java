/*
 * Models an access sub-interface on a physical port or a port-channel, and turns named actions
 * into CLI commands. action() dispatches by matching the action string, and unDoAction() reverses
 * create with delete and access_port_pvid with no_access_port_pvid. Write actions build a command
 * and pass it through setContext, which adds no line of its own and hands the text to the first
 * parent. The get and get_other_info actions pick the show command by the parent's concrete type,
 * PhyPort or PortChannel, and run it through the Shelf.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class VlanAccess extends BaseObject {
	/**
	 * Set by create from the "vlan" param; the commands themselves read the vlan from the object's
	 * attribute.
	 */
	String mVlanId = null;

	// These are virtual actions
	public final static String ACTION_CREATE = "create";
	public final static String ACTION_DELETE = "delete";
	public final static String ACTION_ACCESS_PORT_PVID = "access_port_pvid";
	public final static String ACTION_NO_ACCESS_PORT_PVID = "no_access_port_pvid";
	public static final String ACTION_GET = "get";
	public static final String ACTION_GET_OTHER_INFO = "get_info";

	public VlanAccess() {
		super();
	}

	/*
	 * Return the SetContext chain to execute
	 */
	public String setContext(String commands) {
		// Adds no context line for this object: the text goes to the first parent unchanged, so
		// commands run in that parent's context.
		BaseObject parent = getParents().firstElement();

		return parent.setContext(commands);
	}
	
	public String action(MplsTpCli tc, String action, String[] params) {
		if (ACTION_CREATE.equals(action)) {
			return create(tc, params);
		} else if (ACTION_DELETE.equals(action)) {
			return delete(tc, params);
		} else if (ACTION_ACCESS_PORT_PVID.equals(action)) {
			return access_port_pvid(tc, params);
		} else if (ACTION_NO_ACCESS_PORT_PVID.equals(action)) {
			return no_access_port_pvid(tc, params);
		} else if (ACTION_GET.equals(action)) {
			return get(tc, params);
		} else if (ACTION_GET_OTHER_INFO.equals(action)) {
			return get_other_info(tc, params);
		} else {
			return "unknown action '" + action + "'";
		}
	}

	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		if (ACTION_CREATE.equals(action)) {
			return delete(tc, params);
		} else if (ACTION_ACCESS_PORT_PVID.equals(action)) {
			return no_access_port_pvid(tc, params);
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
		// The vlan id must be present in params, and it is stored even when a later check makes
		// create fail.
		mVlanId = this.getAttributeValue("vlan", params);
		if (mVlanId == null) {
			return "missing vlan id";
		}

		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		String value = getAttributeValue("vlan");
		if (isEmpty(value)) {
			return "missing vlan";
		}
		// Required and optional parts are added in a fixed order. Example: vlan=20, swap-to=30,
		// access-port-id=5 gives "sub-interface access vlan 20 swap-to 30 access-port-id 5", and
		// any untagged-cep or untagged-pep value follows after that.
		String cmds = "sub-interface access vlan " + value;
		value = getAttributeValue("swap-to");
		if (!isEmpty(value)) {
			cmds += " swap-to " + value;
		}
		value = getAttributeValue("access-port-id");
		if (isEmpty(value)) {
			return "missing access-port-id";
		}
		cmds += " access-port-id " + value;

		value = getAttributeValue("untagged-cep");
		if (!isEmpty(value)) {
			cmds += " untagged-cep " + value;
		}
		
		value = getAttributeValue("untagged-pep");
		if (!isEmpty(value)) {
			cmds += " untagged-pep " + value;
		}
		return cli.doCmds(setContext(cmds + "\n"));
	}

	public String delete(MplsTpCli cli, String[] params) {
		// Prefers the vlan from params and falls back to the object's attribute; it fails only
		// when both are empty.
		String vlan = getAttributeValue("vlan", params);
		if (isEmpty(vlan)) {
			vlan = getAttributeValue("vlan");
		}
		if (isEmpty(vlan)) {
			return "no vlan id given";
		}

		String cmds = setContext("no sub-interface access vlan " + vlan + "\n");
		return cli.doCmds(cmds);
	}

	public String access_port_pvid(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		String apid = getAttributeValue("access-port-id");
		if (apid == null || apid.trim().equals("") ) {
			return "vlan access " + getID() + " does not have access-port-id";
		}
		// The validated params are appended after the access-port id. Example: apid 5 with args
		// "pvid 100" sends "access-port access-port-id 5 pvid 100".
		return cli.doCmds(setContext("access-port access-port-id " + apid + " " + args+"\n"));
	}

	public String no_access_port_pvid(MplsTpCli cli, String[] params) {
		String apid = getAttributeValue("access-port-id");
		if (apid == null || apid.trim().equals("") ) {
			return "vlan access " + getID() + " does not have access-port-id";
		}
		// Always removes the pvid setting for this object's access-port-id, whatever params are
		// passed.
		return cli.doCmds(setContext("no access-port access-port-id " + apid + " pvid\n"));
	}

	public String get(MplsTpCli cli, String[] params) {
		String vlanId = getAttributeValue("vlan");
		if (isEmpty(vlanId)) {
			return "missing vlan id";
		}
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			args = "";
		}

		BaseObject shelfObj = getShelf();
		Shelf shelf = ((Shelf) shelfObj);

		BaseObject parent = getParents().firstElement();
		if(parent == null) {
			return "object "+getID() + " does not have parent";
		}
		
		// The show command names the parent interface. Example: a PortChannel with id 3 and vlan
		// 20 gives "sub-interface port-channel 3 vlan 20"; any other parent type is rejected.
		String cmd = "sub-interface";
		if(parent instanceof PhyPort) {
			cmd += " "+((PhyPort)parent).getPhyPortType()+" "+((PhyPort)parent).getPortId()+ " vlan "+vlanId;
		} else if(parent instanceof PortChannel) {
			cmd += " port-channel "+((PortChannel)parent).getPortChannelId()+" vlan "+vlanId;
		} else {
			return "object "+getID() + " has invalid parent "+parent.getID();
		}
		
		return shelf.show(cli, cmd, params);
	}

	public String get_other_info(MplsTpCli cli, String[] params) {
		String acpid = getAttributeValue("access-port-id");
		if (isEmpty(acpid)) {
			return "missing access-port-id";
		}
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			args = "";
		}

		BaseObject shelfObj = getShelf();
		Shelf shelf = ((Shelf) shelfObj);

		BaseObject parent = getParents().firstElement();
		if(parent == null) {
			return "object "+getID() + " does not have parent";
		}
		
		String cmd = "access-port";
		if(parent instanceof PhyPort) {
			cmd += " "+((PhyPort)parent).getPhyPortType()+" "+((PhyPort)parent).getPortId()+ " access-port-id "+acpid;
		} else if(parent instanceof PortChannel) {
			cmd += " port-channel "+((PortChannel)parent).getPortChannelId()+" access-port-id "+acpid;
		} else {
			return "object "+getID() + " has invalid parent "+parent.getID();
		}
		
		Vector<String> buf = new Vector<String>();
		// The show output is collected line by line into buf. Any result that does not start with
		// "OK" is returned as is.
		String ret = shelf.show(cli, cmd, buf);
		if(!ret.startsWith("OK")) {
			return ret;
		}
		Vector<Integer> cols = new Vector<Integer>(); 
		Vector<String> keys = new Vector<String>();
		String[] header = {"access-port", "pvid"};
		// Filters the table down to rows whose first column equals this access-port-id, labelled
		// with the two header names. makeResp then combines that table with the show status.
		cols.add(0); keys.add(acpid);

		return makeResp(getShowResponseFromTable(cols, keys, header, buf), ret);
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return delete(tc, params);
	}
}
