/*
 * Shelf subclass that defers to Shelf for actions and undo. When the parent class returns null, it
 * falls back to an unknown-action message or "OK"; backout always reports "OK".
 */
package welrivia.cats.mplstp;

public class MShelf extends Shelf {
    @Override
    public String action(MplsTpCli tc, String action, String[] params) {
        String ret = super.action(tc, action, params);
        if (ret != null)
            return ret;
        return "unknown action '" + action + "'";
    }

    @Override
    public String unDoAction(MplsTpCli tc, String action, String[] params) {
        String ret = super.unDoAction(tc, action, params);
        if (ret != null)
            return ret;
        return "OK";
    }

    @Override
	public String backout(MplsTpCli tc, String action, String[] params) {
	 	return "OK";
	}
}
