package welrivia.cats.utils;

/**
 * Local shell: each command line runs with /bin/sh -c in the current environment and directory;
 * its stdout and stderr are kept for getOutput.
 */
public class Shell {
	StringBuffer mOutput = new StringBuffer();

	/**
	 * Returns "OK" once the command has run, whatever its exit status.
	 */
	public String sendCommandLine(String cmd) {
		try {
			Process p = new ProcessBuilder("/bin/sh", "-c", cmd).redirectErrorStream(true).start();
			p.getOutputStream().close();
			String out = new String(p.getInputStream().readAllBytes());
			p.waitFor();
			mOutput.append(out);
			return "OK";
		} catch (Exception e) {
			return "Shell failed to run '" + cmd + "' - " + e.toString();
		}
	}

	public String getOutput() {
		synchronized (mOutput) {
			if (mOutput.length() == 0)
				return null;
			String str = mOutput.toString();
			mOutput.setLength(0);
			return str;
		}
	}

	public void clearOutput() {
		mOutput.setLength(0);
	}
}
