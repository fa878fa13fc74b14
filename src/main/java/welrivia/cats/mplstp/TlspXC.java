/*
 * Drives an MPLS-TP LSP cross-connect on a device through CLI text. Each operation builds a
 * command string, has the shelf wrap it in its context, and sends it with MplsTpCli.doCmds,
 * returning that call's result text. action picks an operation by name, and unDoAction reverses
 * create and the statistics toggles. The first parent is the source MPLS port and the second is
 * the destination port. get reshapes show output so that label lines carry their side.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class TlspXC extends BaseObject {
	public static final String ACTION_CREATE = "create";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_SOURCE = "set_source_labels";
	public static final String ACTION_DESTINATION = "set_destination_labels";
	public static final String ACTION_ENABLE_STATISTICS = "enable_statistics";
	public static final String ACTION_DISABLE_STATISTICS = "disable_statistics";
	public static final String ACTION_CLEAR_STATISTICS = "clear_statistics";
	public static final String ACTION_GET = "get";

	/**
	 * Enters mpls-tp mode and then this connection's own sub-mode ahead of cmds, and lets the
	 * shelf add its outer context. Returns null when no shelf is found.
	 */
	public String setContext(String cmds) {
		String commands = "mpls-tp\n";
		commands += "lsp-connection lsp-connection-name " + mName + "\n" + cmds;
		BaseObject shelf = getShelf();
		if (shelf != null) {
			return shelf.setContext(commands);
		} else {
			return null;
		}
	}

	/**
	 * ACTION_SOURCE and ACTION_DESTINATION both go to set_labels and differ only in the flag. An
	 * unmatched name returns error text rather than throwing.
	 */
	public String action(MplsTpCli tc, String action, String[] params) {
		if (action.equals(ACTION_CREATE)) {
			return (create(tc, params));
		} else if (action.equals(ACTION_DELETE)) {
			return (delete(tc, params));
		} else if (action.equals(ACTION_CLEAR_STATISTICS)) {
			return (clear_qos_collection_stats(tc, params));
		} else if (action.equals(ACTION_DESTINATION)) {
			return (set_labels(tc, params, false));
		} else if (action.equals(ACTION_DISABLE_STATISTICS)) {
			return (qos_collection_stats(tc, params, false));
		} else if (action.equals(ACTION_ENABLE_STATISTICS)) {
			return (qos_collection_stats(tc, params, true));
		} else if (action.equals(ACTION_SOURCE)) {
			return (set_labels(tc, params, true));
		} else if (action.equals(ACTION_GET)) {
			return (get(tc, params));
		}
		return ("Unknown action '" + action + "'");
	}

	/**
	 * Only create and the two statistics toggles have an inverse. Every other action, including
	 * label changes and clear, returns "OK" without sending anything.
	 */
	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		if (action.equals(ACTION_CREATE)) {
			return (delete(tc, params));
		} else if (action.equals(ACTION_DISABLE_STATISTICS)) {
			return (qos_collection_stats(tc, params, true));
		} else if (action.equals(ACTION_ENABLE_STATISTICS)) {
			return (qos_collection_stats(tc, params, false));
		}
		return ("OK");
	}

	/**
	 * Needs at least two parents, source first and destination second, and both must be MplsPort.
	 * With fewer parents the Vector lookups throw instead of returning text.
	 */
	public String create(MplsTpCli cli, String[] params) {

		// parameters
		BaseObject src = getParents().firstElement();
		BaseObject dest = getParents().elementAt(1);

		if (!(src instanceof MplsPort) || !(dest instanceof MplsPort)) {
			return ("lsp-connection's parents are not MPLS-CAPABLE " + toString());
		}
		Vector<String> err = new Vector<String>(); // error return
		String args = getCliParams(params, err, true);

		String cmds = "lsp-connection lsp-connection-name " + mName;
		// Attributes are appended only when getCliParams returns non-null; otherwise only the bare
		// name line is sent. For example, labels 16/17 and 18/19 on ports p1 and p2 give "...
		// source in-label 16 out-label 17 server mpls-capable-name p1 destination in-label 18
		// out-label 19 server mpls-capable-name p2".
		if (args != null) {
			cmds += " " + getAttributeCliNameValuePair("source-node-id"); // src
			cmds += " " + getAttributeCliNameValuePair("destination-node-id"); // dest
			cmds += " source in-label " + getAttributeValue("source_in-label") + " out-label "
					+ getAttributeValue("source_out-label"); // source
			cmds += " server mpls-capable-name " + src.getName(); // source
			cmds += " destination in-label " + getAttributeValue("destination_in-label") + " out-label "
					+ getAttributeValue("destination_out-label"); // dest
			cmds += " server mpls-capable-name " + dest.getName(); // dest
		}
		cmds = "mpls-tp\n" + cmds + "\n";
		BaseObject shelf = getShelf();
		cmds = shelf.setContext(cmds);
		return (cli.doCmds(cmds));
	}

	public String delete(MplsTpCli cli, String[] params) {

		String cmds = "no lsp-connection lsp-connection-name " + mName;
		// Issued at mpls-tp level rather than through setContext, because setContext would first
		// enter the connection being removed. params is not read.
		cmds = "mpls-tp\n" + cmds;
		BaseObject shelf = getShelf();
		cmds = shelf.setContext(cmds + "\n");
		return (cli.doCmds(cmds));
	}

	/**
	 * Runs inside the connection's sub-mode. For example, src true with args "in-label 5 out-label
	 * 6" sends "source in-label 5 out-label 6".
	 */
	public String set_labels(MplsTpCli cli, String[] params, boolean src) {
		Vector<String> err = new Vector<String>(); // error message neeed 0 lenght string
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments for set lables";
		String op = null;
		if (src)
			op = "source";
		else
			op = "destination";
		return (cli.doCmds(setContext(op + " " + args + "\n")));
	}

	public String qos_collection_stats(MplsTpCli cli, String[] params, boolean enable) {
		// "source" selects parent 0 and "destination" selects parent 1. The match trims
		// whitespace, but the untrimmed value goes into the command. The command is sent in shelf
		// context only, without the mpls-tp line.
		String orientation = getAttributeValue("orientation", params);
		if (orientation == null)
			return "no mpls orientation (mpls_port) specified";
		BaseObject p = null;
		if (orientation.trim().equals("source")) {
			p = getParents().firstElement();
		} else if (orientation.trim().equals("destination")) {
			p = getParents().elementAt(1);
		} else {
			return "Invalid mpls orientation " + orientation;
		}

		String cmds = "set lsp-connection statistics " + orientation + " mpls-capable-name " + p.getName()
				+ " lsp-connection-name " + getName();
		if (enable) {
			cmds += " enable\n";
		} else {
			cmds += " disable\n";
		}
		BaseObject shelf = getShelf();
		cmds = shelf.setContext(cmds);
		return (cli.doCmds(cmds));

	}

	/**
	 * Same orientation rules and context as qos_collection_stats, with no enable flag.
	 */
	public String clear_qos_collection_stats(MplsTpCli cli, String[] params) {
		String orientation = getAttributeValue("orientation", params);
		if (orientation == null)
			return "no mpls orientation (mpls_port) specified";
		BaseObject p = null;
		if (orientation.trim().equals("source")) {
			p = getParents().firstElement();
		} else if (orientation.trim().equals("destination")) {
			p = getParents().elementAt(1);
		} else {
			return "Invalid mpls orientation " + orientation;
		}
		String cmds = "clear lsp-connection statistics " + orientation + " mpls-capable-name " + p.getName()
				+ " lsp-connection-name " + getName();
		BaseObject shelf = getShelf();
		cmds = shelf.setContext(cmds + "\n");
		return (cli.doCmds(cmds));
	}

	public String get(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>(); // error message needed, 0 length string
		String args = getCliParams(params, err);
		if (args == null) {
			args = "";
		}
		BaseObject base = getShelf();
		Shelf shelf = (Shelf) base;
		String cmd = "lsp-connection lsp-connection-name " + mName;
		Vector<String> buf = new Vector<String>(); // keep this order for indexing
		String ret = shelf.show(cli, cmd, buf);
		// Any show result not starting with "OK" is returned as is, before the buffer is reshaped.
		if (!ret.startsWith("OK")) {
			return ret;
		}
		// Each entry is trimmed and empty entries are dropped. Entries that span several lines are
		// split into trimmed single lines.
		Vector<String> copy = new Vector<String>();
		copy.addAll(buf);
		buf.removeAllElements();
		// split into lines any lines that have a \n into multiple lines
		for (int idx = 0; idx < copy.size(); idx++) {
			String str = copy.elementAt(idx).trim();
			if (!isEmpty(str)) {
				String[] words = str.split("\n");
				for (int wi = 0; wi < words.length; wi++) {
					buf.add(words[wi].trim());
				}
			}
		}
		// now prepend Source or Destination to the subitems
		for (int i = 0; i < buf.size();) {
			String str = buf.elementAt(i).trim();
			System.out.println("TlspXC.get: str= " + str);
			if (str.equals("Source")) {
				buf.remove(i); // remove the header
				String tmp = (i < buf.size() ? buf.elementAt(i).trim() : null);
				if ((!isEmpty(tmp)) && tmp.startsWith("In Label")) {
					tmp = "Source " + tmp;
					buf.remove(i);
					buf.add(i, tmp);
					i++;
				}
				tmp = (i < buf.size() ? buf.elementAt(i).trim() : null);
				if ((!isEmpty(tmp)) && tmp.startsWith("Out Label")) {
					tmp = "Source " + tmp;
					buf.remove(i);
					buf.add(i, tmp);
					i++;
				}
				tmp = (i < buf.size() ? buf.elementAt(i).trim() : null);
				if ((!isEmpty(tmp)) && tmp.startsWith("Server Interface")) {
					tmp = "Source " + tmp;
					buf.remove(i);
					buf.add(i, tmp);
					i++;
				}
			} else if (str.equals("Destination")) {
				buf.remove(i); // remove the header
				String tmp = (i < buf.size() ? buf.elementAt(i).trim() : null);
				if ((!isEmpty(tmp)) && tmp.startsWith("In Label")) {
					tmp = "Destination " + tmp;
					buf.remove(i);
					buf.add(i, tmp);
					i++;
				}
				tmp = (i < buf.size() ? buf.elementAt(i).trim() : null);
				if ((!isEmpty(tmp)) && tmp.startsWith("Out Label")) {
					tmp = "Destination " + tmp;
					buf.remove(i);
					buf.add(i, tmp);
					i++;
				}
				tmp = (i < buf.size() ? buf.elementAt(i).trim() : null);
				if ((!isEmpty(tmp)) && tmp.startsWith("Server Interface")) {
					tmp = "Destination " + tmp;
					buf.remove(i);
					buf.add(i, tmp);
					i++;
				}
				// Stops after the Destination block, so any later lines stay unchanged.
				break;
			} else {
				i++;
			}
		}
		return (makeResp(getShowResponse(null, buf), ret));
	}

	/**
	 * Always deletes, whatever action is being backed out.
	 */
	public String backout(MplsTpCli tc, String action, String[] params) {
		return (delete(tc, params));
	}
}
