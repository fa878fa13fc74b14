/*
 * Models a drop-precedence entry that is configured inside its first parent's CLI context.
 * setContext puts "dp <dp-mode>" in front of the commands and hands the block to the parent's
 * setContext, which wraps it further. create, set_qtype_dp and no_set_qtype_dp each build one line
 * and send the nested block through MplsTpCli.doCmds. action picks a method by name, unDoAction
 * clears set_qtype_dp settings one at a time, and backout does nothing.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class DropPrecedence extends BaseObject {
	public static final String ACTION_CREATE = "create";
	public static final String ACTION_SET_QTYPE_DP = "set_qtype_dp";
	public static final String ACTION_NO_SET_QTYPE_DP = "no_set_qtype_dp";

	public DropPrecedence() {
		
	}

	@Override
	public String setContext(String cmds) {
		// The dp-mode attribute is needed to name the context; without it an error string is
		// returned.
		String mode = getAttributeValue("dp-mode");
		if (mode == null) {
			return "No mode for Drop Precendence " + this.mName;
		}

		// the dp context is set up inside the parent's context
		String commands = "dp " + mode + "\n" + cmds;
		// Only the first parent is used; with no parent the method returns null.
		BaseObject p = this.getParents().isEmpty() ? null : this.getParents().firstElement();
		
		if (p != null) {
			return p.setContext(commands);
		}
		return null;
	}

	/**
	 * Do the real work for a command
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
		if (action.equals("create")) {
			return create(tc, params);
		}
		if (action.equals("no_set_qtype_dp")) {
			return no_set_qtype_dp(tc, params);
		}
		if (action.equals("set_qtype_dp")) {
			return set_qtype_dp(tc, params);
		}
		return "unknown action '" + action + "'";
	}

	/**
	 * Undo the effect of a command, if possible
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
	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		// For each of the four settings, an empty value in params (present but blank) triggers a
		// no_set_qtype_dp for that setting name. Their results are ignored and "OK" is always
		// returned.
		if (action.equals("set_qtype_dp")) {
			String s = getAttributeValue("min-avg-threshold", params);
			String p = "setting=";
			if (s != null && s.trim().equals("")) {
				no_set_qtype_dp(tc,
						new String[] { p + "min-avg-threshold" });
			}
			s = getAttributeValue("max-avg-threshold", params);
			if (s != null && s.trim().equals("")) {
				no_set_qtype_dp(tc,
						new String[] { p + "max-avg-threshold" });
			}
			s = getAttributeValue("max-pkt-size", params);
			if (s != null && s.trim().equals("")) {
				no_set_qtype_dp(tc,
						new String[] { p +"max-pkt-size" });
			}
			s = getAttributeValue("max-prob", params);
			if (s != null && s.trim().equals("")) {
				no_set_qtype_dp(tc,
						new String[] { p +"max-prob" });
			}
		}
		return "OK";
	}

	/**
	 * just return OK
	 * @param tc MplsTpCli object
	 * @param action action name
	 * @param params command parameters
	 */
	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

	public String create(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		// The built arguments are only checked for null here; the command sent uses just dp-mode.
		String args = getCliParams(params, err);
		if (args == null){
			return "insufficient arguments";
		}
		
		BaseObject p = this.getParents().isEmpty() ? null : this.getParents().firstElement();
		if (p == null){
			return "Drop Precedence " + this.mName + " does not have a parent";
		}
		String mode = getAttributeValue("dp-mode");
        if (mode == null || mode.trim().equals("")){
			return "can't create dp " + getID() + " without dp-mode";
		}
		else {
			// The parent's context is given "dp <mode>", so the device enters and creates the dp
			// context without any further line.
			return cli.doCmds(p.setContext("dp " + mode + "\n"));
		}
	}

	public String set_qtype_dp(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null){
			// Prefers the specific reason from getCliParams over the generic message.
			if (err.size() > 0){
				return err.firstElement();
			}
			else {
				return "insufficient params";
			}
		}
		if (getAttributeValue("dp-mode") == null) {
			return "No mode for Drop Precendence " + this.mName;
		}
		// For example, args "x" gives the parent context followed by "dp <mode>\nset-qtype-dp
		// x\n".
		return cli.doCmds(setContext("set-qtype-dp " + args + "\n"));
	}

	public String no_set_qtype_dp(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null){
			return "insufficient params";
		}
		
		if (getAttributeValue("dp-mode") == null) {
			return "No mode for Drop Precendence " + this.mName;
		}
		// The setting to remove is read from params, not from the object's stored attributes;
		// "setting=<name>" in params, as unDoAction passes it, names it.
		String setting = getAttributeValue("setting", params);
		if (isEmpty(setting)) {
			return "missing setting";
		}
		return cli.doCmds(setContext("no set-qtype-dp " + setting + "\n"));
	}
}
