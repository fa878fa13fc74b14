/*
 * Parses a template. Leading input and output declarations are read into sorted maps and cut from
 * the content. The rest is parsed as an embedded test case named "template_" plus the template
 * name. parse runs parse_ios first, then asks each input to create its mirrored objects in the
 * dictionary, and finally hands the remaining text to StlTestCase. mLastOne points to that test
 * case once it is created, and to the template itself before that. getXml renders the template as
 * an action element that lists inputs and then outputs, each in key order.
 */
package welrivia.cats.gpstl;

import welrivia.cats.comm.LogUtil;
import welrivia.cats.te.PlatformObjects;

import java.util.TreeMap;
import java.util.Vector;

public class StlTemplate extends StlBaseElement {
    /**
     * TreeMap keeps inputs and outputs sorted by name. A repeated name replaces the earlier entry.
     */
    TreeMap<String, StlInput> mInputs = null;
    TreeMap<String, StlOutput> mOutputs = null;
    StlBaseElement mLastOne = null;

    public StlTemplate(String name, String content) {
        super("template", name);
        this.mContent = content;
        this.mInputs = new TreeMap();
        this.mOutputs = new TreeMap();
        // getLastOne returns the template itself until parse creates the test case.
        this.mLastOne = this;
    }

    /**
     * Appends w only when no equal string is already in v, and returns false for a duplicate.
     */
    private boolean add(Vector<String> v, String w) {
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i).equals(w)) {
                return false;
            }
        }

        v.add(w);
        return true;
    }

    public StlBaseElement getLastOne() {
        return this.mLastOne;
    }


    // Reads the leading input/output declarations and cuts them off the content.
    public String parse_ios(StlDictionary dic, PlatformObjects objs) {
        // Blank content has no declarations and leaves mContent as it is.
        if ((this.mContent == null) || (this.mContent.trim().equals(""))) {
            return "OK";
        }

        boolean print = false;
        int st = 0;
        this.mBuf.clean();
        int start = 0;
        int tmp_start = 0;
        int block_level = 0;

        if (print) {
            System.out.println(">>>>>>>>> entered template parse_ios ");
        }
        // last_io is the offset just past the ';' of the latest input or output. On every exit
        // with "OK", text before it is cut from mContent.
        int last_io = 0;
        // objInput records whether the current input value opened with '{' or '[', so that
        // brackets of the other kind inside it are rejected.
        boolean objInput = true;
        for (int i = 0; i < this.mContent.length(); i++) {
            char c = this.mContent.charAt(i);
            String ret;
            if (print) {
                String str = this.mContent.substring(0, i + 1);
                int p = str.lastIndexOf(10);
                if (p == str.length() - 1) {
                    p = str.lastIndexOf(10, p - 1);
                }
                if (p > 0) {
                    str = str.substring(p + 1);
                }
                System.out.println("StlTemplate.parse_ios: st= " + getStateName(st) + ": '" + str + "'");
            }
            switch (st) {
                case 0:
                    if (c == '#') {
                        st = 3;
                        start = i;
                    } else if ((c != ' ') && (c != '\t') && (c != '\n')) {
                        st = 1;
                        start = i;
                        this.mBuf.mKeyword = this.mContent.substring(start, i + 1);
                    }
                    break;
                case 1:
                    if ((c != ' ') && (c != '\t') && (c != '\n') && (c != ';')) {
                        this.mBuf.mKeyword = this.mContent.substring(start, i + 1);
                        break;
                    }
                    this.mBuf.mKeyword = this.mContent.substring(start, i).trim();
                    if (print) {
                        System.out.println(">>>>>>>>> Template got keyword= " + this.mBuf.mKeyword);
                    }
                    // A define is followed only far enough to see its value form. State 15 decides
                    // whether the header scan stops there.
                    if (this.mBuf.mKeyword.equals("define")) {
                        start = i;
                        st = 5;
                    } else if (this.mBuf.mKeyword.equals("input")) {
                        block_level = 0;
                        tmp_start = i;
                        st = 88;
                    } else if (this.mBuf.mKeyword.equals("output")) {
                        tmp_start = i;
                        st = 89;
                    } else if (isStepKeyword(this.mBuf.mKeyword)) {
                        // The first step keyword ends the header. mContent keeps everything from
                        // last_io on, including this step.
                        this.mContent = this.mContent.substring(last_io);
                        return "OK";
                    } else {
                        return getErrorMsg(i, "Invalid keyword '" + this.mBuf.mKeyword + "' in test case");
                    }
                    break;
                case 2:
                    if (c == '=') {
                        // Unlike the shared parser, this path does not check the name against dic.
                        this.mBuf.mObjectName = this.mContent.substring(start, i).trim();
                        st = 15;
                    } else if ((c != ' ') && (c != '\t') && (c != '\n')) {
                        this.mBuf.mObjectName = this.mContent.substring(start, i + 1).trim();
                    } else {
                        this.mBuf.mObjectName = this.mContent.substring(start, i).trim();
                        st = 45;
                    }
                    break;
                case 3:
                    if (c == '\n') {
                        StlComments elem = new StlComments(this.mContent.substring(start, i));
                        this.mChildren.add(elem);
                        st = 0;
                        this.mBuf.clean();
                    }
                    break;
                case 5:
                    if ((c != ' ') && (c != '\n') && (c != '\t')) {
                        start = i;
                        this.mBuf.mObjectName = this.mContent.substring(start, i + 1);
                        st = 2;
                    }
                    break;
                case 8:
                    if ((c != ' ') && (c != '\t') && (c != '\n')) {
                        if (c == ';') {
                            st = 0;
                            start = i + 1;
                            this.mBuf.clean();
                        } else {
                            return getSubContent(i) + "missing ';'";
                        }
                    }
                    break;
                case 11:
                    if (c == ']') {
                        String str = this.mContent.substring(start, i + 1).trim();

                        ret = parseDefine(this.mBuf.mObjectName, str, dic, objs);
                        if (!ret.equals("OK")) {
                            return getErrorMsg(i, ret);
                        }
                        st = 8;
                    }
                    break;
                case 15:
                    if ((c != ' ') && (c != '\t') && (c != '\n')) {
                        // A braced object define ends the header scan, and the define stays in the
                        // content for the test case.
                        if (c == '{') {
                            this.mContent = this.mContent.substring(last_io);
                            return "OK";
                        }
                        if (c == '[') {
                            // A list define is parsed here only while no input or output has been
                            // seen. After one has been seen, it stays in the content, as a
                            // bare-word define always does.
                            if ((this.mInputs.size() > 0) || (this.mOutputs.size() > 0)) {
                                this.mContent = this.mContent.substring(last_io);
                                return "OK";
                            }
                            start = i;
                            st = 11;
                        } else {
                            this.mContent = this.mContent.substring(last_io);
                            return "OK";
                        }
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
                case 88:
                    if (c == ';') {
                        if (block_level == 0) {
                            // last_io moves past this ';', so this input is cut from mContent even
                            // if scanning later stops at a step.
                            last_io = i + 1;
                            String content = this.mContent.substring(tmp_start, i).trim();
                            // tmp_start is just after "input". Example: " port = {Router}" gives
                            // name "port" and content "= {Router}" with the '=' kept, while "
                            // port" alone gives an empty content.
                            int p = content.indexOf('=');
                            String name = null;
                            if (p < 0) {
                                name = content.trim();
                                content = "";
                            } else {
                                name = content.substring(0, p).trim();
                                content = content.substring(p).trim();
                            }
                            StlInput elem = new StlInput(name, content);
                            ret = elem.parse(dic, objs);
                            if (!ret.equals("OK")) {
                                return getErrorMsg(tmp_start, ret);
                            }
                            StlBaseElement ee = dic.get(name);

                            LogUtil.info(new StringBuilder().append("Stltemplate.parse_ios: input ").append(name).append(", ee=").append(ee == null ? "null" : ee.getClass().getName()).toString());

                            // The input is marked as a vector only when a StlVector of the same
                            // name is already in dic.
                            elem.setVector((ee != null) && ((ee instanceof StlVector)));
                            this.mInputs.put(name, elem);
                            st = 0;
                            this.mBuf.clean();
                        }
                    } else if (c == '{') {
                        // At depth 0 the bracket kind sets objInput. Inside, only that kind may
                        // nest, so "{a,{b}}" passes while "{a,[b]}" fails.
                        if (block_level == 0) {
                            objInput = true;
                        }
                        if ((block_level > 0) && (!objInput)) {
                            return getErrorMsg(tmp_start, "unexpected '{' in option definition for input");
                        }
                        block_level++;
                    } else if (c == '}') {
                        // A closing brace with nothing open, or in a '[' input, is rejected.
                        if ((block_level == 0) || (!objInput)) {
                            return getErrorMsg(tmp_start, "unexpected '}' in input statement");
                        }
                        block_level--;
                    } else if (c == '[') {
                        if (block_level == 0) {
                            objInput = false;
                        }
                        if ((block_level > 0) && (objInput)) {
                            return getErrorMsg(tmp_start, "unexpected '[' in object definition for input");
                        }
                        block_level++;
                    } else if (c == ']') {
                        if ((block_level == 0) || (objInput)) {
                            return getErrorMsg(tmp_start, "unexpected ']' in input statement");
                        }
                        block_level--;
                    }

                    break;
                case 89:
                    if (c == ';') {
                        // An output is just the name up to ';'. Braces and brackets get no special
                        // handling here.
                        last_io = i + 1;
                        String content = this.mContent.substring(tmp_start, i).trim();

                        String name = content.trim();

                        StlOutput elem = new StlOutput(name);
                        ret = elem.parse(dic, objs);
                        if (!ret.equals("OK")) {
                            return getErrorMsg(tmp_start, ret);
                        }
                        this.mOutputs.put(name, elem);
                        st = 0;
                        this.mBuf.clean();
                    }
                    break;
                default:
                    break;
            }

        }

        if (print) {
            System.out.println("StlTemplate.parse_ios: ending state=> " + getStateName(st) + ", st= " + st + ", ST_INIT=" + 0);
        }
        if (st != 0) {
            // A declaration left without ';' goes to unexpectedStepEnding. start still points at
            // its keyword, so the text includes "input" or "output".
            if ((st == 88) || (st == 89)) {
                String step = this.mContent.substring(start);
                if (print) {
                    System.out.println("StlTemplate.parse_ios: Unexpected input/output ending, step= '" + step + "'");
                }
                return unexpectedStepEnding(step, dic, objs);
            }

            return unexpectedEnding(st);
        }
        if (print) {
            System.out.println("StlTemplate.parse_ios: done");
        }
        // When the content holds only declarations, what remains after the last ';' is often just
        // blanks, which parse then treats as empty.
        this.mContent = this.mContent.substring(last_io);
        return "OK";
    }

    public String parse(StlDictionary dic, PlatformObjects objs) {
        boolean print = false;
        String ret;
        if (!(ret = parse_ios(dic, objs)).equals("OK")) {
            return ret;
        }

        // A template made only of declarations creates no test case, and mLastOne stays the
        // template.
        if ((this.mContent == null) || (this.mContent.trim().equals(""))) {
            return "OK";
        }

        if ((this.mInputs != null) && (this.mInputs.size() > 0)) {
            String[] keys = this.mInputs.keySet().toArray(new String[this.mInputs.size()]);

            // Inputs are visited in key order, and the first failing createMirroredObjects stops
            // parsing with its message.
            for (int i = 0; i < this.mInputs.size(); i++) {
                if (!(ret = this.mInputs.get(keys[i]).createMirroredObjects(dic, objs)).equals("OK")) {
                    return ret;
                }
            }
        }

        // For example, a template named login yields the test case "template_login".
        StlTestCase tc = new StlTestCase("template_" + this.mName, this.mContent);
        this.mLastOne = tc;
        LogUtil.debug("SltTemplate.parse: content =>'" + this.mContent + "' <= end of content");
        return tc.parse(dic, objs);
    }

    public String[] getInputNames() {
        // Returns null, not an empty array, when there are no inputs.
        if ((this.mInputs == null) || (this.mInputs.size() == 0)) {
            return null;
        }

        String[] keys = this.mInputs.keySet().toArray(new String[this.mInputs.size()]);

        return keys;
    }


    public String getXml(String prefix, Vector<String> err) {
        String xml = prefix + "<action type = \"template\" name = \"" + this.mName + "\">";
        if (this.mInputs.size() > 0) {
            String[] keys = this.mInputs.keySet().toArray(new String[this.mInputs.size()]);

            for (int i = 0; i < keys.length; i++) {
                // Each child is indented four spaces more than prefix. A null from any child makes
                // the whole result null, with the reason left in err.
                String attr = this.mInputs.get(keys[i]).getXml(prefix + "    ", err);
                if (attr == null) {
                    return null;
                }
                xml = xml + attr;
            }
        }
        if (this.mOutputs.size() > 0) {
            String[] keys = this.mOutputs.keySet().toArray(new String[this.mOutputs.size()]);

            for (int i = 0; i < keys.length; i++) {
                String attr = this.mOutputs.get(keys[i]).getXml(prefix + "    ", err);
                if (attr == null) {
                    return null;
                }
                xml = xml + attr;
            }
        }
        // The closing tag is appended after the children with the caller's prefix and no trailing
        // newline.
        xml = xml + prefix + "</action>";
        return xml;
    }
}
