/*
 * Passes raw CLI text taken from the cmd attribute to the device. perform only sends it, while
 * perform-n-get sends it and returns the reply lines it collects. Undo and backout do nothing and
 * report OK.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class NativeCli extends BaseObject {

	public static final String ACTION_PERFORM				= "perform";
	public static final String ACTION_PERFORM_GET			= "perform-n-get";

	public String action(MplsTpCli tc, String action, String[] params) {
		if(action.equals(ACTION_PERFORM)) {
			return perform(tc, params);
		}
		else if(action.equals(ACTION_PERFORM_GET)) {
			return perform_n_get(tc, params);
		}
		return "unknown action '" + action + "'";
	}

	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

	public String perform(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		
		String args = getCliParams(params, err);
		if(args == null) {
			if(err.size() > 0) return err.firstElement();
			else return "insufficient params";
			
		}
		// With cmd "show a;show b" the CLI receives "show a\nshow b\n".
		return cli.doCmds(parse(getAttributeValue("cmd")) + "\n");
	}

	public String perform_n_get(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		
		String args = getCliParams(params, err);
		if(args == null) {
			if(err.size() > 0) return err.firstElement();
			else return "insufficient params";
			
		}
		Vector<String> buf = new Vector<String>();
		String ret = cli.sendComeandAndReceive(parse(getAttributeValue("cmd")) + "\n", buf);
		// Any reply not starting with OK is returned as is. Otherwise the received lines are
		// joined with newlines, placed after "OK: resp<=>" and passed to makeResp together with
		// the raw reply.
		if(!ret.startsWith("OK")) return ret;
		
		String str = "";
		for(int i = 0; i < buf.size(); i++) {
			if(i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}

	// a ';' in the command separates several CLI lines
	private String parse(String cmd) {
		
		if(cmd == null) return cmd;
		return cmd.replaceAll(";", "\n");
	}
	
	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

	
}
