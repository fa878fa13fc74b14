/*
 * Drives a TL1 session over the inherited TClient connection. Each outgoing command gets a fresh
 * correlation tag and is sent, and then getOutput is polled until every tagged acknowledgement has
 * come back or the wait runs out. Raw output is split into lines, framed into T7100Tl1Response
 * objects by getResponses, and matched against the expected tags in end. Matched replies go to
 * mCmdResps, and leftover messages can be kept in a bounded alert buffer. Before each command,
 * retrieveAlerts drains pending output into that buffer, and getAlerts later reads it with
 * optional time, type and pattern filters. Results are strings whose parts are joined by "#!#": a
 * status, the sent command and the collected response text.
 */
package welrivia.cats.mplstp;

import welrivia.cats.te.IResponseApi;
import welrivia.cats.utils.TClient;
import welrivia.cats.utils.ThreadUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class T7100Tl1Imp extends TClient implements MplsTpCli {
	/**
	 * Target identifier expected at the start of response lines; getResponses uses it to recognize
	 * message headers and passes it to each parse call.
	 */
	String mTid = "WELRIVIA";
	String mErrorMsgPrefix = "%";
	boolean mPrint = true;
	protected IResponseApi mLogApi = null;
	/**
	 * Expected acknowledgements, one per ctag assigned by the latest addIds call; end removes
	 * entries as replies match, and a command is complete when this is empty.
	 */
	Vector<T7100Tl1Response> mCmdAcks = new Vector<T7100Tl1Response>();
	/**
	 * Replies that matched an expected ctag during the current command; doCmds and
	 * sendComeandAndReceive check their completion codes against "COMPLD".
	 */
	Vector<T7100Tl1Response> mCmdResps = new Vector<T7100Tl1Response>();
	/**
	 * Next correlation tag to hand out; getCtag keeps it in the range 100 to 65534.
	 */
	int mCtag = 100;
	/**
	 * Reply pattern with ctag 0; a reply matching it ends the wait for all outstanding
	 * acknowledgements at once.
	 */
	T7100Tl1Response mInvalidCtagAck = new T7100Tl1Response("M", "0");
	/**
	 * Unsolicited messages, oldest first, capped at mAlertSize; every access synchronizes on this
	 * vector.
	 */
	Vector<T7100Tl1Response> mAlertsBuf = new Vector<T7100Tl1Response>();
	int mAlertSize = 1000;
	/**
	 * Multiplied by 10 to get the number of consecutive empty polls allowed, each followed by
	 * sleep_ms(100), before a command is given up.
	 */
	int mTimeout = 40; //40 seconds
	
	public void setTid(String tid) {
		mTid = tid;
	}
	
	public void setAlertSize(int size) {
		mAlertSize = size;
	}
	
	@Override
	public void setPrint(boolean print) {
		mPrint = print;
	}
			
	public void setLogApi(IResponseApi api) {
		mLogApi = api;
	}
	
	/**
	 * Treats null and whitespace-only text alike as empty.
	 */
	private boolean isEmpty(String str) {
		if (str == null || str.trim().equals(""))
			return true;
		return false;
	}
	
	/**
	 * Returns the position of the nth occurrence of ch, or -1 when nth is below 1, str is empty,
	 * or there are fewer than nth occurrences; for "A:B:C:D" with ':' and nth 3 it returns 5.
	 */
	private int findIndex(String str, char ch, int nth) {
		if (nth < 1 || isEmpty(str))
			return -1;
		int p = str.indexOf(ch), num = 1;	
		while (p >= 0 && num < nth) {
			p = str.indexOf(ch, p+1);
			num++;
		}
		return p;
	}
	
	/**
	 * Returns the current tag and advances the counter, wrapping to 100 once it reaches 65535, so
	 * tags run from 100 through 65534 and repeat after 65435 commands.
	 */
	private int getCtag() {		
		int ctag = mCtag;
		mCtag++;
		if (mCtag >= 65535)
			mCtag = 100;		
		return ctag;
	}
	
	//for each command, insert a correlation tag and register the expected acknowledgement
	private String addIds(String cmds) {
		// Splits the text on newlines and semicolons and replaces each statement's fourth
		// colon-separated field, its ctag, with a new tag. For "ACT-USER::admin:100::pw" the third
		// colon is at 15 and the next at 19, so 100 becomes the new tag. Statements with fewer
		// than four colons are left out of the result and get no acknowledgement. Clearing both
		// vectors first means only this call's tags are awaited.
		mCmdAcks.removeAllElements();
		mCmdResps.clear();
		String str = cmds.replaceAll("\n", ";");
		String [] w = str.split(";");
		String ret = null;
		int id = getCtag();
		for (int i = 0; i < w.length; i++) {
			if (isEmpty(w[i]))
				continue;
			w[i] = w[i].trim();
			int p = findIndex(w[i].trim(), ':', 3);
			if (p < 0)
				continue;
			int q = w[i].trim().indexOf(':', p+1);
			if (q < 0)
				continue;			
			String old = w[i];
			w[i] =  w[i].substring(0, p+1).trim() + id + w[i].substring(q).trim();
			if (mPrint)
				System.out.println("T7100Tl1Imp.addIds: p= " + p + ", q= " + q
						+ ", old= '" + old + "'" + ", new= '" + w[i] + "'");
			T7100Tl1Response r = new T7100Tl1Response("M", Integer.toString(id));
			mCmdAcks.add(r);
			// Draws the tag for the next statement here, so every call consumes one more tag than
			// it assigns.
			id = getCtag();
			if (ret == null)
				ret = w[i];
			else
				ret = ret + ";" + w[i];
		}
		if (ret == null)
			ret = "\n";
		else
			ret = ret + "\n";
		return ret;
	}
	
	@Override
	public String sendCmd(String cmds) {
		// Sends the text unchanged, with no ctag rewriting and no wait for replies.
		return sendCommandLine(cmds);
	}

	@Override
	public String doCmds(String cmds) {	
		// Moves output already waiting into the alert buffer, so it is not read below as a reply
		// to this command.
		retrieveAlerts();
		String cmds_with_ids = addIds(cmds);
		String ret = sendCommandLine(cmds_with_ids);
		if (mPrint) 
			System.out.println("T7100Tl1Imp.doCmds: ret= " + ret + ", cmds= '" + cmds_with_ids + "'");
		// On send failure the reply is not awaited; the send status comes first, then the tagged
		// command, then a fixed note.
		if (!ret.equals("OK"))
			return ret + "#!#" + "tl1_cmd:->" + " " + cmds_with_ids 
					+ "#!#" + "tl1_RESP:->" + " no attempt made to get response";
		
		ThreadUtil.sleep_ms(80);
		String str = null;
		String msg_cmd = "tl1_cmd:->" + " " + cmds_with_ids;
		String msg_resp = null;
		boolean first = true;
		Boolean end = false;
		Vector<String> err = new Vector<String>();
		int num = 0;
		// num counts empty polls in a row and resets whenever output arrives, so the loop ends
		// only after limit silent polls or when end reports every acknowledgement received.
		int limit = 10*mTimeout;
		while (!end && num < limit) {
			str = getOutput();
			if (str != null) {
				num = 0; //found something
				str = str.trim();
				if (first) {
					msg_resp = "tl1_RESP:->" + " " + str;
					first = false;
				}
				else {
					msg_resp += str;
				}
				if (mPrint) 
					System.out.println("============ T7100Tl1Imp.doCmds ==================");
				if (mPrint) 
					System.out.println(msg_cmd+"\n");
				if (mPrint) 
					System.out.println(msg_resp+"\n");					
				if (mPrint) 
					System.out.println("============ end T7100Tl1Imp.doCmds ==================");
				// end returns true when nothing is outstanding and false to keep polling. It
				// returns null when the output could not be framed or parsed, with the message
				// placed first in err.
				end = end(str, err);
				if (end == null)
					return err.firstElement();
			}
			else {
				num++;
			}
			if (!end)
				ThreadUtil.sleep_ms(100);				
		}
		// On timeout the message tells apart a dropped connection, a socket with no remote
		// address, and a host that stayed silent.
		if (!end) {
			if (!isConnected()) {
				return "Fatal: connection to host " + mIpAddr
				+ (mPort == null ? "" : ": " + mPort) + " has been reset by remote host"
				+ "#!#" + msg_cmd + "#!#" + msg_resp;			
			}
			else if (mTC.getRemoteAddress() == null){
				return "Fatal: connection to host " + mIpAddr
				+ (mPort == null ? "" : ": " + mPort) + " is corrupted"
				+ "#!#" + msg_cmd + "#!#" + msg_resp;			
			}
			else {
				return "Fatal: host " + mTC.getRemoteAddress().toString()
				+ " failed to respond within timeout limit of 10 seconds"
				+ "#!#" + msg_cmd + "#!#" + msg_resp;

			}
		}
		else {
			// Only the first reply whose completion code is not "COMPLD" is reported, with its
			// comment text both framed and repeated after a "%" on a final line.
			if (mCmdResps.size() > 0) {
				for (int i = 0; i < mCmdResps.size(); i++) {
					T7100Tl1Response r = mCmdResps.elementAt(i);
					if (!r.getCompletionCode().equals("COMPLD")) {
						String error = r.getComments();
						return "Tl1 " + "error message:->" + error + "<-:error message"
							+ "#!#" + msg_cmd + "#!#" + msg_resp + "\n" + "%"+ error;
					}
				}
			}
		}
		
		return "OK: " + "#!#" + msg_cmd + "#!#" + msg_resp;
	}

	/**
	 * Works like doCmds, but each trimmed chunk of output is also appended to buf as it arrives,
	 * and the send-failure message echoes cmdline as given rather than the tagged text.
	 */
	@Override
	public String sendComeandAndReceive(String cmdline, Vector<String> buf) {	
		retrieveAlerts();
		String cmds_with_ids = addIds(cmdline);
		String ret = sendCommandLine(cmds_with_ids);
		if (mPrint) 
			System.out.println("T7100Tl1Imp.sendComeandAndReceive: ret= " + ret + ", cmds= '" + cmds_with_ids + "'");
		if (!ret.equals("OK"))
			return ret + "#!#" + "tl1_cmd:->" + " " + cmdline 
					+ "#!#" + "tl1_RESP:->" + " no attempt made to get response";
		
		int k = cmdline.indexOf('\n');
		String key = cmdline;
		if (k >= 0)
			key = cmdline.substring(0, k);
		
		ThreadUtil.sleep_ms(80);
		String str = null;
		String msg_cmd = null;
		String msg_resp = null;
		Boolean end = false;
		boolean first = true;
		msg_cmd = "tl1_cmd:->" + " " + cmds_with_ids;
		Vector<String> err = new Vector<String>();
		int num = 0;
		int limit = 10*mTimeout;
		while (!end && num < limit) {
			str = getOutput();
			if (str != null) {
				num = 0; //found something
				str = str.trim();
				if (first) {
					msg_resp = "tl1_RESP:->" + " " + str;
					first = false;
				}
				else {
					msg_resp += str;
				}
				if (mPrint) 
					System.out.println("============ T7100Tl1Imp.sendAndReceive ==================");
				if (mPrint) 
					System.out.println(msg_cmd+"\n");
				if (mPrint) 
					System.out.println(msg_resp+"\n");					
				if (mPrint) 
					System.out.println("============ T7100Tl1Imp.sendAndReceive ==================");
				
				// Chunks are added before end parses them, so buf holds the text even when parsing
				// fails.
				buf.add(str);
				end = end(str, err);
				if (end == null)
					return err.firstElement();
				if (mPrint) 
					System.out.println("T7100Tl1Imp.sendAndReceive: end= " + end);
			}
			else {
				num++;
			}
			if (!end)
				ThreadUtil.sleep_ms(100);				
		}
		if (!end) {
			if (!isConnected()) {
				return "Fatal: connection to host " + mIpAddr
				+ (mPort == null ? "" : ": " + mPort) + " has been reset by remote host"
				+ "#!#" + msg_cmd + "#!#" + msg_resp;			
			}
			else if (mTC.getRemoteAddress() == null){
				return "Fatal: connection to host " + mIpAddr
				+ (mPort == null ? "" : ": " + mPort) + " is corrupted"
				+ "#!#" + msg_cmd + "#!#" + msg_resp;			
			}
			else {
				return "Fatal: host " + mTC.getRemoteAddress().toString()
				+ " failed to respond within timeout limit of 10 seconds"
				+ "#!#" + msg_cmd + "#!#" + msg_resp;

			}
		}
		else {
			if (mCmdResps.size() > 0) {
				for (int i = 0; i < mCmdResps.size(); i++) {
					T7100Tl1Response r = mCmdResps.elementAt(i);
					if (!r.getCompletionCode().equals("COMPLD")) {
						String error = r.getComments();
						return "Tl1 " + "error message:->" + error + "<-:error message"
							+ "#!#" + msg_cmd + "#!#" + msg_resp + "\n" + "%"+ error;
					}
				}
			}
		}

		if (mPrint) 
			System.out.println("T7100Tl1Imp.sendAndReceive: exit");
					
		return "OK" + "#!#" + msg_cmd + "#!#" + msg_resp;
	}
	
	/**
	 * Reads one chunk of pending output, if any, and stores every framed message in it as an
	 * alert; a framing error is returned and nothing from that chunk is stored.
	 */
	private String retrieveAlerts() {
		String str = getOutput();
		if (str == null || str.trim().equals(""))
			return "OK";
	    String [] w = str.trim().split("\n");
		Vector<T7100Tl1Response> v = new Vector<T7100Tl1Response>();
	    String ret = getResponses(w, v);
	    if (!ret.equals("OK"))
	    	return ret;
	    addAlert(v);	    
	    return "OK";
	} 
	
	/**
	 * Groups lines into messages and parses each into one T7100Tl1Response added to v, stopping at
	 * the first framing or parse error. A header of the TID plus ">" with "IP" or "RL" after it,
	 * or a line starting with "IP" or "RL", runs to a line that is just "<". Another line starting
	 * with the TID but not ending in ">" runs to ";" or ">". Other lines are skipped.
	 */
	private String getResponses(String [] lines, Vector<T7100Tl1Response> v) {
		boolean print = true;
		if (lines == null || lines.length == 0)
			return "OK";
		// tid_index points past the TID and its ">" so the IP/RL search skips the identifier
		// itself.
		for (int i = 0, tid_index = mTid.length()+1; i < lines.length; ) {
			if (print) System.out.println("T7100Tl1Imp.getResponses: lines["+i+"/"+lines.length+"]= '"+lines[i].trim()+"'");
			if (lines[i] == null || lines[i].trim().equals("")) 
				i++;
			else {
				String str = lines[i].trim();
				// Checked before the next branch, which would otherwise also take a header such as
				// "WELRIVIA> IP 5" and look for ";" instead of "<".
				if (str.startsWith(mTid+">") && (str.indexOf("IP", tid_index) >= 0 || str.indexOf("RL", tid_index) >= 0)) {
					int p = str.indexOf('>');
					str = str.substring(p+1).trim();
					//find endtag 
					int j = i+1;
					boolean found = false;
					while (j < lines.length && !found) {
						if (lines == null || lines[j].trim().equals("")) {
							j++;
							continue;
						}
						if (lines[j].trim().equals("<")) 
							found = true;
						// After the loop j is one past the terminator, so lines i through j-2 form
						// the message and the terminator itself is not parsed.
						j++;
					}
					if (!found) {
						String msg = lines[i];
						for (int k = i+1; k < lines.length; k++)
							msg += "\n" + lines[k];
						return "Incomplete Tl1 acknowledgement message '" + msg + "'";
					}
					T7100Tl1Response r = new T7100Tl1Response();
					// Every line of the block goes to the same response object, and the first
					// failing parse aborts the whole call.
					for (int k = i; k < j-1; k++) {
						String ret = r.parse(mTid, lines[k]);
						if (!ret.equals("OK"))
							return ret;
					}
					v.add(r);
					i = j;					
				}
				else if (str.startsWith(mTid) && !str.endsWith(">")) {
					//find endtag 
					int j = i+1;
					boolean found = false;
					while (j < lines.length && !found) {
						if (lines == null || lines[j].trim().equals("")) {
							j++;
							continue;
						}
						if (lines[j].trim().equals(";") || lines[j].trim().equals(">")) 
							found = true;
						j++;
					}
					if (!found) {
						String msg = lines[i];
						for (int k = i+1; k < lines.length; k++)
							msg += "\n" + lines[k];
						return "Incomplete Tl1 response message '" + msg + "'";
					}
					T7100Tl1Response r = new T7100Tl1Response();
					for (int k = i; k < j-1; k++) {
						String ret = r.parse(mTid, lines[k]);
						if (!ret.equals("OK"))
							return ret;
					}
					v.add(r);
					i = j;					
				}
				else if(str.startsWith("IP") || str.startsWith("RL")) {
					//find endtag 
					int j = i+1;
					boolean found = false;
					while (j < lines.length && !found) {
						if (lines == null || lines[j].trim().equals("")) {
							j++;
							continue;
						}
						if (lines[j].trim().equals("<")) 
							found = true;
						j++;
					}
					if (!found) {
						String msg = lines[i];
						for (int k = i+1; k < lines.length; k++)
							msg += "\n" + lines[k];
						return "Incomplete Tl1 acknowledgement message '" + msg + "'";
					}
					T7100Tl1Response r = new T7100Tl1Response();
					for (int k = i; k < j-1; k++) {
						String ret = r.parse(mTid, lines[k]);
						if (!ret.equals("OK"))
							return ret;
					}
					v.add(r);
					i = j;					
				}
				else
					i++;
			}
		}
		return "OK";
	}
	
	/**
	 * Appends alerts, dropping the oldest to stay within mAlertSize; with 990 stored, a cap of
	 * 1000 and 20 new, 10 are removed first. A batch of at least mAlertSize replaces the buffer
	 * with its last mAlertSize entries, for example entries 500 to 1499 of 1500.
	 */
	private void addAlert(Vector<T7100Tl1Response> lines) {
		if (lines == null || lines.size() == 0)
			return;
		synchronized (mAlertsBuf) {		
			if (mAlertsBuf.size() + lines.size() <= mAlertSize)  {
				for (int i = 0; i < lines.size(); i++)
					mAlertsBuf.add(lines.elementAt(i));
			}
			else {
				if (lines.size() < mAlertSize) {
					int excess = mAlertsBuf.size()+lines.size()-mAlertSize;
					for (int i = 0; i < excess; i++)
						mAlertsBuf.remove(0);
					for (int i = 0; i < lines.size(); i++)
						mAlertsBuf.add(lines.elementAt(i));
				}
				else {
					mAlertsBuf.removeAllElements();
					for (int i = 0; i < mAlertSize; i++)
						mAlertsBuf.add(lines.elementAt(lines.size()-mAlertSize+i));
				}				
			}
		}
	}
	
	public void clearAlerts() {
		synchronized (mAlertsBuf) {
			mAlertsBuf.removeAllElements();
		}
	}
	
	/**
	 * Drains pending output first so the copy includes messages not yet read; with keep false the
	 * buffer is emptied after copying.
	 */
	private String getAlerts(Vector<T7100Tl1Response> alerts, boolean keep) {
		retrieveAlerts();
		synchronized (mAlertsBuf) {
			for (int i = 0; i < mAlertsBuf.size(); i++)
				alerts.add(mAlertsBuf.elementAt(i));
			if (!keep)
				mAlertsBuf.removeAllElements();
		}
		return "OK";
	}

	/**
	 * Makes up to wait passes, or one if wait is null or not positive, each draining and filtering
	 * the buffer, and returns "OK" as soon as a pass leaves any alert, adding their text to buf.
	 * Time drops alerts stamped before the given epoch milliseconds, type keeps exact matches, and
	 * key is a case-insensitive regex searched anywhere in the alert text. With keep false, alerts
	 * read by an empty pass are gone for later passes.
	 */
	public String getAlerts(String type, String key, Long time, Integer wait, boolean keep, Vector<String> buf) {
		int limit = 1;
		if (wait != null && wait > 0)
			limit = wait;
		while (limit > 0) {
			Vector<T7100Tl1Response> v = new Vector<T7100Tl1Response>();
			String ret = getAlerts(v, keep);
			if (!ret.equals("OK"))
				return ret;
			if (time != null) {
				int i = 0;
				// Alert times are read in the "yy-MM-dd HH:mm:ss" form in the default time zone;
				// any alert whose time fails to parse aborts the call.
				SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
				while (i < v.size()) {
					T7100Tl1Response r = v.elementAt(i);				
					try {
						Date d = df.parse(r.getTime());
						if (d.getTime() < time.longValue()) 
							v.remove(i);
						else
							i++;
					}
					catch(Exception e) {
						return "Invalid time format in response '" + r.toString() + "'"; 
					}
				}
			}
			if (type != null) {
				int i = 0;
				while (i < v.size()) {
					T7100Tl1Response r = v.elementAt(i);				
					if (!type.equals(r.getType())) 
						v.remove(i);
					else
						i++;
				}
			}	
			if (key != null) {
				Pattern p = Pattern.compile(key, Pattern.CASE_INSENSITIVE);
				int i = 0;
				while (i < v.size()) {
					T7100Tl1Response r = v.elementAt(i);			
					Matcher m = p.matcher(r.toString());
					if (!m.find()) 
						v.remove(i);
					else
						i++;
				}
			}
			if (v.size() > 0) {
				for (int i = 0; i < v.size(); i++)
					buf.add(v.elementAt(i).toString());
				return "OK";
			}
			limit--;
			if (limit > 0)
				ThreadUtil.sleep(1);
		}
		return "Can't find any alerts that meet the criteria";
	}

	/**
	 * Parses one chunk of output and matches each reply against the outstanding acknowledgements,
	 * moving matches into mCmdResps. Leftover replies are stored as alerts only once nothing is
	 * outstanding; while acknowledgements are still awaited, they are not kept.
	 */
	private Boolean end(String str, Vector<String> err) {
		boolean print = mPrint;
		if (print) 
			System.out.println("T7100Tl1Imp.end: Start of resp >>>>>>>\n"+"'"+str+"'"+"\nEnd of resp <<<<<<<<");
		if (print) 
			System.out.println("T7100Tl1Imp.end: num= "+mCmdAcks.size()); 
		// With nothing outstanding the chunk is not parsed at all.
		if (mCmdAcks.size() == 0)
			return true;
	    String [] w = str.trim().split("\n");
		Vector<T7100Tl1Response> v = new Vector<T7100Tl1Response>();
	    String ret = getResponses(w, v);
	    if (!ret.equals("OK")) {
	    	err.add(0, ret);
	    	return null;
	    }
		if (print) 
			System.out.println("T7100Tl1Imp.end: num of responses= "+v.size());
	    //find matched ctag or ctag=0 then delete all outstanding acknowledgements
		int i = 0;
	    while (i < v.size() && mCmdAcks.size() > 0) {
	    	int j = 0;
	    	boolean found = false;
	    	while (j < mCmdAcks.size()) {
	    		// A reply matching mInvalidCtagAck is accepted whatever tags remain and clears
	    		// every outstanding acknowledgement; otherwise only the matched entry is removed.
	    		// Removing from v leaves i in place, so the following reply is checked next.
	    		if (v.elementAt(i).match(mCmdAcks.elementAt(j)) || v.elementAt(i).match(mInvalidCtagAck)) {
	    			found = true;
	    			T7100Tl1Response r = v.remove(i); 
	    			mCmdResps.add(r);
	    			if (r.match(mInvalidCtagAck)) 
	    				mCmdAcks.removeAllElements();
	    			else
	    				mCmdAcks.remove(j);
	    			break;
	    		}	    		
	    		else
	    			j++;
	    	}
	    	if (!found) 
	    		i++;
	    }
	    
	    //all others outstanding responses are alerts
	    if (mCmdAcks.size() == 0 && v.size() > 0)
	    	addAlert(v);
	    
		if (mCmdAcks.size() == 0)
			return true;
		
		return false;
	}
	
	/**
	 * Reports whether the text contains the "--More--" marker.
	 */
	private boolean more(String str) {
		if (str.indexOf("--More--") >= 0)
			return true;
		return false;
	}
	
	//opens the TL1 session, then logs in with: ACT-USER::user-id:ctag::password;
	@Override
	public String loginSession(String ipAddr, String port, String userId, String password, String loginPrompt,
			String pswordPrompt, String loginErrorPrompt, String loginOkPrompt,
			String shelf) {
		boolean print = true;
		// loginTl1 is inherited and opens the session; any result other than "OK" is reported with
		// the address and port.
		String ret = loginTl1(ipAddr, port, userId, password, loginPrompt, pswordPrompt, loginErrorPrompt, loginOkPrompt, shelf);
		if (print) System.out.println("T7100Tl1Imp.loginSession: loginTl1 result => " + ret);
		if (!ret.equals("OK"))
			return "T7100Tl1Imp.loginSession: login TL1 session " + ipAddr + ":" + port + " failed: " + ret;
		
		ThreadUtil.sleep(5);
		
		Vector<String> buf = new Vector<String>();
		//keep the password out of the console output
		boolean savedPrint = mPrint;
		mPrint = false;
		// The ctag "100" in this template is replaced by addIds, and the ACT-USER reply is awaited
		// like any other command.
		ret = sendComeandAndReceive("AcT-USER::"+userId+":100::"+password+";\n", buf);
		mPrint = savedPrint;
		if (print) System.out.println("T7100Tl1Imp.loginSession: login Tl1 Session result => "
				+ (password == null || password.isEmpty() ? ret : ret.replace(password, "****")));
		if (!ret.startsWith("OK"))
			return (password == null || password.isEmpty() ? ret : ret.replace(password, "****"));
		
		for (int i = 0; i < buf.size(); i++) {
			if (print) System.out.println("T7100Tl1Imp.loginSession: buf["+i+"]= " + buf.elementAt(i));
		}
		
		return "OK";
	}
 
	/**
	 * Set and read only through setInUse and isInUse; nothing else here uses it.
	 */
	boolean mInUse = false;
	@Override
	public void setInUse(boolean inUse) {
		mInUse = inUse;
	}
	
	@Override
	public boolean isInUse() {
		return mInUse;
	}
	
	@Override
	public void stop() {
		// Sends "quit" while still connected, before the inherited stop runs.
		if(isConnected())
			sendCommandLine("quit\n");
		super.stop();
	}

	@Override
	public String login(Node n, BaseObject shelf) {
		// Returns "OK" without using its arguments.
		return "OK";
	} 
}
