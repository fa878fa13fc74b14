/*
 * Drives a tester port over the CLI. action either runs a fixed list of argument-free port
 * commands or dispatches named actions that set, read, filter and capture. Port commands are built
 * by setContext as the command word, then the port ID formed from the parent's address and this
 * object's address, then optional arguments, and the result is handed to the ancestor's
 * setContext. Read actions send the command with sendComeandAndReceive, take the text after the
 * first colon of the first reply line, and return name<=>value pairs through makeResp. Errors are
 * gathered in a Vector whose first element is what callers report.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

import java.util.Vector;

public class RtPort extends BaseObject {
	public String action(MplsTpCli cli, String action, String[] params) {
		// Simple actions are checked before the named ones, and for them the action name itself
		// becomes the command; on a port with ID 3-1, laser_on is sent as laser_on 3-1 inside the
		// ancestor's context.
		if (isSimpleAction(action)) {
			Vector<String> err = new Vector<String>();
			String cmd = setContext(action, null, err);
			// When the ancestor or the port ID is missing, setContext returns null with the reason
			// placed first in err.
			if (cmd == null)
				return err.firstElement();
			return cli.doCmds(cmd);
		}

		if (action.equals(ACTION_GET)){
            return get(cli, params);
        } else if (action.equals(ACTION_GET_THE_STATS)) {
			return get_the_stats(cli, params);
		} else if (action.equals(ACTION_SERVICE_DISRUPT)) {
			return service_disrupt(cli, params);
		} else if (action.equals(ACTION_SET)){
			return set(cli, params);
		} else if (action.equals(ACTION_ADD_FRAME_MATCHER_FILTER)) {
			return add_frame_matcher_filter(cli, params);
		} else if (action.equals(ACTION_REMOVE_FRAME_MATCHER_FILTER)) {
			return remove_frame_matcher_filter(cli, params);
		} else if (action.equals(ACTION_SAVE_CAPTURE_DATA)) {
			return save_capture_data(cli, params);
		} else if (action.equals(ACTION_GET_CAPTURE_BUFFER_SIZE)) {
			return get_capture_buffer_size(cli, params);
		} else if (action.equals(ACTION_GET_CAPTURE_COUNT)) {
			return get_capture_count(cli, params);
		} else if (action.equals(ACTION_SET_CAPTURE_BUFFER_SIZE)) {
			return set_capture_buffer_size(cli, params);
		} 
		return "unknown action '" + action + "'";
	}

	/**
	 * Returns OK without issuing any command, whatever the action.
	 */
	public String unDoAction(MplsTpCli cli, String action, String[] params) {
		return "OK";
	}


	/**
	 * Matches exactly and case-sensitively against mSimpleActions; null, empty or blank names are
	 * never simple.
	 */
	boolean isSimpleAction(String action) {
		if(action == null || action.trim().equals(""))
			return false;
		for (int i=0; i < mSimpleActions.length; i++) {
			if (action.equals(mSimpleActions[i]))
				return true;
		}
		return false;

	}

	/**
	 * Joins the first parent's address and this port's address with a dash, so module 3 and port 1
	 * give 3-1. The first missing piece is recorded at index 0 of err and null is returned; blank
	 * addresses count as missing.
	 */
	public String getPortId(Vector<String> err) {
		BaseObject p = getParents().firstElement();
		if (p == null) {
			err.add(0, getID() + " has no parent");
			return null;
		}
		String module = p.getAddress();
		if (module == null || module.trim().equals("")) {
			err.add(0, p.getID() + " has no address");
			return null;
		}
		String port = getAddress();
		if (port == null || port.trim().equals("")) {
			err.add(0, getID() + " has no address");
			return null;
		}
		return module + "-" + port;
	}

	/**
	 * Appends the port ID to cmd, plus a space and args when args is not null, then lets the
	 * ancestor wrap the result; set_speed with args 1000 on port 3-1 becomes set_speed 3-1 1000.
	 */
	public String setContext(String cmd, String args, Vector<String> err) {
		BaseObject p = getAncester();
		if (p == null){
			err.add(0, getID() + " has no ancester");
			return null;
		}
		String id = getPortId(err);
		if (id == null)
			return null;
		return p.setContext(cmd + " " + id + (args == null ? "" : (" " + args)));
	}

	/**
	 * Port commands that need no arguments beyond the port ID; action sends any of these names
	 * unchanged as the command word.
	 */
	private static final String mSimpleActions[] = {
			"laser_on",
			"laser_off",
			"laser_status",
			"enable_autoneg",
			"disable_autoneg",
			"restart_autoneg",
			"autoneg_status",
			"eth_status",
			"linkstatus",
			"arp_on",
			"arp_off",
			"ndp_off",
			"enable_padding",
			"disable_padding",
			"padding_status",
			"enable_jumbo",
			"disable_jumbo",
			"jumbo_status",
			"enable_pauseframe",
			"disable_pauseframe",
			"pauseframe_status",
			"service_disruption_count",
			"list_profiles",
			"enable_all_profiles",
			"disable_all_profiles",
			"add_port",
			"delete_port",
			"clear_filter",
			"capture_filter_default"
	};
	public static final String ACTION_SET = "set";
	public static final String ACTION_GET = "get";
	public static final String ACTION_GET_THE_STATS = "get_the_stats";
	public static final String ACTION_SERVICE_DISRUPT = "service_disrupt";
	public static final String ACTION_ADD_FRAME_MATCHER_FILTER = "add_frame_matcher_filter";
	public static final String ACTION_REMOVE_FRAME_MATCHER_FILTER = "remove_frame_matcher_filter";
	public static final String ACTION_SAVE_CAPTURE_DATA = "save_capture_data";
	public static final String ACTION_GET_CAPTURE_BUFFER_SIZE = "get_capture_buffer_size";
	public static final String ACTION_GET_CAPTURE_COUNT = "get_capture_count";
	public static final String ACTION_SET_CAPTURE_BUFFER_SIZE = "set_capture_buffer_size";

	/**
	 * Accepts exactly one parameter of the form name=value and sends set_name with the value as
	 * its argument.
	 */
	public String set(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {if (err.size() > 0) return err.firstElement(); return "insufficient params";}
		if (params == null || params.length == 0) {
			return "RtPort.set: no parameter to set";
		}

		if (params.length > 1) {
			return "RtPort.set: 2 or more parameters for simple set action";
		} else {
			// params[0] is "{name}={value}"
			String w[] = params[0].split("=");
			// Only the parts before the first and second '=' are used, so a=b=c sets a to b; a
			// parameter with no '=', or with nothing after it, is rejected.
			if (w.length < 2)
				return "RtPort.set: no value given in '" + params[0].trim() + "'";
			if(w[0].trim().equals("stream_dest")){
				Object o = null;
			}
			String cmd = setContext("set_"+w[0].trim(), w[1].trim(),err); 
			
			if (cmd == null)
				return err.firstElement();
			
			return cli.doCmds(cmd);
		}
	}
	
	/**
	 * Reads one port value. params[0] names it and the command is get_ followed by that name; a
	 * first reply line such as speed: 1000 for name speed yields OK: speed<=>1000, which is passed
	 * to makeResp together with the CLI status.
	 */
	public String get(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {if (err.size() > 0) return err.firstElement(); return "insufficient params";}
		if (params == null || params.length == 0) {
			return "RtPort.set: no parameter to set";
		}

		if (params.length > 1) {
			return "RtPort.set: 2 or more parameters for simple set action";
		} else {
			String w = params[0].trim();
			String cmd = setContext("get_" + w ,null,err); 
			
			if (cmd == null)
				return err.firstElement();
			Vector<String> buf = new Vector<String>();
			String ret=cli.sendComeandAndReceive(cmd, buf);
			// A CLI status that does not start with OK is returned as is, before the reply lines
			// are looked at.
			if (!ret.startsWith("OK")) {
				return ret;
			} 
			if (buf.size() == 0) {
				return makeResp("no response from get_" + w + " on port " + getID(), ret);
			}
			// Only the first reply line is read, and the value is everything after its first
			// colon, trimmed.
			int p= buf.firstElement().indexOf(":");
			if (p<0){
				return makeResp("response from RT900 misses ':'", ret);
			}
			w =w +"<=>"+buf.firstElement().substring(p+1).trim();
			
			return makeResp("OK: "+ w, ret);
		}
	}	
	
	/**
	 * Requests several statistics in one command and pairs each requested name with the reply
	 * value at the same position.
	 */
	public String get_the_stats(MplsTpCli cli, String[] params){
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		if (params == null || params.length == 0) {
			return "RtPort.set: no parameter to set";
		}else{
			String argv = null;
		    // Parameters are trimmed and joined with single spaces, so tx and rx give
		    // get_the_stats 3-1 tx rx for port 3-1.
		    for (int i = 0; i < params.length; i++) {
		    	if(argv == null) argv = params[i].trim();
		    	else argv = argv + " " + params[i].trim();
		    }
			String cmd = setContext(ACTION_GET_THE_STATS , argv, err); 
			if (cmd == null)
				return err.firstElement();
			
			Vector<String> buf = new Vector<String>();
			String ret=cli.sendComeandAndReceive(cmd, buf);
			if (!ret.startsWith("OK")) {
				return ret;
			}
			if(buf.size() == 0){
				return makeResp("no response from get_the_stats on port "+ getID() + " " + getPortId(err), ret);
			}
			int p= buf.firstElement().indexOf(":");
			if (p<0){
				return makeResp("response from RT900 misses ':'", ret);
			}
			String str = buf.firstElement().substring(p+1).trim();
			String[]results = str.split(" ");
			String w = null;
			// pair each requested stat with the value at the same position
			for(int i =0;i< params.length;i++){
				// Values are split on single spaces. A name with no matching value gets an empty
				// one, so tx and rx against a reply of 10 give tx<=>10|,|rx<=>.
				String r = "";
				if(results != null && results.length > i)
					r = results[i].trim();
				if(w == null)
					w = params[i].trim() + "<=>" +r;
				else
					w = w +"|,|"+ params[i].trim() + "<=>" +r;
				
			}
			return makeResp("OK: "+ w, ret);
		} 	
	}
	public String service_disrupt(MplsTpCli cli, String[] params){
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {if (err.size() > 0) return err.firstElement(); return "insufficient params";}
		return cli.doCmds("");
	}
	/**
	 * Adds a filter for the pattern object named by the pattern attribute, which must resolve
	 * through getObject to an RtPatternHeader, RtPatternPayload or RtPatternOffset. The command
	 * carries that object's name and the action attribute, so pattern p1 with action drop on port
	 * 3-1 gives add_frame_matcher_filter 3-1 p1 drop.
	 */
	public String add_frame_matcher_filter(MplsTpCli cli, String[] params){
		String param = "";
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {if (err.size() > 0) return err.firstElement(); return "insufficient params";}
		param = getAttributeValue("pattern");
		if (!isEmpty(param)){
			BaseObject obj = getObject(param);
			if(obj != null && (obj instanceof RtPatternHeader || obj instanceof RtPatternPayload || obj instanceof RtPatternOffset)){
				String str = getAttributeValue("action");
				if (!isEmpty(str)){
					String cmd = setContext(ACTION_ADD_FRAME_MATCHER_FILTER, obj.getName()+" "+str ,err);
					if (cmd == null)
						return err.firstElement();
					return cli.doCmds(cmd);
				} else
					return "missing action";
			}else{
				return "invalid pattern " + param;
			}
		} else {
			return "missing pattern";
		}
	}
	/**
	 * Removes the filter for the named pattern object, with the same type check as
	 * add_frame_matcher_filter but sending only the object's name.
	 */
	public String remove_frame_matcher_filter(MplsTpCli cli, String[] params){
		String param = "";
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {if (err.size() > 0) return err.firstElement(); return "insufficient params";}
		param = getAttributeValue("pattern");
		if (!isEmpty(param)){
			BaseObject obj = getObject(param);
			if(obj != null && (obj instanceof RtPatternHeader || obj instanceof RtPatternPayload || obj instanceof RtPatternOffset)){
				String cmd = setContext(ACTION_REMOVE_FRAME_MATCHER_FILTER, obj.getName() ,err);
				if (cmd == null)
					return err.firstElement();
				return cli.doCmds(cmd);
			}else{
				return "invalid pattern " + param;
			}
		} else {
			return "missing pattern";
		}
	}
	/**
	 * Sends the capture-file-name attribute as the only argument; an empty name is reported and
	 * nothing is sent.
	 */
	public String save_capture_data(MplsTpCli cli, String[] params){
		String param = "";
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {if (err.size() > 0) return err.firstElement(); return "insufficient params";}
		param = getAttributeValue("capture-file-name");
		if (!isEmpty(param)){
			String cmd = setContext(ACTION_SAVE_CAPTURE_DATA, param ,err);
			if (cmd == null)
				return err.firstElement();
			return cli.doCmds(cmd);
		}else{
			return "missing capture-file-name";
		} 
	}
	/**
	 * params[0] is used only as the label in the result; the command itself carries no argument
	 * beyond the port ID.
	 */
	public String get_capture_buffer_size(MplsTpCli cli, String[] params){
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		if (params == null || params.length == 0) {
			return "RtPort.get_capture_buffer_size: no parameter to get_capture_buffer_size";
		}
		if (params.length > 1) {
			return "RtPort.get_capture_buffer_size: 2 or more parameters for simple get_capture_buffer_size action";
		} else {
			String w = params[0].trim();
			String cmd = setContext(ACTION_GET_CAPTURE_BUFFER_SIZE, null,err); 
			
			if (cmd == null)
				return err.firstElement();
			
			Vector<String> buf = new Vector<String>();
			String ret=cli.sendComeandAndReceive(cmd, buf);
			if (!ret.startsWith("OK")) {
				return ret;
			} 
			if (buf.size() == 0) {
				return makeResp("no response from get_capture_buffer_size on port " + getID(), ret);
			}
			int p= buf.firstElement().indexOf(":");
			if (p<0){
				return makeResp("response from RT900 misses ':'", ret);
			}
			w =w +"<=>"+buf.firstElement().substring(p+1).trim();
			
			return makeResp("OK: "+ w, ret);
		}
	}
	/**
	 * Same flow as get_capture_buffer_size: one parameter is required as the label, and the count
	 * comes from the first reply line after its colon.
	 */
	public String get_capture_count(MplsTpCli cli, String[] params){
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		if (params == null || params.length == 0) {
			return "RtPort.get_capture_count: no parameter to get_capture_count";
		}
		if (params.length > 1) {
			return "RtPort.get_capture_count: 2 or more parameters for simple get_capture_count action";
		} else {
			String w = params[0].trim();
			String cmd = setContext(ACTION_GET_CAPTURE_COUNT, null,err); 
			
			if (cmd == null)
				return err.firstElement();
			
			Vector<String> buf = new Vector<String>();
			String ret=cli.sendComeandAndReceive(cmd, buf);
			if (!ret.startsWith("OK")) {
				return ret;
			} 
			if (buf.size() == 0) {
				return makeResp("no response from get_capture_count on port " + getID(), ret);
			}
			int p= buf.firstElement().indexOf(":");
			if (p<0){
				return makeResp("response from RT900 misses ':'", ret);
			}
			w =w +"<=>"+buf.firstElement().substring(p+1).trim();
			
			return makeResp("OK: "+ w, ret);
		}
	}
	/**
	 * Passes the buffer-size attribute unchanged as the argument; an empty value is reported and
	 * nothing is sent.
	 */
	public String set_capture_buffer_size(MplsTpCli cli, String[] params){
		String param = "";
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {if (err.size() > 0) return err.firstElement(); return "insufficient params";}
		param = getAttributeValue("buffer-size");
		if (!isEmpty(param)){
			String cmd = setContext(ACTION_SET_CAPTURE_BUFFER_SIZE, param ,err);
			if (cmd == null)
				return err.firstElement();
			return cli.doCmds(cmd);
		}else{
			return "missing buffer-size";
		} 
	}

	/**
	 * Like unDoAction, reports OK without sending any command.
	 */
	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

}
