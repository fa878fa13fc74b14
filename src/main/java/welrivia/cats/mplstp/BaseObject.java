/*
 * Builds and queries a tree of named test objects, and turns test parameters and device command
 * output into result strings. parse reads a brace-delimited description with name, type, optional
 * address and parent entries, and picks a concrete subclass for the type. It stores each object in
 * the session under its name and links it to its parents, which are parsed recursively.
 * getCliParams and its variants turn name=value parameters into CLI argument text, and record in
 * mVars and mTables the names that come without a value. getShowResponse, getShowResponseFromTable
 * and getAlarms later read mVars and mTables to pull those values out of show output, so a
 * parameter call must come before the matching response parser. Each object reaches other objects
 * through either a TestSession or a T7100CmdEngine, and setSession resolves its object model type.
 */
package welrivia.cats.mplstp;

import welrivia.cats.te.ObjectType;
import welrivia.cats.testers.DebugPort;
import welrivia.cats.testers.Polatis;
import welrivia.cats.testers.Rt900;
import welrivia.cats.testers.Rt900AnalysisFilter;
import welrivia.cats.testers.Rt900Stub;
import welrivia.cats.testers.RtModule;
import welrivia.cats.testers.RtPatternHeader;
import welrivia.cats.testers.RtPatternIpv4;
import welrivia.cats.testers.RtPatternLsp;
import welrivia.cats.testers.RtPatternOffset;
import welrivia.cats.testers.RtPatternPw;
import welrivia.cats.testers.RtPort;
import welrivia.cats.testers.RtProfile;
import welrivia.cats.testers.RtStream;
import welrivia.cats.testers.TCObject;
import welrivia.cats.testers.TerminalServer;
import welrivia.cats.utils.ArgsHandler;

import java.text.SimpleDateFormat;
import java.util.TreeMap;
import java.util.Vector;

public abstract class BaseObject {
	
	// physical entity attribute names
	public final static String PHY_ATTRIBUTE_NAME = "name";
	public final static String PHY_ATTRIBUTE_TYPE = "type";
	public final static String PHY_ATTRIBUTE_ADDRESS = "address";
	public final static String PHY_ATTRIBUTE_PARENT = "parent";

	// supported object types
	public final static String OBJ_TYPE_ACL = "ACL";
	public final static String OBJ_TYPE_BRIDGE = "Bridge";
	public final static String OBJ_TYPE_L2PORT = "L2Port";
	public final static String OBJ_TYPE_LAG_A = "LAG-A";
	public final static String OBJ_TYPE_LAG_AS = "LAG-AS";
	public final static String OBJ_TYPE_MAC = "MAC";
	public final static String OBJ_TYPE_MC_PORT = "mpls-capable";
	public final static String OBJ_TYPE_MEP = "MEP";
	public final static String OBJ_TYPE_MSTP = "MSTP";
	public final static String OBJ_TYPE_ODU_FLEX = "ODU-Flex";
	public final static String OBJ_TYPE_ODU_X = "ODU-X";
	public final static String OBJ_TYPE_PG_RVT = "rvt";
	public final static String OBJ_TYPE_PG_RMT = "rmt";
	public final static String OBJ_TYPE_PROFILER = "meter-profile";
	public final static String OBJ_TYPE_PROTECTED_T_LSP = "Protected-T-LSP";
	public final static String OBJ_TYPE_PROTECTED_VLAN_TUNNEL = "Protected-VLAN-Tunnel";
	public final static String OBJ_TYPE_PW = "tp-pw";
	public final static String OBJ_TYPE_PW_XC = "pw-connection";
	public final static String OBJ_TYPE_RMEP = "RMEP";
	public final static String OBJ_TYPE_RSTP = "RSTP";
	public final static String OBJ_TYPE_SCHEDULER = "scheduler-template";
	public final static String OBJ_TYPE_T_LSP = "tp-lsp";
	public final static String OBJ_TYPE_T_LSP_XC = "lsp-connection";
	public final static String OBJ_TYPE_T_LSP_SCHEDULER = "lsp-scheduler";
	public final static String OBJ_TYPE_T_LSP_SCHEDULER_GROUP = "lsp-scheduler-group";
	public final static String OBJ_TYPE_UNICAST = "UNICAST";
	public final static String OBJ_TYPE_VLAN_CTP = "vlan-switch";
	public final static String OBJ_TYPE_VLAN_TUNNEL = "vlan-tunnel";
	public final static String OBJ_TYPE_VLAN_CONNECTION = "vlan-connection";
	public final static String OBJ_TYPE_VLAN_XC = "vlan-xc";
	
	// classifier
	public final static String OBJ_TYPE_PORT_CHANNEL = "port-channel";	
	public final static String OBJ_TYPE_VLAN_ACCESS = "vlan-access";
	public final static String OBJ_TYPE_CLASS_MAP = "class-map";
	public final static String OBJ_TYPE_POLICY_MAP = "policy-map";
	public final static String OBJ_TYPE_HIERARCHY_POLICER_GROUP = "hierarchy-policer-group";
	public final static String OBJ_TYPE_PORT_VLAN_SCHEDULER_GROUP = "port-vlan-scheduler";
	public final static String OBJ_TYPE_COS = "cos";
	public final static String OBJ_TYPE_DROP_PRECEDENCE = "dp";
	public final static String OBJ_TYPE_QUEUE_TYPE = "queue-type";
	public final static String OBJ_TYPE_SWITCH = "switch";
	public final static String OBJ_TYPE_VLAN = "vlan";
	public final static String OBJ_TYPE_POLICER = "policer";
	
	public final static String OBJ_TYPE_NATIVE_CLI = "native-cli";
	public final static String OBJ_TYPE_CLI_SCRIPT = "cli-script";
	public final static String OBJ_TYPE_ECFM_DOMAIN = "ecfm-domain";
	public final static String OBJ_TYPE_ETHER_MEP = "ether-mep";
    public final static String OBJ_TYPE_ECFM_SERVICE = "ecfm-service";
    public final static String OBJ_TYPE_MPID = "mpid";
	public final static String OBJ_TYPE_ALARM_PROFILE = "alarm-profile";
	
	public final static String OBJ_TYPE_RING = "ring";
	
	public final static String OBJ_TYPE_TS_PERLE = "ts-perle";
	public final static String OBJ_TYPE_TS_PERLE_PORT = "ts-perle-port";
	public final static String OBJ_TYPE_TS_GENERIC = "ts-generic";
	public final static String OBJ_TYPE_TS_GENERIC_PORT = "ts-port-generic";
	
	public final static String OBJ_TYPE_OS_POLATIS = "os-polatis";
    
    public final static String OBJ_TYPE_PHY_PORT_FE = "fe";
    public final static String OBJ_TYPE_PHY_PORT_FL = "fl";
    public final static String OBJ_TYPE_PHY_PORT_ODU2 = "odu2";
	public final static String OBJ_TYPE_PHY_PORT_ODU4 = "odu4";
	public final static String OBJ_TYPE_PHY_PORT_ODUF = "oduf";
	
	// classifier
    public final static String OBJ_TYPE_PRIORITY_MAP_PROFILE = "priority-map-profile";
    
    // RT-900
    public final static String OBJ_TYPE_RT900 = "rt900";
    public final static String OBJ_TYPE_RT900_STUB = "rt900stub";
    public final static String OBJ_TYPE_RT_MODULE = "rtmodule";
    public final static String OBJ_TYPE_RT_PORT = "rtport";
    public final static String OBJ_TYPE_RT_PROFILE = "rtprofile";
    public final static String OBJ_TYPE_RT_STREAM = "rtstream";    
    
    public final static String OBJ_TYPE_NODE_STUB = "NodeStub";	
    
    public final static String OBJ_TYPE_RT_PATTERN_HEADER = "rt-pattern-header";
	public final static String OBJ_TYPE_RT_PATTERN_IPV4 = "rt-pattern-ipv4";
	public final static String OBJ_TYPE_RT_PATTERN_PAYLOAD = "rt-pattern-payload";
	public final static String OBJ_TYPE_RT_PATTERN_OFFSET = "rt-pattern-offset";
    public final static String OBJ_TYPE_RT_ANALYSIS_FILTER = "rt-analysis-filter";
    public final static String OBJ_TYPE_RT_PATTERN_LSP = "rt-pattern-lsp";
    public final static String OBJ_TYPE_RT_PATTERN_PW = "rt-pattern-pw";
	
	/**
	 * Separators for the result strings built below, e.g. "OK: mtu<=>1500|,| state<=>up": EQUAL
	 * sits between a variable and its value, and CAMA plus a space sits between pairs.
	 */
	public final static String EQUAL = "<=>";
	public final static String CAMA = "|,|";

	protected String mName = null; // must be unique in all node
	protected String mType = null;
	protected String mAddress = null;
	/**
	 * Filled by parse in the order the parent= entries appear; getAncester follows only the first
	 * entry.
	 */
	protected Vector<BaseObject> mParents = new Vector<BaseObject>();
	protected TreeMap<String, String> mParams = new TreeMap<String, String>(); // command line paramter data base, name => value
	protected Vector<String> mVars = new Vector<String>() ;  // required variables
	protected Vector<String> mTables = new Vector<String>();  // tables require to capture
	/**
	 * parse calls one setSession overload, so only one of these two is set that way; getObject,
	 * disconnect and getObjects try mSession first.
	 */
	private TestSession mSession = null;
	private T7100CmdEngine mCmdEngine = null;
	/**
	 * Colon-separated id list such as "10:20", kept by addVlanId and removeVlanId; null while
	 * empty.
	 */
	protected String mVlans = null;
	/**
	 * Stays null until the first registerChild, so readers must check for null, as getChildFirst
	 * and deregisterChild do.
	 */
	Vector<BaseObject> mChildren = null;
	
	/**
	 * Resolved once by setSession and kept after that; getID shows its name next to mType.
	 */
	ObjectType mOType = null;
	
	/**
	 * Duplicates are not filtered: registering the same child twice keeps two entries, and
	 * deregisterChild removes only one of them.
	 */
	public void registerChild(BaseObject c) {
		if ( mChildren == null )  {
			mChildren = new Vector<BaseObject>();
		}
			    
		mChildren.add(c);
	}
	
	/**
	 * Compares by identity (==), not equals, and removes only the first match; it does nothing if
	 * there are no children or c is absent.
	 */
	public void deregisterChild(BaseObject c) {
		if ( mChildren != null )  {
			for ( int i = 0; i < mChildren.size(); i++) {
				if ( mChildren.elementAt(i) == c ) {
					mChildren.remove(i);
					return;
				}
			}
		}
	}
	
	public BaseObject getChildFirst() {
		if ( mChildren != null && mChildren.size() > 0 )  
			return mChildren.firstElement();
		else
			return null;
	}
	
	
	// example: parse("{name=IXE7=a, type=mc-port, address=203.0.113.74, parent={name=Bridge=a, type=Bridge, parent={name=7710NE=a, type=7100NE}} }");
	public static BaseObject parse(String phyEntity, TestSession session, Vector<String> err) {
		if ( phyEntity == null || phyEntity.trim().equals("") ) {
			err.add(0, "BaseObject.parse: null or empty phyEntity"); 
			return null;
		}
		
		// parse out all parts of the phyEntity
		Vector<String> phy = new Vector<String>();
		// getArgv splits the outer braces into name=value items in phy; any return other than "OK"
		// is taken as the error text.
		String ret = getArgv(phyEntity, phy);
		if ( !ret.equals("OK") ) {
			err.add(0, ret);
			return null;
		}
		
		// get type
		String type = getPhyAttrValue(PHY_ATTRIBUTE_TYPE, phy, err);
		if ( type == null ) {
			return null; // ERR_1: message inside getPhyAttrValue.
		}
		// remove the space from type. 
		type = type.trim();
		
		// get object name
		String name = getPhyAttrValue(PHY_ATTRIBUTE_NAME, phy, err);
		if ( name == null ) {
			return null; // ERR_1: message inside getPhyAttrValue.
		}
		
		// see if the object already created
		BaseObject obj = session.getObject(name);
		if ( obj != null ) {
			return obj;
		}
		
		// create derived Object instance
		obj = getObjectInstance(name, type, err);
		if ( obj == null ) {
			return null; // ERR_2: message inside getObjectInstance.
		}	
			
		// setSession reads mType, which getObjectInstance has already set. The object is
		// registered before its parents are parsed, so it stays in the session even if a parent
		// fails below.
		obj.setSession(session);
		session.putObject(name, obj);
		session.putCaseObject(name, obj);
		
		// get address
		String addr = getPhyAttrValue(PHY_ATTRIBUTE_ADDRESS, phy, err);
		if ( addr != null ) {
			obj.mAddress = addr;
		}
		
		// get parents
		String parents[] = getParents(phy, err);		
		if ( parents != null ) {
			for ( int i=0; i < parents.length; i++ ) {
				BaseObject p = parse(parents[i], session, err);
				if ( p == null ) {
					return null;
				}
				obj.mParents.add(p);
				p.registerChild(obj); // each Object may contain children Objects
			}
		}
		
		return obj;
	}
	
	// same as above for a T7100CmdEngine session; no case objects are registered
	public static BaseObject parse(String phyEntity, T7100CmdEngine session, Vector<String> err) {
		if ( phyEntity == null || phyEntity.trim().equals("") ) {
			err.add(0, "BaseObject.parse: null or empty phyEntity"); 
			return null;
		}
		
		// parse out all parts of the phyEntity
		Vector<String> phy = new Vector<String>();
		String ret = getArgv(phyEntity, phy);
		if ( !ret.equals("OK") ) {
			err.add(0, ret);
			return null;
		}
		
		// get type
		String type = getPhyAttrValue(PHY_ATTRIBUTE_TYPE, phy, err);
		if ( type == null ) {
			return null; // ERR_1: message inside getPhyAttrValue.
		}
		// remove the space from type. 
		type = type.trim();
		
		// get object name
		String name = getPhyAttrValue(PHY_ATTRIBUTE_NAME, phy, err);
		if ( name == null ) {
			return null; // ERR_1: message inside getPhyAttrValue.
		}
		
		// see if the object already created
		BaseObject obj = session.getObject(name);
		if ( obj != null ) {
			return obj;
		}
		
		// create derived Object instance
		obj = getObjectInstance(name, type, err);
		if ( obj == null ) {
			return null; // ERR_2: message inside getObjectInstance.
		}	
			
		// For an engine session the object gets the engine overload of setSession and goes only
		// into the engine's object table; there is no case-level registration.
		obj.setSession(session);
		session.putObject(name, obj);
		
		// get address
		String addr = getPhyAttrValue(PHY_ATTRIBUTE_ADDRESS, phy, err);
		if ( addr != null ) {
			obj.mAddress = addr;
		}
		
		// get parents
		String parents[] = getParents(phy, err);		
		if ( parents != null ) {
			for ( int i=0; i < parents.length; i++ ) {
				BaseObject p = parse(parents[i], session, err);
				if ( p == null ) {
					return null;
				}
				obj.mParents.add(p);
				p.registerChild(obj); // each Object may contain children Objects
			}
		}
		
		return obj;
	}
	
	
	/**
	 * parse treats "OK" as success and any other result as an error message, then reads v as a
	 * list of name=value strings.
	 */
	public static String getArgv(String argvs, Vector<String> v)
	{	

		return ArgsHandler.getArgv(argvs, v, '{', '}', true);
	}
	
	/**
	 * Each item is split at its first '=', so "name=IXE7=a" gives "IXE7=a". The first matching
	 * item is removed from phy. An item without '=' that comes before the match stops the search
	 * with null and an error.
	 */
	public static String getPhyAttrValue(String attrName, Vector<String> phy, Vector<String> err) {
		for ( int i=0; i < phy.size(); i++ ) {
			String str = phy.elementAt(i);
			
			int p = str.indexOf('=');
			if ( p < 0 ) {
				err.add("BaseObject.getPhyAttrValue: Invalid PhyEntitiy name_value_pair " + str);
				return null;
			}
			
			String attr = str.substring(0, p).trim();
			if ( attr.equals(attrName) ) {
				phy.remove(i);
			
				return str.substring(p+1).trim();
			}
		}
		err.add(0, "BaseObject.getPhyAttrValue: No value found for attr " + attrName);
		return null;
	}
	
	/**
	 * Consumes every item still left in phy. Each one must read parent=..., and its value, itself
	 * a braced description, is returned for a recursive parse. Any other attribute, or no items at
	 * all, gives null plus an error.
	 */
	private static String[] getParents(Vector<String> phy, Vector<String> err) {
		Vector<String> parents = new Vector<String>();
		
		while ( phy.size() > 0 ) {
			// get the first paramters
			String str = phy.firstElement();
			int p = str.indexOf('=');
			if ( p < 0 ) {
				err.add("BaseObject.getParents: Invalid parent name_value_pair " + str);
				return null;
			}
			
			// should be parent=xxxxx
			String attr = str.substring(0, p).trim();
			if ( !attr.equals(PHY_ATTRIBUTE_PARENT) ) {
				err.add(0, "BaseObject.getParents: Unrecoganized attribute in PhyEntity string " + str);
				return null;
			}
			
			// add to parent vector
			parents.add(str.substring(p+1).trim());	
			
			// remove the first oone 
			phy.remove(0);
		}
		
		if ( parents.size() == 0 ) {
			err.add(0, "BaseObject.getParents: No parents found");
			return null;
		}
		
		// return results
		String[] r = new String[parents.size()];
		for ( int i = 0; i < parents.size(); i++ ) 
			r[i] = parents.elementAt(i);
		
		return r;
	}
	
	// builds "{name=..., type=..., address=..., parent={...}}" including all parents recursively
	public String getPhyEntity() {
		String ret = "{name=" +getName() +", type=" +getType();
		
		String str = getAddress();
		// The address is left out when it is null or blank. Each parent expands recursively, so an
		// ancestor reached through two parents is written out in full twice.
		if ( !isEmpty(str) ) ret += ", address=" +str;
		
		if ( mParents != null && mParents.size() > 0 ) {
			for ( int i=0; i < mParents.size(); i++ ) {
				str = mParents.elementAt(i).getPhyEntity();
				ret += ", parent=" +str;				
			}
		}
		
		ret += "}";
		return ret;
	}
	
	
	/**
	 * Branch order decides the class. The predicate checks such as Node.isNode and Card.isCard run
	 * before the exact string matches, so a type they accept never reaches a later branch.
	 * "ts-perle" and "ts-generic" share TerminalServer, and their port types share DebugPort.
	 */
	private static BaseObject getObjectInstance(String name, String type, Vector<String> err) {
		BaseObject obj = null;
		
		// NodeStub is also in Node.mNodes, so it is checked before the predicates. Any unmatched
		// type, including declared ones such as ACL or MAC, becomes a PlatformObject, so an
		// unknown type never makes parse fail.
		if ( OBJ_TYPE_NODE_STUB.equals(type) )
			obj = new NodeStub();
		else if ( Node.isNode(type) )
			obj = new Node();
		else if ( "mShelf".equals(type) )
			obj = new MShelf();
		else if ( "PSSShelf".equals(type) )
			obj = new PssShelf();
		else if ( "PTSShelf".equals(type) )
			obj = new PtsShelf();
		else if ( Card.isCard(type) )
			obj = new Card();
		else if ( PhyPort.isPhyPort(type) )
			obj = new PhyPort();
		else if ( TCObject.isTC(type) )
			obj = new TCObject();
		else if ( Tl1Gen.isTl1Gen(type) )
			obj = new Tl1Gen();
		else if ( OBJ_TYPE_BRIDGE.equals(type) )
			obj = new Bridge();
		else if ( OBJ_TYPE_MC_PORT.equals(type) )
			obj = new MplsPort();
		else if ( OBJ_TYPE_PG_RVT.equals(type) )
			obj = new PGRVT();
		else if ( OBJ_TYPE_PG_RMT.equals(type) )
			obj = new PGRMT();
		else if ( OBJ_TYPE_PROFILER.equals(type) )
			obj = new Profiler();
		else if ( OBJ_TYPE_PW.equals(type) )
			obj = new TpPw();
		else if ( OBJ_TYPE_SCHEDULER.equals(type) )
			obj = new Scheduler();
		else if ( OBJ_TYPE_T_LSP.equals(type) )
			obj = new Tlsp();
		else if ( OBJ_TYPE_T_LSP_XC.equals(type) )
			obj = new TlspXC();
		else if ( OBJ_TYPE_T_LSP_SCHEDULER.equals(type) )
			obj = new LspScheduler();
		else if ( OBJ_TYPE_T_LSP_SCHEDULER_GROUP.equals(type) )
			obj = new LspSchedulerGroup();
		else if ( OBJ_TYPE_VLAN_TUNNEL.equals(type) )
			obj = new VlanTunnel();
		else if ( OBJ_TYPE_VLAN_CONNECTION.equals(type) )
			obj = new VlanConnection();
		else if ( OBJ_TYPE_VLAN_XC.equals(type) )
			obj = new VlanXC();
		else if ( OBJ_TYPE_VLAN_ACCESS.equals(type) )
			obj = new VlanAccess();
		else if ( OBJ_TYPE_PORT_CHANNEL.equals(type) )
			obj = new PortChannel();
		
		
		else if ( OBJ_TYPE_CLASS_MAP.equals(type) )
			obj = new Classmap();
		else if ( OBJ_TYPE_POLICY_MAP.equals(type) )
			obj = new Policymap();
		else if ( OBJ_TYPE_HIERARCHY_POLICER_GROUP.equals(type) )
			obj = new HierarchyPolicyGroup();
		else if ( OBJ_TYPE_PORT_VLAN_SCHEDULER_GROUP.equals(type) )
			obj = new PortVlanSchedulerGroup();	
		else if ( OBJ_TYPE_DROP_PRECEDENCE.equals(type) )
			obj = new DropPrecedence();	
		else if ( OBJ_TYPE_QUEUE_TYPE.equals(type) )
			obj = new QueueType();	
		else if ( OBJ_TYPE_SWITCH.equals(type) )
			obj = new Switch();		
		else if ( OBJ_TYPE_VLAN.equals(type) )
			obj = new Vlan();	
		else if ( OBJ_TYPE_VLAN_CTP.equals(type) )
			obj = new VlanCTP();
		else if ( OBJ_TYPE_POLICER.equals(type) )
			obj = new Policer();		
			
		else if ( OBJ_TYPE_NATIVE_CLI.equals(type) )
			obj = new NativeCli();
		else if ( OBJ_TYPE_CLI_SCRIPT.equals(type) )
			obj = new CliScript();
        
		else if ( OBJ_TYPE_RT900.equals(type) )
            obj = new Rt900();
        else if ( OBJ_TYPE_RT900_STUB.equals(type) )
            obj = new Rt900Stub();
        else if ( OBJ_TYPE_RT_PORT.equals(type) )
            obj = new RtPort();
        else if ( OBJ_TYPE_RT_PROFILE.equals(type) )
            obj = new RtProfile();
        else if ( OBJ_TYPE_RT_MODULE.equals(type) )
        	obj = new RtModule();
        else if ( OBJ_TYPE_RT_STREAM.equals(type) )
            obj = new RtStream();
        else if ( OBJ_TYPE_PW_XC.equals(type) )
        	obj = new PwXC();
        
        else if ( OBJ_TYPE_ECFM_DOMAIN.equals(type) )
        	obj = new ECFMDomain();
        else if ( OBJ_TYPE_ETHER_MEP.equals(type) )
        	obj = new EtherMep();
        else if ( OBJ_TYPE_ECFM_SERVICE.equals(type) )
        	obj = new ECFMService();
        else if ( OBJ_TYPE_ALARM_PROFILE.equals(type) )
        	obj = new AlarmProfile();
        else if ( OBJ_TYPE_MPID.equals(type) )
        	obj = new MpId();
        
        else if ( OBJ_TYPE_RING.equals(type) )
        	obj = new Ring();
        
        else if ( OBJ_TYPE_OS_POLATIS.equals(type) )
        	obj = new Polatis();
        
        else if ( OBJ_TYPE_TS_PERLE.equals(type) || OBJ_TYPE_TS_GENERIC.equals(type) )
        	obj = new TerminalServer();
        else if ( OBJ_TYPE_TS_PERLE_PORT.equals(type) || OBJ_TYPE_TS_GENERIC_PORT.equals(type))
        	obj = new DebugPort();
        
        else if ( OBJ_TYPE_RT_PATTERN_HEADER.equals(type) )
        	obj = new RtPatternHeader();
        else if ( OBJ_TYPE_RT_PATTERN_IPV4.equals(type) )
        	obj = new RtPatternIpv4();
        else if ( OBJ_TYPE_RT_PATTERN_OFFSET.equals(type) )
        	obj = new RtPatternOffset();
        else if ( OBJ_TYPE_RT_PATTERN_LSP.equals(type) )
        	obj = new RtPatternLsp();
        else if ( OBJ_TYPE_RT_PATTERN_PW.equals(type) )
        	obj = new RtPatternPw();
        else if ( OBJ_TYPE_RT_ANALYSIS_FILTER.equals(type) )
        	obj = new Rt900AnalysisFilter();
        
        
        else if ( OBJ_TYPE_PHY_PORT_FL.equals(type) )
            obj = new FlexPort();
        else if ( OBJ_TYPE_PHY_PORT_ODU2.equals(type) )
            obj = new Odu2Port();
        else if ( OBJ_TYPE_PHY_PORT_ODU4.equals(type) )
            obj = new Odu4Port();
        else if ( OBJ_TYPE_PHY_PORT_ODUF.equals(type) )
            obj = new OdufPort();
		
        else if ( OBJ_TYPE_COS.equals(type) )
            obj = new Cos();
        else if ( OBJ_TYPE_PRIORITY_MAP_PROFILE.equals(type) )
            obj = new PriorityMapProfile();
		else
			obj = new PlatformObject();
		
		
		if ( obj == null ) {
			err.add(0, "BaseObject.getInstance: Unknown Type '" +type +"'");
			return null;
		}
		
		// Name and type are assigned after construction because every branch uses the no-argument
		// constructor; parse calls setSession only after this, since it depends on mType.
		obj.mName = name;
		obj.mType = type;
		
		return obj;		
		
	}
	
	
	public BaseObject() {}
	
	public Vector<BaseObject> getParents() { return mParents; }
	public String getType() { return mType; }
	public String getName() { return mName; }
	public String getAddress() { return mAddress; }
	
	/**
	 * Depth-first: a direct parent is checked, then all of its ancestors, before the next direct
	 * parent is tried. The result is the first match in that order, not the nearest one.
	 */
	public BaseObject getParentByType(String type) {
		for ( int i = 0; i < mParents.size(); i++ ) {
			BaseObject p = mParents.elementAt(i);
			if ( type.equals(p.getType()) ) {
				return p;
			}
			
			p = p.getParentByType(type);
			if ( p != null ) return p;
		}
		
		return null;
	}
	
	/**
	 * Follows only the first parent at each level, up to an object with no parents; an object
	 * without parents returns itself.
	 */
	public BaseObject getAncester() {
		if ( mParents == null || mParents.size() == 0 ) {
			return this;
		}
		
		return mParents.firstElement().getAncester();
	}
	
	/**
	 * Run at the start of each getCliParams, so mVars and mTables reflect only the latest call.
	 * Other mParams entries build up across calls; only "list_name" is dropped.
	 */
	private void cleanTempDB() {
		mVars.removeAllElements();
		mTables.removeAllElements();
		mParams.remove("list_name");
	}
	
	public String getCliParams(String[] params, Vector<String> err) {
		return getCliParams(params, err, false);
	}

	
	/**
	 * Example: {"admin_state=up", "mtu=1500", "status", "lsp_table"} gives "admin state up mtu
	 * 1500", sets mVars to ["status"] and mTables to ["lsp_table"], and stores "admin state" and
	 * "mtu" in mParams. Returns null with an error for null or empty params, and also null when
	 * every item is a bare name.
	 */
	public String getCliParams(String[] params, Vector<String> err, boolean keepUnderline) {
		cleanTempDB();
		if ( params == null || params.length < 1) {
			err.add(0, "BaseObject.getCliParams: null or empty params");
			return null;
		}
		
		String args = null;
		for ( int i=0; i < params.length; i++) {
			String[] w = getNameValuePair(params[i]);
			// Bare names are not emitted. They record what a later show parse must extract: names
			// ending in "_table" go to mTables for getShowTables, and all others go to mVars.
			if ( w.length != 2 ) { 
				if ( w.length < 1 ) {
					err.add(0, "BaseObject.getCliParams: Invalid param '" +params[i] +"'");
					return null;
				}
				
				String an = w[0].trim();
				if ( an.endsWith("_table") ) {
					mTables.add(an);
				}
				else {
					mVars.add(an);
				}
				continue;
			}
			
			// store the name=value params
			String attrName = keepUnderline ? w[0].trim() : w[0].trim().replaceAll("_", " ").trim();
			String attrValue = w[1].trim();
			mParams.put(attrName, attrValue);
			
			if ( args == null ) {
				args = attrName + " " + attrValue;
			}
			else {
				args += " " + attrName + " " + attrValue;
			}
		}
		
		return args;
	}
	
	public String getCliParams(String[] params, String[] exceptions, Vector<String> err) {
		return getCliParams(params, exceptions, err, false);
	}
	
	/**
	 * Here bare names ending in "_list", not "_table", go to mTables. exceptions must be non-null
	 * and is compared with the name as given, e.g. "list_name"; excepted pairs are not emitted but
	 * are stored in mParams under that name.
	 */
	public String getCliParams(String[] params, String[] exceptions, Vector<String> err, boolean keepUnderline) {
		cleanTempDB();
		if ( params == null || params.length < 1) {
			err.add(0, "BaseObject.getCliParams(exception): null or empty params");
			return null;
		}
		
		String args = null;
		for ( int i=0; i < params.length; i++) {
			String[] w = getNameValuePair(params[i]);
			if ( w.length != 2 ) {
				if ( w.length < 1 ) {
					err.add(0, "BaseObject.getCliParams(exception): Invalid param '" +params[i] +"'");
					return null;
				}
				
				String an = w[0].trim();
				if ( an.endsWith("_list") ) {
					mTables.add(an);
				}
				else {
					mVars.add(an);
				}
				continue;
			}
			
			// Example: exceptions {"list_name"} with params {"list_name=lsp", "peer_id=3"} gives
			// "peer id 3", and mParams holds "list_name"→"lsp" and "peer id"→"3".
			boolean skip = false;
			for ( int j=0; j < exceptions.length; j++){
				if ( w[0].trim().equals(exceptions[j]) ) {
					skip = true;
					break;
				}
			}
			
			// store the name=value params
			String attrName = keepUnderline || skip ? w[0].trim() : w[0].trim().replaceAll("_", " ").trim();
			String attrValue = w[1].trim();
			mParams.put(attrName, attrValue);
			
			if ( skip ) continue;
			
			if ( args == null ) {
				args = attrName + " " + attrValue;
			}
			else {
				args += " " + attrName + " " + attrValue;
			}
		}
		
		return args;
	}
	/**
	 * Returns null, not an empty array, when no bare names were recorded; otherwise the names in
	 * the order they were given.
	 */
	public String[] getVars() {
		if ( mVars.size() == 0 ) return null;
		
		String v[] = new String[mVars.size()];
		for ( int i = 0; i < v.length; i++ ) {
			v[i] = mVars.elementAt(i);
		}
		
		return v;
	}

	public String getCliAttributeValues(String[] params, Vector<String> err) {
		return getCliAttributeValues(params, err, false);
	}

	/**
	 * Unlike getCliParams, this does not clear mVars or mTables, and it emits only the values:
	 * {"port_id=1/1", "vlan=10"} gives "1/1 10". A bare name without '=' is an error here and
	 * stops the whole call.
	 */
	public String getCliAttributeValues(String[] params, Vector<String> err, boolean keepUnderline) {
		if ( params == null || params.length < 1) {
			err.add(0, "null or empty params");
			return null;
		}
		
		String args = null;
		for ( int i=0; i < params.length; i++) {
			String[] w = getNameValuePair(params[i]);
			if ( w.length != 2 ) {
				err.add(0, "Invalid param " +params[i]); 
				return null;
			}
			
			String attrName = keepUnderline ? w[0].trim() : w[0].trim().replaceAll("_", " ").trim();
			String attrValue = w[1].trim();
			mParams.put(attrName, attrValue);
						
			if ( args == null ) {
				args = attrValue;
			}
			else {
				args += " " + attrValue;
			}
		}
		
		return args;
	}
	
	/**
	 * Returns the commands unchanged at this level.
	 */
	public String setContext(String cmds) {
		return cmds;		
	}
	/**
	 * Splits at the first '=' only: "a=b=c" gives {"a", "b=c"}, and a string with no '=' gives a
	 * one-element array, which callers treat as a bare name.
	 */
	private String[] getNameValuePair(String param) {
		int p = param.indexOf('=');
		if ( p < 0 ) {
			return new String[]{param};
		}
		
		return new String[] {param.substring(0, p), param.substring(p+1)};
	}
	
	public String getAttributeValue(String attrName, String[] params) {
		return getAttributeValue(attrName, params, true);
	}
		
	/**
	 * Returns the trimmed value of the first item whose name matches. An exact match always
	 * counts; a case-insensitive match counts only when matchCase is false. Bare names are
	 * skipped.
	 */
	public String getAttributeValue(String attrName, String[] params, boolean matchCase) {
		if ( params == null ) return null;
		
		for ( int i=0; i < params.length; i++) {
			String[] w = getNameValuePair(params[i]);
			if ( w.length != 2 ) continue; 
			
			if ( w[0].trim().equals(attrName) || ( !matchCase && w[0].trim().equalsIgnoreCase(attrName) ) ) 
				return w[1].trim();
		}
		
		return null; // attribute not found
	}
	
	
	// this is used when only one {shelf, PTSShelf, mShelf} is allowed in the phy tree.
	public BaseObject getShelf() {
		// If several shelf types appear among the ancestors, the one returned is decided by the
		// order of Shelf.mShelves, not by how near it is.
		if ( this instanceof Shelf) return this;
		
		//  must have only one shelf in the phid tree.
		for ( int i=0; i < Shelf.mShelves.length; i++ ) {
			BaseObject shelf = getParentByType(Shelf.mShelves[i]); 
			if ( shelf != null ) return shelf;
		}
		
		return null;
	}

	
	
	// this is used when only one {phy-port, fl, fe, 10ge,...} is allowed in the phy tree.
	public BaseObject getPhyPort() {
		// As with getShelf, the order of PhyPort.mPhyPorts decides which ancestor is returned when
		// more than one phy-port type is present.
		if ( this instanceof PhyPort) return this;
		
		//  must have only one phyport in the phyid tree.
		for ( int i=0; i < PhyPort.mPhyPorts.length; i++ ) {
			BaseObject shelf = getParentByType(PhyPort.mPhyPorts[i]); 
			if ( shelf != null ) return shelf;
		}
		
		return null;
	}
	
	public BaseObject getChannelPort() {
		BaseObject shelf = getParentByType(OBJ_TYPE_PORT_CHANNEL); 
		if ( shelf != null ) return shelf;
		
		return null;
	}
	
	/**
	 * Reads the value stored by the last getCliParams-style call, under the converted (spaced)
	 * name unless keepUnderline or an exception kept the underscores.
	 */
	public String getAttributeValue(String attrName) {
		return mParams.get(attrName);
	}
	
	public String[] getAttributeValueList(String attrName) {
		// Colon-separated values become an array: "10:20" gives {"10", "20"}. A missing or blank
		// value gives null.
		String str = mParams.get(attrName);
		if ( str == null || str.trim().equals("") ) return null;
		
		return str.split(":");
	}
	
	public String[] getAttributeValueList(String attrName, String[] params) {
		if ( params == null ) return null;
		
		for ( int i=0; i < params.length; i++) {
			// Unlike getNameValuePair, this splits on every '=', so an item like "a=b=c" has three
			// parts and is skipped.
			String[] w = params[i].split("=");
			if ( w.length != 2 ) continue; 
			
			if ( w[0].trim().equals(attrName) ) {
				return w[1].trim().split(":");
			}			
		}
		
		return null;
	}
	
	
	public String getAttributeCliNameValuePair(String attrName) {
		String value = mParams.get(attrName);
		if ( value == null ) return null;
		
		// Gives CLI text such as "mtu 1500" from the stored parameter, or null if it was never
		// set.
		return attrName +" " +value;
	}
	
 	/**
 	 * Every name must resolve through the object's session (getObject) to a PhyPort or
 	 * PortChannel. PhyPorts are grouped by type, groups are ordered alphabetically by the TreeMap,
 	 * and port-channels always come last. For example, "ge" ports 1/1 and 1/2 plus a channel with
 	 * port-channel-id 5 give "ge 1/1,1/2 port-channel 5".
 	 */
 	public String getInterfaces(String[] ports, Vector<String> err) {
 		TreeMap<String, Vector<BaseObject>> map = new TreeMap<String, Vector<BaseObject>>();
 		
 		// first, sign all ports with type.
 		for ( int i = 0; i < ports.length; i++ ) {
 			String port = ports[i];
 			
 			BaseObject po = getObject(port);
 			if ( po == null ) {
 				err.add(0, "port object named " +port +" does not exists");  
 				return null;
 			}
 			
			if ( po instanceof PhyPort ) {
				String phyType = ((PhyPort)po).getPhyPortType();
				if ( phyType == null || phyType.trim().equals("") ) {
					err.add(0, "PhyPort " +port +" does not have a phyType");  
					return null;
				}
				
				Vector<BaseObject> v = map.remove(phyType);
				if ( v == null ) v = new Vector<BaseObject>();				
				v.add(po);
				map.put(phyType, v);				
			}
			else if ( po instanceof PortChannel ) { 
				String phyType = OBJ_TYPE_PORT_CHANNEL;
				Vector<BaseObject> v = map.remove(phyType);
				if ( v == null ) v = new Vector<BaseObject>();				
				v.add(po);
				map.put(phyType, v);
			}
			else {
				err.add(0, "the object named " +port +" is neighther a phy-port nor a port-channel");  
				return null;
			}			
 		}
 		
 		// TreeMap keys come out sorted, so phy types appear alphabetically. The port-channel group
 		// is held back here and written last after the phy ports.
 		String[] keys = map.keySet().toArray(new String[map.size()]);
 		Vector<BaseObject> channels = null;
 		String ret = null;
 		for ( int i = 0; i < keys.length; i++ ) {
 			if ( !keys[i].equals(OBJ_TYPE_PORT_CHANNEL) ) {
 				String r = null;
 				
 				// group all phyports with the same type together 
 				Vector<BaseObject> vv = map.get(keys[i]);
 				for ( int j = 0; j < vv.size(); j++ ) {
 					 BaseObject po = vv.elementAt(j);
 					 if ( r == null ) 
 						 r = ((PhyPort)po).getPhyPortType() +" "+ ((PhyPort)po).getPortId();
 					 else
 						 r += "," +((PhyPort)po).getPortId(); 					
 				}
 				
 				// group the different phyport type together 
 				if ( ret == null ) ret = r;
 				else ret += " " +r;
 			}
 			else {
 				channels = map.get(keys[i]);
 			}
 		}
 		
 		// now compose the result, the port-channel in seperate 'interfaces' comand 		
 		if ( channels != null ) {
 			if ( ret == null ) ret =  OBJ_TYPE_PORT_CHANNEL +" ";
 			else ret += " " +OBJ_TYPE_PORT_CHANNEL +" ";
 			
 			for ( int i=0; i < channels.size() ; i++ ) {
 				BaseObject pc = channels.elementAt(i);
 				if ( i == 0) 
 					ret += pc.getAttributeValue("port-channel-id");
 				else ret +="," +pc.getAttributeValue("port-channel-id"); 
 			}
 		}
 		
 		return ret;
 	}

	public void setSession(TestSession s) {
		// Node types all resolve through one shared object-type name, five other types are looked
		// up under different names, and any remaining type is looked up under mType itself. The
		// lookup runs only while mOType is null, so a later call with a new session keeps the
		// first type.
		mSession = s;
		
		if ( mOType == null ) {
			if ( Node.isNode(mType) )
				mOType = mSession.getHost().getObjectModel().getObjectType("7100NE");
			else if ( mType.equals("mShelf") )
				mOType = mSession.getHost().getObjectModel().getObjectType("SH");
			else if ( mType.equals("PTSShelf") )
				mOType = mSession.getHost().getObjectModel().getObjectType("PS");	
			else if ( mType.equals("OSM1s") )
				mOType = mSession.getHost().getObjectModel().getObjectType("OSM1S");
			else if ( mType.equals("OSM2c") )
				mOType = mSession.getHost().getObjectModel().getObjectType("OSM2C");
			else if ( mType.equals("OSM2s") )
				mOType = mSession.getHost().getObjectModel().getObjectType("OSM2S");
			else if ( mType.equals("PSM1s") )
				mOType = mSession.getHost().getObjectModel().getObjectType("PSM1S");
			else 
				mOType = mSession.getHost().getObjectModel().getObjectType(mType);
		}
		
 	}
	
 	public void setSession(T7100CmdEngine s) {
		mCmdEngine = s;
		
		
		if ( mOType == null ) {
			// Same mapping as the TestSession overload, resolved through the engine's own object
			// model.
			if ( Node.isNode(mType) )
				mOType = mCmdEngine.getObjectModel().getObjectType("7100NE");
			else if ( mType.equals("mShelf") )
				mOType = mCmdEngine.getObjectModel().getObjectType("SH");
			else if ( mType.equals("PTSShelf") )
				mOType = mCmdEngine.getObjectModel().getObjectType("PS");
			else if ( mType.equals("OSM1s") )
				mOType = mCmdEngine.getObjectModel().getObjectType("OSM1S");
			else if ( mType.equals("OSM2c") )
				mOType = mCmdEngine.getObjectModel().getObjectType("OSM2C");
			else if ( mType.equals("OSM2s") )
				mOType = mCmdEngine.getObjectModel().getObjectType("OSM2S");
			else if ( mType.equals("PSM1s") )
				mOType = mCmdEngine.getObjectModel().getObjectType("PSM1S");
			else 
				mOType = mCmdEngine.getObjectModel().getObjectType(mType);
		}
		
 	}
 	
	public BaseObject getObject(String name) {
		// Returns null when no session of either kind has been set.
		if ( mSession !=null)  return mSession.getObject(name);
		else if ( mCmdEngine != null ) return mCmdEngine.getObject(name);
		else return null;
	}
	
	public String disconnect(BaseObject obj, String actionName) {
		if ( mSession !=null )  return mSession.disconnect(obj, actionName);
		else if ( mCmdEngine != null ) return mCmdEngine.disconnect(obj, actionName);
		else return "No session exists";	
	}
	
	public void backoutSuite() {
		// Unlike getObject, this calls both when both sessions are set.
		if ( mSession !=null)  mSession.backoutSuite();
		if ( mCmdEngine !=null)  mCmdEngine.backoutSuite();
	}
	
	public void backoutCase() {
		if ( mSession !=null)  mSession.backoutCase();
		if ( mCmdEngine !=null)  mCmdEngine.backoutCase();
	}
	
	public Vector<BaseObject> getObjects(String type) {
		if ( mSession !=null) return mSession.getObjects(type);
		if ( mCmdEngine !=null) return mCmdEngine.getObjects(type);
		return null;
	}

	public String getID() {
		// Example: name "n1" with mType "mShelf" resolved to a type named "SH" gives
		// "n1(mShelf/SH)"; when the names match or no type was resolved, only "n1(mShelf)".
		if ( mOType != null && !mOType.getName().equals(mType) )
		       return mName +"(" +mType +"/" +mOType.getName() +")";
		else
			return mName +"(" +mType +")";
	}
	
	/**
	 * Concrete subclasses supply these three operations. Each takes the CLI handle, an action name
	 * and name=value params, and returns a string.
	 */
	public abstract String action(MplsTpCli cli, String actionName, String[] params);
	public abstract String unDoAction(MplsTpCli cli, String actionName, String[] params);
	public abstract String backout(MplsTpCli cli, String actionName, String[] params);
	

	/**
	 * The extra items come first: params {"a=1"} with more {"b=2"} gives {"b=2", "a=1"}. When one
	 * side is null, the other array itself is returned, not a copy.
	 */
	public String[] addParams(String[] params, String[] more) {
		if ( params == null ) return more;
		if ( more == null ) return params;
		
		String[] w = new String[params.length + more.length];
		for ( int i = 0; i < more.length; i++ ) {
			w[i] = more[i];
		}
		
		for ( int i = 0; i < params.length; i++ ) {
			w[more.length+i] = params[i];
		}
		
		return w;
	}
	
	public String getParamsDB() {
		// One line per stored parameter, in sorted key order because mParams is a TreeMap, under a
		// heading with getID.
		if ( mParams.size() == 0 )  return getID() +" has empty param DB"; 
		
		String ret = null;
		String[] keys = mParams.keySet().toArray(new String[mParams.size()]);
		for ( int i=0; i < keys.length; i++ ) {
			if ( ret == null ) ret = "'" +keys[i] +"' = '" +mParams.get(keys[i]); 
			else ret += "\n'" +keys[i] +"' = '" +mParams.get(keys[i]);
		}
		
		return getID() +"'s DB:\n-------------------\n" +ret;
	}
	
	/**
	 * Lists the bare names from the last getCliParams call, e.g. "n1(X)'s DB: {status, mtu}".
	 */
	public String getVarsDB() {
		if ( mVars.size() == 0 )  return getID() +" has empty vars DB"; 
		
		String ret = null;
		for ( int i=0; i < mVars.size(); i++ ) {
			if ( ret == null ) ret = mVars.elementAt(i); 
			else ret += ", " +mVars.elementAt(i);
		}
		
		return getID() +"'s DB: {" +ret +"}";
	}
	
	/**
	 * The prefix test uses the lowercased line when lower_case is set, so key must already be
	 * lowercase; the value is cut from the original line and keeps its case. Example: key "admin
	 * state", line "Admin State : up" gives "up"; "admin state is enabled" gives "enabled".
	 */
	public String getValue(String key, String line, boolean lower_case ) {
		if ( key ==null || line == null ) return null;
				
		String str = lower_case ? line.toLowerCase() : line;
		if ( !str.startsWith(key) ) return null;
		
		String v = line.substring(key.length()).trim();
		if ( v.startsWith(":") || v.startsWith("=")) {
			return v.substring(1).trim();
		}
		else if  ( v.startsWith("is")) {
			return v.substring(2).trim();
		}
		else if ( v.indexOf(": ") >= 0 || v.indexOf("= ") >= 0 || v.indexOf(" is ") >= 0 ) {
			return null;
		}
		else {
			return v;
		}
	}
	
	/**
	 * Each name in mVars becomes a key through attributeNameToKey and is matched against the
	 * output lines with getValue. Found values and blanks alike are joined into "OK: a<=>v|,| b<=>
	 * " in mVars order. An empty buffer or an empty mVars gives a message that does not start with
	 * "OK".
	 */
	public String getShowResponse(String listName, Vector<String> buf) {
		boolean print = true;
		if ( print ) System.out.println("BaseObject.getShowResponse: started with listName= '" +listName +"' from class " +getClass().getName());
		
		if ( buf == null || buf.size() == 0 ) return "getShowResponse: no buffer contents";
		if ( mVars.size() == 0 ) return "getShowResponse: no variables defined";
		
		// split the buffer into lines
		String[] lines = getLines(buf);
		if ( lines == null ) return "getShowResponse: no buffer contents";
		
		String ret = "OK: ";
		
		// see if the critical line to start with
		int s = 0;
		// The search starts at the first line containing the list key, compared case-sensitively.
		// If no line contains it, s ends past the last line and every variable comes back blank.
		if ( !isEmpty(listName) ) {
			String key = attributeNameToKey(listName);
			while ( s < lines.length ) {
				if ( lines[s].indexOf(key) >= 0 ) break;
				s++;
			}
		}
		
		for ( int i=0; i < mVars.size(); i++) {
			// convert var name to key
			String key = attributeNameToKey(mVars.elementAt(i)).toLowerCase();
			if ( print ) System.out.println("BaseObject.getShowResponse: looking for value for '" +mVars.elementAt(i) +"' with key= '" +key +"'");
			
			boolean found = false;
			int j = s;
			while ( j < lines.length && !found ) {
				if ( print ) System.out.println("BaseObject.getShowResponse: lines[" +j +"]= " +lines[j]); 
				String value = getValue(key, lines[j], true);
				
				if ( value == null ) {
					j++;
				}
				else {
					if ( i == 0 ) {
						ret += mVars.elementAt(i) +EQUAL +value ;
					}
					else {
						ret += CAMA +" " +mVars.elementAt(i) +EQUAL +value ;
					}
					
					found = true;
					break;
				}
			}
			// A missing value is reported as a single space after EQUAL rather than being left
			// out, so the number of pairs always equals the number of variables.
			if ( ! found ) {
				if ( i == 0 ) {
					ret += mVars.elementAt(i) +EQUAL +" " ;
				}
				else {
					ret += CAMA +" " +mVars.elementAt(i) +EQUAL +" " ;
				}
			}
		}
		
		// capture the tables
		if ( mTables.size() > 0 ) {
			String r = getShowTables(lines);
			if ( r != null  ) {
				if ( ret == null ) 
					ret = r;
				else
					ret += CAMA +" " +r;
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Older matching scheme. A line qualifies if it contains the key; the name before its first
	 * ':', else '=', else " is " must then equal the key exactly after trimming and lowercasing.
	 */
	public String getShowResponse_old(String listName, Vector<String> buf) {
		boolean print = true;
		if ( print ) System.out.println("BaseObject.getShowResponse: started with listName= '" +listName +"' from class " +getClass().getName());
		
		if ( buf == null || buf.size() == 0 ) return "getShowResponse: no buffer contents";
		if ( mVars.size() == 0 ) return "getShowResponse: no variables defined";
		
		// split the buffer into lines
		String[] lines = getLines(buf);
		if ( lines == null ) return "getShowResponse: no buffer contents";
		
		String ret = "OK: ";
		
		// see if the critical line to start with
		int s = 0;
		if ( !isEmpty(listName) ) {
			String key = attributeNameToKey(listName);
			while ( s < lines.length ) {
				if ( lines[s].indexOf(key) >= 0 ) break;
				s++;
			}
		}
		
		for ( int i=0; i < mVars.size(); i++) {
			// convert var name to key
			String key = attributeNameToKey(mVars.elementAt(i)).toLowerCase();
			if ( print ) System.out.println("BaseObject.getShowResponse: looking for value for '" +mVars.elementAt(i) +"' with key= '" +key +"'");
			
			boolean found = false;
			for ( int j = s; j < lines.length; j++ ) {
				if ( found ) break;
				if ( print ) System.out.println("BaseObject.getShowResponse: lines[" +j +"]= " +lines[j]); 
				if ( lines[j].toLowerCase().indexOf(key) < 0 ) continue; // looking next line

				// delta is the separator width to skip: 1 for ':' or '=', and 4 for " is ".
				int delta = 1;
				int p = lines[j].indexOf(':');
				if ( p >= 0 ) {
					delta = 1;
				}
				else {
					 p = lines[j].indexOf('=');
					 if ( p >= 0 ) {
						 delta = 1;
					 }
					 else {
						p = lines[j].indexOf(" is ");
						if ( p >= 0 ) {
							delta = 4;
						}
					}
				}
				String value = "";
				if ( print ) System.out.println("BaseObject.getShowResponse: p= " +p);
				// p > 0 also rejects a separator in the first column, where there would be no name
				// before it.
				if( p > 0 ) {
					String name = lines[j].substring(0, p).trim().toLowerCase();
					if ( print ) System.out.println("BaseObject.getShowResponse: name= '" +name +"'");
					
					if ( name.equals(key)) {
						if ( print ) System.out.println("BaseObject.getShowResponse: found it ************ ");
						
						value = lines[j].substring(p+delta).trim();
						if ( i == 0 ) {
							ret += mVars.elementAt(i) +EQUAL +value ;
						}
						else {
							ret += CAMA +" " +mVars.elementAt(i) +EQUAL +value ;
						}
						
						found = true;
						break;
					}
				}
			}
			
			if ( ! found ) {
				if ( i == 0 ) {
					ret += mVars.elementAt(i) +EQUAL +" " ;
				}
				else {
					ret += CAMA +" " +mVars.elementAt(i) +EQUAL +" " ;
				}
			}
		}
		
		// capture the tables
		if ( mTables.size() > 0 ) {
			String r = getShowTables(lines);
			if ( r != null  ) {
				if ( ret == null ) 
					ret = r;
				else
					ret += CAMA +" " +r;
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Each entry in mTables must contain "_table"; the text before its last occurrence, turned
	 * into a key, is the heading searched for. The result reads "name=row1::row2, name2=..." with
	 * an empty capture left blank, and null when no tables are recorded.
	 */
	public String getShowTables(String[] lines) {
		if ( mTables.size() == 0 ) return null;
		
		String ret = null;
		for ( int i = 0; i < mTables.size(); i++ ) {
			String listName = mTables.elementAt(i);
			
			int p = listName.lastIndexOf("_table");
			String name = listName.substring(0, p).trim();
			
			if ( name == null || name.trim().equals("") ) {
				if ( ret == null ) ret = listName +"=" +" ";
				else  ret += ", " +listName +"=" +" ";
				
				continue;
			}
				
			String list = null; 
			String key = attributeNameToKey(name);
			
			int j = 0;
			while ( j < lines.length ) {
				if ( lines[j].indexOf(key) < 0 ) {
					j++;
					continue;
				}
				
				// capture the rows
				for ( int k = j+2; k < lines.length; k++ ) {
					if ( lines[k].indexOf("-----") >= 0 ) {
						break;
					}

					String row = lines[k].trim();
					// Runs of three or more spaces shrink to two, then each double space becomes
					// '_': "1/1    up   10" gives "1/1_up_10". Single spaces inside a value stay.
					while ( row.indexOf("   ") >= 0 ) {
						row = row.replaceAll("   ", "  ");
					}
					
					row = row.replaceAll("  ", "_");
					
					if ( list == null ) {
						list = row;
					}
					else {
						list += "::" +row;
					}
				}
				
				break;
			}
			
			String l = "";
			if ( list != null ) l = list;
			
			if ( ret == null ) {
				ret = name +"=" +l;
			}
			else {
				ret += ", " +name +"=" +l;
			}
		}
		
		return ret;
	}
	
	/**
	 * Each buffer element may hold several lines. All are split on newlines, trimmed, and blank
	 * ones dropped; returns null when nothing is left.
	 */
	private String[] getLines(Vector<String> buf) {
		Vector<String> lines = new Vector<String>();
		for ( int i=0; i < buf.size(); i++ ) {
			String[] l = buf.elementAt(i).split("\n");
			for ( int j=0; j < l.length; j++ ) {
				if ( !isEmpty(l[j]) ) lines.add(l[j].trim());
			}
		}
		
		if ( lines.size() == 0 ) return null;
		
		String[] l = new String[lines.size()];
		for ( int i=0; i < lines.size(); i++ ) {
			l[i] = lines.elementAt(i);
		}
		
		return l;		
	}
	
	/**
	 * In-place version of getLines: buf is replaced by its trimmed non-blank lines, and left as it
	 * was when every line is blank.
	 */
	protected void splitLines(Vector<String> buf) {
		Vector<String> lines = new Vector<String>();
		for ( int i=0; i < buf.size(); i++ ) {
			String[] l = buf.elementAt(i).split("\n");
			for ( int j=0; j < l.length; j++ ) {
				if ( !isEmpty(l[j]) ) lines.add(l[j].trim());
			}
		}
		
		if ( lines.size() > 0 ) {
			buf.removeAllElements();
			buf.addAll(lines);
		}
	}
	
	/**
	 * Returns the first index from start whose line begins with key, where secKey, if given, must
	 * also occur after position 0 of that line; -1 if none. With ignorecase, both the line and the
	 * keys are lowercased.
	 */
	protected int getLineIndex(int start, String key, String secKey, Vector<String> buf, boolean ignorecase) {
		int i = start;
		
		String k = null;
		String s = null;
		if ( ignorecase ) {
			k = key.toLowerCase();
			if ( secKey != null ) s = secKey.toLowerCase();
		}
		else {
			k = key;
			s = secKey;
		}
		
		while ( i < buf.size() ) {
			String str = buf.elementAt(i);
			if ( ignorecase ) str = str.toLowerCase();
			
			if ( str.startsWith(k) ) {
				if ( s == null ) 
					return i;
				else if ( str.indexOf(s) > 0 )
					return i;
			}
			
			i++;
		}
		
		return -1;
	}
	
	/**
	 * keyCols and keys must be both null or both set with equal sizes. Without keys, the first row
	 * after the header that has as many columns as the header is used. With keys, each listed
	 * column must equal its key, ignoring case.
	 */
	public String getShowResponseFromTable(Vector<Integer> keyCols, Vector<String> keys, String[] header, Vector<String> buf) { 
		if ( keyCols != null && keys != null && keyCols.size() != keys.size() ) {
			return "inconsistent col and key lengths";
		}
		
		if ( keyCols != null && keys == null || keyCols == null && keys != null ) {
			return "inconsistent col and key";
		}
		
		// get all lines
		Vector<String> lines = new Vector<String>();
		for ( int i=0; i < buf.size(); i++ ) {
			String[] l = buf.elementAt(i).split("\n");
			for ( int j=0; j < l.length; j++ ) {
				if ( !isEmpty(l[j]) ) lines.add(l[j].trim());
			}			
		}
		
		// find the table header
		String ret = "";
		int s=0;
		// A header line must start with header[0], then header[1] after trimming, and so on:
		// {"Name", "State"} matches "Name   State   Extra". Lines before the header are gathered
		// into ret for the error message.
		while ( s < lines.size() ) {
			ret += "\n" +lines.elementAt(s);
			if ( !isEmpty(lines.elementAt(s)) && !lines.elementAt(s).startsWith("--") ) {
				String str = lines.elementAt(s).trim();
				boolean found = true;
				for ( int i = 0; i < header.length; i++ ) {
					if ( !str.startsWith(header[i]) ) {
						found = false;
						break;
					}
					str = str.substring(header[i].length()).trim();
				}
				
				if ( found ) {
					break;
				}
			}
			
			s++;
		}
		
		// Reaching the end means no line matched the header; the error carries every line scanned.
		if ( s >= lines.size() ) {
			return "can't find table: " +ret;
		}
				
		String msg = ret;
		
		// see if the row match the key
		ret = "OK: ";
		s++;
		for ( int n = s; n < lines.size(); n++ ) { // see if the row matchs the key
			// Splitting is retried until the column count equals the header length: any whitespace
			// first, then runs of two or more whitespace characters so that one-space values
			// survive, then runs of spaces only.
			String[] w = lines.elementAt(n).split("\\s+");
			if ( w.length != header.length ) w = lines.elementAt(n).split("\\s\\s+");
			if ( w.length != header.length ) w = lines.elementAt(n).split(" ++");
			if ( w.length != header.length ) w = lines.elementAt(n).split("  ++");

			for ( int m = 0; m < w.length; m++ ) {
				if ( m == 0 )
					msg += "\n$" +w[m];
				else
					msg += "|" +w[m];
			}
			
			// The first matching row decides the result. Each variable's key is looked up among
			// the header names, and its cell in that column is returned; a variable with no such
			// column is left blank.
			if ( w.length == header.length &&  matched(w, keyCols, keys)) {
				for ( int i=0; i < mVars.size(); i++ ) {
					// looking for this attribute name in the table header, i.e. looking for its mapped value in the row 
					boolean found = false;
					for ( int j=0; j < header.length; j++ ) { 
						String k = attributeNameToKey(mVars.elementAt(i));
						if ( header[j].equals(k) ) {
							if ( i == 0 ) 
								ret += mVars.elementAt(i) +EQUAL +w[j].trim();
							else
								ret += CAMA +" " +mVars.elementAt(i) +EQUAL +w[j].trim();
								
							found = true;
							break;
						}
					}
					
					if ( !found ) {
						if ( i == 0 ) {
							ret += mVars.elementAt(i) +EQUAL +" " ;
						}
						else {
							ret += CAMA +" " +mVars.elementAt(i) +EQUAL +" " ;
						}
					}
				}
				
				return ret;
			}
		}
		
		// Without keys, reaching here means no row had the header's column count.
		if ( keyCols == null && keys == null ) {
			return "The table does not have a valid row";
		}
		
		String key = keys.elementAt(0);
		for ( int i = 1; i < keys.size(); i++ ) {
			key += "-" +keys.elementAt(i);
		}
		
		return "Can't find the matching row with key= '" +key +"': " +msg;	
	}
	
	/**
	 * One hex code per character, joined by '|': "ab" gives "(61|62)". Null gives "()".
	 */
	public String stringToHex(String str) {
		if ( str == null ) return "()";
		
		String ret = null;
		for ( int i = 0; i < str.length(); i++ ) {
			if ( ret == null ) 
				ret = Integer.toHexString(str.charAt(i));
			else
				ret += '|' +Integer.toHexString(str.charAt(i));
		}
		
		return "(" +ret +")";
	}
	
	/**
	 * SimpleDateFormat.parse(String) needs only the start of the text to match the pattern, so a
	 * line that merely begins with a date-like value is accepted and returned whole.
	 */
	public String getTime(SimpleDateFormat df, String str) {
		if ( isEmpty(str) ) return null;
		
		try {
			df.parse(str);
			return str;
		}
		catch(Exception e) {
			return null;
		}		
	}
	
	//			| number<=>0|,| times<=>|,| oids<=>|,| names<=>|,| owners<=>|
	//			| number<=>1|,| times<=>24-11-07 06:59:21 A::24-11-07 06:59:21 A|,| oids<=>
	//			1.3.6.1.4.1.6241.3.2.88.16.8.7::01/01/70 00:01:04 UTC|,|  names<=>Protection Group = 2::PGRVT ID = 1	
	
	public String getAlarms(Vector<String> buf) {
		// Each line that begins with a time counts as one alarm. The line before it, past an
		// optional dashed separator, is its owner. An "Oid:" line may follow, with the value on
		// the same line or on the next one unless that line starts with "Name:", and then a
		// "Name:" line. Repeated fields are joined with "::".
		int num = 0;
		String times = null;
		String names = null;
		String oids = null;
		String owners = null;
		String str;
		
		int i = 0;
		boolean print = true;
	    SimpleDateFormat df = new SimpleDateFormat("yy-mm-dd hh:mm:ss");
		String[] lines = getLines(buf);
		if ( lines == null ) lines = new String[0];
		
		while ( i < lines.length ) {
			str = lines[i].trim();
			if ( print ) System.out.println("BaseObject.getAlarms: lines[" +i +"]= '" +str +"'");
			
			String time = getTime(df, str);
			if ( time == null ) {
				i++;
				continue;
			}	
			
			num++;
			if ( print ) System.out.println("BaseObject.getAlarms: time= '" +time +"'");
			
			// assume this is time, get owner and time
			int n = i - 1;
			// An alarm whose time is on the first line has no owner line, so owners gets no entry
			// for it.
			if ( n >=0 && lines[n].trim().startsWith("----------") ) n--;
			
			if ( n >=0 ) {				
				if ( print ) System.out.println("BaseObject.getAlarms: owner= '" +lines[n].trim() +"'");
				if ( owners == null ) { 
					owners = lines[n].trim();
				}
				else {
					owners += "::" +lines[n].trim();
				}
			}
			
			if ( times == null ) { 
				times = time;
			}
			else {
				times += "::" +time;
			}
			
			// get the possible oid
			n = i + 1;
			if ( n >= lines.length ) break;
			str = lines[n].trim();
			// An "Oid:" line with nothing after the colon takes its value from the next line,
			// unless that line is already the "Name:" line.
			if ( str.startsWith("Oid:") ) {
				str = str.substring(4);
				n++;
								
				if ( !isEmpty(str) ) {
					if ( oids == null ) { 
						oids = str.trim();
					}
					else {
						oids += "::" +str.trim();
					}
				}
				else if ( n < lines.length ) {
					// get oid at the next line
					str = lines[n].trim();
					if ( !str.startsWith("Name:") ) {
						if ( oids == null ) { 
							oids = str.trim();
						}
						else {
							oids += "::" +str.trim();
						}
						n++;
					}
				}
			}
			
			// get alarm name
			if ( n >= lines.length ) break;
			str = lines[n].trim();
			// After a name the scan jumps past it. Otherwise it resumes at n, so the line that was
			// not a name is checked again for a time.
			if ( str.startsWith("Name:") ) {
				if ( names == null ) { 
					names = str.substring(5).trim();
				}
				else {
					names += "::" +str.substring(5).trim();
				}
				
				i = n+1;
				continue;
			}
			
			i = n;
		}		
		
		if ( names == null ) names = " ";
		if ( oids == null ) oids = " ";
		if ( times == null ) times = " ";
		
		String ret = "OK: "; 
		boolean first = true;
		if ( owners == null ) owners = " ";
		// Only the recognised names "number", "times", "oids", "names" and "owners" produce
		// output, in mVars order; other variables are ignored. Fields with nothing captured read
		// as a single space.
		for ( int j=0; j < mVars.size(); j++ ) {
			if ( mVars.elementAt(j).equals("number") ) {
				if ( first ) {
					ret += mVars.elementAt(j)+EQUAL +num ;
					first = false;
				}
				else {
					ret += CAMA +" " +mVars.elementAt(j) +EQUAL +num ; 
				}
			}
			else if ( mVars.elementAt(j).equals("times") ) {
				if ( first ) {
					ret += mVars.elementAt(j)+EQUAL +times ;
					first = false;
				}
				else {
					ret += CAMA +" " +mVars.elementAt(j) +EQUAL +times ; 
				}
			}
			else if ( mVars.elementAt(j).equals("oids") ) {
				if ( first ) {
					ret += mVars.elementAt(j)+EQUAL +oids ;
					first = false;
				}
				else {
					ret += CAMA +" " +mVars.elementAt(j) +EQUAL +oids ; 
				}
			}
			else if ( mVars.elementAt(j).equals("names") ) {
				if ( first ) {
					ret += mVars.elementAt(j)+EQUAL +names ;
					first = false;
				}
				else {
					ret += CAMA +" " +mVars.elementAt(j) +EQUAL +names ; 
				}
			}
			else if ( mVars.elementAt(j).equals("owners") ) {
				if ( first ) {
					ret += mVars.elementAt(j)+EQUAL +owners ;
					first = false;
				}
				else {
					ret += CAMA +" " +mVars.elementAt(j) +EQUAL +owners ; 
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Older parser: an owner is a line starting with one of four fixed prefixes. The time, Oid and
	 * Name lines follow at fixed offsets after an optional dashed line, and the scan then skips
	 * n+5 lines. It does not report owners.
	 */
	public String getAlarms_old(Vector<String> buf) {
		int num = 0;
		String times = null;
		String names = null;
		String oids = null;
		String owners = null;
		String str;
		
		int i = 0;
		while ( i < buf.size() ) {
			str = buf.elementAt(i).trim();
			
			if ( isEmpty(str) ) {
				i++;
				continue;
			}
			
			if ( !str.startsWith("Interface") && !str.startsWith("MPLS-TP") && !str.startsWith("Protection")
					&& !str.startsWith("LSP Name:") ) {
				i++;
				continue;
			}
			
			num++;
			
			if ( owners == null ) { 
				owners = str;
			}
			else {
				owners += "::" +str;
			}
			
			int n = 1;
			if ( buf.elementAt(i+n).trim().indexOf("------") >= 0 ) n++;
			// The block is read only when enough lines remain after it; otherwise the owner still
			// counts toward num but adds no time, oid or name.
			if ( i+n+4 < buf.size() ) {
				if ( times == null ) { 
					times = buf.elementAt(i+n).trim();
				}
				else {
					times += "::" +buf.elementAt(i+n).trim();
				}
				
				// Oid
				str = buf.elementAt(i+n+1).trim();
				int p = str.indexOf(":");
				str = str.substring(p+1).trim();
				if ( oids == null ) { 
					oids = str;
				}
				else {
					oids += "::" +str;
				}
				
				// Name
				str = buf.elementAt(i+n+2).trim();
				p = str.indexOf(":");
				str = str.substring(p+1).trim();
				if ( names == null ) { 
					names = str;
				}
				else {
					names += "::" +str;
				}
				
				i += n+5;
			}
			else {
				i++;
			}		
		}
		
		if ( names == null ) names = " ";
		if ( oids == null ) oids = " ";
		if ( times == null ) times = " ";
		
		String ret = "OK: "; 
		boolean first = true;
		for ( int j=0; j < mVars.size(); j++ ) {
			if ( mVars.elementAt(j).equals("number") ) {
				if ( first ) {
					ret += mVars.elementAt(j)+EQUAL +num ;
					first = false;
				}
				else {
					ret += CAMA +" " +mVars.elementAt(j) +EQUAL +num ; 
				}
			}
			else if ( mVars.elementAt(j).equals("times") ) {
				if ( first ) {
					ret += mVars.elementAt(j)+EQUAL +times ;
					first = false;
				}
				else {
					ret += CAMA +" " +mVars.elementAt(j) +"=" +times ; 
				}
			}
			else if ( mVars.elementAt(j).equals("oids") ) {
				if ( first ) {
					ret += mVars.elementAt(j)+EQUAL +oids ;
					first = false;
				}
				else {
					ret += CAMA +" " +mVars.elementAt(j) +"=" +oids ; 
				}
			}
			else if ( mVars.elementAt(j).equals("names") ) {
				if ( first ) {
					ret += mVars.elementAt(j)+EQUAL +names ;
					first = false;
				}
				else {
					ret += CAMA +" " +mVars.elementAt(j) +"=" +names ; 
				}
			}
		}
		
		return ret;
	}
	
	
	// return true if all column value match the key
	private boolean matched(String[] w, Vector<Integer> cols, Vector<String> keys) {
		// Both null means no key filter, so every row matches. Otherwise each listed column index
		// must lie within w, and its cell must equal the key, ignoring case.
		if ( cols == null && keys == null ) {
			return true;
		}
		
		for ( int i = 0; i < cols.size(); i++ ) {
			if ( !w[cols.elementAt(i).intValue()].equalsIgnoreCase(keys.elementAt(i)) ) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Single-key form of getShowResponseFromTable. Rows are split only on runs of spaces, and the
	 * result joins pairs with "=" and ", " instead of EQUAL and CAMA.
	 */
	public String getShowResponseFromTable_old(int keyCol, String key, String[] header, Vector<String> buf) {
		// get all lines
		Vector<String> lines = new Vector<String>();
		for ( int i=0; i < buf.size(); i++ ) {
			String[] l = buf.elementAt(i).split("\n");
			for ( int j=0; j < l.length; j++ ) {
				if ( !isEmpty(l[j]) )
					lines.add(l[j].trim());
			}			
		}
		
		// find the table header
		String ret = "";
		int s=0;
		while ( s < lines.size() ) {
			ret += "\n" +lines.elementAt(s);
			if ( !isEmpty(lines.elementAt(s)) && !lines.elementAt(s).startsWith("--") ) {
				String str = lines.elementAt(s).trim();
				boolean found = true;
				for ( int i = 0; i < header.length; i++ ) {
					if ( !str.startsWith(header[i]) ) {
						found = false;
						break;
					}
					str = str.substring(header[i].length()).trim();
				}
				
				if ( found ) {
					break;
				}
			}
			
			s++;
		}
		
		if ( s >= lines.size() ) {
			return "can't find table: " +ret;
		}
				
		String msg = ret;
		
		// see if the row match the key
		ret = "OK: ";
		s++;
		for ( int n = s; n < lines.size(); n++ ) { // see if the row matchs the key			
			String[] w = lines.elementAt(n).split(" ++");
			for ( int m = 0; m < w.length; m++ ) {
				if ( m == 0 )
					msg += "\n$" +w[m];
				else
					msg += "|" +w[m];
			}
			
			if ( w.length == header.length && w[keyCol].trim().equalsIgnoreCase(key)) {
				for ( int i=0; i < mVars.size(); i++ ) {
					// looking for this attribute name in the table header, i.e. looking for its mapped value in the row 
					boolean found = false;
					for ( int j=0; j < header.length; j++ ) { 
						String k = attributeNameToKey(mVars.elementAt(i));
						if ( header[j].equals(k) ) {
							if ( i == 0 ) 
								ret += mVars.elementAt(i) +"=" +w[j].trim();
							else
								ret += ", " +mVars.elementAt(i) +"=" +w[j].trim();
								
							found = true;
							break;
						}
					}
					
					if ( !found ) {
						if ( i == 0 ) 
							ret += mVars.elementAt(i) +"=" +" ";
						else
							ret += ", " +mVars.elementAt(i) +"=" +" ";
					}
				}
				
				return ret;
			}
		}
		
		return "Can't find the matching row with key= '" +key +"': " +msg;
	}

	
	/**
	 * A double underscore stands for a literal underscore and a single one for a space:
	 * "port__id_value" gives "port_id value". The temporary ":-:" marker keeps the double
	 * underscore from being changed by the second replace.
	 */
	private String attributeNameToKey(String name)  {
		String n1 = name.replaceAll("__", ":-:");
		String n2 = n1.replaceAll("_", " ");
		return n2.replaceAll(":-:", "_").trim();
	}
	
	/**
	 * Wrapping both sides in colons makes the duplicate check compare whole ids: with "10:20",
	 * adding "2" gives "10:20:2", while adding "20" changes nothing.
	 */
	public void addVlanId(String vlanId) {
		if ( vlanId == null ) return;
		
		if ( mVlans == null ) {
			mVlans = vlanId;
		}
		else if ( !(":" +mVlans +":").contains(":" +vlanId +":") ) {
			mVlans += ":" +vlanId;
		}
	}
	
	/**
	 * Ids are kept as "10:20:30"; removing "20" drops every entry equal to "20", leaving "10:30".
	 */
	public void removeVlanId(String vlanId) {
		if ( vlanId == null || mVlans == null ) return;
		
		// A list holding only this id is cleared at once; otherwise the list is rebuilt and also
		// ends up null if every entry matched.
		if ( vlanId.equals(mVlans) ) {
			mVlans = null;
		}
		else {
			String kept = null;
			String[] ids = mVlans.split(":");
			for ( int i = 0; i < ids.length; i++ ) {
				if ( ids[i].equals(vlanId) ) continue;
				kept = ( kept == null ) ? ids[i] : kept + ":" + ids[i];
			}
			mVlans = kept;
		}
	}

	/**
	 * Keeps ret and appends the second and third "#!#"-separated parts of msg: ret "OK" with msg
	 * "x#!#a#!#b#!#c" gives "OK#!#a#!#b". The first and any further parts are dropped.
	 */
	public String makeResp(String ret, String msg) {
		String[] w = msg.split("#!#");
		String str = ret;
		if ( w.length > 1) {
			str += "#!#" +w[1];
			if (w.length > 2)
				str += "#!#" +w[2];
		}
		
		return str;
	}

    /**
     * Sends the commands with a trailing newline. A non-"OK" send result is returned as is;
     * otherwise the received lines are joined with newlines after "OK: ".
     */
    public String script(MplsTpCli cli, String commands) {
        String str = null, ret;
        Vector<String> buf = new Vector<String>();
        ret = cli.sendComeandAndReceive(commands +"\n", buf);
        if ( !ret.equals("OK") ) return ret;
        
        for ( int i=0; i < buf.size(); i++ ) {
            if ( str == null )
                str = buf.elementAt(i);
            else
                str += "\n" +buf.elementAt(i);
        }
        
        return "OK: " +str;

    }
	
	/**
	 * True for null or whitespace-only text; many parsers here use it to skip blank lines and
	 * optional values.
	 */
	protected boolean isEmpty(String str) {
        return ( str == null || str.trim().equals("") ) ? true : false;
    }
 
}
