/*
 * Turns TL1 equipment actions on a managed object into command lines and sends them through an
 * MplsTpCli. action maps each action name to a method. That method checks that the object's
 * ancestor is a Node and builds "verb:TID:AID::" from that node's TID and the subclass's getAid.
 * It then appends options from the object's attributes and hands the line to the CLI. The retrieve
 * methods also read the reply lines back and return them in one response string. Subclasses supply
 * the AID and, for alarm and condition retrieval, the facility type.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public abstract class Tl1Object extends BaseObject {
	
	/**
	 * The action names are matched with String.equals, so case and spelling must be exact.
	 */
	public static final String ACTION_INIT_SYS = "init-sys";
	public static final String ACTION_RMV_EQPT = "rmv-eqpt";
	public static final String ACTION_RST_EQPT = "rst-eqpt";
	public static final String ACTION_ENT_EQPT = "ent-eqpt";
	public static final String ACTION_ED_EQPT = "ed-eqpt";
	public static final String ACTION_DLT_EQPT = "dlt-eqpt";
	public static final String ACTION_SW_DX_EQPT = "sw-dx-eqpt";
	public static final String ACTION_RTRV_ALM = "rtrv-alm";
	public static final String ACTION_RTRV_COND = "rtrv-cond";
	public static final String ACTION_RTRV_EQPT = "rtrv-eqpt";
	
	/**
	 * Returns the chosen method's result, or null when the action name is none of the ten above.
	 */
	@Override
	public String action (MplsTpCli tc, String action, String[] params) {
		
		if (action.equals(ACTION_INIT_SYS))
			return init_sys(tc, params);
		else if (action.equals(ACTION_RMV_EQPT))
			return rmv_eqpt(tc, params); 
		else if (action.equals(ACTION_RST_EQPT))
			return rst_eqpt(tc, params); 
		else if (action.equals(ACTION_SW_DX_EQPT))
			return sw_dx_eqpt(tc, params);
		else if (action.equals(ACTION_DLT_EQPT))
			return dlt_eqpt(tc, params);
		else if (action.equals(ACTION_ED_EQPT))
			return ed_eqpt(tc, params);
		else if (action.equals(ACTION_ENT_EQPT))
			return ent_eqpt(tc, params);
		else if (action.equals(ACTION_RTRV_ALM))
			return rtrv_alm(tc, params);	
		else if (action.equals(ACTION_RTRV_COND))
			return rtrv_cond(tc, params);
		else if (action.equals(ACTION_RTRV_EQPT))
			return rtrv_eqpt(tc, params);
		
		return null;
	}
	
	/**
	 * Only ent-eqpt has an inverse, which issues dlt-eqpt for the same AID; every other action
	 * gets null.
	 */
	@Override
	public String unDoAction (MplsTpCli tc, String action, String[] params) {
		if (action.equals(ACTION_ENT_EQPT))
			return dlt_eqpt(tc, params);
		return null;
	}
	
	/**
	 * Reports success without sending anything.
	 */
	@Override
	public String backout (MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

	public abstract String getAid ();
	public abstract String getFacType ();
	
	/**
	 * Only this command fails with "insufficient arguments" when getCliParams returns empty text;
	 * the returned text is not placed in the command.
	 */
	public String init_sys (MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args))
			return "insufficient arguments";
		BaseObject ancester = this.getAncester();
		// The TID comes from the Node ancestor; without one, no command is sent.
		if (ancester == null || !(ancester instanceof Node))
			return this.getID() + "'s ancester is invalid";
		Node node = (Node) ancester;
		// For TID NE1, AID SLOT-1, phase 3 and CMDMDE FRCD, the line is
		// "init-sys:NE1:SLOT-1::3:CMDMDE=FRCD" plus a newline.
		String RespStr  = "init-sys:" + node.getTID() + ":" 
							+ this.getAid() + "::";
		// attributes
		// phase
		String str = this.getAttributeValue("phase");
		if (isEmpty(str))
			return "missing phase";
		RespStr += str.trim();
		// cmdmde
		str = this.getAttributeValue("CMDMDE");
		if (!isEmpty(str))
			RespStr += ":CMDMDE=" + str;
		RespStr += "\n";
		return cli.doCmds(RespStr);
	}
	
	public String rmv_eqpt (MplsTpCli cli, String[] params) {
		
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		BaseObject ancester = this.getAncester();
		if (ancester == null || !(ancester instanceof Node))
			return this.getID() + "'s ancester is invalid";
		Node node = (Node) ancester;
		String RespStr  = "rmv-eqpt:" + node.getTID() + ":" 
							+ this.getAid() + "::";
		// A set mode is added after a third ':', e.g. "rmv-eqpt:NE1:SLOT-1:::FRCD".
		String str = this.getAttributeValue("mode");
		if (!isEmpty(str))
			RespStr += ":" + str;
		RespStr += "\n";
		return cli.doCmds(RespStr);
	}
	
	public String rst_eqpt (MplsTpCli cli, String[] params) {
		
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		BaseObject ancester = this.getAncester();
		if (ancester == null || !(ancester instanceof Node))
			return this.getID() + "'s ancester is invalid";
		Node node = (Node) ancester;
		String RespStr  = "rst-eqpt:" + node.getTID() + ":" 
							+ this.getAid() + "::";
		// As in rmv_eqpt, mode follows a third ':'.
		String str = this.getAttributeValue("mode");
		if (!isEmpty(str))
			RespStr += ":" + str;
		RespStr += "\n";
		return cli.doCmds(RespStr);
	}
	
	public String ent_eqpt (MplsTpCli cli, String[] params) {
		
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		BaseObject ancester = this.getAncester();
		if (ancester == null || !(ancester instanceof Node))
			return this.getID() + "'s ancester is invalid";
		Node node = (Node) ancester;
		String RespStr  = "ent-eqpt:" + node.getTID() + ":" 
							+ this.getAid() + "::";
		// ent, ed and dlt all add CMDMDE as ":CMDMDE=value" after the "::".
		String str = this.getAttributeValue("CMDMDE");
		if (!isEmpty(str))
			RespStr += ":CMDMDE=" + str;
		RespStr += "\n";
		return cli.doCmds(RespStr);
	}
		
	public String ed_eqpt (MplsTpCli cli, String[] params) {
		
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		BaseObject ancester = this.getAncester();
		if (ancester == null || !(ancester instanceof Node))
			return this.getID() + "'s ancester is invalid";
		Node node = (Node) ancester;
		String RespStr  = "ed-eqpt:" + node.getTID() + ":" 
							+ this.getAid() + "::";
		String str = this.getAttributeValue("CMDMDE");
		if (!isEmpty(str))
			RespStr += ":CMDMDE=" + str;
		RespStr += "\n";
		return cli.doCmds(RespStr);
	}
	
	public String dlt_eqpt (MplsTpCli cli, String[] params) {
		
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		BaseObject ancester = this.getAncester();
		if (ancester == null || !(ancester instanceof Node))
			return this.getID() + "'s ancester is invalid";
		Node node = (Node) ancester;
		String RespStr  = "dlt-eqpt:" + node.getTID() + ":" 
							+ this.getAid() + "::";
		String str = this.getAttributeValue("CMDMDE");
		if (!isEmpty(str))
			RespStr += ":CMDMDE=" + str;
		RespStr += "\n";
		return cli.doCmds(RespStr);
	}
	
	public String sw_dx_eqpt (MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		BaseObject ancester = this.getAncester();
		if (ancester == null || !(ancester instanceof Node))
			return this.getID() + "'s ancester is invalid";
		Node node = (Node) ancester;
		String RespStr  = "sw-dx-eqpt:" + node.getTID() + ":" 
							+ this.getAid() + "::";
		String str = this.getAttributeValue("CMDMDE");
		if (!isEmpty(str))
			RespStr += "::CMDMDE=" + str;
		RespStr += "\n";
		return cli.doCmds(RespStr);
	}
	
	public String rtrv_alm (MplsTpCli cli, String[] params) {
		
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		BaseObject ancester = this.getAncester();
		if (ancester == null || !(ancester instanceof Node))
			return this.getID() + "'s ancester is invalid";
		Node node = (Node) ancester;
		// The verb carries the subclass's facility type; a type FAC gives
		// "rtrv-alm-FAC:NE1:SLOT-1::".
		String RespStr  = "rtrv-alm-" + this.getFacType() + ":" + node.getTID() + ":" 
							+ this.getAid() + "::";
		Vector<String> buf = new Vector<String>();
		String ret = cli.sendComeandAndReceive(RespStr + "\n", buf);
		// A reply status not starting with "OK" is returned unchanged as the error.
		if (!ret.startsWith("OK"))
			return ret;
		
		RespStr = null;
		// Blank reply lines are skipped, and the rest are trimmed and joined with newlines. If
		// none remain, RespStr stays null and the text reads "resp<=>null".
		for (int i=0; i<buf.size(); i++) {
			if (isEmpty(buf.elementAt(i)))
				continue;
			if (RespStr == null)
				RespStr = buf.elementAt(i).trim();
			else
				RespStr += "\n" + buf.elementAt(i).trim();
		}

		return makeResp("OK: resp<=>" + RespStr, ret);
	}
	
	public String rtrv_cond (MplsTpCli cli, String[] params) {
		
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		BaseObject ancester = this.getAncester();
		if (ancester == null || !(ancester instanceof Node))
			return this.getID() + "'s ancester is invalid";
		Node node = (Node) ancester;
		// Same flow as rtrv_alm with the rtrv-cond verb.
		String RespStr  = "rtrv-cond-" + this.getFacType() + ":" + node.getTID() + ":" 
							+ this.getAid() + "::";
		Vector<String> buf = new Vector<String>();
		String ret = cli.sendComeandAndReceive(RespStr + "\n", buf);
		if (!ret.startsWith("OK"))
			return ret;
		
		RespStr = null;
		for (int i=0; i<buf.size(); i++) {
			if (isEmpty(buf.elementAt(i)))
				continue;
			if (RespStr == null)
				RespStr = buf.elementAt(i).trim();
			else
				RespStr += "\n" + buf.elementAt(i).trim();
		}
		
		return makeResp("OK: resp<=>" + RespStr, ret);
	}
	
	public String rtrv_eqpt (MplsTpCli cli, String[] params) {
		
		Vector<String> err = new Vector<String>();
		getCliParams(params, err);
		BaseObject ancester = this.getAncester();
		if (ancester == null || !(ancester instanceof Node))
			return this.getID() + "'s ancester is invalid";
		Node node = (Node) ancester;
		// Unlike rtrv_alm and rtrv_cond, the verb has no facility suffix.
		String RespStr  = "rtrv-eqpt:" + node.getTID() + ":" 
							+ this.getAid() + "::";
		Vector<String> buf = new Vector<String>();
		String ret = cli.sendComeandAndReceive(RespStr + "\n", buf);
		if (!ret.startsWith("OK"))
			return ret;
		
		RespStr = null;
		for (int i=0; i<buf.size(); i++) {
			if (isEmpty(buf.elementAt(i)))
				continue;
			if (RespStr == null)
				RespStr = buf.elementAt(i).trim();
			else
				RespStr += "\n" + buf.elementAt(i).trim();
		}
		
		return makeResp("OK: resp<=>" + RespStr, ret);
	}
}
