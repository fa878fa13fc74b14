/*
 * Models an Ethernet CFM maintenance endpoint and turns named actions into CLI command text run
 * through MplsTpCli.doCmds. action sends each action string to one builder method, and unDoAction
 * maps the reversible actions to their opposites. create reads the object's attributes, builds the
 * MEP declaration line, stores it in mContext and sends it through the first parent's setContext.
 * The other builders go through this class's setContext, which puts that stored line ahead of
 * their own sub-command. So create has to run before any other action on the same object, since
 * mContext starts as null.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class EtherMep extends BaseObject {
    /**
     * Holds the MEP declaration line built by create. For example, level "3", direction "up", mpid
     * "7" and vlan "100" give "ethernet cfm mep level 3 up mpid 7 vlan 100". It is null until
     * create has run, and setContext, delete and disable reuse it verbatim.
     */
    String mContext = null;

    public EtherMep() {

    }

    @Override
    public String setContext(String cmds) {
        BaseObject p = getParents().firstElement();
        return p.setContext(mContext + "\n" + cmds);
    }

    /**
     * These action names are matched exactly and case-sensitively by action and unDoAction. The
     * string for ACTION_NO_DROP_ELIGIBILITY is "no_set_drop_eligibility".
     */
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_DISABLE = "disable";
    public static final String ACTION_SET = "set";
    public static final String ACTION_SET_AIS = "set_ais";
    public static final String ACTION_AIS_VLAN_LIST = "ais_vlan_list";
    public static final String ACTION_NO_AIS_VLAN_LIST = "no_ais_vlan_list";
    public static final String ACTION_SET_VLAN_PRIORITY = "set_vlan_priority";
    public static final String ACTION_SET_DROP_ELIGIBILITY = "set_drop_eligibility";
    public static final String ACTION_NO_DROP_ELIGIBILITY = "no_set_drop_eligibility";
    public static final String ACTION_FRAME_LOSS = "frame_loss";
    public static final String ACTION_FRAME_DELAY = "frame_delay";
    public static final String ACTION_CLEAR_Y1731 = "clear_y1731";


    /**
     * Routes an action name to its builder with equals checks. A name that matches none gets an
     * error message back, and no command is sent.
     */
    @Override
    public String action(MplsTpCli tc, String action, String[] params) {
        if (action.equals(ACTION_CREATE)) {
            return create(tc, params);
        } else if (action.equals(ACTION_AIS_VLAN_LIST)) {
            return ais_vlan_list(tc, params);
        } else if (action.equals(ACTION_CLEAR_Y1731)) {
            return clear_y1731(tc, params);
        } else if (action.equals(ACTION_DELETE)) {
            return delete(tc, params);
        } else if (action.equals(ACTION_DISABLE)) {
            return disable(tc, params);
        } else if (action.equals(ACTION_FRAME_DELAY)) {
            return frame_delay(tc, params);
        } else if (action.equals(ACTION_FRAME_LOSS)) {
            return frame_loss(tc, params);
        } else if (action.equals(ACTION_NO_AIS_VLAN_LIST)) {
            return no_ais_vlan_list(tc, params);
        } else if (action.equals(ACTION_NO_DROP_ELIGIBILITY)) {
            return no_set_drop_eligibility(tc, params);
        } else if (action.equals(ACTION_SET)) {
            return set(tc, params);
        } else if (action.equals(ACTION_SET_AIS)) {
            return set_ais(tc, params);
        } else if (action.equals(ACTION_SET_DROP_ELIGIBILITY)) {
            return set_drop_eligibility(tc, params);
        } else if (action.equals(ACTION_SET_VLAN_PRIORITY)) {
            return set_vlan_priority(tc, params);
        } else {
            return "Unknown action '" + action + "'";
        }
    }

    /**
     * create is undone by delete and ais_vlan_list by no_ais_vlan_list. set and set_ais are undone
     * by versions that swap enable and disable. Every other action reports "OK" without sending
     * anything.
     */
    @Override
    public String unDoAction(MplsTpCli tc, String action, String[] params) {
        if (action.equals(ACTION_CREATE)) {
            return delete(tc, params);
        } else if (action.equals(ACTION_AIS_VLAN_LIST)) {
            return no_ais_vlan_list(tc, params);
        } else if (action.equals(ACTION_SET)) {
            return undo_set(tc, params);
        } else if (action.equals(ACTION_SET_AIS)) {
            return undo_set_ais(tc, params);
        } else {
            return "OK";
        }
    }

    /**
     * No backout step is kept for this object, so every action reports "OK".
     */
    @Override
    public String backout(MplsTpCli tc, String action, String[] params) {
        return "OK";
    }

    /**
     * Checks that getCliParams accepts params, then builds the declaration from attributes in a
     * fixed order: domain or level, direction, mpid, then vlan, service or "unaware", then status,
     * then context or switch. Each failed check returns a message before mContext changes or any
     * command runs.
     */
    public String create(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }

        BaseObject p = getParents().firstElement();

        String domain = getAttributeValue("domain");
        String level = null;
        // Domain wins over level: level is read only when domain is null or blank. If both are
        // missing, the MEP cannot be declared.
        if (domain == null || (domain.trim().equals(""))) {
            level = getAttributeValue("level");
            if (level == null || level.trim().equals("")) {
                return "missing both domain and level";
            }
            domain = null;
        }

        String commands = null;
        if (domain != null) {
            // The domain attribute holds an object id, which must resolve to an ECFMDomain. Its
            // domain name, not the id, goes into the command.
            BaseObject d = getObject(domain);
            if (d == null || !(d instanceof ECFMDomain)) {
                return "Invalid domain object";
            }
            domain = ((ECFMDomain) d).getDomainName();

            if (isEmpty(domain)) {
                return "missing domain name";
            }
            commands = "ethernet cfm mep domain " + domain;
        } else {
            commands = "ethernet cfm mep level " + level;
        }

        String direction = getAttributeValue("direction");
        if (direction == null || direction.trim().equals("")) {
            direction = "";
        }
        commands += " " + direction;

        // Besides domain or level, mpid is the only attribute that must be present here.
        String mpid = getAttributeValue("mpid");
        if (mpid == null || mpid.trim().equals("")) {
            return "missing mpid";
        }
        commands += " mpid " + mpid;

        String vlan = getAttributeValue("vlan");
        if (vlan == null || vlan.trim().equals("")) {
            vlan = null;
        }
        // A vlan value takes precedence. Without one, a service object id is looked up as an
        // ECFMService and its service name is used. With neither, the MEP is declared "unaware".
        if (vlan != null) {
            commands += " vlan " + vlan;
        } else {
            String service = getAttributeValue("service");
            if (service == null || service.trim().equals("")) {
                commands += " unaware";
            } else {
                BaseObject s = getObject(service);
                if (s == null || !(s instanceof ECFMService)) {
                    return "invalid service object";
                }
                service = ((ECFMService) s).getServiceName();
                commands += " service " + service;
            }
        }

        String status = getAttributeValue("status");
        if (status != null && !status.trim().equals("")) {
            commands += " " + status;
        }

        // The context attribute is appended as raw text. switch is added with its keyword only
        // when context is blank; for example, switch "s1" adds " switch s1".
        String vlanXc = getAttributeValue("context");
        if (vlanXc != null && !vlanXc.trim().equals("")) {
            commands += " " + vlanXc;
        } else {
            String sw = getAttributeValue("switch");
            if (sw != null && !sw.trim().equals("")) {
                commands += " switch " + sw;
            }
        }

        // The line is stored before the command runs, so later actions use it even if doCmds
        // reports an error.
        mContext = commands;

        // The line goes straight to the parent rather than through this.setContext, which would
        // put mContext ahead of itself and send the declaration twice.
        return cli.doCmds(p.setContext(commands + "\n"));
    }

    /**
     * Negates the stored declaration through the parent after every occurrence of "active" is
     * removed. For example, "... vlan 100 active" is sent as "no ... vlan 100 ". mContext must
     * already have been set by create.
     */
    public String delete(MplsTpCli cli, String[] params) {
        BaseObject p = getParents().firstElement();
        // the "active" keyword is not accepted in the negated command
        String cmd = mContext.replace("active", "");
        return cli.doCmds(p.setContext("no " + cmd + "\n"));
    }

    /**
     * Unlike delete, disable sends "no " plus the stored line unchanged, keeping any "active"
     * keyword.
     */
    public String disable(MplsTpCli cli, String[] params) {
        BaseObject p = getParents().firstElement();
        return cli.doCmds(p.setContext("no " + mContext + "\n"));
    }

    public String set(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }

        // The arguments follow "set" inside the MEP context. undo_set reverses this by swapping
        // enable and disable.
        return cli.doCmds(setContext("set " + args + "\n"));
    }

    /**
     * Rebuilds the same set command. If the arguments contain "disable" anywhere, each "disable"
     * becomes "enable"; otherwise each "enable" becomes "disable". For example, "ais enable" is
     * sent as "set ais disable". Arguments with neither word are resent unchanged.
     */
    public String undo_set(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }
        // invert enable/disable to reverse the earlier set
        if (args.indexOf("disable") >= 0) {
            args = args.replace("disable", "enable");
        } else {
            args = args.replace("enable", "disable");
        }
        return cli.doCmds(setContext("set " + args + "\n"));
    }

    public String set_ais(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }

        return cli.doCmds(setContext("set " + args + "\n"));
    }

    /**
     * Applies the same enable/disable swap as undo_set to the set_ais arguments.
     */
    public String undo_set_ais(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }
        if (args.indexOf("disable") >= 0) {
            args = args.replace("disable", "enable");
        } else {
            args = args.replace("enable", "disable");
        }
        return cli.doCmds(setContext("set " + args + "\n"));
    }

    public String ais_vlan_list(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }

        // args is only checked for null here. The command is built from the vid and md-level
        // attributes, and both are required. For example, vid "10" and md-level "4" give
        // "ais-vlan-list vid 10 md-level 4".
        String value = getAttributeValue("vid");
        if (isEmpty(value)) {
            return "missing vid";
        }

        String cmd = "ais-vlan-list vid " + value;

        value = getAttributeValue("md-level");
        if (isEmpty(value)) {
            return "missing md-level";
        }

        cmd += " md-level " + value;

        return cli.doCmds(setContext(cmd + "\n"));
    }

    public String no_ais_vlan_list(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        // getCliParams gets "md-level" as an extra argument here. The negated command carries only
        // the vid, for example "no ais-vlan-list vid 10".
        String args = getCliParams(params, new String[]{"md-level"}, err);
        if (args == null) {
            return "insufficient arguments";
        }

        String value = getAttributeValue("vid");
        if (isEmpty(value)) {
            return "missing vid";
        }

        String cmd = "no ais-vlan-list vid " + value;

        return cli.doCmds(setContext(cmd + "\n"));
    }

    public String set_vlan_priority(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }

        // The arguments follow the keyword as given; for example, "3" gives "set vlan-priority 3".
        return cli.doCmds(setContext("set vlan-priority " + args + "\n"));
    }

    public String set_drop_eligibility(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }

        // drop-eligibility is required and lbm is optional. For example, drop "true" with a blank
        // lbm gives "set drop-eligibility true " with a trailing space.
        String drop = getAttributeValue("drop-eligibility");
        if (drop == null || drop.equals("")) {
            return "no drop eligibility defined";
        }

        String lbm = getAttributeValue("lbm");
        if (lbm == null || lbm.trim().equals("")) {
            lbm = "";
        }

        return cli.doCmds(setContext("set drop-eligibility " + drop + " " + lbm + "\n"));

    }

    public String no_set_drop_eligibility(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        // Here a null from getCliParams does not stop the command. Only the optional lbm attribute
        // follows "no set drop-eligibility".
        if (args == null) {
            args = "";
        }

        String lbm = getAttributeValue("lbm");
        if (lbm == null || lbm.trim().equals("")) {
            lbm = "";
        }
        return cli.doCmds(setContext("no set drop-eligibility " + lbm + "\n"));
    }

    /**
     * The action attribute is required and goes before the arguments; for example, action "start"
     * with arguments "x" gives "frame loss start x". frame_delay builds "frame delay ..." the same
     * way.
     */
    public String frame_loss(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, new String[]{"action"}, err);
        if (args == null) {
            return "insufficient arguments";
        }

        String value = getAttributeValue("action");
        if (value == null || value.trim().equals("")) {
            return "no action given";
        }
        return cli.doCmds(setContext("frame loss " + value + " " + args + "\n"));
    }

    public String frame_delay(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, new String[]{"action"}, err);
        if (args == null) {
            return "insufficient arguments";
        }

        String value = getAttributeValue("action");
        if (value == null || value.trim().equals("")) {
            return "no action given";
        }
        return cli.doCmds(setContext("frame delay " + value + " " + args + "\n"));
    }

    public String clear_y1731(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "insufficient arguments";
        }

        // The arguments sit between "clear y1731" and a fixed trailing "pm".
        return cli.doCmds(setContext("clear y1731 " + args + " pm\n"));
    }
}
