/*
 * Drives a hierarchy policer group on the CLI. Its setContext prepends a "hierarchy-policer-group
 * <policer-name>" line and passes the text to the first parent, so add_policer and remove_policer
 * run their lines inside that group. create declares the group by going to the parent directly.
 * unDoAction reverses only add_policer, by removing the same policer.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class HierarchyPolicyGroup extends BaseObject {
    public HierarchyPolicyGroup() {
    }

    @Override
    public String setContext(String cmds) {
        // The group line is keyed on the policer-name attribute. Without that attribute, an error
        // message is returned in place of the wrapped commands.
        String basePolicer = getAttributeValue("policer-name");
        if (basePolicer == null) {
            return "No base policer for hierarchy-policer-group " + mName;
        }
        String commands = "hierarchy-policer-group " + basePolicer + "\n" + cmds;

        BaseObject p = getParents().firstElement();
        // With no parent, null is returned instead of command text.
        if (p != null) {
            return p.setContext(commands);
        } else {
            return null;
        }
    }

    public static final String ACTION_CREATE = "create";
    public static final String ACTION_ADD_POLICER = "add_policer";
    public static final String ACTION_REMOVE_POLICER = "remove_policer";

    @Override
    public String action(MplsTpCli tc, String action, String[] params) {
        if (action.equals(ACTION_ADD_POLICER)) {
            return add_policer(tc, params);
        } else if (action.equals(ACTION_CREATE)) {
            return create(tc, params);
        } else if (action.equals(ACTION_REMOVE_POLICER)) {
            return remove_policer(tc, params);
        } else {
            return "unknown action '" + action + "'";
        }
    }

    @Override
    public String unDoAction(MplsTpCli tc, String action, String[] params) {
        if (action.equals(ACTION_ADD_POLICER)) {
            return remove_policer(tc, params);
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
        BaseObject parent = getParents().firstElement();
        if (parent == null) {
            return "Policy map " + mName + " does not have a shelf";
        }

        String args = getCliParams(params, err);

        // When getCliParams returns null, the first collected error is reported if there is one;
        // otherwise a generic message is returned.
        if (args == null) {
            if (err.size() > 0) {
                return err.firstElement();
            } else {
                return "insufficient params";
            }
        }

        String policerName = getAttributeValue("policer-name");

        // This calls the parent's setContext directly, because this.setContext would add the same
        // group line again.
        return cli.doCmds(parent.setContext("hierarchy-policer-group " + policerName + "\n"));
    }

    public String add_policer(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient params";
        }

        String policer = getAttributeValue("policer-name");
        if (policer == null) {
            return "can't add policer because there is no policer named";
        }

        String level = getAttributeValue("level");

        // For example, policer-name "p1" and level "2" give "hierarchy-police p1 level 2", which
        // setContext wraps as "hierarchy-policer-group p1\nhierarchy-police p1 level 2\n". A blank
        // level drops the level clause.
        String cmds = "hierarchy-police " + policer;
        if (level != null && !(level.trim().equals(""))) {
            cmds += " level " + level + "\n";
        } else {
            cmds += "\n";
        }

        return cli.doCmds(setContext(cmds));
    }

    public String remove_policer(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient params";
        }

        String policer = getAttributeValue("policer-name");
        if (policer == null) {
            return "can't add policer because there is no policer named";
        }

        // Removal names the policer only, with no level.
        String cmds = "no hierarchy-police " + policer;
        cmds += "\n";

        return cli.doCmds(setContext(cmds));
    }
}
