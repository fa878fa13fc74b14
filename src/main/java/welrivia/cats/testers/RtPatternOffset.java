/*
 * Builds the device command that adds, modifies or removes an offset-based layer-2 match pattern
 * named by mName, and runs it through the CLI. action dispatches the three action names to create,
 * modify and delete. Each command first goes through the first parent's setContext, so the parent
 * decides how it is wrapped before MplsTpCli.doCmds sends it. Undo and backout do nothing and
 * report OK.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

import java.util.Vector;

public class RtPatternOffset extends BaseObject {
	public String setContext(String cmds) {
		// Commands take the context of the first parent object; this class adds nothing of its
		// own.
		BaseObject p = getParents().firstElement();
		return p.setContext(cmds);
	}
	public String action(MplsTpCli tc, String action, String[] params) {
		if (action.equals(ACTION_CREATE)) return create(tc, params);
		if (action.equals(ACTION_DELETE)) return delete(tc, params);
		if (action.equals(ACTION_MODIFY)) return modify(tc, params);
		return "unknown action '" + action + "'";
	}

	public String unDoAction(MplsTpCli cli, String action, String[] params) {
		return "OK";
	}

	public static final String ACTION_CREATE = "create";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_MODIFY = "modify";

	public String create(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		// When getCliParams returns null, its first error message is reported, or a generic one if
		// it recorded none.
		if (args == null) {if (err.size() > 0) return err.firstElement(); return "insufficient params";}
		String cmd = "add_pattern_l2_offset " + mName + " \"";
		String str = getAttributeValue("offset");
		// Offset, pattern and mask are checked in that order, and the first empty one is named in
		// the reply. For mName p1, offset 12, pattern aa and mask ff the command is:
		// add_pattern_l2_offset p1 " 12 {aa} {ff}".
		if (!isEmpty(str)) {
			cmd += (" " + str);
			str = getAttributeValue("pattern");
			if (!isEmpty(str)) {
				cmd += (" {" + str + "}");
				str = getAttributeValue("mask");
				if (!isEmpty(str)) {
					cmd += (" {" + str + "}"); 
					cmd += "\"";
					return cli.doCmds(setContext(cmd));
				} else
					return "missing mask";
			} else
				return "missing pattern";
		} else
			return "missing offset";
	}

	public String delete(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("remove_pattern "+mName));
	}

	public String modify(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {if (err.size() > 0) return err.firstElement(); return "insufficient params";}
		// Same checks and layout as create; only the command word differs.
		String cmd = "modify_pattern_l2_offset " + mName + " \"";
		String str = getAttributeValue("offset");
		if (!isEmpty(str)) {
			cmd += (" " + str);
			str = getAttributeValue("pattern");
			if (!isEmpty(str)) {
				cmd += (" {" + str + "}");
				str = getAttributeValue("mask");
				if (!isEmpty(str)) {
					cmd += (" {" + str + "}"); 
					cmd += "\"";
					return cli.doCmds(setContext(cmd));
				} else
					return "missing mask";
			} else
				return "missing pattern";
		} else
			return "missing offset";
	}


	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}
}
