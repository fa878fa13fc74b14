/*
 * Sends the CLI lines that add or remove one CFM service under this object's first parent, passing
 * them through that parent's setContext before doCmds runs them. action handles create and delete,
 * and unDoAction reverses only create. create copies a non-empty service-name attribute into
 * mServiceName, and later calls use that name, falling back to mName while it is empty.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class ECFMService extends BaseObject {
	/**
	 * Filled only by create; getServiceName, create and delete use mName while it is null or
	 * empty.
	 */
	String mServiceName = null;
	public static final String ACTION_CREATE = "create";
	public static final String ACTION_DELETE = "delete";

	public ECFMService() {
	}

	public String getServiceName() {
		return (isEmpty(mServiceName)) ? mName : mServiceName;
	}

	@Override
	public String action(MplsTpCli tc, String action, String params[]) {
		if (action.equals(ACTION_CREATE))
			return create(tc, params);
		if (action.equals(ACTION_DELETE))
			return delete(tc, params);
		return ("Unknown action '" + action + "'");
	}

	/**
	 * Only create has an inverse; any other action, delete included, reports OK and sends nothing.
	 */
	@Override
	public String unDoAction(MplsTpCli tc, String action, String params[]) {
		if (action.equals(ACTION_CREATE))
			return delete(tc, params);
		return "OK";
	}

	public String create(MplsTpCli cli, String params[]) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "vlan" }, err);
		if (args == null)
			args = "";

		// Vector.firstElement throws NoSuchElementException when this object has no parents.
		BaseObject parent = getParents().firstElement();
		String vlan = getAttributeValue("vlan");
		String value = getAttributeValue("service-name");
		if (!isEmpty(value))
			mServiceName = value.trim();
		String commands = null;
		// A blank vlan or the value unaware gives the unaware form, so name s1 with vlan 10 gives
		// service s1 vlan 10, and no vlan gives service s1 unaware.
		if (isEmpty(vlan) || vlan.trim().equals("unaware")) {
			commands = "service " + ((isEmpty(mServiceName)) ? mName : mServiceName) + " " + "unaware ";
		} else {
			commands = "service " + ((isEmpty(mServiceName)) ? mName : mServiceName) + " " + "vlan " + vlan;
		}
		value = getAttributeValue("mip-creation-criteria");
		if (!isEmpty(value))
			commands += " mip-creation-criteria " + value;
		return cli.doCmds(parent.setContext(commands + "\n"));
	}

	public String delete(MplsTpCli cli, String params[]) {
		BaseObject parent = getParents().firstElement();
		String commands = "no service " + ((isEmpty(mServiceName)) ? mName : mServiceName);
		return cli.doCmds(parent.setContext(commands + "\n"));
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}
}
