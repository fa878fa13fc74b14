/*
 * Builds and sends CLI commands for a pseudowire cross-connect between two LSP parents. action
 * maps five action names to methods, unDoAction reverses create with delete, and backout always
 * deletes. Commands gain an 'mpls-tp' line and then the shelf's context before doCmds. The three
 * show actions hand a pw-connection query to the shelf, and the end-specific ones add a list_name
 * parameter.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class PwXC extends BaseObject {
	public static final String ACTION_CREATE = "create";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_GET = "get";
	public static final String ACTION_GET_FROM_END = "get_from_end";
	public static final String ACTION_GET_TO_END = "get_to_end";

	public String setContext(String cmds) {
		String commands = "mpls-tp\n" + cmds;
		BaseObject shelf = getShelf();
		if (shelf != null)
			return shelf.setContext(commands);
		return null;
	}

	public String action(MplsTpCli tc, String action, String params[]) {
		if (action.equals(ACTION_CREATE)) {
			return create(tc, params);
		}
		if (action.equals(ACTION_DELETE)) {
			return delete(tc, params);
		}
		if (action.equals(ACTION_GET)) {
			return get(tc, params);
		}
		if (action.equals(ACTION_GET_FROM_END)) {
			return get_from_end(tc, params);
		}
		if (action.equals(ACTION_GET_TO_END)) {
			return get_to_end(tc, params);
		}

		return "unknown action '" + action + "'";
	}

	public String unDoAction(MplsTpCli tc, String action, String params[]) {
		if (action.equals(ACTION_CREATE)) {
			return delete(tc, params);
		}
		return "OK";
	}

	/**
	 * The first parent names the from end's tp-lsp-name and the second the to end's, so create
	 * needs at least two parents.
	 */
	public String create(MplsTpCli cli, String params[]) {
		BaseObject src = getParents().firstElement();
		BaseObject dest = getParents().elementAt(1);

		Vector<String> err = new Vector<String>();
		// A null result means the params failed the check; the first collected error is returned,
		// or 'insufficient params' when none was recorded.
		String args = getCliParams(params, err, true);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}

		String inLabel = getAttributeValue("from_in-label");
		String outLabel = getAttributeValue("from_out-label");
		if (inLabel == null || outLabel == null) {
			return "This action does not have from in-label or from out-label";
		}

		// Both label pairs must be set; e.g. name pw1, from labels 100/200 on LSP A and to labels
		// 300/400 on LSP B give 'pw-connection pw-connection-name pw1 from in-label 100 out-label
		// 200 tp-lsp-name A to in-label 300 out-label 400 tp-lsp-name B'.
		String cmds = "pw-connection pw-connection-name " + mName
				+ " from in-label " + inLabel + " out-label " + outLabel
				+ " tp-lsp-name " + src.getName();
		inLabel = getAttributeValue("to_in-label");
		outLabel = getAttributeValue("to_out-label");
		if (inLabel == null || outLabel == null) {
			return "This action does not have to in-label or to out-label";
		}

		cmds += " to in-label " + inLabel + " out-label " + outLabel
				+ " tp-lsp-name " + dest.getName();

		cmds = setContext(cmds + "\n");

		return cli.doCmds(cmds);
	}

	public String delete(MplsTpCli cli, String params[]) {
		String cmds = "no pw-connection pw-connection-name " + mName;
		return cli.doCmds(setContext(cmds + "\n"));
	}

	public String get(MplsTpCli cli, String params[]) {

		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			args = "";

		BaseObject s = getShelf();

		Shelf shelf = (Shelf) s;

		String cmd = "pw-connection pw-connection-name " + mName;

		return shelf.show(cli, cmd, params);
	}

	public String get_from_end(MplsTpCli cli, String params[]) {

		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			args = "";

		BaseObject s = getShelf();

		Shelf shelf = (Shelf) s;

		String cmd = "pw-connection pw-connection-name " + mName;

		// The caller's params go through with list_name=From added; get_to_end does the same with
		// list_name=To.
		return shelf.show(cli, cmd,
				addParams(params, new String[] { "list_name=From" }));
	}

	public String get_to_end(MplsTpCli cli, String params[]) {

		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			args = "";

		BaseObject s = getShelf();

		Shelf shelf = (Shelf) s;

		String cmd = "pw-connection pw-connection-name " + mName;

		return shelf.show(cli, cmd,
				addParams(params, new String[] { "list_name=To" }));
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return delete(tc, params);
	}
}
