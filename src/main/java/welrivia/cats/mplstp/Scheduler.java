/*
 * Manages a scheduler template under its first parent: create and delete send the template line
 * through the parent's context, and mode sends rate settings inside the template. unDoAction
 * answers create with delete, and backout always deletes.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Scheduler extends BaseObject {
	public static final String ACTION_CREATE = "create";
	public static final String ACTION_MODE = "mode";
	public static final String ACTION_DELETE = "delete";

	/**
	 * The wrapping goes to the first parent, not the shelf; the template line comes first, and a
	 * newline is added after cmds.
	 */
	public String setContext(String cmds) {
		String commands = "scheduler-template " + mName + "\n" + cmds + "\n";
		BaseObject p = getParents().firstElement();
		if (p != null) {
			return p.setContext(commands);
		}
		return null;
	}

	public String action(MplsTpCli tc, String action, String params[]) {
		if (action.equals(ACTION_MODE)) {
			return mode(tc, params);
		}
		if (action.equals(ACTION_CREATE)) {
			return create(tc, params);
		}
		if (action.equals(ACTION_DELETE)) {
			return delete(tc, params);
		}
		return "unknown action '" + action + "'";
	}

	public String unDoAction(MplsTpCli tc, String action, String params[]) {
		if (action.equals(ACTION_CREATE)) {
			return delete(tc, params);
		}
		return "OK";
	}

	public String create(MplsTpCli cli, String params[]) {
		Vector<String> err = new Vector<String>();

		BaseObject parent = getParents().firstElement();
		if (parent == null) {
			return "scheduler " + mName + " does not have a parent";
		}

		// The template line itself is the command, so it goes straight to the parent's context
		// instead of this object's setContext, which would wrap it in itself.
		return cli.doCmds(parent.setContext(("scheduler-template " + mName
				+ "\n")));
	}

	public String delete(MplsTpCli cli, String params[]) {
		Vector<String> err = new Vector<String>();

		BaseObject parent = getParents().firstElement();
		if (parent == null) {
			return "scheduler " + mName + " does not have a parent";
		}

		return cli.doCmds(parent.setContext(("no scheduler-template " + mName
				+ "\n")));
	}

	public String mode(MplsTpCli cli, String params[]) {

		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "mode", "queue-set" },
				err);

		// mode and queue-set are both required; e.g. mode=m1, queue-set=q1 and cir=100 give 'mode
		// m1 queue-set q1 cir 100', sent inside 'scheduler-template <name>'.
		String mode = getAttributeValue("mode", params);
		if (mode == null || mode.trim().equals("")) {
			return "mode is not provided";
		}

		String qc = getAttributeValue("queue-set", params);
		if (qc == null || qc.trim().equals("")) {
			return "queue-set is not provided";
		}

		String cmd = "mode " + mode + " queue-set " + qc;
		String str = getAttributeValue("cir", params);
		if (!isEmpty(str))
			cmd += " cir " + str;

		str = getAttributeValue("cbs", params);
		if (!isEmpty(str))
			cmd += " cbs " + str;

		str = getAttributeValue("eir", params);
		if (!isEmpty(str))
			cmd += " eir " + str;

		str = getAttributeValue("ebs", params);
		if (!isEmpty(str))
			cmd += " ebs " + str;

		return cli.doCmds(setContext(cmd + "\n"));
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return delete(tc, params);
	}

}
