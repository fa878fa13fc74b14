/*
 * Turns named actions on one TP-LSP interface into device CLI text and runs it through MplsTpCli.
 * action maps an action string to a method, and unDoAction maps some actions to their inverse.
 * Write methods start from getCliParams, build command text from the params, and wrap it in the
 * shelf's context before doCmds sends it. Read methods ask the Shelf to show the interface and
 * reshape the captured lines. Every command names the interface by mName, and nearly every method
 * needs getShelf to find a shelf.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Tlsp extends BaseObject {
    public static final String ACTION_CREATE       = "create";
    public static final String ACTION_SET          = "set";
    public static final String ACTION_DELETE       = "delete";
    public static final String ACTION_RECV_TC      = "recv_tc";
    public static final String ACTION_NO_RECV_TC   = "no_recv_tc";
    public static final String ACTION_MAP_TC       = "map_tc";
    public static final String ACTION_NO_MAP_TC    = "no_map_tc";
    public static final String ACTION_SET_MEP      = "set_mep";
    public static final String ACTION_REMOVE_MEP   = "remove_mep";
    public static final String ACTION_SET_ETH_AIS  = "set_eth-ais";
    public static final String ACTION_PING         = "ping";
    public static final String ACTION_SET_ETH_AIS_CLIENT   = "set_eth-ais-client";
    public static final String ACTION_CLEAR_ETH_AIS_CLIENT = "clear_eth-ais-client";
    public static final String ACTION_GET          = "get";
    public static final String ACTION_GET_AIS      = "get_ais";
    public static final String ACTION_GET_AIS_CLIENT  = "get_ais_client";
    public static final String ACTION_GET_TP_MEP   = "get_tp_mep";
    public static final String ACTION_GET_INFO     = "get_info";

    // BaseObject stuff
    public String backout(MplsTpCli tc, String action, String[] params) {
        // Backing out any action removes the whole interface, whatever action or params are given.
        return delete(tc, params);
    }

    // CLI stuff
    public String setContext(String cmds) {
        // The interface line comes first so that the lines in cmds run inside this interface's
        // configuration; the shelf then adds its own outer context around the whole text.
        String commands = "interface tp-lsp tp-lsp-name " + mName + "\n";
        commands += cmds;
        
        BaseObject shelf = getShelf();
        if (shelf != null) return shelf.setContext(commands);
        // Without a shelf the result is null rather than an error string, so callers that pass it
        // on to doCmds receive null.
        return null;
    }

    public String action(MplsTpCli tc, String action, String[] params) {
        // Control By CLI
        if (action.equals(ACTION_CREATE))       return create(tc, params);
        if (action.equals(ACTION_DELETE))       return delete(tc, params);
        if (action.equals(ACTION_MAP_TC))       return map_tc(tc, params);
        if (action.equals(ACTION_PING))         return ping(tc, params);
        if (action.equals(ACTION_NO_MAP_TC))    return no_map_tc(tc, params);
        if (action.equals(ACTION_REMOVE_MEP))   return remove_mep(tc, params);
        if (action.equals(ACTION_NO_RECV_TC))   return no_recv_tc(tc, params);
        if (action.equals(ACTION_SET))          return set(tc, params);
        if (action.equals(ACTION_SET_ETH_AIS))  return set_eth_ais(tc, params);
        if (action.equals(ACTION_SET_ETH_AIS_CLIENT))   return set_eth_ais_client(tc, params);
        if (action.equals(ACTION_CLEAR_ETH_AIS_CLIENT)) return clear_eth_ais_client(tc, params);
        if (action.equals(ACTION_SET_MEP))      return set_mep(tc, params);
        if (action.equals(ACTION_RECV_TC))      return recv_tc(tc, params);
        if (action.equals(ACTION_GET))          return get(tc, params);
        if (action.equals(ACTION_GET_AIS))      return get_ais(tc, params);
        if (action.equals(ACTION_GET_AIS_CLIENT)) return get_ais_client(tc, params);
        if (action.equals(ACTION_GET_TP_MEP))   return get_tp_mep(tc, params);
        if (action.equals(ACTION_GET_INFO))     return get_info(tc, params);
        return "Unknown action '" + action + "'";
    }

    /**
     * Only create, map_tc, set_mep, recv_tc and set_eth-ais-client have an inverse here; every
     * other action, including delete and set, is treated as needing no undo and returns "OK".
     */
    public String unDoAction(MplsTpCli tc, String action, String[] params) {
        if (action.equals(ACTION_CREATE))      return delete(tc, params);
        if (action.equals(ACTION_MAP_TC))      return no_map_tc(tc, params);
        if (action.equals(ACTION_SET_MEP))     return remove_mep(tc, params);
        if (action.equals(ACTION_RECV_TC))     return no_recv_tc(tc, params);
        if (action.equals(ACTION_SET_ETH_AIS_CLIENT)) return clear_eth_ais_client(tc, params);
        return "OK";
    }

    // MPLS-TP Stuff
    // Control by CLI
    public String create(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        // ttl-mode and tc-mode are passed to getCliParams as exceptions and are appended later
        // only when present.
        String[] exceptions = {"ttl-mode", "tc-mode"};
        String args = getCliParams(params, exceptions, err);
        // A null result means the params failed; the first collected error is reported if there is
        // one, otherwise a generic message. Every writer below repeats this check.
        if (args == null) {
            if (err.size() > 0) return err.firstElement();
            return "insufficient params";
        }
        
        BaseObject shelf = getShelf();
        // The server clause names the first parent, which is taken to be the MPLS-capable object
        // this LSP runs over.
        String server = "server mpls-capable-name " + getParents().firstElement().getName();
        if (shelf == null) return "Can't find shelf for object " + toString();
        String cmds = "interface tp-lsp tp-lsp-name " + mName;
        
        // destination-node-id wins over source-node-id; if neither is given, the label and
        // tunnel-number fields are skipped entirely and the line goes straight to the server
        // clause.
        String str = getAttributeValue("destination-node-id", params);
        boolean in = false;
        if (!isEmpty(str)) {
            cmds += " destination-node-id " + str;
            in = true;
        } else {
            str = getAttributeValue("source-node-id", params);
            if (!isEmpty(str)) {
                cmds += " source-node-id " + str;
                in = true;
            }
        }
        // With a node id set, all four of in-label, out-label, target-tunnel-num and
        // local-tunnel-num are required, checked in that order, and the first missing one is
        // reported.
        if (in) {
            str = getAttributeValue("in-label", params);
            if (isEmpty(str)) return "missing in-label";
            cmds += " in-label " + str;
            str = getAttributeValue("out-label", params);
            if (isEmpty(str)) return "missing out-label";
            cmds += " out-label " + str;
            str = getAttributeValue("target-tunnel-num", params);
            if (isEmpty(str)) return "missing target-tunnel-num";
            cmds += " target-tunnel-num " + str;
            str = getAttributeValue("local-tunnel-num", params);
            if (isEmpty(str)) return "missing local-tunnel-num";
            cmds += " local-tunnel-num " + str;
        }
        // Example: name lsp1, destination-node-id=10, in-label=100, out-label=200,
        // target-tunnel-num=1, local-tunnel-num=2, parent mc1 gives "interface tp-lsp tp-lsp-name
        // lsp1 destination-node-id 10 in-label 100 out-label 200 target-tunnel-num 1
        // local-tunnel-num 2 server mpls-capable-name mc1", plus any optional fields.
        cmds += " " + server;
        str = getAttributeValue("ttl-mode", params);
        if (!isEmpty(str)) cmds += " ttl-mode " + str;
        str = getAttributeValue("tc-mode", params);
        if (!isEmpty(str)) cmds += " tc-mode " + str;
        str = getAttributeValue("tunnel-instance-id", params);
        if (!isEmpty(str)) cmds += " tunnel-instance-id " + str;
        str = getAttributeValue("statistics", params);
        if (!isEmpty(str)) cmds += " statistics " + str;
        cmds += "\n";
    
        // The shelf's setContext is called directly because this object's setContext would put a
        // bare interface line ahead of the one just built.
        cmds = shelf.setContext(cmds);
        
        return cli.doCmds(cmds);
    }
    
    public String delete(MplsTpCli cli, String[] params) {
        
        BaseObject shelf = getShelf();
        if (shelf == null) return "Can't find shelf for object " + toString();
        // The "no interface" line must run at shelf level, not inside the interface, so only the
        // shelf context is added; params are not read.
        String cmds = "no interface tp-lsp tp-lsp-name " + mName + "\n";
        cmds = shelf.setContext(cmds);
        
        return cli.doCmds(cmds);
    }
    
    public String set(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) return err.firstElement();
            return "insufficient params";
        }
        // set sends the getCliParams text as-is, so the param names must already be valid
        // subcommands of the interface.
        args += "\n";

        String cmds = setContext(args);
        return cli.doCmds(cmds);
    }

    public String undo_set(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) return err.firstElement();
            return "insufficient params";
        }

        // Any "enable" in the text is replaced with "disable" throughout; only if "enable" is
        // absent is "disable" replaced with "enable". Example: "admin enable" becomes "admin
        // disable".
        if (args.indexOf("enable") >= 0) {
            args = args.replace("enable", "disable");
        } else if (args.indexOf("disable") >= 0) {
            args = args.replace("disable", "enable");
        } else {
            // With neither word present there is nothing to reverse, so no command is sent.
            return "OK";
        }
        args += "\n";
        String cmds = setContext(args);
        return cli.doCmds(cmds);
    }

    public String recv_tc(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) return err.firstElement();
            return "insufficient params";
        }
        // recv_tc and map_tc send the same "tp-lsp" prefix, and their undo methods send "no
        // tp-lsp"; which one applies depends only on the params that getCliParams returns.
        args = "tp-lsp " + args + "\n";
        String cmds = setContext(args);
        return cli.doCmds(cmds);
    }

    public String no_recv_tc(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) return err.firstElement();
            return "insufficient params";
        }
        args = "no tp-lsp " + args + "\n";
        String cmds = setContext(args);
        return cli.doCmds(cmds);
    }
    
    public String map_tc(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) return err.firstElement();
            return "insufficient params";
        }
        args = "tp-lsp " + args + "\n";
        String cmds = setContext(args);
        return cli.doCmds(cmds);
    }
    
    public String no_map_tc(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) return err.firstElement();
            return "insufficient params";
        }
        args = "no tp-lsp " + args + "\n";
        String cmds = setContext(args);
        return cli.doCmds(cmds);
    }
    
    public String set_mep(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) return err.firstElement();
            return "insufficient params";
        }
        // The params are only checked through getCliParams; the command itself is built from
        // tp-mep, interval, cc-cv and tc, in that order, skipping empty ones. Example: tp-mep=5,
        // interval=1 gives "tp-mep 5 interval 1".
        String cmd = "tp-mep";
        String str = getAttributeValue("tp-mep", params);
        if (!isEmpty(str))
            cmd +=  " " + str;
        
        str = getAttributeValue("interval", params);
        if (!isEmpty(str))
            cmd +=  " interval " + str;
            
        str = getAttributeValue("cc-cv", params);
        if (!isEmpty(str))
            cmd +=  " cc-cv " + str;
            
        str = getAttributeValue("tc", params);
        if (!isEmpty(str))
            cmd +=  " tc " + str;
            
        String cmds = setContext(cmd + "\n");
        return cli.doCmds(cmds);
    }
    
    public String remove_mep(MplsTpCli cli, String[] params) {
        // Removal takes no arguments, so any params are ignored.
        String cmd = "no tp-mep" + "\n";
        String cmds = setContext(cmd);
        return cli.doCmds(cmds);
    }
    
    public String ping(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        // The getCliParams result and its errors are not checked, so ping is sent even when
        // validation fails.
        getCliParams(params, err);
        String cmds = "ping tp-lsp " + mName;
        
        String str = getAttributeValue("count", params);
        if (!isEmpty(str))
            cmds +=  " count " + str;
            
        str = getAttributeValue("tc", params);
        if (!isEmpty(str))
            cmds +=  " tc " + str;
            
        str = getAttributeValue("reverse-path-valid", params);
        if (!isEmpty(str))
            cmds +=  " reverse-path-valid " + str;
            
        Vector<String> buf = new Vector<String>();
        // The "end" lines leave configuration mode before and after ping, which runs as an exec
        // command and does not use setContext. Example: lsp1 with count=5 sends "end\nping tp-lsp
        // lsp1 count 5\nend\n".
        cmds =  "end\n" + cmds + "\nend\n";
        String ret = cli.sendComeandAndReceive(cmds, buf);
        // Output captured in buf is parsed only after an "OK" result; any other result is returned
        // unchanged.
        if (!ret.startsWith("OK")) return ret;
        
        return makeResp(getShowResponse(null, buf), ret);
    }
    
    public String set_eth_ais(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) return err.firstElement();
            return "insufficient params";
        }
        // Example: eth-ais=enable, interval=1 gives "set eth-ais enable interval 1" inside the
        // interface context.
        String cmds = "set eth-ais";
        
        String str = getAttributeValue("eth-ais", params);
        if (!isEmpty(str))
            cmds +=  " " + str;
            
        str = getAttributeValue("interval", params);
        if (!isEmpty(str))
            cmds +=  " interval " + str;
            
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    public String set_eth_ais_client(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) return err.firstElement();
            return "insufficient params";
        }
        
        // tp-pw-name, vid and md-level are read through the single-argument getAttributeValue, not
        // from params, and each is required, checked in that order.
        String str = getAttributeValue("tp-pw-name");
        if (isEmpty(str)) return "missing tp-pw-name";
        String cmds = "eth-ais-client tp-pw-name " + str;
        str = getAttributeValue("vid");
        if (isEmpty(str)) return "missing vid";
        cmds += " vid " + str;
        str = getAttributeValue("md-level");
        if (isEmpty(str)) return "missing md-level";
        cmds += " md-level " + str;
            
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    public String clear_eth_ais_client(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) return err.firstElement();
            return "insufficient params";
        }
        
        String str = getAttributeValue("tp-pw-name");
        if (isEmpty(str)) return "missing tp-pw-name";
        // Clearing needs only tp-pw-name and vid; md-level is not part of the "no" form.
        String cmds = "no eth-ais-client tp-pw-name " + str;
        str = getAttributeValue("vid");
        if (isEmpty(str)) return "missing vid";
        cmds += " vid " + str;
            
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    public String get(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) args = "";
        
        BaseObject s = getShelf();
        Shelf shelf = (Shelf)s;
        
        String cmd = "interface tp-lsp tp-lsp-name " + mName;
        // params go to Shelf.show unchanged; the getCliParams result above is not used.
        return shelf.show(cli, cmd, params);
    }

    public String get_ais(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) args = "";
        
        BaseObject s = getShelf();
        Shelf shelf = (Shelf)s;
        
        String cmd = "interface tp-lsp tp-lsp-name " + mName;
        // The list_name entry is added to the caller's params for show; get_tp_mep uses the same
        // pattern with a different list name.
        return shelf.show(cli, cmd, addParams(params, 
                   new String[]{"list_name=Alarm_Indication_Signal"}));
    }
    
    public String get_ais_client(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        
        String args = getCliParams(params, err);
        // Unlike the other getters, a getCliParams failure stops this method before the device is
        // queried.
        if (args == null) return "insufficient arguments";
        
        BaseObject s = getShelf();
        Shelf shelf = (Shelf)s;
        
        String cmd = "interface tp-lsp tp-lsp-name " + mName;
        Vector<String> buf = new Vector<String>();
        // show runs before vlan and tp-pw are checked, so a missing key is reported only after the
        // device has been queried.
        String ret = shelf.show(cli, cmd, buf);
        if (!ret.startsWith("OK")) return ret;
        
        Vector<Integer> c = new Vector<Integer>();
        Vector<String>  k = new Vector<String>();
        // c holds column positions in header and k the key for each, paired by index: 0 is VLAN
        // and 2 is TP-PW Name, so the vlan and tp-pw values are matched against those columns of
        // the parsed table.
        String[] header = {"VLAN", "MD Level", "TP-PW Name"};
        
        String str = getAttributeValue("vlan");
        if (isEmpty(str)) return "missing vlan";
        c.add(new Integer(0)); k.add(str);
        
        str = getAttributeValue("tp-pw");
        if (isEmpty(str)) return "missing tp-pw";
        c.add(new Integer(2)); k.add(str);
        
        return makeResp(getShowResponseFromTable(c, k, header, buf), ret);
    }
    
    public String get_tp_mep(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) args = "";
        
        BaseObject s = getShelf();
        Shelf shelf = (Shelf)s;
        
        String cmd = "interface tp-lsp tp-lsp-name " + mName;
        return shelf.show(cli, cmd, addParams(params, 
                   new String[]{"list_name=TP-MEP_Information"}));
    }
    
    public String get_info(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) args = "";
        
        BaseObject s = getShelf();
        // This getter checks for a missing shelf before casting and reports it with the object's
        // ID.
        if (s == null) {
            return getID() + " does not have a shelf";
        }
        Shelf shelf = (Shelf)s;
        
        String cmd = "interface tp-lsp tp-lsp-name " + mName;
        Vector<String> buf = new Vector<String>();
        String ret = shelf.show(cli, cmd, buf);
        if (!ret.startsWith("OK")) return ret;
        
        String str = "";
        // Lines are joined with "\n" and no trailing newline; ["a","b"] gives "a\nb", and an empty
        // buf gives "OK: resp<=>" with nothing after it.
        for (int i = 0; i < buf.size(); i++) {
            if (i == 0) {
                str = buf.elementAt(i);
            } else {
                str += "\n" + buf.elementAt(i);
            }
        }
        return makeResp("OK: resp<=>" + str, ret);
    } 
}
