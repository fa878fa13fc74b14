/*
 * Pattern-payload variant that RtPatternPayload's create and modify recognise by type, so they
 * emit the pw command form; actions delegate to the superclass.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.MplsTpCli;

public class RtPatternPw extends RtPatternPayload {
	public String action(MplsTpCli tc, String action, String[] params) {
		String ret = super.action(tc, action, params);
		if (ret != null) {
			return ret;
		}
		return "unknown action '" + action + "'";
	}

	public String unDoAction(MplsTpCli cli, String action, String[] params) {
		String ret = super.unDoAction(cli, action, params);
		if (ret != null) {
			return ret;
		}
		return "OK";
	}

}
