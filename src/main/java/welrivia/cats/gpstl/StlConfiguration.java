/*
 * Parses a configuration's text into child elements (comments, map items that bind defined objects
 * to addresses, vector definitions and test steps) and then renders objects with their addresses.
 * `parse` reads the text one character at a time as a state machine, appending to `mChildren` and
 * using `mBuf` for the pieces of the current statement. Test steps that yield no map items are
 * gathered into a setup test case whose content is their joined text. `getConfigMap` builds a
 * name-to-address map from the map items and caches it on first use, so it sees only children
 * added before that call. `getPhysicalEntity` relies on this map.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

import java.util.TreeMap;
import java.util.Vector;

public class StlConfiguration extends StlBaseElement {

	/**
	 * Cache filled by the first `getConfigMap` call once children exist; it is never rebuilt
	 * afterwards.
	 */
	TreeMap<String, String> mAddressMap = null;
	/**
	 * Created lazily by the first parsed step that produces no map items; stays null if there is
	 * none.
	 */
	StlTestCase mSetupTestCase = null;
	
	public StlConfiguration(String name, String content) {
		super("configuration", name);
		mContent = content;
	}

	public TreeMap<String, String> getConfigMap() {
		if (mChildren == null) {
			return null;
		}
		// A cached map is returned even if `parse` has added children since it was built.
		if (mAddressMap != null) {
			return mAddressMap;
		}
		TreeMap<String, String> map = new TreeMap<String, String>();
		
		for (int i = 0; i < mChildren.size(); i++) {
			StlBaseElement elem = mChildren.elementAt(i);

			if (elem instanceof StlMapItem) {
				StlMapItem item = (StlMapItem)elem;
				// A repeated name overwrites the earlier entry, so the last mapping of an object
				// wins.
				map.put(item.getName(), item.getContent());
			}
		}
		mAddressMap = map;
		return map;
	}
	
	@Override
	public String parse(StlDictionary dic, PlatformObjects objs) {
		
		/*
		 * 0: 	initial state, looking for comments, or objects
		 * 3: 	in comments, looking for rest of comments
		 * 1: 	in a keyword
		 * 2: 	in an object_name
		 * 5:	expecting an object name
		 * 9: 	inside a teststep
		 * 41:	in teststep, in comments, looking for rest of comments
		 * 45:	in definition, expecting '='
		 * 15:	in definition, expecting '['
		 * 11:  in definiton, with '[', collecting elements
		 * 8:	expecting ';'
		 * 23:  in mapping, expecting 'to' key word
		 * 24:  in mapping, gathering 'to' key word
		 * 73:  in mapping, expecting RPL address
		 * 74:  in mapping, gathering RPL address
		 */
		int state = 0;
		// Index where the current token or statement begins; every `substring` call in the states
		// below measures from here.
		int start = 0;
		// Brace depth inside a step, so a ';' within `{ ... }` does not end the step.
		int block_level = 0;
		boolean print = false;
		String jointTestStepContent = null;
		
		// Clears leftover keyword, name and address from any earlier use of the buffer.
		mBuf.clean();

		
		for (int i = 0; i < mContent.length(); i++) {
			char c = mContent.charAt(i);
			
			switch(state) {
			case 0:	//initial state, looking for comments, or objects
				if (c == '#') {
					state = 3;
					start = i;
				}else if ((c != ' ') && (c != '\t') && (c != '\n') ) {
					state = 1;
					start = i;
					// Only the first character is captured here; state 1 extends the keyword until
					// whitespace.
					mBuf.mKeyword = mContent.substring(start, i+1);
				}
				break;
			case 3: // in comments, looking for rest of comments
				if (c == '\n') {
					StlComments elem = new StlComments(
							mContent.substring(start, i));
					mChildren.add(elem);
					state = 0;
				}
				break;
			case 1: //in a keyword
				if ((c == ' ') || (c == '\t') || (c == '\n')) {
					mBuf.mKeyword = mContent.substring(start, i).trim();
					if (!mBuf.mKeyword.equals("define") &&
							!mBuf.mKeyword.equals("map") &&
							!mBuf.mKeyword.equals("serial") &&
							!mBuf.mKeyword.equals("on")) {
						return getErrorMsg(i,
								"Invalid keyword '" + mBuf.mKeyword + "' in configuration");
					}
					// For "serial" and "on", `start` is left at the keyword, so the step text
					// handed to `StlTestStep` begins with the keyword itself, e.g. "on x ...".
					if (mBuf.mKeyword.equals("map") || 
							mBuf.mKeyword.equals("define")) {
						start = i;
						state = 5;
					}else {
						block_level = 0;
						state = 9; // switch to step parser
					}
				}else {
					// keep keyword gathering
					mBuf.mKeyword = mContent.substring(start, i+1);
				}
				break;
			case 5: // expecting an object name
				// Only the first character of a name must be alphabetic; the rest is taken up to
				// whitespace or '='.
				if (isAlphabetic(c)) {
					start = i;
					state = 2;
					mBuf.mObjectName = mContent.substring(start, i+1);
				}else if ((c != ' ') && (c != '\t') && (c != '\n') ) {
					return getErrorMsg(i, "Invalid charact in configuration");
				}
				break;
			case 2:
				if ((c == ' ') || (c == '\t') || (c == '\n')) {
					if (mBuf.mKeyword.equals("map")) {
						mBuf.mObjectName = mContent.substring(start, i).trim();
						// A map may only target an object already in the dictionary, so its
						// definition must come first.
						if (dic.get(mBuf.mObjectName) == null) {
							return getErrorMsg(i, "object " + mBuf.mObjectName + " is not previously defined");
						}
						start = i;
						state = 23; // map, expecting 'to' key word
					} else {
						mBuf.mObjectName = mContent.substring(start, i).trim();
						state = 45; // expecting '='
					}
				}else if (c == '=') {
					if (!mBuf.mKeyword.equals("define"))
					{
						return getErrorMsg(i, "expected keyword 'to'");
					}
					mBuf.mObjectName = mContent.substring(start, i).trim();
					state = 15;
				}
				break;
			case 23: // map, waiting for the key word 'to'
				if ((c == ' ') || (c == '\t') || (c == '\n')) {
					//skip
				}else {
					start = i;
					state = 24;
					mBuf.mKeyword2 = mContent.substring(start, i+1);
				}
				break;
			case 24 : // map, gathering the key word 'to'
				if ((c == ' ') || (c == '\t') || (c == '\n')) {
					mBuf.mKeyword2 = mContent.substring(start, i).trim();
					if (!mBuf.mKeyword2.equals("to")) {
						return getErrorMsg(i,
								"invalid keywork " + mBuf.mKeyword2 +
								",  keyword 'to' expected");
					}
					state = 73;
				}else {
					// keep gathering
				}
				break;
			case 73: // map, waiting for rpl address
				if ((c == ' ') || (c == '\t') || (c == '\n')) {
					//skip
				}else {
					start = i;
					state = 74;
					mBuf.mAddress = mContent.substring(start, i+1);
				}
				break;
			case 74: // map, gathering rpl address
				// The address is everything between "to" and ';', trimmed, so "map led to A 1;"
				// stores "A 1".
				if (c == ';') {
					mBuf.mAddress = mContent.substring(start, i).trim();
					mChildren.add(new StlMapItem(mBuf.mObjectName, mBuf.mAddress));
					state = 0;
					mBuf.clean();
				}else {
					mBuf.mAddress = mContent.substring(start, i+1);
				}
				break;
			case 9: // in a teststep
				if (c == '{') {
					block_level++;
				}else if (c == '}') {
					block_level--;
				}else if (c == ';'){
					if (block_level == 0) {
						String content = mContent.substring(start, i).trim();
						StlTestStep elem = new StlTestStep(content);
						String res = elem.parse(dic, objs);
						if (!res.equals("OK")) {
							return getErrorMsg(start, res);
						}
						// A step that yields map items contributes them as children instead of
						// joining the setup test case.
						Vector<StlMapItem> mapItems = elem.retrieveMapItems();
						if (mapItems != null) {
							for (int k = 0; k < mapItems.size(); k++) {
								mChildren.add(mapItems.elementAt(k));
							}
						}else {
							if (mSetupTestCase == null) {
								// The first step's text is only a placeholder; the joined text of
								// all setup steps replaces it after the loop.
								mSetupTestCase = new StlTestCase("_InternalConfigSetUp", content);
							}
							mSetupTestCase.addTestStep(elem);
							if (jointTestStepContent == null) {
								// Each step is stored with its ';' restored and steps are
								// separated by newlines, e.g. "a;\nb;".
								jointTestStepContent = content + ";";
							}else {
								jointTestStepContent += "\n" + content + ";";
							}
						}
						state = 0;
						mBuf.clean();
						start = i + 1;
					}
				}else if ((c == '#') && (mContent.charAt(i-1) == '\n') ){ // comments inside teststeps
					state = 41;
				}
				break;
			case 41: // in teststep, gathering comments
				if (c == '\n') {
					state = 9;
				}
				break;
			case 45: //definition, waiting for '='
				if ((c == ' ') || (c == '\t') || (c == '\n')) {
					//skip
				}else if (c == '=') {
					state = 15;
					start = i;
				}else {
					return getErrorMsg(i, "expected '=' for define statement");
				}
				break;
			case 15: // in definition, waiting for '['
				if ((c == ' ') || (c == '\t') || (c == '\n')) {
					// skip
				}else if (c == '[') {
					state = 11;
					start = i;
				}else {
					return getErrorMsg(i, "'[' expected, can only define vectors in configuration.");
				}
				break;
			case 11: // in definition, gathering until ']'
				if (c == ']') {
					// The content runs from '[' to the first ']', brackets included, and goes to
					// `parseDefine` whole.
					String content = mContent.substring(start, i+1).trim();
					String res = parseDefine(mBuf.mObjectName, content, dic, objs);
					if (!res.equals("OK")) {
						return getErrorMsg(i, res);
					}
					state = 8;
				}else if (c == ';') {
					// Reaching ';' before ']' means the vector was never closed.
					return getErrorMsg(i, "vection definition ended prematurally");
				}
				break;
			case 8: // expecting ';'
				if ((c == ' ') || (c == '\t') || (c == '\n')) {
					//skip
				}else if (c == ';') {
					state = 0;
					mBuf.clean();
				}else {
					// This message is built from `getSubContent` at the current index rather than
					// from `getErrorMsg`.
					return getSubContent(i) + "missing ';'";
				}
				break;
			default:
				break;
			}
		}

		// Text that ends in the middle of a statement is reported rather than accepted.
		if (state != 0) {
			if (state == 9) {
				// A final step without a closing ';' is passed with everything from its keyword to
				// the end of the text.
				String content = mContent.substring(start);
				System.out.println("StlConfiguration.parse: Unexpected step ending, step= '" +
						content + "'");
				return unexpectedStepEnding(content, dic, objs);
			}else if ((state == 23) || (state == 24)) {
				// A map that ends before or during "to" is reported under state 6.
				state = 6;
			}
			return unexpectedEnding(state);
		}
		
		// The setup test case gets its joined text only after a successful parse.
		if (mSetupTestCase != null) {
			if (jointTestStepContent == null) {
				return getErrorMsg(mContent.length(), "no setup content for setup testcase");
			}
			mSetupTestCase.setContent(jointTestStepContent);
		}
		return "OK";
	}
	
	/**
	 * Renders the object as nested braces. For example, "led" of type Led, mapped to A1 with
	 * parent "board", gives "{name=led, type=Led, address=A1, parent={name=board, type=Board}}".
	 * On failure it returns null and inserts a message at the front of `err`.
	 */
	public String getPhysicalEntity(String varName, StlDictionary dic, PlatformObjects objs, Vector<String> err ) {
		StlBaseElement elem = dic.get(varName);
		if (elem == null) {
			err.add(0, "StlConfiguration.getPhysicalEntity: can't find object by the name '" + varName + "' in dictionary");
			return null;
		}
	
		if (!(elem instanceof StlObject)) {
			err.add(0, "can't not convert " + elem.getName() + 
					" of type " + elem.getType() + 
					" to StlObject ");
			return null;
		}
		StlObject object = (StlObject)elem;
		String type = object.getType();
		
		String entity = "{name=" + varName + ", type=" + type;
		
		String addr = null;
		TreeMap<String, String> map = getConfigMap();
		if (map != null) {
			addr = map.get(varName);
		}

		// Objects without a map entry simply omit the address field.
		if (addr != null) {
			entity += ", address=" + addr;
		}
		String [] parents = object.getParents();
		if (parents != null) {
			for (int i = 0; i < parents.length; i++) {
				// Parents are rendered recursively, and the first parent that fails makes the
				// whole result null.
				String parentEntity = getPhysicalEntity(parents[i], dic, objs, err);
				if (parentEntity == null) {
					return null;
				}
				entity += ", parent=" + parentEntity;
			}
		}
		entity += "}";
		return entity;
	}
	
	public StlTestCase getSetupTestCase() {
		return mSetupTestCase;
	}
}
