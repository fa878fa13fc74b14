/*
 * Drives a line-based command session over the TClient connection: it logs in to a node on port
 * 4083, sends command lines, and polls the buffered output until the reply looks complete. doCmds
 * and sendComeandAndReceive follow one path: clearOutput, sendCommandLine, then setEndSigns, which
 * records in mEndSign and mNumOfEndSigns how the reply should end. A polling loop then calls end()
 * on the accumulated text and, once the reply has ended, scans it with getErrorMsg and
 * getFatalErrorMsg. Results are strings whose status part is joined by "#!#" to the echoed command
 * and the collected response. stop() sets the mStopped flag that the login loops check, then
 * closes the connection.
 */
package welrivia.cats.mplstp;

import welrivia.cats.te.IResponseApi;
import welrivia.cats.utils.TClient;
import welrivia.cats.utils.ThreadUtil;

import java.util.Vector;

public class MplsTpCliImp extends TClient
implements MplsTpCli {
    /**
     * Prompt prefix; the error scanners end a message at the first occurrence of it after the
     * error start, so a reply's trailing prompt is left out of the message.
     */
    String mPrompt = "T7100-";
    String mErrorMsgPrefix = "%";
    boolean mPrint = false;
    protected IResponseApi mLogApi = null;

    String mDirectory = "/NanoSimu";
    /**
     * mEndSign and mNumOfEndSigns are written by setEndSigns for each command and read by end()
     * while that command's output is polled, so setEndSigns must run before the polling loop
     * starts.
     */
    String mEndSign = null;
    int mNumOfEndSigns = 0;

    /**
     * The polling loops allow 10*mTimeout consecutive empty polls. doCmds sleeps 100 ms per empty
     * poll, so the default 400 polls is about 40 seconds; sendComeandAndReceive sleeps 80 ms,
     * about 32 seconds.
     */
    int mTimeout = 40;

    /**
     * Stop flag read by isStopped() during login; only stop() assigns it, and nothing in this
     * class sets it back to false.
     */
    Boolean mStopped = false;

    /**
     * Texts that mark a fatal device condition; getFatalErrorMsg checks them in array order and
     * reports the first one found in a finished reply.
     */
    public static String[] mFatalErrors = {"Temporary Lack Of Memory for AliasRep memory"};

    /**
     * Sends the line without waiting for a reply and returns sendCommandLine's own status.
     */
    public String sendCmd(String cmds) {
        return sendCommandLine(cmds);
    }

    /**
     * login(Node, BaseObject) overrides this: it forces printing on for the dialogue and turns it
     * off after a successful login.
     */
    public void setPrint(boolean print) {
        this.mPrint = print;
    }

    public void setLogApi(IResponseApi api) {
        mLogApi = api;
    }

    /**
     * Sends one or more command lines and waits for the whole reply. The result has three
     * "#!#"-separated parts: a status, "cli_cmd:->" with the command, and "cli_RESP:->" with
     * everything received; only a caught exception returns the status alone. Success is reported
     * as "OK: " with a colon, unlike sendComeandAndReceive.
     */
    public String doCmds(String cmds) {

        try {
            clearOutput();

            if (mPrint) {
                System.out.println("MplsTpCliImp.doCmds: cmdline= >>>>> '" + cmds + "' <<<<<");
            }

            String ret = sendCommandLine(cmds);
            // Only the exact string "OK" means the send succeeded; any other status is returned at
            // once with a placeholder response, and no polling happens.
            if (!ret.equals("OK")) {
                return ret + "#!#" + "cli_cmd:->" + " " + cmds + "#!#" +
                    "cli_RESP:->" + " no attempt made to get response";
            }
            // Must precede the loop, since end() reads the markers set here for this command.
            setEndSigns(cmds);

            ThreadUtil.sleep_ms(80);
            String output = null;
            String msg_cmd = null;
            String msg_resp = null;

            msg_cmd = "cli_cmd:->" + " " + cmds;
            boolean first = true;
            boolean end = false;

            // num counts consecutive empty polls and is reset on every chunk, so the limit bounds
            // the silence since the last output, not the total wait.
            int num=0;
            int limit = 10*mTimeout;
                // if timeout = 3 seconds, then limit= 10*3= 30

            while (!end && num < limit) {
                String chunk = getOutput();
                if (chunk != null) {
                    num = 0;
                    if (output == null) {
                        output = chunk;
                    } else {
                        output = output + chunk;
                    }
                    // Only the first chunk gets the "cli_RESP:->" label; later chunks are appended
                    // bare, so msg_resp mirrors output with the label in front.
                    if (first) {
                        msg_resp  = "cli_RESP:->" + " " + chunk;
                    } else {
                        msg_resp += chunk;
                    }

                    if (mPrint) {
                        System.out.println("<============ MplsTpCliImp.doCmds ==================");
                    }
                    if (mPrint) {
                        System.out.println(msg_cmd+"\n");
                    }
                    if (mPrint) {
                        System.out.println(msg_resp+"\n");
                    }
                    if (mPrint) {
                        System.out.println("============ end MplsTpCliImp.doCmds ==================>");
                    }

                    // Checked against the whole accumulated output, not only the new chunk, so an
                    // end line or prompt split across two chunks is still found.
                    end = end(first, output);

                    first = false;
                } else {
                    num++;
                }

                // No sleep once the end is found, so the method returns without delay.
                if (!end) {
                    ThreadUtil.sleep_ms(100);
                }
            }

            // After the idle limit there are three cases: the socket is no longer connected but
            // has a remote address; there is no remote address, so the configured mIpAddr and
            // optional mPort are reported; or the socket is still connected, which is reported as
            // a timeout.
            if (!end) {
                if (!mTC.isConnected() && mTC.getRemoteAddress() != null) {
                    return "Fatal: " +
                        "connected to host " + mTC.getRemoteAddress().toString() +
                        " has been reset by host" + "#!#" + 
                        msg_cmd + "#!#" + msg_resp;
                } else if (mTC.getRemoteAddress() == null) {
                    return "Fatal: " +
                        "connected to host " + mIpAddr + 
                        ((mPort == null) ? "" : (": " + mPort)) +
                        " has been reset by host" + "#!#" + 
                        msg_cmd + "#!#" + msg_resp;
                } else {
                    return "Fatal: " +
                        "host " + mTC.getRemoteAddress().toString() +
                        " failed to respond within timeout limit of " + mTimeout + " seconds" + "#!#" + 
                        msg_cmd + "#!#" + msg_resp;
                }
            }
            else {
                // A "%" error is checked before the fatal texts; both scans search the whole
                // output, including any echoed command.
                String errMsg = getErrorMsg(output);
                if (errMsg != null) {
                    return "Cli " + "error message:->" + errMsg + "<-:error message" + 
                        "#!#" + msg_cmd + "#!#" + msg_resp;
                }

                errMsg = getFatalErrorMsg(output);
                if (errMsg != null) {
                    return "Fatal: " + errMsg + 
                        "#!#" + msg_cmd + "#!#" + msg_resp;
                }

                return "OK: " + 
                    "#!#" + msg_cmd + "#!#" + msg_resp;
            }
        }
        catch (Exception e) {
            // Any exception in sending, polling or scanning ends here, and the result carries no
            // command or response parts.
            return "Fatal: " + "connection exception" + " - " + e.toString();
        }
    }

    /**
     * Returns the largest index at or before from of a space, newline, carriage return or tab, or
     * -1 if there is none; for "cpu 50%" with from 6 it returns 3, the space before "50".
     */
    private int getClosestWhiteChar(String str, int from) {
        char[] c = new char[]{' ', '\n', '\r', '\t'};
        int max = -1;
        for (int i = 0; i < c.length; i++) {
            int p = str.lastIndexOf((int)c[i], from);
            if (p > max) {
                max = p;
            }
        }

        return max;
    }

    /**
     * Finds the last "%" that is not a number suffix and returns the text from the first "%" in
     * the output up to the next prompt after that marker, trimmed. Returns null when there is no
     * "%" or when each "%" found is a number suffix after whitespace.
     */
    private String getErrorMsg(String msg) {
        String text = msg;

        // skip '%' signs that follow a number, e.g. "50%"
        int s = text.lastIndexOf('%');
        while (s > 0) {
            int p = getClosestWhiteChar(text, s);
            // With no whitespace before the "%" the loop stops and this "%" stays the marker, so
            // in the text "50%" the "%" is still taken as an error.
            if (p < 0) { break; }
            try {
                // Parses the word right before "%". For "load 50%" the word "50" parses, and the
                // search moves to an earlier "%". For "% Invalid input" after a newline the word
                // is empty, the parse throws, and this "%" becomes the marker.
                Double.parseDouble(text.substring(p + 1, s));
                s = text.lastIndexOf('%', p);
            }
            catch (Exception e) {
                break;
            }
        }

        if (s >= 0) {
            // The end bound is the next prompt after the marker, or the end of the text when no
            // prompt follows.
            int e = text.indexOf(mPrompt, s);
            if (e < 0) {
                e = text.length();
            }
            // Walks back through every earlier "%" to the first one in the text, so the message
            // starts there while e still comes from the marker; for "cpu 50%\n% Bad
            // input\nT7100-1#" the result is "%\n% Bad input".
            for (int i = s; i >= 0; i = text.lastIndexOf('%', s-1)) {
                s = i;
            }
            return text.substring(s, e).trim();
        }

        return null;
    }

    /**
     * Returns the first fatal text found, in array order, together with whatever follows it up to
     * the next prompt, trimmed; returns null when none occurs.
     */
    private String getFatalErrorMsg(String msg) {
        String text = msg;

        for (int k = 0; k < mFatalErrors.length; k++) {
            int s = text.indexOf(mFatalErrors[k]);
            if (s >= 0) {
                int e = text.indexOf(mPrompt, s);
                if (e < 0) {
                    e = text.length();
                }

                return text.substring(s, e).trim();
            }
        }

        return null;
    }

    /**
     * Follows the same send, poll and classify path as doCmds, but polls every 80 ms. On success
     * only, it appends the full raw output to buf and returns "OK" without a colon. buf must be
     * non-null; otherwise the NullPointerException is caught and reported as a connection
     * exception.
     */
    public String sendComeandAndReceive(String cmdline, Vector<String> buf) {
        try {
            clearOutput();

            if (mPrint) {
                System.out.println("MplsTpCliImp.sendCommandAndReceive: cmdline= >>>>> '" + cmdline + "' <<<<<");
            }

            String ret = sendCommandLine(cmdline);

            if (!ret.equals("OK")) {
                return ret + "#!#" + "cli_cmd:->" + " " + cmdline + "#!#" +
                    "cli_RESP:->" + " no attempt made to get response";
            }

            setEndSigns(cmdline);
            int k = cmdline.indexOf('\n');
            String key = cmdline;
            if (k >= 0) {
                key = cmdline.substring(0, k);
            }

            ThreadUtil.sleep_ms(80);
            String output = null;

            String chunk;
            String msg_cmd = null;
            String msg_resp = null;

            boolean end = false;
            boolean first = true;

            msg_cmd = "cli_cmd:->" + " " + cmdline;

            int num=0;
            int limit = 10*mTimeout;

            while (!end && num < limit) {
                chunk = getOutput();
                if (chunk != null) {
                    num = 0;
                    if (output == null) {
                        output = chunk;
                    } else {
                        output += chunk;
                    }
                    if (first) {
                        msg_resp = "cli_RESP:->" + " " + chunk;
                    } else {
                        msg_resp += chunk;
                    }

                    if (mPrint) {
                        System.out.println("<============ MplsTpCliImp.sendAndReceive ==================");
                    }
                    if (mPrint) {
                        System.out.println(msg_cmd+"\n");
                    }
                    if (mPrint) {
                        System.out.println(msg_resp+"\n");
                    }
                    if (mPrint) {
                        System.out.println("============ MplsTpCliImp.sendAndReceive ==================>");
                    }

                    if (chunk.indexOf(key) >= 0) { // handle duplex echo
                        chunk = output.substring(key.length());
                    }
                    end = end(first, output);

                    if (mPrint) System.out.println("MplsTpCliImp.sendAndReceive: end= " + end);
                    first = false;
                } else {
                    num++;
                }

                if (!end) {
                    ThreadUtil.sleep_ms(80);
                }
            }

            if (!end) {
                if (!mTC.isConnected() && mTC.getRemoteAddress() != null) {
                    return "Fatal: " + 
                        "connected to host " + mTC.getRemoteAddress().toString() + 
                        " has been reset by host" + "#!#" + 
                        msg_cmd + "#!#" + msg_resp;
                } else if (mTC.getRemoteAddress() == null) {
                    return "Fatal: " + 
                        "connected to host " + mIpAddr + 
                        ((mPort == null) ? "" : (": " + mPort)) +
                        " has been reset by host" + "#!#" + 
                        msg_cmd + "#!#" + msg_resp;
                } else {
                    return "Fatal: " + 
                        "host " + mTC.getRemoteAddress().toString() + 
                        " failed to respond within timeout limit of " + mTimeout + " seconds" + "#!#" + 
                        msg_cmd + "#!#" + msg_resp;
                }
            } else {
                String errMsg = getErrorMsg(output);
                if (errMsg != null) {
                    return "Cli " + "error message:->" + errMsg + "<-:error message" +
                        "#!#" + msg_cmd + "#!#" + msg_resp;
                }

                errMsg = getFatalErrorMsg(output);
                if (errMsg != null) {
                    return "Fatal: " + errMsg + "#!#" + msg_cmd +
                        "#!#" + msg_resp;
                }

                if (mPrint) {
                    System.out.println("MplsTpCliImp.sendAndReceive: exit");
                }

                // output holds everything received, including the final prompt; error and fatal
                // replies never reach buf.
                buf.add(output);
                return "OK" + "#!#" + msg_cmd +
                        "#!#" + msg_resp;
            }
        }
        catch (Exception e) {
            return "Fatal: " +
                "connection exception" + " - " + e.toString();
        }
    }

    /**
     * Sets the completion markers for end(). Null or blank input gives an empty sign and count 0.
     * A one-line command gives sign "#" and count 0, so only the trailing prompt check applies;
     * split drops trailing empty strings, so "show x\n" still counts as one line.
     */
    private void setEndSigns(String cmdline) {
        if (cmdline == null || cmdline.trim().equals("")) {
            mEndSign = "";
            mNumOfEndSigns = 0;
            return;
        }

        String[] cmds = cmdline.split("\n");
        if (cmds.length == 1) {
            // single-line command: a line ending with the '#' prompt ends the response
            mEndSign = "#";
            mNumOfEndSigns = 0;
            return;
        }

        // Multi-line command, for example,

        /*
            configure router "Base"
              area 1234
                name "AliasRep"
              exit
            exit
         */

        // The response ends once the last line has been echoed after a '#' prompt
        // as many times as it occurs in the command.

        String key = cmds[cmds.length-1].trim();
        // The count starts at 1 for the last line itself and adds each middle line equal to it;
        // the first line is never counted. In the example the key is "exit" and the middle "exit"
        // adds one, so two lines ending with "# exit" are needed.
        mNumOfEndSigns = 1;
        mEndSign = "# " + key;
        for (int i=1; i<cmds.length-1; i++) {
            if (cmds[i].trim().equals(key)) {
                mNumOfEndSigns++;
            }
        }
    }

    /**
     * Decides whether text is a complete reply. When a count is set, each trimmed line that ends
     * with mEndSign after its spaces are collapsed uses up one count. Once the count reaches zero,
     * or if it was zero from the start, a sign ending in "exit" ends the reply at once; otherwise
     * the last line must end with "#".
     */
    private boolean end(boolean first, String text) {

        boolean print = mPrint;
        if (print) {
            System.out.println("MplsTpCliImp.end: Start of resp >>>>>>>\n'" + text + "'\nEnd of resp <<<<<<<<");
        }

        if (print) {
            System.out.println("MplsTpCliImp.end: num= " + mNumOfEndSigns + ", endSign= '" + mEndSign + "'");
        }

        String[] w = text.trim().split("\n");
        for (int i=0; i<w.length; i++) {
            // 'text' becomes trimmed in w[i]
            w[i] = w[i].trim();
            if (print) {
                System.out.println("MplsTpCliImp.end: w[" + i + "]= '" + w[i].trim() + "'");
            }
        }

        int num = mNumOfEndSigns;
        if (num > 0) {
            for (int i=0; i<w.length; i++) {
                String resp = w[i].trim();

                // collapse runs of spaces into one
                while (resp.indexOf("  ") >= 0) {
                    // Collapsing lets a line such as "#   exit" match the sign "# exit".
                    resp = resp.replaceAll("  ", " ");
                }

                if (resp.trim().endsWith(mEndSign)) {
                    // Matches are recounted over all lines on every call, so no count is carried
                    // between calls as the output grows.
                    num--;
                }
                if (print) {
                    System.out.println("MplsTpCliImp.end: resp[" + i + "]= '" + resp + "', num= " + num);
                }
            }
        }

        if (num <= 0) {
            // For multi-line commands whose last line is "exit", the echoed end lines are enough
            // and no trailing prompt is awaited.
            if (mEndSign.endsWith("exit")) {
                return true;
            }

            if (w.length == 1 && !first && w[0] != null && w[0].length()>0 && w[0].charAt(w[0].length()-1) == '#') {
                return true;
            }

            if (w.length >= 1) {
                // The last line should be the prompt
                String last = w[w.length-1];
                // An empty last line, as with blank text, counts as not ended.
                boolean ret = (last != null && last.length()>0 && last.charAt(last.length()-1) == '#');
                if (print && last != null && last.length()>0) {
                    System.out.println("MplsTpCliImp.end:last= '" + last + "'" +
                            ", last char= '" + last.charAt(last.length()-1) + "'" +
                            ", ret= " + ret);
                }

                if (ret) {
                    return ret;
                }
            }
        }

        return false;
    }

    private boolean more(String str) {
        if (str.indexOf("--More--")>=0) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to TClient's nine-argument login. Only when that returns "OK" does it wait 2
     * seconds and report "OK"; any other status is passed through unchanged.
     */
    public String loginSession(String ipAddr, String port, String userId, String password,
            String loginPrompt, String pswordPrompt,
            String loginErrorPrompt,
            String loginOkPrompt, String shelf) {

        String ret = login(ipAddr, port, userId, password, loginPrompt, pswordPrompt,
            loginErrorPrompt,
            loginOkPrompt, shelf);
        if (!ret.equals("OK")) {
            return ret;
        }
        ThreadUtil.sleep(2);
        return "OK";
    }

    /**
     * Connects to the node's address on port 4083 and steps through the login dialogue with
     * expect. Non-blank Shelf values override the node's default user id, password and prompts.
     * With a shelf, "Destination TID" and "Packet Shelf Number" steps are added and lines end in
     * "\r\n". Every failure path except a user stop calls stop().
     */
    public String login(Node n, BaseObject shelf) {
        mPrint = true;

        String ret = login(n.getAddress(), "4083");
        if (!ret.equals("OK")) {
            stop();
            return ret;
        }
        if (mPrint) {
            System.out.println("MplsTpCliImp.login: connected ok");
        }

        String userId = n.getDefaultUserId();
        String password = n.getDefaultPassword();

        String loginPrompt = n.getLoginPrompt();
        String pswordPrompt = n.getPasswordPrompt();
        String loginErrorPrompt = n.getLoginErrorPrompt();
        String loginOkPrompt = n.getLoginOkPrompt();

        // instanceof is false for null, so the overrides apply only to a Shelf, while any non-null
        // BaseObject still takes the shelf branches below.
        if (shelf != null && shelf instanceof Shelf) {
            String value = ((Shelf)shelf).getCliUserId();
            if (value != null && !value.trim().equals("")) {
                userId = value.trim();
            }

            value = ((Shelf)shelf).getCliPassword();
            if (value != null && !value.trim().equals("")) {
                password = value.trim();
            }

            value = ((Shelf)shelf).getCliLoginOkPrompt();
            if (value != null && !value.trim().equals("")) {
                loginOkPrompt = value.trim();
            }

            value = ((Shelf)shelf).getCliUserPrompt();
            if (value != null && !value.trim().equals("")) {
                loginPrompt = value.trim();
            }

            value = ((Shelf)shelf).getCliPasswordPrompt();
            if (value != null && !value.trim().equals("")) {
                pswordPrompt = value.trim();
            }
        }

        ThreadUtil.sleep(2);

        int num = 0;

        // Send TID if necessary
        if (shelf != null) {
            // Up to five rounds, each waiting with expect for "Destination TID" and then pausing
            // 500 ms; the fifth miss stops the session.
            while (true) {
                if (isStopped()) {
                    return "login session terminated by user";
                }
                if (expect("Destination TID", 30, mPrint)) {
                    // An RNE must have a TID. It is sent, then a blank line, and the "Destination
                    // TID" prompt must be seen again, or the login fails.
                    if (n.isRNE()) {
                        String tid = n.getTID();
                        if (tid == null || tid.trim().equals("")) {
                            stop();
                            return "Node " + n.getID() + " is an RNE but does not have TID";
                        }
                        ret = sendCommandLine(tid + "\r\n");
                        if (mPrint) {
                            System.out.println("MplsTpCliImp.login: sending TID => " + ret);
                        }

                        ThreadUtil.sleep(1);
                        ret = sendCommandLine("\r\n");

                        if (!expect("Destination TID", 30)) {
                            stop();
                            return "Connecting to RNE " + tid + " failed";
                        }
                    }
                    // goto the next prompt, supposed to be user prompt
                    ret = sendCommandLine("\r\n");
                    if (mPrint) {
                        System.out.println("MplsTpCliImp.login: sending carriage return => " + ret);
                    }

                    break;
                }
                num++;
                if (num >= 5) {
                    stop();
                    return "Did not see 'Destination TID' after 5 tries";
                }
                ThreadUtil.sleep_ms(500);
            }
        }

        num = 0;
        clearExpect();

        do {
            if (isStopped()) {
                return "login session terminated by user";
            }
            if (expect(loginPrompt, 30, mPrint)) {
                if (mPrint) System.out.println("log in with user id: '" + userId + "'");

                // Without a shelf lines end in "\n"; with a shelf they end in "\r\n".
                if (shelf == null) {
                    sendCommandLine(userId + "\n");
                } else {
                    sendCommandLine(userId + "\r\n");
                }

               ThreadUtil.sleep(1);
               // take next prompt - password

               if (expect(pswordPrompt, 30, mPrint)) {
                   if (mPrint) System.out.println("sending password: '********'");
                   if (shelf == null) {
                       sendCommandLine(password + "\n");
                   } else {
                       sendCommandLine(password + "\r\n");
                   }

                   // Without a shelf, two blank lines are sent 500 ms apart before waiting for the
                   // ok prompt; a login error prompt only leads to another round.
                   if (shelf == null) {
                       ThreadUtil.sleep_ms(500);
                       sendCommandLine("\n");
                       ThreadUtil.sleep_ms(500);
                       sendCommandLine("\n");

                       if (expect(loginOkPrompt, 30)) {
                           // login successful
                           if (mPrint) System.out.println("<<<<<<<<<<<<<<<<<login successful >>>>>>>>>>>>>>>>>>");
                           clearOutput();
                           mPrint = false;
                           // The login records are read and discarded here, while the failure
                           // paths include them in the returned message.
                           getExpect();
	
                           return "OK";
                        } else if (expect(loginErrorPrompt, 30, mPrint)) {
                            if (mPrint) System.out.println("login incorrect - retry ... ");
                        }
                    } else {
                        ThreadUtil.sleep_ms(100);
                        sendCommandLine("\r\n");
                        // expect shelf number prompt
                        ThreadUtil.sleep_ms(1000);

                        // The shelf address is sent at the "Packet Shelf Number" prompt. The
                        // outcome is then sorted into success, a login error (another round), not
                        // a packet shelf (stop), or no recognised answer.
                        if (expect("Packet Shelf Number", 60)) {
                            sendCommandLine(shelf.getAddress() + "\r\n");
                            ThreadUtil.sleep_ms(500);
                            sendCommandLine("\r\n");
                            // attempt to log in

                            if (expect(loginOkPrompt, 60)) {
                                // login successful
                                clearOutput();
                                mPrint = false;
                                getExpect();
                                return "OK";
                            } else if (expect(loginErrorPrompt, 30, mPrint)) {
                                if (mPrint) System.out.println("login incorrect - retry ... ");
                            } else if (expect("Shelf is not a Packet Shelf", 20)) {
                                stop();

                                return "Failed to log on to " + n.getAddress() + ":4083 => " +
                                    "Shelf " + shelf.getAddress() + " is not a Packet Shelf, " +
                                    "login records = '" + getExpect() + "'";
                            } else {
                                // When no answer is recognised, up to five more blank lines are
                                // sent one second apart, each followed by a check for the shelf
                                // number prompt or directly for the ok prompt; falling through
                                // resumes the outer round.
                                int nn = 0;

                                while (nn < 5) {
                                    if (isStopped()) {
                                        return "login session terminated by user";
                                    }

                                    sendCommandLine("\r\n");
                                    ThreadUtil.sleep_ms(1000);
                                    nn++;
                                    if (expect("Packet Shelf Number", 60)) {
                                        sendCommandLine(shelf.getAddress() + "\r\n");
                                        ThreadUtil.sleep_ms(500);
                                        sendCommandLine("\r\n");
                                        // attempt to log in

                                        if (expect(loginOkPrompt, 60)) {
                                            // login successful
                                            clearOutput();
                                            mPrint = false;
                                            getExpect();
                                            return "OK";
                                        }
                                    } else if (expect(loginOkPrompt, 60)) {
                                        // login successful
                                        clearOutput();
                                        mPrint = false;
                                        getExpect();
                                        return "OK";
                                    }
                                }
                            }
                        } else if (expect(loginErrorPrompt, 30, mPrint)) {
                            if (mPrint) System.out.println("login incorrect - retry ... ");
                        }
                    }
                }
            }
        } while (++num < 5);

        // All five rounds failed, so the returned message includes the accumulated login records.
        stop();
        return "Failed to log on to " + n.getAddress() + ":4083, login records = '" + getExpect() + "'";
    }

    /**
     * Callers use this flag to mark the session as taken; this class only stores and returns it.
     */
    boolean mInUse = false;

    public void setInUse(boolean inUse) {
        mInUse = inUse;
    }

    public boolean isInUse() {
        return mInUse;
    }

    /**
     * Polled by login between steps, so a stop() call ends the dialogue at the next check.
     */
    protected boolean isStopped() {
        synchronized (mStopped) {
            if (mStopped) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the stop flag first, then, if still connected, sends "end" and "exit" lines before
     * closing. login calls this on failure and nothing here clears the flag, so a later login on
     * the same instance returns at its first isStopped check.
     */
    public void stop() {
        synchronized (mStopped) {
            mStopped = true;
        }
        if (isConnected()) {
            String cmd = "end\nexit\n";
            sendCommandLine(cmd);
        }

        // Close the connection
        super.stop();
    }
}
