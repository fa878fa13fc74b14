package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * Builds CLI command strings for monitor sessions, interface counters, file
 * write, erase and copy, SNMP trap settings, and test suites, then sends them
 * through the CLI.
 */
public abstract class Shelf extends Tl1Gen {

    public String monitor_session(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	// A null result from getCliParams stops the command, even though the command text is built
    	// from attributes.
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "monitor session";
		String s = getAttributeValue("session-number");
		if (!isEmpty(s))
			cmds += " session_number " + s;
		s = getAttributeValue("destination");
		// Destination takes precedence: source is read only when destination is empty, and one of
		// the two is required. For example, session 1 to a port-channel with id 5 gives "monitor
		// session session_number 1 destination interface port-channel 5".
		if (!isEmpty(s)) { // destination
			BaseObject o = getObject(s);
			if (o instanceof PhyPort)
				cmds += " destination interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
			else if (o instanceof PortChannel)
				cmds += " destination interface port-channel " + ((PortChannel)o).getPortChannelId();
			else
				return "destination object " + s + " is neither a phy-port nor a port channel";
		} else { // source
			s = getAttributeValue("source");
			if (isEmpty(s))
				return "missing either destination or source interface";
			BaseObject o = getObject(s);
			if (o instanceof PhyPort)
				cmds += " source interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
			else if (o instanceof PortChannel)
				cmds += " source interface port-channel " + ((PortChannel)o).getPortChannelId();
			else
				return "source object " + s + " is neither a phy-port nor a port channel";
		}
		// Direction is appended last, after the interface clause.
		s = getAttributeValue("direction");
		if (!isEmpty(s))
			cmds += " " + s;
		cmds += "\n";
		return cli.doCmds(setContext(cmds));
    }

    public String no_monitor_session(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "no monitor session";
		String s = getAttributeValue("session-number");
		if (!isEmpty(s))
			cmds += " session_number " + s;
		s = getAttributeValue("destination");
		// Same precedence as monitor_session, but here both destination and source may be absent.
		// Then only the session number, if any, is sent.
		if (!isEmpty(s)) { // destination
			BaseObject o = getObject(s);
			if (o instanceof PhyPort)
				cmds += " destination interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
			else if (o instanceof PortChannel)
				cmds += " destination interface port-channel " + ((PortChannel)o).getPortChannelId();
			else
				return "destination object " + s + " is neither a phy-port nor a port channel";
		} else { // source
			s = getAttributeValue("source");
			if (!isEmpty(s)) {
				BaseObject o = getObject(s);
				if (o instanceof PhyPort)
					cmds += " source interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
				else if (o instanceof PortChannel)
					cmds += " source interface port-channel " + ((PortChannel)o).getPortChannelId();
				else
					return "source object " + s + " is neither a phy-port nor a port channel";
			}
		}
		cmds += "\n";
		return cli.doCmds(setContext(cmds));
    }

    public String clear_interface_counters(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "clear interface";
		String s = getAttributeValue("interface");
		if (isEmpty(s))
			return "missing interface";
		BaseObject o = getObject(s);
		// Some branches add "s" to the base text and some do not. Vlan-tunnel, phy-port and
		// port-channel give "clear interfaces ...", while tp-lsp and tp-pw give "clear interface
		// ...". For example, tp-lsp "L1" gives "clear interface tp-lsp-name L1 statistics".
		if (o instanceof VlanTunnel)
			cmds += "s vlan-tunnel-name " + s + " statistics";
		else if (o instanceof Tlsp)
			cmds += " tp-lsp-name " + s + " statistics";
		else if (o instanceof TpPw)
			cmds += " tp-pw-name " + s + " statistics";
		else if (o instanceof PhyPort)
			cmds += "s " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId() + " counters";
		else if (o instanceof PortChannel)
			cmds += "s port-channel " + ((PortChannel)o).getPortChannelId() + " counters";
		else
			return "object " + s + " is not one of vlan-tunnel, tp-lsp, and tp-pw";
		cmds += "\n";
		// This command and the file commands are sent without setContext, unlike the monitor,
		// remote-monitoring and test-suite commands.
		return cli.doCmds(cmds);
    }

    public String write(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "write";
		String s = getAttributeValue("target");
		if (isEmpty(s))
			return "missing target";
		// The comparison uses the trimmed target, but the startup-config branch appends the
		// original value. Any other target sends a bare "write".
		String ts = s.trim();
		if (ts.equals("flash")) {
			s = getAttributeValue("file-name");
			if (isEmpty(s))
				return "missing file-name";
			cmds += " flash:" + s;
		} else if (ts.equals("startup-config"))
			cmds += " " + s;
		cmds += "\n";
		return cli.doCmds(cmds);
    }

    public String copy_file_to_startup_config(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "copy";
		String s = getAttributeValue("file-name");
		if (isEmpty(s))
			return "missing file-name";
		// There is a space after "flash:" here, so file "a.cfg" gives "copy flash: a.cfg
		// startup-config". copy_file writes "flash:a.cfg" with no space.
		cmds += " flash: " + s + " startup-config";
		cmds += "\n";
		return cli.doCmds(cmds);
    }

    public String copy_startup_config_to_file(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		// The trailing space separates "flash:" from the file name, giving "copy startup-config
		// flash: a.cfg".
		String cmds = "copy startup-config flash: ";
		String s = getAttributeValue("file-name");
		if (isEmpty(s))
			return "missing file-name";
		cmds += s;
		cmds += "\n";
		return cli.doCmds(cmds);
    }

    public String copy_file(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "copy flash:";
		String s = getAttributeValue("src-file-name");
		if (isEmpty(s))
			return "missing src-file-name";
		// Both names use the "flash:" prefix with no space, for example "copy flash:a flash:b".
		cmds += s + " flash:";
		s = getAttributeValue("dest-file-name");
		if (isEmpty(s))
			return "missing dest-file-name";
		cmds += s;
		cmds += "\n";
		return cli.doCmds(cmds);
    }

    public String reload(MplsTpCli cli, String[] params) {
		// Both lines go out in one send. The session is disconnected only when the reply starts
		// with "OK"; any other reply is returned and the connection is kept.
		String ret = cli.sendCmd("reload\ny\r\n");
		if (!ret.startsWith("OK"))
			return ret;
		disconnect(this, "disconnect");
		return ret;
    }

    public String erase(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "erase";
		String s = getAttributeValue("target");
		if (isEmpty(s))
			return "missing target";
		String ts = s.trim();
		if (ts.equals("flash")) {
			s = getAttributeValue("file-name");
			if (isEmpty(s))
				return "missing file-name";
			cmds += " flash:" + s;
		} else if (ts.equals("startup-config"))
			cmds += " " + s;
		cmds += "\n";
		// Unlike reload, erase disconnects after every attempt, whatever the reply says.
		String ret = cli.doCmds(cmds);
		disconnect(this, "disconnect");
		return ret;
    }

    public String config_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		// Everything after "config" is the raw argument string from getCliParams, with nothing
		// checked or reordered. The other trap commands below follow the same pattern.
		String cmds = "config ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    public String no_config_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String cmds = "no config ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    public String audit_log_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String cmds = "audit-log ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    public String no_audit_log_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String cmds = "no audit-log ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    public String processor_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String cmds = "processor ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    public String no_processor_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String cmds = "no processor ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    public String set_remote_monitoring(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
    	if (args == null)
    		return "insufficient arguments";
    	String cmds = "set ";
    	cmds += args + "\n";
    	return cli.doCmds(setContext(cmds));
    }

    public String undo_set_remote_monitoring(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
    	if (args == null)
    		return "insufficient arguments";
    	String cmds = "set ";
    	// Only one direction is swapped. If "enable" occurs anywhere, every occurrence becomes
    	// "disable" and any "disable" already present stays. The match is on substrings, so a word
    	// such as "enabled" also changes.
    	if (args.indexOf("enable") >= 0)
    		args = args.replace("enable", "disable");
    	else if (args.indexOf("disable") >= 0)
    		args = args.replace("disable", "enable");
    	cmds += args + "\n";
    	return cli.doCmds(setContext(cmds));
    }

    public String clear_spanning_tree_detected_protocols(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String s = getAttributeValue("target");
		if (isEmpty(s))
			return "missing target";
		BaseObject o = getObject(s);
		String cmds = "clear spanning-tree detected protocols";
		// A switch is named by getName(); a phy-port is named by its type and port id.
		if (o instanceof Switch)
			cmds += " switch " + o.getName();
		else if (o instanceof PhyPort)
			cmds += " interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
		else
			return "target object " + s + " is neither switch nor phy-port";
		cmds += "\n";
		return cli.doCmds(cmds);
    }

    public String test_suite(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
        if (args == null)
            return "insufficient arguments";
        // Every part is optional and is appended in this fixed order. With no attributes set, the
        // command is just "test-suite".
        String cmds = "test-suite";
        String s = getAttributeValue("name");
        if (!isEmpty(s))
            cmds += " name " + s;
        s = getAttributeValue("new-name");
        if (!isEmpty(s))
            cmds += " new-name " + s;
        s = getAttributeValue("action");
        if (!isEmpty(s))
            cmds += " action " + s;
        s = getAttributeValue("throughput-profile");
        if (!isEmpty(s))
            cmds += " throughput-profile " + s;
        s = getAttributeValue("latency-profile");
        if (!isEmpty(s))
            cmds += " latency-profile " + s;
        s = getAttributeValue("frameloss-profile");
        if (!isEmpty(s))
            cmds += " frameloss-profile " + s;
        cmds += "\n";
		String res = cli.doCmds(setContext(cmds));
        return res;  
    }

    public String no_test_suite(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
        if (args == null)
            return "insufficient arguments";
        String cmds = "no test-suite";
        // A name takes precedence over an id, and one of the two is required.
        String s = getAttributeValue("name");
        if (!isEmpty(s))
            cmds += " name " + s;
        else {
	        s = getAttributeValue("id");
	        if (isEmpty(s))
	            return "missing either name or id";
            cmds += " new-name " + s;
        }
        cmds += "\n";
		String res = cli.doCmds(setContext(cmds));
        return res;  
    }

}
