/*
 * Logs in to a node's CLI at port "4083" for createSession when a real 7100mTera node is used.
 * login(Node, BaseObject) connects and then makes up to five user-id and password exchanges, with
 * non-blank shelf settings overriding the node's login values. init is a separate path: it takes
 * the network login through the "User Alias" prompt and then answers a "Port:" prompt with
 * returns. main is an interactive console driver built on NanoSimuCli.
 */
package welrivia.cats.mplstp;

import welrivia.cats.utils.ConsoleInput;
import welrivia.cats.utils.ThreadUtil;

public class MplsTpmTeraCliImp extends MplsTpCliImp
{
  /**
   * One string of newline-terminated shell commands that set the environment and bring up
   * interfaces.
   */
  public static final String env =
    "ulimit -q 1690000\n" +
    "export shelfid=1\n" +
    "export slotid=3\n" +
    "export APPMODE=app\n" +
    "export cardtype=34\n" +
    "export ETHIF=eth0\n" +
    "export PATH=$PATH:/sbin\n" +
    "./intfinit.sh\n" +
    "ifconfig eth0:3 1.3.1.3 netmask 255.0.0.0 promisc up\n" +
    "ifconfig eth0:30 30.0.0.40 netmask 255.0.0.0 promisc up\n";

  /**
   * A null startUpPath keeps the directory set by the superclass constructor; createSession passes
   * "/usr/local/bin".
   */
  public MplsTpmTeraCliImp ( String startUpPath )
  {

    super ();

    if ( startUpPath != null )
    {
      mDirectory = startUpPath;
    }
  } // MplsTpmTeraCliImp ( ... )

  public String init(                  String ip, 
          String userId, 
          String password,
          String loginPrompt,
          String passwordPrompt,
          String loginErrorPrompt,
          String loginOkPrompt )
  {
	  boolean print = true;

	  // The caller's loginOkPrompt is replaced by "User Alias", so this login counts as done at
	  // that prompt.
	  String ret = login( ip,
                          null,          // port 
 		                  userId, 
		                  password,
		                  loginPrompt,
		                  passwordPrompt,
		                  loginErrorPrompt,
		                  "User Alias",
		                  null );
    
    if ( print )
    {
       System.out.println ( "Login in " + ip + " => " + ret );
    }

    if ( !ret.equals("OK") )
    {
       return ret;
    }
    
    ThreadUtil.sleep_ms ( 100 ); // wait for this system to be ready
    
    // so send a return to prompt for user alias and then get source addrd port
    
    sendCommandLine ( "\n" ); 
    
    ThreadUtil.sleep_ms ( 500 ); 
    
    sendCommandLine ( "\n" ); 
    
    // After two returns 500 ms apart, waits up to 30 units for "Port:" and answers with three
    // returns. A missing prompt returns the failure string, not "OK".
    if ( expect ( "Port:", 30, true ) )
    {
    	sendCommandLine( "\n" );
    	
    	ThreadUtil.sleep_ms ( 500 );
    	
    	sendCommandLine( "\n" );
    	
    	ThreadUtil.sleep_ms ( 500 );
    	
    	sendCommandLine( "\n" );
    	
    	return "OK";
    }
    
    if ( print )
    {
      System.out.println ( "failed to get 'Source IP Port'" );
    }
    
    return "failed to get Source IP Port";
      
  } // MplsTpmTeraCliImp.init (String, String, String, String, String, String, String)
  
  @Override
  public String login( Node n, BaseObject shelf )
  {	 	  
	  // Forced on so the login is traced, and set back to false only on success, so after a failed
	  // login it stays true.
	  mPrint = true;
	  
	  boolean print = mPrint;
	  
	  // A failed connection stops the session before returning the error, so the caller gets no
	  // half-open session.
	  String ret = login( n.getAddress(), "4083" );

	  if ( print )
	  {
	    System.out.println ( "Connected to " + n.getAddress() + " => " + ret );
	  }
	  
	  if ( !ret.equals("OK") )
	  {
	    stop();
	    return ret;
	  }
	
	  String userId = n.getDefaultUserId();
	  String password = n.getDefaultPassword();
	  String loginPrompt = n.getLoginPrompt();
	  String pswordPrompt = n.getPasswordPrompt();
	  String loginErrorPrompt = n.getLoginErrorPrompt();
	  String loginOkPrompt = n.getLoginOkPrompt();
	    
	  // Each shelf value that is non-blank after trimming replaces the node default. The login
	  // error prompt always comes from the node.
	  if ( (shelf != null) && (shelf instanceof Shelf) )
	  {
		  System.out.println(">>>>>>>>>> getting shelf login info >>>>>>>>>>>>>>");
		  String value = ((Shelf)shelf).getCliUserId();
		  if ( value != null && !value.trim().equals("") )
		  {
		    userId = value.trim();
		  }
		  
	      value = ((Shelf)shelf).getCliPassword();
		  if ( value != null && !value.trim().equals("") )
		  {
		    password = value.trim();
		  }
		    
		  value = ((Shelf)shelf).getCliLoginOkPrompt();
		  if ( value != null && !value.trim().equals("") )
		  {
		    loginOkPrompt = value.trim();
		  }
		    
		  value = ((Shelf)shelf).getCliUserPrompt();
		  if ( value != null && !value.trim().equals("") )
		  {
		    loginPrompt = value.trim();
		  }
		    
		  value = ((Shelf)shelf).getCliPasswordPrompt();
		  if ( value != null && !value.trim().equals("") )
		  {
		    pswordPrompt = value.trim();
		  }
	  }
	
	  ThreadUtil.sleep ( 2 ); // wait system to be ready
	
	  // The loop runs exactly five attempts: num goes 0 to 4, and after the fifth try ++num gives
	  // 5, which ends it.
	  int num = 0;
	    
	  clearExpect();
	    
	  do
	  {
		// Checked at the start of each attempt, so stopping the session ends the login within one
		// attempt.
		if ( isStopped() )
		{
			return "login session terminated by user";
		}
	
	    if ( expect ( loginPrompt, 30, mPrint ) )
	    {
	      // send user id
	
	      ret = sendCommandLine ( userId + "\n" );
	
	      if ( mPrint )
	      {
	        System.out.println ( "log in with user id: \'" + userId + "\' => " + ret );
	      }
	
	      // Failing to send the user id ends the login at once, with no retry.
	      if ( !ret.equals ( "OK" ) )
	      {
	        stop(); // fatal error
	        return "sending user id failed: " + ret;
	      }
	
	      ThreadUtil.sleep ( 1 ); // time for confirmation prompt
	
	      if ( expect ( pswordPrompt, 30, mPrint ) )
	      {
	        // send the password
	
	        ret = sendCommandLine ( password + "\n" );
	
	        if ( mPrint )
	        {
	          System.out.println ( "sending password => " + ret );
	        }
	        
	        ThreadUtil.sleep_ms ( 500 ); // time to send return
	  	    
	  	    // Two returns 500 ms apart follow the password before the success prompt is expected.
	  	    sendCommandLine ( "\n" ); // make the shelf happy
	  	   
	  	    ThreadUtil.sleep_ms ( 500 ); // time for a return
	        
	  	    sendCommandLine ( "\n" ); // make the shelf happy
	  	     
	        // On success the pending output and the expect record are cleared, so the first
	        // command starts from an empty buffer.
	        if ( expect ( loginOkPrompt, 30, mPrint ) )
	        {
	          // get rid of the prompt
	
	          clearOutput();
	
	          if ( mPrint )
	          {
	              System.out.println ( "MplsTpmTeraCliImp.login: log in to " + n.getAddress() + 
                                      ( n.isRNE() ? " (" + n.getTID() + ")" : "" ) + " successful" );
	          }
		        
		      ThreadUtil.sleep_ms ( 100 );
	
	          mPrint = false;

	          clearExpect();
	          return "OK";
	        }
	        
	        else if ( expect ( loginErrorPrompt, 30, mPrint ) )
	        {
	          if ( mPrint )
	          {
	             System.out.println ( "login incorrect - retry ... " );
	          }
	        }
	      }
	    }

	     // try again
	  } while ( ++num < 5 );

	  // failed to log on

	  stop(); // fatal error

	  // After five failed attempts the session is stopped, and the message includes the expect
	  // record for diagnosis.
	  return "Failed to log on to " + n.getAddress() + ":4083, login record= \'" + getExpect() + "'";
	  
  } // MplsTpmTeraCliImp.login (Node, BaseObject)
  
  /**
   * Console driver for NanoSimuCli, not this class. It uses the first argument as the address, or
   * a built-in default.
   */
  public static void main ( String[] argv )
  {
    NanoSimuCli tc = new NanoSimuCli(null);
    try
    {
      String ret = tc.init ( argv.length > 0 ? argv[0] : "172.21.7.200", 
                             "root", 
                             "<password>", 
                             "ogin",
                             "sword",
                             "incorrect",
                             "localhost" );

      if ( !ret.equals("OK") )
      {
         System.out.println ( "Init failed: " + ret );
         System.exit(-1);
      }

      System.out.println ( "log in ok" );

      boolean contd = true;

      while ( contd )
      {
        String cmd = ConsoleInput.getInputFromConsole ( "> " );

        if ( cmd.equals("exit") )
        {
          break;
        }

        ret = tc.sendCommandLine ( cmd + "\n" );

        if ( !ret.equals("OK") )
        {
          System.out.println ( "> " + ret );
          continue;
        }

        // Waits two units of ThreadUtil.sleep after each command, then prints whatever output has
        // arrived; "exit" leaves the loop and stops the session.
        ThreadUtil.sleep ( 2 ); // wait there to be a response

        String msg = tc.getOutput();

        if ( msg != null )
        {
           System.out.println ( msg );
        }
      }

      tc.stop();
    }
    catch ( Exception e )
    {
      System.out.println ( "Run time exception: " + e.toString() );
    }
  } // MplsTpmTeraCliImp.main (String[])  

} // MplsTpmTeraCliImp class
