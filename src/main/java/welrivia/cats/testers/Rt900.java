/*
 * Rt900 drives a tester module through an MplsTpCli text session. action() takes an action name
 * and either sends it bare or hands it to a per-action method; that method reads the object's
 * attributes, builds one command line and sends it. Every command passes through setContext, which
 * prefixes the object's address and the session name held in mRtSessionName; make_session and
 * connect_session set that name for every later command. Query actions use sendComeandAndReceive
 * to collect reply lines and reduce the first line to an "OK: ..." result through makeResp.
 * unDoAction and backout send nothing and report "OK".
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

import java.util.Vector;

/**
 * Each instance stands for one tester module; its address and its stored session name together
 * address every command it sends.
 */
public class Rt900 extends BaseObject{
  /**
    * this function helps prepare the string for sending a request to
    * the rt900 module: it prefixes the command with the address and
    * the current session name.
    * @param cmds is a string to be sent to rt900. this should be 
    * correct. this function does not check the string.
    */
  @Override
  public String setContext(String cmds){
    // For example, address "10", session "s1" and cmds "start_test" give "10-s1 start_test". The
    // session part is whatever mRtSessionName holds at call time.
    return getAddress()+"-"+mRtSessionName+" "+cmds;
  }
  /**
   * Set only by make_session and connect_session, from the "session-name" attribute;
   * delete_session and kill_session leave it unchanged, so later commands keep the old name.
   */
  protected String mRtSessionName = null;
  //Tester session management
  public static final String ACTION_DELETE_SESSION = "delete_session";
  /**
   * Of these session actions, get_test_duration and the ones below it are dispatched by name in
   * action() to methods that read attributes for their arguments.
   */
  public static final String ACTION_GET_TEST_DURATION = "get_test_duration";
  public static final String ACTION_LOAD_CONFIG = "load_config";
  public static final String ACTION_MAKE_SESSION = "make_session";
  public static final String ACTION_SAVE_CONFIG = "save_config";
  public static final String ACTION_SET_TEST_DURATION = "set_test_duration";
  public static final String ACTION_CLOSE_SESSION = "close_session";
  public static final String ACTION_CONNECT_SESSION = "connect_session";
  public static final String ACTION_KILL_SESSION = "kill_session";
  
  //Tester session general commands
  public static final String ACTION_ALL_LASER_OFF = "all_lasers_off";
  public static final String ACTION_ALL_LASER_ON = "all_lasers_on";

  /**
   * These stats and test-control names are all listed in mSimpleActions, so they are sent with no
   * arguments.
   */
  public static final String ACTION_DEFAULT_STATS = "default_stats";
  public static final String ACTION_ERROR_STATS = "error_stats";
  public static final String ACTION_GUI_STATS = "gui_stats";
  public static final String ACTION_SELECT_STATS = "select_stats";
  public static final String ACTION_START_TEST = "start_test";
  public static final String ACTION_STOP_TEST = "stop_test";
  
  //Tester setup: protocol
  public static final String ACTION_LIST_PATTERN = "list_pattern";
  public static final String ACTION_LIST_PROTOCOL = "list_protocol";
  /**
   * disable_capture is dispatched to its own method rather than the simple list, so it goes out
   * with a trailing space after the name.
   */
  public static final String ACTION_DISABLE_CAPTURE = "disable_capture";
  /**
   * Listed in mSimpleActions, so it is sent bare, as are the two capture commands below.
   */
  public static final String ACTION_LIST_PORT_CAPTURE_ENABLED = "list_port_capture_enabled";
  //Tester setup: test monitoring
  public static final String ACTION_START_CAPTURE = "start_capture";
  public static final String ACTION_STOP_CAPTURE = "stop_capture";

  @Override
  public String action(MplsTpCli tc, String action, String params[]){
    // A simple action ignores params and goes out as the bare name with the address and session
    // prefix; doCmds' reply is returned unchanged.
    if(isSimpleAction(action))
      return tc.doCmds(setContext(action));
    
    // Matching is exact and case-sensitive; the names are distinct, so the order of these tests
    // does not change which method runs.
    if(action.equals(ACTION_DELETE_SESSION)) return delete_session(tc, params);
    if(action.equals(ACTION_CONNECT_SESSION)) return connect_session(tc, params);
    if(action.equals(ACTION_KILL_SESSION)) return kill_session(tc, params);
    if(action.equals(ACTION_GET_TEST_DURATION)) return get_test_duration(tc, params);
    if(action.equals(ACTION_LOAD_CONFIG)) return load_config(tc, params);
    if(action.equals(ACTION_MAKE_SESSION)) return make_session(tc, params);
    if(action.equals(ACTION_SAVE_CONFIG)) return save_config(tc, params);
    if(action.equals(ACTION_SET_TEST_DURATION)) return set_test_duration(tc, params);
    
    // These literals equal the ACTION_GET_FRAME_DECODE_* constants declared further down.
    if(action.equals("get_frame_decode_l2_header")) return get_frame_decode_l2_header(tc, params);
    if(action.equals("get_frame_decode_ipv4")) return get_frame_decode_ipv4(tc, params);
    if(action.equals("get_frame_decode_l2_payload")) return get_frame_decode_l2_payload(tc, params);
    if(action.equals("get_frame_decode_offset")) return get_frame_decode_offset(tc, params);
    if(action.equals(ACTION_SEND_CMD_AND_RETRIEVE)) return send_cmd_and_retrieve(tc, params);
    if(action.equals(ACTION_ENABLE_CAPTURE)) return enable_capture(tc, params);
    if(action.equals(ACTION_DISABLE_CAPTURE)) return disable_capture(tc, params);
    if(action.equals(ACTION_SET_CAPTURE_MODE)) return set_capture_mode(tc, params);
    if(action.equals(ACTION_GET_CAPTURE_MODE)) return get_capture_mode(tc, params);
    if(action.equals(ACTION_ADD_ANALYSIS_FILTER)) return add_analysis_filter(tc, params);
    if(action.equals(ACTION_REMOVE_ANALYSIS_FILTER)) return remove_analysis_filter(tc, params);
      
    // An unmatched name is reported as a text reply, not an exception, so callers must inspect the
    // returned string.
    return "unknown action '"+action+"'";
  }
  @Override
  public String unDoAction(MplsTpCli tc, String action, String params[])
  {
    // Nothing is sent to the tester; the undo request always succeeds.
    return "OK";
  }
  /**
   * Actions that need no arguments; isSimpleAction searches this array, and a match makes action()
   * send the name as it stands.
   */
  String mSimpleActions[] = {
      ACTION_ALL_LASER_OFF,
      ACTION_ALL_LASER_ON,
      ACTION_DEFAULT_STATS,
      ACTION_ERROR_STATS,
      ACTION_GUI_STATS,
      ACTION_SELECT_STATS,
      ACTION_START_TEST,
      ACTION_STOP_TEST,
      ACTION_LIST_PATTERN,
      ACTION_LIST_PROTOCOL,
      ACTION_LIST_PORT_CAPTURE_ENABLED,
      ACTION_START_CAPTURE,
      ACTION_STOP_CAPTURE
  };
  /**
   * Linear scan with exact, case-sensitive equals; null, empty or whitespace-only names return
   * false without searching.
   */
  boolean isSimpleAction(String action){
    if(action == null || action.trim().equals("")) return false;
    for(int i = 0; i< mSimpleActions.length; i++){
      if(action.equals(mSimpleActions[i]))
        return true;
    }
    return false;
  }
  public static final String ACTION_GET_FRAME_DECODE_l2_PAYLOAD = "get_frame_decode_l2_payload";
  public static final String ACTION_GET_FRAME_DECODE_IPV4 = "get_frame_decode_ipv4";
  public static final String ACTION_GET_FRAME_DECODE_l2_HEADER = "get_frame_decode_l2_header";
  public static final String ACTION_GET_FRAME_DECODE_OFFSET = "get_frame_decode_offset";
  public static final String ACTION_ENABLE_CAPTURE = "enable_capture";
  public static final String ACTION_SET_CAPTURE_MODE = "set_capture_mode";
  public static final String ACTION_GET_CAPTURE_MODE = "get_capture_mode";
  public static final String ACTION_ADD_ANALYSIS_FILTER = "add_analysis_filter";
  public static final String ACTION_REMOVE_ANALYSIS_FILTER = "remove_analysis_filter";
  public static final String ACTION_SEND_CMD_AND_RETRIEVE = "send_cmd_and_retrieve";
  /**
   * getCliParams is used only as a gate: a null result returns its first error, or "insufficient
   * params" if it reported none. Its returned text is otherwise discarded, and the session name
   * comes from the "session-name" attribute.
   */
  public String make_session(MplsTpCli tc, String params[]){
    Vector<String> errors = new Vector<String>();
    String cmds = getCliParams(params, errors);
    if(cmds==null){
      return errors.size()>0? errors.firstElement(): "insufficient params";
    }
    String sn = getAttributeValue("session-name");
    if(sn == null || sn.trim().equals("")){
      return "Rt900.make_session: no session name provided for "+getID();
    }
    // The name is stored before the send, so later commands use it even if the tester rejects
    // make_session.
    mRtSessionName = sn;
    // This skips setContext, so the prefix carries no session name: address "10" and name "s1"
    // give "10- make_session s1".
    return tc.doCmds(getAddress()+"- "+"make_session"+" "+sn);
  }
  public String delete_session(MplsTpCli tc, String params[]){
    Vector<String> errors = new Vector<String>();
    String cmds = getCliParams(params, errors);
    if(cmds==null){
      return errors.size()>0? errors.firstElement(): "insufficient params";
    }
    String sn = getAttributeValue("session-name");
    if(sn == null || sn.trim().equals("")){
      return "Rt900.delete_session: no session name provided for "+getID();
    }
    // The prefix uses the stored session name, while the argument is the attribute; the two may
    // differ, and the stored name is not cleared afterwards.
    return tc.doCmds(setContext("delete_session "+sn));
  }
  public String connect_session(MplsTpCli tc, String params[]){
    Vector<String> errors = new Vector<String>();
    String cmds = getCliParams(params, errors);
    if(cmds==null){
      return errors.size()>0? errors.firstElement(): "insufficient params";
    }
    String sn = getAttributeValue("session-name");
    if(sn == null || sn.trim().equals("")){
      return "Rt900.connect_session: no session name provided for "+getID();
    }
    // Stored before sending, so a failed connect still changes the context of every later command.
    mRtSessionName = sn;
    return tc.doCmds(setContext("connect_session "+sn));
  }
  public String kill_session(MplsTpCli tc, String params[]){
    Vector<String> errors = new Vector<String>();
    String cmds = getCliParams(params, errors);
    if(cmds==null){
      return errors.size()>0? errors.firstElement(): "insufficient params";
    }
    String sn = getAttributeValue("session-name");
    if(sn == null || sn.trim().equals("")){
      return "Rt900.kill_session: no session name provided for "+getID();
    }
    // Same shape as delete_session: the current context is in the prefix and the attribute name is
    // the argument.
    return tc.doCmds(setContext("kill_session "+sn));
  }
   public String get_test_duration(MplsTpCli tc, String params[]){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors);
     if(cmds==null){
       return errors.size()>0? errors.firstElement(): "insufficient params";
     }
     // After the parameter gate the command carries no argument; the duration comes back in
     // doCmds' reply text.
     return tc.doCmds(setContext("get_test_duration"));
   }
   public String load_config(MplsTpCli tc, String params[]){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors);
     if(cmds==null){
       return errors.size()>0? errors.firstElement(): "insufficient params";
     }
     // The file name is passed as given; "cfg1" becomes "load_config cfg1" before the context
     // prefix is added.
     String str = getAttributeValue("configfile-name");
     if(isEmpty(str)) return "missing configfile-name";
     cmds = "load_config" + " " + str;
     return tc.doCmds(setContext(cmds));
   }
   public String save_config(MplsTpCli tc, String params[]){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors);
     if(cmds==null){
       return errors.size()>0? errors.firstElement(): "insufficient params";
     }
     // Same attribute as load_config, so one configfile-name serves both directions.
     String str = getAttributeValue("configfile-name");
     if(isEmpty(str)) return "missing configfile-name";
     cmds = "save_config" + " "+ str; 
     return tc.doCmds(setContext(cmds));
   }
   public String set_test_duration(MplsTpCli tc, String params[]){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors);
     if(cmds==null){
       return errors.size()>0? errors.firstElement(): "insufficient params";
     }
     // The duration text is not parsed or range-checked here; the tester receives it as given.
     String str = getAttributeValue("test-duration");
     if(isEmpty(str)) return "missing test-duration";
     cmds = "set_test_duration" + " " + str;
     return tc.doCmds(setContext(cmds));
   }
   /**
    * getCliParams is called with true and its result is neither checked nor used, since cmds is
    * overwritten below. With file "cap1", vars a and b and no filter, the command is
    * get_frame_decode_l2_payload cap1 "a b" 0.
    */
   public String get_frame_decode_l2_payload(MplsTpCli tc, String[] params){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors, true);
     String str = getAttributeValue("capture-file-name");
     if(isEmpty(str)) return "missing capture-file-name";
     cmds = ACTION_GET_FRAME_DECODE_l2_PAYLOAD + " " + str;
     String[] attrs = getVars();
     if(attrs == null || attrs.length==0) return "missing attributes to get";
     for(int i = 0; i< attrs.length; i++){
       // The first var opens a double-quoted group and the rest follow space-separated, so the
       // tester reads all vars as one argument.
       if(i==0) cmds += " \""+attrs[i];
       else
         cmds += (" "+attrs[i]);
     }
     cmds += "\"";
    // Unlike the other attributes, the filter is read through the overload that also takes params;
    // an empty filter becomes the literal argument 0.
    str = getAttributeValue("analysis-filter", params);
     if(isEmpty(str)) cmds+=" 0";
     else cmds += (" "+str);
     Vector<String> buf = new Vector<String>();
     // sendComeandAndReceive fills buf with reply lines and returns a status line; anything not
     // starting with "OK" is returned to the caller unchanged.
     String resp = tc.sendComeandAndReceive(setContext(cmds), buf);
     if(!resp.startsWith("OK")) return resp;
     if(buf.size()==0) return makeResp("no response from "+ACTION_GET_FRAME_DECODE_l2_PAYLOAD+" on rt900 "+getID()+" "+getAddress(),resp);
     // Only the first reply line is used, and only the text after its first colon: "x: 12 " yields
     // "12".
     int p = buf.firstElement().indexOf(":");
     if(p<0) return makeResp("response from RT900 misses ':'", resp);
     str = buf.firstElement().substring(p+1).trim();
     // This check runs after the command has already been sent, and its message carries no tester
     // reply.
     if(mVars==null || mVars.size()==0) return "does not know what to get";
     return makeResp("OK: "+str, resp);
   }
   /**
    * Same construction and reply handling as get_frame_decode_l2_payload, differing only in the
    * command name.
    */
   public String get_frame_decode_ipv4(MplsTpCli tc, String[] params){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors, true);
     String str = getAttributeValue("capture-file-name");
     if(isEmpty(str)) return "missing capture-file-name";
     cmds = ACTION_GET_FRAME_DECODE_IPV4 + " " + str;
     String[] attrs = getVars();
     if(attrs == null || attrs.length==0) return "missing attributes to get";
     for(int i = 0; i< attrs.length; i++){
       if(i==0) cmds += " \""+attrs[i];
       else
         cmds += (" "+attrs[i]);
     }
     cmds += "\"";
    str = getAttributeValue("analysis-filter", params);
     if(isEmpty(str)) cmds+=" 0";
     else cmds += (" "+str);
     Vector<String> buf = new Vector<String>();
     String resp = tc.sendComeandAndReceive(setContext(cmds), buf);
     if(!resp.startsWith("OK")) return resp;
     if(buf.size()==0) return makeResp("no response from "+ACTION_GET_FRAME_DECODE_IPV4+" on rt900 "+getID()+" "+getAddress(),resp);
     int p = buf.firstElement().indexOf(":");
     if(p<0) return makeResp("response from RT900 misses ':'", resp);
     str = buf.firstElement().substring(p+1).trim();
     if(mVars==null || mVars.size()==0) return "does not know what to get";
     return makeResp("OK: "+str, resp);
   }
   /**
    * The tag number comes after the capture file and before the quoted vars: file "cap1", tag "2",
    * var "a" give get_frame_decode_l2_header cap1 2 "a" 0.
    */
   public String get_frame_decode_l2_header(MplsTpCli tc, String[] params){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors, true);
     String str = getAttributeValue("capture-file-name");
     if(isEmpty(str)) return "missing capture-file-name";
     cmds = ACTION_GET_FRAME_DECODE_l2_HEADER + " " + str;
     str = getAttributeValue("tag-number");
     if(isEmpty(str)) return "missing tag-number";
     cmds += (" " + str);
     String[] attrs = getVars();
     if(attrs == null || attrs.length==0) return "missing attributes to get";
     for(int i = 0; i< attrs.length; i++){
       if(i==0) cmds += " \""+attrs[i];
       else
         cmds += (" "+attrs[i]);
     }
     cmds += "\"";
    str = getAttributeValue("analysis-filter", params);
     if(isEmpty(str)) cmds+=" 0";
     else cmds += (" "+str);
     Vector<String> buf = new Vector<String>();
     String resp = tc.sendComeandAndReceive(setContext(cmds), buf);
     if(!resp.startsWith("OK")) return resp;
     if(buf.size()==0) return makeResp("no response from "+ACTION_GET_FRAME_DECODE_l2_HEADER+" on rt900 "+getID()+" "+getAddress(),resp);
     int p = buf.firstElement().indexOf(":");
     if(p<0) return makeResp("response from RT900 misses ':'", resp);
     str = buf.firstElement().substring(p+1).trim();
     if(mVars==null || mVars.size()==0) return "does not know what to get";
     return makeResp("OK: "+str, resp);
   }
   /**
    * The command sends no vars; it takes the capture file, offset, number-of-bytes and filter. The
    * first var only labels the result.
    */
   public String get_frame_decode_offset(MplsTpCli tc, String[] params){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors, true);
     String str = getAttributeValue("capture-file-name");
     if(isEmpty(str)) return "missing capture-file-name";
     cmds = ACTION_GET_FRAME_DECODE_OFFSET + " " + str;
     str = getAttributeValue("offset");
     if(isEmpty(str)) return "missing offset";
     cmds += (" " + str);
     str = getAttributeValue("number-of-bytes");
     if(isEmpty(str)) return "missing number-of-bytes";
     cmds += (" " + str);
    str = getAttributeValue("analysis-filter", params);
     if(isEmpty(str)) cmds+=" 0";
     else cmds += (" "+str);
     Vector<String> buf = new Vector<String>();
     String resp = tc.sendComeandAndReceive(setContext(cmds), buf);
     if(!resp.startsWith("OK")) return resp;
     if(buf.size()==0) return makeResp("no response from "+ACTION_GET_FRAME_DECODE_OFFSET+" on rt900 "+getID()+" "+getAddress(),resp);
     int p = buf.firstElement().indexOf(":");
     if(p<0) return makeResp("response from RT900 misses ':'", resp);
     str = buf.firstElement().substring(p+1).trim();
     if(mVars==null || mVars.size()==0) return "does not know what to get";
     // With first var "v" and reply value "abc", the result text is "OK: v<=>abc".
     String w=mVars.elementAt(0)+"<=>"+str;
     return makeResp("OK: "+w, resp);
   }
   /**
    * Each colon-separated ID in port-list must resolve to an RtPort whose first parent is an
    * RtModule; the first bad ID returns an error, so nothing is sent unless every port passes.
    */
   public String enable_capture(MplsTpCli tc, String[] params){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors);
     if(cmds==null){
       return errors.size()>0? errors.firstElement(): "insufficient params";
     }
     String str = getAttributeValue("port-list");
     if(isEmpty(str)) return "missing port-list";
     String str2 = null;
     String[] pts = str.split(":");
     for(int i = 0; i< pts.length; i++){
       BaseObject p = getObject(pts[i].trim());
       if(p==null || !(p instanceof RtPort))
         return "invalid port "+pts[i].trim();
       BaseObject m = p.getParents().firstElement();
       if(m==null || !(m instanceof RtModule))
         return "the parent of rtport "+p.getID()+" is not rtmodule or unknown";
       if(str2 == null){
         // Ports "p1:p2" with module address 1 and port addresses 3 and 4 give the quoted argument
         // "1-3 1-4".
         str2 = ("\""+m.getAddress()+"-"+p.getAddress());
       }else{
         str2 += (" "+m.getAddress()+"-"+p.getAddress());
       }
     }
     if(str2 != null){
       str2+="\"";
     }
     cmds = ACTION_ENABLE_CAPTURE + " "+ str2;
     return tc.doCmds(setContext(cmds));
   }
   public String disable_capture(MplsTpCli tc, String[] params){
     // params and attributes are ignored; no parameter gate runs before the send.
     return tc.doCmds(setContext(ACTION_DISABLE_CAPTURE+" "));
   }
   public String set_capture_mode(MplsTpCli tc, String[] params){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors);
     if(cmds==null){
       return errors.size()>0? errors.firstElement(): "insufficient params";
     }
     // The mode text is forwarded unchecked after the parameter gate.
     String str = getAttributeValue("capture-mode");
     if(isEmpty(str)) return "missing capture-mode";
     cmds = ACTION_SET_CAPTURE_MODE + " "+ str;
     return tc.doCmds(setContext(cmds));
   }
   /**
    * The getCliParams result is not checked and cmds is overwritten, so the command is always the
    * bare name. The reply value is labelled with the first var, as in get_frame_decode_offset.
    */
   public String get_capture_mode(MplsTpCli tc, String[] params){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors, true);
     cmds = ACTION_GET_CAPTURE_MODE;
     Vector<String> buf = new Vector<String>();
     String resp = tc.sendComeandAndReceive(setContext(cmds), buf);
     if(!resp.startsWith("OK")) return resp;
     if(buf.size()==0) return makeResp("no response from "+ACTION_GET_CAPTURE_MODE+" on rt900 "+getID()+" "+getAddress(),resp);
     int p = buf.firstElement().indexOf(":");
     if(p<0) return makeResp("response from RT900 misses ':'", resp);
     String str = buf.firstElement().substring(p+1).trim();
     if(mVars==null || mVars.size()==0) return "does not know what to get";
     String w=mVars.elementAt(0)+"<=>"+str;
     return makeResp("OK: "+w, resp);
   }
   /**
    * The pattern attribute is an object ID; it must resolve to a header, payload or offset
    * pattern, and the command sends that object's getName(), not the ID.
    */
   public String add_analysis_filter(MplsTpCli tc, String[] params){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors);
     if(cmds==null){
       return errors.size()>0? errors.firstElement(): "insufficient params";
     }
     String str = getAttributeValue("pattern");
     if(isEmpty(str)) return "missing pattern";
     BaseObject obj = getObject(str);
     if(obj == null || !(obj instanceof RtPatternHeader || obj instanceof RtPatternPayload || obj instanceof RtPatternOffset)){
       return "invalid pattern "+str;
     }
     cmds = ACTION_ADD_ANALYSIS_FILTER + " "+obj.getName();
     return tc.doCmds(setContext(cmds));
   }
   /**
    * Same validation as add_analysis_filter, so only a name accepted there can be removed here.
    */
   public String remove_analysis_filter(MplsTpCli tc, String[] params){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors);
     if(cmds==null){
       return errors.size()>0? errors.firstElement(): "insufficient params";
     }
     String str = getAttributeValue("pattern");
     if(isEmpty(str)) return "missing pattern";
     BaseObject obj = getObject(str);
     if(obj == null || !(obj instanceof RtPatternHeader || obj instanceof RtPatternPayload || obj instanceof RtPatternOffset)){
       return "invalid pattern "+str;
     }
     cmds = ACTION_REMOVE_ANALYSIS_FILTER + " "+ obj.getName();
     return tc.doCmds(setContext(cmds));
   }
   /**
    * The "cmd" attribute is sent raw behind the context prefix. On an OK status every reply line
    * is joined with newline separators and returned after "OK: resp<=>".
    */
   public String send_cmd_and_retrieve(MplsTpCli tc, String params[]){
     Vector<String> errors = new Vector<String>();
     String cmds = getCliParams(params, errors);
     if(cmds==null){
       return errors.size()>0? errors.firstElement(): "insufficient params";
     }
     String str = getAttributeValue("cmd");
     if(isEmpty(str)) return "missing cmd";
     cmds = setContext(str);
     Vector<String> buf = new Vector<String>();
     String resp = tc.sendComeandAndReceive(cmds, buf);
     if(!resp.startsWith("OK")) return resp;
     str = null;
     for(int i = 0; i< buf.size(); i++){
       if(str == null){
         str = buf.elementAt(i);
       }else{
         str+="\n"+buf.elementAt(i);
       }
     }
     return makeResp("OK: resp<=>"+str, resp);
   }
/**
 * Like unDoAction, this sends nothing and always reports "OK".
 */
@Override
public String backout(MplsTpCli tc, String action, String[] params)
{
    return "OK";
}

}
