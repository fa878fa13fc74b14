package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * 
 * This class handles the shelf commands
 *
 */
public abstract class Shelf extends Tl1Gen {

    /**
     * These are set only by set_cli_login_info and set_cli_prompts in this class, and stay null
     * until then.
     */
    String mCliUserId = null;
    String mCliPassword = null;
    String mCliUserPrompt = null;
    String mCliPasswordPrompt = null;
    String mCliLoginOkPrompt = null;

    public String get_ethernet_cfm_frame_loss_buffer(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            args = "";
        }
        String cmd = "ethernet cfm frame loss buffer";
        String str = getAttributeValue("domain", params);
        // domain wins over level. level is read only when domain is missing or blank, so at most
        // one of the two reaches the command.
        if (str == null || str.trim().equals("")) {
            str = getAttributeValue("level", params);
            if (str != null && !str.trim().equals("")) {
                cmd += " level " + str;
            }
        } else {
            // The domain value is an object id. The command carries the object's domain name
            // instead, and an id that is not an ECFMDomain aborts before anything is sent.
            BaseObject d = getObject(str);
            if (d != null && d instanceof ECFMDomain) {
                cmd += " domain " + ((ECFMDomain) d).getDomainName();
            } else {
                return "invalid domain object " + str;
            }
        }
        str = getAttributeValue("service", params);
        if (str == null || str.trim().equals("")) {
            str = getAttributeValue("vlan", params);
            if (str != null && !str.trim().equals("")) {
                cmd += " vlan " + str;
            }
        } else {
            // Same rule as domain: service overrides vlan, and the command carries the
            // ECFMService's service name, not the id passed in.
            BaseObject d = getObject(str);
            if (d != null && d instanceof ECFMService) {
                cmd += " service " + ((ECFMService) d).getServiceName();
            } else {
                return "invalid service object " + str;
            }
        }
        String port = getAttributeValue("interface", params);
        if (!isEmpty(port)) {
            BaseObject p = getObject(port);
            if (p == null || !(p instanceof PhyPort)) {
                return "interface is not defined or it is not a phy-port";
            }
            // A phy-port is written as its type, a space and its port id, matching the order the
            // command expects after "interface".
            port = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            cmd += " interface " + port;
        }
        // vlan-xc|switch
        str = getAttributeValue("vlan-xc", params);
        // vlan-xc and switch never both go out. Only the exact value "yes" adds vlan-xc; any other
        // value (e.g. "no" or "Yes") falls through to switch, as if vlan-xc were absent.
        if (isEmpty(str) || !str.equals("yes")) {
            str = getAttributeValue("switch", params);
            if (!isEmpty(str)) {
                cmd += " switch " + str;
            }
        } else {
            cmd += " vlan-xc";
        }

        // send CLI
        Vector<String> buf = new Vector<String>();
        String ret = show(cli, cmd, buf);
        // Any reply not starting with "OK" is returned unchanged and the collected lines are
        // dropped.
        if (!ret.startsWith("OK")) {
            return ret;
        }
        // Joins the output lines with newlines. If the command printed nothing, str stays null and
        // the response reads "resp<=>null".
        str = null;
        for (int i = 0; i < buf.size(); i++) {
            if (str == null) {
                str = buf.elementAt(i);
            } else {
                str += "\n" + buf.elementAt(i);
            }
        }
        ret = makeResp("OK: resp<=>" + str, ret);
        return ret;
    }

    /**
     * Builds its command with the same rules and order as get_ethernet_cfm_frame_loss_buffer. Only
     * the command word differs.
     */
    public String get_ethernet_cfm_frame_delay_buffer(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            args = "";
        }
        String cmd = "ethernet cfm frame delay buffer";
        String str = getAttributeValue("domain", params);
        if (str == null || str.trim().equals("")) {
            str = getAttributeValue("level", params);
            if (str != null && !str.trim().equals("")) {
                cmd += " level " + str;
            }
        } else {
            BaseObject d = getObject(str);
            if (d != null && d instanceof ECFMDomain) {
                cmd += " domain " + ((ECFMDomain) d).getDomainName();
            } else {
                return "invalid domain object " + str;
            }
        }
        str = getAttributeValue("service", params);
        if (str == null || str.trim().equals("")) {
            str = getAttributeValue("vlan", params);
            if (str != null && !str.trim().equals("")) {
                cmd += " vlan " + str;
            }
        } else {
            BaseObject d = getObject(str);
            if (d != null && d instanceof ECFMService) {
                cmd += " service " + ((ECFMService) d).getServiceName();
            } else {
                return "invalid service object " + str;
            }
        }
        String port = getAttributeValue("interface", params);
        if (!isEmpty(port)) {
            BaseObject p = getObject(port);
            if (p == null || !(p instanceof PhyPort)) {
                return "interface is not defined or it is not a phy-port";
            }
            port = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            cmd += " interface " + port;
        }
        // vlan-xc|switch
        str = getAttributeValue("vlan-xc", params);
        if (isEmpty(str) || !str.equals("yes")) {
            str = getAttributeValue("switch", params);
            if (!isEmpty(str)) {
                cmd += " switch " + str;
            }
        } else {
            cmd += " vlan-xc";
        }

        // send CLI
        Vector<String> buf = new Vector<String>();
        String ret = show(cli, cmd, buf);
        if (!ret.startsWith("OK")) {
            return ret;
        }
        str = null;
        for (int i = 0; i < buf.size(); i++) {
            if (str == null) {
                str = buf.elementAt(i);
            } else {
                str += "\n" + buf.elementAt(i);
            }
        }
        ret = makeResp("OK: resp<=>" + str, ret);
        return ret;
    }

    public String get_etherchannel(MplsTpCli cli, String[] params) {
        String cmd = "etherchannel";
        String str = getAttributeValue("port-channel", params);
        if (!isEmpty(str)) {
            BaseObject pc = getObject(str);
            // A missing object and an object of the wrong type give different messages, so the
            // caller can tell them apart.
            if (pc == null) {
                return "Shelf.get_etherchannel: object " + str + " does not exist";
            }
            if (!(pc instanceof PortChannel)) {
                return "Shelf.get_etherchannel: object " + pc.getID() + " is not port-channel object";
            }
            // The port-channel's own channel id is appended, not the object id given in the
            // parameter.
            cmd += " " + ((PortChannel) pc).getPortChannelId();
        }
        str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            // option is appended as written, after the channel id.
            cmd += " " + str;
        }
        // send CLI
        Vector<String> buf = new Vector<String>();
        String ret = show(cli, cmd, buf);
        if (!ret.startsWith("OK")) {
            return ret;
        }
        str = null;
        for (int i = 0; i < buf.size(); i++) {
            if (str == null) {
                str = buf.elementAt(i);
            } else {
                str += "\n" + buf.elementAt(i);
            }
        }
        ret = makeResp("OK: resp<=>" + str, ret);
        return ret;
    }

    public String get_rmon(MplsTpCli cli, String[] params) {
        String cmd = "rmon";
        String str = getAttributeValue("statistics", params);
        if (!isEmpty(str)) {
            cmd += " statistics " + str;
        }
        str = getAttributeValue("alarms", params);
        // alarms, events and overview are flags, added only for the exact value "yes". statistics
        // and history instead carry their value into the command.
        if (!isEmpty(str) && str.equals("yes")) {
            cmd += " alarms";
        }
        str = getAttributeValue("events", params);
        if (!isEmpty(str) && str.equals("yes")) {
            cmd += " events";
        }
        str = getAttributeValue("history", params);
        if (!isEmpty(str)) {
            cmd += " history " + str;
        }
        str = getAttributeValue("overview", params);
        if (!isEmpty(str) && str.equals("yes")) {
            cmd += " overview";
        }
        // send CLI
        Vector<String> buf = new Vector<String>();
        String ret = show(cli, cmd, buf);
        if (!ret.startsWith("OK")) {
            return ret;
        }
        str = null;
        for (int i = 0; i < buf.size(); i++) {
            if (str == null) {
                str = buf.elementAt(i);
            } else {
                str += "\n" + buf.elementAt(i);
            }
        }
        ret = makeResp("OK: resp<=>" + str, ret);
        return ret;
    }

    public String get_spanning_tree(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree";
        String str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("switch", params);
        if (!isEmpty(str)) {
            cmd += " switch " + str;
        }
        // The two-argument show returns the device reply directly, without the line joining used
        // above.
        return show(cli, cmd);
    }

    public String get_active_spanning_tree(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree active";
        String str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("switch", params);
        if (!isEmpty(str)) {
            cmd += " switch " + str;
        }
        return show(cli, cmd);
    }

    public String get_port_ethernet_oam(MplsTpCli cli, String[] params) {
        String cmd = "port ethernet-oam";
        String str = getAttributeValue("interface", params);
        if (!isEmpty(str)) {
            BaseObject p = getObject(str);
            // Either a phy-port or a port-channel may be named. Any other object type, or an
            // unknown id, stops before sending.
            if (p == null || !(p instanceof PhyPort || p instanceof PortChannel)) {
                return "interface is not defined or it is not a phy-port nor a port channel";
            }
            str = null;
            if (p instanceof PhyPort) {
                str = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            } else {
                // A port-channel is written as "port-channel" plus its channel id. A phy-port uses
                // its type and port id.
                str = "port-channel " + ((PortChannel) p).getPortChannelId();
            }
            cmd += " " + str;
        }
        str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        return show(cli, cmd);
    }

    public String get_spanning_tree_interface(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree interface";
        String str = getAttributeValue("interface", params);
        if (!isEmpty(str)) {
            BaseObject p = getObject(str);
            if (p == null || !(p instanceof PhyPort || p instanceof PortChannel)) {
                return "interface is not defined or it is not a phy-port nor a port channel";
            }
            str = null;
            if (p instanceof PhyPort) {
                str = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            } else {
                str = "port-channel " + ((PortChannel) p).getPortChannelId();
            }
            cmd += " " + str;
        }
        str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        return show(cli, cmd);
    }

    public String get_spanning_tree_root(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree root";
        String str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("switch", params);
        if (!isEmpty(str)) {
            cmd += " switch " + str;
        }
        return show(cli, cmd);
    }

    public String get_spanning_tree_bridge(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree bridge";
        String str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("switch", params);
        if (!isEmpty(str)) {
            cmd += " switch " + str;
        }
        return show(cli, cmd);
    }

    public String get_spanning_tree_mst(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree mst";
        // The instance id goes right after "mst", ahead of option and switch.
        String str = getAttributeValue("intance-id", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("switch", params);
        if (!isEmpty(str)) {
            cmd += " switch " + str;
        }
        return show(cli, cmd);
    }

    public String get_spanning_tree_mst_interface(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree mst";
        String str = getAttributeValue("intance-id", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        // An interface is required here. Without one nothing is sent and "missing interface" comes
        // back.
        str = getAttributeValue("interface", params);
        if (!isEmpty(str)) {
            BaseObject p = getObject(str);
            if (p == null || !(p instanceof PhyPort || p instanceof PortChannel)) {
                return "interface is not defined or it is not a phy-port nor a port channel";
            }
            str = null;
            if (p instanceof PhyPort) {
                str = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            } else {
                str = "port-channel " + ((PortChannel) p).getPortChannelId();
            }
            cmd += " interface " + str;
            // option is read only once an interface is present, and it follows the interface in
            // the command.
            str = getAttributeValue("option", params);
            if (!isEmpty(str)) {
                cmd += " " + str;
            }
            return show(cli, cmd);
        }
        return "missing interface";
    }

    public String get_customer_spanning_tree(MplsTpCli cli, String[] params) {
        String cmd = "customer spanning-tree";
        String str = getAttributeValue("interface", params);
        if (!isEmpty(str)) {
            BaseObject p = getObject(str);
            if (p == null || !(p instanceof PhyPort || p instanceof PortChannel)) {
                return "interface is not defined or it is not a phy-port nor a port channel";
            }
            str = null;
            if (p instanceof PhyPort) {
                str = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            } else {
                str = "port-channel " + ((PortChannel) p).getPortChannelId();
            }
            // The interface is sent with the "cep interface" prefix.
            cmd += " cep interface " + str;
        }
        // detail wins over active. The value "active" under detail gives "detail active", and
        // "detail" under active gives "active detail". Any other non-empty value adds just the
        // keyword.
        str = getAttributeValue("detail", params);
        if (!isEmpty(str)) {
            if (str.equals("active")) {
                cmd += " detail " + str;
            } else {
                cmd += " detail";
            }
        } else {
            str = getAttributeValue("active", params);
            if (!isEmpty(str)) {
                if (str.equals("detail")) {
                    cmd += " active " + str;
                } else {
                    cmd += " active";
                }
            }
        }
        return show(cli, cmd);
    }

    /**
     * Backs out the current case
     * 
     * @param cli MplsTpCli 
     * @param params parameters
     * @return resp as a case
     */
    public String backout(MplsTpCli cli, String[] params) {
        // Always reports "OK: ", whatever backoutCase did.
        backoutCase();
        return "OK: ";
    }

    /**
     * Backs out the current suite
     * 
     * @param cli MplsTpCli 
     * @param params parameters
     * @return resp as a suite
     */
    public String backout_suite(MplsTpCli cli, String[] params) {
        backoutSuite();
        return "OK: ";
    }

    public String set_cli_login_info(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        // At least one parameter is required. The two values are then overwritten together, so an
        // attribute left out replaces the stored one with whatever getAttributeValue returns for
        // it.
        if (isEmpty(args)) {
            return "insufficient arguments";
        }
        mCliUserId = getAttributeValue("user-id", params);
        mCliPassword = getAttributeValue("password", params);
        return "OK";
    }

    public String set_cli_prompts(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (isEmpty(args)) {
            return "insufficient arguments";
        }
        // All three prompts are replaced on every call, including those not given.
        mCliUserPrompt = getAttributeValue("user-prompt", params);
        mCliPasswordPrompt = getAttributeValue("password-prompt", params);
        mCliLoginOkPrompt = getAttributeValue("login-ok-prompt", params);
        return "OK";
    }

    public String disconnect(MplsTpCli cli, String[] params) {
        return disconnect(this, "disconnect");
    }

    public String backout_old(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        getCliParams(params, err);
        Vector<BaseObject> phyPorts = null;
        Vector<BaseObject> vlans = null;
        Vector<BaseObject> channels = null;
        int phy = 1;
        int vl = 1;
        int ch = 1;
        // Walks mBackoutList in order. phy-port, vlan and port-channel may appear several times.
        // Each appearance is a stage number passed to every object of that kind, starting at 1.
        for (int i = 0; i < mBackoutList.length; i++) {
            String name = mBackoutList[i];
            if (name.equals("phy-port")) {
                // Objects of each of these three kinds are fetched once and reused for every later
                // stage.
                if (phyPorts == null) {
                    phyPorts = getObjects(name);
                }
                // Every object under phy-port must be a PhyPort for this cast. The vlan and
                // port-channel branches likewise cast to Vlan and PortChannel.
                if (phyPorts != null) {
                    for (int j = 0; j < phyPorts.size(); j++) {
                        BaseObject p = phyPorts.elementAt(j);
                        String ret = ((PhyPort) p).backout(phy, cli, params);
                        // The first failure ends the whole backout. Later stages and names are not
                        // run.
                        if (!ret.equals("OK")) {
                            return "Shelf.backout phy-port at stage " + phy + " failed: " + ret;
                        }
                    }
                }
                // The stage count advances even when no objects exist, so stage numbers track list
                // position, not work done.
                phy++;
            } else if (name.equals("vlan")) {
                if (vlans == null) {
                    vlans = getObjects(name);
                }
                if (vlans != null) {
                    for (int j = 0; j < vlans.size(); j++) {
                        String ret = ((Vlan) vlans.elementAt(j)).backout(vl, cli, params);
                        if (!ret.equals("OK")) {
                            return "backout vlan at stage " + vl + " failed: " + ret;
                        }
                    }
                }
                vl++;
            } else if (name.equals("port-channel")) {
                if (channels == null) {
                    channels = getObjects(name);
                }
                if (channels != null) {
                    for (int j = 0; j < channels.size(); j++) {
                        String ret = ((PortChannel) channels.elementAt(j)).backout(ch, cli, params);
                        if (!ret.equals("OK")) {
                            return "backout port-channel at stage " + ch + " failed: " + ret;
                        }
                    }
                }
                ch++;
            } else {
                // Any other name is looked up afresh each time and backed out with no stage
                // number.
                Vector<BaseObject> v = getObjects(name);
                if (v != null) {
                    for (int j = 0; j < v.size(); j++) {
                        String ret = v.elementAt(j).backout(cli, null, params);
                        if (!ret.equals("OK")) {
                            return "Shelf.backout backout " + v.elementAt(j).getID() + " failed " + ret;
                        }
                    }
                }
            }
        }

        // The policy-map step runs only after every listed backout succeeded. Its result becomes
        // the method's result.
        String map = getAttributeValue("policy-map_name");
        if (map != null && !map.trim().equals("")) {
            return no_service_policy(cli, new String[] { "policy-map_name=" + map });
        }
        return "OK";
    }

    /**
     * Each entry matches the name of a method in this class.
     */
    public static final String[] mInternalCmds = { "set_cli_login_info", "backout", "disconnect", "backout_suite",
            "set_cli_prompts" };

}
