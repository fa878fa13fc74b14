/*
 * Builds add and modify commands for a layer-2 label-field match pattern, and a remove command for
 * deleting it, sending each through the first parent's context and MplsTpCli.doCmds. The command
 * word depends on the runtime subclass: RtPatternLsp gives the lsp form and RtPatternPw the pw
 * form, while any other instance is rejected with its ID. The label, exp, ttl and s attributes are
 * appended as name=value pairs inside one quoted argument.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

import java.util.Vector;

public class RtPatternPayload extends BaseObject {
	public String setContext(String cmds) {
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
		// A null result from getCliParams ends the call with its first error, or with a generic
		// message if none was recorded.
		if (args == null) {if (err.size() > 0) return err.firstElement(); return "insufficient params";}
		String type = null;
		// Only the two subclasses are accepted, so an instance of this class itself makes create
		// and modify fail.
		if (this instanceof RtPatternLsp) {
			type = "lsp";
		} else if (this instanceof RtPatternPw) {
			type = "pw";
		} else 
			return "Invalid rt-pattern-payload instance " + getID();
		String cmd = "add_pattern_l2_" + type + " " + mName + " \"";
		String str = getAttributeValue("label");
		// Each of label, exp, ttl and s is optional, but at least one must be set. anyField records
		// whether any was added.
		boolean anyField = false;
		// Fields are appended in a fixed order, whatever order the attributes were set in. For
		// mName p1 on an RtPatternLsp with label 100 and ttl 64, the command is:
		// add_pattern_l2_lsp p1 " label=100 ttl=64".
		if (!isEmpty(str)) {
			cmd += (" label=" + str);
			anyField = true;
		}
		str = getAttributeValue("exp");
		if (!isEmpty(str)) {
			cmd += (" exp=" + str);
			anyField = true;
		}
		str = getAttributeValue("ttl");
		if (!isEmpty(str)) {
			cmd += (" ttl=" + str);
			anyField = true;
		}
		str = getAttributeValue("s");
		if (!isEmpty(str)) {
			cmd += (" s=" + str);
			anyField = true;
		}

		if (anyField) {
			cmd += "\"";
			return cli.doCmds(setContext(cmd));
		} else
			return "missing necessary arguments";

	}

	public String delete(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("remove_pattern "+mName));
	}

	public String modify(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {if (err.size() > 0) return err.firstElement(); return "insufficient params";}
		String type = null;
		if (this instanceof RtPatternLsp) {
			type = "lsp";
		} else if (this instanceof RtPatternPw) {
			type = "pw";
		} else 
			return "Invalid rt-pattern-payload instance " + getID();
		// Mirrors create and differs only in the modify_pattern_l2_ prefix; the same rule that at
		// least one field must be set applies.
		String cmd = "modify_pattern_l2_" + type + " " + mName + " \"";
		String str = getAttributeValue("label");
		boolean anyField = false;
		if (!isEmpty(str)) {
			cmd += (" label=" + str);
			anyField = true;
		}
		str = getAttributeValue("exp");
		if (!isEmpty(str)) {
			cmd += (" exp=" + str);
			anyField = true;
		}
		str = getAttributeValue("ttl");
		if (!isEmpty(str)) {
			cmd += (" ttl=" + str);
			anyField = true;
		}
		str = getAttributeValue("s");
		if (!isEmpty(str)) {
			cmd += (" s=" + str);
			anyField = true;
		}

		if (anyField) {
			cmd += "\"";
			return cli.doCmds(setContext(cmd));
		} else
			return "missing necessary arguments";

	}

	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}
}
