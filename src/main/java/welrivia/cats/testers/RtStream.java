/*
 * Turns named test-stream actions into command lines and sends them over an MplsTpCli connection.
 * action() routes a name either to the fixed simple-action path or to a per-action method. Most
 * per-action methods first call getCliParams, which fills the attributes and mVars that
 * getAttributeValue and the result labels read afterwards. They then check the required
 * attributes, build an argument string, and pass it through setContext, which inserts the
 * "profile-stream" id and hands the text to the ancestor. Setters send with doCmds; getters use
 * sendComeandAndReceive and report the text after the first ':' of the reply's first line through
 * makeResp.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

import java.util.Vector;

/**
 * Most failures come back as message strings rather than exceptions. setContext and getStreamId
 * report a failure by inserting the message at index 0 of the caller's err vector and returning
 * null. That is why callers return err.firstElement().
 */
public class RtStream extends BaseObject
{
	/**
	 * Simple actions are checked before the named constants, so a name in mSimpleActions is never
	 * routed to a method. Such an action is sent as the bare action name plus the stream id, with
	 * no arguments: "enable_stream" on profile "3", address "7" becomes
	 * ancestor.setContext("enable_stream 3-7"). Matching is exact and case-sensitive. Any other
	 * name returns an "unknown action" message and sends nothing.
	 */
	@Override
	public String action(MplsTpCli tc, String action, String[] params)
	{
		if(isSimpleAction(action))
		{
			Vector<String> err = new Vector<String>();
			String cmd = setContext(action,null,err);
			if(cmd == null) return err.firstElement();
			return tc.doCmds(cmd);
		}else if(action.equals(ACTION_GET))  return get(tc,params);
		else if(action.equals(ACTION_DISABLE_VLAN)) return disable_vlan(tc,params);
		else if(action.equals(ACTION_ENABLE_VLAN)) return enable_vlan(tc,params);
		else if(action.equals(ACTION_SET)) return set(tc,params);
		else if(action.equals(ACTION_GET_THE_STATS)) return get_the_stats(tc,params);
		else if(action.equals(ACTION_GET_VLAN_FIELD)) return get_vlan_field(tc,params);
		else if(action.equals(ACTION_SET_LENGTH_TYPE_DECR)) return set_length_type_decr(tc,params);
		else if(action.equals(ACTION_SET_LENGTH_TYPE_INCR)) return set_length_type_incr(tc,params);
		else if(action.equals(ACTION_SET_LENGTH_TYPE_RAND)) return set_length_type_rand(tc,params);
		else if(action.equals(ACTION_SET_VLAN_FIELD)) return set_vlan_field(tc,params);
		else if(action.equals(ACTION_ADD_STREAM)) return add_stream(tc,params);
		else if(action.equals(ACTION_RENAME_STREAM)) return rename_stream(tc,params);
		else if(action.equals(ACTION_GET_MPLS_FIELD)) return get_mpls_field(tc,params);
		else if(action.equals(ACTION_GET_ETHERNET_FIELD)) return get_ethernet_field(tc,params);
		else if(action.equals(ACTION_GET_MAC_DST_ADDR)) return get_mac_dst_addr(tc,params);
		else if(action.equals(ACTION_GET_MAC_SRC_ADDR)) return get_mac_src_addr(tc,params);
		else if(action.equals(ACTION_SET_ETHERNET_FIELD)) return set_ethernet_field(tc,params);
		else if(action.equals(ACTION_SET_MAC_DST_ADDR)) return set_mac_dst_addr(tc,params);
		else if(action.equals(ACTION_SET_MAC_SRC_ADDR)) return set_mac_src_addr(tc,params);
		else if(action.equals(ACTION_SET_MPLS_FIELD)) return set_mpls_field(tc,params);
		else if(action.equals(ACTION_ENABLE_MPLS)) return enable_mpls(tc,params);
		else if(action.equals(ACTION_DISABLE_MPLS)) return disable_mpls(tc,params);
		else if(action.equals(ACTION_SET_INNER_MAC_DST_ADDR)) return set_inner_mac_dst_addr(tc,params);
		else if(action.equals(ACTION_SET_INNER_MAC_SRC_ADDR)) return set_inner_mac_src_addr(tc,params);
		else if(action.equals(ACTION_GET_INNER_MAC_DST_ADDR)) return get_inner_mac_dst_addr(tc,params);
		else if(action.equals(ACTION_GET_INNER_MAC_SRC_ADDR)) return get_inner_mac_src_addr(tc,params);
		else if(action.equals(ACTION_DISABLE_INNER_VLAN)) return disable_inner_vlan(tc,params);
		else if(action.equals(ACTION_ENABLE_INNER_VLAN)) return enable_inner_vlan(tc,params);
		else if(action.equals(ACTION_SET_INNER_VLAN_FIELD)) return set_inner_vlan_field(tc,params);
		else if(action.equals(ACTION_GET_INNER_VLAN_FIELD)) return get_inner_vlan_field(tc,params);
		else if(action.equals(ACTION_GET_IPV4_FIELD)) return get_ipv4_field(tc,params);
		else if(action.equals(ACTION_SET_IPV4_FIELD)) return set_ipv4_field(tc,params);
		else return "unknown action '"+action+"'";
	}
	/**
	 * Only enable_mpls has a reverse step, which calls disable_mpls with the same params. Every
	 * other action reports "OK" without sending a command.
	 */
	@Override
	public String unDoAction(MplsTpCli tc, String action, String[] params)
	{
		if(action.equals(ACTION_ENABLE_MPLS))
			return disable_mpls(tc,params);
		return "OK";
	}
	/**
	 * Null or blank names are rejected before the loop; otherwise the name must equal an entry of
	 * mSimpleActions exactly.
	 */
	boolean isSimpleAction(String action)
	{
		if(action==null || action.trim().equals("")) return false;
		for(int i=0;i<mSimpleActions.length;i++)
			 if(action.equals(mSimpleActions[i])) return true;
		return false;
	}

	    /** get stream id
	     * @param err error message
	     * @return null: failed
	     */
	public String getStreamId(Vector<String> err)
	{
		// The stream id depends on the first parent alone; any further parents are ignored.
		BaseObject p = getParents().firstElement();
		if(p==null)
		{
            err.add(0,getID()+" has no parent");
            return null;
		}
		// The parent must be an RtProfile, because the first half of the id comes from
		// getProfileId.
		if(!(p instanceof RtProfile))
		{
            err.add(0,getID()+"'s parent is not a RtProfile");
            return null;
		}

		// getProfileId is given the same err vector, so a null result here carries whatever
		// message that call left in err.
		String profile = ((RtProfile)p).getProfileId(err);
        if(profile==null) return null;
   		if(profile.trim().equals(""))
		{
            err.add(0,p.getID()+" has empty port id");
            return null;
		}
		String stream = this.getAddress();
		if(stream==null || stream.trim().equals(""))
		{
            err.add(0,getID()+" has no address");
            return null;
		}
		// The id is the profile id and this stream's address joined by '-', for example profile
		// "3" and address "7" give "3-7". Neither part is trimmed here.
		return profile+"-"+stream;
	}
	/**
	 * Command text is built as "cmd id[ args]" and then passed to the ancestor's setContext; its
	 * result is what tc receives. A null args adds nothing, but an empty string still adds a
	 * space. For example, ("enable_vlan", "100") on id "3-7" gives "enable_vlan 3-7 100", while
	 * ("disable_mpls", "") gives "disable_mpls 3-7 " with a trailing space.
	 */
	public String setContext(String cmd,String args, Vector<String> err)
	{
		BaseObject p = getAncester();
		if(p==null)
		{
            err.add(0,getID()+" has no ancester");
            return null;
		}
		String id = getStreamId(err);
		if(id==null) return null;
		return p.setContext(cmd+" "+id+(args==null? "":(" "+args)));
	}
	
    /**
     * Each value is matched by action() and, in most methods, is also the command word passed to
     * setContext. Changing a value therefore changes both the accepted action name and the text
     * sent.
     */
    public static final String ACTION_SET = "set";
    public static final String ACTION_GET = "get";
    public static final String ACTION_ENABLE_VLAN = "enable_vlan";
    public static final String ACTION_DISABLE_VLAN = "disable_vlan";
    public static final String ACTION_SET_VLAN_FIELD = "set_vlan_field";
    public static final String ACTION_GET_VLAN_FIELD = "get_vlan_field";
    public static final String ACTION_SET_LENGTH_TYPE_INCR = "set_length_type_incr";
    public static final String ACTION_SET_LENGTH_TYPE_DECR = "set_length_type_decr";
    public static final String ACTION_SET_LENGTH_TYPE_RAND = "set_length_type_rand";
    public static final String ACTION_GET_THE_STATS = "get_the_stats";
    public static final String ACTION_ADD_STREAM = "add_stream";
    public static final String ACTION_GET_MPLS_FIELD = "get_mpls_field";
    public static final String ACTION_SET_MAC_DST_ADDR = "set_mac_dst_addr";
    public static final String ACTION_SET_MAC_SRC_ADDR = "set_mac_src_addr";
    public static final String ACTION_GET_MAC_DST_ADDR = "get_mac_dst_addr";
    public static final String ACTION_GET_MAC_SRC_ADDR = "get_mac_src_addr";
    public static final String ACTION_SET_ETHERNET_FIELD = "set_ethernet_field";
    public static final String ACTION_GET_ETHERNET_FIELD = "get_ethernet_field";
    public static final String ACTION_SET_MPLS_FIELD = "set_mpls_field";
    public static final String ACTION_ENABLE_MPLS = "enable_mpls";
    public static final String ACTION_DISABLE_MPLS = "disable_mpls";
    public static final String ACTION_RENAME_STREAM = "rename_stream";
    public static final String ACTION_ENABLE_INNER_VLAN = "enable_inner_vlan";
    public static final String ACTION_DISABLE_INNER_VLAN = "disable_inner_vlan";
    public static final String ACTION_SET_INNER_MAC_SRC_ADDR = "set_inner_mac_src_addr";
    public static final String ACTION_SET_INNER_MAC_DST_ADDR = "set_inner_mac_dst_addr";
    public static final String ACTION_GET_INNER_MAC_SRC_ADDR = "get_inner_mac_src_addr";
    public static final String ACTION_GET_INNER_MAC_DST_ADDR = "get_inner_mac_dst_addr";
    public static final String ACTION_SET_INNER_VLAN_FIELD = "set_inner_vlan_field";
    public static final String ACTION_GET_INNER_VLAN_FIELD = "get_inner_vlan_field";
    public static final String ACTION_SET_IPV4_FIELD = "set_ipv4_field";
    public static final String ACTION_GET_IPV4_FIELD = "get_ipv4_field";
    
	/**
	 * Takes exactly one "name=value" parameter and sends "set_<name> <id> <value>". For example,
	 * "rate= 50" on stream "3-7" becomes "set_rate 3-7 50".
	 */
	public String set(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		if(params==null || params.length==0) return "RtPort.set: no parameter to set";
		if(params.length>1) return "RtPort.set: 2 or more parameters for simple set action";
		// split("=") keeps only the first two pieces, so "a=b=c" sets a to b. "rate=" splits to a
		// single piece and is rejected by the next check.
		String[] w = params[0].split("=");
		if(w.length<2) return "RtStream.set: no value given in '"+params[0].trim()+"'";
		w[0]=w[0].trim();
		w[1]=w[1].trim();
		// For stream_dest, the value is the name of another object, not a device value. It is
		// replaced by that object's port id before sending.
		if(w[0].equals("stream_dest"))
		{

    		BaseObject p = getObject(w[1].trim());
    		if(p==null)
    			return "perform "+getID()+"'s action set_stream_dest"
    					+" failed: can't find rtport named '"+w[1].trim()+"'";
    		// The named object is cast to RtPort, so stream_dest must name an RtPort.
    		String pid = ((RtPort)p).getPortId(err);
            if(pid==null) return err.firstElement();
            w[1]=pid;
		}
		String cmd = setContext("set_"+w[0].trim(),w[1].trim(),err);
        if(cmd==null) return err.firstElement();
		return tc.doCmds(cmd);
	}
	/**
	 * Sends "get_<name> <id>" for a single parameter name and labels the reply with that name. For
	 * example, param "rate" with reply "rate: 50" returns makeResp("OK: rate<=>50", ret).
	 */
	public String get(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
        if(params==null || params.length==0) return "RtPort.set: no parameter to set";
		if(params.length>1) return "RtPort.set: 2 or more parameters for simple set action";
		String w = params[0].trim();
		String cmd = setContext("get_"+w,null,err);
        if(cmd==null) return err.firstElement();
		Vector<String> buf = new Vector<String>();
		String ret = tc.sendComeandAndReceive(cmd,buf);
		// Here the send status must equal "OK" exactly; the other getters accept any status
		// starting with "OK".
		if(!ret.equals("OK"))
			return ret;
		if(buf.size()==0)
			return makeResp("no response from "+ACTION_GET+" on stream "+getID(),ret);
		// Only the first reply line is read. Text before its first ':' is dropped, and the rest is
		// trimmed.
		int p = buf.firstElement().indexOf(":");
		if(p<0)	return makeResp("response from RT900 misses ':'",ret);
		w +="<=>"+ buf.firstElement().substring(p+1).trim();
		return makeResp("OK: "+w,ret);
    }
	/**
	 * The vlan tag comes from the "vlan-tag" attribute filled by getCliParams, not from the params
	 * array directly. The command sent is "enable_vlan <id> <tag>".
	 */
	public String enable_vlan(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
        String vlan = getAttributeValue("vlan-tag");
		if(vlan==null || vlan.trim().equals(""))
			return "RtStream.enable_vlan: no vlan-tag provided";
        String cmd  = setContext("enable_vlan",vlan,err);
        if(cmd==null) return err.firstElement();
        return tc.doCmds(cmd);		
	}
	/**
	 * Mirrors enable_vlan with the same "vlan-tag" attribute; the command word is disable_vlan.
	 */
	public String disable_vlan(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
        String vlan = getAttributeValue("vlan-tag");
		if(vlan==null || vlan.trim().equals(""))
			return "RtStream.enable_vlan: no vlan-tag provided";
        String cmd  = setContext("disable_vlan",vlan,err);
        if(cmd==null) return err.firstElement();
        return tc.doCmds(cmd);		
	}

	/**
	 * Builds a single quoted argument from the vlan tag and any of four optional fields, always in
	 * the order tag_type, id, user_priority, cfi. Hyphenated attribute names become underscored
	 * keys, while vlan-tag keeps its hyphen. For example, vlan-tag=1, id=100 and cfi=0 send:
	 * set_vlan_field 3-7 "vlan-tag=1 id=100 cfi=0".
	 */
	public String set_vlan_field(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err,true);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		// vlan-tag is looked up with params as well, while the optional fields are read from
		// attributes alone.
		String str = getAttributeValue("vlan-tag",params);
		if(isEmpty(str)) return "error: no vlan-tag provided for action "+ACTION_SET_VLAN_FIELD+" ";
		String cmds = "\"vlan-tag="+str;
		boolean anyField=false;
		str = getAttributeValue("tag-type");
		if(!isEmpty(str)) { anyField=true; cmds += " tag_type="+str; }
		str = getAttributeValue("id");
		if(!isEmpty(str)) { anyField=true; cmds += " id="+str; }
		str = getAttributeValue("user-priority");
		if(!isEmpty(str)) { anyField=true; cmds += " user_priority="+str; }
		str = getAttributeValue("cfi");
		if(!isEmpty(str)) { anyField=true; cmds += " cfi="+str; }
		// A tag with no field to change is refused before anything is sent.
		if(!anyField) return "missing field to be set";
		cmds+="\"";

		cmds = setContext(ACTION_SET_VLAN_FIELD,cmds,err);
		if(cmds==null) return err.firstElement();
		return tc.doCmds(cmds);
	}

	public String get_vlan_field(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,new String[] {"vlan-tag"},err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		return tc.doCmds("");
	}
	public String set_length_type_incr(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		return tc.doCmds("");
	}

	public String set_length_type_decr(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		return tc.doCmds("");
	}

	public String set_length_type_rand(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		return tc.doCmds("");
	}
    /**
     * getCliParams runs only for its side effects and its result is not checked. All params,
     * trimmed and joined by single spaces, form the argument list. Reply values are paired with
     * params by position.
     */
    public String get_the_stats(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);  // to init mVars

		if(params==null || params.length==0) return "RtPort.set: no parameter to set";
		String argv = null;
		for(int i=0;i<params.length;i++)
		{			
			if(argv==null) argv = params[i].trim();
			else argv += " "+params[i].trim();
		}
		String cmd = setContext("get_the_stats",argv,err);
        if(cmd==null) return err.firstElement();
		Vector<String> buf = new Vector<String>();
		
		String ret = tc.sendComeandAndReceive(cmd,buf);
		if(!ret.startsWith("OK")) return ret;
		if(buf.size()==0)
			return makeResp("no response from get_the_stats on port "+getID()+" "+getStreamId(err),ret);
		int p = buf.firstElement().indexOf(":");
		if(p<0)	return makeResp("response from RT900 misses ':'",ret);
   	    String str = buf.firstElement().substring(p+1).trim();
   	    // Splitting on a single space means a double space in the reply yields an empty token,
   	    // which shifts the pairing by one.
   	    String[] results = str.split(" ");
   	    String w=null;
		// With params ["tx","rx"] and reply "stats: 100 98" the result is "tx<=>100|,|rx<=>98". If
		// the reply were "stats: 100", rx would get an empty value rather than an error.
		for(int i=0;i<params.length;i++)
		{
			String r="";
			if(results!=null && results.length>i) r=results[i].trim();
			if(w==null) w=params[i].trim()+"<=>"+ r;
			else w +="|,|"+params[i].trim()+"<=>"+ r;
		}
		return makeResp("OK: "+w,ret);
	}

    /**
     * The command is built by the parent profile's setContext, so it carries the profile context
     * but no stream id. The parent is cast to RtProfile without the checks getStreamId makes.
     */
    public String add_stream(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		getCliParams(params,err);  // to init mVars

		BaseObject p = getParents().firstElement();

		String cmd = ((RtProfile)p).setContext(ACTION_ADD_STREAM,null, err);
        if(cmd==null) return err.firstElement();
		return tc.doCmds(cmd);
	}
    /**
     * Sends "get_mpls_field <id> <mpls-tag> <field_name>". The value is labelled with the first
     * entry of mVars, not with field_name.
     */
    public String get_mpls_field(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err,true);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		String cmds = getAttributeValue("mpls-tag");
		if(isEmpty(cmds)) return "missing mpls-tag";
		String str  = getAttributeValue("field_name");
		if(isEmpty(str)) return "missing field_name";
		cmds = setContext(ACTION_GET_MPLS_FIELD,cmds +" "+str,err);
		if(cmds==null) return err.firstElement();
		Vector<String> buf = new Vector<String>();
		String ret = tc.sendComeandAndReceive(cmds,buf);
		if(!ret.startsWith("OK")) return ret;
		if(buf.size()==0)
			return makeResp("no response from "+ACTION_GET_MPLS_FIELD+" on stream "+getID()+" "+getStreamId(err),ret);
		int p = buf.firstElement().indexOf(":");
		if(p<0)	return makeResp("response from RT900 misses ':'",ret);
		str = buf.firstElement().substring(p+1).trim();

        // The label check comes after the device query, so the command is already sent when this
        // returns "does not know what to get".
        if(mVars==null || mVars.size()==0)
	           return "does not know what to get";
        String w = mVars.elementAt(0)+"<=>"+str;
		return makeResp("OK: "+w,ret);		
	}
    /**
     * Sends "set_mac_dst_addr <id> <mac-dst-addr>", with the address passed unchanged.
     */
    public String set_mac_dst_addr(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		String str = getAttributeValue("mac-dst-addr");
		if(isEmpty(str)) return "missing mac-dst-addr";
		String cmds = setContext(ACTION_SET_MAC_DST_ADDR,str,err);
		if(cmds==null) return err.firstElement();
		return tc.doCmds(cmds);
	}

    /**
     * Same as set_mac_dst_addr, using the "mac-src-addr" attribute and the source command word.
     */
    public String set_mac_src_addr(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		String str = getAttributeValue("mac-src-addr");
		if(isEmpty(str)) return "missing mac-src-addr";
		String cmds = setContext(ACTION_SET_MAC_SRC_ADDR,str,err);
		if(cmds==null) return err.firstElement();
		return tc.doCmds(cmds);
	}

    /**
     * A failed getCliParams does not stop the query, because the command needs no arguments. The
     * reply is still labelled from mVars, so missing params end in "does not know what to get"
     * after the command is sent.
     */
    public String get_mac_dst_addr(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
		if(args==null)
		  args="";

		Vector<String> buf = new Vector<String>();
		String cmds = setContext(ACTION_GET_MAC_DST_ADDR,null,err);
		if(cmds==null) return err.firstElement();

		String ret = tc.sendComeandAndReceive(cmds,buf);
		
		
		if(!ret.startsWith("OK")) return ret;
		if(buf.size()==0)
			return makeResp("no response from "+ACTION_GET_MAC_DST_ADDR+" on stream "+getID()+" "+getStreamId(err),ret);
		int p = buf.firstElement().indexOf(":");
		if(p<0)	return makeResp("response from RT900 misses ':'",ret);
		String str = buf.firstElement().substring(p+1).trim();
        if(mVars==null || mVars.size()==0)
	           return "does not know what to get";
        String w = mVars.elementAt(0)+"<=>"+str;
		return makeResp("OK: "+w,ret);

	}

    /**
     * Same flow as get_mac_dst_addr, using the source-address command word.
     */
    public String get_mac_src_addr(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
		if(args==null)
		  args="";

		Vector<String> buf = new Vector<String>();
		String cmds = setContext(ACTION_GET_MAC_SRC_ADDR,null,err);
		if(cmds==null) return err.firstElement();
		String ret = tc.sendComeandAndReceive(cmds,buf);
		
		if(!ret.startsWith("OK")) return ret;
		if(buf.size()==0)
			return makeResp("no response from "+ACTION_GET_MAC_SRC_ADDR+" on stream "+getID()+" "+getStreamId(err),ret);
		int p = buf.firstElement().indexOf(":");
		if(p<0)	return makeResp("response from RT900 misses ':'",ret);
		String str = buf.firstElement().substring(p+1).trim();
        if(mVars==null || mVars.size()==0)
	           return "does not know what to get";
        String w = mVars.elementAt(0)+"<=>"+str;
		return makeResp("OK: "+w,ret);
		
	
	}


	/**
	 * Sends the name and value unquoted as two words. For example, field_name=type and
	 * field_value=9 give "set_ethernet_field 3-7 type 9", so a value containing a space would
	 * become extra words.
	 */
	public String set_ethernet_field(MplsTpCli tc, String[] params)
    {
    	Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err,true);
        if(args==null)
        {
    		if(err.size()>0) return err.firstElement();
    		return "insufficient params";
    	}
		String cmds  = getAttributeValue("field_name");
		if(isEmpty(cmds)) return "missing field_name";
		String str = getAttributeValue("field_value");
		if(isEmpty(str)) return "missing field_value";
		cmds += " "+str;

        cmds = setContext(ACTION_SET_ETHERNET_FIELD,cmds, err);
        if(cmds==null) return err.firstElement();
        return tc.doCmds(cmds);
     }
    /**
     * field_name selects what the device reports, but the result label is the first mVars entry.
     */
    public String get_ethernet_field(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err,true);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		String str   = getAttributeValue("field_name");
		if(isEmpty(str)) return "missing field_name";
		Vector<String> buf = new Vector<String>();
		String cmds = setContext(ACTION_GET_ETHERNET_FIELD,str,err);
		if(cmds==null) return err.firstElement();
		String ret = tc.sendComeandAndReceive(cmds,buf);
		
		if(!ret.startsWith("OK")) return ret;
		if(buf.size()==0)
			return makeResp("no response from "+ACTION_GET_ETHERNET_FIELD+" on stream "+getID()+" "+getStreamId(err),ret);
		int p = buf.firstElement().indexOf(":");
		if(p<0)	return makeResp("response from RT900 misses ':'",ret);
		str = buf.firstElement().substring(p+1).trim();

        if(mVars==null || mVars.size()==0)
	           return "does not know what to get";
        String w = mVars.elementAt(0)+"<=>"+str;
		return makeResp("OK: "+w,ret);

	}

    /**
     * Only one MPLS field is set per call; lower-priority fields present in the same call are
     * ignored.
     */
    public String set_mpls_field(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params,err,true);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		String mplsTag = getAttributeValue("mpls-tag");
		if(isEmpty(mplsTag)) return "missing mpls-tag";
		// Exp is the default name because it is the last fallback. If Label, TTL and S are all
		// empty, the value comes from Exp under that name.
		String field_name = "Exp";
		// first non-empty of Label, TTL, S, Exp
		String str = getAttributeValue("Label",params);
		if(isEmpty(str))
		{
			str = getAttributeValue("TTL",params);
			if(isEmpty(str))
			{
				str = getAttributeValue("S",params);
				if(isEmpty(str))
					str = getAttributeValue("Exp",params);
				else field_name ="S";
			}else field_name = "TTL";
		}
		else field_name = "Label";
		
		// Reached when all four fields are empty. For example, TTL=64 with S=1 sends
		// "set_mpls_field 3-7 <tag> TTL 64".
		if(isEmpty(str)) return "missing value";
		String cmds = setContext(ACTION_SET_MPLS_FIELD,mplsTag+ " "+field_name + " " +str,err);
		if(cmds==null) return err.firstElement();
		return tc.doCmds(cmds);
	}

	/**
	 * Sends "enable_mpls <id> <mpls-tag>". unDoAction reverses it through disable_mpls.
	 */
	public String enable_mpls(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args=getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		String str = getAttributeValue("mpls-tag");
		if(isEmpty(str)) return "missing mpls-tag";

		str = setContext(ACTION_ENABLE_MPLS,str,err);
		if(str==null) return err.firstElement();
		return tc.doCmds(str);
	}
	/**
	 * Neither parses params nor sends an mpls-tag. The empty args string leaves a trailing space
	 * after the stream id, as in "disable_mpls 3-7 ".
	 */
	public String disable_mpls(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
	    String str = setContext(ACTION_DISABLE_MPLS,"",err);
	    if(str==null) return err.firstElement();
		return tc.doCmds(str);
	}

	/**
	 * The command is addressed by the current stream id and carries the new name. This object's
	 * address, from which that id is built, is not changed here.
	 */
	public String rename_stream(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args=getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		String str = getAttributeValue("stream-name");
		if(isEmpty(str)) return "missing stream-name";

        str = setContext(ACTION_RENAME_STREAM,str,err);
        if(str==null) return err.firstElement();
		return tc.doCmds(str);
	}

	/**
	 * Sends "enable_inner_vlan <id> <vlan-tag>" using the same "vlan-tag" attribute as the outer
	 * VLAN methods.
	 */
	public String enable_inner_vlan(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args=getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		String str = getAttributeValue("vlan-tag");
		if(isEmpty(str)) return "missing vlan-tag";

        str = setContext(ACTION_ENABLE_INNER_VLAN,str,err);
        if(str==null) return err.firstElement();
		return tc.doCmds(str);		
	}
	/**
	 * Mirrors enable_inner_vlan with the disable command word.
	 */
	public String disable_inner_vlan(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args=getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		String str = getAttributeValue("vlan-tag");
		if(isEmpty(str)) return "missing vlan-tag";

        str = setContext(ACTION_DISABLE_INNER_VLAN,str,err);
        if(str==null) return err.firstElement();
		return tc.doCmds(str);		
	}

	/**
	 * Both inner MAC setters read the same "addr" attribute; only the command word tells source
	 * from destination.
	 */
	public String set_inner_mac_src_addr(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args=getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		String str = getAttributeValue("addr");
		if(isEmpty(str)) return "missing addr";

        str = setContext(ACTION_SET_INNER_MAC_SRC_ADDR,str,err);
        if(str==null) return err.firstElement();
		return tc.doCmds(str);		
	}
	public String set_inner_mac_dst_addr(MplsTpCli tc, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args=getCliParams(params,err);
		if(args==null)
		{
			if(err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		String str = getAttributeValue("addr");
		if(isEmpty(str)) return "missing addr";

        str = setContext(ACTION_SET_INNER_MAC_DST_ADDR,str,err);
        if(str==null) return err.firstElement();
		return tc.doCmds(str);		
	}

	/**
	 * The getCliParams result is not checked; the call serves to fill mVars for the label. Passing
	 * "" leaves a trailing space in the command.
	 */
	public String get_inner_mac_src_addr(MplsTpCli tc, String[] params)
    {
    	Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err,true);
        
		Vector<String> buf = new Vector<String>();
		String cmds = setContext(ACTION_GET_INNER_MAC_SRC_ADDR,"",err);
		if(cmds==null) return err.firstElement();
		String ret = tc.sendComeandAndReceive(cmds,buf);
		
		
		if(!ret.startsWith("OK")) return ret;
		if(buf.size()==0)
			return makeResp("no response from "+ACTION_GET_INNER_MAC_SRC_ADDR+" on stream "+getID()+" "+getStreamId(err),ret);
		int p = buf.firstElement().indexOf(":");
		if(p<0)	return makeResp("response from RT900 misses ':'",ret);
		String str = buf.firstElement().substring(p+1).trim();
        if(mVars==null || mVars.size()==0)
           return "does not know what to get";
        String w = mVars.elementAt(0)+"<=>"+str;
		return makeResp("OK: "+w,ret);
    }

	/**
	 * Same flow as get_inner_mac_src_addr, using the destination command word.
	 */
	public String get_inner_mac_dst_addr(MplsTpCli tc, String[] params)
    {
    	Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err,true);
        
		Vector<String> buf = new Vector<String>();
		String cmds = setContext(ACTION_GET_INNER_MAC_DST_ADDR,"",err);
		if(cmds==null) return err.firstElement();
		String ret = tc.sendComeandAndReceive(cmds,buf);
		
		if(!ret.startsWith("OK")) return ret;
		if(buf.size()==0)
			return makeResp("no response from "+ACTION_GET_INNER_MAC_DST_ADDR+" on stream "+getID()+" "+getStreamId(err),ret);
		int p = buf.firstElement().indexOf(":");
		if(p<0)	return makeResp("response from RT900 misses ':'",ret);
		String str = buf.firstElement().substring(p+1).trim();
        if(mVars==null || mVars.size()==0)
           return "does not know what to get";
        String w = mVars.elementAt(0)+"<=>"+str;
		return makeResp("OK: "+w,ret);
    }


	/**
	 * The inner form writes the key as vlan_tag, with an underscore, unlike set_vlan_field's
	 * vlan-tag.
	 */
	public String set_inner_vlan_field(MplsTpCli tc, String[] params)
    {
    	Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err,true);
        if(args==null)
        {
    		if(err.size()>0) return err.firstElement();
    		return "insufficient params";
    	}
		String str = getAttributeValue("vlan-tag");
		if(isEmpty(str)) return "missing vlan-tag";

		String cmds = "\"vlan_tag="+str;
		// base marks the length before any optional field is added. With vlan-tag=2 the prefix
		// "\"vlan_tag=2" has length 11. If no field is added, the closing quote makes the length
		// 12, which equals base+1 and gives "missing value".
		int base = cmds.length();
		
		str = getAttributeValue("tag-type");
		if(!isEmpty(str)) cmds +=" tag_type="+str;
		str = getAttributeValue("id");
		if(!isEmpty(str))	cmds +=" id="+str;
		str = getAttributeValue("user-priority");
		if(!isEmpty(str)) cmds +=" user_priority="+str;
		str = getAttributeValue("cfi");
		if(!isEmpty(str))	cmds +=" cfi="+str;
		cmds+="\"";
		if(cmds.length()==base+1) return "missing value";
		
        cmds = setContext(ACTION_SET_INNER_VLAN_FIELD,cmds, err);
        if(cmds==null) return err.firstElement();
        return tc.doCmds(cmds);
    }
	/**
	 * Sends "get_inner_vlan_field <id> <vlan-tag> <field_name>" and labels the reply with the
	 * first mVars entry.
	 */
	public String get_inner_vlan_field(MplsTpCli tc, String[] params)
    {
    	Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err,true);
        if(args==null)
        {
    		if(err.size()>0) return err.firstElement();
    		return "insufficient params";
    	}
		String str = getAttributeValue("vlan-tag");
		if(isEmpty(str)) return "missing vlan-tag";
		String cmds = str;

		str = getAttributeValue("field_name");
		if(isEmpty(str)) return "missing field_name";
		
        Vector<String> buf = new Vector<String>();
        cmds = setContext(ACTION_GET_INNER_VLAN_FIELD,cmds+" "+str, err);
        if(cmds==null) return err.firstElement();
        String ret = tc.sendComeandAndReceive(cmds,buf);
        
        if(!ret.startsWith("OK")) return ret;
		if(buf.size()==0)
			return makeResp("no response from "+ACTION_GET_INNER_VLAN_FIELD+" on stream "+getID()+" "+getStreamId(err),ret);
		int p = buf.firstElement().indexOf(":");
		if(p<0)	return makeResp("response from RT900 misses ':'",ret);
		 str = buf.firstElement().substring(p+1).trim();
        if(mVars==null || mVars.size()==0)
           return "does not know what to get";
        String w = mVars.elementAt(0)+"<=>"+str;
		return makeResp("OK: "+w,ret);
    }

	public String set_ipv4_field(MplsTpCli tc, String[] params)
    {
    	Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err,true);
        if(args==null)
        {
    		if(err.size()>0) return err.firstElement();
    		return "insufficient params";
    	}
		String str = getAttributeValue("source_address");
		String cmds = "\"";
        if(!isEmpty(str))
    			cmds+=" source_address="+str;
		str = getAttributeValue("destination_address");
        if(!isEmpty(str))
			cmds+=" destination_address="+str;
		str = getAttributeValue("Raw");
        if(!isEmpty(str))
			cmds+=" Raw="+str;
		str = getAttributeValue("precedence");
        if(!isEmpty(str))
			cmds+=" precedence="+str;
		str = getAttributeValue("default_phb");
        if(!isEmpty(str))
			cmds+=" default_phb="+str;
		cmds+="\"";

        cmds = setContext(ACTION_SET_IPV4_FIELD,cmds, err);
        if(cmds==null) return err.firstElement();
        return tc.doCmds(cmds);
    }
	

		/**
		 * Only the presence of each attribute matters here. Its name, not its value, is added to
		 * the quoted list, so source_address=x and Raw=y send " source_address Raw" in quotes.
		 */
		public String get_ipv4_field(MplsTpCli tc, String[] params)
	    {
	    	Vector<String> err = new Vector<String>();
	        String args = getCliParams(params,err,true);
	        if(args==null)
	        {
	    		if(err.size()>0) return err.firstElement();
	    		return "insufficient params";
	    	}
		String cmds = "\"";
		String str = getAttributeValue("source_address");
        if(!isEmpty(str)) cmds +=" source_address";
		str = getAttributeValue("destination_address");
        if(!isEmpty(str)) cmds+=" destination_address";
		str = getAttributeValue("Raw");
        if(!isEmpty(str)) cmds+=" Raw";
		str = getAttributeValue("precedence");
        if(!isEmpty(str)) cmds +=" precedence";
		str = getAttributeValue("default_phb");
        if(!isEmpty(str)) cmds+=" default_phb";
		cmds+="\"";

        Vector<String> buf = new Vector<String>();
        cmds = setContext(ACTION_GET_IPV4_FIELD,cmds, err);
        if(cmds==null) return err.firstElement();
        String ret = tc.sendComeandAndReceive(cmds,buf);
	       
        // Unlike the other getters, the text after ':' is returned as is, without a "<=>" label.
        // mVars is still required to be non-empty.
        if(!ret.startsWith("OK")) return ret;
	       
        if(buf.size()==0)
	       return makeResp("no response from "+ACTION_GET_IPV4_FIELD+" on rtStream "+getID()+" "+getAddress(),ret);
	       int p = buf.firstElement().indexOf(":");
	       if(p<0)	return makeResp("response from RT900 misses ':'",ret);
	       str = buf.firstElement().substring(p+1).trim();

        if(mVars==null || mVars.size()==0)
		           return "does not know what to get";
	       return makeResp("OK: "+str,ret);
	    }

	/**
	 * Actions sent as "<name> <stream id>" with no arguments or attribute checks.
	 */
	private static final String[] mSimpleActions = {"delete_stream",
           "enable_stream","disable_stream", "stream_enabled"};

	/**
	 * Sends no command and always reports "OK".
	 */
	@Override
	public String backout(MplsTpCli tc, String action, String[] params)
	{
		return "OK";
	
	}
}
