/*
 * Configures an alarm profile on the shelf by sending CLI text, and reads a profile's current and
 * detailed alarm settings back as table responses. action sends each action name to one handler.
 * Configuring handlers parse params into attributes with getCliParams, build a command line, wrap
 * it in setContext and send it with doCmds. The profile id is kept in mId, which only create sets,
 * so map_alarm and no_map_alarm can use the oid form only after create has run on this object. The
 * get_ handlers run a show command through the Shelf instead and turn the returned rows into a
 * four-column response.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * Alarm profile
 */

// alarm-profile:create:id=7
//
// alarm-profile:reset_alarm_profile:""

public class AlarmProfile extends BaseObject
{
    /**
     * Copied from the "id" attribute by create and null until then; every setContext prefix prints
     * it.
     */
    String mId = null;
    
    public final static String ACTION_CREATE             = "create";
    public final static String ACTION_MAP_ALARM          = "map_alarm";
    public final static String ACTION_NO_MAP_ALARM       = "no_map_alarm";
    public final static String ACTION_RESET_ALARM_PROFILE= "reset_alarm_profile";
    public final static String ACTION_GET_CURRENT        = "get_current";
    public final static String ACTION_GET_DETAIL         = "get_detail";

    /**
     * Prefixes the commands with the profile's context line and hands the result to the shelf,
     * which adds its own context. For id 7 and "reset alarm-profile\n" the shelf receives
     * "alarm-profile id 7\nreset alarm-profile\n". Returns null when there is no shelf.
     */
    public String setContext(String cmds)
    {
        BaseObject p = getShelf();
        if(p != null)
            {
                return p.setContext("alarm-profile id "+mId+"\n" + cmds);
            }
        return(null);
    }
    
	public String action(MplsTpCli tc, String action, String[] params)
	{
        if(action.equals(ACTION_CREATE))
            {
                return create(tc, params);
            }
		if(action.equals(ACTION_MAP_ALARM))
			{
				return map_alarm(tc, params);
			}
		if(action.equals(ACTION_NO_MAP_ALARM))
			{
				return no_map_alarm(tc, params);
			}
		if(action.equals(ACTION_RESET_ALARM_PROFILE))
			{
				return reset_alarm_profile(tc, params);
			}
		if(action.equals(ACTION_GET_CURRENT))
			{
				return get_current(tc, params);
			}
		if(action.equals(ACTION_GET_DETAIL))
			{
				return get_detail(tc, params);
			}
		return("Unknown action '" + action + "'");
	}
    
    /**
     * Only map_alarm has an inverse, undone by sending the matching no map alarm; every other
     * action is reported as OK with nothing sent.
     */
    public String unDoAction(MplsTpCli tc, String action, String[] params)
    {
		if(action.equals(ACTION_MAP_ALARM))
			{
				return no_map_alarm(tc, params);
			}        
        return("OK");
    }
    
    public String create(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		// A null result means parsing failed; the first collected error is returned in preference
		// to the generic message.
		String args = getCliParams(params, err);
		if(args == null)
			{
				if(err.size() > 0)
					{
						return(err.firstElement());
					}
				return("insufficient params");
			}
        mId = getAttributeValue("id");
        if(isEmpty(mId)) {return("missing profile id");}
		// Passing an empty command list means only the context line is sent, e.g. "alarm-profile
		// id 7\n".
		return(cli.doCmds(setContext("")));
    }

    public String map_alarm(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if(args == null)
			{
				if(err.size() > 0)
					{
						return(err.firstElement());
					}
				return("insufficient params");
			}
        String cmds = "map alarm";
        // Falls back to the name form when there is no oid or no profile id yet, e.g.
        // name=dot1ag-mib/loc and severity=major give "map alarm name dot1ag-mib/loc severity
        // major". Severity is required in both forms.
        String str = getAttributeValue("oid");
        // must have profile ID when dealing with an OID
        if(!isEmpty(mId) && !isEmpty(str))
            {
                cmds += " oid " + str;
            }
        else
            {
                str = getAttributeValue("name");
                if(isEmpty(str)) {return("missing notification oid or name");}
                cmds += " name " + str;
            }
        str = getAttributeValue("severity");
        if(isEmpty(str)) {return("missing severity");}
        cmds += " severity " + str;
        cmds = setContext(cmds + "\n");
		return(cli.doCmds(cmds));
    }
    
    public String no_map_alarm(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if(args == null)
			{
				if(err.size() > 0)
					{
						return(err.firstElement());
					}
				return("insufficient params");
			}
        // Chooses between oid and name in the same way as map_alarm, but with no severity.
        String cmds = "no map alarm";
        String str = getAttributeValue("oid");
        if(!isEmpty(mId) && !isEmpty(str))
            {
                cmds += " oid " + str;
            }
        else
            {
                str = getAttributeValue("name");
                if(isEmpty(str)) {return("missing notification oid or name");}
                cmds += " name " + str;
            }
        cmds = setContext(cmds + "\n");
		return(cli.doCmds(cmds));
    }

    //
    //    alarm-profile:reset_alarm_profile:""
    public String reset_alarm_profile(MplsTpCli cli, String[] params)
    {
		// Takes no parameters; params are never parsed here.
		return(cli
               .doCmds(setContext("reset alarm-profile\n")));
    }
    
    //    alarm-profile:get_current:id=7,alarm-oid=0-0-412-2
    //    alarm-profile:get_current:id=7,alarm-name=dot1ag-mib/loc
    public String get_current(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if(args == null)
			{
				if(err.size() > 0)
					{
						return(err.firstElement());
					}
				return("insufficient params");
			}
        // Builds e.g. "alarm-profile current profile 7 alarm-oid 0-0-412-2". When both are given,
        // alarm-oid wins, and the id comes from the parsed params rather than from mId.
        String cmd = "alarm-profile current profile " + getAttributeValue("id");
        String str = getAttributeValue("alarm-oid");
        if(!isEmpty(str)) 
            {
                cmd += " alarm-oid " + str; 
            }
        else
            {
                str = getAttributeValue("alarm-name");
                if(isEmpty(str))
                    {
                        return("alarm-name or alarm-oid expected");
                    }
                cmd += " alarm-name " + str; 
            }
        BaseObject s = getShelf();
        // The shelf object is cast to Shelf because show is called on it.
        Shelf shelf = (Shelf)s;
        Vector<String> buf = new Vector<String>();
        String ret = shelf.show(cli, cmd, buf);
        // Any show result that does not start with "OK" is passed back unchanged as the error.
        if(!ret.startsWith("OK"))
            {
                return(ret);
            }
		// The collected output rows are parsed into Severity, SA, Loc and Condition columns and
		// combined with the OK status by makeResp.
		return(makeResp(getShowResponseFromTable(null,     
                                                 null,     
                                                 new String[]{"Severity","SA","Loc","Condition"},
                                                 buf), ret));
    }
    
    // alarm-profile:get_detail:id=7,alarm-oid=0-0-412-2
    // alarm-profile:get_detail:id=7,alarm-name=dot1ag-mib/loc
    public String get_detail(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if(args == null)
			{
				if(err.size() > 0)
					{
						return(err.firstElement());
					}
				return("insufficient params");
			}
        // Same command as get_current except for the detail keyword; the column layout is the
        // same.
        String cmd = "alarm-profile detail profile " + getAttributeValue("id");
        String str = getAttributeValue("alarm-oid");
        if(!isEmpty(str)) 
            {
                cmd += " alarm-oid " + str; 
            }
        else
            {
                str = getAttributeValue("alarm-name");
                if(isEmpty(str))
                    {
                        return("alarm-name or alarm-oid expected");
                    }
                cmd += " alarm-name " + str; 
            }
        BaseObject s = getShelf();
        Shelf shelf = (Shelf)s;
        Vector<String> buf = new Vector<String>();
        String ret = shelf.show(cli, cmd, buf);
        if(!ret.startsWith("OK"))
            {
                return(ret);
            }
		return(makeResp(getShowResponseFromTable(null,     
                                                 null,     
                                                 new String[]{"Severity","SA","Loc","Condition"},
                                                 buf), ret));
    }
    
   /**
    * There is nothing to remove, so this always reports OK.
    */
   public String backout(MplsTpCli tc, String action, String[] params)
    {
        return("OK");
    }    
}
