/*
 * Manages an MPLS-TP pseudowire interface through CLI text and sends the commands with
 * MplsTpCli.doCmds. create and delete wrap their commands in the shelf's context alone. set and
 * the receive-priority calls go inside this pseudowire's interface sub-mode through setContext.
 * action dispatches by name, unDoAction reverses create and recv_priority, and the first parent
 * names the TP LSP used in create.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class TpPw extends BaseObject {


	public static final String ACTION_CREATE = "create";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_SET = "set";
	public static final String ACTION_RECV_PRIORITY = "recv_priority";
	public static final String ACTION_NO_RECV_PRIORITY = "no_recv_priority";
	public static final String ACTION_GET = "get";
	public static final String ACTION_GET_PRIORITY_REGEN = "get_priority_regen";

	/**
	 * Prefixes the pseudowire's interface sub-mode line, then lets the shelf add its outer
	 * context. Returns null when there is no shelf.
	 */
	public String setContext(String cmds) {
		String commands = "interface tp-pw tp-pw-name " + mName + "\n" + cmds;
		BaseObject shelf = getShelf();
		if (shelf != null) {
			return shelf.setContext(commands);
		} else {
			return null;
		}
	}

	public String action(MplsTpCli tc, String action, String[] params) {
		if (action.equals(ACTION_CREATE)) {
			return (create(tc, params));
		} else if (action.equals(ACTION_DELETE)) {
			return (delete(tc, params));
		} else if (action.equals(ACTION_SET)) {
			return(set(tc,params));
		} else if (action.equals(ACTION_RECV_PRIORITY)) {
			return (recv_priority(tc, params));
		} else if (action.equals(ACTION_NO_RECV_PRIORITY)) {
			return (no_recv_priority(tc, params));
		} else if (action.equals(ACTION_GET)) {
			return (get(tc, params));
		} else if (action.equals(ACTION_GET_PRIORITY_REGEN)) {
			return (get_priority_regen(tc, params));
		}
		return ("Unknown action '" + action + "'");
	}

	/**
	 * Only create and recv_priority have inverses. set and the other actions return "OK" without
	 * sending commands.
	 */
	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		if (action.equals(ACTION_CREATE)) {
			return (delete(tc, params));
		} else if (action.equals(ACTION_RECV_PRIORITY)) {
			return (no_recv_priority(tc, params));
		}
		return ("OK");
	}


	/**
	 * The getCliParams result is discarded, and values are read with getAttributeValue without
	 * params. The first parent is read before the shelf check, so it must exist.
	 */
	public String create(MplsTpCli cli, String[] params) {

		// parameters
		Vector<String> err = new Vector<String>(); // error return
		getCliParams(params, err);
		BaseObject shelf = getShelf();
		String tp_lsp = "tp-lsp-name " + getParents().firstElement().getName();
		if (shelf == null) {
			return "Can't find shelf for object " + toString();
		}

		String cmds = "interface tp-pw tp-pw-name " + mName;
		String val; // temp for sub-params
		// in-label, out-label and statistics are added only when non-empty, and tp-lsp-name is
		// always added. For example, pw1 with labels 100 and 200 on parent lsp1 gives "interface
		// tp-pw tp-pw-name pw1 in-label 100 out-label 200 tp-lsp-name lsp1".
		val = getAttributeValue("in-label");
		if (!isEmpty(val))
			cmds += " in-label " + val;
		val = getAttributeValue("out-label");
		if (!isEmpty(val))
			cmds += " out-label " + val;
		cmds += " " + tp_lsp;
		val = getAttributeValue("statistics");
		if (!isEmpty(val))
			cmds += " statistics " + val;
		cmds = shelf.setContext(cmds + "\n");
		return (cli.doCmds(cmds));
	}

	public String delete(MplsTpCli cli, String[] params) {
		BaseObject shelf = getShelf();
		if (shelf == null) {
			return "Can't find shelf for object " + toString();
		}
		String cmds = shelf.setContext("no interface tp-pw tp-pw-name " + mName + "\n");
		return (cli.doCmds(cmds));
	}

	public String set(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>(); // error return
		String args = getCliParams(params, err);
		if (args == null)
		{
			if (err.size() > 0)
				return err.firstElement();
			else
				return "insufficient params";
		}

		String val; // temp for sub-params
		String cmds = null;
		// Unlike create, values come from params, and each one present becomes its own line. For
		// example, in-label 5 plus statistics enable gives two lines. If none is present, nothing
		// is sent.
		val = getAttributeValue("in-label", params);
		if (!isEmpty(val))
			cmds = "in-label " + val;

		val = getAttributeValue("out-label", params);

		if (!isEmpty(val)){
			if (cmds == null)
			  cmds = "out-label " + val;
			else
			  cmds += "\nout-label " + val;
		}

		val = getAttributeValue("statistics", params);
		if (!isEmpty(val)) {
			if (cmds == null)
			    cmds = "statistics " + val;
			else
			    cmds += "\nstatistics " + val;
		}
		if (cmds == null)
			return "insufficient params";
		cmds = setContext(cmds + "\n");
		return (cli.doCmds(cmds));
	}

	public String recv_priority(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>(); // error return
		String args = getCliParams(params, err);
		if (args == null)
		{
			if (err.size() > 0)
				return err.firstElement();
			else
				return "insufficient params";
		}
	  String cmds = "tp-pw";

    // recv-priority and regen-tc are both required and are checked in that order. For example, 3
    // and 5 send "tp-pw recv-priority 3 regen-tc 5" inside the sub-mode.
    String recv_priority = getAttributeValue("recv-priority", params);
    if (isEmpty(recv_priority)) {
    	return "missing recv-priority";
    }
    cmds += " recv-priority " + recv_priority;

    String regen_tc = getAttributeValue("regen-tc", params);
    if (isEmpty(regen_tc)) {
    	return "missing regen-tc";
    }
    cmds += " regen-tc " + regen_tc;
    cmds = setContext(cmds + "\n");
		return (cli.doCmds(cmds));
	}

	public String no_recv_priority(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>(); // error return
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else
				return "insufficient params";
		}
		// Sends the getCliParams text after "no tp-pw". Undoing recv_priority therefore depends on
		// the same params producing matching arguments.
		String cmds = setContext("no tp-pw "+args+"\n");
		return (cli.doCmds(cmds));
	}

	public String get(MplsTpCli cli, String[] params) {
		BaseObject shelf = getShelf();
		if (shelf == null) {
			return (getID() + " does not have a shelf");
		}
		String cmd = "interface tp-pw tp-pw-name " + mName;
		// params go straight to the shelf's show call, not through getCliParams.
		return (((Shelf) shelf).show(cli, cmd, params));
	}

	public String get_priority_regen(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			return ("insufficient arguments");
    // The lookup key comes from the stored "Receive Priority" attribute, not from params.
    String recv_priority = getAttributeValue("Receive Priority");
    if (isEmpty(recv_priority)) {
    	return "missing Receive Priority";
    }
		BaseObject shelf = getShelf();
		if (shelf == null) {
			return (getID() + " does not have a shelf");
		}
		String cmd = "tp-pw priority regen tp-pw-name " + mName;
		Vector<String> buf = new Vector<String>();
		String ret = ((Shelf) shelf).show(cli, cmd, buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		// The show output is read as a two-column table with recv_priority as the key in column 0.
		// makeResp joins that result with the show status.
		Vector<String> keys = new Vector<String>();
		Vector<Integer> cols = new Vector<Integer>();
		String[] header = { "Receive Priority", "Regenerated TC-bit" };
		keys.add(recv_priority);
		cols.add(0);
		return (makeResp(getShowResponseFromTable(cols, keys, header, buf), ret));
	}

	/**
	 * Always deletes, whatever action is being backed out.
	 */
	public String backout(MplsTpCli tc, String action, String[] params) {
		return (delete(tc, params));
	}
}
