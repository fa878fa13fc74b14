/*
 * Serves the platform API by giving each test case its own TestSession, keyed by case ID in
 * mSessions, and passing every call on to it. action, define, function and script create the
 * session on first use, unDoAction and the trace getters need one to exist already, and terminate
 * removes it. It also builds device sessions: simulator nodes share CLI sessions cached in mClis
 * under "<address>-<type>", while real nodes, Rt900 objects and TL1 requests get a new session on
 * each call. The first action or define starts a background thread that keeps probing idle cached
 * CLIs and drops any that stop answering "OK". setObjects must run first, because the object-model
 * calls dereference mObjs.
 */
package welrivia.cats.mplstp;

import welrivia.cats.te.IPlatformApi;
import welrivia.cats.te.IStlApiResponse;
import welrivia.cats.te.ObjectType;
import welrivia.cats.te.PlatformObjects;
import welrivia.cats.testers.Rt900;
import welrivia.cats.testers.Rt900Stub;
import welrivia.cats.testers.ShellToRt900;
import welrivia.cats.testers.StubShellToRt900;
import welrivia.cats.utils.FileUtil;
import welrivia.cats.utils.FileUtilImp;
import welrivia.cats.utils.InputFile;
import welrivia.cats.utils.OutputFile;
import welrivia.cats.utils.ThreadUtil;

import java.util.TreeMap;
import java.util.Vector;

public class MplsTpImp implements IPlatformApi, Runnable
{
  /**
   * Set by setObjects and returned unchanged by getPlatformObjects.
   */
  InputFile   mObjectsFile = null; // file to save the objects
  FileUtil    mFileUtil    = null;
  OutputFile  mOF          = null;

  /**
   * Case ID to session; every read and write is done while synchronized on this map.
   */
  TreeMap<Integer, TestSession> mSessions = new TreeMap<Integer, TestSession>();

  /**
   * Cached simulator CLI sessions, keyed by node address and type joined with "-". Shared by
   * getCli, removeCli and the run() thread, always under this map's lock.
   */
  TreeMap<String, MplsTpCli> mClis = new TreeMap<String, MplsTpCli>();

  TreeMap<String, MplsTpCli> mTerms = new TreeMap<String, MplsTpCli>();

  /**
   * Only getTl1_old fills this cache; getTl1 builds a new session every time.
   */
  TreeMap<String, MplsTpCli> mTl1s = new TreeMap<String, MplsTpCli>();

  /**
   * Started lazily by action or define; because run() never returns, one thread serves for the
   * rest of the process.
   */
  Thread           mTheThread = null;
  /**
   * Built once from the first caller's IStlApiResponse; later setObjects calls re-init the same
   * instance rather than replacing it.
   */
  PlatformObjects  mObjs = null;

  @Override
  public void setObjects ( InputFile fn, InputFile tl1Objects, InputFile parents, IStlApiResponse stl )
  {
	  mObjectsFile = fn;
	  mFileUtil = new FileUtilImp();
	  
	  mOF = mFileUtil.getOutputFile("commands.txt");
	    
	  // Only the first call constructs the model, so a later stl argument is ignored while the
	  // files are reloaded.
	  if ( mObjs == null )
	  {
		  mObjs = new PlatformObjects(stl);
	  }

	  System.out.println ( "MplsTpImp.setObjects: init objs with file " + fn.getFile().getName() );

	  // Loads the main objects first, then the optional TL1 objects, then their relationships; a
	  // null file skips its step.
	  mObjs.init(fn);
	  
	  if ( tl1Objects != null )
	  {
		 mObjs.initTl1Objects(tl1Objects);
	  }
	  
	  if ( parents != null )
	  {
		  mObjs.initTl1ObjRelationships(parents);
	  }

  } // MplsTpImp.setObjects (InputFile, InputFile, InputFile, IStlApiResponse)
  
  @Override
  public String updateObjectModel ( InputFile fn )
  {
	  // Throws NullPointerException if setObjects has not run, since mObjs is still null.
	  return mObjs.updateObjectModel(fn);
  } // MplsTpImp.updateObjectModel (InputFile)

  
  @Override
  public InputFile getPlatformObjects ()
  {
    return mObjectsFile;
  } // MplsTpImp.getPlatformObjects ()
  
  public PlatformObjects getObjectModel ()
  {
    return mObjs;
  } // MplsTpImp.getObjectModel ()

  @Override
  public String action(int caseID, 
                       String objName, 
                       String actionName, String params)
  {
    // If start() throws, the field is cleared so the next action or define tries again, and the
    // error text is returned as the result.
    if ( mTheThread == null )
    {
      mTheThread = new Thread ( this );
      try
      {
        mTheThread.start();
      }
      catch ( Exception e )
      {
        mTheThread = null;
        return "Can't start platform thread " + e.getMessage();
      }
     }

    TestSession ts = null;

    // Lookup and create happen under one lock, so two calls with the same case ID share one
    // TestSession. The action itself runs outside the lock, so a slow device command does not
    // block other cases.
    synchronized(mSessions)
    {
      ts = mSessions.get(caseID);

      if ( ts == null )
      {
        ts = new TestSession ( this, caseID );
        mSessions.put(caseID, ts);
      }
    }

    return ts.action ( objName, actionName, params );
  } // MplsTpImp.action (...)
  
  @Override
  public String define(int caseID, String def)
  {
    // Same lazy thread start and session lookup as action.
    if ( mTheThread == null )
    {
      mTheThread = new Thread ( this );
      try
      {
        mTheThread.start();
      }
      catch ( Exception e )
      {
        mTheThread = null;
        return "Can't start platform thread " + e.getMessage();
      }
     }

    TestSession ts = null;

    synchronized(mSessions)
    {
      ts = mSessions.get(caseID);

      if ( ts == null )
      {
        ts = new TestSession ( this, caseID );
        mSessions.put(caseID, ts);
      }
    }

    return ts.define(def);
  } // MplsTpImp.define (int, String def)

  @Override
  public String unDoAction(int caseID, 
          String objName,
          String actionName,
          String params)
  {
    // Never creates a session: undoing on an unknown case returns an error string naming the
    // object, action and params.
    TestSession ts = null;

    synchronized(mSessions)
    {
      ts = mSessions.get(caseID);

      if ( ts == null )
      {
        return "Can't find session for unDoAction " + objName + "::" + actionName + "::" + params;
      }
    }

    return ts.unDoAction ( objName, actionName, params );
  } // MplsTpImp.unDoAction (...)

  @Override
  public Vector<String> getCaseActionTrace (int caseID)
  {
	    // Returns null, not an empty vector, when the case has no session.
	    TestSession ts = null;

	    synchronized(mSessions)
	    {
	      ts = mSessions.get(caseID);

	      if ( ts == null )
	      {
	        return null;
	      }
	    }

    return ts.getCaseActionTrace();
  } // MplsTpImp.getCaseActionTrace (int)
  
  @Override
  public Vector<String> getActionTrace (int caseID)
  {
	  TestSession ts = null;

	  synchronized(mSessions)
	  {
		  ts = mSessions.get(caseID);

	      if ( ts == null )
	      {
	        return null;
	      }
	  }

    return ts.getActionTrace();
  } // MplsTpImp.getActionTrace (int)

  @Override
  public String function(int caseID, 
                         String funcName,
                         String params,
                         Vector<String> out)
  {
	    // Creates the session on demand like action, but does not start the cleanup thread.
	    TestSession ts = null;

	    synchronized(mSessions)
	    {
	      ts = mSessions.get(caseID);

	      if ( ts == null )
	      {
	        ts = new TestSession ( this, caseID );
	        mSessions.put(caseID, ts);
	      }
	    }

	  return ts.function ( funcName, params, out );
  } // MplsTpImp.function (...)
  
  @Override
  public String script ( int caseID, String tag, String scriptName )
  {
	  TestSession ts = null;

	  synchronized(mSessions)
	  {
		  ts = mSessions.get(caseID);

		  if ( ts == null )
		  {
			  ts = new TestSession ( this, caseID );
			  mSessions.put(caseID, ts);
		  }
	  }

	  return ts.script ( tag, scriptName );
  } // MplsTpImp.script (int, String, String)

  @Override
  public String terminate ( int caseID )
  {
    TestSession ts = null;

    synchronized(mSessions)
    {
      // Removing under the lock means a later call with this case ID gets a fresh session;
      // terminate itself runs outside the lock.
      ts = mSessions.remove(caseID);
    }

    if ( ts != null )
    {
      return ts.terminate();
    }

    return "ERROR: can't find session with transID " + caseID;
  } // MplsTpImp.terminate (int)


  /**
   * Rt900 objects and non-simulator nodes get a new session on every call, built with the shelf
   * for login overrides. Only simulator nodes use the mClis cache. n must be an Rt900 or a Node,
   * or the cast throws ClassCastException.
   */
  public MplsTpCli getCli( BaseObject n, BaseObject shelf, Vector<String> err )
  {
    String ip_addr = n.getAddress();

    String key = ip_addr + "-" + n.getType();

    MplsTpCli tc = null;
    
    if  ( (n instanceof Rt900) || !((Node)n).isSimulator() )
    {
      return createSession ( n, shelf, err );
    }

    System.out.println ( "MplsTpImp.getCli: grabbing mClis to get cli ... " );

    synchronized(mClis)
    {
      tc = mClis.get(key);

      // A node flagged for reload forces the cached session to be stopped and a new one created
      // below.
      if ( 
    		((Node)n).isReload()
           && (tc != null)
         )
      {
        mClis.remove(key);
        tc.stop();
        tc = null;
      } 
    }

    System.out.println ( "MplsTpImp.getCli: released mClis." );

    if ( tc != null )
    {
      System.out.println ( "MplsTpImp.getCli: testing cli ... " );

      // A cached session that is already in use is handed back without a probe. The flag is read
      // and set under the lock, so only one caller probes.
      if ( tc.isConnected() )
      {
    	boolean inUse;
    	synchronized(mClis)
    	{
    	  inUse = tc.isInUse();
    	  tc.setInUse(true);
    	}
    	if ( !inUse )
    	{
		  // Sends two bare returns as a probe; any reply not starting with "OK" drops the session
		  // from the cache, and a new one is created below.
		  String ret = tc.doCmds("\n\n");

		  System.out.println ( "MplsTpImp.getCli: done testing cli: " + ret );
		
		  if ( !ret.startsWith ( "OK" ) )
		  {
			System.out.println ( "MplsTpImp.getCli: grabbing mClis to remove bad cli ... " );
			synchronized(mClis)
			{
			  mClis.remove(key);
			}
			System.out.println ( "MplsTpImp.getCli: released mClis." );
			tc.stop();
			tc = null;
		  }
    	}
      } 
      else
      {
        // A disconnected session is removed and stopped; tc becomes null, so the code below
        // replaces it.
        System.out.println ( "MplsTpImp.getCli: grabbing mClis to remove disconnected cli ... " );
        synchronized(mClis)
        {
           mClis.remove(key);
        }
        System.out.println ( "MplsTpImp.getCli: released mClis." );
        tc.stop();
        tc = null;
      }
    }

    if ( tc == null )
    {
      // Sessions made on the cached path pass a null shelf, so no shelf login overrides apply to
      // simulator sessions.
      tc = createSession ( n, null, err );

      if ( tc == null )
      {
    	// Safe to read the first element because createSession always inserts its message at index
    	// 0 before returning null.
    	System.out.println ( "MplsTpImp.getCli: getting cli failed: " + err.firstElement() );
        return null;
      }

      System.out.println ( "MplsTpImp.getCli: grabbing mClis to put cli ... " );

      // Marked in use before it becomes visible in the map, so run() never probes a session that a
      // caller has just received.
      tc.setInUse(true);
      synchronized(mClis)
      {
        mClis.put ( key, tc );
      }
      System.out.println ( "MplsTpImp.getCli: released mClis." );
    }

    System.out.println ( "MplsTpImp.getCli: getting cli done." );

    return tc;
  } // MplsTpImp.getCli (BaseObject, BaseObject, Vector<String>)
  
  /**
   * Only simulator nodes can have cache entries, so every other node returns at once. For
   * simulator nodes the entry is only taken out of mClis.
   */
  public void removeCli( BaseObject n, String shelf, Vector<String> err )
  {
    String ip_addr = n.getAddress();

    String key = ip_addr + "-" + n.getType();

    MplsTpCli tc = null;
    
    if  ( (n instanceof Rt900) || !((Node)n).isSimulator() )
    {
      return;
    }
    
    System.out.println ( "MplsTpImp.removeCli: grabbing mClis to remmove cli ... " );

    synchronized(mClis)
    {
      tc = mClis.remove(key);
    }

    return;
  } // MplsTpImp.removeCli (BaseObject, String, Vector<String>)

  /**
   * Uses no cache: each call logs in a new TL1 session through createTl1Session.
   */
  public MplsTpCli getTl1 ( BaseObject n, Vector<String> err )
  {
	    String ip_addr = n.getAddress();

	    String key = ip_addr + "-" + n.getType();

	    MplsTpCli tc = null;
	    
	    tc = createTl1Session ( n, err );

	      if ( tc == null )
	      {
	    	System.out.println ( "MplsTpImp.getTl1: getting tl1 failed: " + err.firstElement() );
	        return null;
	      }
	      
	      System.out.println ( "MplsTpImp.getTl1: getting tl1 done." );

	      return tc;
  
  } // MplsTpImp.getTl1 (BaseObject, Vector<String>)

  /**
   * Same cache pattern as getCli, applied to mTl1s. Here the session is marked in use under the
   * lock and then probed whether or not another caller was already using it.
   */
  public MplsTpCli getTl1_old( BaseObject n, Vector<String> err )
  {
	    String ip_addr = n.getAddress();

	    String key = ip_addr + "-" + n.getType();

	    MplsTpCli tc = null;
	    

	    System.out.println ( "MplsTpImp.getCli: grabbing mTl1s to get tl1 ... " );

	    synchronized(mTl1s)
	    {
	      tc = mTl1s.get(key);

	      if ( 
	    		  ((Node)n).isReload()
	           && (tc != null)
	         )
	      {
	        mTl1s.remove(key);
	        tc.stop();
	        tc = null;
	      } 
	      
	      if ( tc != null )
	      {
	    	tc.setInUse(true);  
	      }
	    }

	    System.out.println ( "MplsTpImp.getTl1: released mTl1s." );

	    if ( tc != null )
	    {
	      System.out.println ( "MplsTpImp.getTl1: testing tl1 ... " );

	      if ( tc.isConnected() )
	      {
	        String ret = tc.doCmds("\n\n");

	        System.out.println ( "MplsTpImp.getTl1: done testing tl1: " + ret );
		
			  if ( !ret.startsWith ( "OK" ) )
			  {
				System.out.println ( "MplsTpImp.getTl1: grabbing mTl1s to remove bad tl1 ... " );
				synchronized(mTl1s)
				{
				   mTl1s.remove(key);
				}
				System.out.println ( "MplsTpImp.getTl1: released mTl1s." );
				tc.stop();
				tc = null;
			  }
	      } 
	      else
	      {
	        System.out.println ( "MplsTpImp.getTl1: grabbing mTl1s to remove disconnected tl1 ... " );
	        synchronized(mTl1s)
	        {
	           mTl1s.remove(key);
	        }
	        System.out.println ( "MplsTpImp.getTl1: released mTl1s." );
	        tc.stop();
	        tc = null;
	      }
	    }

	    if ( tc == null )
	    {
	      tc = createTl1Session ( n, err );

	      if ( tc == null )
	      {
	    	System.out.println ( "MplsTpImp.getTl1: getting tl1 failed: " + err.firstElement() );
	        return null;
	      }

	      System.out.println ( "MplsTpImp.getCli: grabbing mTl1s to put tl1 ... " );

	      tc.setInUse(true);
	      synchronized(mTl1s)
	      {
	        mTl1s.put ( key, tc );
	      }
	      System.out.println ( "MplsTpImp.getTl1: released mTl1s." );
	    }

	    System.out.println ( "MplsTpImp.getTl1: getting tl1 done." );

	    return tc;
  
  } // MplsTpImp.getTl1_old (BaseObject, Vector<String>)
  
  /**
   * Picks the session class by node kind. A 7100mTera or 7100Nano node gets a stub if it is a
   * stub, a real login (MplsTpCliImp for Nano, MplsTpmTeraCliImp for mTera) if it is not a
   * simulator, and otherwise the matching simulator CLI started with its login prompts. NodeStub,
   * Rt900Stub and Rt900 follow; anything else adds an error and returns null.
   */
  public MplsTpCli createSession( BaseObject ap, BaseObject shelf, Vector<String> err )
  {
    System.out.println("TestSession.createSession: Ancester = " + ap.getClass().getName() );

    String ret = null;
    
    MplsTpCli cli = null;

    if ( (ap instanceof Node) && (((Node)ap).isType("7100mTera") || ((Node)ap).isType("7100Nano")) )
    {
    	Node n = (Node)ap;

      if ( n.isStub() )
      {
           cli = new StubMplsTpCli();
           ((StubMplsTpCli)cli).setNodeName(n.getName());
           if ( n.isCliStub() )
           {
             ((StubMplsTpCli)cli).setCliOnly();
           }
           ret = "OK";
      }
      else if ( !n.isSimulator() )
      {
    	if ( n.isType("7100Nano") )  
    	{
    	   cli = new MplsTpCliImp ();
           ret = cli.login ( n, shelf );
    	}
    	else
    	{
    	   cli = new MplsTpmTeraCliImp ("/usr/local/bin");
    	   ret = cli.login ( n, shelf );
    	}
      }
      else if ( n.isType("7100mTera") )
      {
    	  System.out.println ( "TestSession.createSession: creating MTeraSimuCli for real and simulator" );
    	  cli = new MTeraSimuCli(n.getStartUpPath());
    	  ret = ((MTeraSimuCli)cli).init( ap.getAddress(), 
	                                      n.getDefaultUserId(), 
	                                      n.getDefaultPassword(),
	                                      n.getLoginPrompt(),
	                                      n.getPasswordPrompt(),
	                                      n.getLoginErrorPrompt(),
	                                      n.getLoginOkPrompt() );
    	  
      }
      else 
      {
        cli = new NanoSimuCli(n.getStartUpPath());
        ret = ((NanoSimuCli)cli).init ( ap.getAddress(), 
                                        n.getDefaultUserId(), 
                                        n.getDefaultPassword(),
                                        n.getLoginPrompt(),
                                        n.getPasswordPrompt(),
                                        n.getLoginErrorPrompt(),
                                        n.getLoginOkPrompt() );
      }
    } 
    else if ( ap instanceof NodeStub )
    {
      Node n = (Node)ap;

      cli = new StubMplsTpCli ();

	  ret = cli.loginSession ( ap.getAddress(),
                                 null, 
                                 n.getDefaultUserId(),
                                 n.getDefaultPassword(),
                                 n.getLoginPrompt(),
                                 n.getPasswordPrompt(),
                                 n.getLoginErrorPrompt(),
                                 n.getLoginOkPrompt(),
                                 null );
    }
    else if ( ap instanceof Rt900Stub )
    {
    	// Rt900Stub is tested before Rt900, so an object matching both gets the stub shell.
    	cli = new StubShellToRt900 ();
    	ret = "OK";
    }
    else if ( ap instanceof Rt900  )
    {
      cli = new ShellToRt900 ();

      ret = cli.loginSession ( null,
          null, 
          null, 
          null,
          null,
          null,
          null,
          null,
          null );
    }
    else
    {
      err.add ( 0, "node " + ap.getID() + " does not support CLI" );
      return null;
    }
    
    // Needs an exact "OK", whereas the probes in getCli and run() only check the prefix. The
    // failure text goes to index 0 of err with a "Fatal : " prefix.
    if ( !ret.equals("OK") )
    {
      err.add ( 0, "Fatal : " + ret );
      return null;
    }
    
    // eliminate pagination on this session

    if ( (ap instanceof Node) && (((Node)ap).isType("7100mTera") || ((Node)ap).isType("7100Nano")) )
    {
       // Sent once to every new 7100mTera or 7100Nano session, stubs included, since the test is
       // by type only.
       cli.doCmds ( "no pagination\nc t\nuser-confirmation disable\nend\n" );
    }

    return cli;
  } // MplsTpImp.createSession (BaseObject, BaseObject, Vector<String>)
  
  public MplsTpCli createTl1Session( BaseObject ap, Vector<String> err )
  {
    System.out.println("MplsTpImp.createTl1Session: Ancester = " + ap.getClass().getName() );

    String ret = null;
    
    MplsTpCli cli = null;

    // Only nodes reporting isTl1Node qualify; real ones get a T7100Tl1Imp carrying the node's TID
    // and alert size, and log in at port "3083".
    if ( (ap instanceof Node) && ((Node)ap).isTl1Node() )
    {
    	Node n = (Node)ap;

      if ( n.isStub() )
      {
    	   cli = new StubMplsTpCli();
           ((StubMplsTpCli)cli).setNodeName(n.getName());
           ret = "OK";
      }
      else
      {
    	   cli = new T7100Tl1Imp();
    	   ((T7100Tl1Imp)cli).setTid(n.getTID());
    	   ((T7100Tl1Imp)cli).setAlertSize(n.getTl1AlertSize());
           
    	   ret = cli.loginSession( ap.getAddress(), 
                                   "3083",
                                   n.getDefaultUserId(), 
                                   n.getDefaultPassword(),
                                   n.getLoginPrompt(),
                                   n.getPasswordPrompt(),
                                   n.getLoginErrorPrompt(),
                                   n.getLoginOkPrompt(),
                                   null );    	   
      }
	  
	  // The result is checked only inside the TL1 branch, where ret has always been set.
	  if ( !ret.equals("OK") )
	  {
        err.add ( 0, "Fatal : " + ret );
        return null;
      }
    }
    else
    {
      err.add ( 0, "node " + ap.getID() + " does not support TL1 terminal" );
      return null;
    }
    
    return cli;
  } // MplsTpImp.createTl1Session (BaseObject, Vector<String>)

  public String getActionType ( String objType, String actionName )
  {
    return mObjs.getActionType ( objType, actionName );
  } // MplsTpImp.getActionType (String, String)

  public ObjectType getObjectType ( String objType )
  {
    return mObjs.getObjectType ( objType );
  } // MplsTpImp.getObjectType (String)

  @Override
  public void run()
  {
    // One reply buffer is shared by all probes and cleared only after a successful reply.
    Vector<String>  buf = new Vector<String>();

    // mechanisms to clean up sessions

    while ( true )
    {
      // Each pass starts with a 30-unit sleep from ThreadUtil.sleep, so a session added just now
      // is not probed at once.
      ThreadUtil.sleep ( 30 );

      String[]  keys = null;
      MplsTpCli[]  clis = null;

      // read the keys to get the clis, since we cannot
      // access the clis directly when we prepare
      // them for testing later due to mutex

      synchronized(mClis)
      {
        // Skips work when the cache is empty, leaving clis null.
        if ( mClis.size() > 0 )
        {
          keys = mClis.keySet().toArray(new String[mClis.size()]);
          clis = new MplsTpCli[ keys.length ];

          for ( int i=0; i<keys.length; i++ )
          {
            clis[i] = mClis.get(keys[i]);
          }
        }
      }

      if ( clis != null )
      {
        for ( int i=0; i<clis.length; i++ )
        {
          MplsTpCli tc = clis[i];

          // Sessions a caller has marked in use are skipped, so a probe never interleaves with a
          // caller's commands.
          if ( !tc.isInUse() )
          {
            // just put a return on the prompt to see what happens
        	
        	String ret = tc.sendComeandAndReceive("\n",buf);
        	
        	// A reply not starting with "OK" gets the session stopped and its snapshot key removed
        	// from the cache, so the next getCli builds a new session.
        	if ( !ret.startsWith("OK") )
        	{
        		// may be dead, so delete it
        		
        		tc.stop();
        		synchronized(mClis)
                {
        		    mClis.remove(keys[i]);
                }
        		
        	}
        	else
        	{
        		buf.removeAllElements();
        	}
          }
        }
      }
    }
  } // MplsTpImp.run ()

} // MplsTpImp class
