/*
 * Parses the body of a shared block with a character-by-character state machine. The body is split
 * into comment lines, define statements and test steps, and each becomes a child element. State 0
 * skips blanks, starts a comment at '#' and starts a keyword otherwise. The keyword 'define' leads
 * through states 5, 2, 45 and 15 to a value. That value is read as a bracketed list (11), a braced
 * object (34, 35, 21, 22) or a bare word (17), passed to parseDefine, and followed by state 8,
 * which expects ';'. A step keyword sends the text to state 9, which collects up to a ';' outside
 * braces and parses it as a StlTestStep. mBuf holds the current keyword, name, type and parent,
 * and it is cleared after each statement.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

public class StlSharedParse extends StlBaseElement {
    public StlSharedParse(String type, String name, String content) {
        super(type, name);
        this.mContent = content;
    }


    public String parse(StlDictionary dic, PlatformObjects objs) {
        int st = 0;
        // mBuf is reused across statements, so it starts empty.
        this.mBuf.clean();
        int start = 0;
        int tmp_start = 0;
        int block_level = 0;

        for (int i = 0; i < this.mContent.length(); i++) {
            char c = this.mContent.charAt(i);

            switch (st) {
                case 0:
                    if (c == '#') {
                        st = 3;
                        start = i;
                    } else if ((c != ' ') && (c != '\t') && (c != '\n')) {
                        st = 1;
                        start = i;
                        // start marks where the keyword begins. For steps it is never moved, so
                        // the step text later includes the keyword.
                        this.mBuf.mKeyword = this.mContent.substring(start, i + 1);
                    }
                    break;
                case 1:
                    if ((c != ' ') && (c != '\t') && (c != '\n') && (c != ';')) {
                        this.mBuf.mKeyword = this.mContent.substring(start, i + 1);
                        break;
                    }
                    this.mBuf.mKeyword = this.mContent.substring(start, i).trim();

                    // Any keyword other than define or a step keyword stops parsing with an error
                    // at the offending offset.
                    if (this.mBuf.mKeyword.equals("define")) {
                        start = i;
                        st = 5;
                    } else if (isStepKeyword(this.mBuf.mKeyword)) {
                        // The step text passed to StlTestStep runs from the keyword up to its ';',
                        // for example "wait 500".
                        block_level = 0;
                        st = 9;
                        if (c == ';') {
                            // Let state 9 read this ';' as the end of the step.
                            i--;
                        }
                    } else {
                        return getErrorMsg(i, "Invalid keyword '" + this.mBuf.mKeyword + "' in test case");
                    }

                    break;
                case 2:
                    if (c == '=') {
                        this.mBuf.mObjectName = this.mContent.substring(start, i).trim();
                        // A defined name must not already be in dic. The same check runs below
                        // when the name ends at a blank instead of '='.
                        if (dic.get(this.mBuf.mObjectName) != null) {
                            return getErrorMsg(i, "name '" + this.mBuf.mObjectName + "' already in use.");
                        }
                        st = 15;
                    } else if ((c != ' ') && (c != '\t') && (c != '\n')) {
                        this.mBuf.mObjectName = this.mContent.substring(start, i + 1).trim();
                    } else {
                        this.mBuf.mObjectName = this.mContent.substring(start, i).trim();
                        if (dic.get(this.mBuf.mObjectName) != null) {
                            return getErrorMsg(i, "name '" + this.mBuf.mObjectName + "' already in use.");
                        }
                        // State 45 then allows only blanks before the required '='.
                        st = 45;
                    }
                    break;
                case 3:
                    if (c == '\n') {
                        // The comment text runs from '#' up to, but not including, the newline.
                        StlComments elem = new StlComments(this.mContent.substring(start, i));
                        this.mChildren.add(elem);

                        st = 0;
                        this.mBuf.clean();
                    }
                    break;
                case 5:
                    if ((c != ' ') && (c != '\n') && (c != '\t')) {
                        start = i;
                        // The first non-blank after 'define' starts the object name, which grows
                        // one character at a time in state 2.
                        this.mBuf.mObjectName = this.mContent.substring(start, i + 1);
                        st = 2;
                    }
                    break;
                case 8:
                    if ((c != ' ') && (c != '\t') && (c != '\n')) {
                        // After a define value only blanks may come before ';'. Any other
                        // character returns an error built from the surrounding content.
                        if (c == ';') {
                            st = 0;
                            start = i + 1;
                            this.mBuf.clean();
                        } else {
                            return getSubContent(i) + "missing ';'";
                        }
                    }
                    break;
                case 9:
                    if (c == ';') {
                        // A ';' inside braces, as in "x {a;b};", belongs to the step, so only a
                        // ';' at depth 0 ends it.
                        if (block_level != 0) {
                            break;
                        }
                        String content = this.mContent.substring(start, i).trim();

                        StlTestStep elem = new StlTestStep(content);
                        String ret;
                        if (!(ret = elem.parse(dic, objs)).equals("OK")) {
                            // Step errors are reported at the step's start offset, not at the ';'.
                            return getErrorMsg(start, ret);
                        }
                        this.mChildren.add(elem);
                        st = 0;
                        this.mBuf.clean();
                        start = i + 1;
                    } else if (c == '{') {
                        block_level++;
                    } else if (c == '}') {
                        block_level--;
                    }
                    break;
                case 11:
                    if (c == ']') {
                        // The list text, brackets included, runs from '[' to the first ']'.
                        String str = this.mContent.substring(start, i + 1).trim();

                        String ret = parseDefine(this.mBuf.mObjectName, str, dic, objs);
                        if (!ret.equals("OK")) {
                            return getErrorMsg(i, ret);
                        }
                        st = 8;
                    }
                    break;
                case 15:
                    if ((c != ' ') && (c != '\t') && (c != '\n')) {
                        // The first non-blank after '=' chooses the value form: '{' for an object,
                        // '[' for a list, and anything else for a bare word.
                        if (c == '{') {
                            st = 34;
                            start = i;
                        } else if (c == '[') {
                            start = i;
                            st = 11;
                        } else {
                            start = i;
                            st = 17;
                        }
                    }
                    break;
                case 17:
                    if ((c != ' ') && (c != '\t') && (c != '\n') && (c != ';')) {
                        break;
                    }
                    // A bare value ends at a blank or ';'. A ';' completes the statement and
                    // returns to state 0; otherwise state 8 waits for the ';'.
                    String str = this.mContent.substring(start, i).trim();

                    String ret = parseDefine(this.mBuf.mObjectName, str, dic, objs);
                    if (!ret.equals("OK")) {
                        return getErrorMsg(i, ret);
                    }
                    if (c != ';') {
                        st = 8;
                    } else {
                        st = 0;
                        start = i + 1;
                        this.mBuf.clean();
                    }
                    break;
                case 21:
                    if ((c != ' ') && (c != '\t') && (c != '\n')) {
                        st = 22;
                        tmp_start = i;
                        // mParent keeps only the most recent comma-separated entry. parseDefine
                        // receives the full braced text from start.
                        this.mBuf.mParent = this.mContent.substring(tmp_start, i + 1).trim();
                    }
                    break;
                case 22:
                    if (c == ',') {
                        st = 21;
                        this.mBuf.mParent = this.mContent.substring(tmp_start, i).trim();
                    } else if (c == '}') {
                        // str and ret reuse the variables declared in case 17. Here str holds the
                        // whole object text from '{' to this '}'.
                        str = this.mContent.substring(start, i + 1).trim();

                        ret = parseDefine(this.mBuf.mObjectName, str, dic, objs);
                        if (!ret.equals("OK")) {
                            return getErrorMsg(i, ret);
                        }
                        st = 8;
                    } else {
                        this.mBuf.mParent = this.mContent.substring(tmp_start, i + 1).trim();
                    }
                    break;
                case 34:
                    if ((c != ' ') && (c != '\t') && (c != '\n')) {
                        st = 35;
                        tmp_start = i;
                        this.mBuf.mObjectType = this.mContent.substring(tmp_start, i + 1).trim();
                    }
                    break;
                case 35:
                    // Example: "{Router, a, b}" sets mObjectType to "Router" and mParent to "b",
                    // and passes "{Router, a, b}" to parseDefine.
                    if (c == ',') {
                        st = 21;
                        this.mBuf.mObjectType = this.mContent.substring(tmp_start, i).trim();
                    } else if (c == '}') {
                        this.mBuf.mObjectType = this.mContent.substring(tmp_start, i).trim();
                        str = this.mContent.substring(start, i + 1).trim();

                        ret = parseDefine(this.mBuf.mObjectName, str, dic, objs);
                        if (!ret.equals("OK")) {
                            return getErrorMsg(i, ret);
                        }
                        st = 8;
                    } else {
                        this.mBuf.mObjectType = this.mContent.substring(tmp_start, i + 1).trim();
                    }
                    break;
                case 45:
                    if ((c != ' ') && (c != '\t') && (c != '\n')) {
                        if (c == '=') {
                            st = 15;
                            start = i;
                        } else {
                            return getErrorMsg(i, "expected '=' for define statement");
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        // Ending in state 0 means every statement was closed. A trailing step without ';' goes to
        // unexpectedStepEnding with its text, and any other state goes to unexpectedEnding.
        if (st != 0) {
            if (st == 9) {
                String step = this.mContent.substring(start);
                System.out.println("StlTestCase.parse: Unexpected step ending, step= '" + step + "'");

                return unexpectedStepEnding(step, dic, objs);
            }
            return unexpectedEnding(st);
        }
        return "OK";
    }
}
