/*
 * Runs named actions, undo actions and scripts against platform objects, opening and caching the
 * CLI or TL1 terminal session that each action needs. An object is looked up by name in the
 * session map; if it is not there, it is parsed from the entity text. For action and unDoAction,
 * the object model gives the action's type, and that type picks the terminal family. CLI sessions
 * are cached under a key built from the ancestor's address, the shelf address and, for RNE nodes,
 * the TID. TL1 sessions are cached by the ancestor's address alone. A cached session found
 * disconnected is stopped and replaced on its next use, disconnect drops one session, and
 * terminate releases every cached session at the end of the transaction.
 */
package welrivia.cats.mplstp;

import welrivia.cats.comm.LogUtil;
import welrivia.cats.te.ObjectAction;
import welrivia.cats.te.ObjectType;
import welrivia.cats.te.PlatformObjects;

import java.util.TreeMap;
import java.util.Vector;

public class T7100CmdEngine {
	
	/**
	 * Objects known to this session, keyed by name. putObject adds entries, define removes them,
	 * and action, unDoAction and script read them.
	 */
	TreeMap<String, BaseObject> mObjects = null;
	/**
	 * Function handler; the constructor hands it this engine as its session, and function
	 * delegates to it.
	 */
	MplsFunction mFunction = null;
	/**
	 * CLI sessions keyed by "<ancestor address>-<shelf address or none>", with the TID appended
	 * for RNE ancestors. Every object under the same ancestor and shelf reuses one session.
	 */
	TreeMap<String, MplsTpCli> mClis = null;
	/**
	 * TL1 sessions keyed by the ancestor address only, so all objects under one ancestor share a
	 * single TL1 session.
	 */
	TreeMap<String, MplsTpCli> mTl1s = null;
	
	/**
	 * Source of object types, their platform names, actions and action types.
	 */
	PlatformObjects mObjectModel = null;
	
	/**
	 * Transaction id; it only appears in log output.
	 */
	int     mTransID = -1;
	
	public T7100CmdEngine(int transId, PlatformObjects objs) {
		mObjects = new TreeMap<String, BaseObject>();
		mFunction = new MplsFunction();
		mFunction.setSession(this);
		mObjectModel = objs;
		mClis = new TreeMap<String, MplsTpCli>();
		mTl1s = new TreeMap<String, MplsTpCli>();
		mTransID = transId;
	}
	
	/**
	 * Prefix for failure messages. For an object whose ID is n1, action "get" and params "a=1", it
	 * gives "ERROR: n1.get{a=1}: ".
	 */
	public String getErrorMsg(BaseObject obj, String actionName, String params) {
		return "ERROR: " + obj.getID()+ "." + actionName + "{" + params + "}: ";
	}
	
	/**
	 * Returns the object's result unchanged when it starts with "OK". Otherwise it adds the error
	 * prefix. Lookup failures earlier on return plain messages without that prefix.
	 */
	public String action(String phyEntity, String actionName, String params) {
		boolean print = true;
		
		if (print)
			System.out.println("T7100CmdEngine.action: entity= '" + phyEntity +
					"', action= '" + actionName + "', params= '" + params + "'");
		if (print)
			System.out.println("TestSession.action: phyEntity=> '" + phyEntity + "'");
		
		BaseObject obj = mObjects.get(phyEntity);
		
		// An unknown name is parsed as an entity description. If parsing fails, the first
		// collected message is returned.
		if (obj == null) {
			Vector<String> err = new Vector<String>();
			obj = BaseObject.parse(phyEntity, this, err);
			if (obj == null)
				return err.firstElement();
		}
		
		Vector<String> v = new Vector<String>();
		// Null or blank params leave v empty, so p stays null and the object's action receives
		// null rather than an empty array.
		if (params != null && !params.trim().equals("")) {
			String ret = BaseObject.getArgv(params, v);
			if (!ret.equals("OK"))
				return getErrorMsg(obj, actionName, params)	+ ret + " from " + obj.getClass().getName();
		}
		
		String[] p = null;
		if (v.size() > 0) {
			p = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
				p[i] = v.elementAt(i);
		}
		
		if (print)
			System.out.println("TestSession.action: v.size()=> " + v.size() +
					", v(0)= '" + (v.size() > 0 ? v.elementAt(0) + "'" : "null"));
		
		MplsTpCli tc = null;
		
		Vector<String> err = new Vector<String>();
		
		// The object must have a type, that type a platform, and the converted action name a
		// defined action; each failure returns its own message.
		ObjectType ot = mObjectModel.getObjectType(obj.getType());
        if (ot == null)
        	return "Test Session can't find object type for " + obj.getID();
        String platform = ot.getPlatform();
        if (platform == null)
        	return "Test Session can't find platform name for object " + obj.getID();
        
        // The converted name is used for the model lookup, the CLI internal-action checks and the
        // messages, while the final obj.action call below receives the original actionName.
        String  act = PlatformObjects.convertActionName(actionName, ot.getName());
        ObjectAction a = ot.getAction(act);
        if (a == null)
			return "Test session can't find action named " + act + " for object " +
				obj.getID(); 
		String actionType = a.getType();
		
		// A node runs on its own terminal, an internal shelf command runs with no terminal, and
		// any other object runs on the cached session of its ancestor and shelf.
		if (actionType != null && actionType.equals("cli")) {
			if (obj instanceof Node) {
				Node n = (Node)obj;
				// Internal node actions run with a null terminal, and their result is returned
				// without the OK check or the error prefix.
				if (n.isInternalAction(act))
					return obj.action(null, act, p);
				
				tc = n.getTerm(err);
				if (tc == null) {
					return err.firstElement();
				}
					
			} else { // not a node
				// tc stays null here, so the shelf's action below is called without a terminal.
				if (obj instanceof Shelf && Shelf.isInternalCmd(act)) {
					// internal shelf command, performed below without a terminal
				} else {
					// try an ancester
					BaseObject ap = obj.getAncester();
					// The ancestor's address is part of the session key and is needed for login,
					// so an unmapped ancestor stops the action.
					String ip_addr = ap.getAddress();
					if (ip_addr == null || ip_addr.trim().equals(""))
						return getErrorMsg(obj, act, params) +
							"ancester " + ap.getName() + " is not mapped to an IP address";
						
					BaseObject shelf = null;
					if (obj instanceof Shelf) {
						shelf = obj;
					} else {
						BaseObject s = obj.getShelf();
						if (s != null)
							shelf = s;
					}
					// For ancestor address A and shelf address 2, the key is "A-2". With no shelf
					// it is "A-none".
					String key = ip_addr + "-" + (shelf == null ? 
							"none" : shelf.getAddress());
					
					if (ap instanceof Node) {
						Node n = (Node)ap;
						
						// RNE nodes share their ancestor's address. Appending the TID gives each
						// RNE its own session, for example "A-2" becomes "A-2T1".
						if (n.isRNE()) {
							key = key + n.getTID();
						}
					}
					tc = mClis.get(key);
					
					// A stale session is removed from the cache and stopped before a new login, so
					// the map never returns a dead terminal twice.
					if (tc != null && !tc.isConnected()) {
						mClis.remove(key);
						System.out.println("TestSession.action: cli session " + key +
								" removed from transaction " + mTransID + " due to disconnection");
						tc.stop();
						tc = null;
					}
					
					// The new session is cached only after a successful login. A failed login
					// leaves no entry, and the login error is returned.
					if (tc == null) { // need to login
						tc = createCliSession(ap, shelf, err);
						if (tc == null)
							return err.firstElement();
						mClis.put(key, tc);
						System.out.println("T7100CmdEngine.action: cli session " + key +
								" created for transaction " + mTransID + ", total cli sessions= " + mClis.size());
					}
				} // object is not an internal shelf command
			} // not a node
		} else if (actionType != null && actionType.equals("tl1")) {
			// In the TL1 branch, the internal check uses the unconverted actionName, unlike the
			// CLI branch.
			if (obj instanceof Node) {
				Node n = (Node)obj;
				if (n.isInternalAction(actionName))
					return obj.action(null, actionName, p);
			}
			
			BaseObject ap = obj.getAncester();
			String ip_addr = ap.getAddress();
			if (ip_addr == null || ip_addr.trim().equals(""))
				return getErrorMsg(obj, act, params) +
					"ancester " + ap.getName() + " is not mapped to an IP address";
				
			// All TL1 work under one ancestor uses a single session, whatever the shelf.
			String key = ip_addr;
			
			tc = mTl1s.get(key);
			
			if (tc != null && !tc.isConnected()) {
				mTl1s.remove(key);
				tc.stop();
				tc = null;
			}
			
			if (tc == null) {
				tc = createTl1Session(ap, err);
				if (tc == null)
					return err.firstElement();
				mTl1s.put(key, tc);
			}
			
		} else {
			return "Unknown action type " + actionType;
		}
		
		if (print) 
			System.out.println("T7100CmdEngine.action: before performing " + obj.getID() +
					"'s action '" + act + "' with param= '" + params + "'");

		String ret = obj.action(tc, actionName, p);
		
		if (print) 
			System.out.println("T7100CmdEngine.action: performs " + obj.getID() +
					"'s action '" + act + "' with param= '" + params + "' result=> '" + ret + "'");

		// Any result not starting with "OK" is treated as a failure and given the error prefix.
		if (ret.startsWith("OK"))
			return ret;
		
		return getErrorMsg(obj, act, params) + ret;
	}
	
	/**
	 * Opens a CLI session to the ancestor ap and returns null when the ancestor type is
	 * unsupported or the login result is not "OK". In that case the message is inserted at index 0
	 * of err, which is what callers read with firstElement.
	 */
	public MplsTpCli createCliSession(BaseObject ap, BaseObject shelf, Vector<String> err) {
		MplsTpCli cli = null;
		
		LogUtil.info("T7100CmdEngine.createCliSession: Ancester = "
				+ ap.getClass().getName());
	
		String ret = null;
		
		// The 7100mTera and 7100Nano nodes choose between a stub, a real login and a simulator.
		// Nano uses MplsTpCliImp and mTera uses MplsTpmTeraCliImp.
		if (ap instanceof Node && (((Node)ap).isType("7100mTera") || ((Node)ap).isType("7100Nano"))) {
			Node n = (Node)ap;
			
			// Stub sessions need no login and count as an immediate "OK".
			if (n.isStub()) {
				cli = new StubMplsTpCli();
				((StubMplsTpCli)cli).setNodeName(n.getName());
				if (n.isCliStub())
					((StubMplsTpCli)cli).setCliOnly();
				ret = "OK";
			} else {
				if (!n.isSimulator()) {
					if (n.isType("7100Nano")) {
						cli = new MplsTpCliImp();
						ret = cli.login(n, shelf);
					} else {
						cli = new MplsTpmTeraCliImp("/usr/local/bin");
						ret = cli.login(n, shelf);
					}
				} else {
					
					// Simulator sessions are started from the node's startup path, then
					// initialised with the ancestor address, the credentials and the prompt
					// strings.
					if (n.isType("7100mTera")) {
						System.out.println("TestSession.createSession: creating MTeraSimuCli" +
						" for real and simulator");
						cli = new MTeraSimuCli(n.getStartUpPath());
						ret = ((MTeraSimuCli)cli).init(ap.getAddress(),
								n.getDefaultUserId(),
								n.getDefaultPassword(),
								n.getLoginPrompt(),
								n.getPasswordPrompt(),
								n.getLoginErrorPrompt(),
								n.getLoginOkPrompt());
					} else {
						cli = new NanoSimuCli(n.getStartUpPath());
						ret = ((NanoSimuCli)cli).init(ap.getAddress(),
								n.getDefaultUserId(),
								n.getDefaultPassword(),
								n.getLoginPrompt(),
								n.getPasswordPrompt(),
								n.getLoginErrorPrompt(),
								n.getLoginOkPrompt());
					}
				} // isSimulator
			}
		} else  if (ap instanceof NodeStub) {
			// A NodeStub ancestor logs in through StubMplsTpCli.loginSession with null in both its
			// second and last arguments.
			Node n = (Node)ap;
			cli = new StubMplsTpCli();
			ret = cli.loginSession(ap.getAddress(), null,
					n.getDefaultUserId(),
					n.getDefaultPassword(),
					n.getLoginPrompt(),
					n.getPasswordPrompt(),
					n.getLoginErrorPrompt(),
					n.getLoginOkPrompt(), null);	
		}  else  { // not a managed object
			err.add(0, "node " + ap.getID() + " does not support CLI");
			return null;
		}
		
		// ret is set on every branch that reaches here. Any value other than "OK" is reported as
		// "Fatal : " plus that value.
		if (!ret.equals("OK")) {
			err.add(0, "Fatal : " + ret);
			return null;
		}
		
		// Only the two 7100 node types receive this setup block after login. It runs once per new
		// session, before the session is cached by the caller.
		if (ap instanceof Node && (((Node)ap).isType("7100mTera") || ((Node)ap).isType("7100Nano"))) {
			cli.doCmds("no pagination\n" +
					"c t\n" +
					"user-confirmation disable\n" +
					"end\n");
		}

		return cli;
	}
		
	/**
	 * Opens a TL1 session for an ancestor that is a node with isTl1Node set. Any other ancestor
	 * fails with a message at err index 0.
	 */
	public MplsTpCli createTl1Session(BaseObject ap, Vector<String> err) {
		MplsTpCli cli = null;
		
		System.out.println("MplsTpImp.createTl1Session: Ancester = "
				+ ap.getClass().getName());
	
		String ret = null;
		
		if (ap instanceof Node && ((Node)ap).isTl1Node()) {
			Node n = (Node)ap;
			
			// Stub nodes get a StubMplsTpCli and skip the login.
			if (n.isStub()) {
				cli = new StubMplsTpCli();
				((StubMplsTpCli)cli).setNodeName(n.getName());
				ret = "OK";
			} else {
				// The real TL1 terminal is given the node's TID and alert size before it logs in
				// with the fixed port argument "3083".
				cli = new T7100Tl1Imp();
				((T7100Tl1Imp)cli).setTid(n.getTID());
				((T7100Tl1Imp)cli).setAlertSize(n.getTl1AlertSize());
				
				ret = cli.loginSession(ap.getAddress(), "3083",  
						n.getDefaultUserId(),
						n.getDefaultPassword(),
						n.getLoginPrompt(),
						n.getPasswordPrompt(),
						n.getLoginErrorPrompt(),
						n.getLoginOkPrompt(), null);
			}
	
			if (!ret.equals("OK")) {
				err.add(0, "Fatal : " + ret);
				return null;
			}
			
		}  else  { // not a managed object
			err.add(0, "node " + ap.getID() + " does not support TL1 terminal");
			return null;
		}
		
		return cli;
	}
	
	/**
	 * Removes the object named by the "name" attribute of the entity text and detaches it from
	 * each parent. It returns "OK" when no such object exists.
	 */
	public String define(String phyEntity) {
		if (phyEntity == null || phyEntity.trim().equals(""))
			return "BaseObject.parse: null or empty phyEntity";
		
		
		Vector<String> phy = new Vector<String>();
		String ret = BaseObject.getArgv(phyEntity, phy);
		if (!ret.equals("OK"))
			return ret;
		
		Vector<String> err = new Vector<String>();
		String name = BaseObject.getPhyAttrValue("name", phy, err);
		if (name == null)
			return err.firstElement();
		
		BaseObject o = mObjects.get(name);
		if (o != null) {
			// Removal is refused while the object still has a child, so children must be removed
			// first.
			BaseObject c = o.getChildFirst();
			if (c != null)
				return "child: " + c.getID() + " still exists.";
			
			Vector<BaseObject> p = o.getParents();
			if (p != null) {
				for (int i = 0; i < p.size(); i++) {
					p.elementAt(i).deregisterChild(o);
				}
			}
			mObjects.remove(name);
		}
		
		return "OK";
	}
	
	/**
	 * Reverses an action. Unlike action, it returns "OK" for an unknown name instead of parsing
	 * one, and it looks up the action type without converting the name. It also returns the
	 * object's result without the OK check or the error prefix.
	 */
	public String unDoAction(String objName, String actionName, String params) {
	
		BaseObject obj = mObjects.get(objName);
		if (obj == null)
			return "OK";
		
		ObjectType ot = mObjectModel.getObjectType(obj.getType());
        if (ot == null)
        	return "Test Session can't find object type for " + obj.getID();
        String platform = ot.getPlatform();
        if (platform == null)
        	return "Test Session can't find platform name for object " + obj.getID();
		
		boolean print = false;
		
		Vector<String> v = new Vector<String>();
		if (params != null && !params.trim().equals("")) {
			String ret = BaseObject.getArgv(params, v);
			if (!ret.equals("OK"))
				return getErrorMsg(obj, actionName, params)	+ ret + " from " + obj.getClass().getName();
		}
		
		String[] p = null;
		if (v.size() > 0) {
			p = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
				p[i] = v.elementAt(i);
		}
		
		MplsTpCli tc = null;
		
		Vector<String> err = new Vector<String>();
		String actionType = mObjectModel.getActionType(obj.getType(), actionName);
		
		if (actionType != null && actionType.equals("cli")) {
			if (obj instanceof Node) {
				Node n = (Node)obj;
				if (n.isInternalAction(actionName))
					return obj.unDoAction(null, actionName, p);
				
				tc = n.getTerm(err);
				if (tc == null)
					return err.firstElement();
					
			} else { // not a node
				// Here an internal shelf command is undone straight away, with a null terminal.
				if (obj instanceof Shelf && Shelf.isInternalCmd(actionName)) {
					return obj.unDoAction(null, actionName, p);
				} else {
					// try an ancester
					BaseObject ap = obj.getAncester();
					String ip_addr = ap.getAddress();
					if (ip_addr == null || ip_addr.trim().equals(""))
						return getErrorMsg(obj, actionName, params) +
							"ancester " + ap.getName() + " is not mapped to an IP address";
						
					BaseObject shelf = null;
					if (obj instanceof Shelf) {
						shelf = obj;
					} else {
						BaseObject s = obj.getShelf();
						if (s != null)
							shelf = s;
					}
					String key = ip_addr + "-" + (shelf == null ? 
							"none" : shelf.getAddress());
					
					if (ap instanceof Node) {
						Node n = (Node)ap;
						if (n.isRNE()) {
							key = key + n.getTID();
						}
					}
					// As in action, a cached session that has lost its connection is stopped and
					// dropped, so the login below replaces it with a fresh one.
					tc = mClis.get(key);
					
					if (tc != null && !tc.isConnected()) {
						mClis.remove(key);
						tc.stop();
						tc = null;
					}
					
					if (tc == null) { // need to login
						tc = createCliSession(ap, shelf, err);
						if (tc == null)
							return err.firstElement();
						mClis.put(key, tc);
					}
				}
			}
		} else if (actionType != null && actionType.equals("tl1")) {
			if (obj instanceof Node) {
				Node n = (Node)obj;
				if (n.isInternalAction(actionName))
					return obj.unDoAction(null,  actionName, p);
			}
			
			BaseObject ap = obj.getAncester();
			String ip_addr = ap.getAddress();
			if (ip_addr == null || ip_addr.trim().equals(""))
				return getErrorMsg(obj, actionName, params) +
					"ancester " + ap.getName() + " is not mapped to an IP address";
				
			String key = ip_addr;
			tc = mTl1s.get(key);
			
			if (tc != null && !tc.isConnected()) {
				mTl1s.remove(key);
				tc.stop();
				tc = null;
			}
			
			if (tc == null) {
				tc = createTl1Session(ap, err);
				if (tc == null)
					return err.firstElement();
				mTl1s.put(key, tc);
			}
		} else if (actionType != null && actionType.equals("teq")) {
			// do nothing
		}
		
		if (print)
			System.out.println("TestSession.unDoAction: performs " + obj.getID() +
					"'s action '" + actionName + "' with param= '" + params + "' and parent= " +
					obj.getParents().firstElement().getID());
		
		return obj.unDoAction(tc, actionName, p);
	}
	
	/**
	 * Removes and stops the cached session that an action of this type on obj would use, building
	 * the same key as action. The result is "OK: " whether or not a session was cached.
	 */
	public String disconnect(BaseObject obj, String actionName) {
		boolean print = false;
		
		if (print)
			System.out.println("TestSession.reconnect: obj= '" +
						obj.getID());
				
		MplsTpCli  tc = null;
				
		Vector<String> err = new Vector<String>();
		String actionType = mObjectModel.getActionType(obj.getType(), actionName);
		
		if (actionType != null && actionType.equals("cli")) {
			// try an ancester
			BaseObject ap = obj.getAncester();
			String ip_addr = ap.getAddress();
			if (ip_addr == null || ip_addr.trim().equals(""))
				return getErrorMsg(obj, actionName, null) +
					"ancester " + ap.getName() + " is not mapped to an IP address";
				
			// The shelf part of the key is read as an address string here, which gives the same
			// key text as action.
			String shelf = null;
			if (obj instanceof Shelf) {
				shelf = obj.getAddress();
			} else {
				BaseObject s = obj.getShelf();
				if (s != null)
					shelf = s.getAddress();
			}
			String key = ip_addr + "-" + (shelf == null ? 
					"none" : shelf);
			
			if (ap instanceof Node) {
				Node n = (Node)ap;
				if (n.isRNE()) {
					key = key + n.getTID();
				}
			}
			
			tc = mClis.remove(key);
			if (tc != null) {
				tc.stop();
				tc = null;
			}
		} else if (actionType != null && actionType.equals("tl1")) {
			BaseObject ap = obj.getAncester();
			String ip_addr = ap.getAddress();
			if (ip_addr == null || ip_addr.trim().equals(""))
				return getErrorMsg(obj, actionName, null) +
					"ancester " + ap.getName() + " is not mapped to an IP address";
					
			String key = ip_addr;
			tc = mTl1s.remove(key);
			
			if (tc != null) {
				mTl1s.remove(key);
				tc.stop();
				tc = null;
			}
		} else {
			return "Unknown action type " + actionType;
		}
		
		return "OK: ";
	}

	public void backoutCase() {
		
	}

	public void backoutSuite() {
		
	}

	/**
	 * Sends commands to obj over CLI, always, with no object model lookup. The ancestor must have
	 * an address even when obj is a node, although a node then uses its own terminal.
	 */
	public String script(String phyEntity, String commands) {
		boolean print = true;
		
		if (print)
			System.out.println("TestSession.script: phyEntity=> '" + phyEntity + "'");
		
		BaseObject obj = mObjects.get(phyEntity);
		
		if (obj == null) {
			Vector<String> err = new Vector<String>();
			obj = BaseObject.parse(phyEntity, this, err);
			if (obj == null)
				return err.firstElement();
		}
		
		// try an ancester
		BaseObject ap = obj.getAncester();
		String ip_addr = ap.getAddress();
		if (ip_addr == null || ip_addr.trim().equals(""))
		{
			if (print)
				System.out.println(getErrorMsg(obj, "script", "") +
					" ancester " + ap.getName() + " is not mapped to an IP address");
			return getErrorMsg(obj, "script", "") +
				" ancester " + ap.getName() + " is not mapped to an IP address";
		}
		
		MplsTpCli tc = null;
		
		
		if (obj instanceof Node) {
			if (print)
				System.out.println("scripting on a node object ");
			
			Vector<String> err = new Vector<String>();
			
			Node n = (Node)obj;
			
			tc = n.getTerm(err);
			if (tc == null)
				return err.firstElement();
			
		} else { // not a node
			Vector<String> err = new Vector<String>();
					
			BaseObject shelf = null;
			if (obj instanceof Shelf) {
				shelf = obj;
			} else {
				BaseObject s = obj.getShelf();
				if (s != null)
					shelf = s;
			}
			// The key and the stale-session handling match action's CLI path, so script and action
			// share cached sessions.
			String key = ip_addr + "-" + (shelf == null ? 
					"none" : shelf.getAddress());
			
			if (ap instanceof Node) {
				Node n = (Node)ap;
				if (n.isRNE()) {
					key = key + n.getTID();
				}
			}
			tc = mClis.get(key);
			
			if (tc != null && !tc.isConnected()) {
				mClis.remove(key);
				tc.stop();
				tc = null;
			}
			
			if (tc == null) { // need to login
				tc = createCliSession(ap, shelf, err);
				if (tc == null)
					return err.firstElement();
				mClis.put(key, tc);
				System.out.println("TestSession.action: cli session " + key +
						" create for transaction " + mTransID + ", total cli sessions= " + mClis.size());
			}
		}
		
		
		// The parent check keeps this log line from failing for objects without parents.
		if (print && obj.getParents() != null && obj.getParents().size() > 0)
			System.out.println("TestSession.script: performs " + obj.getID() +
					"'s action 'script' with parent= " +
					obj.getParents().firstElement().getID());

		return obj.script(tc, commands);
	}


	/**
	 * Passes functionName, params and err unchanged to mFunction and returns its result.
	 */
	public String function(String functionName, String params, Vector<String> err) {
		boolean print = false;
		Vector<String> v = new Vector<String>();
		
		String[] p = null;
		if (v.size() > 0) {
			p = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
				p[i] = v.elementAt(i);
		}
		return mFunction.function(functionName, params, err);
	}

	/**
	 * Clears the object map and the session caches and always returns "OK". NanoSimuCli and
	 * MTeraSimuCli sessions are only marked as not in use. All other CLI sessions and every TL1
	 * session are stopped.
	 */
	public String terminate() {
		System.out.println("TestSession.terminate: session terminated");
		mObjects.clear();
		if (mClis.size() > 0) {
			System.out.println("TestSession.action: transaction " + mTransID + " ended, removing total cli sessions= " + mClis.size());
			
			String[] keys = mClis.keySet().toArray(
					new String[mClis.size()]);
			
			for (int i = 0; i < keys.length; i++) {
				
				MplsTpCli tc = mClis.get(keys[i]);
				if (tc instanceof NanoSimuCli || tc instanceof MTeraSimuCli) {
					tc.setInUse(false);
					continue;
				}
				tc.stop();
				System.out.println("TestSession.action: cli session " + keys[i] +
						" removed from terminating transaction " + mTransID);
			}
			
			mClis.clear();
		}
		
		if (mTl1s != null && mTl1s.size() > 0) {
			String[] keys = mTl1s.keySet().toArray(
					new String[mClis.size()]);
			
			for (int i = 0; i < keys.length; i++) {
				MplsTpCli tc = mTl1s.get(keys[i]);
				tc.stop();
			}
			
			mTl1s.clear();
			return "OK";
		}
		
		return "OK";
	}
	
	public BaseObject getObject(String name) {
		return mObjects.get(name);
	}
	
	public void putObject(String name, BaseObject obj) {
		mObjects.put(name, obj);
	}
	
	public String readFile(String fName, Vector<String> v) {
		return "Not supported";
	}
	
	public Vector<BaseObject> getObjects(String type) {
		return getObjects(type, mObjects);
	}

	/**
	 * Returns the objects of the given type, in key order because objs is a TreeMap. It returns
	 * null, never an empty vector, when the map is empty or nothing matches. The type "phy-port"
	 * also matches any type that PhyPort.isPhyPort accepts.
	 */
	public Vector<BaseObject> getObjects(String type,
			TreeMap<String, BaseObject> objs) {
		if (objs.size() == 0)
			return null;
		
		Vector<BaseObject> v = new Vector<BaseObject>();
		
		String[] keys = objs.keySet().toArray(new String[objs.size()]);
		for (int i = 0; i < keys.length; i++) {
			BaseObject obj = objs.get(keys[i]);
			if (obj.getType().equals(type) ||
					(type.equals("phy-port") &&
							PhyPort.isPhyPort(obj.getType())))
				v.add(obj);
		}
		
		if (v.size() > 0)
			return v;
		return null;
	}
	
	public PlatformObjects getObjectModel() {
		return mObjectModel;
	}

}
