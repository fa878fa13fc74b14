/*
 * Manages an LSP scheduler group identified by its primary LSP name, sending each command through
 * the owning shelf's setContext. create records the primary name from the primary-lsp attribute.
 * delete, add_secondary_lsp, remove_secondary_lsp and rename_primary_lsp all build their lines
 * from that recorded name, so create must come first on the object. unDoAction reverses create
 * with delete and an added secondary with its removal.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class LspSchedulerGroup extends BaseObject {

    /**
     * The primary LSP name that addresses the group on the CLI. It is null until create runs, and
     * a rename that succeeds replaces it.
     */
    String mPrimaryLspName = null;

    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_ADD_SECONDARY_LSP = "add_secondary_lsp";
    public static final String ACTION_REMOVE_SECONDARY_LSP = "remove_secondary_lsp";
    public static final String ACTION_RENAME_PRIMARY_LSP = "rename_primary_lsp";

    @Override
    public String action(MplsTpCli tc, String action, String[] params) {
        if (action.equals(ACTION_CREATE)) {
            return create(tc, params);
        } else if (action.equals(ACTION_DELETE)) {
            return delete(tc, params);
        } else if (action.equals(ACTION_REMOVE_SECONDARY_LSP)) {
            return remove_secondary_lsp(tc, params);
        } else if (action.equals(ACTION_RENAME_PRIMARY_LSP)) {
            return rename_primary_lsp(tc, params);
        } else if (action.equals(ACTION_ADD_SECONDARY_LSP)) {
            return add_secondary_lsp(tc, params);
        } else {
            return "unknown action '" + action + "'";
        }
    }

    @Override
    public String unDoAction(MplsTpCli tc, String action, String[] params) {
        if (action.equals(ACTION_CREATE)) {
            return delete(tc, params);
        } else if (action.equals(ACTION_ADD_SECONDARY_LSP)) {
            return remove_secondary_lsp(tc, params);
        } else {
            return "OK";
        }
    }

    @Override
    public String backout(MplsTpCli tc, String action, String[] params) {
        return "OK";
    }

    public String create(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }

        String value = getAttributeValue("primary-lsp");
        if (isEmpty(value)) {
            return "missing primary lsp";
        }
        // The name is recorded before the shelf check and before the command, so it is set even
        // when create returns an error.
        mPrimaryLspName = value;

        BaseObject shelf = getShelf();
        if (shelf == null || !(shelf instanceof Shelf)) {
            return getID() + " has invalid shelf";
        }

        return cli.doCmds(shelf.setContext("lsp-scheduler group primary-lsp-name " + value + "\n"));
    }

    public String delete(MplsTpCli cli, String[] params) {
        BaseObject shelf = getShelf();
        if (shelf == null || !(shelf instanceof Shelf)) {
            return "lsp-scheduler-group " + mName + "'s parent is not a shelf";
        }

        // Uses the recorded primary name, not the attribute; for example, "no lsp-scheduler group
        // primary-lsp-name P1".
        return cli.doCmds(shelf.setContext("no lsp-scheduler group primary-lsp-name " + mPrimaryLspName + "\n"));
    }

    public String add_secondary_lsp(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }

        String lsp = getAttributeValue("lsp");
        if (isEmpty(lsp)) {
            return "missing lsp";
        }

        BaseObject shelf = getShelf();
        if (shelf == null || !(shelf instanceof Shelf)) {
            return getID() + " has invalid shelf";
        }

        // For example, primary "P1" and lsp "S2" give "lsp-scheduler group primary-lsp-name P1 add
        // secondary-lsp-name S2". remove_secondary_lsp sends the same line with "delete" in place
        // of "add".
        return cli.doCmds(shelf.setContext("lsp-scheduler group primary-lsp-name " + mPrimaryLspName
                + " add secondary-lsp-name " + lsp + "\n"));
    }

    public String remove_secondary_lsp(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }

        String lsp = getAttributeValue("lsp");
        if (isEmpty(lsp)) {
            return "missing lsp";
        }

        BaseObject shelf = getShelf();
        if (shelf == null || !(shelf instanceof Shelf)) {
            return getID() + " has invalid shelf";
        }

        return cli.doCmds(shelf.setContext("lsp-scheduler group primary-lsp-name " + mPrimaryLspName
                + " delete secondary-lsp-name " + lsp + "\n"));
    }

    public String rename_primary_lsp(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }

        String lsp = getAttributeValue("lsp");
        if (isEmpty(lsp)) {
            return "missing lsp";
        }

        BaseObject shelf = getShelf();
        // The old name is needed for the command, and the new one is stored only once the
        // command succeeds. There is no undo for rename.
        String oldPrimary = mPrimaryLspName;

        if (shelf == null || !(shelf instanceof Shelf)) {
            return getID() + " has invalid shelf";
        }

        // For example, old name "P1" and lsp "P2" give "lsp-scheduler group primary-lsp-name P1
        // new-primary-lsp-name P2".
        String result = cli.doCmds(shelf.setContext("lsp-scheduler group primary-lsp-name " + oldPrimary
                + " new-primary-lsp-name " + lsp + "\n"));
        // Success means a non-null result that starts with "OK". Any other result leaves the
        // recorded name as it was, so later commands still address the old primary.
        if (result != null && result.startsWith("OK")) {
            mPrimaryLspName = lsp;
        }
        return result;
    }
}
