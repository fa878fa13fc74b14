/*
 * Implements the STL API on top of a platform object model that the constructor loads once and
 * shares. Most query methods build a fresh StlLang and parse the test code against either the
 * shared model or a clone, chosen by getObjects. They then read the resulting test, its dictionary
 * or the parser's first error. parse stores the dictionary of its last successful run in mDic,
 * which getDictionary returns. getHints turns the parser's "@Expected" error into completion
 * candidates, each shaped by getHintsList as a prefix followed by sorted distinct items; the
 * remaining methods render the model and its functions as an HTML reference page, and main drives
 * hints, parse, config and objs from the command line.
 */
package welrivia.cats.te;

import welrivia.cats.comm.LogUtil;
import welrivia.cats.gpstl.StlBaseElement;
import welrivia.cats.gpstl.StlConfiguration;
import welrivia.cats.gpstl.StlDictionary;
import welrivia.cats.gpstl.StlLang;
import welrivia.cats.gpstl.StlObject;
import welrivia.cats.gpstl.StlTemplate;
import welrivia.cats.gpstl.StlTemplateSuite;
import welrivia.cats.gpstl.StlTest;
import welrivia.cats.gpstl.StlTestBed;
import welrivia.cats.gpstl.StlTestCase;
import welrivia.cats.gpstl.StlTestSuite;
import welrivia.cats.utils.FileUtil;
import welrivia.cats.utils.FileUtilImp;
import welrivia.cats.utils.InputFile;
import welrivia.cats.utils.StringUtil;

import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

public class StlImp implements IStlApi {
	/**
	 * Platform object model filled by the constructor; parses use it directly unless the code
	 * defines a template suite, in which case they use a clone of it.
	 */
	PlatformObjects mObjects = null;
	/**
	 * Dictionary from the last successful parse call; null until one succeeds, and left as it was
	 * when a later parse fails.
	 */
	StlDictionary mDic = null;
	/**
	 * Assigned only after the model has loaded; main passes null for it.
	 */
	IStlApiResponse mResponse = null;

	/**
	 * Loads the platform object model
	 * 
	 * @param platform
	 *            platform object model file
	 * @param resp
	 *            response handler
	 * @throws Exception
	 *             if the object model can't be initialized
	 */
	public StlImp(InputFile platform, IStlApiResponse resp) throws Exception {
		// The handler goes to PlatformObjects before init runs, so it is already in place while
		// the model loads, even though mResponse is set only afterwards.
		mObjects = new PlatformObjects(resp);
		String ret = mObjects.init(platform);
		// init signals success with the exact string "OK"; any other text becomes the exception
		// message, so a failed load never leaves a constructed object behind.
		if (!ret.equals("OK")) {
			throw new Exception(ret);
		}
		mResponse = resp;
	}

	/**
	 * Updates the platform object model from the given file
	 */
	@Override
	public String updateObjectModel(InputFile file) {
		return mObjects.updateObjectModel(file);
	}

	@Override
	public PlatformObjects getObjects() {
		return this.mObjects;
	}

	@Override
	public StlDictionary getDictionary() {
		return mDic;
	}

	/**
	 * Returns a copy of the object model if the test code defines a template
	 * suite, otherwise the shared object model
	 *
	 * @param testcode
	 * @return
	 */
	private PlatformObjects getObjects(String testcode) {
		// Null or blank code cannot contain the keyword, so the shared model is returned without
		// compiling the pattern.
		if (testcode == null || testcode.trim().equals(""))
			return mObjects;
		// The keyword may start any line, including the first, after optional indentation. When
		// it does match, the parse works on a clone rather than on mObjects.
		if (Pattern.compile("(?m)^\\s*templatesuite").matcher(testcode).find())
			return mObjects.clone();

		return mObjects;
	}

	/**
	 * Parses the test code of stl
	 * 
	 * @return "OK" on success; otherwise the error as
	 *         "type::name::line::column::message"
	 */
	@Override
	public String parse(String testcode) {
		// A new StlLang per call keeps parser state from leaking between calls; only mDic outlives
		// the call.
		StlLang lang = new StlLang();
		Vector<String> err = new Vector<String>();
		LogUtil.info("StlImp.parse: entered");
		// A null result means the parse failed and the parser's messages are in err.
		StlTest test = lang.parse(testcode, getObjects(testcode), err);
		if (test == null) {
			String msg, type, name, line, col;
			String[] w, ww;
			// Requires at least one message in err when the parse returns null, since firstElement
			// would throw on an empty vector.
			String errText = err.firstElement().trim();
			System.out.println("Original error msg => " + errText);
			// Everything from the first "::@" onwards is dropped; p > 0 means a marker at the very
			// start is left in place. For example "loc::bad token::@Expected x" becomes "loc::bad
			// token".
			int p = errText.indexOf("::@");
			if (p > 0)
				errText = errText.substring(0, p).trim();
			w = errText.split("::");
			// The message is the last "::" piece: "Test:TestCase:tc1:12:5::bad token" gives w =
			// ["Test:TestCase:tc1:12:5", "bad token"] and msg = "bad token".
			msg = w[w.length - 1];
			int i;
			// Scans from the end, so the last piece naming a test case, suite, bed or configuration
			// wins. That includes the message piece itself.
			for (i = w.length - 1; i >= 0; i--) {
				if (w[i].indexOf(":TestCase:") >= 0
						|| w[i].indexOf(":TestSuite:") >= 0
						|| w[i].indexOf(":TestBed:") >= 0
						|| w[i].indexOf(":Configuration:") >= 0)
					break;
			}
			// With no location piece, the four location fields are left blank but the five-field
			// shape is kept, so callers can split the result the same way.
			if (i < 0)
				return " :: :: :: ::" + msg;

			ww = w[i].trim().split(":");
			col = ww[ww.length - 1];
			line = ww[ww.length - 2];
			name = ww[ww.length - 3];
			type = ww[ww.length - 4];

			return type + "::" + name + "::" + line + "::" + col + "::" + msg;
		}
		// Stored only on success, so a failed parse leaves getDictionary returning the previous
		// test's dictionary.
		mDic = lang.getDictionary();
		return "OK";
	}

	/**
	 * Parses a test code, and returns the test case names
	 *
	 * @param testcode
	 *            a stl code of this format =
	 *            "< tbed name > < config name > [ ...]
	 *            < test suite name > < test name > { ... < test case name >[ ...] }
	 * @param err
	 *            (output) error message
	 * @return the test case names, or NULL on error or if there is no test
	 *         case defined
	 */

	@Override
	public String[] getTestCaseNames(String testcode, Vector<String> err) {
		StlLang lang = new StlLang();
		// On failure the parser has already put its message into the caller's err.
		StlTest test = lang.parse(testcode, getObjects(testcode), err);
		if (test == null)
			return null;
		StlTestSuite suite = test.getTestSuite();
		if (suite == null) {
			// Messages go in at index 0 so err.firstElement() shows this reason first.
			err.add(0, "No test suite defined");
			return null;
		}
		Vector<StlTestCase> v = test.getTestSuite().getTestCases();
		if (v == null || v.size() == 0) {
			err.add(0, "No test cases");
			return null;
		}
		// Names come out in the order the suite holds its test cases.
		String[] names = new String[v.size()];
		for (int i = 0; i < v.size(); i++)
			names[i] = v.elementAt(i).getName();
		return names;
	}

	/**
	 * Turns a parser error into a message with line and position for the user
	 * 
	 * @param err
	 * @return
	 */
	public String getErrMsgForUser(String err) {
		// w holds the "::" pieces of the parser message; the second piece from the end is the text
		// for the user and the third from the end carries the location.
		String[] w = StringUtil.split("::", err);
		// Messages with no '@' after their first character, or with at most one piece, are
		// returned unchanged.
		if (err.indexOf('@') <= 0 || w.length <= 1)
			return err;
		if (w.length > 2) {
			String str = w[w.length - 3].trim();
			int p = str.lastIndexOf(':');
			if (p >= 0) {
				String pos = str.substring(p + 1).trim();
				str = str.substring(0, p).trim();
				p = str.lastIndexOf(':');
				if (p >= 0) {
					String line = str.substring(p + 1).trim();
					return w[w.length - 2] + " at line " + line + " position " + pos;
				}
			}
			// Without a colon in the location, only the message text is returned.
			return w[w.length - 2];
		}
		// With exactly two pieces the first is the message, so "bad::@x" returns "bad".
		return w[w.length - 2];

	}

	/**
	 * Returns a list of hints for continuously typing in test code window.
	 * The first element is the typed prefix, followed by the sorted hints.
	 *
	 * @param testcode:
	 *            whole test code of stl
	 * @param pos
	 *            index up to which the test code is parsed, or negative to
	 *            parse the whole test code
	 * @param err
	 *            (output) error message if there is any, or an empty vector
	 *            if there is no error
	 * @return
	 */
	@Override
	public String[] getHints(String testcode, int pos, Vector<String> err) {
		// deflt, a single empty string, means "no prefix, nothing to suggest" and is returned
		// without necessarily setting an error.
		String[] deflt = new String[1];
		String[] w;
		// Cleared first, so an empty err after the call means no error and firstElement below
		// reflects only this parse.
		err.removeAllElements();
		String script = null;
		StlBaseElement elem;
		StlObject obj;
		String type, msg;
		ObjectType ot;
		// A local flag fixed at false, so none of the debug printing in this method runs.
		boolean print = false;
		if (print)
			System.out.println("StlImp.getHints: testcode =>>>'" + testcode + "'<<<= end of testcode");
		// A non-negative pos cuts off everything after the cursor and must not exceed the code's
		// length; a negative pos parses all of it.
		if (pos < 0)
			script = testcode;
		else
			script = testcode.substring(0, pos);
		StlLang lang = new StlLang();
		// The model is chosen from the whole code, not the cut script, so a templatesuite keyword
		// after the cursor still selects the clone.
		PlatformObjects objs = getObjects(testcode);
		StlTest test = lang.parse(script, objs, err);
		// The dictionary is taken even when parsing stopped early; it holds the names defined up
		// to that point, which the lookups below need.
		StlDictionary dic = lang.getDictionary();
		if (print)
			System.out.println("StlImp.getHints: parsing script=> " + (test == null ? err.firstElement() : "OK"));
		deflt[0] = "";
		// A null test whose first message is "OK" counts as success and skips to the last-element
		// hints at the end.
		if (test == null && (err.firstElement() == null || !err.firstElement().equals("OK"))) {
			msg = err.firstElement();
			int p, q;
			// Only "@Expected" messages describe what the parser wanted next; any other error is
			// converted into a user message and returned as a failure.
			p = msg.indexOf("@Expected");
			if (p < 0) {
				// An unfinished block comment at the cursor is normal while typing, so it yields
				// no hints and no error.
				if (msg.indexOf("Invalid ending of test definition: state= ST_BLOCK_COMMENTS") >= 0)
					return deflt;
				String em = getErrMsgForUser(msg);
				err.add(0, em);
				return null;
			}
			// Keeps the text between the last "::" before "@Expected" and the marker. For example
			// "loc::Object-:ro@Expected" becomes "Object-:ro".
			q = msg.lastIndexOf("::", p);
			if (q > 0)
				msg = msg.substring(q + 2, p);
			else
				msg = msg.substring(0, p);
			// Fields are separated by "-:", so "Object-:ro" gives w = ["Object", "ro"]. w[0]
			// selects the hint kind, and the later fields hold names and, last, the typed prefix.
			w = msg.split("-:");
			if (print)
				System.out.println("Expected= " + w[0] + " => '" + msg + "' END");
			// Action: w[1] equal to "expect" selects the expect action set, w[2] names the object
			// and the optional w[3] is the prefix.
			if (w[0].equals("Action")) {
				String prefix;
				if (print)
					System.out.println("StlImp.hints: doing action - ");
				// With no object name there is nothing to look up; null is returned and err stays
				// empty.
				if (w.length < 3)
					return null;
				elem = dic.get(w[2]);
				if (elem != null && elem instanceof StlObject) {
					obj = (StlObject) elem;
					type = obj.getType();
					// The type is resolved in objs, the same model the script was parsed against.
					ot = objs.getObjectType(type);
					if (ot == null) {
						err.add(0, "can't find object-type by the name " + type);
						return null;
					}
					if (w.length < 4)
						prefix = null;
					else
						prefix = w[3];
					return getHintsList(ot.getActionNames(w[1].equals("expect")), prefix);
				} else {
					err.add(0, "Can't find object " + w[2]);
					return null;
				}
			} else if (w[0].equals("address")) {
				if (w.length < 1)
					return deflt;
				elem = dic.get(w[1]);
				if (elem != null && elem instanceof StlObject) {
					obj = (StlObject) elem;
					type = obj.getType();
					ot = objs.getObjectType(type);
					if (ot == null) {
						err.add(0, "can't find object-type by the name " + type);
						return null;
					}
					String addr = ot.getAddress();
					if (addr == null) {
						err.add(0, "can't find object address format for object type " + type);
						return null;
					}
					return getHintsList(new String[] { addr }, null);
				} else {
					err.add(0, "Can't find object " + w[1]);
					return null;
				}
			} else if (w[0].equals("Attribute")) {
				if (print)
					System.out.println("dealing with attribute>>>>>");
				ObjectAction action;
				if (w.length < 3) {
					err.add(0, "getHints: missing arguments - " + msg);
					return null;
				}
				elem = dic.get(w[1]);
				if (elem != null && elem instanceof StlObject) {
					obj = (StlObject) elem;
					type = obj.getType();
					ot = objs.getObjectType(type);
					if (ot == null) {
						err.add(0, "can't get object type '" + type + "' for " + w[1]);
						return deflt;
					}
					action = ot.getAction(w[2]);
					if (action == null) {
						err.add(0, "can;t get action '" + w[2] + "' for object type " + type);
						return deflt;
					}
					if (w.length > 3)
						return getHintsList(action.getParamNames(), w[3]);
					else
						return getHintsList(action.getParamNames(), null);
				} else {
					err.add(0, "getHints: no object in dic by the name " + w[1]);
					return deflt;
				}
			} else if (w[0].equals("Value")) {
				if (print)
					System.out.println("StlImp.getHints: dealing with value >>>>> w.length= " + w.length);
				if (print) {
					for (int j = 0; j < w.length; j++)
						System.out.println("StlImp.getHints: w[" + j + "]= '" + w[j] + "'");
				}
				ObjectAction action;
				ObjectAttribute attr;
				if (w.length < 4) {
					err.add(0, "getHints: missing arguments - " + msg);
					return deflt;
				}
				elem = dic.get(w[1]);
				if (print)
					System.out.println("StlImp.getHints: w[1]= " + w[1] + ", elem= " + (elem == null ? "null" : elem.toString()));
				if (elem != null && elem instanceof StlObject) {
					obj = (StlObject) elem;
					type = obj.getType();
					ot = objs.getObjectType(type);
					if (print)
						System.out.println("StlImp.getHints: type= " + type + ", ot= " + (ot == null ? "null" : ot.getName()));
					if (ot == null) {
						err.add(0, "can't get object type '" + type + "' for " + w[1]);
						return deflt;
					}
					action = ot.getAction(w[2]);
					if (action == null) {
						err.add(0, "can;t get action '" + w[2] + "' for object type " + type);
						return deflt;
					}
					attr = action.getAttribute(w[3]);
					if (attr == null) {
						err.add(0, "can't get attribute '" + w[3] + "' for object type " + type + ", action " + action.getName());
						return deflt;
					}
					if (print)
						System.out.println("StlImp.getHints: action= " + action.getName() + ", attr= " + (attr == null ? "null" : attr.toString()));
					// Integer attributes take their options from the dictionary, and no prefix is
					// passed.
					if (attr.isInteger())
						return getHintsList(attr.getValueOptions(dic), null);
					else {
						String list[] = (String[]) null;
						// Vector attributes suggest every vector name in the dictionary instead of
						// the attribute's own options.
						if (attr.isVector())
							list = dic.getVectorNames();
						else {
							list = attr.getValueOptions(dic);
							if (print) {
								System.out.println("StlImp.getHints: list= " + (list == null ? "null" : list.length));
								if (list != null) {
									System.out.print("list => ");
									for (int j = 0; j < list.length; j++)
										System.out.print(list[j] + " ");
									System.out.println();
								}
							}
						}
						if (w.length > 4)
							return getHintsList(list, w[4]);
						else
							return getHintsList(list, null);
					}
				} else {
					err.add(0, "getHints: no object in dic by the name " + w[1]);
					return deflt;
				}
			} else if (w[0].equals("Keyword")) {
				elem = lang.getLastOne();
				if (elem != null) {
					if (elem instanceof StlTestBed)
						return getHintsList(new String[] { "define", "serial" },
								w.length < 2 ? null : w[1]);
					if (elem instanceof StlConfiguration)
						return getHintsList(new String[] { "map", "define", "serial" },
								w.length < 2 ? null : w[1]);
					if (elem instanceof StlTemplateSuite) {
						StlBaseElement ee = ((StlTemplateSuite) elem).getLastOne();
						if (ee instanceof StlTemplate)
							return getHintsList(StlBaseElement.GPSTL_HINTS_KEYWORD_TEMPLATE,
									w.length < 2 ? null : w[1]);
					}
				}
				// The general keyword list is used whether or not a prefix field is present; w[1],
				// when it exists, is the prefix.
				return getHintsList(
						w.length < 2 ? StlBaseElement.GPSTL_HINTS_KEYWORD
								: StlBaseElement.GPSTL_HINTS_KEYWORD, w.length < 2 ? null : w[1]);
			} else if (w[0].equals("Keyword 2")) {
				return getHintsList(w.length < 2 ? StlBaseElement.GPSTL_HINTS_KEYWORD2
						: StlBaseElement.GPSTL_HINTS_KEYWORD2, w.length < 2 ? null : w[1]);
			} else if (w[0].equals("Keyword 2 of if")) {
				return getHintsList(w.length < 2 ? StlBaseElement.GPSTL_HINTS_KEYWORD2_IF
						: StlBaseElement.GPSTL_HINTS_KEYWORD2_IF, w.length < 2 ? null : w[1]);
			} else if (w[0].equals("Keyword 3")) {
				// Keyword 3 requires w[1]: "term" expects "as", and anything else expects "with";
				// w[2] is the prefix.
				String h[];
				h = (String[]) null;
				if (w[1].equals("term"))
					h = new String[] { "as" };
				else
					h = new String[] { "with" };
				return getHintsList(h, w.length < 3 ? null : w[2]);
			} else if (w[0].equals("Keyword 4")) {
				// Keyword 4 after "execute" offers the execute options; otherwise only "as" or
				// "error".
				if (w[1].equals("execute"))
					return getHintsList(new String[] { "error", "timeout", "wait", "depend",
							"label", "fatal", "critical" }, w.length > 2 ? w[2] : null);
				return getHintsList(new String[] { "as", "error" }, w.length > 2 ? w[2] : null);
			} else if (w[0].equals("Keyword 5")) {
				if (w[1].equals("execute"))
					return getHintsList(new String[] { "timeout", "wait", "depend",
							"label", "fatal", "critical" }, w.length > 2 ? w[2] : null);
				return getHintsList(new String[] { "timeout", "wait", "verify" },
						w.length > 2 ? w[2] : null);
			} else if (w[0].equals("verify")) {
				return getHintsList(new String[] { "verify", "depend", "label", "fatal", "critical" },
						w.length > 2 ? w[2] : null);
			} else if (w[0].equals("verify ()")) {
				return deflt;
			} else if (w[0].equals("depend")) {
				return getHintsList(new String[] { "depend", "label" }, w.length > 2 ? w[2] : null);
			} else if (w[0].equals("depend ()")) {
				return deflt;
			} else if (w[0].equals("label")) {
				return getHintsList(new String[] { "label", "fatal", "critical" }, w.length > 2 ? w[2] : null);
			} else if (w[0].equals("to")) {
				return getHintsList(new String[] { "to" }, w.length > 1 ? w[1] : null);
			} else if (w[0].equals("Keyword 6")) {
				return getHintsList(new String[] { "wait" }, w.length > 2 ? w[2] : null);
			} else if (w[0].equals("Time")) {
				// The single hint is a range string for the expected time value, shown without a
				// prefix.
				return getHintsList(new String[] { "1-10000000" }, null);
			} else if (w[0].equals("=")) {
				return getHintsList(new String[] { "=" }, null);
			} else if (w[0].equals("Object")) {
				if (w.length < 2)
					return getHintsList(dic.getObjectNames(), null);
				return getHintsList(dic.getObjectNames(), w[1]);
			} else if (w[0].equals("Object Type")) {
				boolean addressable;
				// Only addressable types are offered when the parser's message, still first in
				// err, mentions StlTestBed.
				addressable = err.firstElement().indexOf("StlTestBed") >= 0;
				return getHintsList(objs.getAllTypes(addressable), w.length < 2 ? null : w[1]);
			} else if (w[0].equals("Object Type All")) {
				return getHintsList(objs.getAllTypes(), w.length < 2 ? null : w[1]);
			} else if (w[0].equals("{}")) {
				return getHintsList(new String[] { "{}" }, null);
			} else if (w[0].equals("()")) {
				return getHintsList(new String[] { "()" }, null);
			} else if (w[0].equals("=")) {
				return getHintsList(new String[] { "=" }, null);
			} else if (w[0].equals("define")) {
				return getHintsList(new String[] { "{", "[" }, null);
			} else if (w[0].equals("name")) {
				// A new name is being typed, so there is nothing to suggest. "OK" is appended
				// after the parser message, not inserted at the front.
				err.add("OK");
				return deflt;
			} else if (w[0].equals("Parent")) {
				String[] parents;
				Vector<String> pt;
				int i;
				if (dic.size() == 0) {
					err.add(0, "No objects available");
					return null;
				}
				ot = objs.getObjectType(w[1]);
				if (ot == null) {
					err.add(0, "Can't find object type " + w[1]);
					return null;
				}
				parents = ot.getParents();
				if (parents == null) {
					err.add(0, "Object Type " + w[1] + " has no parents ");
					return null;
				}
				TreeMap<String, String> map = new TreeMap<String, String>();
				// A parents entry may list alternatives joined by ':'. They are split, trimmed and
				// deduplicated in sorted order, so {"Shelf:Rack", "Shelf"} gives {"Rack",
				// "Shelf"}.
				for (i = 0; i < parents.length; i++) {
					if (parents[i].indexOf(':') >= 0) {
						String[] pp = StringUtil.split(':', parents[i]);
						for (int j = 0; j < pp.length; j++)
							map.put(pp[j].trim(), pp[j].trim());
					} else
						map.put(parents[i], parents[i]);
				}
				parents = map.keySet().toArray(new String[map.size()]);
				String keys[] = dic.keySet().toArray(new String[dic.size()]);
				pt = new Vector<String>();
				// Keeps each dictionary key whose element is an StlObject with a trimmed type
				// equal to any allowed parent; the keys keep the dictionary key set's order.
				for (i = 0; i < keys.length; i++) {
					elem = dic.get(keys[i]);
					if (elem instanceof StlObject) {
						obj = (StlObject) elem;
						type = obj.getType().trim();
						for (int j = 0; j < parents.length; j++) {
							if (parents[j].equals(type)) {
								pt.add(keys[i]);
								break;
							}
						}
					}
				}
				if (pt.size() == 0) {
					err.add(0, "No parent objects available");
					return null;
				}
				parents = new String[pt.size()];
				for (i = 0; i < pt.size(); i++)
					parents[i] = pt.elementAt(i);
				return getHintsList(parents, w.length > 2 ? w[2] : null);
			} else if (w[0].equals("';'")) {
				return getHintsList(new String[] { ";" }, null);
			} else
				return deflt;
		}
		// test is OK at this point
		elem = lang.getLastOne();
		if (elem != null) {
			if (print)
				System.out.println("StlImp.getHints: last child of test => " + elem.getClass().getName());
			if (elem instanceof StlTestBed)
				return getHintsList(new String[] { "define", "serial" }, null);
			if (elem instanceof StlConfiguration)
				return getHintsList(new String[] { "map", "define", "serial" }, null);
			if (elem instanceof StlTemplateSuite) {
				StlBaseElement ee = ((StlTemplateSuite) elem).getLastOne();
				if (ee instanceof StlTemplate)
					return getHintsList(StlBaseElement.GPSTL_HINTS_KEYWORD_TEMPLATE, null);
			}
		}
		return getHintsList(StlBaseElement.GPSTL_HINTS_KEYWORD, null);
	}

	/**
	 * Builds a hint list: the trimmed prefix (or "") followed by the sorted,
	 * distinct items; a single null element if there are no items
	 *
	 * @param items
	 * @param prefix
	 * @return
	 */
	public String[] getHintsList(String[] items, String prefix) {
		// Null or empty input gives a single null element, unlike deflt's empty string, so callers
		// can tell "no items" apart from "no prefix".
		if (items == null || items.length == 0) {
			String[] r = new String[1];
			r[0] = null;
			return r;
		}
		String[] keys;
		String[] w;
		int i;
		// The TreeMap sorts and deduplicates the items and needs them to be non-null. For example
		// {"wait", "as", "wait"} with prefix " t" gives ["t", "as", "wait"].
		TreeMap<String, String> map = new TreeMap<String, String>();
		for (i = 0; i < items.length; i++)
			map.put(items[i], items[i]);
		keys = map.keySet().toArray(new String[map.size()]);
		w = new String[keys.length + 1];
		// A null or blank prefix becomes "", so element 0 is never null when items exist.
		if (prefix == null || prefix.trim().equals(""))
			w[0] = "";
		else
			w[0] = prefix.trim();
		for (i = 0; i < keys.length; i++)
			w[i + 1] = keys[i];
		return w;
	}

	@Override
	public String[] getConfigurationTemplate(String testcode,
			Vector<String> err) {
		StlLang lang = new StlLang();
		// The template is built against the same model instance used for parsing, which is the
		// clone when the code has a template suite.
		PlatformObjects objs = getObjects(testcode);
		StlTest test = lang.parse(testcode, objs, err);
		if (test == null)
			return null;
		return test.getConfigurationTemplate(objs, err);
	}

	/**
	 * Makes an html for platform object model on existing ObjectModel
	 */
	@Override
	public String getPlatformObjectModelInHtml() {
		// The page is built by concatenation in a fixed order: style, the two index tables, a note
		// on regular expressions, object details, then function details.
		String file = "<!DOCTYPE html>\n";
		file += "<html>\n";
		file += "<head>\n";
		file += "<style>\n";
		file += "table, th, td\n";
		file += "{\n";
		file += "border-collapse:collapse;\n";
		file += "border:1px solid black;\n";
		file += "}\n";
		file += "th, td\n";
		file += "{\n";
		file += "padding:5px;\n";
		file += "}\n";
		file += "td\n";
		file += "{\n";
		file += "background-color:#CCFFCC;\n";
		file += "}\n";
		file += "</style>\n";
		file += "</head>\n";
		file += "<body>\n";

		// Index entries link to "#name", which matches the id attributes written on each detail
		// row. Order follows each map's key set.
		String keys[] = mObjects.mObjects.keySet().toArray(new String[mObjects.mObjects.keySet().size()]);
		String keys1[] = mObjects.mFunctions.keySet().toArray(new String[mObjects.mFunctions.keySet().size()]);
		// The "top" and "ftop" anchors are the targets of the header links in the detail tables,
		// which lead back to the indexes.
		file += "<h3><a id=\"top\">Object Names</a></h3>\n";
		file += getHtmlObjectIndexTable(keys);
		file += "<p>     </p>\n";
		file += "<h3><a id=\"ftop\">Function Names</a></h3>\n";
		file += getHtmlObjectIndexTable(keys1);
		file += "<p>     </p>\n";
		file += "<h3>Regular Expression</h3>\n";
		file += "<p>Regular expressions can be applied in string comparisons using operators ~ and !~. CATS uses the regular expression supported by Java, which is similar to those supported by perle and tcl. ";
		file += "Please note that the usual wildcard characters such as '?' and '*' should be replaced by '.' and '\\w*'. ";
		file += "For example, (C\\w*ort ~ Customer Network Port) is true and so it (N..w ~ Customer Network Port) but not";
		file += "(N.w ~ Customer Network Port).";
		file += "For more information, please click <a href=\"http://www.journaldev.com/634/java-regular-expression-tutorial-with-examples\">here.</a></p>\n";
		file += "<p>     </p>\n";
		file += "<h3>Object Details</h3>\n";
		file += "<table>\n";
		// All object types share one table, and each contributes its own header and rows.
		for (int i = 0; i < keys.length; i++)
			file += getObjectHtmlTable(mObjects.mObjects.get(keys[i]));
		file += "</table>\n";
		file += "<p>     </p>\n";
		file += "<h3>Function Details</h3>\n";
		file += getHtmlFunctionTable(keys1);

		file += "</body>\n";
		file += "</html>\n";
		return file;
	}

	/**
	 * Gets an index table of the given names, six per row, each linking to
	 * its details
	 * 
	 * @param keys
	 * @return
	 */
	private String getHtmlObjectIndexTable(String[] keys) {
		int i, j, cols, rows, num, r;
		String tbl;
		// Up to six columns; zero keys still uses one column, so the division below works and the
		// table has no rows. With 14 keys: cols 6, rows 2, remainder 2, so 3 rows and the last row
		// holds 2 links and 4 empty cells.
		cols = keys.length < 6 ? keys.length : 6;
		if (cols == 0)
			cols = 1;
		rows = keys.length / cols;
		r = keys.length % cols;
		if (r > 0)
			rows += 1;
		tbl = "<table>\n";
		num = 0;
		for (i = 0; i < rows; i++) {
			tbl += "<tr>\n";
			for (j = 0; j < cols; j++) {
				String name = "";
				// Cells past the last key stay empty; a key that is itself an empty string is also
				// drawn as an empty cell.
				if (num < keys.length)
					name = keys[num];
				num += 1;
				if (!name.equals(""))
					tbl += "<td><a href=\"#" + name + "\">" + name + "</a></td>\n";
				else
					tbl += "<td></td>\n";
			}
			tbl += "</tr>\n";
		}
		tbl += "</table>\n";
		return tbl;
	}

	/**
	 * Builds one object block: a header row whose id anchors the object, a row of name, parents
	 * and children, then action rows.
	 */
	public String getObjectHtmlTable(ObjectType obj) {
		Vector<String> err = new Vector<String>();
		String tbl;
		String[] p, a;
		int i, j;
		tbl = "<tr>\n";
		tbl += "<th style=\"background-color:#00CED1\"><b><a "
				+ getHtmlObjectName(obj.getName())
				+ " href=\"#top\">Object Name</a></b></th>\n";
		tbl += "<th style=\"background-color:#00CED1\"><b>Parent(s)</b></th>\n";
		tbl += "<th style=\"background-color:#00CED1\"><b>Chidlren</b></th>\n";
		tbl += "</tr>\n";
		tbl += "<tr>\n";
		tbl += "<td>" + obj.getName() + "</td>\n";
		tbl += "<td>";
		// Needs getParents to return null or a non-empty array, since p[0] is read directly.
		p = obj.getParents();
		if (p != null) {
			tbl += getParentHtml(p[0]);
			for (i = 1; i < p.length; i++)
				tbl += ", " + getParentHtml(p[i]);
		}
		tbl += "</td>\n";
		tbl += "<td>";
		// Children are found through the shared model by name; err gathers any lookup message,
		// which is not shown on the page.
		Vector<String> c = mObjects.getAllChildren(obj.getName(), err);
		if (c != null && c.size() > 0) {
			tbl += getParentHtml(c.firstElement());
			for (i = 1; i < c.size(); i++)
				tbl += ", " + getParentHtml(c.elementAt(i));
		}
		tbl += "</td>\n";
		tbl += "</tr>\n";
		a = obj.getActionNames();
		// Without actions the block ends after the parents and children row.
		if (a != null && a.length > 0) {
			ObjectAction oa;
			ObjectAttribute attrs[];
			tbl += "<tr>\n";
			tbl += "<th style=\"background-color:#F0F0F0\"><b>Action Names</b></th>\n";
			tbl += "<th style=\"background-color:#F0F0F0\"><b>Attributes</b></th>\n";
			tbl += "<th style=\"background-color:#F0F0F0\"><b>Values</b></th>\n";
			tbl += "</tr>\n";
			for (i = 0; i < a.length; i++) {
				oa = obj.getAction(a[i]);
				// The first attribute row carries a rowspan cell with the action name and its
				// type, so later attribute rows leave that column out; "(R)" marks read-only
				// attributes.
				attrs = oa.getParams();
				if (attrs != null && attrs.length > 0) {
					tbl += "<tr>\n";
					tbl += "<td rowspan=\"" + attrs.length + "\">" + a[i]
							+ " (" + oa.mActionType + ")" + "</td>\n";
					tbl += "<td>" + attrs[0].getName()
							+ (attrs[0].isReadOnly() ? " (R)" : "") + "</td>\n";
					tbl += "<td>" + getValueHtml(attrs[0]) + "</td>\n";
					tbl += "</tr>\n";
					for (j = 1; j < attrs.length; j++) {
						tbl += "<tr>\n";
						tbl += "<td>" + attrs[j].getName()
								+ (attrs[j].isReadOnly() ? " (R)" : "")
								+ "</td>\n";
						tbl += "<td>" + getValueHtml(attrs[j]) + "</td>\n";
						tbl += "</tr>\n";
					}
				} else {
					// A parameterless action gets one row with two empty cells to keep the table
					// at three columns.
					tbl += "<tr>\n";
					tbl += "<td>" + a[i] + " (" + oa.mActionType + ")"
							+ "</td>\n";
					tbl += "<td>" + "</td>\n";
					tbl += "<td>" + "</td>\n";
					tbl += "</tr>\n";
				}
			}
			return tbl;
		}
		return tbl;
	}

	/**
	 * Links to the given object type; names separated by ':' each get a link
	 * 
	 * @param parent
	 * @return
	 */
	private String getParentHtml(String parent) {
		// "A:B" becomes two comma-separated links ending in a newline, a single name becomes one
		// link with no newline, and null or blank gives "".
		String html = "";
		String v = parent;
		int p;
		if (v != null && !v.trim().equals("")) {
			p = v.indexOf(':');
			if (p >= 0) {
				String[] op = v.split(":");
				for (int i = 0; i < op.length; i++) {
					if (i == 0)
						html = "<a href=\"#" + op[i] + "\">" + op[i] + "</a>";
					else
						html += ", <a href=\"#" + op[i] + "\">" + op[i]
								+ "</a>";
				}
				html += "\n";
				return html;
			} else
				html = "<a href=\"#" + v + "\">" + v + "</a>";
		}
		return html;
	}

	/**
	 * Variant layout: the object name spans one row per parent when there are several, each parent
	 * fills two columns, and there is no children column.
	 */
	public String getObjectHtmlTable_old(ObjectType obj) {
		String tbl;
		String[] p, a;
		int i, j;
		tbl = "<tr>\n";
		tbl += "<th style=\"background-color:#00CED1\"><b><a "
				+ getHtmlObjectName(obj.getName())
				+ " href=\"#top\">Object Name</a></b></th>\n";
		tbl += "<th style=\"background-color:#00CED1\" colspan=\"2\"><b>Parent(s)</b></th>\n";
		tbl += "</tr>\n";
		p = obj.getParents();
		if (p != null && p.length > 1) {
			tbl += "<tr>\n";
			tbl += "<td rowspan=\"" + p.length + "\">" + obj.getName()
					+ "</td>\n";
			tbl += "<td colspan=\"2\">" + getParentHtml(p[0]) + "</td>\n";
			tbl += "</tr>\n";
			for (i = 1; i < p.length; i++) {
				tbl += "<tr>\n";
				tbl += "<td colspan=\"2\">" + getParentHtml(p[i]) + "</td>\n";
				tbl += "</tr>\n";
			}
		} else {
			tbl += "<tr>\n";
			tbl += "<td>" + obj.getName() + "</td>\n";
			tbl += "<td colspan=\"2\">"
					+ (p == null ? "" : p.length == 0 ? "" : getParentHtml(p[0]))
					+ "</td>\n";
			tbl += "</tr>\n";
		}
		a = obj.getActionNames();
		if (a != null && a.length > 0) {
			ObjectAction oa;
			ObjectAttribute attrs[];
			tbl += "<tr>\n";
			tbl += "<th style=\"background-color:#F0F0F0\"><b>Action Names</b></th>\n";
			tbl += "<th style=\"background-color:#F0F0F0\"><b>Attributes</b></th>\n";
			tbl += "<th style=\"background-color:#F0F0F0\"><b>Values</b></th>\n";
			tbl += "</tr>\n";
			for (i = 0; i < a.length; i++) {
				oa = obj.getAction(a[i]);
				attrs = oa.getParams();
				if (attrs != null && attrs.length > 0) {
					tbl += "<tr>\n";
					tbl += "<td rowspan=\"" + attrs.length + "\">" + a[i]
							+ " (" + oa.mActionType + ")" + "</td>\n";
					tbl += "<td>" + attrs[0].getName()
							+ (attrs[0].isReadOnly() ? " (R)" : "") + "</td>\n";
					tbl += "<td>" + getValueHtml(attrs[0]) + "</td>\n";
					tbl += "</tr>\n";
					for (j = 1; j < attrs.length; j++) {
						tbl += "<tr>\n";
						tbl += "<td>" + attrs[j].getName()
								+ (attrs[j].isReadOnly() ? " (R)" : "")
								+ "</td>\n";
						tbl += "<td>" + getValueHtml(attrs[j]) + "</td>\n";
						tbl += "</tr>\n";
					}
				} else {
					tbl += "<tr>\n";
					tbl += "<td>" + a[i] + " (" + oa.mActionType + ")"
							+ "</td>\n";
					tbl += "<td>" + "</td>\n";
					tbl += "<td>" + "</td>\n";
					tbl += "</tr>\n";
				}
			}
			return tbl;
		}
		return tbl;
	}

	/**
	 * A blank name gives no id attribute at all rather than an empty one.
	 */
	private String getHtmlObjectName(String name) {
		if (name == null || name.trim().equals(""))
			return "";
		return "id=\"" + name + "\"";
	}

	/**
	 * Renders an attribute's value, or its options as a list; values
	 * separated by ':' are listed unless the attribute is a format
	 * 
	 * @param oa
	 * @return
	 */
	private String getValueHtml(ObjectAttribute oa) {
		// Format attributes show their value as it is, even with ':' in it. Other values
		// containing ':' become a bullet list, so "up:down" gives items up and down. An empty
		// value falls back to the option list.
		String html = "";
		String v = oa.getValue();
		int p;
		if (v != null && !v.trim().equals("")) {
			if (oa.isFormat())
				html = v;
			else {
				p = v.indexOf(':');
				if (p >= 0) {
					String[] op = v.split(":");
					html += "<ul>\n";
					for (int i = 0; i < op.length; i++)
						html += "<li>" + op[i] + "</li>\n";
					html += "</ul>\n";
					return html;
				} else
					html = v;
			}
		} else {
			String[] op = oa.getOptions();
			if (op != null && op.length != 0) {
				html += "<ul>\n";
				for (int i = 0; i < op.length; i++)
					html += "<li>" + op[i] + "</li>\n";
				html += "</ul>\n";
				return html;
			}
		}
		return html;
	}

	/**
	 * Variant of getParentHtml that lists ':'-separated parents as bulleted links instead of
	 * comma-separated ones.
	 */
	private String getParentHtml_old(String parent) {
		String html = "";
		String v = parent;
		int p;
		if (v != null && !v.trim().equals("")) {
			p = v.indexOf(':');
			if (p >= 0) {
				String[] op = v.split(":");
				html += "<ul>\n";
				for (int i = 0; i < op.length; i++)
					html += "<li><a href=\"#" + op[i] + "\">" + op[i] + "</a>"
							+ "</li>\n";
				html += "</ul>\n";
				return html;
			} else
				html = "<a href=\"#" + v + "\">" + v + "</a>";
		}
		return html;
	}

	/**
	 * Gets a table of the given functions with their attributes and values
	 * 
	 * @param keys
	 * @return
	 */
	private String getHtmlFunctionTable(String[] keys) {
		// Each function gets one row per attribute, with its name cell, carrying the id anchor,
		// spanning those rows; unlike action rows, no read-only marker is shown.
		ObjectAction oa;
		ObjectAttribute attrs[];
		String tbl = "<table>\n";
		String[] a;
		int i, j;
		tbl += "<tr>\n";
		tbl += "<th style=\"background-color:#00CED1\"><b><a href=\"#ftop\">Function Names</a></b></th>\n";
		tbl += "<th style=\"background-color:#00CED1\"><b>Attributes</b></th>\n";
		tbl += "<th style=\"background-color:#00CED1\"><b>Values</b></th>\n";
		tbl += "</tr>\n";
		for (a = keys, i = 0; i < a.length; i++) {
			oa = mObjects.mFunctions.get(a[i]);
			attrs = oa.getParams();
			if (attrs != null && attrs.length > 0) {
				tbl += "<tr>\n";
				tbl += "<td rowspan=\"" + attrs.length + "\"><a id=\"" + a[i]
						+ "\">" + a[i] + "</a></td>\n";
				tbl += "<td>" + attrs[0].getName() + "</td>\n";
				tbl += "<td>" + getValueHtml(attrs[0]) + "</td>\n";
				tbl += "</tr>\n";
				for (j = 1; j < attrs.length; j++) {
					tbl += "<tr>\n";
					tbl += "<td>" + attrs[j].getName() + "</td>\n";
					tbl += "<td>" + getValueHtml(attrs[j]) + "</td>\n";
					tbl += "</tr>\n";
				}
			} else {
				tbl += "<tr>\n";
				tbl += "<td><a id=\"" + a[i] + "\">" + a[i] + "</a></td>\n";
				tbl += "<td></td>\n";
				tbl += "<td></td>\n";
				tbl += "</tr>\n";
			}
		}
		tbl += "</table>\n";
		return tbl;
	}

	/**
	 * Returns the same fixed HTML table of common regex symbols and examples on every call,
	 * anchored by the id "regex".
	 */
	public String getHelpOnRegex() {
		String ret = "<h3> <a id=\"regex\">Regular Expressions " +
				"common matching symbols </a> </h3>";
		ret += "\n<table border=\"1\" cellspacing=\"0\" cellpadding=\"0\">";
		ret += "\n<thead>";
		ret += "\n<tr>";
		ret += "\n<td valign=\"top\" width=\"72\">";
		ret += "\n<p align=\"center\"><strong>Regular Expression</strong></p>";
		ret += "\n</td>";
		ret += "\n<td valign=\"top\" width=\"250\">";
		ret += "\n<p align=\"center\"><strong>Description</strong></p>";
		ret += "\n</td>";
		ret += "\n<td valign=\"top\" width=\"400\">";
		ret += "\n<p align=\"center\"><strong>Example</strong></p>";
		ret += "\n</td>";
		ret += "\n</tr>";
		ret += "\n</thead>";
		ret += "\n<tbody>";
		ret += "\n<tr>";
		ret += "\n<td valign=\"top\" width=\"72\">.</td>";
		ret += "\n<td valign=\"top\" width=\"250\">Matches any single character</td>";
		ret += "\n<td valign=\"top\" width=\"400\"> " +
				"(&#8220;..&#8221;, &#8220;a%&#8221;) - true" +
				"(&#8220;..&#8221;, &#8220;.a&#8221;) - true" +
				"</p>";
		ret += "\n<p>(&#8220;..&#8221;, &#8220;a&#8221;) - false" +
				"</td>";
		ret += "\n</tr>";
		ret += "\n<tr>";
		ret += "\n<td valign=\"top\" width=\"72\">^xxx</td>";
		ret += "\n<td valign=\"top\" width=\"250\">Matches xxx regex at the beginning of the line</td>";
		ret += "\n<td valign=\"top\" width=\"400\"> " +
				" (&#8220;^a.c.&#8221;, &#8220;abcd&#8221;) - true" +
				"</p>";
		ret += "\n<p>(&#8220;^a&#8221;, &#8220;ac&#8221;) - false" +
				"</td>";
		ret += "\n</tr>";
		ret += "\n<tr>";
		ret += "\n<td valign=\"top\" width=\"72\">xxx$</td>";
		ret += "\n<td valign=\"top\" width=\"250\">Matches regex xxx at the end of the line" +
				"</td>";
		ret += "\n<td valign=\"top\" width=\"400\"> " +
				"(&#8220;..cd$&#8221;, &#8220;abcd&#8221;) - true" +
				"(&#8220;a$&#8221;, &#8220;a&#8221;) - true" +
				"</p>";
		ret += "\n<p>(&#8220;a$&#8221;, &#8220;aca&#8221;) - false" +
				"</td>";
		ret += "\n</tr>";
		ret += "\n<tr>";
		ret += "\n<td valign=\"top\" width=\"72\">[abc]</td>";
		ret += "\n<td valign=\"top\" width=\"250\">Can match any of the letter a, b or c. [] " +
				"are known as character classes.</td>";
		ret += "\n<td valign=\"top\" width=\"400\"> " +
				"(&#8220;^[abc]d.&#8221;, &#8220;ad9&#8243;) - true" +
				"(&#8220;[ab].d$&#8221;, &#8220;bad&#8221;) - true" +
				"</p>";
		ret += "\n<p>(&#8220;[ab]x&#8221;, &#8220;cx&#8221;) - false" +
				"</td>";
		ret += "\n</tr>";
		ret += "\n<tr>";
		ret += "\n<td valign=\"top\" width=\"72\">[abc][12]</td>";
		ret += "\n<td valign=\"top\" width=\"250\">Can match a, b or c followed by 1 or 2</td>";
		ret += "\n<td valign=\"top\" width=\"400\">" +
				"(&#8220;[ab][12].&#8221;, &#8220;a2#&#8221;) - true" +
				"(&#8220;[ab]..[12]&#8220;, &#8220;acd2&#8243;) - true" +
				"</p>";
		ret += "\n<p>(&#8220;[ab][12]&#8220;, &#8220;c2&#8243;) - false" +
				"</td>";
		ret += "\n</tr>";
		ret += "\n<tr>";
		ret += "\n<td valign=\"top\" width=\"72\">[^abc]</td>";
		ret += "\n<td valign=\"top\" width=\"250\">When ^ is the first character in [], it negates " +
				"the pattern, matches anything except a, b or c</td>";
		ret += "\n<td valign=\"top\" width=\"400\">" +
				"(&#8220;[^ab][^12].&#8221;, &#8220;c3#&#8221;) - true" +
				"(&#8220;[^ab]..[^12]&#8220;, &#8220;xcd3&#8243;) - true" +
				"</p>";
		ret += "\n<p>(&#8220;[^ab][^12]&#8220;, &#8220;c2&#8243;) - false" +
				"</td>";
		ret += "\n</tr>";
		ret += "\n<tr>";
		ret += "\n<td valign=\"top\" width=\"72\">[a-e1-8]</td>";
		ret += "\n<td valign=\"top\" width=\"250\">Matches ranges between " +
				"a to e or 1 to 8</td>";
		ret += "\n<td valign=\"top\" width=\"400\">" +
				"(&#8220;[a-e1-3].&#8221;, &#8220;d#&#8221;) - true" +
				"(&#8220;[a-e1-3]&#8220;, &#8220;2&#8221;) - true" +
				"</p>";
		ret += "\n<p>(&#8220;[a-e1-3]&#8220;, &#8220;f2&#8243;) - false" +
				"</td>";
		ret += "\n</tr>";
		ret += "\n<tr>";
		ret += "\n<td valign=\"top\" width=\"72\">xx|yy</td>";
		ret += "\n<td valign=\"top\" width=\"250\">Matches regex xx or yy</td>";
		ret += "\n<td valign=\"top\" width=\"400\">(&#8220;x.|y&#8221;, &#8220;xa&#8221;) - true" +
				"(&#8220;x.|y&#8221;, &#8220;y&#8221;) - true " +
				"(&#8220;x.|y&#8221;, &#8220;yz&#8221;) - false" +
				"</td>";
		ret += "\n</tr>";
		ret += "\n</tbody>";
		ret += "\n</table>";
		return ret;
	}

	/**
	 * gets the configuration string from a test
	 * 
	 * @param testcode
	 *            the entire test script as a string
	 * @param err
	 *            error message
	 * @return the configuration steps, one per line, or null if there are
	 *         none
	 * 
	 */
	@Override
	public String getConfiguration(String testcode, Vector<String> err) {
		StlLang lang = new StlLang();
		StlTest test = lang.parse(testcode, getObjects(testcode), err);
		if (test == null)
			return null;
		StlConfiguration config = test.getConfig();
		if (config == null) {
			// Inserted at index 0 so it is the first message the caller sees.
			err.add(0, "no test configuration in test");
			return null;
		}
		Vector<StlBaseElement> steps = config.getChildren();
		// An empty configuration gives null, not an empty string.
		if (steps.size() == 0)
			return null;
		String ret = null;
		// Each step's toString text becomes one line, joined by "\n" with no trailing newline.
		for (int i = 0; i < steps.size(); i++) {
			if (i == 0)
				ret = steps.elementAt(i).toString();
			else
				ret += "\n" + steps.elementAt(i).toString();
		}
		return ret;
	}

	@Override
	public String getTemplateSuiteXml(String templateSuite, Vector<String> err) {
		// Logs the whole template suite text at debug level.
		LogUtil.debug("StlImp.getTemplateSuiteXml: templateSuite=> \n'"
				+ templateSuite + "'\n");
		// Template suites are always built on a clone of the model, as getObjects does for code
		// containing templatesuite; a null suite means err already explains the failure.
		StlTemplateSuite suite = StlTemplateSuite.createInstance(templateSuite, mObjects.clone(), err);
		if (suite == null)
			return null;
		return suite.getXml(err);
	}

	/**
	 * command line entry for testing
	 * 
	 * @param argv
	 */
	public static void main(String argv[]) {
		// && binds tighter than ||, so this reads "fewer than two arguments, or fewer than three
		// unless the command is objs"; only objs runs without a script file.
		if (argv.length < 2 || argv.length < 3 && !argv[0].trim().equals("objs")) {
			System.out.println("lang hints <platform file> <stl script file>");
			System.out.println("lang parse <platform file> <stl script file>");
			System.out
					.println("lang config <platform file> <stl script file>");
			System.out.println("lang objs <platform file>");
			return;
		}
		IStlApi stl = null;
		String cmd = argv[0].trim();
		String platformFileName = argv[1].trim();
		String scriptFileName = null;
		String[] hints;
		String[] configs;
		Vector<String> err;
		Vector<String> vec;
		String ret, code, msg;
		if (argv.length > 2)
			scriptFileName = argv[2].trim();
		try {
			FileUtil fu = new FileUtilImp();
			err = new Vector<String>();
			InputFile file = fu.getInputFile(platformFileName);
			if (file == null) {
				System.out.println("Can't open file " + platformFileName);
				return;
			}
			// No response handler is passed; a failed model load throws and is printed by the
			// catch below.
			stl = new StlImp(file, null);
			if (cmd.equals("objs")) {
				System.out.println(stl.getPlatformObjectModelInHtml());
				return;
			}
			vec = new Vector<String>();
			// readFile fills vec with the script's lines and returns "OK" on success.
			ret = fu.readFile(scriptFileName, vec);
			if (!ret.equals("OK")) {
				System.out.println(ret);
				return;
			}
			// Lines are rejoined with "\n", so the line-start templatesuite check in getObjects
			// still applies.
			code = vec.firstElement();
			for (int i = 1; i < vec.size(); i++)
				code += "\n" + vec.elementAt(i);
			err = new Vector<String>();
			if (cmd.equals("hints")) {
				// A position of -1 parses the whole script.
				hints = stl.getHints(code, -1, err);
				if (hints == null) {
					System.out.println("no hints: " + err.firstElement());
					return;
				}
				for (int i = 0; i < hints.length; i++)
					System.out.println("hints[" + i + "]= " + hints[i]);
				return;
			}
			if (cmd.equals("parse")) {
				msg = stl.parse(code);
				System.out.println("compilation result => " + msg);
				return;
			}
			if (cmd.equals("config")) {
				// Prints the configuration template one entry per line; on failure it shows the
				// first error message.
				configs = stl.getConfigurationTemplate(code, err);
				if (configs == null) {
					System.out.println("no hints: " + err.firstElement());
					return;
				}
				for (int i = 0; i < configs.length; i++)
					System.out.println(configs[i]);
				return;
			}
			System.out.println("unknown command " + cmd);
			return;
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
		return;
	}

}
