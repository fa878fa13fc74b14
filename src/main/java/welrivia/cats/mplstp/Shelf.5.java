package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * Base for shelf-level CLI commands. Each method turns the object's attributes into one command
 * line and sends it through cli.doCmds. It returns the CLI output, or a short error text when a
 * required attribute is empty, in which case nothing is sent.
 */
public abstract class Shelf extends Tl1Gen {

	public String tested_evc(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		// Only a null result from getCliParams is checked here. When it is null, the method stops
		// before building or sending anything. errs is not read afterwards.
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			// The value from getCliParams is thrown away. From here on att holds only the command
			// keyword and the attributes appended to it.
			att = new String("tested-evc"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " name " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " new-name " + attval; //$NON-NLS-1$
			}
			// A non-empty domain selects the MEP form, which requires service and mpid. Otherwise
			// the port form is used, which requires port and evc-vlan. The error strings are
			// returned in that checking order.
			attval = this.getAttributeValue("domain"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " domain " + attval; //$NON-NLS-1$

				attval = this.getAttributeValue("service"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " service " + attval; //$NON-NLS-1$
				} else {
					return "missing service"; //$NON-NLS-1$
				}
				// In the domain form the mpid attribute is required and goes out under the keyword
				// mep, not mpid.
				attval = this.getAttributeValue("mpid"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " mep " + attval; //$NON-NLS-1$
				} else {
					return "missing mep"; //$NON-NLS-1$
				}
			} else {
				attval = this.getAttributeValue("port"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					// The port attribute names an object. What is sent is that object's phy-port
					// type and port id, e.g. " port <type> <id>", never the name itself. Any other
					// object type is rejected.
					BaseObject baseobj = this.getObject(attval);
					if (baseobj instanceof PhyPort) {
						att += " port " + ((PhyPort) baseobj).getPhyPortType() //$NON-NLS-1$
								+ " " + ((PhyPort) baseobj).getPortId(); //$NON-NLS-1$
					} else {
						return "object " + attval + " is not a phy-port"; //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					return "missing port"; //$NON-NLS-1$
				}
				attval = this.getAttributeValue("evc-vlan"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " evc-vlan " + attval; //$NON-NLS-1$
				} else {
					return "missing evc-vlan"; //$NON-NLS-1$
				}
				attval = this.getAttributeValue("local-mac"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " local-mac " + attval; //$NON-NLS-1$
				}
				attval = this.getAttributeValue("role"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " role " + attval; //$NON-NLS-1$
				}
				attval = this.getAttributeValue("port-cfg"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " port-cfg " + attval; //$NON-NLS-1$
				}
			}
			// Only one of mpid, remote-mac or eport is appended, checked in that order. If domain
			// was set, mpid is already known to be non-empty here, so this branch always takes
			// mpid.
			attval = this.getAttributeValue("mpid"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " mpid " + attval; //$NON-NLS-1$
			} else {
				attval = this.getAttributeValue("remote-mac"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " remote-mac " + attval; //$NON-NLS-1$
				} else {
					attval = this.getAttributeValue("eport"); //$NON-NLS-1$
					if (!isEmpty(attval)) {
						// eport is resolved like port: the referenced object must be a PhyPort,
						// and its type and id are sent.
						BaseObject baseobj = this.getObject(attval);
						if (baseobj instanceof PhyPort) {
							att += " eport " //$NON-NLS-1$
									+ ((PhyPort) baseobj).getPhyPortType()
									+ " " + ((PhyPort) baseobj).getPortId(); //$NON-NLS-1$
						} else {
							return "object " + attval + " is not a phy-port"; //$NON-NLS-1$ //$NON-NLS-2$
						}
					} else {
						return "missing remote mac or mpid or eport"; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("admin-state"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " admin-state " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("frametype"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frametype " + attval; //$NON-NLS-1$
			}
			// payloadtype takes precedence. datapattern is used only when payloadtype is empty,
			// and it is sent as "payloadtype datapattern <value>".
			attval = this.getAttributeValue("payloadtype"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " payloadtype " + attval; //$NON-NLS-1$
			} else {
				attval = this.getAttributeValue("datapattern"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " payloadtype datapattern " + attval; //$NON-NLS-1$
				}
			}
			attval = this.getAttributeValue("test-suite-id"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " test-suite-id " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("subgroup"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " subgroup " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("two-way-loss"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " two-way-loss " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("iteration-time"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " iteration-time " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("throughput-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " throughput-report " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("latency"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " latency " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("latency-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " latency-report " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("frameloss"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frameloss " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("frameloss-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frameloss-report " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("cir"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " cir " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("pir"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " pir " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("customer-vlan-test"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " customer-vlan-test " + attval; //$NON-NLS-1$
			}
			// The trailing newline ends the command line handed to the CLI. Every command built
			// here gets one before it is sent.
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String no_tested_evc(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			// name is optional. If it is empty, the bare "no tested-evc" is sent rather than an
			// error being returned.
			att = new String("no tested-evc"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " name " + attval; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String tested_customer_vlan(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("tested-customer-vlan"); //$NON-NLS-1$
			// Both tested-evc-name and customer-vlan are required, and tested-evc-name is checked
			// first. The three report keys after them are optional.
			String attval = this.getAttributeValue("tested-evc-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " tested-evc-name " + attval; //$NON-NLS-1$
			} else {
				return "missing tested-evc-name"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("customer-vlan"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " customer-vlan " + attval; //$NON-NLS-1$
			} else {
				return "missing customer-vlan"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("throughput-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " throughput-report " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("latency-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " latency-report " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("frameloss-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frameloss-report " + attval; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String no_tested_customer_vlan(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("no tested-customer-vlan"); //$NON-NLS-1$
			// Deletion needs the same two keys as creation, so the entry is identified by the
			// pair.
			String attval = this.getAttributeValue("tested-evc-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " tested-evc-name " + attval; //$NON-NLS-1$
			} else {
				return "missing tested-evc-name"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("customer-vlan"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " customer-vlan " + attval; //$NON-NLS-1$
			} else {
				return "missing customer-vlan"; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String frame_size_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("frame-size-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("frame-size-index"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frame-size-index " + attval; //$NON-NLS-1$
			} else {
				return "missing frame-size-index"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("frame-sizes"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				// The keyword is appended with its trailing space before the loop, so the list
				// follows it directly.
				att += " frame-sizes "; //$NON-NLS-1$
				// frame-sizes is given colon-separated and sent as a comma list. For example,
				// "64:128:1518" becomes "64, 128, 1518". String.split drops trailing empty parts,
				// so "64:128:" gives "64, 128". A leading or doubled colon still yields an empty
				// entry.
				String[] szs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < szs.length; i++) {
					if (i == 0) {
						att += szs[i];
					} else {
						att += ", " + szs[i]; //$NON-NLS-1$
					}
				}
			} else {
				return "missing frame-sizes"; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String no_frame_size_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("no frame-size-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("frame-size-index"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frame-size-index " + attval; //$NON-NLS-1$
			} else {
				return "missing frame-size-index"; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String throughput_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("throughput-profile"); //$NON-NLS-1$
			// name is the only required attribute of this profile. new-name, when set, is appended
			// after it.
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " name " + attval; //$NON-NLS-1$
			} else {
				return "missing name"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " new-name " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("burst"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " burst "; //$NON-NLS-1$
				// burst uses the same colon-to-comma conversion as frame-sizes. For example, "1:2"
				// is sent as "burst 1, 2".
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("frame-size-index"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frame-size-index " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("pbit"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " pbit "; //$NON-NLS-1$
				// pbit is converted the same way. For example, "0:3:7" becomes "pbit 0, 3, 7".
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("cycles"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " cycles " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("policing"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " policing " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("bandwidth"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " bandwidth " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("granularity"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " granularity " + attval; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String no_throughput_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("no throughput-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				// In the delete form the name is positional, with no "name" keyword. new-name is
				// used only when name is empty. If both are empty, the bare "no
				// throughput-profile" is sent and no error is returned.
				att += " " + attval; //$NON-NLS-1$
			} else {
				attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " " + attval; //$NON-NLS-1$
				}
			}
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String latency_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("latency-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " name " + attval; //$NON-NLS-1$
			} else {
				return "missing name"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " new-name " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("burst"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " burst "; //$NON-NLS-1$
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("frame-size-index"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frame-size-index " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("pbit"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " pbit "; //$NON-NLS-1$
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("cycles"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " cycles " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("policing"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " policing " + attval; //$NON-NLS-1$
			}
			// test-time and soak-time appear only in the latency profile. The other profile
			// attributes are built the same way as in throughput_profile.
			attval = this.getAttributeValue("test-time"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " test-time " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("soak-time"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " soak-time " + attval; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String no_latency_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("no latency-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				// Same positional name with new-name fallback as in no_throughput_profile. If both
				// are empty, nothing is rejected.
				att += " " + attval; //$NON-NLS-1$
			} else {
				attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " " + attval; //$NON-NLS-1$
				}
			}
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String frameloss_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("frameloss-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " name " + attval; //$NON-NLS-1$
			} else {
				return "missing name"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " new-name " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("burst"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " burst "; //$NON-NLS-1$
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("frame-size-index"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frame-size-index " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("pbit"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " pbit "; //$NON-NLS-1$
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("cycles"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " cycles " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("policing"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " policing " + attval; //$NON-NLS-1$
			}
			// reduce-rate appears only in the frameloss profile.
			attval = this.getAttributeValue("reduce-rate"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " reduce-rate " + attval; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String no_frameloss_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("no frameloss-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				// Same positional name with new-name fallback. The bare command is sent if both
				// are empty.
				att += " " + attval; //$NON-NLS-1$
			} else {
				attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " " + attval; //$NON-NLS-1$
				}
			}
			att += "\n"; //$NON-NLS-1$
			String cmdout = cli.doCmds(setContext(att));
			return cmdout;
		}
	}

	public String save_report(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("save-report"); //$NON-NLS-1$
			// Both arguments are positional, report id first and file name second, so their order
			// must be kept. Each one is required.
			String attval = this.getAttributeValue("report-id"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " " + attval; //$NON-NLS-1$
			} else {
				return "missing report id"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("file-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " " + attval; //$NON-NLS-1$
			} else {
				return "missing file-name"; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			// Unlike every other command here, save-report is passed to doCmds without setContext.
			String cmdout = cli.doCmds(att);
			return cmdout;
		}
	}
}
