package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * Shelf-level command handlers. Each one builds a CLI command string from named attributes in
 * params, runs it and wraps the output with makeResp.
 */
public abstract class Shelf extends Tl1Gen {

	/**
	 * The params are ignored. The fixed command goes through setContext and then doCmds instead of
	 * show.
	 */
	public String test_suite_snmp_trap_tlabTestNotif(MplsTpCli cli, String[] params) {
		String cmds = setContext("test-suite snmp trap tlabTestNotif\n");
		return cli.doCmds(cmds);
	}
	/**
	 * This is the same as the test-suite trap command, but negated with "no".
	 */
	public String no_test_suite_snmp_trap_tlabTestNotif(MplsTpCli cli, String[] params) {
		String cmds = setContext("no test-suite snmp trap tlabTestNotif\n");
		return cli.doCmds(cmds);
	}
	public String get(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			args = "";
		}
		// The query runs through the shelf object returned by getShelf, which is cast to Shelf.
		BaseObject s = getShelf();
		Shelf shelf = (Shelf)s;
		String cmd = "inner ether-type";
		return shelf.show(cli, cmd, params);
	}
	public String get_alarms(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "active-conditions";
		String str = getAttributeValue("object", params);
		if (!isEmpty(str)) {
			BaseObject o = getObject(str);
			if (o == null) return "object " + str + " does not exist";
			// The object filter's keyword depends on the object's type. A PG is filtered by the
			// name given in the parameter, not by an attribute of the object. Any other type is
			// rejected before a command is sent.
			if (o instanceof PhyPort) {
				cmds += " interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
			} else if (o instanceof PortChannel) {
				cmds += " port-channel " + ((PortChannel)o).getPortChannelId();
			} else if (o instanceof PG) {
				cmds += " group-name " + str;
			} else if (o instanceof EtherMep) {
				cmds += " mep " + ((EtherMep)o).getAttributeValue("mpid");
			} else {
				return "object " + o.getID() + " not supported for alarms";
			}
		}
		str = getAttributeValue("mep", params);
		if (!isEmpty(str)) {
			cmds += " mep " + str;
		}
		// An alarm-oid takes precedence over an alarm-name. An alarm-name is added only when
		// alarm-oid is empty, so the two never appear together.
		str = getAttributeValue("alarm-oid", params);
		if (!isEmpty(str)) {
			cmds += " alarm-oid " + str;
		} else {
			str = getAttributeValue("alarm-name", params);
			if (!isEmpty(str)) cmds += " alarm-name " + str;
		}
		str = getAttributeValue("severity", params);
		if (!isEmpty(str)) cmds += " severity " + str;
		str = getAttributeValue("service-affecting", params);
		if (!isEmpty(str)) cmds += " service-affecting " + str;
		str = getAttributeValue("location", params);
		if (!isEmpty(str)) cmds += " location " + str;
		str = getAttributeValue("direction", params);
		if (!isEmpty(str)) cmds += " direction " + str;
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		// A result that does not start with "OK" is returned unchanged, so the caller sees the
		// show failure itself.
		if (!ret.startsWith("OK")) return ret;
		// Unlike get_active_conditions, which returns the raw lines, this method passes the show
		// output through getAlarms before wrapping it.
		return makeResp(getAlarms(buf), ret);
	}
	public String get_active_conditions(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "active-conditions";
		String str = getAttributeValue("object", params);
		if (!isEmpty(str)) {
			BaseObject o = getObject(str);
			if (o == null) return "object " + str + " does not exist";
			if (o instanceof PhyPort) {
				cmds += " interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
			} else if (o instanceof PortChannel) {
				cmds += " port-channel " + ((PortChannel)o).getPortChannelId();
			} else if (o instanceof PG) {
				cmds += " group-name " + str;
			} else if (o instanceof EtherMep) {
				cmds += " mep " + ((EtherMep)o).getAttributeValue("mpid");
			} else {
				return "object " + o.getID() + " not supported for alarms";
			}
		}
		// The same filter-building rules as get_alarms apply here.
		str = getAttributeValue("mep", params);
		if (!isEmpty(str)) {
			cmds += " mep " + str;
		}
		str = getAttributeValue("alarm-oid", params);
		if (!isEmpty(str)) {
			cmds += " alarm-oid " + str;
		} else {
			str = getAttributeValue("alarm-name", params);
			if (!isEmpty(str)) cmds += " alarm-name " + str;
		}
		str = getAttributeValue("severity", params);
		if (!isEmpty(str)) cmds += " severity " + str;
		str = getAttributeValue("service-affecting", params);
		if (!isEmpty(str)) cmds += " service-affecting " + str;
		str = getAttributeValue("location", params);
		if (!isEmpty(str)) cmds += " location " + str;
		str = getAttributeValue("direction", params);
		if (!isEmpty(str)) cmds += " direction " + str;
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		// Buffer lines are joined with newlines into a single value after "resp<=>".
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	public String get_service_policy(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			args = "";
		}
		// The query runs through the shelf object returned by getShelf, as in get.
		BaseObject s = getShelf();
		Shelf shelf = (Shelf)s;
		String cmd = "service-policy";
		Vector<String> buf = new Vector<String>();
		String ret = shelf.show(cli, cmd, buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		Vector<Integer> c = new Vector<Integer>();
		Vector<String> k = new Vector<String>();
		// c and k add the entry 0 and "Ignore Interface" for the "Interface" column of the
		// service-policy table.
		String[] header = {"Interface", "PolicyMap Name"};
		c.add(0);
		k.add("Ignore Interface");
		return makeResp(getShowResponseFromTable(c, k, header, buf), ret);
	}
	public String get_notification_audit_log(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "notification-audit-log";
		// notif-type and record-count are each added only when non-empty, in that order.
		String str = getAttributeValue("notif-type", params);
		if (!isEmpty(str)) cmds += " notif-type " + str;
		str = getAttributeValue("record-count", params);
		if (!isEmpty(str)) cmds += " record-count " + str;
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		// The joined lines are returned under the key "audit-log" rather than "resp".
		return makeResp("OK: audit-log<=>" + str, ret);
	}
	public String get_ethernet_cfm_errors(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "ethernet cfm errors";
		String str = getAttributeValue("domain", params);
		if (!isEmpty(str)) {
			BaseObject s = getObject(str);
				if (s != null && s instanceof ECFMDomain) {
					cmds += " domain " + ((ECFMDomain)s).getDomainName();
				} else return "invalid domain object " + str;
		} else {
			str = getAttributeValue("level");
			if (!isEmpty(str)) cmds += " level " + str;
		}
		str = getAttributeValue("vlan-xc", params);
		// Only the exact value "yes" adds vlan-xc. Any other value falls through to the switch
		// filter, so vlan-xc and switch are never combined.
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	public String get_ethernet_cfm_maintenance_points_remote_crosscheck(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		// This method does not call getCliParams, so a request with no parameters still runs the
		// bare crosscheck command.
		String cmds = "ethernet cfm maintenance-points remote crosscheck";
		String str = getAttributeValue("mpid", params);
		if (!isEmpty(str)) {
			cmds += " mpid " + str;
		}
		// A domain parameter must name an ECFMDomain object, and its domain name is sent. The
		// level is used only when no domain is given.
		str = getAttributeValue("domain", params);
		if (!isEmpty(str)) {
			BaseObject s = getObject(str);
				if (s != null && s instanceof ECFMDomain) {
					cmds += " domain " + ((ECFMDomain)s).getDomainName();
				} else return "invalid domain object " + str;
		} else {
			str = getAttributeValue("level", params);
			if (!isEmpty(str)) cmds += " level " + str;
		}
		// A service object comes first. Without one, "unaware" (only when it equals "yes") is used
		// in place of a vlan.
		str = getAttributeValue("service", params);
		if (!isEmpty(str)) {
			BaseObject s = getObject(str);
				if (s != null && s instanceof ECFMService) {
					cmds += " service " + ((ECFMService)s).getServiceName();
				} else return "invalid service object " + str;
		} else {
			str = getAttributeValue("unaware", params);
			if (!isEmpty(str) && str.equals("yes")) {
				cmds += " unaware";
			} else {
				str = getAttributeValue("vlan", params);
				if (!isEmpty(str)) {
					cmds += " vlan " + str;
				}
			}
		}
		str = getAttributeValue("vlan-xc", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	public String get_ethernet_cfm_domain(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "ethernet cfm domain";
		String str = getAttributeValue("brief", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " brief";
		}		
		str = getAttributeValue("vlan-xc", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	public String get_ethernet_cfm_service(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "ethernet cfm service";
		String str = getAttributeValue("brief", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " brief";
		}
		
		str = getAttributeValue("vlan-xc", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	public String get_ethernet_cfm_maintenance_points_local(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "ethernet cfm maintenance-points local";
		// The option value is appended verbatim right after "local", ahead of the interface,
		// domain or level filter.
		String str = getAttributeValue("option");
		if (!isEmpty(str)) {
			cmds += " " + str;
		}		
		// A port takes precedence over a domain, and a domain over a level. At most one of the
		// three ends up in the command.
		str = getAttributeValue("port", params);
		if (!isEmpty(str)) {
			BaseObject p = getObject(str);
			if (p != null && p instanceof PhyPort) {
				cmds += " interface " + ((PhyPort)p).getPhyPortType() + " " + ((PhyPort)p).getPortId();
			} else return "invalid port object " + str;
		} else {
			str = getAttributeValue("domain", params);
			if (!isEmpty(str)) {
				BaseObject s = getObject(str);
					if (s != null && s instanceof ECFMDomain) {
						cmds += " domain " + ((ECFMDomain)s).getDomainName();
					} else return "invalid domain object " + str;
			} else {
				str = getAttributeValue("level");
				if (!isEmpty(str)) cmds += " level " + str;
			}
		}
		str = getAttributeValue("vlan-xc", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	/**
	 * This method needs non-empty CLI parameters and either an mpid or a mac. The mpid is used
	 * when both are given.
	 */
	public String get_ethernet_cfm_maintenance_points_local_detail(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			return "insufficient arguments";
		}
		String cmds = "ethernet cfm maintenance-points local detail";
		String str = getAttributeValue("mpid", params);
		if (!isEmpty(str)) {
			cmds += " mpid " + str; 
		} else {
			str = getAttributeValue("mac", params);
			if (!isEmpty(str)) {
				cmds += " mac " + str;
			} else return "missing mpid and mac";
		}
		str = getAttributeValue("domain", params);
		if (!isEmpty(str)) {
			BaseObject s = getObject(str);
				if (s != null && s instanceof ECFMDomain) {
					cmds += " domain " + ((ECFMDomain)s).getDomainName();
				} else return "invalid domain object " + str;
		} else {
			str = getAttributeValue("level");
			if (!isEmpty(str)) cmds += " level " + str;
		}
		str = getAttributeValue("service", params);
		if (!isEmpty(str)) {
			BaseObject s = getObject(str);
				if (s != null && s instanceof ECFMService) {
					cmds += " service " + ((ECFMService)s).getServiceName();
				} else return "invalid service object " + str;
		} else {
			str = getAttributeValue("unaware");
			if (!isEmpty(str) && str.equals("yes")) {
				cmds += " unaware ";
			} else {
				str = getAttributeValue("vlan");
				if (!isEmpty(str)) cmds += " vlan " + str;
			}
		}
		str = getAttributeValue("vlan-xc", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
}
