/*
 * Declares a template output. It needs no parsing, and getXml renders it as one attribute element
 * carrying its name, such as <attribute name = "x"/>, after the given prefix.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

import java.util.Vector;

public class StlOutput extends StlBaseElement {
    public StlOutput(String name) {
        super("output", name);
    }

    public String parse(StlDictionary dic, PlatformObjects objs) {
        return "OK";
    }

    public String getXml(String prefix, Vector<String> err) {
        String xml = prefix + "<attribute name = \"" + this.mName + "\"/>\n";

        return xml;
    }
}
