/*
 * PG is the base for protection groups, and the subclass sets mPgType. The type picks the CLI
 * mode: "rmt" means mpls-tp and anything else means vlan-xc. Most action methods build CLI text,
 * wrap it through setContext into the shelf's context, and return whatever cli.doCmds returns.
 * create and delete instead build their full text themselves and check for a shelf. Methods that
 * take params call getCliParams first and return "insufficient params" when it yields null. The
 * get_ methods skip doCmds and pass a show command to the Shelf.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public abstract class PG extends BaseObject
{
    /**
     * This stays null until a subclass sets it. Only "rmt" counts as RMT, and null or any other
     * value falls through to vlan-xc.
     */
    String mPgType = null;
    public static final String PG_TYPE_RMT = "rmt";
    public static final String PG_TYPE_RVT = "rvt";
    
    /**
     * Subclass dispatch compares literal strings that match these values.
     */
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_ACTIVE = "active";
    public static final String ACTION_INACTIVE = "inactive";
    public static final String ACTION_INACTIVE_WITH_LOCKOUT = "inactive_with_lockout";
    public static final String ACTION_HOLD_OFF = "hold_off";
    public static final String ACTION_NO_HOLD_OFF = "no_hold_off";
    public static final String ACTION_WAIT_TO_RESTORE = "wait_to_restore";
    public static final String ACTION_NO_WAIT_TO_RESTORE = "no_wait_to_restore";
    public static final String ACTION_SET_APSM = "set_apsm";
    public static final String ACTION_SET = "set";
    public static final String ACTION_UNDO_SET = "undo_set";
    public static final String ACTION_REVERT = "revert";
    public static final String ACTION_NO_REVERT = "no_revert";
    public static final String ACTION_SNMP_TRAP = "snmp_trap";
    public static final String ACTION_NO_SNMP_TRAP = "no_snmp_trap";
    public static final String ACTION_FORCE = "force";
    public static final String ACTION_MANUAL = "manual";
    public static final String ACTION_LOCKOUT = "lockout";
    public static final String ACTION_CLEAR = "clear";
    public static final String ACTION_GET_CONFIG = "get_config";
    public static final String ACTION_GET_STATUS = "get_status";
    public static final String ACTION_GET_TIMERS = "get_timers";
    public static final String ACTION_GET_WORKING = "get_working";
    public static final String ACTION_GET_PROTECT = "get_protect";
    /**
     * For an RMT group named "g1" with cmds "aps force\n", the shelf receives "mpls-tp\n aps group
     * group-name g1\naps force\n". Without a shelf the result is null, and that null is what the
     * callers pass to doCmds.
     */
    public String setContext(String cmds)
    {
        BaseObject shelf = getShelf();        
        String p = isRMT() ? "mpls-tp" : "vlan-xc";
        if (shelf != null) return shelf.setContext(p + "\n aps group group-name " + mName +"\n" + cmds);
        return null;
    }// end setContext()
    public boolean isRMT()
    {
        return PG_TYPE_RMT.equals(mPgType);
    }// end isRMT()
    public boolean isRVT()
    {
        return PG_TYPE_RVT.equals(mPgType);
    }// end isRVT();
    /**
     * For an RMT group, params and a non-empty "type" attribute are required, and the command
     * becomes "mpls-tp\naps group group-name g1 type t\n". Other groups accept missing params and
     * send "vlan-xc\naps group group-name g1\n".
     */
    public String create(MplsTpCli cli, String[] params)
    {
        Vector<String > errors = new Vector<String>();
        String cmdParams = getCliParams(params, errors);
        String t = null;
        // A null from getCliParams only fails RMT groups, and its collected errors are not
        // reported.
        if (cmdParams == null)
        {
            if (isRMT()) return "insufficient params";
        }
        else if (isRMT())
        {
            t = getAttributeValue("type");
            if (t == null || t.equals("")) return "missing rmt type for protection group creating";
        }//end else
        String p =  "aps group group-name " + mName ;
        if (isRMT()) p = "mpls-tp\n" + p + " type " + t;
        else p = "vlan-xc\n" + p;
        BaseObject shelf = getShelf();
        if (shelf == null) return "protection group " + getID() + " is not associated with a shelf";
        return cli.doCmds(shelf.setContext(p + "\n"));
    }// end create()
    /**
     * This builds the same mode line as create, with "no" before the group command, and ignores
     * params.
     */
    public String delete(MplsTpCli cli, String[] params)
    {
        Vector<String > errors = new Vector<String>();
        String p = "no aps group group-name " + mName;
        if (isRMT()) p = "mpls-tp\n" + p;
        else p = "vlan-xc\n" + p;
        BaseObject shelf = getShelf();
        if (shelf == null) return "protection group " + getID() + " is not associated with a shelf";
        return cli.doCmds(shelf.setContext(p + "\n"));
    }// end delete()

    /**
     * Like the other parameterless commands, this relies on setContext to select the group and
     * does not check for a shelf.
     */
    public String active(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("aps group active\n"));
    }// end active()
    public String inactive(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("no aps group active\n"));
    }// end inactive()
    /**
     * The lockout is sent before deactivation within the same batch.
     */
    public String inactive_with_lockout(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("aps lockout\nno aps group active\n"));
    }// end inactive_with_lockout()

    /**
     * Only a null attribute is rejected, so an empty hold-off-time is sent as it is. For example,
     * "100" gives "aps hold-off 100\n".
     */
    public String hold_off(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        String t = null;
        if (s == null) return "insufficient params";
        String d = getAttributeValue("hold-off-time");
        if (d == null) return "no hold-off-time defined";
        
        return cli.doCmds(setContext("aps hold-off " + d + "\n"));
    }// end hold_off()
    public String no_hold_off(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("no aps hold-off\n"));
    }// end no_hold_off()
    
    
    /**
     * Like hold_off, only a missing "wait-to-restore-time" is rejected, and its value follows "aps
     * wait-to-restore ".
     */
    public String wait_to_restore(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        String t = null;
        if (s == null) return "insufficient params";
        String d = getAttributeValue("wait-to-restore-time");
        if (d == null) return "no wait-to-retore-time defined";
        
        return cli.doCmds(setContext("aps wait-to-restore " + d + "\n"));
    }// end wait_to_restore()
    public String no_wait_to_restore(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("no aps wait-to-restore\n"));
    }// end no_wait_to_restore()
    
    
    /**
     * The text from getCliParams is sent unchanged after "set ".
     */
    public String set_apsm(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) return "insufficient params";
        
        return cli.doCmds(setContext("set " + s + "\n"));
    }// end set_apsm()
    
    /**
     * This inverts the apsm attribute from the original params: "disable" becomes "enable", and
     * any other value, including a missing one, becomes "disable".
     */
    public String undo_set_apsm(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) return "insufficient params";
        String t = getAttributeValue("apsm");
        if (t != null && t.equals("disable")) t = "enable";
        else t = "disable";
        return cli.doCmds(setContext("set apsm "+t+"\n"));
    }// end undo_set_apsm()
    
    /**
     * The params text goes unchanged after "protection-group ".
     */
    public String set(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) return "insufficient params";
        
        return cli.doCmds(setContext("protection-group " + s + "\n"));
    }// end set()
    
    /**
     * Every occurrence of the word found is flipped. For example, "x enable" is resent as "x
     * disable". When neither word appears, nothing is sent and "OK" is returned.
     */
    public String undo_set(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) return "insufficient params";
        // "disable" contains "enable", so it has to be checked first
        int i = s.indexOf("disable");
        if (i>=0)
        {
            s = s.replace("disable", "enable");
            return cli.doCmds(setContext("protection-group " + s + "\n"));
        }else
        {
            i = s.indexOf("enable");
            if (i>=0)
            {
                s = s.replace("enable", "disable");
                return cli.doCmds(setContext("protection-group " + s + "\n"));
            }
        }//end if
        return "OK";
    }// end undo_set()
    
    /**
     * revert and no_revert take no params and only toggle "aps revert".
     */
    public String revert(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("aps revert\n"));
    }// end revert()
    public String no_revert(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("no aps revert\n"));
    }// end no_revert()
    
    /**
     * The params text follows "aps ", and no_snmp_trap sends the same text after "no aps".
     */
    public String snmp_trap(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) return "insufficient params";
        return cli.doCmds(setContext("aps " + s + "\n"));
    }// end snmp_trap()
    public String no_snmp_trap(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) return "insufficient params";
        return cli.doCmds(setContext("no aps " + s + "\n"));
    }// end no_snmp_trap()
    
    /**
     * force, lockout and clear take no params.
     */
    public String force(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("aps force\n"));
    }// end force()
    /**
     * The params text is sent after "aps ", so it carries the manual switch arguments.
     */
    public String manual(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) return "insufficient params";
        return cli.doCmds(setContext("aps " + s + "\n"));
    }// end manual()
    public String lockout(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("aps lockout\n"));
    }// end lockout()
    public String clear(MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("aps clear\n"));
    }// end clear()
    
    /**
     * This needs getShelf to return a Shelf, because the cast and the show call assume one. The
     * original params are passed to show, and the result of getCliParams is not used in the
     * command.
     */
    public String get_config(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) s = "";
        BaseObject baseShelf = getShelf();
        welrivia.cats.mplstp.Shelf shelf = (welrivia.cats.mplstp.Shelf)baseShelf;
        String cmd = "aps group-name " + getName() + " configuration";
        return shelf.show(cli, cmd, params);
    }// end get_config()    
    /**
     * This is the same as get_config, with "status" as the last word of the show command.
     */
    public String get_status(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) s = "";
        BaseObject baseShelf = getShelf();
        welrivia.cats.mplstp.Shelf shelf = (welrivia.cats.mplstp.Shelf)baseShelf;
        String cmd = "aps group-name " + getName() + " status";
        return shelf.show(cli, cmd, params);
    }// end get_status()    
    /**
     * This is the same pattern with "timers".
     */
    public String get_timers(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) s = "";
        BaseObject baseShelf = getShelf();
        welrivia.cats.mplstp.Shelf shelf = (welrivia.cats.mplstp.Shelf)baseShelf;
        String cmd = "aps group-name " + getName() + " timers";
        return shelf.show(cli, cmd, params);
    }// end get_timers()    
    /**
     * This is the same pattern with "working-entity".
     */
    public String get_working(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) s = "";
        BaseObject baseShelf = getShelf();
        welrivia.cats.mplstp.Shelf shelf = (welrivia.cats.mplstp.Shelf)baseShelf;
        String cmd = "aps group-name " + getName() + " working-entity";
        return shelf.show(cli, cmd, params);
    }// end get_working()    
    /**
     * This is the same pattern with "protection-entity".
     */
    public String get_protect(MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String s = getCliParams(params, err);
        if (s == null) s = "";
        BaseObject baseShelf = getShelf();
        welrivia.cats.mplstp.Shelf shelf = (welrivia.cats.mplstp.Shelf)baseShelf;
        String cmd = "aps group-name " + getName() + " protection-entity";
        return shelf.show(cli, cmd, params);
    }// end get_protect()    
}//end class
