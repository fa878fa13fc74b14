/*
 * Defers both action and undo to RtPatternPayload, and substitutes an unknown-action message or OK
 * only when the superclass returns null.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.MplsTpCli;

public class RtPatternLsp extends RtPatternPayload
{
	public String action(MplsTpCli tc, String action, String[] params)
	{
		String ret=super.action(tc, action, params);
		if (ret!=null) return ret;
		
		return "unknown action '"+action+"'";
	}
	
	public String unDoAction(MplsTpCli cli, String action, String[] params)
	{
		String ret=super.unDoAction(cli, action, params);
		if (ret!=null) return ret;
		return "OK";
	}
}
