/*
 * Runs test actions for one transaction against registered network objects and keeps the state
 * needed to undo them. action() handles case and suite markers, finds or parses the target object,
 * and then picks a transport from the platform of the object's type. rt900 goes to a shell pool,
 * tl1 and MPLS-TP go to CLI or TL1 sessions or the tc gateway according to the action's type, and
 * any other platform goes to a per-platform driver API. Successful object actions are recorded as
 * "name::action::params" in case or suite traces. terminate() replays the suite trace backwards
 * through unDoAction and then closes every pooled session.
 */
package welrivia.cats.mplstp;

import welrivia.cats.te.DriverApiImp;
import welrivia.cats.te.IDriverApi;
import welrivia.cats.te.ObjectAction;
import welrivia.cats.te.ObjectType;
import welrivia.cats.te.PlatformObjects;
import welrivia.cats.testers.Rt900;
import welrivia.cats.testers.ShellToRt900;
import welrivia.cats.testers.TcGateWay;
import welrivia.cats.utils.FileUtil;
import welrivia.cats.utils.FileUtilImp;
import welrivia.cats.utils.TClient;
import welrivia.cats.utils.ThreadUtil;

import java.util.TreeMap;
import java.util.Vector;

public class TestSession
{
   /**
    * Objects known to this session, keyed by name; action, script and unDoAction look objects up
    * here before parsing or giving up, and names listed in mCaseObjects are removed from it at
    * case end.
    */
   TreeMap<String, BaseObject> mObjects = null;
   /**
    * Case objects from cases that ended without case backout while suite backout was requested;
    * getActionTrace puts them back into mObjects so suite-level undo can find them.
    */
   TreeMap<String, BaseObject> mBackoutObjects = null;
   /**
    * Names of objects declared during the current case via putCaseObject; cleared on
    * _start_testcase, _start_testsuite and _end_testcase.
    */
   TreeMap<String, BaseObject> mCaseObjects = null;
   FileUtil mFileUtil = null;
   MplsFunction mFunction = null;
   MplsTpImp mHost = null;
   /**
    * CLI sessions pooled for this transaction, keyed by ancestor address plus shelf address (plus
    * TID for RNE nodes); rt900 shell sessions share this map under the key "address-rt900".
    */
   TreeMap<String, MplsTpCli> mClis = null;
   /**
    * Entries have the form name::action::params, the same shape terminate splits on "::" to call
    * unDoAction.
    */
   Vector<String> mCaseActionTrace = null;  // test actions performed by the current test case
   Vector<String> mActionTrace = null;      // test actions performed by the test suite, not counting for mCaseActionTrace
   /**
    * Decides whether a successful action is traced into mCaseActionTrace or mActionTrace.
    */
   boolean mInCase = false;
   /**
    * Set by backoutCase and reset by _start_testcase, so one request covers only the current case;
    * when set at case end, the case's trace and objects are not promoted to suite level.
    */
   boolean mBackoutCase = false;
   /**
    * Set by backoutSuite and never reset here; it gates both promotion at case end and whether
    * getActionTrace returns anything.
    */
   boolean mBackoutSuite = false;
   /**
    * TL1 sessions keyed by ancestor address alone, so all objects under one address share a single
    * TL1 session.
    */
   TreeMap<String, MplsTpCli> mTl1s = null;
   /**
    * Created on the first "tc" action and reused for the rest of the session; stopped in
    * terminate.
    */
   TcGateWay mTcGateWay = null;
   /**
    * Passed with every rt900, gateway and driver command and printed in session logs.
    */
   int mTransID = -1;
   /**
    * One driver API per platform name, used for platforms other than rt900, tl1 and MPLS-TP.
    */
   TreeMap<String, IDriverApi> mDrivers = null;

   public TestSession(MplsTpImp host, int transID)
   {
      mObjects = new TreeMap<String, BaseObject>();
      mCaseObjects = new TreeMap<String, BaseObject>();
      mBackoutObjects = new TreeMap<String, BaseObject>();
      mCaseActionTrace = new Vector<String>();
      mActionTrace = new Vector<String>();
      mFileUtil = new FileUtilImp();
      mFunction = new MplsFunction();
      mDrivers = new TreeMap<String, IDriverApi>();
      // Gives the function helper a reference back to this session before any function call can
      // reach it.
      mFunction.setSession(this);
      mHost = host;
      mClis = new TreeMap<String, MplsTpCli>();
      mTl1s = new TreeMap<String, MplsTpCli>();
      mTransID = transID;
   }

   /**
    * Requests backout of the current case only, since _start_testcase clears the flag again.
    */
   public void backoutCase()
   {
      mBackoutCase = true;
   }

   /**
    * Requests suite-level backout; the flag stays set for the life of the session.
    */
   public void backoutSuite()
   {
      mBackoutSuite = true;
   }

   /**
    * Builds the common error prefix that callers extend with a reason; object id "n1", action
    * "create" and params "a=1" give "ERROR: n1.create{a=1}: ".
    */
   public String getErrorMsg(BaseObject obj, String actionName, String params)
   {
      return "ERROR: " + obj.getID() + "." + actionName + "{" + params + "}: ";
   }

   public MplsTpImp getHost()
   {
      return mHost;
   }

   /**
    * Returns the result text of the action, "OK" for markers, or an error string; lookup and
    * connection failures are reported as returned text, and the steps are marker handling, object
    * lookup, parameter splitting, then dispatch by platform.
    */
   public String action(String phyEntity, String actionName, String params)
   {
      boolean print = false;

      if (print)
         System.out.println("TestSession.action: entity= '" + phyEntity
               + "', action= '" + actionName + "', params= '" + params + "'");

      // Case end: promotes or discards the case trace and the case objects before leaving case
      // mode.
      if (actionName.equals("_end_testcase"))
      {
         if (mCaseActionTrace.size() > 0)
         {
            // Promotion happens only when the case was not backed out but suite backout was
            // requested, so the case's successful actions join the suite trace that terminate
            // undoes.
            if (mBackoutCase == false && mBackoutSuite == true)
            {
               // case passed, move trace to suite level
               for (int i = 0; i < mCaseActionTrace.size(); i++)
                  mActionTrace.add(mCaseActionTrace.elementAt(i));
            }

            // Cleared whether or not it was promoted, so the next case starts with an empty trace.
            mCaseActionTrace.removeAllElements();    // remove all elements for next case
         }

         if (mCaseObjects.size() > 0)
         {
            // remove case-local objects if any
            String keys[] = mCaseObjects.keySet().toArray(new String[mCaseObjects.size()]);
            // Each case object leaves mObjects; when promoted, its reference is kept in
            // mBackoutObjects so getActionTrace can restore it for suite backout.
            for (int i = 0; i < keys.length; i++)
            {
               BaseObject obj = mObjects.remove(keys[i]);
               if (mBackoutCase == false && mBackoutSuite == true)
               {
                  // case passed, move objects to suite level for backout
                  mBackoutObjects.put(keys[i], obj);
               }
            }

            mCaseObjects.clear();  // remove objects declared in this case
         }

         mInCase = false;
         return "OK";
      }

      // Case start resets case state, including the backout request, so backoutCase must be called
      // again within each case that needs it.
      if (actionName.equals("_start_testcase"))
      {
         mCaseObjects.clear();
         mInCase = true;
         mCaseActionTrace.removeAllElements();
         mBackoutCase = false;
         return "OK";
      }

      // Suite start only drops case-object names; existing traces and objects are left as they
      // are.
      if (actionName.equals("_start_testsuite"))
      {
         mCaseObjects.clear();
         mInCase = false;
         return "OK";
      }

      if (print)
         System.out.println("TestSession.action: phyEntity=> '" + phyEntity + "'");

      // Unregistered entities are parsed from the entity text with this session; on failure the
      // first element of err is the returned message.
      BaseObject obj = mObjects.get(phyEntity);
      if (obj == null)
      {
         // object has not been created, parse into a physical entity
         Vector<String> err = new Vector<String>();
         obj = BaseObject.parse(phyEntity, this, err);
         if (obj == null)
            return err.firstElement();
      }
      
      Vector<String> v = new Vector<String>();
      // Blank or null params skip tokenizing, so p stays null rather than becoming an empty array;
      // a tokenizer result other than "OK" is returned with the object's class name appended.
      if (params != null && !params.trim().equals(""))
      {
         String ret = BaseObject.getArgv(params, v);
         if (!ret.equals("OK"))
            return getErrorMsg(obj, actionName, params) + ret + " from " + obj.getClass().getName();
      }
      
      String[] p = (String[]) null;
      if (v.size() > 0)
      {
         p = new String[v.size()];
         for (int i = 0; i < v.size(); i++)
            p[i] = v.elementAt(i);
      }
      
      if (print)
         System.out.println("TestSession.action: v.size()=> " + v.size() + ", v(0)= '"
                                     + (v.size() > 0 ? v.elementAt(0) + "'" : "null"));
      
      MplsTpCli tc = null;

      Vector<String> err = new Vector<String>();

      // The object type from the host supplies the platform name, which alone chooses the
      // transport below.
      ObjectType ot = mHost.getObjectType(obj.getType());
      if (ot == null)
         return "Test Session can't find object type for " + obj.getID();
      String platform = ot.getPlatform();
      if (platform == null)
         return "Test Session can't find platform name for object " + obj.getID();

      // rt900 commands go raw through a pooled shell session keyed by ancestor address; the reply
      // is returned directly, so nothing is traced and terminate never undoes these.
      if (platform.equals("rt900"))
      {
         // use Java based shell connection pool, instead of Telnet connection
         BaseObject ap = obj.getAncester();
         String ip = ap.getAddress();
         String key = ip + "-" + "rt900";
         tc = mClis.get(key);
         if (tc == null)
         {
            tc = new ShellToRt900();
            mClis.put(key, tc);
         }
         
         return ((ShellToRt900)tc).doRawCmds(mTransID, phyEntity, actionName, params);
      }
      else if (platform.equals("tl1") || platform.equals("MPLS-TP"))
      {
         // convert actionName to specific one before searching for its definition
         String act = PlatformObjects.convertActionName(actionName, ot.getName());
         
         ObjectAction a = ot.getAction(act);
         if (a == null)
            return "Test session can't find action named " + act + " for object " + obj.getID();

         String actionType = a.getType();
         
         // TL1 traffic is always echoed with the transaction id, entity, action and params.
         if(platform.equals("tl1") || (actionType != null && actionType.equals("tl1")))
            System.out.println(mTransID + " \"" + phyEntity + "\" " + act + " \"" + params + "\"");

         // CLI actions: nodes use their own terminal, internal shelf commands use none, and
         // everything else uses a pooled session from the ancestor's address.
         if (actionType != null && actionType.equals("cli"))
         {
            if (obj instanceof Node)
            {
               Node n = (Node) obj;
               // Internal node actions run without a terminal and return at once, so they are not
               // traced.
               if (n.isInternalAction(act))
                  return obj.action((MplsTpCli) null, act, p);
                  
               tc = n.getTerm(err);
               if (tc == null)
                  return err.firstElement();
            }
            else if (obj instanceof Shelf && Shelf.isInternalCmd(act))
            {
               // internal shelf command, performed below without a CLI session
            }
            else
            {
               // get ip address from ancester of the object
               BaseObject ap = obj.getAncester();
               if( ap instanceof Rt900 )
                  System.out.println("TestSession.action: entity= '" + phyEntity
                                             + "', action= '" + act + "', params= '" + params + "'");
               
               String ip_addr = ap.getAddress();
               if (ip_addr == null || ip_addr.trim().equals(""))
               {
                  return getErrorMsg(obj, act, params) + "ancester " + ap.getName() + " is not mapped to an IP address";
               }
               
               // get shelf of the object if it belongs to a shelf
               BaseObject shelf = null;  // / if obj has no shelf (like rt900), a dummy shelf will be assigned internally
               // A shelf object is its own shelf; otherwise the object's shelf is used if it has
               // one, else the key uses "none".
               if (obj instanceof Shelf)
               {
                  shelf = obj;
               }
               else
               {
                  BaseObject s = obj.getShelf();
                  if (s != null)
                     shelf = s;   //use shelf of obj if it is a shelf object
               }
               
               // use shelf or ip-addresss as the key to a CLI session
               String key = ip_addr + "-" + (shelf == null ? "none" : shelf.getAddress());
               // Key example: ancestor address "A" and shelf address "2" give "A-2"; with no shelf
               // it is "A-none"; an RNE ancestor node appends its TID, so TID "T1" gives "A-2T1".
               if (ap instanceof Node)
               {
                  Node n = (Node)ap;
                  if (n.isRNE())
                  {
                     // add TID to key for cli connection to manage NEs when it is RNE, because there
                     // is no way to communicate to a RNE manage NE through shelve like managed NE
                     key += n.getTID();
                  }
               }
                  
               tc = mClis.get(key);
               // A pooled session that reports itself disconnected is stopped and dropped so a
               // fresh one is created below under the same key.
               if (tc != null && tc.isConnected() == false)
               {
                  // bad connection, remove from clis and create a new cli
                  mClis.remove(key);
                  System.out.println("TestSession.action: cli session " + key + " removed from transaction "
                                             + mTransID + " due to disconnection");
                  tc.stop();   // close this seesion
                  tc = null;   // and let it create a new one
               }
               
               if (tc == null)
               {
                  // no CLI session for this transaction, create one for it
                  tc = mHost.getCli(ap, shelf, err);
                  if (tc == null)
                     return err.firstElement();
                  mClis.put(key, tc);
                  System.out.println("TestSession.action: cli session " + key
                                             + " create for transaction " + mTransID 
                                             + ", total cli sessions= " + mClis.size());
               }
            }
         }
         else if (actionType != null && actionType.equals("tl1")) 
         {
            // The internal-action check here uses the unconverted actionName, unlike the CLI
            // branch.
            if (obj instanceof Node)
            {
               Node n = (Node) obj;
               if (n.isInternalAction(actionName))
                  return obj.action((MplsTpCli) null, actionName, p);
            }
            
            // get ip address from ancester of the object
            BaseObject ap = obj.getAncester();
            String ip_addr = ap.getAddress();
            if (ip_addr == null || ip_addr.trim().equals(""))
            {
               return getErrorMsg(obj, act, params) + "ancester " + ap.getName() + " is not mapped to an IP address";
            }
            
            // use ip-addresss as the key to a TL1 session
            String key = ip_addr;
            tc = mTl1s.get(key);
            if (tc != null && tc.isConnected() == false)
            {
               // bad connection, remove from tl1s and create a new one
               mTl1s.remove(key);
               tc.stop();   // close this seesion
               tc = null;   // and let it create a new one
            }
            
            if (tc == null)
            {
               // no TL1 session for this transaction, create one
               tc = mHost.getTl1(ap, err);
               if (tc == null)
                  return err.firstElement();
               mTl1s.put(key, tc);
            }
         }
         else if (actionType != null && actionType.equals("teq")) 
         {
            // no need to access to the object
         }
         else if (actionType != null && actionType.equals("tc"))
         {
            // The gateway is logged in on first use and kept; tc results come straight from the
            // gateway and are never traced.
            if (mTcGateWay == null)
            {
               mTcGateWay = createTcSession(err);
               if (mTcGateWay == null)
                  return err.firstElement();
            }

            return mTcGateWay.doCmds(mTransID, phyEntity, actionName, params);
         }
         else
            return "Unknown action type " + actionType;

         if (print)
            System.out.println("TestSession.action: before performing " + obj.getID() + "'s action '" + act + "' with param= '" + params + "'");

         // tc is null for teq actions and internal shelf commands; otherwise it is the session
         // chosen above.
         String ret = obj.action(tc, actionName, p);

         if (print)
            System.out.println("TestSession.action: performs " + obj.getID() + "'s action '" + act
                  + "' with param= '" + params + "' result=> '" + ret + "'");

         // Only results starting with "OK" are traced; a successful "create" on object "p1" with
         // null params records "p1::create::{}", so terminate later calls unDoAction("p1",
         // "create", "{}").
         if (ret.startsWith("OK"))
         {
            // add successful call to trace list
            String trace = obj.getName() + "::" + act + "::" + (params == null ? "{}" : params);
            if (mInCase)
               mCaseActionTrace.add(trace);
            else
               mActionTrace.add(trace);

            if (print)
               System.out.println("TestSession.action: added to trace (" + mCaseActionTrace.size() + ", "
                     + mActionTrace.size() + "): " + trace);

            return ret;
         }
         else
         {
            // Failed results get the standard prefix built with the converted action name.
            return getErrorMsg(obj, act, params) + ret;
         }
      }
      else
      {
         // other platforms are served through a driver API
         IDriverApi api = mDrivers.get(platform);
         if (api != null && api.isConnected() == false)
         {
            mDrivers.remove(platform);
            api.stop();
            api = null;
         }

         if (api == null)
         {
            api = new DriverApiImp(platform, mHost.getObjectModel().getProperties(platform));
            String ret = api.init();
            if (!ret.equals("OK"))
               return ret;
            mDrivers.put(platform, api);
         }

         // Driver commands carry the verb "do" here and "undo" in unDoAction.
         return api.doCmd(mTransID, "do", phyEntity, actionName, params);
      }
   }

   /**
    * Removes a registered object named by the name attribute of the entity text so it can be
    * defined again; an unknown name also returns "OK".
    */
   public String define(String phyEntity)
   {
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
      if (o != null)
      {
         // Removal is refused while the object still has a child, for example "child: p1 still
         // exists."
         BaseObject c = o.getChildFirst();
         if (c != null)
            return "child: " + c.getID() + " still exists.";

         // The object is detached from every parent before it leaves the registry; a null parent
         // list skips this.
         Vector<BaseObject> p = o.getParents();
         if (p != null)
         {
            for ( int i=0; i < p.size(); i++)
               p.elementAt(i).deregisterChild(o);
         }
         
         mObjects.remove(name);
      }

      return "OK";
   }

   /**
    * Reverses one traced action; terminate calls it with the traced name, converted action name
    * and params, and an object that is no longer registered counts as already removed.
    */
   public String unDoAction(String objName, String actionName, String params)
   {
      BaseObject obj = mObjects.get(objName);
      if (obj == null)
         return "OK"; // already removed
      ObjectType ot = mHost.getObjectType(obj.getType());
      if (ot == null)
         return "Test Session can't find object type for " + obj.getID();

      String platform = ot.getPlatform();
      if (platform == null)
         return "Test Session can't find platform name for object " + obj.getID();

      // rt900 objects have no undo path, so this always reports success.
      if (platform.equals("rt900"))
      {
         // CLI for removing rt900 command is not available yet.
         return "OK";
      }
      else if (platform.equals("tl1") || platform.equals("MPLS-TP"))
      {
         boolean print = false;

         Vector<String> v = new Vector<String>();
         if (params != null && !params.trim().equals(""))
         {
            String ret = BaseObject.getArgv(params, v);
            if (!ret.equals("OK"))
               return getErrorMsg(obj, actionName, params) + ret + " from " + obj.getClass().getName();
         }

         String[] p = (String[]) null;
         if (v.size() > 0)
         {
            p = new String[v.size()];
            for (int i = 0; i < v.size(); i++)
               p[i] = v.elementAt(i);
         }

         MplsTpCli tc = (MplsTpCli) null;

         Vector<String> err = new Vector<String>();

         // The action type comes from the host by type and action name, not from the ObjectAction
         // lookup used by action().
         String actionType = mHost.getActionType(obj.getType(), actionName);
         // Session selection mirrors action(), except that internal shelf commands are undone here
         // directly without a terminal.
         if (actionType != null && actionType.equals("cli"))
         {
            if (obj instanceof Node)
            {
               Node n = (Node) obj;
               if (n.isInternalAction(actionName))
                  return obj.unDoAction((MplsTpCli) null, actionName, p);

               tc = n.getTerm(err);
               if (tc == null)
                  return err.firstElement();
            }
            else if (obj instanceof Shelf && Shelf.isInternalCmd(actionName))
            {
               return obj.unDoAction((MplsTpCli) null, actionName, p);
            }
            else
            {
               // get ip address from ancester of the object
               BaseObject ap = obj.getAncester();
               String ip_addr = ap.getAddress();
               if (ip_addr == null || ip_addr.trim().equals(""))
               {
                  return getErrorMsg(obj, actionName, params) + "ancester " + ap.getName() + " is not mapped to an IP address";
               }

               // get shelf of the object if it belongs to a shelf
               BaseObject shelf = null; // / if obj has no shelf (like rt900), a
                                        // dummy shelf will be assigned
                                        // internally
               if (obj instanceof Shelf)
               {
                  shelf = obj;
               }
               else
               {
                  BaseObject s = obj.getShelf();
                  if (s != null)
                     shelf = s; // use shelf of obj if it is a shelf object
               }

               // use shelf or ip-addresss as the key to a CLI session
               String key = ip_addr + "-"
                     + (shelf == null ? "none" : shelf.getAddress());
               if (ap instanceof Node)
               {
                  Node n = (Node)ap;
                  if (n.isRNE())
                  {
                     // add TID to key for cli connection to manage NEs when it is RNE, the same as action
                     key += n.getTID();
                  }
               }

               // The same key format as action() means the undo reuses the session the original
               // action opened, if it is still connected.
               tc = mClis.get(key);
               if (tc != null && tc.isConnected() == false)
               {
                  mClis.remove(key);
                  tc.stop();
                  tc = null;
               }
               if (tc == null)
               {
                  // no CLI session for this transaction, create one for it
                  tc = mHost.getCli(ap, shelf, err);
                  if (tc == null)
                     return err.firstElement();
                  mClis.put(key, tc);
               }
            }
         }
         else if (actionType != null && actionType.equals("tl1"))
         {
            if (obj instanceof Node)
            {
               Node n = (Node) obj;
               if (n.isInternalAction(actionName))
                  return obj.unDoAction((MplsTpCli) null, actionName, p);
            }

            // get ip address from ancester of the object
            BaseObject ap = obj.getAncester();
            String ip_addr = ap.getAddress();
            if (ip_addr == null || ip_addr.trim().equals(""))
            {
               return getErrorMsg(obj, actionName, params) + "ancester " + ap.getName() + " is not mapped to an IP address";
            }

            // use ip-addresss as the key to a TL1 session
            String key = ip_addr;
            tc = mTl1s.get(key);
            if (tc != null && tc.isConnected() == false)
            {
               mTl1s.remove(key);
               tc.stop();
               tc = null;
            }
            if (tc == null)
            {
               // no TL1 session for this transaction, create one
               tc = mHost.getTl1(ap, err);
               if (tc == null)
                  return err.firstElement();
               mTl1s.put(key, tc);
            }
         }
         else if (actionType != null && actionType.equals("teq"))
         {
         }

         if (print)
            System.out.println("TestSession.unDoAction: performs "
                  + obj.getID()
                  + "'s action '"
                  + actionName
                  + "' with param= '"
                  + params
                  + "' and parent= "
                  + obj.getParents().firstElement()
                        .getID());

         // teq and any other action type, including a missing one, reach this call with tc null.
         return obj.unDoAction(tc, actionName, p);
      }
      else
      {
         // other platforms are served through a driver API
         IDriverApi api = mDrivers.get(platform);
         if (api != null && api.isConnected() == false)
         {
            mDrivers.remove(platform);
            api.stop();
            api = null;
         }

         if (api == null)
         {
            api = new DriverApiImp(platform, mHost.getObjectModel().getProperties(platform));
            String ret = api.init();
            if (!ret.equals("OK"))
               return ret;
            mDrivers.put(platform, api);
         }

         // Driver undo sends the object's stored physical entity rather than its name.
         return api.doCmd(mTransID, "undo", obj.getPhyEntity(), actionName, params);
      }
   }

   /**
    * Drops the pooled session that objects of this action type would use, so the next action on
    * that path opens a new one; returns "OK: " on success.
    */
   public String disconnect(BaseObject obj, String actionName)
   {
      boolean print = false;
      if (print)
         System.out.println("TestSession.reconnect: obj= '" + obj.getID());

      MplsTpCli tc = (MplsTpCli) null;

      Vector<String> err = new Vector<String>();

      String actionType = mHost.getActionType(obj.getType(), actionName);
      if (actionType != null && actionType.equals("cli"))
      {
         // get ip address from ancester of the object
         BaseObject ap = obj.getAncester();
         String ip_addr = ap.getAddress();
         if (ip_addr == null || ip_addr.trim().equals(""))
         {
            return getErrorMsg(obj, actionName, null) + "ancester " + ap.getName() + " is not mapped to an IP address";
         }

         // get shelf of the object if it belongs to a shelf
         String shelf = null;
         // Unlike action(), the shelf here is kept as its address string, which yields the same
         // key text.
         if (obj instanceof Shelf)
         {
            shelf = obj.getAddress();
         }
         else
         {
            BaseObject s = obj.getShelf();
            if (s != null)
               shelf = s.getAddress();
         }

         // use shelf or ip-addresss as the key to a CLI session
         String key = ip_addr + "-"
               + (shelf == null ? "none" : shelf);
         if (ap instanceof Node)
         {
            Node n = (Node)ap;
            if (n.isRNE())
            {
               // add TID to key for cli connection to manage NEs when it is RNE, the same as action
               key += n.getTID();
            }
         }

         // The CLI session leaves this session's pool and is stopped before the host is asked to
         // forget its own record for the ancestor and shelf.
         tc = mClis.remove(key);
         if (tc != null)
         {
            tc.stop();
            tc = null;     // let mHost to remove it
         }

         mHost.removeCli(ap, shelf, err);
      }
      else if (actionType != null && actionType.equals("tl1"))
      {
         // get ip address from ancester of the object
         BaseObject ap = obj.getAncester();
         String ip_addr = ap.getAddress();
         if (ip_addr == null || ip_addr.trim().equals(""))
         {
            return getErrorMsg(obj, actionName, null) + "ancester " + ap.getName() + " is not mapped to an IP address";
         }

         // use ip-addresss as the key to a TL1 session
         String key = ip_addr;
         tc = mTl1s.remove(key);
         if (tc != null)
         {
            mTl1s.remove(key);
            tc.stop();
            tc = null;
         }
      }
      else if (actionType != null && actionType.equals("teq"))
      {
         // no need to access to the object
      }
      else
         return "Unknown action type " + actionType;

      return "OK: ";
   }

   /**
    * Sends a block of commands to an object over its node terminal or a pooled CLI session;
    * nothing is traced, so scripts are never undone by terminate.
    */
   public String script(String phyEntity, String commands)
   {
      // Logging is on here, so every call prints its steps.
      boolean print = true;

      if (print)
         System.out.println("TestSession.script: phyEntity=> '" + phyEntity
               + "'");

      BaseObject obj = mObjects.get(phyEntity);
      if (obj == null)
      {
         // object has not been created, parse into a physical entity
         Vector<String> err = new Vector<String>();
         obj = BaseObject.parse(phyEntity, this, err);
         if (obj == null)
            return err.firstElement();
      }

      MplsTpCli tc = (MplsTpCli) null;

      // get ip address from ancester of the object
      BaseObject ap = obj.getAncester();
      String ip_addr = ap.getAddress();
      if (ip_addr == null || ip_addr.trim().equals(""))
      {
         if (print)
            System.out.println(getErrorMsg(obj, "script", "") + " ancester "
                  + ap.getName() + " is not mapped to an IP address");
         
         return getErrorMsg(obj, "script", "") + " ancester " + ap.getName() + " is not mapped to an IP address";
      }

      if (obj instanceof Node)
      {
         if (print)
            System.out.println("scripting on a node object ");

         Vector<String> err = new Vector<String>();
         Node n = (Node) obj;
         tc = n.getTerm(err);
         if (tc == null)
            return err.firstElement();
      }
      else
      {
         Vector<String> err = new Vector<String>();
         BaseObject shelf = null; // if obj has no shelf (like rt900), a dummy
                                  // shelf will be assigned internally
         if (obj instanceof Shelf)
         {
            shelf = obj;
         }
         else
         {
            BaseObject s = obj.getShelf();
            if (s != null)
               shelf = s; // use shelf of obj if it is a shelf object
         }

         // use shelf or ip-addresss as the key to a CLI session
         String key = ip_addr + "-"
               + (shelf == null ? "none" : shelf.getAddress());
         if (ap instanceof Node)
         {
            Node n = (Node)ap;
            if (n.isRNE())
               key += n.getTID();
         }

         tc = mClis.get(key);
         if (tc != null && tc.isConnected() == false)
         {
            mClis.remove(key);
            tc.stop();
            tc = null;
         }
         if (tc == null)
         {
            // no CLI session for this transaction, create one for it
            tc = mHost.getCli(ap, shelf, err);
            if (tc == null)
               return err.firstElement();
            mClis.put(key, tc);
            System.out.println("TestSession.action: cli session " + key
                  + " create for transaction " + mTransID
                  + ", total cli sessions= " + mClis.size());
         }
      }

      if (print)
         System.out.println("TestSession.script: performs " + obj.getID()
               + "'s action 'script' with parent= "
               + ((obj.getParents() == null || obj.getParents().isEmpty()) ? "none"
                     : obj.getParents().firstElement().getID()));

      return obj.script(tc, commands);
   }

   /**
    * Delegates to MplsFunction with the raw params string; err collects any messages.
    */
   public String function(String functionName, String params, Vector<String> err)
   {
      boolean print = false;
      Vector<String> v = new Vector<String>();

      String[] p = (String[]) null;
      if (v.size() > 0)
      {
         p = new String[v.size()];
         for (int i = 0; i < v.size(); i++)
            p[i] = v.elementAt(i);
      }

      return mFunction.function(functionName, params, err);
   }

   /**
    * Undoes the suite trace, clears the registry and closes every pooled connection; always
    * returns "OK".
    */
   public String terminate()
   {
      System.out
            .println("TestSession.terminate: session terminated");

      // delete objects in reversed order
      if (mActionTrace.size() > 0)
      {
         // Entries are undone newest first; "n1::create::{a=1}" splits into "n1", "create" and
         // "{a=1}", and unDoAction results are ignored, so one failed undo does not stop the rest.
         for (int i = mActionTrace.size() - 1; i >= 0; i--)
         {
            String w[] = mActionTrace.elementAt(i).split  ("::", -1);
            unDoAction(w[0], w[1], w[2]);
         }

         mActionTrace.removeAllElements();
      }

      // Cleared only after the undo pass, because unDoAction finds objects through mObjects.
      mObjects.clear();
      
      // close all CLI connections
      if (mClis.size() > 0)
      {
         System.out.println("TestSession.action: transaction " + mTransID
                                    + " ended, removing total cli sessions= " + mClis.size());
         
         String keys[] = mClis.keySet().toArray(new String[mClis.size()]);
         for (int i = 0; i < keys.length; i++)
         {
            MplsTpCli tc = mClis.get(keys[i]);
            // Simulator CLIs are only marked not in use; all other sessions are stopped.
            if (tc instanceof NanoSimuCli || tc instanceof MTeraSimuCli)
            {
               // this is a Cli that does not set up TCP connection.
               tc.setInUse(false);
            }
            else
            {
               tc.stop();
               System.out.println("TestSession.action: cli session " + keys[i]
                                 + " removed from terminating transaction " + mTransID );
            }
         }

         mClis.clear();
      }
      
      // close all TL1 connections
      if (mTl1s != null && mTl1s.size() > 0)
      {
         String keys[] = mTl1s.keySet().toArray(new String[mTl1s.size()]);
         for (int i = 0; i < keys.length; i++)
         {
            MplsTpCli tc = mTl1s.get(keys[i]);
            tc.stop();
         }      
         
         mTl1s.clear();
      }

      // The gateway is stopped but the field is not cleared.
      if (mTcGateWay != null)
         mTcGateWay.stop();
      
      if (mDrivers != null && mDrivers.size() > 0)
      {
         String keys[] = mDrivers.keySet().toArray(new String[mDrivers.size()]);
         for (int i = 0; i < keys.length; i++)
         {
            IDriverApi api = mDrivers.get(keys[i]);
            // Non-stub drivers first get the line "<transID> end" through their TClient side and a
            // short pause, then are stopped; stubs are only dropped with the map.
            if (api.isStub() == false)
            {
               ((TClient)api).sendCommandLine(Integer.toString(mTransID) + " end" + "\n");
               ThreadUtil.sleep(5L);
                                                        
               api.stop();
            }
         }
         
         mDrivers.clear();
         
         return "OK";
      }

      return "OK";
   }

   public BaseObject getObject(String name)
   {
      return mObjects.get(name);
   }

   public void putObject(String name, BaseObject obj)
   {
      mObjects.put(name, obj);
   }
   
   /**
    * Only records the name as case-local; at _end_testcase that name is what gets removed from
    * mObjects.
    */
   public void putCaseObject(String name, BaseObject obj)
   {
      mCaseObjects.put(name, obj);
   }

   public String readFile(String fName, Vector<String> v)
   {
      return mFileUtil.readFile(fName, v);
   }
   
   public Vector<BaseObject> getObjects(String type)
   {
      return getObjects(type, mObjects);
   }
   
   public Vector<BaseObject> getCaseObjects(String type)
   {
      return getObjects(type, mCaseObjects);
   }
   
   /**
    * Returns the case trace only when case backout was requested, otherwise null; it must be read
    * before _end_testcase clears it.
    */
   public Vector<String> getCaseActionTrace()
   {
      if (mBackoutCase)
         return mCaseActionTrace;
      else
         return null;
   }
   
   /**
    * When suite backout is requested, restores promoted case objects into mObjects so the returned
    * trace's names resolve again in unDoAction; otherwise returns null. mBackoutObjects itself is
    * not cleared.
    */
   public Vector<String> getActionTrace()
   {
      if (mBackoutSuite)
      {  
         if (mBackoutObjects.size() > 0)
         {
            // backout objects
            String keys[] = mBackoutObjects.keySet().toArray(new String[mBackoutObjects.size()]);
            for (int i = 0; i < keys.length; i++)
            {
               mObjects.put(keys[i], mBackoutObjects.get(keys[i]));
            }
         }         
         
         return mActionTrace;
      }
      else
         return null;
   }

   /**
    * Selects objects whose type equals type; "phy-port" also matches any type PhyPort.isPhyPort
    * accepts. An empty map or no match returns null rather than an empty vector.
    */
   public Vector<BaseObject> getObjects(String type, TreeMap<String, BaseObject> objs)
   {
      if (objs.size() == 0)
         return null;

      Vector<BaseObject> v = new Vector<BaseObject>();

      String keys[] = objs.keySet().toArray(new String[objs.size()]);
      for (int i = 0; i < keys.length; i++)
      {
         BaseObject obj = objs.get(keys[i]);
         if (obj.getType().equals(type) || (type.equals("phy-port") && PhyPort.isPhyPort(obj.getType())))
         {
            v.add(obj);
         }
      }

      if (v.size() > 0)
         return v;
      else
         return null;
   }
   
   /**
    * Logs in a new gateway; on failure the message is inserted at index 0 so err.firstElement()
    * returns it, and null is returned.
    */
   public TcGateWay createTcSession(Vector<String> err)
   {
      TcGateWay s = new TcGateWay();
      String ret = s.login();
      if (!ret.equals("OK"))
      {
         err.add(0, ret);
         return null;
      }
         
      return s;
   }
}
