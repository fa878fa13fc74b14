/*
 * Manages a named policy map on a shelf by sending CLI commands through MplsTpCli. Commands go
 * through setContext, which places them under 'policy-map <name>' and then lets the shelf add its
 * own context. create and delete wrap only the policy-map line itself. Class and police handlers
 * read the class and priority attributes, and the police handlers enter a 'class ... priority ...'
 * sub-mode. action and unDoAction route action names to handlers, and the show query is delegated
 * to the Shelf.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Policymap extends BaseObject {
	
	public static final String ACTION_CREATE 										= "create";
	public static final String ACTION_DELETE 										= "delete";
	public static final String ACTION_SET_CLASS										= "set_class";
	public static final String ACTION_NO_CLASS										= "no_class";
	public static final String ACTION_SET_POLICE									= "set_police";
	public static final String ACTION_NO_POLICE										= "no_police";
	public static final String ACTION_GET 						                    = "get"; 

	@Override
	public String setContext(String cmds) {
		// For example, map pm1 with 'no police\n' becomes 'policy-map pm1\nno police\n' before the
		// shelf wraps it. With no shelf attached, the result is null.
		cmds = "policy-map " + mName + "\n" + cmds;
		BaseObject shelf = getShelf();
		if (shelf!=null) {
			return shelf.setContext(cmds);
		}
		return null;
	}
	
	@Override
	public String action(MplsTpCli tc, String action, String[] params) {
		// Constant-first equals means a null action falls through to the unknown-action message.
		if (ACTION_CREATE.equals(action))
			return create(tc, params);
		if (ACTION_DELETE.equals(action))
			return delete(tc, params);
		if (ACTION_SET_CLASS.equals(action))
			return set_class(tc, params);
		if (ACTION_SET_POLICE.equals(action))
			return set_police(tc, params);
		if (ACTION_GET.equals(action))
			return get(tc, params);
		if (ACTION_NO_CLASS.equals(action)) {
			return no_class(tc, params);
		}
		if (ACTION_NO_POLICE.equals(action)) {
			return no_police(tc, params);
		}
	  	return "unknown action '"+action+"'";
	}

	@Override
	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		// Only create, set_class and set_police are undone, by delete, no_class and no_police.
		// Every other action returns OK and sends nothing.
		if (ACTION_CREATE.equals(action))
			return delete(tc, params);
		if (ACTION_SET_CLASS.equals(action))
			return no_class(tc, params);
		if (ACTION_SET_POLICE.equals(action))
			return no_police(tc, params);
		return "OK";
	}

	public String create(MplsTpCli cli, String[] params) {
		BaseObject shelf = getShelf();
		if (shelf==null) {
			return "Policy map " + mName + " does not have a shelf";
		}
		// Entering the policy-map line is itself the create command, so it is wrapped by the shelf
		// alone and not prefixed twice.
		return  cli.doCmds(shelf.setContext("policy-map " + mName + "\n"));
	}

	public String delete(MplsTpCli cli, String[] params) {
		BaseObject shelf = getShelf();
		if (shelf==null) {
			return "Policy map " + mName + " does not have a shelf";
		}
		return  cli.doCmds(shelf.setContext("no policy-map " + mName + "\n"));
	}
	
	public String set_class(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size()>0) {
				return err.firstElement();
			}
			return "insufficient params";
		}
		// The arguments are sent as a raw line in policy-map mode, with no keyword added in front.
		String cmds = setContext(args + "\n");
		return cli.doCmds(cmds);
	}

	public String no_class(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size()>0) {
				return err.firstElement();
			}
			return "insufficient params";
		}
		// The class attribute is read only after getCliParams has succeeded, and it is used in the
		// command as it is.
		String c = getAttributeValue("class");
		String cmds = setContext("no class " + c + "\n");
		return cli.doCmds(cmds);
	}

	public String set_police(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[]{"class"}, err);
		if (args == null) {
			if (err.size()>0) {
				return err.firstElement();
			}
			return "insufficient params";
		}
		String c = getAttributeValue("class");
		// Both class and priority are required because the police line is entered under the 'class
		// <c> priority <p>' sub-mode. For example, map pm1, class c1, priority 3 and args 'police
		// 100' give 'policy-map pm1\nclass c1 priority 3\npolice 100\n' before the shelf context
		// is added.
		if (c==null) {
			return "Policymap.set_police: Policymap " + mName + " does not have a class-map configured.";
		}
		String pri = getAttributeValue("priority");
		if (pri==null) {
			return "Policymap.set_police: Policymap " + mName + " does not have a priority configured.";
		}
		String cmds = setContext("class " + c + " priority " + pri + "\n" + args + "\n");
		return cli.doCmds(cmds);
	}

	public String no_police(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		// Unlike in set_police, a null result from getCliParams does not stop this method; only a
		// missing class or priority attribute does.
		getCliParams(params, new String[]{"class"}, err);
		String c = getAttributeValue("class");
		if (c==null) {
			return "Policymap.set_police: Policymap " + mName + " does not have a class-map configured.";
		}
		String pri = getAttributeValue("priority");
		if (pri==null) {
			return "Policymap.set_police: Policymap " + mName + " does not have a priority configured.";
		}
		// Re-enters the same class/priority sub-mode and issues 'no police' there.
		String cmds = setContext("class " + c + " priority " + pri + "\nno police\n");
		return cli.doCmds(cmds);
	}

	public String get(MplsTpCli cli, String[] params) {
		BaseObject shelf = getShelf();
		if (shelf==null) {
			return getID() + " does not have a shelf";
		}
		// The shelf must be a Shelf for this cast. The pair policy=<name> is appended to the
		// caller's params to limit the show to this map.
		return  ((Shelf)shelf).show_policy_map(cli, addParams(params, new String[]{"policy="+mName}));
	}

	public String backout(MplsTpCli tc, String action, String[] params) {
		String ret;
		// Removes the class from the map before deleting the map itself. If the removal does not
		// return exactly OK, it stops and returns the message with a 'backout:' prefix.
		ret = tc.doCmds(setContext("no class " + getAttributeValue("class")));
		if (!ret.equals("OK"))
			return "backout: " + ret;
		return delete(tc, params);
	}
}
