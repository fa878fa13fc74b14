package welrivia.cats.te;

import welrivia.cats.mplstp.ObjRelationship;
import welrivia.cats.mplstp.Tl1Gen;
import welrivia.cats.mplstp.VzTl1Attribute;
import welrivia.cats.mplstp.VzTl1Cmd;
import welrivia.cats.mplstp.VzTl1CmdParameter;
import welrivia.cats.mplstp.VzTl1Object;
import welrivia.cats.utils.FileUtilImp;
import welrivia.cats.utils.InputFile;
import welrivia.cats.utils.StringUtil;

import java.io.StringReader;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The platform object model: object types, functions and platform properties, read from XML in
 * the dialect StlTemplateSuite.getXml and VzTl1Cmd.toXmlFormat write. Every <platform name=P>
 * element (the root or any element below it) holds <object> and <function> elements of platform P;
 * its attributes named in IDriverApi.mAttrNames are the properties of P.
 * <pre>
 * &lt;platform name="MPLS-TP" isStub="false"&gt;
 *     &lt;object name="mShelf" address="shelf number" category="shelf"&gt;
 *         &lt;parent&gt;&lt;option name="7100Nano"/&gt;&lt;option name="7100mTera"/&gt;&lt;/parent&gt;
 *         &lt;action type="cli" name="set"&gt;
 *             &lt;attribute name="hostname"&gt;&lt;value type="string"/&gt;&lt;/attribute&gt;
 *         &lt;/action&gt;
 *     &lt;/object&gt;
 *     &lt;function name="concat"&gt; ...attributes... &lt;/function&gt;
 * &lt;/platform&gt;
 * </pre>
 */
public class PlatformObjects {
	TreeMap<String, ObjectType> mObjects = new TreeMap<String, ObjectType>();
	TreeMap<String, Function> mFunctions = new TreeMap<String, Function>();
	TreeMap<String, TreeMap<String, String>> mProperties = new TreeMap<String, TreeMap<String, String>>();
	IStlApiResponse mResponse = null;

	public PlatformObjects(IStlApiResponse resp) {
		mResponse = resp;
	}

	public IStlApiResponse getStlApiResponse() {
		return mResponse;
	}

	/**
	 * Drops the current model and loads the file; "OK" or the error text.
	 */
	public String init(InputFile file) {
		mObjects.clear();
		mFunctions.clear();
		mProperties.clear();
		return updateObjectModel(file);
	}

	/**
	 * Adds the types, functions and properties of the file; a type or function already in the
	 * model is replaced by the one of the same name.
	 */
	public String updateObjectModel(InputFile file) {
		try {
			return load(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.getFile()));
		} catch(Exception e) {
			return "Can't load platform objects from " + (file == null ? null : file.getFile().getName()) + ": " + e.getMessage();
		}
	}

	String load(Document doc) {
		NodeList pl = doc.getElementsByTagName("platform");
		for(int i = 0; i < pl.getLength(); i++) {
			Element p = (Element) pl.item(i);
			String platform = p.getAttribute("name").trim();
			if(platform.equals(""))
				return "platform without name";
			TreeMap<String, String> prop = mProperties.get(platform);
			if(prop == null) {
				prop = new TreeMap<String, String>();
				mProperties.put(platform, prop);
			}
			for(int j = 0; j < IDriverApi.mAttrNames.length; j++)
				if(p.hasAttribute(IDriverApi.mAttrNames[j]))
					prop.put(IDriverApi.mAttrNames[j], p.getAttribute(IDriverApi.mAttrNames[j]).trim());
			Vector<Element> v = getChildren(p, "object");
			for(int j = 0; j < v.size(); j++) {
				Element o = v.elementAt(j);
				ObjectType ot = new ObjectType(o.getAttribute("name").trim(), platform);
				if(ot.getName().equals(""))
					return "object without name in platform " + platform;
				if(o.hasAttribute("address"))
					ot.mAddress = o.getAttribute("address");
				if(o.hasAttribute("category"))
					ot.mCategory = o.getAttribute("category").trim();
				Vector<Element> pv = getChildren(o, "parent");
				if(pv.size() > 0) {
					ot.mParents = new String[pv.size()];
					for(int k = 0; k < pv.size(); k++)
						ot.mParents[k] = String.join(":", getOptions(pv.elementAt(k)));
				}
				Vector<Element> av = getChildren(o, "action");
				for(int k = 0; k < av.size(); k++) {
					ObjectAction a = getAction(av.elementAt(k));
					ot.mActions.put(a.getName(), a);
				}
				mObjects.put(ot.getName(), ot);
			}
			v = getChildren(p, "function");
			for(int j = 0; j < v.size(); j++) {
				Function f = new Function(v.elementAt(j).getAttribute("name").trim(), getAttributes(v.elementAt(j)), platform);
				mFunctions.put(f.getName(), f);
			}
		}
		return "OK";
	}

	ObjectAction getAction(Element a) {
		return new ObjectAction(a.getAttribute("name").trim(), a.getAttribute("type").trim(), getAttributes(a));
	}

	/**
	 * The <attribute> children of an action or function; null when there are none.
	 */
	ObjectAttribute[] getAttributes(Element e) {
		Vector<Element> v = getChildren(e, "attribute");
		if(v.size() == 0)
			return null;
		ObjectAttribute[] attrs = new ObjectAttribute[v.size()];
		for(int i = 0; i < v.size(); i++) {
			Element a = v.elementAt(i);
			attrs[i] = new ObjectAttribute(a.getAttribute("name").trim());
			if(a.hasAttribute("named"))
				attrs[i].mNamed = a.getAttribute("named").trim().equals("true");
			if(a.hasAttribute("blockNo"))
				attrs[i].mBlockNo = Integer.parseInt(a.getAttribute("blockNo").trim());
			if(a.hasAttribute("position"))
				attrs[i].mPosition = Integer.parseInt(a.getAttribute("position").trim());
			Vector<Element> val = getChildren(a, "value");
			if(val.size() == 0) {
				attrs[i].mReadOnly = true;
				continue;
			}
			attrs[i].mType = val.firstElement().getAttribute("type").trim();
			if(val.firstElement().hasAttribute("format"))
				attrs[i].mValue = val.firstElement().getAttribute("format");
			String[] op = getOptions(val.firstElement());
			if(op.length > 0)
				attrs[i].mOptions = op;
		}
		return attrs;
	}

	String[] getOptions(Element e) {
		Vector<Element> v = getChildren(e, "option");
		String[] op = new String[v.size()];
		for(int i = 0; i < v.size(); i++)
			op[i] = v.elementAt(i).getAttribute("name").trim();
		return op;
	}

	Vector<Element> getChildren(Element e, String tag) {
		Vector<Element> v = new Vector<Element>();
		for(Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if(n instanceof Element && n.getNodeName().equals(tag))
				v.add((Element) n);
		return v;
	}

	/**
	 * Reads TL1 commands, one a line: the command format (e.g.
	 * "ENT-OC48:[tid]:aid:[ctag]::[PST=pst]"), then tab-separated "param=option,option" entries
	 * giving the options of the aid and of the attributes. The objects named by the aid options
	 * become types of platform tl1 holding the commands as tl1 actions.
	 */
	public String initTl1Objects(InputFile file) {
		Vector<String> lines = new Vector<String>();
		String ret = new FileUtilImp().readFile(file.getFile().getPath(), lines);
		if(!ret.equals("OK"))
			return ret;
		TreeMap<String, VzTl1Object> objects = new TreeMap<String, VzTl1Object>();
		for(int i = 0; i < lines.size(); i++) {
			String line = lines.elementAt(i);
			if(line.trim().equals("") || line.trim().startsWith("#"))
				continue;
			String[] w = line.split("\t");
			VzTl1Cmd c = new VzTl1Cmd(file.getFile().getName());
			ret = c.addFormat(w[0].trim());
			if(!ret.equals("OK"))
				return ret + " in line '" + line + "'";
			Vector<VzTl1Attribute> attrs = c.getFormat().getAttributes();
			int pos = 0;
			for(int j = 0; attrs != null && j < attrs.size(); j++) {
				VzTl1Attribute a = attrs.elementAt(j);
				boolean named = a.getKeyword() != null;
				c.addParam(a.getName(), new VzTl1CmdParameter(a.getName(), a.getKeyword(), null, named, a.isOptional(),
						named ? 3 : 2, named ? 0 : ++pos, true));
			}
			for(int j = 1; j < w.length; j++) {
				int p = w[j].indexOf('=');
				if(p <= 0)
					return "invalid parameter options '" + w[j] + "' in line '" + line + "'";
				String name = w[j].substring(0, p).trim();
				VzTl1CmdParameter prm = c.getParameters() == null ? null : c.getParameters().get(name);
				if(prm == null) {
					prm = new VzTl1CmdParameter(name, null, null, false, false, 0, 0, true);
					c.addParam(name, prm);
				}
				ret = prm.addOption(w[j].substring(p + 1));
				if(!ret.equals("OK"))
					return ret + " in line '" + line + "'";
			}
			ret = c.getTl1Objects(objects);
			if(ret.equals("OK"))
				ret = c.getTl1CompoundObjects(objects);
			if(!ret.equals("OK"))
				return ret + " in line '" + line + "'";
		}
		String xml = "<platform name = \"tl1\">";
		for(VzTl1Object o : objects.values()) {
			xml += "\n    <object name = \"" + o.getType() + "\">\n" + o.toParentsXml("        ");
			for(int j = 0; o.getCmds() != null && j < o.getCmds().size(); j++)
				xml += "\n" + o.getCmds().elementAt(j).toXmlFormat("        ", objects, new Vector<String>());
			xml += "\n    </object>";
		}
		try {
			return load(getDocument(xml + "\n</platform>"));
		} catch(Exception e) {
			return "Can't load TL1 objects from " + file.getFile().getName() + ": " + e.getMessage();
		}
	}

	/**
	 * Reads one tab-separated line per TL1 type (ObjRelationship.parse): type, category, parents
	 * (alternatives of one parent slot), then address or logical ids. Logical types with ids get a
	 * setLogicalId action, the User type a setUserId action.
	 */
	public String initTl1ObjRelationships(InputFile file) {
		Vector<String> lines = new Vector<String>();
		String ret = new FileUtilImp().readFile(file.getFile().getPath(), lines);
		if(!ret.equals("OK"))
			return ret;
		for(int i = 0; i < lines.size(); i++) {
			String line = lines.elementAt(i);
			if(line.trim().equals("") || line.trim().startsWith("#"))
				continue;
			ObjRelationship r = new ObjRelationship();
			ret = r.parse(line);
			if(!ret.equals("OK"))
				return ret;
			ObjectType ot = getObjectType(r.getType());
			if(ot == null)
				return "unknown object type '" + r.getType() + "' in line '" + line + "'";
			String p = String.join(":", r.getParents());
			if(!p.equals(""))
				ot.mParents = new String[] {p};
			ot.mCategory = r.getCategory();
			if(r.getAddress() != null)
				ot.mAddress = r.getAddress();
			String xml = null;
			if(r.getType().equals(Tl1Gen.OBJ_TYPE_GEN_TL1_USER))
				xml = VzTl1Object.getSetUserIdActionXml("");
			else if(r.getCategory().startsWith("logical") && r.getIds() != null)
				xml = VzTl1Object.getSetLogicalActionXml("", r.getIds());
			if(xml != null) {
				try {
					ObjectAction a = getAction(getDocument(xml).getDocumentElement());
					ot.mActions.put(a.getName(), a);
				} catch(Exception e) {
					return "invalid action for type '" + r.getType() + "': " + e.getMessage();
				}
			}
		}
		return "OK";
	}

	Document getDocument(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Null if the type is unknown.
	 */
	public ObjectType getObjectType(String type) {
		return mObjects.get(type);
	}

	public TreeMap<String, Function> getFunctions() {
		return mFunctions;
	}

	/**
	 * The properties of the platform (keys IDriverApi.mAttrNames); empty if it has none.
	 */
	public TreeMap<String, String> getProperties(String platform) {
		TreeMap<String, String> p = mProperties.get(platform);
		if(p == null)
			p = new TreeMap<String, String>();
		return p;
	}

	/**
	 * The type (cli, tl1, teq, tc...) of the action of the object type, the action name converted
	 * as convertActionName does; null if either is unknown.
	 */
	public String getActionType(String type, String action) {
		ObjectType ot = getObjectType(type);
		if(ot == null)
			return null;
		ObjectAction a = ot.getAction(convertActionName(action, ot.getName()));
		if(a == null)
			return null;
		return a.getType();
	}

	public String[] getAllTypes() {
		return mObjects.keySet().toArray(new String[mObjects.size()]);
	}

	/**
	 * The types that are addressable (true) or not (false).
	 */
	public String[] getAllTypes(boolean addressable) {
		Vector<String> v = new Vector<String>();
		for(ObjectType ot : mObjects.values())
			if((ot.getAddress() != null) == addressable)
				v.add(ot.getName());
		return v.toArray(new String[v.size()]);
	}

	/**
	 * The types that have the type among their parents; null, with an error, if it is unknown.
	 */
	public Vector<String> getAllChildren(String type, Vector<String> err) {
		if(getObjectType(type) == null) {
			err.add(0, "unknown object type '" + type + "'");
			return null;
		}
		Vector<String> v = new Vector<String>();
		for(ObjectType ot : mObjects.values()) {
			String[] p = ot.getParents();
			boolean found = false;
			for(int i = 0; p != null && i < p.length && !found; i++) {
				String[] w = StringUtil.split(':', p[i]);
				for(int j = 0; j < w.length && !found; j++)
					found = w[j].trim().equals(type);
			}
			if(found)
				v.add(ot.getName());
		}
		return v;
	}

	/**
	 * A type standing for any of the types: it has the platform of the first one and those of
	 * its actions that all the others have the same (ObjectAction.isSame). Null, with an error, if
	 * a type is unknown.
	 */
	public ObjectType getSyntheticObject(String name, Vector<String> types, Vector<String> err) {
		ObjectType[] ots = new ObjectType[types.size()];
		for(int i = 0; i < ots.length; i++) {
			ots[i] = getObjectType(types.elementAt(i));
			if(ots[i] == null) {
				err.add(0, "unknown object type '" + types.elementAt(i) + "' for synthetic type '" + name + "'");
				return null;
			}
		}
		ObjectType st = new ObjectType(name, ots[0].getPlatform());
		for(ObjectAction a : ots[0].mActions.values()) {
			boolean same = true;
			for(int i = 1; i < ots.length && same; i++)
				same = ots[i].getAction(a.getName()) != null && a.isSame(ots[i].getAction(a.getName()));
			if(same)
				st.mActions.put(a.getName(), a);
		}
		return st;
	}

	public void addObjectType(ObjectType ot) {
		mObjects.put(ot.getName(), ot);
	}

	/**
	 * A model with the same types, functions and properties; types added to or replaced in the
	 * copy do not reach this one.
	 */
	public PlatformObjects clone() {
		PlatformObjects c = new PlatformObjects(mResponse);
		c.mObjects.putAll(mObjects);
		c.mFunctions.putAll(mFunctions);
		for(String k : mProperties.keySet())
			c.mProperties.put(k, new TreeMap<String, String>(mProperties.get(k)));
		return c;
	}

	/**
	 * Replaces a final "-Tl1AccessType" by "-" and the type name: "ENT-Tl1AccessType" on type
	 * OC48 gives "ENT-OC48". Other names are returned as they are.
	 */
	public static String convertActionName(String action, String typeName) {
		if(action.endsWith("-Tl1AccessType"))
			return action.substring(0, action.lastIndexOf("-Tl1AccessType")) + "-" + typeName;
		return action;
	}
}
