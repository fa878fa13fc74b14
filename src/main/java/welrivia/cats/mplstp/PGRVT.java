/*
 * Drives the RVT variant of a PG platform object by turning named actions into CLI command text
 * that goes to an MplsTpCli. action dispatches each action name to a handler method, and
 * unDoAction maps an action to the handler that reverses it. The two maintenance-entity handlers
 * look up domain and service objects from this object's attributes and send an aps command wrapped
 * by setContext. Most other handlers, such as active, clear and set_apsm, are inherited, so this
 * class only supplies the routing for them.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

//
// Specific object for the PG_RVT platform
//
public class PGRVT extends PG {

	//
	// ACTIONS
	//
	public static final String ACTION_WORKING_MAINTENANCE_ENTITY			= "working_maintenance_entity";
	public static final String ACTION_NO_WORKING_MAINTENANCE_ENTITY			= "no_working_maintenance_entity";
	public static final String ACTION_PROTECT_MAINTENANCE_ENTITY			= "protect_maintenance_entity";
	public static final String ACTION_NO_PROTECT_MAINTENANCE_ENTITY			= "no_protect_maintenance_entity";
	
	
	//
	// Constructor
	//	    
	public PGRVT() {
		super();
		// Tags the inherited mPgType field with this platform's type; the constructor shown sets
		// nothing else.
		mPgType = "rvt";
	}
	
	//
	// Process single command to platform object
	//
	public String action(MplsTpCli tc, String action, String[] params) {
		// Names are matched exactly and case-sensitively, and the first match wins. The call is
		// action.equals(...), so a null action throws NullPointerException before any match. The
		// four maintenance-entity names are compared through the ACTION_ constants.
		if (action.equals("active"))	
			return active(tc, params);
		if (action.equals("clear"))	
			return clear(tc, params);
		if (action.equals("create"))	
			return create(tc, params);
		if (action.equals("delete"))	
			return delete(tc, params);
		if (action.equals("force"))	
			return force(tc, params);
		if (action.equals("hold_off"))	
			return hold_off(tc, params);
		if (action.equals("inactive"))	
			return inactive(tc, params);
		if (action.equals("inactive_with_lockout"))	
			return inactive_with_lockout(tc, params);
		if (action.equals("lockout"))	
			return lockout(tc, params);
		if (action.equals("manual"))	
			return manual(tc, params);
		if (action.equals("no_hold_off"))	
			return no_hold_off(tc, params);
		if (action.equals("no_revert"))	
			return no_revert(tc, params);
		if (action.equals("no_snmp_trap"))	
			return no_snmp_trap(tc, params);
		if (action.equals("no_wait_to_restore"))	
			return no_wait_to_restore(tc, params);
		if (action.equals("revert"))	
			return revert(tc, params);
		if (action.equals("set"))	
			return set(tc, params);
		if (action.equals("set_apsm"))	
			return set_apsm(tc, params);
		if (action.equals("snmp_trap"))	
			return snmp_trap(tc, params);
		if (action.equals("wait_to_restore"))	
			return wait_to_restore(tc, params);
		if (action.equals("get_config"))	
			return get_config(tc, params);
		if (action.equals("get_status"))	
			return get_status(tc, params);
		if (action.equals("get_timers"))	
			return get_timers(tc, params);
		if (action.equals("get_working"))	
			return get_working(tc, params);
		if (action.equals("get_protect"))	
			return get_protect(tc, params);
		if (action.equals(ACTION_NO_PROTECT_MAINTENANCE_ENTITY))	
			return no_protect_maintenance_entity(tc, params);
		if (action.equals(ACTION_NO_WORKING_MAINTENANCE_ENTITY))	
			return no_working_maintenance_entity(tc, params);
		if (action.equals(ACTION_PROTECT_MAINTENANCE_ENTITY))	
			return protect_maintenance_entity(tc, params);
		if (action.equals(ACTION_WORKING_MAINTENANCE_ENTITY))	
			return working_maintenance_entity(tc, params);

		// An unmatched name comes back as a message string rather than an exception, and nothing
		// is sent to the CLI.
		return "unknow action '"+action+"'";
	}
	
	//
	// Undo the given action with the given params
	//
	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		// Each undoable action maps to its opposite: active is undone by inactive_with_lockout,
		// and force, lockout and manual are all undone by clear. set and set_apsm use their own
		// undo methods.
		if (action.equals("active"))	
			return inactive_with_lockout(tc, params);
		if (action.equals("create"))	
			return delete(tc, params);
		if (action.equals("force"))	
			return clear(tc, params);
		if (action.equals("hold_off"))	
			return no_hold_off(tc, params);
		if (action.equals("lockout"))	
			return clear(tc, params);
		if (action.equals("manual"))	
			return clear(tc, params);
		if (action.equals("revert"))	
			return no_revert(tc, params);
		if (action.equals("set_apsm"))	
			return undo_set_apsm(tc, params);
		if (action.equals("snmp_trap"))	
			return no_snmp_trap(tc, params);
		if (action.equals("wait_to_restore"))	
			return no_wait_to_restore(tc, params);
		if (action.equals("set"))	
			return undo_set(tc, params);
		if (action.equals(ACTION_PROTECT_MAINTENANCE_ENTITY))	
			return no_protect_maintenance_entity(tc, params);
		if (action.equals(ACTION_WORKING_MAINTENANCE_ENTITY))	
			return no_working_maintenance_entity(tc, params);
		// Any action without an inverse here returns OK and sends nothing. This includes delete,
		// clear, the get_ queries and the no_ forms.
		return "OK";
	}


	/**
	 * Builds 'aps working maintenance entity domain <d> service <s> mep <m>' from the domain,
	 * service and mep attributes. The domain and service attributes hold object IDs, which are
	 * resolved with getObject and printed by their own names. For example, a domain ID resolving
	 * to an ECFMDomain named D1, a service resolving to S1 and mep 10 give '... domain D1 service
	 * S1 mep 10'.
	 */
	public String working_maintenance_entity  (MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		// A null result from getCliParams ends the call before any attribute is read or any
		// command is sent.
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient params";
		String cmd ="aps working maintenance entity";
		String str = getAttributeValue("domain");
		if (isEmpty(str))
			return "missing domain";
		BaseObject p = getObject(str);
		// instanceof is false for null, so a missing object and an object of the wrong type are
		// both rejected, and the message reports the raw attribute value.
		if (p==null || !(p instanceof ECFMDomain))
			return "invalid domain object " + str;
		cmd += " domain " + ((ECFMDomain )p).getDomainName();

		str = getAttributeValue("service");
		if (isEmpty(str))
			return "missing service";
		p = getObject(str);
		if (p==null || !(p instanceof ECFMService))
			return "invalid service object " + str;
		cmd += " service " + ((ECFMService )p).getServiceName();
		// The mep attribute is copied into the command as it is, without any object lookup.
		str = getAttributeValue("mep");
		if (isEmpty(str))
			return "missing mep";
		cmd += " mep " + str;
		cmd = setContext(cmd+"\n");
		return cli.doCmds(cmd);
	}

	/**
	 * Removal needs no attributes, and params is ignored.
	 */
	public String no_working_maintenance_entity (MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("no aps working maintenance entity\n"));
	}

	/**
	 * Uses the same validation and command shape as working_maintenance_entity; only the protect
	 * keyword differs.
	 */
	public String protect_maintenance_entity (MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient params";
		String cmd ="aps protect maintenance entity";
		String str = getAttributeValue("domain");
		if (isEmpty(str))
			return "missing domain";
		BaseObject p = getObject(str);
		if (p==null || !(p instanceof ECFMDomain))
			return "invalid domain object " + str;
		cmd += " domain " + ((ECFMDomain )p).getDomainName();

		str = getAttributeValue("service");
		if (isEmpty(str))
			return "missing service";
		p = getObject(str);
		if (p==null || !(p instanceof ECFMService))
			return "invalid service object " + str;
		cmd += " service " + ((ECFMService )p).getServiceName();
		str = getAttributeValue("mep");
		if (isEmpty(str))
			return "missing mep";
		cmd += " mep " + str;
		cmd = setContext(cmd+"\n");
		return cli.doCmds(cmd);
	}

	public String no_protect_maintenance_entity (MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("no aps protect maintenance entity\n"));
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		// Backout sends no commands and reports success for every action.
		return "OK";
	}
}
