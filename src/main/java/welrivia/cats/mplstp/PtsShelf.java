/*
 * Shelf variant whose action and unDoAction use Shelf's answer unless it is null, then fall back
 * to 'unknown action' or 'OK'; backout calls Shelf's two-argument backout.
 */
package welrivia.cats.mplstp;

public class PtsShelf extends Shelf {
	public PtsShelf() {
	}

	@Override
	public String action(MplsTpCli tc, String action, String params[]) {
		String ret = super.action(tc, action, params);
		if (ret != null)
			return ret;
		return "unknown action '" + action + "'";
	}

	@Override
	public String unDoAction(MplsTpCli tc, String action, String params[]) {
		String ret = super.unDoAction(tc, action, params);
		if (ret != null)
			return ret;
		return "OK";
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return super.backout(tc, params);
	}
}
