/*
 * Abstract base that turns named actions into ethernet CFM and SNMP trap CLI lines, passes them
 * through this object's setContext and sends them with doCmds. action maps eight action names to
 * methods, and unDoAction maps the three enabling actions (cc, associate vlans, snmp traps) to
 * their no_ counterparts. The cc pair reads values from params and resolves domain and service
 * keys through getObject to ECFMDomain and ECFMService objects. The other methods read only stored
 * attributes. A validation failure returns a message string and sends no command.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public abstract class EtherCfm extends BaseObject {
	public static final String ACTION_ETHERNET_CFM_CC = "ethernet_cfm_cc";
	public static final String ACTION_NO_ETHERNET_CFM_CC = "no_ethernet_cfm_cc";
	public static final String ACTION_ETHERNET_CFM_ASSOCIATE_VLANS = "ethernet_cfm_associate_vlans";
	public static final String ACTION_NO_ETHERNET_CFM_ASSOCIATE_VLANS = "no_ethernet_cfm_associate_vlans";
	public static final String ACTION_ETHERNET_CFM_DEFAULT_DOMAIN_GLOBAL = "ethernet_cfm_default_domain_global";
	public static final String ACTION_ETHERNET_CFM_DEFAULT_DOMAIN_VLAN = "ethernet_cfm_default_domain_vlan";
	public static final String ACTION_ETHERNET_CFM_SNMP_SERVER_ENABLE_TRAPS = "ethernet_cfm_snmp_server_enable_traps";
	public static final String ACTION_NO_ETHERNET_CFM_SNMP_SERVER_ENABLE_TRAPS = "no_ethernet_cfm_snmp_server_enable_traps";

	@Override
	public String action(MplsTpCli tc, String action, String params[]) {
		// The constant is the receiver of equals, so a null action falls through to the final
		// return instead of throwing. Each method's own result, the doCmds output or a validation
		// message, is returned unchanged.
		if (ACTION_ETHERNET_CFM_ASSOCIATE_VLANS.equals(action))
			return ethernet_cfm_associate_vlans(tc, params);
		if (ACTION_ETHERNET_CFM_CC.equals(action))
			return ethernet_cfm_cc(tc, params);
		if (ACTION_ETHERNET_CFM_SNMP_SERVER_ENABLE_TRAPS.equals(action))
			return ethernet_cfm_snmp_server_enable_traps(tc, params);
		if (ACTION_NO_ETHERNET_CFM_ASSOCIATE_VLANS.equals(action))
			return no_ethernet_cfm_associate_vlans(tc, params);
		if (ACTION_NO_ETHERNET_CFM_CC.equals(action))
			return no_ethernet_cfm_cc(tc, params);
		if (ACTION_ETHERNET_CFM_DEFAULT_DOMAIN_VLAN.equals(action))
			return ethernet_cfm_default_domain_vlan(tc, params);
		if (ACTION_ETHERNET_CFM_DEFAULT_DOMAIN_GLOBAL.equals(action))
			return ethernet_cfm_default_domain_global(tc, params);
		if (ACTION_NO_ETHERNET_CFM_SNMP_SERVER_ENABLE_TRAPS.equals(action))
			return no_ethernet_cfm_snmp_server_enable_traps(tc, params);
		// An unrecognised action yields null rather than an error text.
		return null;
	}

	@Override
	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		// Default-domain actions and every no_ action have no inverse here and return null.
		if (ACTION_ETHERNET_CFM_ASSOCIATE_VLANS.equals(action))
			return no_ethernet_cfm_associate_vlans(tc, params);
		if (ACTION_ETHERNET_CFM_CC.equals(action))
			return no_ethernet_cfm_cc(tc, params);
		if (ACTION_ETHERNET_CFM_SNMP_SERVER_ENABLE_TRAPS.equals(action))
			return no_ethernet_cfm_snmp_server_enable_traps(tc, params);
		return null;
	}

	// ethernet_cfm_cc {domain_or_level} {domain_or_level_id} [service vpn_id] [vlan vlan_id] interval
	public String ethernet_cfm_cc(MplsTpCli cli, String params[]) {
		// A null from getCliParams stops the call; the first collected error is shown if there is
		// one, otherwise the message blames the interval.
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "domain", "level", "service", "vlan" }, err);
		if (args == null)
			return "insufficient arguments: " + ((err.size() > 0) ? err.firstElement() : " missing interval");

		String domain = getAttributeValue("domain", params);
		String level = null;
		// Domain takes priority over level. Level is read only when domain is absent or blank, and
		// domain is set to null so the branch below picks the level form.
		if (domain == null || domain.trim().equals("")) {
			level = getAttributeValue("level", params);
			if (level == null || level.trim().equals(""))
				return "missing both domain and level";
			domain = null;
		}
		String commands = null;
		if (domain != null) {
			// The domain parameter is the key of another object; the command gets that object's
			// getDomainName value, not the key itself.
			BaseObject object = getObject(domain);
			if (object == null || (!(object instanceof ECFMDomain)))
				return "Invalid domain object";
			domain = ((ECFMDomain) object).getDomainName();
			if (isEmpty(domain))
				return "missing domain name";
			commands = "ethernet cfm cc domain " + domain;
		} else {
			commands = "ethernet cfm cc level " + level;
		}
		String vlan = getAttributeValue("vlan", params);
		// A blank vlan counts as absent. Vlan wins over service, and with neither the unaware form
		// is used, e.g. level 3, vlan 20 and interval 1s give ethernet cfm cc level 3 vlan 20
		// interval 1s.
		if (vlan != null && vlan.trim().equals(""))
			vlan = null;
		if (vlan != null) {
			commands += " vlan " + vlan;
		} else {
			String service = getAttributeValue("service", params);
			if (service != null && !service.trim().equals("")) {
				BaseObject object = getObject(service);
				if (object == null || (!(object instanceof ECFMService)))
					return "invalid service object";
				service = ((ECFMService) object).getServiceName();
				commands += " service " + service;
			} else {
				commands += " unaware";
			}
		}
		// Interval is checked only after domain and service, so a bad domain or service object is
		// reported first.
		String interval = getAttributeValue("interval", params);
		if (isEmpty(interval))
			return "missing interval";
		commands += " interval " + interval;
		return cli.doCmds(setContext(commands + "\n"));
	}

	public String no_ethernet_cfm_cc(MplsTpCli cli, String params[]) {
		// Unlike ethernet_cfm_cc, a null from getCliParams does not stop the call, and each value
		// falls back to the stored attribute, so an undo with fewer params can still rebuild the
		// line. The removal line carries no interval.
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "domain", "service", "vlan" }, err);
		if (args == null)
			args = "";

		String domain = getAttributeValue("domain", params);
		// A blank domain param falls back to the stored domain attribute, and level follows the
		// same pattern below.
		if (isEmpty(domain))
			domain = getAttributeValue("domain");
		String level = null;
		if (domain == null || domain.trim().equals("")) {
			level = getAttributeValue("level", params);
			if (isEmpty(level))
				level = getAttributeValue("level");
			if (level == null || level.trim().equals(""))
				return "missing both domain and level";
			domain = null;
		}
		String commands = null;
		if (domain != null) {
			BaseObject object = getObject(domain);
			if (object == null || (!(object instanceof ECFMDomain)))
				return "Invalid domain object";
			domain = ((ECFMDomain) object).getDomainName();
			if (isEmpty(domain))
				return "missing domain name";
			commands = "no ethernet cfm cc domain " + domain;
		} else {
			commands = "no ethernet cfm cc level " + level;
		}
		// Vlan and service come from params first, then from the stored attributes. This matches the
		// values the create call used.
		String vlan = getAttributeValue("vlan", params);
		if (isEmpty(vlan))
			vlan = getAttributeValue("vlan");
		if (vlan != null && vlan.trim().equals(""))
			vlan = null;
		if (vlan != null) {
			commands += " vlan " + vlan;
		} else {
			String service = getAttributeValue("service", params);
			if (isEmpty(service))
				service = getAttributeValue("service");
			// With no vlan and no service, the line ends in unaware, the same form ethernet_cfm_cc
			// builds for that case.
			if (service != null && !service.trim().equals("")) {
				if (service != null && !service.trim().equals("")) {
					BaseObject object = getObject(service);
					if (object == null || (!(object instanceof ECFMService)))
						return "invalid service object";
					service = ((ECFMService) object).getServiceName();
					commands += " service " + service;
				} else {
					commands += " unaware";
				}
			} else {
				commands += " unaware";
			}
		}
		return cli.doCmds(setContext(commands + "\n"));
	}

	// ethernet_cfm_associate_vlans {vlan_id} {primary_vlan_id}
	public String ethernet_cfm_associate_vlans(MplsTpCli cli, String params[]) {
		// A null from getCliParams is rejected, but the values themselves come from the stored
		// vlan-id and primary-vlan-id attributes, not from params; vlan-id 100 with
		// primary-vlan-id 200 gives ethernet cfm associate vlan-id 100 primary-vlan-id 200.
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String vlan = getAttributeValue("vlan-id");
		if (vlan == null || vlan.trim().equals(""))
			return "no vlan-id provided";
		String pvlan = getAttributeValue("primary-vlan-id");
		if (pvlan == null || pvlan.trim().equals(""))
			return "no primary-vlan-id provided";
		return cli.doCmds(setContext("ethernet cfm associate vlan-id " + vlan + " primary-vlan-id " + pvlan + "\n"));
	}

	// no_ethernet_cfm_associate_vlans {vlan_id} {primary_vlan_id}
	public String no_ethernet_cfm_associate_vlans(MplsTpCli cli, String params[]) {
		// Builds the same line as ethernet_cfm_associate_vlans with a leading no, so as an undo it
		// removes that association while the same attributes are still stored.
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String vlan = getAttributeValue("vlan-id");
		if (vlan == null || vlan.trim().equals(""))
			return "no vlan-id provided";
		String pvlan = getAttributeValue("primary-vlan-id");
		if (pvlan == null || pvlan.trim().equals(""))
			return "no primary-vlan-id provided";
		return cli.doCmds(setContext("no ethernet cfm associate vlan-id " + vlan + " primary-vlan-id " + pvlan + "\n"));
	}

	// ethernet_cfm_default_domain_global [level
	// number_of_domain][mip_creation_criteria]
	public String ethernet_cfm_default_domain_global(MplsTpCli cli, String params[]) {
		// Level and mip-creation-criteria are both optional and each is appended only when
		// non-empty, so level 5 alone gives ethernet cfm default-domain global level 5, and
		// neither gives the bare line.
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "ethernet cfm default-domain global";
		String level = getAttributeValue("level");
		if (!isEmpty(level))
			cmds += " level " + level;
		String cri = getAttributeValue("mip-creation-criteria");
		if (!isEmpty(cri))
			cmds += " mip-creation-criteria " + cri;
		return cli.doCmds(setContext(cmds + "\n"));
	}

	// ethernet_cfm_default_domain_vlan {vlan_id} [level
	// number_of_domain][mip_creation_criteria]
	public String ethernet_cfm_default_domain_vlan(MplsTpCli cli, String params[]) {
		// Vlan is appended with no keyword before it, and like level and criteria it is optional,
		// so if all three attributes are empty only ethernet cfm default-domain vlan is sent.
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "ethernet cfm default-domain vlan";
		String vlan = getAttributeValue("vlan");
		if (!isEmpty(vlan))
			cmds += " " + vlan;
		String level = getAttributeValue("level");
		if (!isEmpty(level))
			cmds += " level " + level;
		String cri = getAttributeValue("mip-creation-criteria");
		if (!isEmpty(cri))
			cmds += " mip-creation-criteria " + cri;
		return cli.doCmds(setContext(cmds + "\n"));
	}

	// ethernet_cfm_snmp_server_enable_traps {trap}
	public String ethernet_cfm_snmp_server_enable_traps(MplsTpCli cli, String params[]) {
		// The trap text comes from the stored trap attribute and is appended verbatim after
		// snmp-server enable traps ethernet cfm.
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String trap = getAttributeValue("trap");
		if (trap == null || trap.trim().equals(""))
			return "missing trap";
		return cli.doCmds(setContext("snmp-server enable traps ethernet cfm " + trap + "\n"));
	}

	// no_ethernet_cfm_snmp_server_enable_traps {trap}
	public String no_ethernet_cfm_snmp_server_enable_traps(MplsTpCli cli, String params[]) {
		// Reads the same stored trap attribute as ethernet_cfm_snmp_server_enable_traps, so as an
		// undo it disables the trap that was enabled as long as that attribute is unchanged.
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String trap = getAttributeValue("trap");
		if (trap == null || trap.trim().equals(""))
			return "missing trap";
		return cli.doCmds(setContext("no snmp-server enable traps ethernet cfm " + trap + "\n"));
	}

}
