/*
 * Starts a device simulator through shell sessions and prepares it for CLI use. It logs in to a
 * host, runs su when the user is not root, and opens an ssh session to localhost on a fixed port.
 * It then kills any earlier copy of the simulator binary, launches it, waits for a success marker,
 * logs in to the simulator console and types a fixed series of commands. init forwards to
 * init_818, which first tries a second simulator on its own session held in s1 and continues with
 * the main session even if that attempt fails. cleanSession and getProcessIds find and kill
 * leftover processes from ps output, and stop closes s1, s2 and the inherited session.
 */
package welrivia.cats.mplstp;

import welrivia.cats.utils.ConsoleInput;
import welrivia.cats.utils.TClient;
import welrivia.cats.utils.ThreadUtil;

import java.util.Vector;

public class MTeraSimuCli extends MplsTpCliImp {
	/**
	 * Secondary session that init_818 creates to run PTSapp.out; stop closes it whenever it is
	 * set.
	 */
	TClient s1 = null;
	TClient s2 = null;
	public static final String env = "ulimit -q 1690000\n" +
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
	 * A null startUpPath keeps the inherited mDirectory, which init_708, init_818 and init_630 cd
	 * into before launching PTSCPapp.out.
	 */
	public MTeraSimuCli(String startUpPath) {
		super();
		if (startUpPath != null)
			mDirectory = startUpPath;
	}
			
	public String init(String ip, String userId, String password, 
			String loginPrompt, String passwordPrompt, String loginErrorPrompt, String loginOkPrompt){
		// Only the init_818 sequence runs through init; init_708 and init_630 run only when called
		// directly.
		return init_818(ip, userId, password, loginPrompt, passwordPrompt, loginErrorPrompt, loginOkPrompt);
	}
	
	public String init_708(String ip, String userId, String password, 
								String loginPrompt, String passwordPrompt, String loginErrorPrompt, String loginOkPrompt){
		boolean print = true;
		
		// Any login result other than "OK" is returned to the caller unchanged, with no cleanup.
		String ret = login(ip, null, userId, password, loginPrompt, passwordPrompt, loginErrorPrompt, loginOkPrompt, null);
		
		if (print) System.out.println("First login in => " + ret);
		
		if (!ret.equals("OK")){
			return ret; // all done
		}
		
		// su reuses the login password, so it only works when that password is also valid for su.
		if (!userId.equals("root")){
			ret = super.su(password, loginOkPrompt, passwordPrompt);
			if (print) System.out.println("log on to super user as we are " + userId + ", not a root => " + ret);
			if (!ret.equals("OK")){
				return ret; // all done
			}
		}
		
		sendCommandLine("\n");
		ThreadUtil.sleep(1);
		
		// The ssh send result is only printed; success is judged solely by a prompt containing
		// "sword" arriving within the expect limit of 30.
		ret = sendCommandLine("ssh -p 4440 localhost\n");
		if (print) System.out.println("doing ssh => " + ret);
		if (!expect("sword", 30)){
			return "did not receive password prompt when doing 'ssh -p 4440 localhost'";
		}
		
		sendCommandLine("root\n");
		
		System.out.println("starting the simulator ... ");
		
		sendCommandLine("\n");
		ThreadUtil.sleep(1);
		
		ret = sendCommandLine("cd " + mDirectory + "\n");
	
		//=======================
		// start simulation, up to 3 attempts
		//=======================
		boolean succ = false;
		int num = 0;
		// Each pass kills leftovers, relaunches and waits up to 300 for "SUCCEEDED"; num counts
		// passes, so fail, fail, succeed ends with num 3 and carries on, while three failures stop
		// the session and return an error.
		while (!succ){
			
			cleanSession(this, "PTSCPapp.out");

			ret = sendCommandLine("./PTSCPapp.out\n");
			
			if (print) System.out.println("starting simulator => " +  ret);
			boolean stop = false;
			
			if (print) System.out.println("Ready for CLI login session");
			ThreadUtil.sleep(2);
			sendCommandLine("\n");
			num++;
			if (expect("SUCCEEDED", 300)){
				succ = true;
			}
			else {
				if (num >= 3){
					System.out.println("Can;t get SUCCEEDED - session init failed for " + ip);
					this.stop();
					return "Can;t get SUCCEEDED - session init failed for " + ip;
				}
			}
		}
		
		// Two newlines bring up the simulator console; matching "ogin" accepts either "login" or
		// "Login".
		sendCommandLine("\n");
		ThreadUtil.sleep_ms(100);
		sendCommandLine("\n");
		
		if (!expect("ogin", 20)){
			System.out.println("Can;t get ogin - session init failed");
			this.stop();
			return "Can;t get ogin - session init failed";
		}	
			
		sendCommandLine("root\n");
			
		if (!expect("sword", 20)){
			System.out.println("Can;t get sword - session init failed");
			this.stop();
			return "Can;t get sword - session init failed";
		}

		// The password and the following commands are sent without waiting for any prompt, so the
		// short sleeps are all that paces the input.
		sendCommandLine("admin123\n");
		sendCommandLine("psmon\n");
		ThreadUtil.sleep_ms(100L);
		sendCommandLine("psmsg\n");
		ThreadUtil.sleep_ms(100L);
		
		sendCommandLine("slot\n");
		ThreadUtil.sleep_ms(100L);
		
		// now type state
		
		sendCommandLine("state\n");
		
		ThreadUtil.sleep_ms(1000L);
		
		// Each pass answers the assign dialog with the slot number, then 1, then 8; this loop and
		// the three after it send 28 assign dialogs, covering slots 1–7 twice and then slots 10–16
		// twice.
		for (int i = 1; i < 8; i++){		// slot 1 to 7
			sendCommandLine("assign\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("" + i + "\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("1\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("8\n");
			ThreadUtil.sleep_ms(100L);
		}
		
		for (int i = 1; i < 8; i++){		// slot 1 to 7
			sendCommandLine("assign\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("" + i + "\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("1\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("8\n");
			ThreadUtil.sleep_ms(100L);
		}
		
		for (int i = 10; i < 17; i++){		// slot 10 to 16
			sendCommandLine("assign\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("" + i + "\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("1\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("8\n");
			ThreadUtil.sleep_ms(100L);
		}
		
		for (int i = 10; i < 17; i++){		// slot 10 to 16
			sendCommandLine("assign\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("" + i + "\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("1\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("8\n");
			ThreadUtil.sleep_ms(100L);
		}
		
		// The final sleep gives the console time to enter cli mode before "OK" is reported.
		sendCommandLine("cli\n\n\n");
		ThreadUtil.sleep(5);
		
		return "OK";
	}
	
public String init_818(String ip, String userId, String password, 
		String loginPrompt, String passwordPrompt, String loginErrorPrompt, String loginOkPrompt){
		
	boolean print = true;
	// Once skip_s1 is true, the remaining s1 steps are skipped and s1 is stopped at the end of
	// that block, but the method still goes on to start the main simulator.
	boolean skip_s1 = false;
	s1 = new TClient();
	String ret = s1.login(ip, null, userId, password, loginPrompt, passwordPrompt, loginErrorPrompt, loginOkPrompt, null);
		
		if (print) System.out.println("First login in => " + ret);
		
		if (!ret.equals("OK")){
			skip_s1 = true;
		}
		
		if (!skip_s1 && !userId.equals("root")){
			ret = s1.su(password, loginOkPrompt, passwordPrompt);
			if (print) System.out.println("log on to super user as we are " + userId + ", not a root => " + ret);
			if (!ret.equals("OK")){
				skip_s1 = true;
			}
		}
		
		if (!skip_s1){
			s1.sendCommandLine("\n");
			ThreadUtil.sleep(1);
			
			ret = s1.sendCommandLine("ssh -p 4450 localhost\n");
			if (print) System.out.println("doing ssh => " + ret);
			// Unlike on the main session, a failed ssh send on s1 is treated as a failure here.
			if (!ret.equals("OK")){
				skip_s1 = true;
			}
		}
		
		if (!skip_s1 && !s1.expect("sword", 30)){
			if (print) System.out.println("did not receive password prompt when doing 'ssh -p 4450 localhost'");
			skip_s1 = true;
		}
		
		if (!skip_s1){
			s1.sendCommandLine("root\n");
			
			System.out.println("starting the OSM2 simulator ... ");
			
			s1.sendCommandLine("\n");
			ThreadUtil.sleep(1);
			
			//=======================
			// start simulation, single attempt
			//=======================
			boolean succ = false;
			int num = 0;
			// Because the limit is num >= 1, the first failed wait for "Slot Init Msg SUCCEEDED"
			// breaks out of the loop, so there is never a retry.
			while (!succ){
				
				cleanSession(s1, "PTSapp.out");

				ret = s1.sendCommandLine("PTSapp.out\n");
				
				if (print) System.out.println("starting OSM2 simulator => " +  ret);
				boolean stop = false;
				
				if (print) System.out.println("Ready for OSM2 card ready");
				ThreadUtil.sleep(2);
				s1.sendCommandLine("\n");
				num++;
				if (s1.expect("Slot Init Msg SUCCEEDED", 300)){
					succ = true;
				}
				else {
					if (num >= 1){
						System.out.println("Can't get 'Slot Init Msg SUCCEEDED' - session init failed for " + ip);
						break;
					}
				}
			}

		}
		
		// Only failures before the launch set skip_s1; a failed wait for the slot message leaves
		// s1 open until stop() is called.
		if (skip_s1){
			s1.stop();
		}
		
		// From here on the main session repeats the init_708 sequence, with up to three launch
		// attempts of PTSCPapp.out.
		ret = login(ip, null, userId, password, loginPrompt, passwordPrompt, loginErrorPrompt, loginOkPrompt, null);
		
		if (print) System.out.println("First login in => " + ret);
		
		if (!ret.equals("OK")){
			// This stop() is the override, so a failed main login also closes s1.
			stop();
			return ret; // all done
		}
		
		if (!userId.equals("root")){
			ret = super.su(password, loginOkPrompt, passwordPrompt);
			if (print) System.out.println("log on to super user as we are " + userId + ", not a root => " + ret);
			if (!ret.equals("OK")){
				return ret; // all done
			}
		}
		
		sendCommandLine("\n");
		ThreadUtil.sleep(1);
		
		ret = sendCommandLine("ssh -p 4440 localhost\n");
		if (print) System.out.println("doing ssh => " + ret);
		if (!expect("sword", 30)){
			return "did not receive password prompt when doing 'ssh -p 4440 localhost'";
		}
		
		sendCommandLine("root\n");
		
		System.out.println("starting the STPM simulator ... ");
		
		sendCommandLine("\n");
		ThreadUtil.sleep(1);
		
		ret = sendCommandLine("cd " + mDirectory + "\n");
	
		//=======================
		// start simulation, up to 3 attempts
		//=======================
		boolean succ = false;
		int num = 0;
		while (!succ){
			
			cleanSession(this, "PTSCPapp.out");

			ret = sendCommandLine("./PTSCPapp.out\n");
			
			if (print) System.out.println("starting simulator => " +  ret);
			
			boolean stop = false;
			if (print) System.out.println("Ready for CLI login session");
			
			ThreadUtil.sleep(2);
			
			sendCommandLine("\n");
			
			num++;
			
			if (expect("SUCCEEDED", 300)){
				succ = true;
			}
			else {
				if (num >= 3){
					System.out.println("Can't get SUCCEEDED - session init failed for " + ip);
					stop();
					return "Can't get SUCCEEDED - session init failed for " + ip;
				}
			}
		}
		
		sendCommandLine("\n");
		ThreadUtil.sleep_ms(100);
		sendCommandLine("\n");
		
		if (!expect("ogin", 20)){
			System.out.println("Can;t get ogin - session init failed");
			stop();
			return "Can;t get ogin - session init failed";
		}	
			
		sendCommandLine("root\n");
			
		if (!expect("sword", 20)){
			System.out.println("Can;t get sword - session init failed");
			stop();
			return "Can;t get sword - session init failed";
		}

		sendCommandLine("admin123\n");
		
		sendCommandLine("psmon\n");
		ThreadUtil.sleep_ms(100L);
		sendCommandLine("psmsg\n");
		ThreadUtil.sleep_ms(100L);
		// The swversion, disable and a second cli, psmon and psmsg round are sent in addition to
		// what init_708 sends before the slot commands.
		sendCommandLine("swversion\n");
		ThreadUtil.sleep_ms(100L);
		sendCommandLine("disable\n");
		ThreadUtil.sleep_ms(100L);
		
		sendCommandLine("cli\n");
		ThreadUtil.sleep_ms(100L);
		sendCommandLine("psmon\n");
		ThreadUtil.sleep_ms(100L);
		sendCommandLine("psmsg\n");
		ThreadUtil.sleep_ms(100L);
		
		sendCommandLine("slot\n");
		ThreadUtil.sleep_ms(100L);
		
		// now type state
		
		sendCommandLine("state\n");
		
		ThreadUtil.sleep_ms(1000L);
		
		// Same 28 assign dialogs as in init_708: slots 1–7 twice, then slots 10–16 twice, each
		// answered with 1 and 8.
		for (int i = 1; i < 8; i++){		// slot 1 to 7
			sendCommandLine("assign\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("" + i + "\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("1\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("8\n");
			ThreadUtil.sleep_ms(100L);
		}
		
		for (int i = 1; i < 8; i++){		// slot 1 to 7
			sendCommandLine("assign\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("" + i + "\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("1\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("8\n");
			ThreadUtil.sleep_ms(100L);
		}
		
		for (int i = 10; i < 17; i++){		// slot 10 to 16
			sendCommandLine("assign\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("" + i + "\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("1\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("8\n");
			ThreadUtil.sleep_ms(100L);
		}
		
		for (int i = 10; i < 17; i++){		// slot 10 to 16
			sendCommandLine("assign\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("" + i + "\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("1\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("8\n");
			ThreadUtil.sleep_ms(100L);
		}
		
		sendCommandLine("cli\n\n\n");
		ThreadUtil.sleep(5);
		
		return "OK";
	}
	
public String init_630(String ip, String userId, String password, 
			String loginPrompt, String passwordPrompt, String loginErrorPrompt, String loginOkPrompt){
				
	// Single-attempt variant: it makes no retry, waits up to 600 for "SUCCEEDED", and assigns only
	// slots 1–7, answering 4 instead of 8.
	boolean print = true;
	
	String ret = login(ip, null, userId, password, loginPrompt, passwordPrompt, loginErrorPrompt, loginOkPrompt, null);
			
			if (print) System.out.println("First login in => " + ret);
			
			if (!ret.equals("OK")){
				return ret; // all done
			}
			
			if (!userId.equals("root")){
				ret = super.su(password, loginOkPrompt, passwordPrompt);
				if (print) System.out.println("log on to super user as we are " + userId + ", not a root => " + ret);
				if (!ret.equals("OK")){
					return ret; // all done
				}
			}
			
			sendCommandLine("\n");
			ThreadUtil.sleep(1);
			
			// Here the cd is sent before ssh, whereas init_708 and init_818 send it after the ssh
			// login.
			sendCommandLine("cd " + mDirectory + "\n");
			
			ret = sendCommandLine("ssh -p 4440 localhost\n");
			if (print) System.out.println("doing ssh => " + ret);
			if (!expect("sword", 30)){
				return "did not receive password prompt when doing 'scp /home/qemu/issnvram.txt root@localhost:/root'";
			}
			
			sendCommandLine("root\n");
			
			System.out.println("starting the simulator ... ");
			
			sendCommandLine("\n");
			
			cleanSession(this, "PTSCPapp.out");

			ret = sendCommandLine("./PTSCPapp.out\n");
			
			if (print) System.out.println("starting simulator => " +  ret);
			boolean stop = false;
			
			if (print) System.out.println("Ready for CLI login session");
			
			ThreadUtil.sleep(2);
			
			sendCommandLine("\n");
			
			// A single launch; a missed marker stops every session and returns at once.
			if (!expect("SUCCEEDED", 600)){
				System.out.println("Can;t get SUCCEEDED - session init failed");
				stop();
				return "Can;t get SUCCEEDED - session init failed";
			}
			
			sendCommandLine("\n");
			
			if (!expect("ogin", 20)){
				System.out.println("Can;t get ogin - session init failed");
				stop();
				return "Can;t get ogin - session init failed";
			}	
				
			sendCommandLine("root\n");
				
			if (!expect("sword", 20)){
				System.out.println("Can;t get sword - session init failed");
				stop();
				return "Can;t get sword - session init failed";
			}
	
			sendCommandLine("admin123\n");
			sendCommandLine("psmon\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("psmsg\n");
			ThreadUtil.sleep_ms(100L);
			sendCommandLine("slot\n");
			ThreadUtil.sleep_ms(100L);
			
			// now type state
			
			sendCommandLine("state\n");
			
			ThreadUtil.sleep_ms(1000L);
			
			// Seven assign dialogs, one per slot 1–7, with 4 as the last answer.
			for (int i = 1; i < 8; i++){		// slot 1 to 7
				sendCommandLine("assign\n");
				ThreadUtil.sleep_ms(100L);
				sendCommandLine("" + i + "\n");
				ThreadUtil.sleep_ms(100L);
				sendCommandLine("1\n");
				ThreadUtil.sleep_ms(100L);
				sendCommandLine("4\n");
				ThreadUtil.sleep_ms(100L);
			}
			
			sendCommandLine("cli\n\n\n");
			ThreadUtil.sleep(5);
			
			return "OK";
		}

		@Override
		public void stop() {
			if (s1 != null) s1.stop();
			if (s2 != null) s2.stop();
			super.stop();
		}
		
		//--------------------------------
		// Internals
		//---------------------------------
		// takes the process id (second column) from ps lines such as:
		//root     19319     1  0 16:23 ?        00:00:15 PTSCPapp.out 0 1 0 APP 0 AUTO 0
		private void getProcessIds(String msg, String suffix, Vector<String> v){
			// A null message collects nothing; each line containing suffix adds at most one id to
			// v.
			if (msg == null) return;
			String[] lines = msg.split("\n");
			for (int i = 0; i < lines.length; i++){
				if (lines[i].trim().indexOf(suffix) >= 0){
					System.out.println("doing line=> '" + lines[i] + "'");
					// Splitting on single spaces leaves empty tokens for runs of spaces. With
					// "root     19319     1 ...", indexes 1–4 are empty and index 5 gives "19319";
					// starting at j=1 skips the user column.
					String[] w = lines[i].trim().split(" ");
					for (int j = 1; j < w.length; j++){
						if (w[j].trim().equals("")) continue;
						v.add(w[j].trim());
						System.out.println("Found process '" + w[j].trim() + "' for suffix " + suffix);
						break;
					}
				}
			}
		}
		
		/**
		 * The session is passed in so the same cleanup works on s1 or on this object; the
		 * parameter hides the field of the same name.
		 */
		private String cleanSession(TClient s1, String app){
			ThreadUtil.sleep(1);
			
			String ret = null;
			ret = s1.sendCommandLine("\n");
			
			String cmd = "ps -ef | grep "+ app ;
			ThreadUtil.sleep(1);
			// Clearing the output just before ps makes the later getOutput return mainly the ps
			// listing rather than earlier console text.
			s1.clearOutput();
			ThreadUtil.sleep_ms(100L);
			ret = s1.sendCommandLine(cmd + "\n");
			System.out.println("cmd=> " + cmd);

			// A failed send returns its message; every caller in this class ignores the result and
			// goes on to launch.
			if (!ret.equals("OK")) {
				return ret;
			}
			ThreadUtil.sleep(1);
			String resp = s1.getOutput();
			
			System.out.println("resp=> " + resp);
			
			Vector<String> v = new Vector<String>();
			getProcessIds(resp, app, v);
			
			for (int i = 0; i < v.size(); i++){
				System.out.println("Kill process " + v.elementAt(i));
				// Each collected id gets kill -9, with a one-unit sleep between kills.
				s1.sendCommandLine("kill -9 " + v.elementAt(i) + "\n");
				ThreadUtil.sleep(1);
			}
			System.out.println("Done cleaning session");
			return "OK";
		}

		/**
		 * Interactive shell: the first argument, if any, replaces the default host. Each console
		 * line except "exit" is sent, and output is printed after a 2-unit wait; finally always
		 * calls stop.
		 */
		public static void main(String[] argv){
			NanoSimuCli tc = new NanoSimuCli(null);
			try {
				String ret = tc.init(argv.length > 0 ? argv[0] : "172.21.7.200", "root", "<password>", "ogin", "sword", "incorrect", "localhost");
				if (!ret.equals("OK")){
					System.out.println("Init failed: " + ret);
					System.exit(-1);
				}
				System.out.println("log in ok");
				boolean contd = true;
				while (contd){
					String cmd = ConsoleInput.getInputFromConsole("> ");
					if (cmd.equals("exit")) break;
					ret = tc.sendCommandLine(cmd + "\n");
					// A failed send is echoed and the loop asks for the next command instead of
					// exiting.
					if (!ret.equals("OK")){
						System.out.println("> " + ret);
						continue;
					}
					ThreadUtil.sleep(2);
					String msg = tc.getOutput();
					if (msg != null) System.out.println(msg);
				}
				return;
			} catch (Exception e){
				System.out.println("Run time exception: " + e.toString());
			} finally {
				tc.stop();
			}
		}

}
