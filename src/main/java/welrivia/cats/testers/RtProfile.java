/*
 * Drives one profile object on a tester port by turning named actions into command lines and
 * passing them to an MplsTpCli. action() dispatches the names in mSimpleActions straight through
 * setContext, while get, set, make_profile and rename_profile first check params or attributes.
 * setContext builds the profile id from the parent RtPort's port id and this object's address,
 * then appends it and any value to the command and hands the text to the ancestor's setContext.
 * Failures are reported by inserting a message at index 0 of an err vector and returning null, so
 * callers return err.firstElement().
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

import java.util.Vector;

public class RtProfile extends BaseObject {
	public String action(MplsTpCli tc, String action, String params[]) {
		// Simple actions take no params; the action name itself becomes the command, e.g.
		// "delete_profile" becomes "delete_profile <port>-<profile>" before the ancestor's
		// setContext adds its part.
		if (isSimpleAction(action)) {
			Vector<String> err = new Vector<String>();
			String cmds = setContext(action, null, err);
			if (cmds == null) {
				return err.firstElement();
			}
			return tc.doCmds(cmds);
		}

		if (action.equals("get")) {
			return get(tc, params);
		}

		if (action.equals("make_profile")) {
			return make_profile(tc, params);
		}

		if (action.equals("rename_profile")) {
			return rename_profile(tc, params);
		}

		if (action.equals("set")) {
			return set(tc, params);
		}

		// Unrecognised names are reported in the returned text rather than thrown.
		return "unknown action '" + action + "'";
	}

	public String unDoAction(MplsTpCli tc, String action, String params[]) {
		return "OK";
	}

	/**
	 * Matches exactly and case-sensitively against mSimpleActions; null or blank names are
	 * rejected before the loop.
	 */
	boolean isSimpleAction(String action) {
		if (action == null || action.trim().equals(""))
			return false;

		for (int i = 0; i < mSimpleActions.length; ++i) {
			if (action.equals(mSimpleActions[i]))
				return true;
		}
		return false;
	}

	/**
	 * Derives "<portId>-<address>", e.g. port "3" and address "A" give "3-A". Only the first
	 * parent is consulted, and it must be an RtPort. getPortId may add its own message to err, so
	 * a null from it is returned without adding another.
	 */
	public String getProfileId(Vector<String> err) {
		BaseObject p = getParents().firstElement();
		if (p == null) {
			err.add(0, getID() + " has no parent");
			return null;
		}

		if (!(p instanceof RtPort)) {
			err.add(0, getID() + "'s parent is not a RtPort");
			return null;
		}

		String port = ((RtPort) p).getPortId(err);
		if (port == null) {
			return null;
		}

		if (port.trim().equals("")) {
			err.add(0, p.getID() + " has empty port id");
			return null;
		}

		String profile = getAddress();
		if (profile == null || profile.trim().equals("")) {
			err.add(0, getID() + " has no address");
			return null;
		}

		return port + "-" + profile;
	}

	/**
	 * Builds "<cmds> <profileId>", plus " <params>" when params is non-null, e.g. cmds "set_rate",
	 * id "3-A" and params "10" give "set_rate 3-A 10". The ancestor is checked before the profile
	 * id, so a missing ancestor returns at once.
	 */
	public String setContext(String cmds, String params, Vector<String> err) {
		BaseObject p = getAncester();
		if (p == null) {
			err.add(0, getID() + " has no ancester");
			return null;
		}

		String id = getProfileId(err);
		if (id == null)
			return null;

		return p.setContext(cmds + " " + id
				+ (params == null ? "" : (" " + params)));
	}

	private static final String mSimpleActions[] = { "enable_profile",
			"disable_profile", "profile_enabled", "list_streams",
			"enable_all_streams", "disable_all_streams", "delete_profile" };

	public static final String ACTION_SET = "set";
	public static final String ACTION_GET = "get";

	public static final String ACTION_MAKE_PROFILE = "make_profile";
	public static final String ACTION_RENAME_PROFILE = "rename_profile";

	/**
	 * Expects exactly one "name=value" param and sends "set_<name> <profileId> <value>", e.g.
	 * "rate = 10" gives set_rate with value "10". The result of getCliParams only gates the call;
	 * it is replaced by the setContext output.
	 */
	public String set(MplsTpCli tc, String params[]) {
		Vector<String> err = new Vector<String>();
		String cmds = getCliParams(params, err);
		if (cmds == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		if (params == null || params.length == 0)
			return "RtPort.set: no parameter to set";
		if (params.length > 1)
			return "RtPort.set: 2 or more parameters for simple set action";
		// split("=") cuts at every '=', so only the first two pieces are used: "a=b=c" sends value
		// "b".
		String w[] = params[0].split("=");
		if (w.length < 2)
			return "RtPort.set: parameter '" + params[0] + "' misses '='";
		cmds = setContext("set_" + w[0].trim(), w[1].trim(), err);

		if (cmds == null)
			return err.firstElement();

		return tc.doCmds(cmds);
	}

	/**
	 * Sends "get_<name> <profileId>" and reads the reply that sendComeandAndReceive puts in buf.
	 * The text after the first ':' of that reply becomes "OK: <name><=><value>", e.g. reply "x:
	 * 10" for name rate gives "OK: rate<=>10".
	 */
	public String get(MplsTpCli tc, String params[]) {
		Vector<String> err = new Vector<String>();
		String cmds = getCliParams(params, err);
		if (cmds == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		if (params == null || params.length == 0)
			return "RtPort.set: no parameter to set";
		if (params.length > 1)
			return "RtPort.set: 2 or more parameters for simple set action";
		String w = params[0].trim();
		cmds = setContext("get_" + w, null, err);

		if (cmds == null)
			return err.firstElement();

		Vector<String> buf = new Vector<String>();
		String ret = tc.sendComeandAndReceive(cmds, buf);
		if (!ret.equals("OK"))
			return ret;
		if (buf.size() == 0)
			return makeResp("no response from get_" + w + " on profile " + getID(), ret);
		int p = buf.firstElement().indexOf(":");
		if (p < 0)
			return makeResp("response from RT900 misses ':'", ret);
		w = w + "<=>" + buf.firstElement().substring(p + 1).trim();
		return makeResp("OK: " + w, ret);
	}

	/**
	 * The profile type comes from the "profile-type" attribute, not from params, and is sent as
	 * "make_profile <profileId> <type>".
	 */
	public String make_profile(MplsTpCli tc, String params[]) {
		Vector<String> err = new Vector<String>();
		String cmds = getCliParams(params, err);
		if (cmds == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		String type = getAttributeValue("profile-type");
		if (type == null || type.trim().equals(""))
			return "RtProfile.make_profile: no profile type provided";
		BaseObject p = getParents().firstElement();

		cmds = setContext(ACTION_MAKE_PROFILE, type, err);

		if (cmds == null)
			return err.firstElement();

		return tc.doCmds(cmds);
	}

	/**
	 * The new name comes from the "profile-name" attribute and is sent as "rename_profile
	 * <profileId> <name>". A name that isEmpty rejects stops the action before any command is
	 * built.
	 */
	public String rename_profile(MplsTpCli tc, String params[]) {
		Vector<String> err = new Vector<String>();
		String cmds = getCliParams(params, err);
		if (cmds == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}

		String str = getAttributeValue("profile-name");
		if (isEmpty(str)) {
			return "missing profile-name";
		}

		cmds = setContext(ACTION_RENAME_PROFILE, str, err);

		if (cmds == null)
			return err.firstElement();

		return tc.doCmds(cmds);
	}

	/**
	 * Backout, like unDoAction, reports "OK" without sending anything.
	 */
	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

}
