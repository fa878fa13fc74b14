/*
 * Manages a priority-map profile whose commands are entered inside a profile block under the first
 * parent's context. create records the profile id, which setContext needs before map_priority or
 * no_map_priority can build their commands. action picks a handler by name, and unDoAction pairs
 * create with delete and map_priority with no_map_priority.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class PriorityMapProfile extends BaseObject
{
    /**
     * Profile id from the last create that got past validation; it is null until then, and
     * setContext returns null while it is.
     */
    String mProfileId = null;
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_MAP_PRIORITY = "map_priority";
    public static final String ACTION_NO_MAP_PRIORITY = "no_map_priority";

    /**
     * Wraps cmds in the profile block, adds a newline, then lets the first parent add its context;
     * with id 7 and cmds "map-priority 3 traffic-class 2\n" the parent gets "priority-map profile
     * 7\nmap-priority 3 traffic-class 2\n\n".
     */
    @Override
    public String setContext (String cmds)
    {
        if ( mProfileId == null ) return null;
        String commands = "priority-map profile "+mProfileId+"\n"+cmds+"\n";
        BaseObject p = getParents().firstElement();
        if ( ! (p == null) ) return p.setContext(commands);
        else return null;
    }

    public String getProfileId () { return mProfileId; }

    @Override
    public String action (MplsTpCli tc,
                   String    action,
                   String[]  params)
    {
        if ( action.equals(ACTION_CREATE) ) { 
            return create(tc, params);
        } else if ( action.equals(ACTION_DELETE) ) { 
            return delete(tc, params);
        } else if ( action.equals(ACTION_MAP_PRIORITY) ) { 
            return map_priority(tc, params);
        } else if ( action.equals(ACTION_NO_MAP_PRIORITY) ) { 
            return no_map_priority(tc, params);
        } else {
            return "unknown action '"+action+"'";
        }
    }

    @Override
    public String unDoAction (MplsTpCli tc,
                              String    action,
                              String[]   params)
    {
        if ( action.equals(ACTION_CREATE) ) {
            return delete(tc, params);
        } else if ( action.equals(ACTION_MAP_PRIORITY) ) {
            return no_map_priority(tc, params);
        } else {
            return "OK";
        }
    }

    /**
     * getCliParams must accept the params before profile-id is read from them; an empty id returns
     * before any state changes or any command is sent.
     */
    public String create (MplsTpCli cli, String[] params) 
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if ( args == null ) {
            return "insufficient arguments";
        }
        BaseObject parent = getParents().firstElement();
        if ( parent == null ) {
            return "priority-map profile "+mName+" does not have a parent";
        }
        String str = getAttributeValue("profile-id", params);
        if ( isEmpty(str) ) {
            return "can't create priority-map profile '"+getID()+" without profile-id";
        }
        // The id is stored before the command runs, so it is kept even when doCmds reports a
        // failure.
        mProfileId = str;
        return cli.doCmds(parent.setContext("priority-map profile "+str+"\n"));
    }

    public String delete (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        BaseObject parent = getParents().firstElement();
        if ( parent == null ) {
            return "priority-map profile "+mName+" does not have a parent";
        }
        // An id in params takes priority; without one, the id saved by create is used, so delete
        // can be called without repeating it.
        String str = getAttributeValue("profile-id", params);
        if ( isEmpty(str) ) str = mProfileId;
        if ( isEmpty(str) ) {
            return "can't delete priority-map profile '"+getID()+" without profile-id";
        }
        return cli.doCmds(parent.setContext("no priority-map profile "+str+"\n"));
    }

    /**
     * Both priority-value and traffic-class are required; 3 and 2 give "map-priority 3
     * traffic-class 2" inside the profile block. When getCliParams fails, its first reported error
     * is returned if there is one.
     */
    public String map_priority (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if ( args == null ) {
            if ( err.size() > 0 ) {
                return err.firstElement();
            }
            return "insufficient params";
        }
        String cmd = "map-priority";
        String str = getAttributeValue("priority-value", params);
        if ( isEmpty(str) ) return "missing priority-value";
        cmd += " "+str;
        str = getAttributeValue("traffic-class", params);
        if ( isEmpty(str) ) return "missing traffic-class";
        cmd += " traffic-class "+str;
        return cli.doCmds(setContext(cmd+"\n"));
    }

    /**
     * Needs only priority-value, e.g. "no map-priority 3", and reports getCliParams failures the
     * same way map_priority does.
     */
    public String no_map_priority (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if ( args == null ) {
            if ( err.size() > 0 ) {
                return err.firstElement();
            }
            return "insufficient params";
        }
        String cmd = "no map-priority";
        String str = getAttributeValue("priority-value", params);
        if ( isEmpty(str) ) return "missing priority-value";
        cmd += " "+str;
        return cli.doCmds(setContext(cmd+"\n"));
    }

    @Override
    public String backout (MplsTpCli tc, String action, String[] params) { return "OK"; }
}
