/*
 * Turns a meter profile's stored attributes into CLI command text and sends it through an
 * MplsTpCli. action maps create, delete and get to their methods and answers any other name with
 * an error string. unDoAction reverses create with delete, and backout deletes whatever the action
 * was. Create and delete text is wrapped by the owning shelf's setContext before doCmds, while get
 * asks the shelf to show the profile by name.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Profiler extends BaseObject {
	public static final String ACTION_CREATE = "create";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_GET = "get";

	/**
	 * Delegates all context wrapping to the shelf; without a shelf the result is null.
	 */
	public String setContext(String cmds) {
		BaseObject shelf = getShelf();
		if (shelf != null)
			return shelf.setContext(cmds);
		return null;
	}

	public String action(MplsTpCli tc, String action, String params[]) {
		if (ACTION_CREATE.equals(action)) {
			return create(tc, params);
		}
		if (ACTION_DELETE.equals(action)) {
			return delete(tc, params);
		}
		if (ACTION_GET.equals(action)) {
			return get(tc, params);
		}
		return "unknown action '" + action + "'";
	}

	public String unDoAction(MplsTpCli tc, String action, String params[]) {
		if (ACTION_CREATE.equals(action)) {
			return delete(tc, params);
		}
		return "OK";
	}

	public String create(MplsTpCli cli, String params[]) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if( args == null)
			args = "";
		
		BaseObject p = getParents().firstElement();
		if (p == null) {
			return "Profier.create: meter-profile " + mName
					+ " does not have a parent.";
		}

		// A profile directly under a Shelf uses slot 0; otherwise the parent's address is the
		// slot, and a blank address stops create before any command is sent.
		String slot = null;
		if (p instanceof Shelf)
			slot = "0";
		else
			slot = p.getAddress();
		if (slot == null || slot.trim().equals(""))
			return "Profier.create: meter-profile " + mName + "'s parent "
					+ p.getID() + " does not have an address";

		// Optional attributes follow in a fixed order and are left out when empty, e.g. name mp1,
		// slot 3 and cir 100 give 'meter-profile meter-profile-name mp1 slot-id 3 cir 100'.
		String cmds = "meter-profile meter-profile-name " + mName + " slot-id "
				+ slot;
		String str = getAttributeValue("meter-type");
		if (!isEmpty(str))
			cmds += " meter-type " + str;

		str = getAttributeValue("cf");
		if (!isEmpty(str))
			cmds += " cf " + str;

		str = getAttributeValue("color-mode");
		if (!isEmpty(str))
			cmds += " color-mode " + str;

		str = getAttributeValue("cir");
		if (!isEmpty(str))
			cmds += " cir " + str;

		str = getAttributeValue("cbs");
		if (!isEmpty(str))
			cmds += " cbs " + str;

		str = getAttributeValue("eir");
		if (!isEmpty(str))
			cmds += " eir " + str;

		str = getAttributeValue("ebs");
		if (!isEmpty(str))
			cmds += " ebs " + str;

		return cli.doCmds(setContext(cmds +"\n"));
	}

	public String delete(MplsTpCli cli, String params[]) {
		String cmds = "no meter-profile meter-profile-name " + mName;
		return cli.doCmds(setContext(cmds+"\n"));
	}

	public String get(MplsTpCli cli, String params[]) {
		Shelf shelf = (Shelf) getShelf();
		if (shelf == null) {
			return getID() + " does not have a shelf";
		}

		return shelf.show_meter_profile(cli, addParams(params,
				new String[] { "meter-profile-name=" + mName }));
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return delete(tc, params);
	}
}
