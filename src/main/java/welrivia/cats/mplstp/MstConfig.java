/*
 * Builds MST configuration command lines from the object's attributes and sends them through the
 * CLI, each placed under the spanning-tree mst configuration mode by setContext. Only create is
 * routed by action(); undo and backout do nothing and report OK.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class MstConfig extends BaseObject {
	public static final String ACTION_CREATE				= "create";
	public static final String ACTION_NO_NAME				= "no_name";
	
	public static final String ACTION_REVISION				= "revision";
	public static final String ACTION_NO_REVISION			= "no_revision";

	public static final String ACTION_INSTANCE				= "instance";
	public static final String ACTION_NO_INSTANCE			= "no_instance";

	/**
	 * Adds the mode line and hands the text to the first parent's setContext, so each ancestor can
	 * add its own enclosing context; returns null when that first entry is null.
	 */
	public String setContext(String cmds) {
		BaseObject p = this.getParents().firstElement();
		if(p != null) {
			return p.setContext("spanning-tree mst configuration\n" + cmds);
		}
		return null;
	}

	public String action(MplsTpCli tc, String action, String[] params) {
		if(action.equals(ACTION_CREATE)) {
			return create(tc, params);
		}
		return "Unknown action '" + action + "'";
	}

	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

	public String create(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("name " + mName));
	}

	public String no_name(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("no name\n"));
	}

	public String revision(MplsTpCli cli, String[] params) {

		Vector<String> err = new Vector<String>();
		
		String args = getCliParams(params, err);
		// A null result means the params could not be taken: the first collected error is
		// returned, or a generic message if none was collected. Otherwise that text is sent as the
		// command line itself.
		if(args == null) {
			if(err.size() > 0) return err.firstElement();
			else return "insufficient params";
			
		}
		return cli.doCmds(setContext(args + "\n"));
	}

	public String no_revision(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("no revision\n"));
	}

	public String instance(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		
		String args = getCliParams(params, err);
		if(args == null) {
			if(err.size() > 0) return err.firstElement();
			else return "insufficient params";
			
		}

		String cmds = "instance";
		String str = getAttributeValue("instance");
		// Both attributes are required here; with instance "1" and vlan "10" the sent line is
		// "instance 1 vlan 10".
		if(isEmpty(str)) return "missing instance";
		
		cmds += " " + str;
		
		str = getAttributeValue("vlan");
		if(isEmpty(str)) return "missing vlan";
		
		cmds += " vlan " + str;
		
		return cli.doCmds(setContext(cmds + "\n"));
	}

	public String no_instance(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		
		String args = getCliParams(params, err);
		if(args == null) {
			if(err.size() > 0) return err.firstElement();
			else return "insufficient params";
			
		}

		String cmds = "no instance";
		String str = getAttributeValue("instance");
		if(isEmpty(str)) return "missing instance";
		
		cmds += " " + str;
		
		str = getAttributeValue("vlan");
		// Unlike instance(), vlan is optional here: with only instance "1" the sent line is "no
		// instance 1".
		if(!isEmpty(str)) {
			cmds += " vlan " + str;
		}
		
		return cli.doCmds(setContext(cmds + "\n"));
	}

	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

	
}
