package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * Shelf-level commands: each method builds a device command line, sends it through MplsTpCli and
 * returns the reply. Any reply not starting with "OK" is an error text and is passed back
 * unchanged.
 */
public abstract class Shelf extends Tl1Gen {
	public String show_vlan_connection(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		// The command names the connection by this attribute alone. Without it nothing is sent.
		String xcName = getAttributeValue("vlan-connection-name");
		if (xcName == null) {
			return "show_vlan_connection does not have vlan object name";
		}
		Vector<String> buf = new Vector<String>();
		String ret = cli.sendComeandAndReceive(setShowContext("show "
				+ "vlan-connection " + "vlan-connection-name" + " " + xcName + "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		// On success the captured lines are formatted with no list name.
		return makeResp(getShowResponse(null, buf), ret);
	}

	public String show_meter_profile(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();

			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show "
				+ "meter-profile" + " " + args + "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	public String show_policy_map(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show "
				+ "policy-map" + " " + args + "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	public String show_policer(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		// No keyword is added here, so args must itself begin with the object type to show.
		// show_class_map builds its line the same way.
		String ret = cli.sendComeandAndReceive(setShowContext("show " + args
				+ "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	public String show_class_map(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show " + args
				+ "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}
	
	public String get_class_map(MplsTpCli cli, String[] params) {
		// The shelf object is cast to Shelf; a result of any other type throws ClassCastException.
		BaseObject base = getShelf();
		Shelf shelf = (Shelf)base;
		// The class-map value is optional. Without it the command is just "show class-map".
		String cmd = "class-map";
		String value = getAttributeValue("class-map", params);
		if (!isEmpty(value)) {
			cmd += " " + value;
		}
		Vector<String> buf = new Vector<String>();
		String ret = shelf.show(cli, cmd, buf);
		if (!ret.startsWith("OK")) return ret;
		String resp = null;
		for (int i = 0; i < buf.size(); i ++) {
			if (resp == null) resp = buf.elementAt(i);
			else resp = resp + '\n' + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + resp, ret);
	}

	public String show_interface_tp_pw(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show "
				+ "interface tp-pw" + " " + args + "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	public String show_interface_tp_lsp(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show "
				+ "interface tp-lsp" + " " + args + "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	/**
	 * The sent line is built from cmd alone. list_name is passed to getShowResponse together with
	 * the captured lines.
	 */
	public String show(MplsTpCli cli, String cmd, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err, true);
		if (args == null) {
			args = "";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show " + cmd
				+ "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	/**
	 * Captured lines are left in the caller's buf. The raw status is returned whether or not it
	 * starts with "OK".
	 */
	public String show(MplsTpCli cli, String cmd, Vector<String> buf) {
		Vector<String> err = new Vector<String>();
		String ret = cli.sendComeandAndReceive(setShowContext("show " + cmd
				+ "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return ret;
	}
	
	/**
	 * Joins the captured lines with newlines after "OK: resp<=>". makeResp also receives the raw
	 * status.
	 */
	public String show(MplsTpCli cli, String cmd) {
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmd, buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		String value = null;
		for (int i = 0; i < buf.size(); i ++) {
			if (value == null) value = buf.elementAt(i);
			else value += '\n' + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + value, ret);
	}

	public String ping_ethernet(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		String commands = "ping ethernet ";
		// mpid takes precedence over mac. When mpid is set, mac is not read at all.
		String value = getAttributeValue("mpid", params);
		if (!isEmpty(value)) {
			commands += " mpid " + value;
		} else {
			value = getAttributeValue("mac", params);
			if (!isEmpty(value)) {
				commands += " mac " + value;
			}
		}
		// A domain object takes precedence over level. It must name an ECFMDomain, and its domain
		// name, not the object name, is sent.
		value = getAttributeValue("domain", params);
		if (value == null || value.trim().equals("")) {
			value = getAttributeValue("level", params);
			if (value != null && !value.trim().equals("")) {
				commands += " level " + value;
			}
		} else {
			BaseObject obj = getObject(value);
			if (obj == null || !(obj instanceof ECFMDomain))
				return "invalid domain object " + value;
			commands += " domain "
					+ ((ECFMDomain) obj).getDomainName();
		}

		// A service object takes precedence over vlan; with neither set, "unaware" is appended
		// instead. The service must name an ECFMService.
		value = getAttributeValue("service", params);
		if (value == null || value.trim().equals("")) {
			value = getAttributeValue("vlan", params);
			if (value != null && !value.trim().equals("")) {
				commands += " vlan " + value;
			} else {
				commands += " unaware";
			}
		} else {
			BaseObject obj = getObject(value);
			if (obj == null || !(obj instanceof ECFMService))
				return "invalid service object " + value;
			commands += " service "
					+ ((ECFMService) obj).getServiceName();
		}

		String port = getAttributeValue("interface", params);
		if (port == null || port.trim().equals("")) {
			return "missing interface";
		}
		BaseObject portObj = getObject(port);
		// instanceof is false for null, so an unknown interface name falls to the error branch. A
		// PhyPort is sent as "<type> <id>", a PortChannel as "port-channel <id>".
		if ((portObj instanceof PhyPort) || (portObj instanceof PortChannel)) {
			String portId = null;
			if (portObj instanceof PhyPort)
				portId = ((PhyPort) portObj).getPhyPortType() + " "
						+ ((PhyPort) portObj).getPortId();
			else
				portId = "port-channel "
						+ ((PortChannel) portObj).getPortChannelId();
			commands += " interface " + portId;
		} else {
			return "interface is not defined or it is not a phy-port nor a port channel";
		}

		// direction is required for ping, while traceroute_ethernet treats it as optional.
		value = getAttributeValue("direction", params);
		if (!isEmpty(value)) {
			commands += " direction " + value;
		} else {
			return "missing direction";
		}
		value = getAttributeValue("data-pattern", params);
		if (!isEmpty(value)) {
			commands += " data-pattern " + value;
		}
		value = getAttributeValue("count", params);
		if (!isEmpty(value)) {
			commands += " count " + value;
		}
		// context is appended raw, with no keyword in front of it.
		value = getAttributeValue("context", params);
		if (!isEmpty(value)) {
			commands += " " + value;
		}
		value = getAttributeValue("switch", params);
		if (!isEmpty(value)) {
			commands += " switch " + value;
		}

		// The command is framed by "end" lines and sent as is, not through setContext or
		// setShowContext. traceroute_ethernet frames its command the same way.
		commands = "end\n" + commands + "\nend\n";

		Vector<String> buf = new Vector<String>();
		String ret = cli.sendComeandAndReceive(commands, buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		value = null;
		for (int i = 0; i < buf.size(); i++) {
			if (value == null)
				value = buf.elementAt(i);
			else
				value += '\n' + buf.elementAt(i);
		}
		// With no output lines the response is "OK: resp<=>" with an empty body.
		if (value == null)
			value = "";
		return makeResp("OK: resp<=>" + value, ret);
	}

	public String traceroute_ethernet(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		String commands = "traceroute ethernet ";
		// Unlike ping_ethernet, mpid and mac are read independently here, so both can be appended.
		String value = getAttributeValue("mpid", params);
		if (!isEmpty(value)) {
			commands += " mpid " + value;
		}
		value = getAttributeValue("mac", params);
		if (!isEmpty(value)) {
			commands += " mac " + value;
		}
		value = getAttributeValue("domain", params);
		if (value != null && !value.trim().equals("")) {
			BaseObject obj = getObject(value);
			if (obj == null || !(obj instanceof ECFMDomain))
				return "invalid domain object " + value;
			commands += " domain "
					+ ((ECFMDomain) obj).getDomainName();
		}

		value = getAttributeValue("level", params);
		if (!isEmpty(value)) {
			commands += " level " + value;
		}
		value = getAttributeValue("service", params);
		if (value == null || value.trim().equals("")) {
			value = getAttributeValue("vlan", params);
			if (!isEmpty(value)) {
				commands += " vlan " + value;
			} else {
				commands += " unaware";
			}
		} else {
			BaseObject obj = getObject(value);
			if (obj == null || !(obj instanceof ECFMService))
				return "invalid service object " + value;
			commands += " service "
					+ ((ECFMService) obj).getServiceName();
		}

		String port = getAttributeValue("interface", params);
		if (isEmpty(port)) {
			return "missing interface";
		}
		BaseObject portObj = getObject(port);
		// Only a PhyPort is accepted here; a port channel is rejected.
		if (portObj instanceof PhyPort) {
			String portId = ((PhyPort) portObj).getPhyPortType() + " "
					+ ((PhyPort) portObj).getPortId();
			commands += " interface " + portId;
		} else {
			return "interface is not a phy-port";
		}

		value = getAttributeValue("direction", params);
		if (!isEmpty(value)) {
			commands += " direction " + value;
		}

		// time-to-live reaches the device under the count keyword.
		value = getAttributeValue("time-to-live", params);
		if (!isEmpty(value)) {
			commands += " count " + value;
		}

		value = getAttributeValue("context", params);
		if (!isEmpty(value)) {
			commands += " " + value;
		}
		value = getAttributeValue("switch", params);
		if (!isEmpty(value)) {
			commands += " switch " + value;
		}

		commands = "end\n" + commands + "\nend\n";

		Vector<String> buf = new Vector<String>();
		String ret = cli.sendComeandAndReceive(commands, buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		value = null;
		for (int i = 0; i < buf.size(); i++) {
			if (value == null)
				value = buf.elementAt(i);
			else
				value += '\n' + buf.elementAt(i);
		}
		if (value == null)
			value = "";
		return makeResp("OK: resp<=>" + value, ret);

	}

	public String y1731_pmfile_transfer(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "action" }, err);
		if (args == null) {
			args = "";
		}
		// action is read on its own and placed last, after args.
		String action = getAttributeValue("action", params);
		if ((action == null) || action.trim().equals("")) {
			action = "";
		}
		// A blank action or missing args still sends the command, leaving extra spaces before the
		// newline.
		String ret = cli.doCmds(setContext("y1731 pmfile transfer" + " " + args + " " + action + "\n"));
		return ret;
	}

	public String y1731_snmp_trap_filetransfer(MplsTpCli cli, String[] params) {
		String ret = cli.doCmds(setContext("y1731 snmp trap filetransfer\n"));
		return ret;
	}
	
	public String no_y1731_snmp_trap_filetransfer(MplsTpCli cli, String[] params) {
		String ret = cli.doCmds(setContext("no y1731 snmp trap filetransfer\n"));
		return ret;
	}
	
	public String set_inner_ether_type(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		return cli.doCmds(setContext("inner " + args + "\n"));
	}

	public String clear_inner_ether_type(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("no inner ether-type\n"));
	}
	
	public String ssm_admin_state(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		return cli.doCmds(setContext("set ssm " + args + "\n"));
	}
	
	public String ssm_bits_clock(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		// The three attributes are appended in fixed order and each is required, giving "ssm
		// bits-clock dnu-adminstate <type> <id> <state>".
		String cmds = "ssm bits-clock dnu-adminstate";
		String value = getAttributeValue("bits-interface-type");
		if (isEmpty(value)) {
			return "missing bits-interface-type";
		}
		cmds += " "+value;
		
		value = getAttributeValue("bits-interface-id");
		if (isEmpty(value)) {
			return "missing bits-interface-id";
		}
		cmds += " "+value;
		
		value = getAttributeValue("dnu-adminstate");
		if (isEmpty(value)) {
			return "missing dnu-adminstate";
		}
		cmds += " "+value;
		
		cmds += "\n";
		
		return cli.doCmds(setContext(cmds));
	}
	
	/**
	 * Sends the same "set ssm" line as ssm_admin_state; only the params differ.
	 */
	public String ssm_txperiod(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		return cli.doCmds(setContext("set ssm " + args + "\n"));
	}
	
	 public String ethernet_oam_oui(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			String args = getCliParams(params, err);
			if (args == null) {
				return "insufficient arguments";
			}
			return cli.doCmds(setContext("set ethernet-oam " + args + "\n"));
	 }
	
	 public String no_ethernet_oam_oui(MplsTpCli cli, String[]params) {
		 return cli.doCmds(setContext("no ethernet-oam oui\n"));
	 }
	 
	 public String ethernet_oam_link_monitor(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			String args = getCliParams(params, err);
			if (args == null) {
				return "insufficient arguments";
			}
			return cli.doCmds(setContext("ethernet-oam link-monitor " + args + "\n"));
	 }
	 
	 /**
	  * Always sends the event-resend form, regardless of params.
	  */
	 public String no_ethernet_oam_link_monitor(MplsTpCli cli, String[]params) {
		 return cli.doCmds(setContext("no ethernet-oam link-monitor event-resend\n"));
	 }
	 
	 public String ethernet_oam_clear_port_stats(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			// The result is not checked, so the clear is sent even when params are missing. port
			// is optional; without it the command names no interface.
			getCliParams(params, err);
		 String cmds = "clear port ethernet-oam";

		 String port = getAttributeValue("port");
		 if (!isEmpty(port)) {
			 BaseObject po = getObject(port);
			 if (po == null || !(po instanceof PhyPort)) {
				 return "port object " + port + " does not exist or is not of type PhyPort";
			 }
			 cmds += " " + ((PhyPort)po).getPhyPortType() + " " + ((PhyPort)po).getPortId();
		 }
		 
		 String stats = getAttributeValue("stats");
		 if (!isEmpty(stats)) {
			 cmds += " "+stats;
		 }
		 cmds += "\n";
		 // The clear commands are sent without setContext, unlike the set commands above.
		 return cli.doCmds(cmds);
		 
	 }
	 
	 public String ethernet_oam_clear_port_event_log(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			getCliParams(params, err);
		 String cmds = "clear port ethernet-oam";

		 String port = getAttributeValue("port");
		 if (!isEmpty(port)) {
			 BaseObject po = getObject(port);
			 if (po == null || !(po instanceof PhyPort)) {
				 return "port object " + port + " does not exist or is not of type PhyPort";
			 }
			 cmds += " " + ((PhyPort)po).getPhyPortType() + " "+ ((PhyPort)po).getPortId();
		 }
		 
		 cmds += " event-log\n";
		 return cli.doCmds(cmds);
	 }
	 
	 public String ethernet_oam_snmp_trap(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			String args = getCliParams(params, err);
			if (args == null) {
				return "insufficient arguments";
			}
			return cli.doCmds(setContext("ethernet-oam snmp " + args + "\n"));
	 }
	 
	 /**
	  * The negated form requires the same args as ethernet_oam_snmp_trap.
	  */
	 public String no_ethernet_oam_snmp_trap(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			String args = getCliParams(params, err);
			if (args == null) {
				return "insufficient arguments";
			}
			return cli.doCmds(setContext("no ethernet-oam snmp " + args + "\n"));
		 
	 }

}
