/*
 * Stand-in for the outside devices CATS drives, so runs and tests work on this machine alone. It
 * listens on 127.0.0.1 only and answers what the drivers send; one mode per device:
 *   cli     MPLS-TP node CLI (MplsTpCliImp/MplsTpmTeraCliImp on 4083, TelnetTerm on 23)
 *   gne     the same CLI through the node's gateway: "Destination TID" before the login and
 *           "Packet Shelf Number" after it (MplsTpCliImp logging in for a shelf)
 *   tl1     TL1 agent (T7100Tl1Imp on 3083)
 *   sim     simulator host NanoSimuCli/MTeraSimuCli log in to (23)
 *   driver  platform test-driver host te.DriverApiImp logs in to (23)
 *   rt900   one run of the RT900 tester program, called by stubs/bin/rtcats (not a server)
 * Usage: java stubs/StandIn.java <mode> <port> [name [user password]]
 * name is the node's prompt name / TL1 TID (default T7100-localhost, tl1: NODE1); user and
 * password default to cats/cats.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;

public class StandIn {
	static String name, user = "cats", password = "cats";
	static final Map<String, String> db = new TreeMap<>();		// node configuration, TL1 entities
	static final Map<Integer, String> procs = new TreeMap<>();	// processes on the simulator host
	static final List<String> done = new ArrayList<>();		// driver: "trans object action" done
	static int nextPid = 2000;
	// config lines that open a block, as the drivers' setContext methods send them
	static final String[] BLOCKS = {"interface", "vlan", "switch", "mpls-tp", "vlan-xc", "policy-map",
		"class-map", "policer", "scheduler-template", "queue-type", "priority-map", "alarm-profile", "cos",
		"dp", "aps", "ethernet cfm", "hierarchy-policer-group", "lsp-connection", "spanning-tree mst configuration"};

	public static void main(String[] a) throws Exception {
		if (a.length > 0 && a[0].equals("rt900")) {
			rt900(a);
			return;
		}
		String mode = a.length > 1 ? a[0] : "";
		if (!mode.matches("cli|gne|tl1|sim|driver")) {
			System.out.println("usage: StandIn cli|gne|tl1|sim|driver <port> [name [user password]]");
			System.exit(1);
		}
		name = a.length > 2 ? a[2] : mode.equals("tl1") ? "NODE1" : "T7100-localhost";
		if (a.length > 4) {
			user = a[3];
			password = a[4];
		}
		ServerSocket ss = new ServerSocket(Integer.parseInt(a[1]), 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("StandIn " + mode + " listening on 127.0.0.1:" + ss.getLocalPort());
		while (true) {
			Socket s = ss.accept();
			new Thread(() -> {
				try (Socket so = s) {
					Conn c = new Conn(so);
					if (mode.equals("tl1"))
						tl1(c);
					else if (mode.equals("cli") || mode.equals("gne"))
						cli(c, mode.equals("gne"));
					else {
						login(c, user, password);
						shell(c, user, mode.equals("driver"));
					}
				} catch (IOException e) {
					// the session ended
				}
			}).start();
		}
	}

	static class Conn {
		InputStream in;
		OutputStream out;

		Conn(Socket s) throws IOException {
			in = new BufferedInputStream(s.getInputStream());
			out = s.getOutputStream();
		}

		void say(String s) throws IOException {
			out.write(s.getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}

		String ask(String prompt, boolean echo) throws IOException {
			say(prompt);
			StringBuilder sb = new StringBuilder();
			for (int ch; (ch = in.read()) != '\n'; ) {
				if (ch < 0)
					throw new EOFException();
				if (ch != '\r')
					sb.append((char) ch);
			}
			say(echo ? sb + "\r\n" : "\r\n");
			return sb.toString().trim();
		}
	}

	static void login(Conn c, String u, String p) throws IOException {
		while (true) {
			String id = c.ask("login: ", true);
			if (id.isEmpty())
				continue;
			if (c.ask("Password: ", false).equals(p) && id.equals(u))
				return;
			c.say("Login incorrect\r\n");
		}
	}

	static void cli(Conn c, boolean gne) throws IOException {
		if (gne)
			for (String tid; !(tid = c.ask("Destination TID: ", true)).isEmpty(); )
				c.say("Connecting to " + tid + "\r\n");
		login(c, user, password);
		if (gne)
			for (String s; !(s = c.ask("Packet Shelf Number: ", true)).matches("[1-9][0-9]*"); )
				if (!s.isEmpty())
					c.say("Shelf is not a Packet Shelf\r\n");
		node(c);
	}

	static boolean block(String l) {
		for (String b : BLOCKS)
			if ((l + " ").startsWith(b + " "))
				return true;
		return false;
	}

	/**
	 * The node CLI: exec and config modes, config blocks, the configuration kept as "a > b > line".
	 */
	static void node(Conn c) throws IOException {
		List<String> ctx = new ArrayList<>();
		boolean conf = false;
		while (true) {
			String mode = !conf ? "" : "(config" + (ctx.isEmpty() ? "" : "-" + ctx.get(ctx.size() - 1).split(" ")[0]) + ")";
			String l = c.ask(name + mode + "# ", true).replaceAll("\\s+", " ");
			String path = ctx.isEmpty() ? "" : String.join(" > ", ctx) + " > ";
			if (l.isEmpty())
				continue;
			if (l.equals("end")) {
				conf = false;
				ctx.clear();
			} else if (l.equals("exit")) {
				if (!ctx.isEmpty())
					ctx.remove(ctx.size() - 1);
				else if (conf)
					conf = false;
				else
					return;
			} else if (l.startsWith("show"))
				c.say(show(l.substring(4).trim()));
			else if (!conf) {
				if (l.matches("(c|conf|configure)( t| terminal)?"))
					conf = true;
				else if (l.equals("logout"))
					return;
				else if (!l.matches("(no pagination|terminal|copy|clear|write|ping|reload)( .*)?"))
					c.say("% Invalid input detected at '^' marker.\r\n");
			} else if (l.startsWith("no ")) {
				String k = path + l.substring(3);
				synchronized (db) {
					if (!db.keySet().removeIf(x -> x.equals(k) || x.startsWith(k + " > ")) && block(l.substring(3)))
						c.say("% " + l.substring(3) + " does not exist\r\n");
				}
			} else {
				synchronized (db) {
					db.put(path + l, "");
				}
				if (block(l))
					ctx.add(l);
			}
		}
	}

	static String show(String what) {
		StringBuilder sb = new StringBuilder();
		synchronized (db) {
			for (String k : db.keySet())
				if (what.startsWith("run") || k.contains(what)) {
					String[] w = k.split(" > ");
					sb.append("  ".repeat(w.length - 1)).append(w[w.length - 1]).append("\r\n");
				}
		}
		return sb.toString();
	}

	/**
	 * TL1: "VERB:TID:AID:CTAG::params;" answered with a COMPLD or DENY block under the TID.
	 */
	static void tl1(Conn c) throws IOException {
		boolean loggedIn = false;
		StringBuilder sb = new StringBuilder();
		for (int ch; (ch = c.in.read()) >= 0; ) {
			// ';' ends a command; so does the end of a line, as T7100Tl1Imp sends the last one without ';'
			if (ch != ';' && ch != '\n') {
				if (ch >= ' ')
					sb.append((char) ch);
				continue;
			}
			String[] f = sb.toString().trim().split(":", -1);
			sb.setLength(0);
			if (f[0].isEmpty())
				continue;
			String verb = f[0].toUpperCase(), mod = verb.substring(verb.indexOf('-') + 1);
			String aid = f.length > 2 ? f[2].toUpperCase() : "", key = mod + ":" + aid;
			String ctag = f.length > 3 && f[3].matches("\\w+") ? f[3] : "0";
			String par = f.length > 4 ? String.join(":", Arrays.copyOfRange(f, 4, f.length)) : "";
			String err = null, body = "";
			if (ctag.equals("0"))
				err = "IICT Input, Invalid Correlation Tag";
			else if (!f[1].isEmpty() && !f[1].equalsIgnoreCase(name))
				err = "IITA Input, Invalid Target Identifier";
			else if (verb.equals("ACT-USER")) {
				loggedIn = f[2].equals(user) && f.length > 5 && f[5].equals(password);
				if (!loggedIn)
					err = "PICC Invalid User Identifier or Password";
			} else if (!loggedIn)
				err = "PLNA Login Not Active";
			else if (verb.equals("CANC-USER"))
				loggedIn = false;
			else if (!verb.contains("-"))
				err = "IICM Input, Invalid Command";
			else synchronized (db) {
				boolean all = aid.isEmpty() || aid.equals("ALL");
				if (verb.startsWith("ENT-") && db.containsKey(key))
					err = "IEAE Input, Entity Already Exists";
				else if (verb.matches("(ED|DLT|RMV|RST)-.*") && !db.containsKey(key))
					err = "IENE Input, Entity Not Exist";
				else if (verb.startsWith("ENT-") || verb.startsWith("ED-"))
					db.put(key, par);
				else if (verb.startsWith("DLT-"))
					db.remove(key);
				else if (verb.startsWith("RTRV-")) {
					for (Map.Entry<String, String> e : db.entrySet())
						if (e.getKey().startsWith(mod + ":") && (all || e.getKey().equals(key)))
							body += "   \"" + e.getKey().substring(mod.length() + 1) + ":" + e.getValue() + "\"\r\n";
					if (body.isEmpty() && !all)
						err = "IENE Input, Entity Not Exist";
				}
			}
			c.say("\r\n\n   " + name + " " + new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date())
					+ "\r\nM  " + ctag + (err == null ? " COMPLD\r\n" + body
					: " DENY\r\n   " + err.substring(0, 4) + "\r\n   /* " + err.substring(5) + " */\r\n") + ";\r\n");
		}
	}

	/**
	 * A host shell: the simulator host (prompt "[user@localhost dir]$ ") or the driver host
	 * (prompt "bash-5.1$ ", with the test driver "catsdriver <platform>").
	 */
	static void shell(Conn c, String who, boolean drv) throws IOException {
		String dir = "~";
		while (true) {
			String l = c.ask((drv ? "bash-5.1" : "[" + who + "@localhost " + dir + "]") + (who.equals("root") ? "# " : "$ "), true);
			String[] w = l.split("\\s+");
			switch (w[0]) {
			case "":
			case "export":
			case "ulimit":
			case "ifconfig":
			case "./intfinit.sh":
				break;
			case "exit":
			case "logout":
				return;
			case "cd":
				dir = w.length > 1 ? w[1] : "~";
				break;
			case "su":
				if (c.ask("Password: ", false).equals(password))
					shell(c, "root", drv);
				else
					c.say("su: Authentication failure\r\n");
				break;
			case "ssh":
				if (c.ask("root@localhost's password: ", false).equals("root"))
					shell(c, "root", drv);
				else
					c.say("Permission denied, please try again.\r\n");
				break;
			case "ps":
				c.say(ps(l.contains("grep ") ? l.substring(l.indexOf("grep ") + 5).trim() : null));
				break;
			case "kill":
				for (int i = 1; i < w.length; i++)
					if (!w[i].startsWith("-"))
						synchronized (procs) {
							if (!w[i].matches("\\d+") || procs.remove(Integer.parseInt(w[i])) == null)
								c.say("-bash: kill: (" + w[i] + ") - No such process\r\n");
						}
				break;
			case "./HALServer.out":
			case "./PTSapp.out":
			case "PTSapp.out":
			case "./DPM2.exe":
			case "./PTSCPapp.out":
				int pid;
				synchronized (procs) {
					procs.put(pid = nextPid++, l);
				}
				try {
					app(c, w[0].replace("./", ""));
				} finally {
					synchronized (procs) {
						procs.remove(pid);
					}
				}
				break;
			case "catsdriver":
				if (w.length > 1)
					driver(c, w[1]);
				else
					c.say("usage: catsdriver <platform>\r\n");
				break;
			default:
				c.say("-bash: " + w[0] + ": command not found\r\n");
			}
		}
	}

	static String ps(String grep) {
		StringBuilder sb = new StringBuilder(grep == null ? "UID        PID  PPID  C STIME TTY          TIME CMD\r\n" : "");
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		synchronized (procs) {
			Map<Integer, String> all = new TreeMap<>(procs);
			if (grep != null)
				all.put(nextPid++, "grep " + grep);
			for (Map.Entry<Integer, String> e : all.entrySet())
				if (grep == null || e.getValue().contains(grep))
					sb.append(String.format("root     %6d     1  0 %s pts/0    00:00:00 %s\r\n", e.getKey(), now, e.getValue()));
		}
		return sb.toString();
	}

	/**
	 * A simulator program in the foreground. The node programs come up, then their console asks
	 * for its own login and runs the node CLI; the others run until the session ends.
	 */
	static void app(Conn c, String app) throws IOException {
		c.say(app + ": starting\r\n");
		if (app.equals("PTSapp.out"))
			c.say("Slot Init Msg SUCCEEDED\r\n");
		if (app.equals("DPM2.exe") || app.equals("PTSCPapp.out")) {
			c.say("System Init SUCCEEDED\r\n");
			login(c, "root", "admin123");
			node(c);
		} else
			while (true)
				c.ask("", true);
	}

	/**
	 * The test driver: "<trans> <cmd> \"<entity>\" \"<action>\" \"<params>\"" answered with
	 * "<##CATS##>result<##CATS##>" and the "cats_<platform>> " prompt.
	 */
	static void driver(Conn c, String platform) throws IOException {
		Pattern cmd = Pattern.compile("(\\d+) (\\w+)(.*)"), arg = Pattern.compile("\"((?:\\\\.|[^\"\\\\])*)\"");
		while (true) {
			String l = c.ask("cats_" + platform + "> ", true), res;
			if (l.equals("exit") || l.equals("quit"))
				return;
			Matcher m = cmd.matcher(l);
			if (l.isEmpty())
				continue;
			if (!m.matches())
				res = "invalid command line '" + l + "'";
			else {
				List<String> a = new ArrayList<>();
				for (Matcher q = arg.matcher(m.group(3)); q.find(); )
					a.add(q.group(1).replace("\\\"", "\""));
				String action = a.size() > 1 ? a.get(1) : "", obj = objName(a.size() > 0 ? a.get(0) : "");
				String t = m.group(1), key = t + " " + obj + " " + action;
				synchronized (done) {
					switch (m.group(2)) {
					case "do":
						done.add(key);
						res = "OK";
						break;
					case "undo":
						res = done.remove(key) ? "OK" : "nothing to undo: " + action + " was not done on " + obj;
						break;
					case "function":
					case "term":
						res = "OK";
						break;
					case "end":
						done.removeIf(k -> k.startsWith(t + " "));
						res = "OK";
						break;
					default:
						res = "unknown command '" + m.group(2) + "'";
					}
				}
			}
			c.say("<##CATS##>" + res + "<##CATS##>\r\n");
		}
	}

	static String objName(String entity) {
		Matcher n = Pattern.compile("name=([^,}]+)").matcher(entity);
		return n.find() ? n.group(1).trim() : entity;
	}

	/**
	 * RT900 tester: rtcats <trans> <entity> <action> <params>. Settings persist between runs in a
	 * state file; get_x returns the last set_x of the object, *_session closing drops the object.
	 * Prints SUCCESS or FAILURE, then the result between <##CATS##> markers.
	 */
	static void rt900(String[] a) throws IOException {
		Path f = Paths.get(System.getProperty("java.io.tmpdir"), "rt900-stand-in.txt");
		List<String> st = Files.exists(f) ? new ArrayList<>(Files.readAllLines(f)) : new ArrayList<>();
		String obj = objName(a.length > 2 ? a[2] : ""), act = a.length > 3 ? a[3] : "";
		String par = a.length > 4 ? a[4].replaceAll("\\s", " ") : "", res = "OK";
		if (act.startsWith("get_")) {
			res = act.substring(4) + " is not set on " + obj;
			for (String s : st)
				if (s.startsWith(obj + "\tset_" + act.substring(4) + "\t"))
					res = "OK: " + s.substring(s.lastIndexOf('\t') + 1);
		} else if (act.matches("(delete|kill|close)_session")) {
			if (!st.removeIf(s -> s.startsWith(obj + "\t")))
				res = "no session on " + obj;
		} else
			st.add(obj + "\t" + act + "\t" + par);
		Files.write(f, st);
		System.out.println((res.startsWith("OK") ? "SUCCESS" : "FAILURE") + "\n<##CATS##>" + res + "<##CATS##>");
	}
}
