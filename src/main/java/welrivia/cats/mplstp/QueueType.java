/*
 * Sets and clears queue-type settings addressed by this object's address, sending the command text
 * through the shelf's context. set and clear read their values from the call's params. unDoAction
 * answers set with clear, and backout sends nothing and returns 'OK'.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class QueueType extends BaseObject {
	public static final String ACTION_SET = "set";
	public static final String ACTION_CLEAR = "clear";

	public String setContext(String cmds) {
		// For address 2 the text starts with 'queue-type 2' on its own line, before the given
		// commands.
		String commands = "queue-type " + getAddress() + "\n" + cmds;
		BaseObject shelf = getShelf();
		if (shelf != null)
			return shelf.setContext(commands);
		return null;
	}

	public String action(MplsTpCli tc, String action, String params[]) {
		if (action.equals(ACTION_SET)) {
			return set(tc, params);
		}
		if (action.equals(ACTION_CLEAR)) {
			return clear(tc, params);
		}
		return "unknown action '" + action + "'";
	}

	public String unDoAction(MplsTpCli tc, String action, String params[]) {
		if (action.equals(ACTION_SET)) {
			return clear(tc, params);
		}
		return "OK";
	}

	public String set(MplsTpCli cli, String params[]) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}

		// Only non-empty values are appended, in the order size, random-detect,
		// random-detect-type, exponential-weight.
		String cmd = "set-qtype";
		String str = getAttributeValue("size", params);
		if (!isEmpty(str))
			cmd += " size " + str;

		str = getAttributeValue("random-detect", params);
		if (!isEmpty(str))
			cmd += " random-detect " + str;

		str = getAttributeValue("random-detect-type", params);
		if (!isEmpty(str))
			cmd += " random-detect-type " + str;

		str = getAttributeValue("exponential-weight", params);
		if (!isEmpty(str))
			cmd += " exponential-weight " + str;

		return cli.doCmds(setContext(cmd + "\n"));
	}

	public String clear(MplsTpCli cli, String params[]) {
		Vector<String> err = new Vector<String>();
		// Checked with getCliAttributeValues rather than getCliParams; a null result returns the
		// first error or 'insufficient params'.
		String args = getCliAttributeValues(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}

		String cmd = "no set-qtype";
		// A function value is appended verbatim and replaces the rest; otherwise each setting
		// present in params is named without its value, e.g. size=64 and random-detect=on give 'no
		// set-qtype size random-detect'.
		String str = getAttributeValue("function", params);
		if (!isEmpty(str))
			cmd += " " + str;
		else {
			str = getAttributeValue("size", params);
			if (!isEmpty(str))
				cmd += " size";

			str = getAttributeValue("random-detect", params);
			if (!isEmpty(str))
				cmd += " random-detect";

			str = getAttributeValue("random-detect-type", params);
			if (!isEmpty(str))
				cmd += " random-detect-type";

			str = getAttributeValue("exponential-weight", params);
			if (!isEmpty(str))
				cmd += " exponential-weight";
		}

		return cli.doCmds(setContext(cmd + "\n"));
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}
}
