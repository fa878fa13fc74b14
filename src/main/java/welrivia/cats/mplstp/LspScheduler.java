/*
 * Binds a TP LSP to a scheduler template through shelf-level lsp-scheduler commands. The object
 * needs at least two parents, in order: a Tlsp first and a Scheduler second. create and delete
 * check those parents and send a single line through a shelf's setContext. unDoAction undoes
 * create with delete.
 */
package welrivia.cats.mplstp;

public class LspScheduler extends BaseObject {
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DELETE = "delete";

    @Override
    public String action(MplsTpCli tc, String action, String[] params) {
        if (action.equals(ACTION_CREATE)) {
            return create(tc, params);
        } else if (action.equals(ACTION_DELETE)) {
            return delete(tc, params);
        } else {
            return "unknown action '" + action + "'";
        }
    }

    @Override
    public String unDoAction(MplsTpCli tc, String action, String[] params) {
        if (action.equals(ACTION_CREATE)) {
            return delete(tc, params);
        } else {
            return "OK";
        }
    }

    @Override
    public String backout(MplsTpCli tc, String action, String[] params) {
        return "OK";
    }

    public String create(MplsTpCli cli, String[] params) {
        if (getParents().size() < 2) {
            return "lsp-scheduler " + mName + " does not have sufficient number of parents";
        }

        BaseObject parent1 = getParents().firstElement();
        if (!(parent1 instanceof Tlsp)) {
            return "lsp-scheduler " + mName + "'s first parent is not a tp-lsp";
        }

        BaseObject parent2 = getParents().elementAt(1);
        if (!(parent2 instanceof Scheduler)) {
            return "lsp-scheduler " + mName + "'s second parent is not a scheduler template parent";
        }

        // The shelf comes from the scheduler parent. For example, LSP "L1" and template "S1" give
        // "lsp-scheduler tp-lsp-name L1 scheduler-template S1".
        BaseObject shelf = parent2.getShelf();
        return cli.doCmds(shelf.setContext("lsp-scheduler tp-lsp-name " + parent1.getName() + " scheduler-template " + parent2.getName() + "\n"));
    }

    public String delete(MplsTpCli cli, String[] params) {
        if (getParents().size() < 2) {
            return "lsp-scheduler " + mName + " does not have sufficient number of parents";
        }

        BaseObject parent1 = getParents().firstElement();
        if (!(parent1 instanceof Tlsp)) {
            return "lsp-scheduler " + mName + " does not have tp-lsp parent";
        }

        // Here the shelf comes from the LSP parent and must be a Shelf. The negated line names
        // only the LSP, for example "no lsp-scheduler tp-lsp-name L1".
        BaseObject shelf = parent1.getShelf();
        if (!(shelf instanceof Shelf)) {
            return "lsp-scheduler " + mName + "'s scheduler's parent is not a shelf";
        }

        return cli.doCmds(shelf.setContext("no lsp-scheduler tp-lsp-name " + parent1.getName() + "\n"));
    }
}
