/*
 * Parses a physical-entity description of the form {Type=..., Address=..., Parent={...}} into a
 * type, an address and a list of parent entities. Each parent is parsed recursively from its own
 * braced value. getArgv strips the outer braces and splits the inner text on commas at brace depth
 * zero. parse then reads each piece as a name=value pair. Type and Address may each appear at most
 * once, Parent may repeat, and pairs with any other name are accepted but ignored.
 */
package welrivia.cats.gpstl;

import java.util.Vector;

public class StlPhyEntity {
    String mType = null;
    String mAddress = null;

    Vector<StlPhyEntity> mParents = null;

    public String parse(String phyEntity) {
        Vector<String> v = new Vector();
        String ret;
        if (!(ret = getArgv(phyEntity, v)).equals("OK")) {
            return ret;
        }
        if (v.size() == 0) {
            return "Empty physical entity";
        }

        for (int i = 0; i < v.size(); i++) {
            String str = v.elementAt(i);
            // Only the first '=' splits a pair, so a value may itself contain '=', as nested
            // parents do.
            int p = str.indexOf('=');
            if (p < 0) {
                return "Invalid name value pair: " + str;
            }

            String w = str.substring(0, p).trim();
            // The key is trimmed but the value is kept as written, so "Type= A" stores " A".
            if (w.equals("Type")) {
                if (this.mType != null) {
                    return "Multiple type in physical entity: " + phyEntity;
                }

                this.mType = str.substring(p + 1);
            } else if (w.equals("Address")) {
                if (this.mAddress != null) {
                    return "Multiple address in physical entity: " + phyEntity;
                }

                this.mAddress = str.substring(p + 1);
            } else if (w.equals("Parent")) {
                // The value must carry its own braces, for example Parent={Type=B}. A nested parse
                // error is returned unchanged.
                String parent = str.substring(p + 1);
                StlPhyEntity phy = new StlPhyEntity();
                if (!(ret = phy.parse(parent)).equals("OK")) {
                    return ret;
                }
                if (this.mParents == null) {
                    this.mParents = new Vector<>();
                }
                this.mParents.add(phy);
            }
        }
        return "OK";
    }

    private String getArgv(String argvs, Vector<String> v) {
        String expression = argvs;

        int p = expression.indexOf('{');
        if (p < 0) {
            return "Invalid SF expression " + expression + ": missing '{'";
        }

        // The first '{' is paired with the last '}', so nested braces stay inside expr and text
        // outside the outer pair is dropped.
        int q = expression.lastIndexOf('}');
        if (q < 0) {
            return "Invalid SF expression " + expression + ": missing '}'";
        }

        String expr = expression.substring(p + 1, q).trim();

        // positions of the top-level commas, ignoring those inside nested braces
        Vector indices = new Vector();
        int i = 0;
        int level = 0;
        char ch;
        for (; i < expr.length(); i++) {
            ch = expr.charAt(i);
            if (ch == ',') {
                if (level == 0) {
                    indices.add(Integer.valueOf(i));
                }
            } else if (ch == '{') {
                level++;
            } else if (ch == '}') {
                level--;
            }
        }
        // Example: "a=1, b={c=2, d=3}" has only one comma at depth 0, so v becomes ["a=1",
        // "b={c=2, d=3}"].
        if (indices.size() > 0) {
            int j = 0;
            for (i = 0; i < indices.size(); i++) {
                v.add(expr.substring(j, ((Integer) indices.elementAt(i)).intValue()).trim());
                j = ((Integer) indices.elementAt(i)).intValue() + 1;
            }
            v.add(expr.substring(j).trim());
            return "OK";
        }
        // With no top-level comma, the whole inner text becomes the single element.
        v.add(expr);
        return "OK";
    }

    public Vector<StlPhyEntity> getParents() {
        return this.mParents;
    }

    public StlPhyEntity getParentByType(String type) {
        return null;
    }
}
