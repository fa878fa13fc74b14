/*
 * Brings up a simulator on a remote host over three login sessions, then acts as the CLI session
 * to it. init uses session s1 to kill leftover simulator processes found through ps, set the shell
 * environment and start HALServer.out. s2 repeats the environment setup and starts PTSapp.out. The
 * inherited session then starts DPM2.exe, waits for its SUCCEEDED line and logs in at the
 * simulator's own prompt. Each session switches to superuser when the user id is not root, and
 * stop closes all three.
 */
package welrivia.cats.mplstp;

import welrivia.cats.utils.ConsoleInput;
import welrivia.cats.utils.TClient;
import welrivia.cats.utils.ThreadUtil;

import java.util.Vector;

public class NanoSimuCli extends MplsTpCliImp {

    public NanoSimuCli (String startUpPath) {
		super();
		// A null path keeps whatever directory the superclass set.
		if(startUpPath != null) mDirectory = startUpPath;
	}

    /**
     * Extra sessions that keep HALServer.out and PTSapp.out running in their foreground; they stay
     * open until stop().
     */
    TClient s1 = null;
    TClient s2 = null;
	public String init(String ip, String userId, String password, String loginPrompt, String passwordPrompt, String loginErrorPrompt, String loginOkPrompt) {
		
		s1 = new TClient();
		String ret = s1.login(ip, null, userId, password, loginPrompt, passwordPrompt, loginErrorPrompt, loginOkPrompt, null);
		if(!ret.equals("OK")) {
			return ret;
		}
		
		if(!"root".equals(userId)) {
			System.out.println("log on to super user as we are " + userId + ", not a root");
			ret = s1.su(password, loginOkPrompt, passwordPrompt);
			if(!ret.equals("OK")) return ret;
		}
		
		// Runs before anything is started, so processes left from an earlier run are gone before
		// the new ones start.
		cleanSession(s1);
		
		String envScript = 
			"ulimit -q 1690000\nexport shelfid=1\nexport slotid=3\nexport APPMODE=app\n" +
			"export cardtype=34\nexport ETHIF=eth0\nexport PATH=$PATH:/sbin\n./intfinit.sh\n" +
			"ifconfig eth0:3 1.3.1.3 netmask 255.0.0.0 promisc up\nifconfig eth0:30 30.0.0.40 netmask 255.0.0.0 promisc up\n";
		// The cd and the environment lines go in one send, so the shell runs them in order and the
		// server starts in that directory with those variables set.
		s1.sendCommandLine("cd " + mDirectory + "\n"
				+ envScript);
		s1.sendCommandLine("./HALServer.out\n");

		s2 = new TClient();
		ret = s2.login(ip, null, userId, password, loginPrompt, passwordPrompt, loginErrorPrompt, loginOkPrompt, null);
		if(!ret.equals("OK")) {
			// From here on each failure calls stop(), so the session s1 already started is closed
			// too.
			stop();
			return ret;
		}
		
		if(!"root".equals(userId)) {
			System.out.println("log on to super user as we are " + userId + ", not a root");
			ret = s2.su(password, loginOkPrompt, passwordPrompt);
			if(!ret.equals("OK")) {
				stop();
				return ret;
			}
		}
		s2.sendCommandLine("cd " + mDirectory + "\n"
				+ envScript);
		s2.sendCommandLine("./PTSapp.out\n");
		
		boolean print = true, stop = false;
		ret = login(ip, null, userId, password, loginPrompt, passwordPrompt, loginErrorPrompt, loginOkPrompt, null);
		if(!ret.equals("OK")) {
			stop();
			return ret;
		}
		
		if(!userId.equals("root")) {
			System.out.println("log on to super user as we are " + userId + ", not a root");
			ret = su(password, loginOkPrompt, passwordPrompt);
			if(!ret.equals("OK")) {
				stop();
				return ret;
			}
		}
		
		if(print) System.out.println("cd directory ... ");
		ThreadUtil.sleep(1);
		sendCommandLine("cd " + mDirectory + "\n");
		String str = getOutput();
		if(print) System.out.println(str);

		ThreadUtil.sleep(1);
		sendCommandLine("./DPM2.exe 7\n");

		System.out.println("starting the simulator ... ");
		
		if(print) System.out.println("Ready for CLI login session");
		

		ThreadUtil.sleep(2);
		sendCommandLine("\n");
		// Waits for SUCCEEDED with 60 * 5 as the expect limit, then for the login and password
		// prompts, matched by the fragments "ogin" and "sword" so that either capitalisation of
		// the first letter matches.
		if(!expect("SUCCEEDED", 60 * 5)) {
		    System.out.println("Can;t get SUCCEEDED - session init failed");
		    stop();
			return "Can;t get SUCCEEDED - session init failed";
		}
		
		sendCommandLine("\n");
		if(!expect("ogin", 20)) {
		    System.out.println("Can;t get ogin - session init failed");
		    stop();
			return "Can;t get ogin - session init failed";
		}
		
		sendCommandLine("root\n");
		if(!expect("sword", 20)) {
		    System.out.println("Can;t get sword - session init failed");
		    stop();
			return "Can;t get sword - session init failed";
		}
		
		sendCommandLine("admin123\n");
		// No prompt is checked after the password; the pause gives the login time to finish before
		// OK is returned.
		ThreadUtil.sleep(5);
		
		return "OK";
	}

	/**
	 * Each extra session is closed only if init created it; the inherited session is closed last.
	 */
	public void stop() {
		if(s1 != null) s1.stop();
		if(s2 != null) s2.stop();
		super.stop();
	}
	
	/**
	 * Collects one process id for each line of ps -ef output that contains the suffix: the line is
	 * split on single spaces and the first non-empty word after the user name is taken. For "root
	 * 4321     1 ... ./HALServer.out" the split gives "root", "", "", "4321", so 4321 is added.
	 * The suffix is longer than the grep pattern, so the grep command's own line does not match. A
	 * null message adds nothing.
	 */
	private void getProcessIds(String msg, String suffix, Vector<String> v) {
		if(msg == null)
			return;
		String[] lines = msg.split("\n");
		for(int i = 0; i < lines.length; i++) {
			if(lines[i].trim().indexOf(suffix) >= 0) {
				System.out.println("doing line=> '" + lines[i] + "'");
				String[] w = lines[i].trim().split(" ");
				for(int j = 1; j < w.length; j++) {
					if(!w[j].trim().equals("")) {
						v.add(w[j].trim());
						System.out.println("Found process '" + w[j].trim() + "' for suffix " + suffix);
						break;
					}
				}
			}
		}
	}
	
	private String cleanSession(TClient s1) {
		Vector<String> v;
		String cmd, ret, resp;
		ThreadUtil.sleep(1);
		
		// HAL
		cmd = "ps -ef | grep HAL";
		// Clearing the buffer first makes getOutput return only this command's reply; the pause
		// before reading lets that reply arrive.
		s1.clearOutput();
		ret = s1.sendCommandLine(cmd + "\n");
		System.out.println("cmd=> " + cmd);
		if(!ret.equals("OK")) return ret;

		ThreadUtil.sleep(1);
		resp = s1.getOutput();
		System.out.println("resp=> " + resp);
		v = new Vector<String>();
		getProcessIds(resp, "HALServer.out", v);
		
		// PTSapp
		cmd = "ps -ef | grep PTS";
		ThreadUtil.sleep(1);
		s1.clearOutput();
		ret = s1.sendCommandLine(cmd + "\n");
		System.out.println("cmd=> " + cmd);
		if(!ret.equals("OK")) return ret;

		ThreadUtil.sleep(1);
		resp = s1.getOutput();
		System.out.println("resp=> " + resp);
		getProcessIds(resp, "PTSapp.out", v);

		// DPM
		cmd = "ps -ef | grep DPM";
		ThreadUtil.sleep(1);
		s1.clearOutput();
		ret = s1.sendCommandLine(cmd + "\n");
		System.out.println("cmd=> " + cmd);
		if(!ret.equals("OK")) return ret;

		ThreadUtil.sleep(1);
		resp = s1.getOutput();
		System.out.println("resp=> " + resp);
		getProcessIds(resp, "DPM2.exe", v);
		
		// Every id found for the three programs is killed with SIGKILL, with a pause between
		// kills.
		for(int i = 0; i < v.size(); i++) {
			System.out.println("Kill process " + v.elementAt(i));
			s1.sendCommandLine("kill -9 " + v.elementAt(i) + "\n");
			ThreadUtil.sleep(1);
		}
		
		System.out.println("Done cleaning session");
		return "OK";
	}

	public static final String env = 
			"ulimit -q 1690000\nexport shelfid=1\nexport slotid=3\nexport APPMODE=app\n" +
			"export cardtype=34\nexport ETHIF=eth0\nexport PATH=$PATH:/sbin\n./intfinit.sh\n" +
			"ifconfig eth0:3 1.3.1.3 netmask 255.0.0.0 promisc up\nifconfig eth0:30 30.0.0.40 netmask 255.0.0.0 promisc up\n";

	/**
	 * Interactive driver: the first argument, if any, is the host. Each console line is sent to
	 * the simulator and, after a short pause, its output is printed, until "exit" is typed.
	 */
	public static void main(String[] argv) {
		NanoSimuCli tc = new NanoSimuCli(null);
		try {
			String ret = tc.init(argv.length > 0 ? argv[0] : "172.21.7.200", "root", "<PASSWORD>", "ogin", "sword", "incorrect", "localhost");
			if(!ret.equals("OK")) {
				System.out.println("Init failed: " + ret);
				System.exit(-1);
			}
			System.out.println("log in ok");
			String cmd;
			String msg;
			boolean contd = true;
			while(contd) {
				cmd = ConsoleInput.getInputFromConsole("> ");
				if(cmd.equals("exit")) break;
				ret = tc.sendCommandLine(cmd + "\n");
				if(!ret.equals("OK")) {
					System.out.println("> " + ret);
					continue;
				}
				ThreadUtil.sleep(2);
				msg = tc.getOutput();
				if(msg != null) System.out.println(msg);
			}
			tc.stop();
		}
		catch(Exception e) {
			System.out.println("Run time exception: " + e.toString());
			tc.stop();
			return;
		}
	}
}
