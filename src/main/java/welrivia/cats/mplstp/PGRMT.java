/*
 * PGRMT is the RMT protection group. Its constructor fixes the type, so the inherited commands run
 * in mpls-tp mode and create requires a type. action maps action names to the PG methods plus four
 * tp-lsp working and protect commands. unDoAction maps each reversible action to its inverse using
 * the same params, and backout does nothing.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class PGRMT extends PG
{
    /**
     * These names match the literals tested in action and unDoAction.
     */
    public static final String ACTION_WORKING = "working";
    public static final String ACTION_NO_WORKING = "no_working";
    public static final String ACTION_PROTECT = "protect";
    public static final String ACTION_NO_PROTECT = "no_protect";
    
    /**
     * The type has to be set here, because isRMT chooses the mode and the checks in create.
     */
    public PGRMT()
    {
        mPgType = PG_TYPE_RMT;
    }
    /**
     * Matching is exact and case-sensitive, and the first match wins. The get_ actions go through
     * Shelf.show, and the rest go through doCmds. Any name not listed, such as "undo_set", returns
     * the "unknow action" message instead of throwing.
     */
    public String action(MplsTpCli tc, String action, String[] cmds)
    {
        if (action.equals("active")) return active(tc, cmds);
        if ( action.equals("clear")) return clear(tc, cmds);
        if ( action.equals("create")) return create(tc, cmds);
        if ( action.equals("delete")) return delete(tc, cmds);
        if ( action.equals("force")) return force(tc, cmds);
        if ( action.equals("hold_off")) return hold_off(tc, cmds);
        if ( action.equals("inactive")) return inactive(tc, cmds);
        if ( action.equals("inactive_with_lockout")) return inactive_with_lockout(tc, cmds);
        if ( action.equals("lockout")) return lockout(tc, cmds);
        if ( action.equals("manual")) return manual(tc, cmds);
        if ( action.equals("no_hold_off")) return no_hold_off(tc, cmds);
        if ( action.equals("no_revert")) return no_revert(tc, cmds);
        if ( action.equals("no_snmp_trap")) return no_snmp_trap(tc, cmds);
        if ( action.equals("no_wait_to_restore")) return no_wait_to_restore(tc, cmds);
        if ( action.equals("revert")) return revert(tc, cmds);
        if ( action.equals("set")) return set(tc, cmds);
        if ( action.equals("set_apsm")) return set_apsm(tc, cmds);
        if ( action.equals("snmp_trap")) return snmp_trap(tc, cmds);
        if ( action.equals("wait_to_restore")) return wait_to_restore(tc, cmds);
        
        if ( action.equals("get_config")) return get_config(tc, cmds);
        if ( action.equals("get_status")) return get_status(tc, cmds);
        if ( action.equals("get_timers")) return get_timers(tc, cmds);
        if ( action.equals("get_working")) return get_working(tc, cmds);
        if (action.equals("get_protect")) return get_protect(tc, cmds);
        
        
        if (action.equals("no_working")) return no_working(tc, cmds);
        if (action.equals("no_protect")) return no_protect(tc, cmds);
        if (action.equals("protect")) return protect(tc, cmds);
        if (action.equals("working")) return working(tc, cmds);
        return "unknow action '"+action +"'";
    }// end action()

    /**
     * The original params are reused, so undo_set flips enable and disable in that same text, and
     * undo_set_apsm reads apsm from it. active is undone by inactive_with_lockout, create by
     * delete, and force, lockout and manual by clear. Actions with no inverse, such as delete,
     * clear or the get_ queries, return "OK" without sending anything.
     */
    public String unDoAction(MplsTpCli tc, String action, String[] cmds)
    {
            if (action.equals("active")) return inactive_with_lockout(tc, cmds);
            else if (action.equals("create")) return delete(tc, cmds);
            else if (action.equals("force")) return clear(tc, cmds);
            else if (action.equals("hold_off")) return  no_hold_off(tc, cmds);
            else if ( action.equals("lockout")) return clear(tc, cmds);
            else if (action.equals("manual")) return clear(tc, cmds);
            else if ( action.equals("revert")) return no_revert(tc, cmds);
            else if ( action.equals("set_apsm")) return undo_set_apsm(tc, cmds);
            else if ( action.equals("snmp_trap")) return no_snmp_trap(tc, cmds);
            else if ( action.equals("wait_to_restore")) return no_wait_to_restore(tc, cmds);
            else if (action.equals("set")) return undo_set(tc, cmds);
            else if (action.equals("protect")) return no_protect(tc, cmds);
            else if (action.equals("working")) return no_working(tc, cmds);
            return "OK";
    }// end unDoAction()
    /**
     * No backout command is sent, and the result is always "OK".
     */
    public String backout(MplsTpCli tc, String action, String[] cmds)
    {
            return "OK";
    }// end backout()

    /**
     * The params text follows "aps working ", while no_working always removes "tp-lsp" whatever
     * params it gets.
     */
    public String working(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) return "insufficient params";
        return cli.doCmds(setContext("aps working " +s+"\n"));
    }// end working()
    public String no_working(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("no aps working tp-lsp\n"));
    }//end no_working()
    /**
     * The params text follows "aps protect ", and no_protect likewise always removes "tp-lsp".
     */
    public String protect(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) return "insufficient params";
        return cli.doCmds(setContext("aps protect "+s+"\n"));
    }// end protect()
    public String no_protect(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("no aps protect tp-lsp\n"));
    }// end no_protect()
    
}// end class
