/*
 * Declares the callbacks through which a running test reports results, asks for action,
 * continuation or verification, signals its end, writes log entries and fetches template suites.
 */
package welrivia.cats.te;

public interface IResponseApi {
	/**
	 * Log levels; each indexes mResultNames, so 1 gives GPSTL.
	 */
	final static int TE_LOG_CLI = 0;
	final static int TE_LOG_GPSTL = 1;
	final static int TE_LOG_INFO = 2;
	final static String mResultNames[] = { "CLI", "GPSTL", "INFO"};
	public String report(int transID, String suiteName, String caseName, String step, long timeStamp, int result, String msg);
	public String request_action(int rid, String args);
	public String request_to_continue(int rid, String args);
	public String request_verification(int rid, String args);
	public String end(int rid, String args);
	public String log(int transID, String suiteName, String caseName, String step, long timeStamp, int level, int result, String msg);
	public String getTemplateSuite(int rid, String name);
}
