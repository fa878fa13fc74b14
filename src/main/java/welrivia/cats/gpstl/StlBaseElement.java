/*
 * Defines the shared base for parsed elements of a text test-script language. It holds each
 * element's type, name, source text, child elements and a scratch token buffer, plus the keyword,
 * expected-token and parser-state tables used by character-by-character parsers. Subclasses
 * implement parse, which, like every parse call here, returns "OK" or an error message;
 * parseDefine adds object, vector and variable definitions both to the children and to the shared
 * StlDictionary. When text ends early, unexpectedEnding or unexpectedStepEnding turns the final
 * state into an "expected ..." message. getErrorMsg prefixes that message with class, element
 * kind, name, line and column, and keeps the absolute offset as a trailing "::@N" that enclosing
 * elements extend with their own offsets.
 */
package welrivia.cats.gpstl;

import welrivia.cats.comm.LogUtil;
import welrivia.cats.te.ObjectAction;
import welrivia.cats.te.ObjectAttribute;
import welrivia.cats.te.ObjectType;
import welrivia.cats.te.PlatformObjects;

import java.util.TreeMap;
import java.util.Vector;

/**
 * Subclasses supply parse. The error helpers read mContent (getLineAndPosition, unexpectedEnding)
 * and mBuf, and the constructor leaves mContent null, so a subclass must set mContent before any
 * error path can run.
 */
public abstract class StlBaseElement {
	
	// Keywords	
	public static final String GPSTL_KEY_WORD_TEST 				 = "test";
	/**
	 * Reserved words are compared with String.equals everywhere in this class, so matching is
	 * case-sensitive and exact after trimming.
	 */
	public static final String GPSTL_KEY_WORD_TEST_SUITE 		 = "testsuite";
	public static final String GPSTL_KEY_WORD_TEST_BED 			 = "testbed";
	public static final String GPSTL_KEY_WORD_CONFIGURATION 	 = "configuration";
	public static final String GPSTL_KEY_WORD_TEST_CASE 		 = "testcase";	
	public static final String GPSTL_KEY_WORD_SERIAL 		 	 = "serial";
	public static final String GPSTL_KEY_WORD_PARALLEL 			 = "parallel";
	public static final String GPSTL_KEY_WORD_DO 				 = "do";
	public static final String GPSTL_KEY_WORD_ON 				 = "on";
	public static final String GPSTL_KEY_WORD_EXECUTE 			 = "execute";
	public static final String GPSTL_KEY_WORD_EXPECT 			 = "expect";
	public static final String GPSTL_KEY_WORD_TIMEOUT 			 = "timeout";
	public static final String GPSTL_KEY_WORD_WAIT 				 = "wait";
	public static final String GPSTL_KEY_WORD_LABEL 			 = "label";
	public static final String GPSTL_KEY_WORD_DEPEND 			 = "depend";
	public static final String GPSTL_KEY_WORD_VERIFY 			 = "verify";
	public static final String GPSTL_KEY_WORD_MANUAL_VERIFY		 = "manual_verify";	
	public static final String GPSTL_KEY_WORD_WITH 				 = "with";
	public static final String GPSTL_KEY_WORD_DEFINE 		 	 = "define";
	public static final String GPSTL_KEY_WORD_AS 		 	 	 = "as";
	/**
	 * The three single-character tokens are kept beside the word keywords so that they can be
	 * compared the same way.
	 */
	public static final String GPSTL_KEY_WORD_EQUAL 		 	 = "=";
	public static final String GPSTL_KEY_WORD_SEMICOLON 	 	 = ";";
	public static final String GPSTL_KEY_WORD_POUND_KEY 	 	 = "#";
	public static final String GPSTL_KEY_WORD_MAP 		 	 	 = "map";
	public static final String GPSTL_KEY_WORD_TO 		 	 	 = "to";
	/**
	 * Holds the same string as GPSTL_KEY_WORD_TO, so a check against either constant matches the
	 * same token.
	 */
	public static final String GPSTL_KEY_WORD_VECTOR_EXPRESSION    = GPSTL_KEY_WORD_TO;
	public static final String GPSTL_KEY_WORD_TERM 		         = "term";
	public static final String GPSTL_KEY_WORD_ERROR 		 	 = "error";
	public static final String GPSTL_KEY_WORD_FATAL 		 	 = "fatal";
	public static final String GPSTL_KEY_WORD_CRITICAL 		 	 = "critical";
	public static final String GPSTL_KEY_WORD_IF 		 	 	 = "if";
	public static final String GPSTL_KEY_WORD_ELSE 		 	 	 = "else";
	public static final String GPSTL_KEY_WORD_ELSEIF 		 	 = "elseif";
	public static final String GPSTL_KEY_WORD_BREAK 		 	 = "break";	
	public static final String GPSTL_KEY_WORD_TEMPLATE_SUITE 	 = "templatesuite";
	public static final String GPSTL_KEY_WORD_TEMPLATE 	 	     = "template";
	public static final String GPSTL_KEY_WORD_INPUT 	 	     = "input";
	public static final String GPSTL_KEY_WORD_OUTPUT 	 	     = "output";
	
	// Expects
	public static final String GPSTL_EXPECT_CARRIAGE_RETURN = "Carriage Return";
	/**
	 * Labels for the kind of token the parser wanted. An "expected" message is built as label,
	 * optionally "-:" plus the partial text found, then GPSTL_EXPECTED; for example,
	 * "Keyword-:foo@Expected".
	 */
	public static final String GPSTL_EXPECT_KEYWORD = "Keyword";
	public static final String GPSTL_EXPECT_OBJECT = "Object";
	public static final String GPSTL_EXPECT_ACTION = "Action";
	public static final String GPSTL_EXPECT_ATTRIBUTE = "Attribute";	
	public static final String GPSTL_EXPECT_VALUE = "Value";
	public static final String GPSTL_EXPECT_INTEGER = "Integer";
	public static final String GPSTL_EXPECT_OBJECT_TYPE = "Object Type";
	public static final String GPSTL_EXPECT_OBJECT_TYPE_ALL = "Object Type All";
	public static final String GPSTL_EXPECT_KEYWORD2 = "Keyword 2";
	public static final String GPSTL_EXPECT_KEYWORD3 = "Keyword 3";
	public static final String GPSTL_EXPECT_KEYWORD4 = "Keyword 4";
	public static final String GPSTL_EXPECT_KEYWORD5 = "Keyword 5";
	public static final String GPSTL_EXPECT_KEYWORD6 = "Keyword 6";
	public static final String GPSTL_EXPECT_KEYWORD7 = "Keyword 7";
	public static final String GPSTL_EXPECT_KEYWORD8 = "Keyword 8";
	public static final String GPSTL_EXPECT_KEYWORD9 = "Keyword 9";
	public static final String GPSTL_EXPECT_KEYWORD2_IF = "Keyword 2 of if";
	public static final String GPSTL_EXPECT_TIME = "Time";
	public static final String GPSTL_EXPECT_SOMETHING = "Something";
	public static final String GPSTL_EXPECT_PARENT = "Parent";
	/**
	 * Includes the quote characters, so the message shows ';' quoted.
	 */
	public static final String GPSTL_EXPECT_SEMICOLON = "\';\'";
	/**
	 * Suffix that closes every "expected" message built in this class, after any "-:" detail
	 * parts.
	 */
	public static final String GPSTL_EXPECTED = "@Expected";
	public static final String GPSTL_EXPECT_GROUP_VECTOR = "Group Vector";
	public static final String GPSTL_EXPECT_AS_BLOCK = "As Block";
	public static final String GPSTL_EXPECT_BRACES = "{}";
	public static final String GPSTL_EXPECT_NAME = "name";
	public static final String GPSTL_EXPECT_EXPRESSION = "()";
	public static final String GPSTL_EXPECT_EQUAL = "=";
	public static final String GPSTL_EXPECT_DEFINITION = "define";
	public static final String GPSTL_EXPECT_VERIFY = "verify";
	public static final String GPSTL_EXPECT_DEPEND = "depend";
	public static final String GPSTL_EXPECT_LABEL = "label";
	/**
	 * Composes to "depend ()", the label used when a depend step lacks its parenthesised
	 * expression.
	 */
	public static final String GPSTL_EXPECT_DEPEND_EXPRESSION = GPSTL_EXPECT_DEPEND + " " + GPSTL_EXPECT_EXPRESSION;
	
	/**
	 * Composes to "verify ()". It is also used for an unfinished if condition, because both take a
	 * parenthesised expression.
	 */
	public static final String GPSTL_EXPECT_VERIFY_EXPRESSION = GPSTL_EXPECT_VERIFY + " " + GPSTL_EXPECT_EXPRESSION;
	
	public static final String GPSTL_EXPECT_TO = GPSTL_KEY_WORD_TO;
	public static final String GPSTL_EXPECT_ADDRESS = "address";
	
	/**
	 * Same text as GPSTL_EXPECT_EXPRESSION and GPSTL_KEY_WORD_GROUP's sibling GPSTL_EXPECT_BRACES
	 * pairs with the group constant below.
	 */
	public static final String GPSTL_KEY_WORD_PARATHESIS = "()";
	
	public static final String GPSTL_KEY_WORD_GROUP = "{}";
	
	// parser states
	static final int ST_INIT = 0x0;
	/**
	 * The state values run from 0x00 to 0x5f without gaps, and each value is also the index of its
	 * name in mStateNames. A PRE_ state skips whitespace until a token starts, and the matching
	 * plain state collects the token's characters.
	 */
	static final int ST_KEYWORD = 0x01;
	static final int ST_NAME = 0x02;
	static final int ST_COMMENTS = 0x03;
	static final int ST_BLOCK = 0x04;
	static final int ST_PRE_NAME = 0x05;
	static final int ST_KEYWORD_TO = 0x06;
	static final int ST_PRE_BLOCK = 0x07;
	static final int ST_SEMICOLON = 0x08;
	static final int ST_STEP_CONTENT = 0x09;
	static final int ST_EXPRESSION = 0x0a;
	static final int ST_VECTOR = 0x0b;
	static final int ST_PRE_LABEL = 0x0c;
	static final int ST_LABEL = 0x0d;
	static final int ST_DEFINE = 0x0e;
	static final int ST_PRE_DEFINE = 0x0f;	
	static final int ST_PRE_VAR = 0x10;	
	static final int ST_VAR = 0x11;
		
	// for step
	static final int ST_PRE_OBJECT = 0x12;
	/**
	 * The states from here on are entered while scanning a single test step in
	 * unexpectedStepEnding.
	 */
	static final int ST_OBJECT = 0x13;
	static final int ST_PRE_VECTOR = 0x14;
	static final int ST_PRE_PARENT = 0x15;
	static final int ST_PARENT = 0x16;
	
	static final int ST_PRE_KEYWORD2 = 0x17;
	static final int ST_KEYWORD2 = 0x18;
	
	static final int ST_PRE_KEYWORD3 = 0x19;
	static final int ST_KEYWORD3 = 0x1a;
	
	static final int ST_PRE_KEYWORD4 = 0x1b;
	static final int ST_KEYWORD4 = 0x1c;
		
	static final int ST_PRE_ACTION = 0x1d;
	static final int ST_ACTION = 0x1e;
	
	static final int ST_PRE_ATTRIBUTE = 0x1f;
	static final int ST_ATTRIBUTE = 0x20;
	static final int ST_WITH = 0x21;
	
	static final int ST_PRE_OBJECT_TYPE = 0x22;
	static final int ST_OBJECT_TYPE = 0x23;
	
	static final int ST_PRE_VALUE = 0x24;
	static final int ST_VALUE = 0x25;
	
	static final int ST_PRE_KEYWORD5 = 0x26;
	static final int ST_KEYWORD5 = 0x27;
	
	/**
	 * Final state of a complete step: only whitespace may follow, and any other character is
	 * reported as a missing ';'.
	 */
	static final int ST_ENDING = 0x28;
	
	static final int ST_BLOCK_COMMENTS = 0x29;
	
	static final int ST_PRE_GROUP_VECTOR = 0x2a;
	static final int ST_GROUP_VECTOR = 0x2b;
	static final int ST_GROUP_VECTOR_EXPR = 0x2c;
	
	static final int ST_EQUAL_SIGN = 0x2d;
	static final int ST_EQUAL_CLOSING_BLOCK = 0x2e;
	
	static final int ST_PRE_TIME = 0x2f;
	static final int ST_TIME = 0x30;
	
	static final int ST_PRE_AS_BLOCK = 0x31;
	static final int ST_PRE_AS_VAR = 0x32;
	static final int ST_AS_VAR = 0x33;
	static final int ST_PRE_KEYWORD6 = 0x34;
	static final int ST_KEYWORD6 = 0x35;
	static final int ST_PRE_TIME2 = 0x36;
	static final int ST_TIME2 = 0x37;
	
	/**
	 * Entered after whitespace inside an 'as { ... }' list, where the only valid next characters
	 * are ',' or '}'.
	 */
	static final int ST_AS_CAMMA = 0x38;
	static final int ST_PRE_DEPEND = 0x39;
	static final int ST_DEPEND = 0x3a;	
	static final int ST_DEPEND_EXPRESSION = 0x3b;
	
	static final int ST_PRE_KEYWORD7 = 0x3c;
	static final int ST_KEYWORD7 = 0x3d;
	static final int ST_PRE_KEYWORD8 = 0x3e;
	static final int ST_KEYWORD8 = 0x3f;
	static final int ST_PRE_KEYWORD9 = 0x40;
	static final int ST_KEYWORD9 = 0x41;

	static final int ST_PRE_EXPRESSION_VERIFY = 0x42;
	static final int ST_EXPRESSION_VERIFY = 0x43;
	
	static final int ST_PRE_VERIFY = 0x44;
	static final int ST_VERIFY = 0x45;
	
	static final int ST_PRE_DEPEND_EXPRESSION = 0x46;
	
	static final int ST_PRE_LABEL_NAME = 0x47;
	static final int ST_LABEL_NAME = 0x48;
	
	static final int ST_PRE_ADDRESS = 0x49;
	static final int ST_ADDRESS = 0x4a;
	
	static final int ST_PRE_TERM = 0x4b;
	static final int ST_TERM = 0x4c;
	
	static final int ST_PRE_ERROR_BLOCK = 0x4d;  // error = {}
	static final int ST_PRE_ERROR_VAR = 0x4e;    // error = {a, b, c}
	static final int ST_ERROR_VAR = 0x4f;	
	static final int ST_ERROR_VAR_CLOSE = 0x50;
	
	static final int ST_PRE_IF_EXPR = 0x51;
	static final int ST_IF_EXPR = 0x52;
	static final int ST_IF_BLOCK = 0x53;
	static final int ST_PRE_IF_BLOCK = 0x54;
	
	/**
	 * Neither ST_QUOTE nor ST_CAMA has a case in the step scanner below, so if either were ever
	 * set, the scanner would ignore characters in that state.
	 */
	static final int ST_QUOTE = 0x55;
	static final int ST_CAMA = 0x56;
	
	static final int ST_SERIAL_BLOCK = 0x57;

	static final int ST_INPUT = 0x58;
	static final int ST_OUTPUT = 0x59;
	static final int ST_PRE_INPUT = 0x5a;
	static final int ST_INPUT_EQUAL = 0x5b;
	static final int ST_INPUT_NAME = 0x5c;
	static final int ST_INPUT_BLOCK = 0x5d;
	
	static final int ST_PRE_INPUT_NAME = 0x5e;
	static final int ST_INPUT_VECTOR = 0x5f;

	/**
	 * Indexed by state value. A new state must be appended here at exactly the position equal to
	 * its constant, or getStateName reports the wrong name for it and for every later state.
	 */
	public static final String[] mStateNames = new String[] {
		"ST_INIT",	

		"ST_KEYWORD",		
		"ST_NAME",

		"ST_COMMENTS",

		"ST_BLOCK", 
		"ST_PRE_NAME",

		"ST_KEYWORD_TO", 

		"ST_PRE_BLOCK",  

		"ST_SEMICOLON",

		"ST_STEP_CONTENT", 

		"ST_EXPRESSION", 

		"ST_VECTOR", 

		"ST_PRE_LABEL", 

		"ST_LABEL", 

		"ST_DEFINE", 
		"ST_PRE_DEFINE", 	
		
		"ST_PRE_VAR",
		"ST_VAR",
		
		"ST_PRE_OBJECT",
		"ST_OBJECT",
		"ST_PRE_VECTOR",
		"ST_PRE_PARENT",
		
		"ST_PARENT",
		"ST_PRE_KEYWORD2",
		
		"ST_KEYWORD2",
		"ST_PRE_KEYWORD3",
		
		"ST_KEYWORD3",
		"ST_PRE_KEYWORD4",
		
		"ST_KEYWORD4",			
		"ST_PRE_ACTION",
		
		"ST_ACTION",
		"ST_PRE_ATTRIBUTE",
		
		"ST_ATTRIBUTE",
		"ST_WITH",
		
		"ST_PRE_OBJECT_TYPE",
		"ST_OBJECT_TYPE",
		
		"ST_PRE_VALUE",
		"ST_VALUE",
		
		"ST_PRE_KEYWORD5",
		"ST_KEYWORD5",
			
		"ST_ENDING",	
		"ST_BLOCK_COMMENTS",		
		
		"ST_PRE_GROUP_VECTOR", 
		"ST_GROUP_VECTOR",
		"ST_GROUP_VECTOR_EXPR",
		"ST_EQUAL_SIGN", 
		"ST_EQUAL_CLOSING_BLOCK",
		
		"ST_PRE_TIME",
		"ST_TIME",
		"ST_PRE_AS_BLOCK",
		"ST_PRE_AS_VAR",
		"ST_AS_VAR",
		"ST_PRE_KEYWORD6",
		"ST_KEYWORD6",
		"ST_PRE_TIME2",
		"ST_TIME2",

		"ST_AS_CAMMA",				
        "ST_PRE_DEPEND",
        "ST_DEPEND",        
		"ST_DEPEND_EXPRESSION",
			
        "ST_PRE_KEYWORD7",
        "ST_KEYWORD7",
        "ST_PRE_KEYWORD8",
        "ST_KEYWORD8",
		"ST_PRE_KEYWORD9",
		"ST_KEYWORD9",
		
		"ST_PRE_EXPRESSION_VERIFY",
		"ST_EXPRESSION_VERIFY",
		
		"ST_PRE_VERIFY",
        "ST_VERIFY",
        
        "ST_PRE_DEPEND_EXPRESSION",
        
        "ST_PRE_LABEL_NAME",
        "ST_LABEL_NAME",
        
        "ST_PRE_ADDRESS",
        "ST_ADDRESS",
        
        "ST_PRE_TERM",
        "ST_TERM",
        
        "ST_PRE_ERROR_BLOCK",
        "ST_PRE_ERROR_VAR",
        "ST_ERROR_VAR",
        "ST_ERROR_VAR_CLOSE",
        
        "ST_PRE_IF_EXPR",
        "ST_IF_EXPR",
        "ST_IF_BLOCK",    
        "ST_PRE_IF_BLOCK",
        
        "ST_QUOTE",    
        "ST_CAMA",
        "ST_SERIAL_BLOCK",
        
        "ST_INPUT",
        "ST_OUTPUT",
        "ST_PRE_INPUT",
        "ST_INPUT_EQUAL",
        "ST_INPUT_NAME",
        "ST_INPUT_BLOCK",
        
        "ST_PRE_INPUT_NAME",
        "ST_INPUT_VECTOR" 
    };	
	
	/**
	 * Prints the same text that getStateName would produce for an out-of-range value, using
	 * ST_PRE_INPUT_NAME and no class name. This shows the table length next to its last entry, so
	 * the table's alignment with the constants can be checked by eye.
	 */
	public static void main(String[] argv) {
		int st = ST_PRE_INPUT_NAME;
		System.out.println("Unknown state '"+st+"'" +
				", length= "+mStateNames.length+
				", <class>= "+
				", last state= '"+mStateNames[mStateNames.length-1]+"'");
	}
	
	/**
	 * Turns a state value into its constant name for trace and error text. Values outside
	 * 0..length-1 get a descriptive "Unknown state" string with the runtime class instead of an
	 * exception.
	 */
	public String getStateName(int st) {
		if(st < 0 || st >= mStateNames.length)
			return "Unknown state '"+st+"'" +
				", length= "+mStateNames.length+
				", <class>= "+ this.getClass().getName()+
				", last state= '"+mStateNames[mStateNames.length-1]+"'";
		else
			return mStateNames[st];
	}
	
	/**
	 * The keywords that can start a step. isStepKeyword checks only this list, and define and map
	 * are not in it.
	 */
	public static final String[] GPSTL_STEP_KEYWORDS = {
		GPSTL_KEY_WORD_SERIAL,
		GPSTL_KEY_WORD_PARALLEL,
		GPSTL_KEY_WORD_DO,
		GPSTL_KEY_WORD_ON,
		GPSTL_KEY_WORD_WAIT,
		GPSTL_KEY_WORD_VERIFY,
		GPSTL_KEY_WORD_MANUAL_VERIFY,
		GPSTL_KEY_WORD_IF,
		GPSTL_KEY_WORD_BREAK
	};
	
	/**
	 * The same as GPSTL_STEP_KEYWORDS plus define and map.
	 */
	public static final String[] GPSTL_HINTS_KEYWORD = {
		GPSTL_KEY_WORD_SERIAL,
		GPSTL_KEY_WORD_PARALLEL,
		GPSTL_KEY_WORD_DO,
		GPSTL_KEY_WORD_ON,
		GPSTL_KEY_WORD_WAIT,
		GPSTL_KEY_WORD_VERIFY,
		GPSTL_KEY_WORD_MANUAL_VERIFY,
		GPSTL_KEY_WORD_DEFINE,
		GPSTL_KEY_WORD_MAP,
		GPSTL_KEY_WORD_IF,
		GPSTL_KEY_WORD_BREAK
	};
	
	/**
	 * The same as GPSTL_HINTS_KEYWORD plus input and output, the two keywords that only the
	 * input/output branches of unexpectedStepEnding handle.
	 */
	public static final String[] GPSTL_HINTS_KEYWORD_TEMPLATE = {
		GPSTL_KEY_WORD_SERIAL,
		GPSTL_KEY_WORD_PARALLEL,
		GPSTL_KEY_WORD_DO,
		GPSTL_KEY_WORD_ON,
		GPSTL_KEY_WORD_WAIT,
		GPSTL_KEY_WORD_VERIFY,
		GPSTL_KEY_WORD_MANUAL_VERIFY,
		GPSTL_KEY_WORD_DEFINE,
		GPSTL_KEY_WORD_MAP,
		GPSTL_KEY_WORD_IF,
		GPSTL_KEY_WORD_BREAK,
		GPSTL_KEY_WORD_INPUT,
		GPSTL_KEY_WORD_OUTPUT
	};
	
	/**
	 * Words that may follow the object name of a step. The step scanner itself accepts execute,
	 * expect and term there, plus else and elseif after an if block.
	 */
	public static final String[] GPSTL_HINTS_KEYWORD2 = {
		GPSTL_KEY_WORD_EXPECT,
		GPSTL_KEY_WORD_EXECUTE,
		GPSTL_KEY_WORD_TERM,
		GPSTL_KEY_WORD_TO
	};
	
	/**
	 * Words that may follow the closing brace of an if block.
	 */
	public static final String[] GPSTL_HINTS_KEYWORD2_IF = {
		GPSTL_KEY_WORD_ELSE,
		GPSTL_KEY_WORD_ELSEIF
	};

	public static final String[] GPSTL_HINTS_KEYWORD3 = {
		GPSTL_KEY_WORD_WITH
	};
	
	/**
	 * Words that may follow a parameter block. The step scanner also accepts timeout, wait,
	 * depend, label, fatal and critical in that position.
	 */
	public static final String[] GPSTL_HINTS_KEYWORD4 = {
		GPSTL_KEY_WORD_AS,
		GPSTL_KEY_WORD_ERROR
	};
	
	public static final String[] GPSTL_HINTS_KEYWORD5 = {
		GPSTL_KEY_WORD_TIMEOUT
	};
	
	/**
	 * Characters rejected anywhere in a name. Characters such as '.', ':', '_', '%', quotes, '?'
	 * and '|' are not listed, so a name like "a.b" or "x:y" passes isValidName.
	 */
	static final char[] GPSTL_INVALID_NAME_CHAR = {
		' ',
		'\t',
		'\n',
		'$',
		'&',
		'#',
        '@',
		'!',
		';',
		',',
		'>',
		'=',
		'(',
		')',
		'*',
		'^',	
		'~',
		'`',
		'/',
		'<',
		'\\',	
		']',
		'[',
		'{',
		'}',
		'+',
		'-'
	};	
	
	/**
	 * Separates the parts of a formatted error message. getReplacements also splits each vector
	 * combination on it, so a vector value containing "::" would be split too.
	 */
	public static final String ERROR_MSG_SEPARATOR = "::";
    /**
     * Separates the detail parts inside an "expected" message, such as keyword, object and action.
     */
    public static final String ERROR_EXP_SEPARATOR = "-:";
    
    // error msg constants
    public static final String ERROR_MSG_TEST_CASE = ":TestCase:";
    /**
     * Inserted by getErrorMsg between the class name and element name, according to which of the
     * four element kinds is reporting.
     */
    public static final String ERROR_MSG_TEST_SUITE = ":TestSuite:";
    public static final String ERROR_MSG_TEST_BED = ":TestBed:";
    public static final String ERROR_MSG_CONFIGURATION = ":Configuration:";
    
	/**
	 * The element kind, such as one of the keyword strings; isType compares against it.
	 */
	String mType = null;
	String mName = null;
	/**
	 * Source text of this element. Error positions are offsets into it, and getLineAndPosition
	 * counts its '\n' characters to turn an offset into a line and column.
	 */
	String mContent = null;
	
	/**
	 * Elements created while parsing this one, in the order they were added, for example by
	 * parseDefine. toString prints them in that order.
	 */
	Vector<StlBaseElement> mChildren = null;
	
	/**
	 * Scratch holder for the tokens of the step or statement being scanned. unexpectedStepEnding
	 * cleans it first, while unexpectedEnding reads whatever a subclass's own scan left in it.
	 */
	StlBuffer mBuf = null;
	
	/**
	 * Creates an empty child list and buffer. mContent stays null until a subclass assigns it.
	 */
	public StlBaseElement(String type, String name) {
		mType = type;
		mName = name;
		
		mChildren = new Vector<StlBaseElement>();
		
		mBuf = new StlBuffer();
	}
	
	public String getType() {
		return mType;
	}
	
    public String getName() {
    	return mName;
    }
    
    public String getContent() {
    	return mContent;
    }
	
	/**
	 * Exact, case-sensitive comparison against the type given at construction.
	 */
	public boolean isType(String type) {
		return mType.equals(type);
	}

    /**
     * Returns true for every character, so the first-character test in isValidName never rejects
     * anything.
     */
    public static boolean isAlphabetic(char c) {
        return true;
    }
    
    /**
     * Accepts a name only if it has none of the GPSTL_INVALID_NAME_CHAR characters. For example,
     * "pc1" passes and "pc 1" fails on the space. An empty string throws
     * StringIndexOutOfBoundsException at charAt(0).
     */
    public static boolean isValidName(String name) {
    	
        char c = name.charAt(0);
        if(!isAlphabetic(c))
            return false;
        
        for(int i=0;i<GPSTL_INVALID_NAME_CHAR.length;i++)
            if(name.indexOf(GPSTL_INVALID_NAME_CHAR[i]) >= 0)
                return false;
        
        return true;
    }

    /**
     * Linear scan of GPSTL_STEP_KEYWORDS. A null keyword returns false, because equals(null) is
     * false.
     */
    public static boolean isStepKeyword(String keyword) {
    	for(int i=0;i<GPSTL_STEP_KEYWORDS.length;i++)
    		if(GPSTL_STEP_KEYWORDS[i].equals(keyword))
    			return true;
    	return false;
    }
    
    public Vector<StlBaseElement> getChildren() {
    	return mChildren;
    }
    
	/**
	 * Returns the first i characters of mContent with a newline appended. i must be between 0 and
	 * mContent.length().
	 */
	public String getSubContent(int i) {
		return mContent.substring(0, i)+"\n";
	}
	
	public String getErrorMsg(int position, String msg) {
	    // Only a marker found after index 0 is stripped. A message that starts with "::@" is kept
	    // whole, although its number is still added through getErrorPosition.
	    int p = msg.lastIndexOf("::@");
	    int j = getErrorPosition(msg);
	    String ret = this.getClass().getName();	    
	    
	    // Each of the four kinds converts the combined offset to line and column the same way and
	    // differs only in its label constant.
	    if(this instanceof StlTestCase) {
            int[] r = this.getLineAndPosition(position+j);
    	    ret += ERROR_MSG_TEST_CASE+this.getName()+":"+r[0]+":"+r[1];
    	}	else if(this instanceof StlTestSuite) {
            int[] r = this.getLineAndPosition(position+j);
    	    ret += ERROR_MSG_TEST_SUITE+this.getName()+":"+r[0]+":"+r[1];
    	}	else if(this instanceof StlTestBed) {
            int[] r = this.getLineAndPosition(position+j);
    	    ret += ERROR_MSG_TEST_BED+this.getName()+":"+r[0]+":"+r[1];
    	}	else if(this instanceof StlConfiguration) {
            int[] r = this.getLineAndPosition(position+j);
    	    ret += ERROR_MSG_CONFIGURATION+this.getName()+":"+r[0]+":"+r[1];
    	}
	    
	    
	    if(p > 0)
	        ret += ERROR_MSG_SEPARATOR+msg.substring(0, p);
	    else
	        ret += ERROR_MSG_SEPARATOR+msg;
	    // The absolute offset is always appended, so an enclosing element's getErrorMsg can find
	    // it with lastIndexOf("::@") and add its own offset.
	    ret += ERROR_MSG_SEPARATOR+"@"+(position+j);
	    return ret;
	}

	/**
	 * Converts an offset in mContent to {line, column}. Lines count from 0, while columns after a
	 * newline count from 1, as the offset minus the newline's index. For "ab\ncd\nef", offset 4
	 * ('d') gives {1, 2} and offset 7 ('f') gives {2, 2}; offset 1 on the first line gives {0, 1}.
	 */
	public int[] getLineAndPosition(int pos) {
	    int[] r = new int[2];
	    // The value 10 is the '\n' character, so this is the index of the first line break.
	    int p = mContent.indexOf(10);
	    int line = 0;
	    if(pos < p) {
	        r[0] = 0;
	        r[1] = pos;
	        return r;
	    }
	    
		// Walks newline by newline. p is the break before the current line, and q is the next one,
		// or -1 on the last line.
		while(p >= 0) {
		    line++;
		    
	        int q = mContent.indexOf(10, p+1);	        
		    // A match needs the offset strictly between two breaks, so the last line, where q is
		    // -1, is handled after the loop.
		    if(pos > p && pos < q) {
	            r[0] = line;
	            r[1] = pos-p;
		        return r;
		    }
		    if(q < 0)
		        break;
		    p = q;
		}
		// Reached when the offset lies on the last line. The column is measured from the final
		// break p.
		r[0] = line;
        r[1] = pos-p;
		return r;
	}
	
	/**
	 * Reads the number after the last "::@" in a nested error. A missing marker or non-numeric
	 * text yields 0, so the offset is left unchanged.
	 */
	private int getErrorPosition(String errMsg) {
	    int p = errMsg.lastIndexOf("::@");
	    if(p < 0)
	        return 0;
	    try {
            String str = errMsg.substring(p+3).trim();
            return Integer.parseInt(str);
	    } catch(Exception e) {
	        return 0;
	    }
	}
	
    /**
     * Implementations return "OK" on success or an error message, usually one built with
     * getErrorMsg. Every caller in this class compares the result with equals("OK").
     */
    public abstract String parse(StlDictionary dic, PlatformObjects objs);

    /**
     * Records one definition under name. Text starting with '{' becomes an StlObject, text
     * starting with '[' becomes an StlVector, and any other text becomes a plain StlVar. Each new
     * element is added to mChildren and to dic only after its own parse succeeds. The '{' and '['
     * forms drop the first and last character, so def is expected to end with the matching
     * bracket.
     */
    public String parseDefine(String name, String def, StlDictionary dic, PlatformObjects objs) {

        StlBaseElement e = dic.get(name);
        // An object definition takes precedence: any existing entry with this name, of any kind,
        // is removed before the new object is parsed.
        if(def.startsWith("{")) {
            if(e != null) {
                dic.remove(name);
            }
            
            String content = def.substring(1,def.length()-1).trim();
            StlObject o = new StlObject(name, content);
            String ret = o.parse(dic, objs);
            // A nested failure is reported at the last character of def. The nested message's own
            // "::@N" offset is added to that position by getErrorMsg.
            if(!ret.equals("OK"))
                return this.getErrorMsg(def.length()-1, ret);
                            
            mChildren.add(o);
            dic.put(name, o);
            return "OK";
        } else if(def.startsWith("[")) {

            // A vector may not reuse the name of an object or variable, but an existing vector of
            // the same name is not rejected here.
            if(e != null && (e instanceof StlObject || e instanceof StlVar))
                return "name '"+name+"' already used by an object or a variable.";
            
            String content = def.substring(1,def.length()-1).trim();
            StlVector v = new StlVector(name, content);
            String ret = v.parse(dic, objs);
            if(!ret.equals("OK"))
                return this.getErrorMsg(def.length()-1, ret);                            
            
            mChildren.add(v);
            dic.put(name, v);
            return "OK";
            
        } else {
            // A variable may not reuse the name of an object or vector. Its value is stored as the
            // raw def text without further parsing.
            if(e != null && (e instanceof StlObject || e instanceof StlVector))
                return "name '"+name+"' already used.";
            StlVar v = new StlVar(name, def);
            mChildren.add(v);
            dic.put(name, v);
        }
    
        return "OK";        
    }
    
    /**
     * Maps the state in which a subclass's scan ran out of text to an "expected" message at the
     * last character of mContent. Where mBuf holds a partial token, that token is added after
     * "-:". For example, ending in ST_KEYWORD with "tes" collected gives "Keyword-:tes@Expected".
     */
    public String unexpectedEnding(int st) {
    	
    	if(st == ST_COMMENTS) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_CARRIAGE_RETURN+GPSTL_EXPECTED);
		} else if(st == ST_KEYWORD) {
			if(this.isEmpty(mBuf.mKeyword))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD+
						ERROR_EXP_SEPARATOR+mBuf.mKeyword+GPSTL_EXPECTED);
		} else if( st == ST_OBJECT_TYPE || st == ST_PRE_OBJECT_TYPE) {    		
    		// The object-type branch reports the partial type text when present, so the message
    		// names what was typed so far.
    		if(!this.isEmpty(mBuf.mObjectType))
    			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_OBJECT_TYPE+
    					ERROR_EXP_SEPARATOR+mBuf.mObjectType+GPSTL_EXPECTED);
    		else
    			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_OBJECT_TYPE+GPSTL_EXPECTED);
    	} else if( st == ST_OBJECT || st == ST_PRE_OBJECT) {    		
    		if(!this.isEmpty(mBuf.mObjectName))
    			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_OBJECT+
    					ERROR_EXP_SEPARATOR+mBuf.mObjectName+GPSTL_EXPECTED);
    		else
    			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_OBJECT+GPSTL_EXPECTED);
    	} else if( st == ST_PRE_PARENT || st == ST_PARENT) {
    		// A missing parent is reported with the object type and any partial parent text.
    		// Without an object type, the generic invalid-ending message below is used.
    		if(!this.isEmpty(mBuf.mObjectType)) {
    			if(mBuf.mParent != null && !mBuf.mParent.trim().equals(""))    			
    				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_PARENT+
    					ERROR_EXP_SEPARATOR+mBuf.mObjectType+ERROR_EXP_SEPARATOR+mBuf.mParent+GPSTL_EXPECTED);
    			else
    				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_PARENT+
        					ERROR_EXP_SEPARATOR+mBuf.mObjectType+GPSTL_EXPECTED);    			
    		} 
    		return this.getErrorMsg(mContent.length()-1, "StlBaseElement.unexpectedEnding: Invalid ending with state = "+this.getStateName(st));
    	} else if( st == ST_SEMICOLON) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_SEMICOLON+GPSTL_EXPECTED);
		} else if( st == ST_PRE_NAME || st == ST_NAME || st == ST_VECTOR) {
    		// After the map keyword the missing name is an object, so the message says Object
    		// rather than name.
    		if(mBuf.mKeyword.equals(GPSTL_KEY_WORD_MAP))
    			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_OBJECT+GPSTL_EXPECTED);
    		else
    			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_NAME+GPSTL_EXPECTED);
    	} else if( st == ST_ADDRESS || st == ST_PRE_ADDRESS) {
    		return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_ADDRESS+ERROR_EXP_SEPARATOR+
					mBuf.mObjectName+GPSTL_EXPECTED);
		} else if( st == ST_EQUAL_SIGN) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_EQUAL+GPSTL_EXPECTED);
		} else if( st == ST_PRE_DEFINE) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_DEFINITION+GPSTL_EXPECTED);
		} else if( st == ST_KEYWORD_TO) {
			if(this.isEmpty(mBuf.mKeyword2))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_TO+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_TO+
    					ERROR_EXP_SEPARATOR+mBuf.mKeyword2+GPSTL_EXPECTED);
		}
    	
    	// Any state without its own branch gets a message that includes the state's constant name,
    	// found through getStateName.
    	return this.getErrorMsg(mContent.length()-1, "StlBaseElement.unexpectedEnding: Invalid ending with state = "+this.getStateName(st));    			
    }
    
    /**
     * Uses Integer.parseInt, so any text that parses as an int, including a sign, counts as an
     * integer, and an empty string does not.
     */
    private boolean isInteger(String time) {
    	try {
    		Integer.parseInt(time);
    		return true;
    	} catch(Exception e) {
    		return false;
    	}
    }
    
    /**
     * Re-scans one step's text, one character at a time, to report the first problem in it. States
     * advance on whitespace or punctuation, and keywords are checked as soon as each one ends.
     * Defined names are looked up in dic, and nested verify, depend, group and if texts are parsed
     * through their own element classes. A token error returns at once. Otherwise the state at the
     * end of the text picks the "expected" message. Only some block states can return "OK",
     * through those nested parses.
     */
    public String unexpectedStepEnding(String step, StlDictionary dic, PlatformObjects objs) {
    	int i = 0;
    	int st = ST_INIT;
		int start = 0;
		int tmp_start = 0;
		// Clears tokens left by any earlier scan, because the final messages test fields such as
		// mObjectName and mKeyword2 for emptiness.
		mBuf.clean();
		// Counts nested brackets of the same kind inside the current expression or block, so that
		// only the matching closer at level 0 ends it.
		int block_level = 0;
		// Set to true, so every state below prints a trace line to standard output as it consumes
		// each character.
		boolean print = true;
		while(i < step.length()) {			    		
    		
			char c = step.charAt(i);
			switch(st) {
				
			// Skips leading whitespace. The first other character starts the step keyword.
			case ST_INIT:			 
				if(print)
					System.out.println("In init: '"+step.substring(0,i+1)+"' END");
				if(!(c == ' ' || c == '\t' || c == '\n')) {
					st = ST_KEYWORD;
					start = i;
					mBuf.mKeyword = step.substring(start, i+1).trim();
				}
				break;
								
			case ST_KEYWORD:			
				if(print)
					System.out.println("In keyword: '"+step.substring(0,i+1)+"' END");
				// A keyword ends only at a space or ':'. A tab or newline right after the keyword
				// is kept as part of it, and the keyword then fails every comparison.
				if(c == ' ' || c == ':') {
					mBuf.mKeyword = step.substring(start,i).trim();
					// The verify keyword takes the same object path as on. Unknown words are
					// rejected immediately, together with the positions reached.
					if(mBuf.mKeyword.equals(GPSTL_KEY_WORD_ON)) {
						st = ST_PRE_OBJECT;							
					} else if(mBuf.mKeyword.equals(GPSTL_KEY_WORD_PARALLEL) || 
							mBuf.mKeyword.equals(GPSTL_KEY_WORD_SERIAL)) {
						st = ST_PRE_GROUP_VECTOR;
					} else if(mBuf.mKeyword.equals(GPSTL_KEY_WORD_VERIFY)) {
						st = ST_PRE_OBJECT;
					} else if(mBuf.mKeyword.equals(GPSTL_KEY_WORD_WAIT)) {
						st = ST_PRE_TIME2;
					} else if( mBuf.mKeyword.equals(GPSTL_KEY_WORD_IF)) {
						st = ST_PRE_IF_EXPR;
					} else if(mBuf.mKeyword.equals(GPSTL_KEY_WORD_INPUT)) {
						st = ST_PRE_INPUT_NAME;
					} else if(mBuf.mKeyword.equals(GPSTL_KEY_WORD_OUTPUT)) {
						// The output name starts after the separator. mObjectName is set to null
						// so that the output state can tell "no name yet" from "name finished".
						st = ST_OUTPUT;
						start = i+1;
						mBuf.mObjectName = null;
					} else {
						return this.getErrorMsg(step.length()-1, GPSTL_EXPECT_SOMETHING+
								GPSTL_EXPECTED+" not '"+mBuf.mKeyword+"' start= "+start+", i= "+i+" from "+step);
					} 
				} else {
					mBuf.mKeyword = step.substring(start,i+1).trim();
				}
				break;
				
			// Collects one object type in an input block. A ',' starts the next type, and '}'
			// closes the block and requires the step to end.
			case ST_INPUT:
				if(print)
					System.out.println("In input: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				if(c == ' ' || c == '\t' || c == '\n') {
					if(mBuf.mObjectName != null)
						mBuf.mObjectName = step.substring(start, i).trim();
				} else if(c == ',') {
					st = ST_PRE_INPUT;
					mBuf.mObjectName = null;
					start = i+1;
				} else if(c == '}') {
					st = ST_ENDING;
				} else {
					mBuf.mObjectName = step.substring(start, i+1).trim();
				}
				break;
				
			// Waits for the next type inside an input block. An immediate second ',' means an
			// empty type and is rejected.
			case ST_PRE_INPUT:
				if(print)
					System.out.println("In pre input: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else if(c == ',') {
					return this.getErrorMsg(mContent.length()-1, "invalid input definition, expecting object type");
				} else {
					start = i;
					st = ST_INPUT;
					mBuf.mObjectName = step.substring(start, i+1).trim();
				}
				break;
				
			// Only '=' may follow an input name once whitespace has been seen.
			case ST_INPUT_EQUAL:
				if(print)
					System.out.println("In input equal: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else if(c == '=') {
					st = ST_INPUT_BLOCK;
				} else {
					return this.getErrorMsg(mContent.length()-1, "invalid input name, expecting '=' ");
				}
				break;
				
			// The input name itself is not stored. Whitespace moves to waiting for '=', and '='
			// directly after the name jumps to the definition.
			case ST_INPUT_NAME:
				if(print)
					System.out.println("In input name: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				if(c == ' ' || c == '\t' || c == '\n') {
					st = ST_INPUT_EQUAL;
				} else if(c == '=') {
					st = ST_INPUT_BLOCK;
				} 
				break;
				
			case ST_PRE_INPUT_NAME:
				if(print)
					System.out.println("In pre input name: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					start = i;
					st = ST_INPUT_NAME;
				}
				break;
				
			// An input definition opens either a type list with '{' or a vector with '['. The
			// error text mentions only '{'.
			case ST_INPUT_BLOCK:
				if(print)
					System.out.println("In input block: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else if(c == '{') {
					st = ST_PRE_INPUT;
				} else if(c == '[') {
					st = ST_INPUT_VECTOR;
				} else {
					return this.getErrorMsg(mContent.length()-1, "invalid input definition, expecting '{' ");
				}
				break;				
				
			// Skips everything until ']'. The vector contents are not checked here.
			case ST_INPUT_VECTOR:
				if(print)
					System.out.println("In pre input: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else if(c == ']') {
					st = ST_ENDING;
				}
				break;
				
			// Leading whitespace keeps moving start forward while no name has been seen. After the
			// first name, whitespace completes the step, so only one output name is allowed.
			case ST_OUTPUT:
				if(print)
					System.out.println("In output: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				if(c == ' ' || c == '\t' || c == '\n') {
					if(mBuf.mObjectName != null) 
						st = ST_ENDING;
					else
						start = i;
				} else { 
					mBuf.mObjectName = step.substring(start, i+1).trim();
				}
				break;
								
			// An if condition, and likewise an elseif condition, must open with '('.
			case ST_PRE_IF_EXPR:
				if(print)
					System.out.println("In pre if expr: '"+step.substring(0,i+1)+"' END");
				if(c == '(') {
					start = i;
					st = ST_IF_EXPR;
					block_level = 0;
					mBuf.mIfExp = step.substring(i, i+1);
				} else if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					return this.getErrorMsg(i, "invalid if statement, expecting logical expression starting with '('");
				}
				break;
				
			// Nested parentheses raise block_level. The ')' at level 0 ends the condition, which
			// is kept with its parentheses in mIfExp.
			case ST_IF_EXPR:
				if(print)
					System.out.println("In if expression: '"+step.substring(0,i+1)+"' END");
				if(c == '(') {
					block_level++;
				} else if(c == ')') {
					if(block_level == 0) {
						st = ST_PRE_IF_BLOCK;
						mBuf.mIfExp = step.substring(start, i+1).trim();
					} else {
						block_level--;
					}
				} else {
					mBuf.mIfExp = step.substring(start, i+1).trim();
				}
				break;
				
			// After a condition or else, only '{' may follow whitespace.
			case ST_PRE_IF_BLOCK:
				if(c == '{') {
					start = i;
					st = ST_IF_BLOCK;
					mBuf.mBlockContent = "";
					block_level = 0;
				} else if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					return this.getErrorMsg(i, "Invalid character '"+c+"', expected '{' ");
				}
				break;
				
			// Tracks nested braces. At the closing brace at level 0, after if or elseif, mKeyword2
			// is reset so that an else or elseif can follow, while a closed else block must end
			// the step.
			case ST_IF_BLOCK:				
				if(c == '{') {
					block_level++;
				} else if(c == '}') {
					if(block_level == 0) {
						if(mBuf.mKeyword2 == null || mBuf.mKeyword2.equals(GPSTL_KEY_WORD_ELSEIF)) {
							mBuf.mKeyword2 = null;
							st = ST_PRE_KEYWORD2;
						} else if(mBuf.mKeyword2.equals(GPSTL_KEY_WORD_ELSE)) {
							st = ST_ENDING;
						}
					} else {
						block_level--;						
					}
				}
				// Content is recorded after every character and includes the current one, so once
				// the block closes, mBlockContent ends with its '}'.
				mBuf.mBlockContent = step.substring(start+1, i+1);
				break;
				
			// Waits for the word after the object name or after an if block.
			case ST_PRE_KEYWORD2:
				if(print)
					System.out.println("In pre keyword2: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					st = ST_KEYWORD2;
					start = i;
					mBuf.mKeyword2 = step.substring(start, i+1).trim();
				}
				break;
				
			// A word that is not execute, expect, term, else or elseif fails as soon as the
			// whitespace after it arrives.
			case ST_KEYWORD2:
				if(print)
					System.out.println("In keyword2: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				
				if(c == ' ' || c == '\t' || c == '\n') {
					mBuf.mKeyword2 = step.substring(start, i+1).trim();
					if(	mBuf.mKeyword2.equals(GPSTL_KEY_WORD_EXECUTE) ||
						mBuf.mKeyword2.equals(GPSTL_KEY_WORD_EXPECT) ||
						mBuf.mKeyword2.equals(GPSTL_KEY_WORD_TERM) ||
						mBuf.mKeyword2.equals(GPSTL_KEY_WORD_ELSE) ||
						mBuf.mKeyword2.equals(GPSTL_KEY_WORD_ELSEIF)
					) {						
						if(mBuf.mKeyword2.equals(GPSTL_KEY_WORD_TERM)) {
							st = ST_PRE_TERM;
						} else if(mBuf.mKeyword2.equals(GPSTL_KEY_WORD_ELSE)) {
							st = ST_PRE_IF_BLOCK;
						} else if(mBuf.mKeyword2.equals(GPSTL_KEY_WORD_ELSEIF)) {
							st = ST_PRE_IF_EXPR;
						} else {
							st = ST_PRE_ACTION;
							// After execute, the parameter block must contain only name=value
							// pairs, and ST_ATTRIBUTE enforces this through mNameValueOnly.
							if(mBuf.mKeyword2.equals(GPSTL_KEY_WORD_EXECUTE))
								mBuf.mNameValueOnly = true;
						}
					} else {
						return this.getErrorMsg(mContent.length()-1, "Invalid keyword "+
								mBuf.mKeyword2);
					}
				} else {
					mBuf.mKeyword2 = step.substring(start, i+1).trim();
				}
				break;				
				
			// Reached after the action name, or after a term block closes.
			case ST_PRE_KEYWORD3:
				if(!(c == ' ' || c == '\t' || c == '\n')) {
					st = ST_KEYWORD3;
					start = i;
					mBuf.mKeyword3 = step.substring(start, i+1).trim();
				}
				break;
				
			case ST_KEYWORD3:
				if(c == ' ' || c == '\t' || c == '\n') {
					mBuf.mKeyword3 = step.substring(start, i+1).trim();
					// The word with leads to a parameter block and as leads to a variable block.
					// Any other word fails.
					if(mBuf.mKeyword3.equals(GPSTL_KEY_WORD_WITH) || mBuf.mKeyword3.equals(GPSTL_KEY_WORD_AS)) {
						if(mBuf.mKeyword3.equals(GPSTL_KEY_WORD_AS)) {
							st = ST_PRE_AS_BLOCK;
						} else {						
							st = ST_WITH;
						}
					} else {
						return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step");
					}
				} else {
					mBuf.mKeyword3 = step.substring(start, i+1).trim();
				}
				break;
				
			// After with, the next non-blank character must open the parameter block.
			case ST_WITH:
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else if(c == '{') {
					st = ST_PRE_ATTRIBUTE;
					start = i;
				} else {
					return this.getErrorMsg(mContent.length()-1, "Invalid param definition - missing '{'");
				}
				break;
				
			// Entered after a vector name or expression; the group body must start with '{'.
			case ST_PRE_BLOCK:
				if(c == '{') {
					start = i;
					st = ST_BLOCK;					
					mBuf.mBlockContent = "";
					block_level = 0;
				} else if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					return this.getErrorMsg(i, "Invalid character '"+c+"', expected '{' ");
				}
				break;				
				
			// Skips whitespace before the object name of an on or verify step.
			case ST_PRE_OBJECT:
				if(print)
					System.out.println("In pre object: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					st = ST_OBJECT;
					start = i;
					mBuf.mObjectName = step.substring(start, i+1).trim();
				}
				break;

				
			// The object name ends at whitespace and must already be defined in dic; otherwise the
			// scan fails with "Undefined object name".
			case ST_OBJECT:
				if(print)
					System.out.println("In object: '"+step.substring(0,i+1)+"' END "+mBuf.toString());
				
				if(c == ' ' || c == '\t' || c == '\n') {
					mBuf.mObjectName = step.substring(start, i+1).trim();
					if(dic.get(mBuf.mObjectName) == null) 
						return this.getErrorMsg(mContent.length()-1, "Undefined object name "+mBuf.mObjectName);
					st = ST_PRE_KEYWORD2;
				} else {
					mBuf.mObjectName = step.substring(start, i+1).trim();
				}
				break;			
				
			// Skips whitespace before the action name that follows execute or expect.
			case ST_PRE_ACTION:
				if(print)
					System.out.println("In pre action: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					st = ST_ACTION;
					start = i;
					mBuf.mAction = step.substring(start, i+1).trim();
				}
				break;
				
			// The action name is not checked against the object's type here. Whitespace after it
			// moves to the with or as keyword.
			case ST_ACTION:
				if(print)
					System.out.println("In action: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					mBuf.mAction = step.substring(start, i+1).trim();
					st = ST_PRE_KEYWORD3;
				} else {
					mBuf.mAction = step.substring(start, i+1);
				}
				break;
				
			// Skips whitespace before an attribute. '}' here closes an empty block, or closes one
			// right after a comma.
			case ST_PRE_ATTRIBUTE:
				if(print)
					System.out.println("In pre attribute: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					if(c == '}') {
						st = ST_PRE_KEYWORD4;
					} else {
						st = ST_ATTRIBUTE;
						start = i;
						mBuf.mAttribute = step.substring(start, i+1).trim();
					}
				}
				break;
				
			// Collects one attribute name. ',' lists bare names, '=' starts a value, and '}'
			// closes the block.
			case ST_ATTRIBUTE:
				if(print)
					System.out.println("In attribute: '"+step.substring(0,i+1)+"' END");
				
				// A bare name followed by ',' is rejected once name=value pairs are required. The
				// same check on '}' below rejects a lone bare name such as "{a}" under execute.
				if(c == ',') {
					if(mBuf.mNameValueOnly == true) {
						return this.getErrorMsg(mContent.length()-1, "must be name value pairs");
					} else {
						st = ST_PRE_ATTRIBUTE;
						mBuf.mAttribute = null;
					}
				} else if(c == '=') {
					st = ST_PRE_VALUE;
					mBuf.mAttribute = step.substring(start, i).trim();					
				} else if(c == '}') {
					if(mBuf.mNameValueOnly == true) {
						return this.getErrorMsg(mContent.length()-1, "must be name value pairs: buf= '"+mBuf.toString()+"' out of step= '"+step+"' END");
					} else {
						st = ST_PRE_KEYWORD4;
						mBuf.mAttribute = step.substring(start, i).trim();
					}			
				} else {
					mBuf.mAttribute = step.substring(start, i+1).trim();
				}
				break;			
				
			case ST_PRE_VALUE:
				if(print)
					System.out.println("In pre value: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					st = ST_VALUE;
					start = i;
					mBuf.mValue = step.substring(start, i+1);
				}
				break;
				
			case ST_VALUE:
				if(print)
					System.out.println("In value: '"+step.substring(0,i+1)+"' END");
				// A comma after a value requires every later entry to be a name=value pair too,
				// for expect as well as execute.
				if(c == ',') {
					st = ST_PRE_ATTRIBUTE;
					mBuf.mNameValueOnly = true;
					mBuf.mAttribute = null;
					mBuf.mValue = null;
				} else if(c == '}') {
					st = ST_PRE_KEYWORD4;
					mBuf.mAttribute = null;
					mBuf.mValue = null;
				} else if(c == ':') {
					st = ST_PRE_VALUE;
					mBuf.mValue = null;
				} else {
					mBuf.mValue = step.substring(start, i+1).trim();
				}
				break;				
				
			// Skips whitespace before the first word after the parameter block.
			case ST_PRE_KEYWORD4:
				if(print)
					System.out.println("In pre Keyword4: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					st = ST_KEYWORD4;
					start = i;
					mBuf.mKeyword4 = step.substring(start, i+1).trim();
				}
				break;
				
			case ST_KEYWORD4:
				if(print)
					System.out.println("In keyword4: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					mBuf.mKeyword4 = step.substring(start, i+1);
					mBuf.mKeyword4 = mBuf.mKeyword4.trim();
					if(print)
						System.out.println("Key word4=>>>>> '"+mBuf.mKeyword4+"'");
					// as is accepted here only after expect, and error only after execute;
					// otherwise these words fall through to the invalid-keyword error.
					if(mBuf.mKeyword4.equals(GPSTL_KEY_WORD_TIMEOUT)) {
						st = ST_PRE_TIME;
					} else if(mBuf.mKeyword4.equals(GPSTL_KEY_WORD_WAIT)) {
						st = ST_PRE_TIME2;
					} else if(mBuf.mKeyword4.equals(GPSTL_KEY_WORD_AS) && mBuf.mKeyword2.equals(GPSTL_KEY_WORD_EXPECT)) {
						st = ST_PRE_AS_BLOCK;
					} else if(mBuf.mKeyword4.equals(GPSTL_KEY_WORD_ERROR) && mBuf.mKeyword2.equals(GPSTL_KEY_WORD_EXECUTE)) {
						st = ST_PRE_ERROR_BLOCK;
					} else if(mBuf.mKeyword4.equals(GPSTL_KEY_WORD_DEPEND)) {
						st = ST_PRE_DEPEND_EXPRESSION;
					} else if(mBuf.mKeyword4.equals(GPSTL_KEY_WORD_LABEL)) {
						st = ST_PRE_LABEL_NAME;
					} else if(mBuf.mKeyword4.equals(GPSTL_KEY_WORD_FATAL) || mBuf.mKeyword4.equals(GPSTL_KEY_WORD_CRITICAL)) {
						st = ST_ENDING;
					} else {
						return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step with invalid keyword "+mBuf.mKeyword4);
					}
				} else {
					mBuf.mKeyword4 = step.substring(start, i+1);
				}
				break;
				
			// Entered after an as block, an error block, or a timeout under execute.
			case ST_PRE_KEYWORD5:
				if(print)
					System.out.println("In pre Keyword5: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					st = ST_KEYWORD5;
					start = i;
					mBuf.mKeyword5 = step.substring(start, i+1).trim();
				}
				break;
				
			case ST_KEYWORD5:
				if(print)
					System.out.println("In keyword5: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					mBuf.mKeyword5 = step.substring(start, i+1).trim();
					// Only wait, timeout, verify, depend and label pass the outer test, so fatal
					// and critical are rejected in this position.
					if(mBuf.mKeyword5.equals(GPSTL_KEY_WORD_WAIT) || mBuf.mKeyword5.equals(GPSTL_KEY_WORD_TIMEOUT) ||
							mBuf.mKeyword5.equals(GPSTL_KEY_WORD_VERIFY) || mBuf.mKeyword5.equals(GPSTL_KEY_WORD_DEPEND) || 
							mBuf.mKeyword5.equals(GPSTL_KEY_WORD_LABEL)) {
						if(mBuf.mKeyword5.equals(GPSTL_KEY_WORD_WAIT)) {
							st = ST_PRE_TIME2;
						}  else if(mBuf.mKeyword5.equals(GPSTL_KEY_WORD_TIMEOUT)) {
							st = ST_PRE_TIME;
						} else if(mBuf.mKeyword5.equals(GPSTL_KEY_WORD_DEPEND)) {
							st = ST_PRE_DEPEND_EXPRESSION;
						} else if(mBuf.mKeyword5.equals(GPSTL_KEY_WORD_LABEL)) {
							st = ST_PRE_LABEL_NAME;
						} else if(mBuf.mKeyword5.equals(GPSTL_KEY_WORD_FATAL) || mBuf.mKeyword5.equals(GPSTL_KEY_WORD_CRITICAL)) {
							st = ST_ENDING;
						} else {
							// verify is refused after execute. Otherwise it leads to a
							// parenthesised verify expression.
							if(mBuf.mKeyword5.equals(GPSTL_KEY_WORD_VERIFY) && mBuf.mKeyword2.equals(GPSTL_KEY_WORD_EXECUTE)) {
								return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step with invalid keyword "+mBuf.mKeyword5);
							}
							st = ST_PRE_EXPRESSION_VERIFY;
						}
					} else {
						return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step with invalid keyword "+mBuf.mKeyword5);
					}
				} else {
					mBuf.mKeyword5 = step.substring(start, i+1).trim();
				}
				break;
				
			// A step must end in this state. Its caller handles the ';', so any other visible
			// character here is reported as a missing ';'.
			case ST_ENDING:
				if(c == '\n' || c == ' ' || c == '\t') {
					;
				} else {
					return this.getErrorMsg(i, "expected ';'");
				}
				break;
				
			// A serial or parallel step may open its block directly with '{', give a parenthesised
			// vector expression, or give a bare vector name.
			case ST_PRE_GROUP_VECTOR:
				if(print)
					System.out.println("In pre group vector: '"+step.substring(0,i+1)+"' END");
				
				if(c == '{') {
					start = i;
					st = ST_BLOCK;
					block_level = 0;
				} else if(c == '(') {
					start = i;
					st = ST_GROUP_VECTOR_EXPR;
					block_level = 0;
					mBuf.mGroupVector = step.substring(i, i+1);
				} else if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					mBuf.mGroupVector = step.substring(i, i+1);
					start = i;
					st = ST_GROUP_VECTOR;
				}
				break;
				                            
			// A bare vector name ends at '{', which opens the block, or at whitespace, after which
			// the '{' is still required.
			case ST_GROUP_VECTOR:
				if(print)
					System.out.println("In group vector: '"+step.substring(0,i+1)+"' END");
				
				if(c == '{') {
					mBuf.mGroupVector = step.substring(start, i).trim();
					start = i;
					st = ST_BLOCK;
					mBuf.mBlockContent = "";
					block_level = 0;
				} else if(c == ' ' || c == '\t' || c == '\n') {
					st = ST_PRE_BLOCK;
					mBuf.mGroupVector = step.substring(start, i).trim();
				} else {
					mBuf.mGroupVector = step.substring(start, i+1);
				}
				break;
				
			// Balances parentheses. The ')' at level 0 ends the expression, which is kept with its
			// parentheses in mGroupVector.
			case ST_GROUP_VECTOR_EXPR:
				if(print)
					System.out.println("In group vector expression: '"+step.substring(0,i+1)+"' END");				
				
				if(c == '(') {
					block_level++;
				} else if(c == ')') {
					if(block_level == 0) {
						st = ST_PRE_BLOCK;
						mBuf.mGroupVector = step.substring(start, i+1).trim();
					} else {
						block_level--;
					}
				} else {
					mBuf.mGroupVector = step.substring(start, i+1).trim();
				}
				break;			
				
			// Skips whitespace before the label name.
			case ST_PRE_LABEL_NAME:
				if(print)
					System.out.println("In pre label name: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					st = ST_LABEL_NAME;
					start = i;
				}
				break;
				
			// The label name ends at whitespace, and a name already present in dic is rejected as
			// a duplicate. A label that runs to the end of the text is never checked and falls to
			// the generic ending message.
			case ST_LABEL_NAME:
				if(print)
					System.out.println("In label name: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					String label = step.substring(start,i);
					if(dic.get(label) != null)
						return this.getErrorMsg(i, "label '"+label+"' already exists");
					st = ST_ENDING;
				}
				break;
				
			// A term step must continue with a '{' block.
			case ST_PRE_TERM:
				if(print)
					System.out.println("In pre term: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;				
				} else if(c == '{') {
					st = ST_TERM;
					start = i;
					block_level = 0;
				} else {
					return this.getErrorMsg(i, "invalid character '"+c+"', '{' expected");
				}
				break;
				
			// Skips the term block's contents while balancing braces. Its closing brace leads to
			// the as keyword.
			case ST_TERM:
				if(print)
					System.out.println("In term: '"+step.substring(0,i+1)+"' END");
				
				if(c == '{') {
					block_level++;
				} else if(c == '}') {
					if(block_level == 0) {
						st = ST_PRE_KEYWORD3;
					} else {
						block_level--;
					}
				}
				break;
				
			// A verify expression must open with '('.
			case ST_PRE_EXPRESSION_VERIFY:
				if(print)
					System.out.println("In pre expression verify: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else if(c == '(') {
					st = ST_EXPRESSION_VERIFY;
					start = i;
					block_level = 0;
					mBuf.mVerifyExp = step.substring(start, i+1);
				} else {
					return this.getErrorMsg(i, "invalid character '"+c+"', '(' is expected for verify expression");
				}
				break;
				
			case ST_EXPRESSION_VERIFY:
				if(print)
					System.out.println("In expression verify: '"+step.substring(0,i+1)+"' END");
				
				// The expression is captured including the current character, so at the closing
				// ')' it holds the full parenthesised text.
				mBuf.mVerifyExp = step.substring(start, i+1);				
				if(c == ')') {
					if(block_level == 0) {
						// The balanced expression is parsed by StlOpVerify against dic and objs. A
						// failure is reported at the closing parenthesis, with the nested message
						// attached.
						StlOpVerify ver = new StlOpVerify(mBuf.mVerifyExp);
						String ret = ver.parse(dic, objs);
						if(!ret.equals("OK"))
							return this.getErrorMsg(i, "invalid verify expression "+ret);
						st = ST_PRE_DEPEND;
					} else {
						block_level--;
					}
				} else if(c == '(') {
					block_level++;
				}				
				break;
				
		    // Entered after a wait time on a step that is not an execute step.
		    case ST_PRE_VERIFY:
		        if(print)
		            System.out.println("In pre verify: '"+step.substring(0,i+1)+"' END");
		        
		        if(c == ' ' || c == '\t' || c == '\n') {
		            ;
		        } else {
		            st = ST_VERIFY;
		            start = i;
		            mBuf.mVerify = step.substring(start, i+1);
		        }
		        break;
		        
		    case ST_VERIFY:
		        if(print)
		            System.out.println("In verify: '"+step.substring(0,i+1)+"' END");
		        
		        // Accepts verify, depend, label, fatal or critical. depend and label move their
		        // word into mDepend or mLabel so that the final messages report the right field.
		        if(c == ' ' || c == '\t' || c == '\n') {
		            mBuf.mVerify = step.substring(start, i+1);
		            mBuf.mVerify = mBuf.mVerify.trim();
		            if(mBuf.mVerify.equals(GPSTL_KEY_WORD_VERIFY)) {
		                st = ST_PRE_EXPRESSION_VERIFY;
		            } else if(mBuf.mVerify.equals(GPSTL_KEY_WORD_DEPEND)) {
		                mBuf.mDepend = mBuf.mVerify;
		                mBuf.mVerify = null;
		                st = ST_PRE_DEPEND_EXPRESSION;
		            } else if(mBuf.mVerify.equals(GPSTL_KEY_WORD_LABEL)) {
		                mBuf.mLabel = mBuf.mVerify;
		                mBuf.mVerify = null;
		                st = ST_PRE_LABEL_NAME;
		            } else if(mBuf.mVerify.equals(GPSTL_KEY_WORD_FATAL) || mBuf.mVerify.equals(GPSTL_KEY_WORD_CRITICAL)) {
                        st = ST_ENDING;
                    } else {
		                return this.getErrorMsg(i, "invalid keyword, '"+GPSTL_KEY_WORD_VERIFY+"', '"+GPSTL_KEY_WORD_DEPEND+"' or '"+GPSTL_KEY_WORD_LABEL+"' expected");
		            }
		        } else {
		            mBuf.mVerify = step.substring(start, i+1);
		        }
		        break;			
				
			// A depend expression must open with '('.
			case ST_PRE_DEPEND_EXPRESSION:
				if(print)
					System.out.println("In pre depend expression: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else if(c == '(') {
					st = ST_DEPEND_EXPRESSION;
					start = i;
					block_level = 0;
					mBuf.mDependExp = step.substring(start, i+1);
				} else {
					return this.getErrorMsg(i, "invalid character '"+c+"', '(' is expected for verify expression");
				}
				break;
				
			case ST_DEPEND_EXPRESSION:
				if(print)
					System.out.println("In depend expression: '"+step.substring(0,i+1)+"' END");
				
				mBuf.mDependExp = step.substring(start, i+1);		
				if(c == ')') {
					if(block_level == 0) {
						// The balanced depend expression is parsed by StlDependants. On success
						// only the label word may follow.
						StlDependants dep = new StlDependants(mBuf.mDependExp);
						String ret = dep.parse(dic, objs);
						if(!ret.equals("OK"))
							return this.getErrorMsg(i, "invalid depend expression "+ret);
						st = ST_PRE_LABEL;
					} else {
						block_level--;
					}
				} else if(c == '(') {
					block_level++;
				}				
				break;
				
			// Skips whitespace before the word label after a depend expression.
			case ST_PRE_LABEL:
				if(print)
					System.out.println("In pre label: '"+step.substring(0,i+1)+"' END");				
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					st = ST_LABEL;
					start = i;
					mBuf.mLabel = step.substring(start, i+1);
				}
				break;
				
			// Only the word label is accepted after a depend expression.
			case ST_LABEL:
				if(print)
					System.out.println("In label: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					mBuf.mLabel = step.substring(start, i);
					if(mBuf.mLabel.equals(GPSTL_KEY_WORD_LABEL)) {
						st = ST_PRE_LABEL_NAME;
					} else {
						return this.getErrorMsg(i, "invalid keyword '"+mBuf.mLabel+"', 'label' expected");
					}
				} else {
					mBuf.mLabel = step.substring(start, i+1);
				}
				break;
				
			// The variable list after as must start with '{'.
			case ST_PRE_AS_BLOCK:
				if(print)
					System.out.println("In pre as block: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else if(c == '{') {
					st = ST_PRE_AS_VAR;
					start = i;
					mBuf.mVarBlock = step.substring(start, i+1);
				} else {
					return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step, '{' expected for variables");
				}
				break;
				
			case ST_PRE_AS_VAR:
				if(print)
					System.out.println("In pre as var: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;			
				} else {
					st = ST_AS_VAR;
				}
				break;
				
			// Collects a variable name. The name is not stored, and '}' closes the list. After a
			// term step nothing may follow; otherwise more keywords may.
			case ST_AS_VAR:
				if(print)
					System.out.println("In as var: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					st = ST_AS_CAMMA;
				} else {
					if(c == '}') {
						mBuf.mVarBlock = step.substring(start, i+1);
						if(mBuf.mKeyword2.equals(GPSTL_KEY_WORD_TERM)) {
							st = ST_ENDING;
						} else {
							st = ST_PRE_KEYWORD5;
						}
					}
				}
				break;
				
			// After whitespace following a variable, only ',' for another variable or '}' to close
			// is valid.
			case ST_AS_CAMMA:
				if(print)
					System.out.println("In as var: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;			
				} else {
					if(c == '}') {
						mBuf.mVarBlock = step.substring(start, i+1);
						if(mBuf.mKeyword2.equals(GPSTL_KEY_WORD_TERM)) {
							st = ST_ENDING;
						} else {
							st = ST_PRE_KEYWORD5;
						}
					} else if(c == ',') {
						st = ST_PRE_AS_VAR;
					} else {
						return this.getErrorMsg(mContent.length()-1, "Invalid variable definition in 'as' block");
					}
				}
				break;
				
			// The error block after an execute parameter list must start with '{'.
			case ST_PRE_ERROR_BLOCK:
				if(print)
					System.out.println("In pre error block: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else if(c == '{') {
					st = ST_PRE_ERROR_VAR;
					start = i;
					mBuf.mErrorBlock = step.substring(start, i+1);
				} else {
					return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step, '{' expected for error variable");
				}
				break;
				
			case ST_PRE_ERROR_VAR:
				if(print)
					System.out.println("In pre error var: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					;			
				} else {
					st = ST_ERROR_VAR;
				}
				break;
				
			// The error block allows a single variable: after whitespace only '}' is accepted, and
			// closing it leads to further keywords.
			case ST_ERROR_VAR:
				if(print)
					System.out.println("In error var: '"+step.substring(0,i+1)+"' END");
				
				if(c == ' ' || c == '\t' || c == '\n') {
					st = ST_ERROR_VAR_CLOSE;
				} else {
					if(c == '}') {
						mBuf.mErrorBlock = step.substring(start, i+1);
						st = ST_PRE_KEYWORD5;
					}
				}
				break;
				
			case ST_ERROR_VAR_CLOSE:
                if(print)
                    System.out.println("In error var close: '"+step.substring(0,i+1)+"' END");
                
                if(c == ' ' || c == '\t' || c == '\n') {
                    ;
                } else {
                    if(c == '}') {
                        mBuf.mErrorBlock = step.substring(start, i+1);
                        st = ST_PRE_KEYWORD5;
                    } else {
                        return this.getErrorMsg(mContent.length()-1, "Invalid variable definition in 'error' block");
                    }
                }				
                break;
				
			// A group block balances braces, and its closing brace at level 0 ends the step.
			// mBlockContent keeps everything after the opening brace, up to and including the
			// current character.
			case ST_BLOCK:
				if(c == '{')
					block_level++;
				else if(c == '}') {
					if(block_level == 0)
						st = ST_ENDING;
					else 
						block_level--;
				}
				mBuf.mBlockContent = step.substring(start+1, i+1);
				break;
				
			// Every character of the timeout is checked as it arrives, so "10s" fails at the 's'.
			case ST_PRE_TIME:
				if(print)
					System.out.println("In pre Time: '"+step.substring(0,i+1)+"' END");

				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					st = ST_TIME;
					start = i;
					mBuf.mTime = step.substring(start, i+1);
					if(!this.isInteger(mBuf.mTime)) 
						return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step with invalid time (must be positive integer) "+mBuf.mTime);
				}
				break;
				
			case ST_TIME:
				if(print)
					System.out.println("In Time: '"+step.substring(0,i+1)+"' END");

				if(c == ' ' || c == '\t' || c == '\n') {
					mBuf.mTime = step.substring(start, i);
					if(!this.isInteger(mBuf.mTime)) 
						return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step with invalid time (must be positive integer) "+mBuf.mTime);
					// After a timeout, an execute step continues with the keyword set of KEYWORD5,
					// and other steps with that of KEYWORD6.
					if(mBuf.mKeyword2.equals(GPSTL_KEY_WORD_EXECUTE)) {
						st = ST_PRE_KEYWORD5;
					} else {
						st = ST_PRE_KEYWORD6;
					}
				} else {
					mBuf.mTime = step.substring(start, i+1);
					if(!this.isInteger(mBuf.mTime)) 
						return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step with invalid time (must be positive integer) "+mBuf.mTime);
				}
				break;
				
			case ST_PRE_KEYWORD6:
				if(print)
					System.out.println("In pre Keyword6: '"+step.substring(0,i+1)+"' END");

				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					st = ST_KEYWORD6;
					start = i;
					mBuf.mKeyword6 = step.substring(start, i+1).trim();
				}
				break;
				
			case ST_KEYWORD6:
				if(print)
					System.out.println("In keyword6: '"+step.substring(0,i+1)+"' END");
				// Under execute, only label, fatal, critical and depend may follow the timeout.
				// Other steps also allow verify and wait. label moves straight to the label name
				// without skipping whitespace, so the whitespace after label becomes the first
				// character of that name.
				if(c == ' ' || c == '\t' || c == '\n') {
					mBuf.mKeyword6 = step.substring(start, i+1).trim();
					if(mBuf.mKeyword2.equals(GPSTL_KEY_WORD_EXECUTE)) {
						if(mBuf.mKeyword6.equals(GPSTL_KEY_WORD_LABEL)) {
							st = ST_LABEL_NAME;
						} else if(mBuf.mKeyword6.equals(GPSTL_KEY_WORD_FATAL) || mBuf.mKeyword6.equals(GPSTL_KEY_WORD_CRITICAL)) {
							st = ST_ENDING;
						} else if(mBuf.mKeyword6.equals(GPSTL_KEY_WORD_DEPEND)) {
							st = ST_PRE_DEPEND_EXPRESSION;
						} else {
							return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step with invalid keyword "+mBuf.mKeyword6);
						}
					} else {
						if(mBuf.mKeyword6.equals(GPSTL_KEY_WORD_LABEL)) {
							st = ST_LABEL_NAME;
						} else if(mBuf.mKeyword6.equals(GPSTL_KEY_WORD_FATAL) || mBuf.mKeyword6.equals(GPSTL_KEY_WORD_CRITICAL)) {
							st = ST_ENDING;
						} else if(mBuf.mKeyword6.equals(GPSTL_KEY_WORD_DEPEND)) {
							st = ST_PRE_DEPEND_EXPRESSION;
						} else if(mBuf.mKeyword6.equals(GPSTL_KEY_WORD_VERIFY)) {
							st = ST_PRE_EXPRESSION_VERIFY;
						} else if(mBuf.mKeyword6.equals(GPSTL_KEY_WORD_WAIT)) {
							st = ST_PRE_TIME2;
						} else {
							return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step with invalid keyword "+mBuf.mKeyword6);
						}
					}
				} else {
					mBuf.mKeyword6 = step.substring(start, i+1).trim();
				}
				break;
				
			// The wait time is checked the same way as the timeout, digit by digit.
			case ST_PRE_TIME2:
				if(print)
					System.out.println("In pre Time2: '"+step.substring(0,i+1)+"' END");

				if(c == ' ' || c == '\t' || c == '\n') {
					;
				} else {
					st = ST_TIME2;
					start = i;
					mBuf.mTime2 = step.substring(start, i+1);
					if(!this.isInteger(mBuf.mTime2)) 
						return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step with invalid time (must be positive integer) "+mBuf.mTime2);
				}
				break;
				
			case ST_TIME2:
				if(print)
					System.out.println("In Time2: '"+step.substring(0,i+1)+"' END");

				if(c == ' ' || c == '\t' || c == '\n') {
					mBuf.mTime2 = step.substring(start, i);
					if(!this.isInteger(mBuf.mTime2)) 
						return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step with invalid time (must be positive integer) "+mBuf.mTime2);
					
					// After a wait time, an execute step allows depend or label next, while other
					// steps also allow verify.
					if(GPSTL_KEY_WORD_EXECUTE.equals(mBuf.mKeyword2)) {
						st = ST_PRE_DEPEND;
					} else {
						st = ST_PRE_VERIFY;						
					}
				} else {
					mBuf.mTime2 = step.substring(start, i+1);
					if(!this.isInteger(mBuf.mTime2)) 
						return this.getErrorMsg(mContent.length()-1, "Invalid ending of a test step with invalid time (must be positive integer) "+mBuf.mTime2);
				}
				break;				
				
	        // Skips whitespace before the word after a wait time or verify expression.
	        case ST_PRE_DEPEND:
	            if(print)
	                System.out.println("In pre depend: '"+step.substring(0,i+1)+"' END");

	            if(c == ' ' || c == '\t' || c == '\n') {
	                ;
	            } else {
	                st = ST_DEPEND;
	                start = i;
	                mBuf.mDepend = step.substring(start, i+1);
	            }
	            break;
	            
	        case ST_DEPEND:
	            if(print)
	                System.out.println("In depend: '"+step.substring(0,i+1)+"' END");

	            // Accepts depend, label, fatal or critical. label moves its word into mLabel, as
	            // ST_VERIFY does.
	            if(c == ' ' || c == '\t' || c == '\n') {
	                mBuf.mDepend = step.substring(start, i);
	                if(mBuf.mDepend.equals(GPSTL_KEY_WORD_DEPEND)) {
	                    st = ST_PRE_DEPEND_EXPRESSION;
	                } else if(mBuf.mDepend.equals(GPSTL_KEY_WORD_LABEL)) {
	                    mBuf.mLabel = mBuf.mDepend;
	                    mBuf.mDepend = null;
	                    st = ST_PRE_LABEL_NAME;
	                } else if(mBuf.mDepend.equals(GPSTL_KEY_WORD_FATAL) || mBuf.mDepend.equals(GPSTL_KEY_WORD_CRITICAL)) {
                        st = ST_ENDING;
                    } else {
	                    return this.getErrorMsg(i, "invalid keyword '"+mBuf.mDepend+"', depend or label expected");
	                }
	            } else {
	                mBuf.mDepend = step.substring(start, i+1);
	            }
	            break;	
			}
			
			i++;
		}
		
		// From here, the state in which the text ran out decides the result, and where a partial
		// token exists it is named in the message.
		if(print)
			System.out.println("StlBaseElement.unexpected step ending: Ending state=> "+this.getStateName(st));
		// An empty or all-blank step does nothing here and falls through to the generic "step
		// ended unexpected" message at the end.
		if(st == ST_INIT) {
			;
		} else if( st == ST_ACTION || st == ST_PRE_ACTION) {
			if(print)
				System.out.println("not ST_INIT - In action: "+mBuf.toString()+", object= "+mBuf.mObjectName);
			if(!this.isEmpty(mBuf.mObjectName)) {
				if(print)
					System.out.println("not ST_INIT - In action: "+mBuf.toString());
				if(!this.isEmpty(mBuf.mAction)) {
					if(print)
						System.out.println("not ST_INIT - action not empty: "+mBuf.toString());
					return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_ACTION+ERROR_EXP_SEPARATOR+
							mBuf.mKeyword2+ERROR_EXP_SEPARATOR+mBuf.mObjectName+ERROR_EXP_SEPARATOR+
							mBuf.mAction+GPSTL_EXPECTED);
				}
				if(print)
					System.out.println("not ST_INIT - action empty: "+mBuf.toString());
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_ACTION+ERROR_EXP_SEPARATOR+
						mBuf.mKeyword2+ERROR_EXP_SEPARATOR+mBuf.mObjectName+GPSTL_EXPECTED);
			}
		} else if( st == ST_ATTRIBUTE || st == ST_PRE_ATTRIBUTE) {
			// Reported only when both the object and the action are known. For example, "on dev
			// execute reboot with {" ends here and gives "Attribute-:dev-:reboot@Expected",
			// wrapped by getErrorMsg.
			if(!this.isEmpty(mBuf.mObjectName) && !this.isEmpty(mBuf.mAction))
				if(!this.isEmpty(mBuf.mAttribute))
					return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_ATTRIBUTE+ERROR_EXP_SEPARATOR+
							mBuf.mObjectName+ERROR_EXP_SEPARATOR+mBuf.mAction+ERROR_EXP_SEPARATOR+
							mBuf.mAttribute+GPSTL_EXPECTED);
				else
					return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_ATTRIBUTE+ERROR_EXP_SEPARATOR+
							mBuf.mObjectName+ERROR_EXP_SEPARATOR+mBuf.mAction+GPSTL_EXPECTED);
		} else if( st == ST_VALUE || st == ST_PRE_VALUE) {
			// A missing value is reported only when object, action and attribute are all known,
			// and any partial value is included.
			if(!this.isEmpty(mBuf.mObjectName) && !this.isEmpty(mBuf.mAction) && 
					!this.isEmpty(mBuf.mAttribute)) {
				if(!this.isEmpty(mBuf.mValue))
					return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_VALUE+ERROR_EXP_SEPARATOR+
							mBuf.mObjectName+ERROR_EXP_SEPARATOR+mBuf.mAction+ERROR_EXP_SEPARATOR+
							mBuf.mAttribute+ERROR_EXP_SEPARATOR+mBuf.mValue+GPSTL_EXPECTED);
				else
					return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_VALUE+ERROR_EXP_SEPARATOR+
							mBuf.mObjectName+ERROR_EXP_SEPARATOR+mBuf.mAction+ERROR_EXP_SEPARATOR+
							mBuf.mAttribute+GPSTL_EXPECTED);
			}
		} else if(st == ST_KEYWORD) {
			if(this.isEmpty(mBuf.mKeyword))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD+
						ERROR_EXP_SEPARATOR+mBuf.mKeyword+GPSTL_EXPECTED);
		} else if(st == ST_PRE_OBJECT || st == ST_OBJECT) {
			// The verify keyword with nothing after it asks for an expression rather than an
			// object.
			if(st == ST_PRE_OBJECT && mBuf.mKeyword.equals(GPSTL_KEY_WORD_VERIFY))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_EXPRESSION+GPSTL_EXPECTED);
			if(this.isEmpty(mBuf.mObjectName))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_OBJECT+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_OBJECT+
						ERROR_EXP_SEPARATOR+mBuf.mObjectName+GPSTL_EXPECTED);
		} else if(st == ST_PRE_INPUT || st == ST_INPUT) {
			if(this.isEmpty(mBuf.mObjectName))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_OBJECT_TYPE_ALL+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_OBJECT_TYPE_ALL+
						ERROR_EXP_SEPARATOR+mBuf.mObjectName+GPSTL_EXPECTED);
		} else if(st == ST_KEYWORD2 || st == ST_PRE_KEYWORD2) {
			// After if, the missing word is reported as one of else or elseif; otherwise as the
			// general second keyword.
			if(mBuf.mKeyword.equals(GPSTL_KEY_WORD_IF))
				if(this.isEmpty(mBuf.mKeyword2))
					return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD2_IF+GPSTL_EXPECTED);
				else
					return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD2_IF+ERROR_EXP_SEPARATOR+
							mBuf.mKeyword2+GPSTL_EXPECTED);
			else
				if(this.isEmpty(mBuf.mKeyword2))
					return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD2+GPSTL_EXPECTED);
				else
					return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD2+ERROR_EXP_SEPARATOR+
						mBuf.mKeyword2+GPSTL_EXPECTED);
		} else if(st == ST_KEYWORD3 || st == ST_PRE_KEYWORD3) {
			// The messages for keywords 3 to 6 include mKeyword2, so they show which kind of step
			// was being completed.
			if(this.isEmpty(mBuf.mKeyword3))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD3+
						ERROR_EXP_SEPARATOR+mBuf.mKeyword2+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD3+
						ERROR_EXP_SEPARATOR+mBuf.mKeyword2+ERROR_EXP_SEPARATOR+
						mBuf.mKeyword3+GPSTL_EXPECTED);    			
	    } else if(st == ST_KEYWORD4 || st == ST_PRE_KEYWORD4) {
			if(this.isEmpty(mBuf.mKeyword4))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD4+
						ERROR_EXP_SEPARATOR+mBuf.mKeyword2+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD4+
						ERROR_EXP_SEPARATOR+mBuf.mKeyword2+ERROR_EXP_SEPARATOR+
						mBuf.mKeyword4+GPSTL_EXPECTED);
	    } else if(st == ST_KEYWORD5 || st == ST_PRE_KEYWORD5) {
			if(this.isEmpty(mBuf.mKeyword5))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD5+
						ERROR_EXP_SEPARATOR+mBuf.mKeyword2+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD5+
						ERROR_EXP_SEPARATOR+mBuf.mKeyword2+ERROR_EXP_SEPARATOR+
						mBuf.mKeyword5+GPSTL_EXPECTED);
    	} else if(st == ST_KEYWORD6 || st == ST_PRE_KEYWORD6) {
			if(this.isEmpty(mBuf.mKeyword6))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD6+
						ERROR_EXP_SEPARATOR+mBuf.mKeyword2+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_KEYWORD6+
						ERROR_EXP_SEPARATOR+mBuf.mKeyword2+ERROR_EXP_SEPARATOR+
						mBuf.mKeyword6+GPSTL_EXPECTED);
        } else if(st == ST_TIME || st == ST_PRE_TIME || st == ST_TIME2 || st == ST_PRE_TIME2) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_TIME+GPSTL_EXPECTED);
        } else if(st == ST_AS_CAMMA || st == ST_AS_VAR || st == ST_PRE_AS_VAR || st == ST_ERROR_VAR || st == ST_PRE_ERROR_VAR || st == ST_ERROR_VAR_CLOSE) {
			// Unfinished as and error variable lists share one message.
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_AS_BLOCK+GPSTL_EXPECTED);
		} else if(st == ST_PRE_TERM || st == ST_PRE_AS_BLOCK || st == ST_PRE_ERROR_BLOCK) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_BRACES+GPSTL_EXPECTED);
		} else if(st == ST_WITH) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_BRACES+GPSTL_EXPECTED);
		} else if( st == ST_NAME || st == ST_PRE_NAME) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_NAME+GPSTL_EXPECTED);  			
		} else if(st == ST_PRE_VERIFY || st == ST_VERIFY) {
			if(this.isEmpty(mBuf.mVerify))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_VERIFY+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_VERIFY+
						ERROR_EXP_SEPARATOR+mBuf.mVerify+GPSTL_EXPECTED);
		} else if(st == ST_PRE_DEPEND || st == ST_DEPEND) {
			if(this.isEmpty(mBuf.mDepend))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_DEPEND+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_DEPEND+
						ERROR_EXP_SEPARATOR+mBuf.mDepend+GPSTL_EXPECTED);
		} else if(st == ST_PRE_LABEL || st == ST_LABEL) {
			if(this.isEmpty(mBuf.mLabel))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_LABEL+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_LABEL+
						ERROR_EXP_SEPARATOR+mBuf.mLabel+GPSTL_EXPECTED);
		} else if(st == ST_PRE_DEPEND_EXPRESSION || st == ST_DEPEND_EXPRESSION) {
			if(this.isEmpty(mBuf.mDependExp))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_DEPEND_EXPRESSION+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_DEPEND_EXPRESSION+
						ERROR_EXP_SEPARATOR+mBuf.mDependExp+GPSTL_EXPECTED);
		} else if(st == ST_PRE_EXPRESSION_VERIFY || st == ST_EXPRESSION_VERIFY) {
			if(this.isEmpty(mBuf.mVerifyExp))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_VERIFY_EXPRESSION+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_VERIFY_EXPRESSION+
						ERROR_EXP_SEPARATOR+mBuf.mVerifyExp+GPSTL_EXPECTED);
		} else if( st == ST_GROUP_VECTOR_EXPR || st == ST_GROUP_VECTOR || st == ST_PRE_GROUP_VECTOR) {
			if(this.isEmpty(mBuf.mGroupVector))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_GROUP_VECTOR+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_GROUP_VECTOR+
						ERROR_EXP_SEPARATOR+mBuf.mGroupVector+GPSTL_EXPECTED);
		} else if( st == ST_BLOCK) {
			// A block without a vector is parsed as a temporary StlTestCase, using the text after
			// '{' to the end of the step, so that errors in the nested steps are reported.
			if(this.isEmpty(mBuf.mGroupVector)) {
				String block = step.substring(start+1);
				StlTestCase tmpCase = new StlTestCase("tmpCase", block);
				return tmpCase.parse(dic, objs);
			} else if(this.isEmpty(mBuf.mBlockContent)) {
				return "OK";
			}
			
			if(print)
				System.out.println("StlBaseElement.unexpectedStepEnding: BlockContent=> '"+mBuf.mBlockContent+"'");
			
			Vector<String> err = new Vector<String>();
			// Checks that every vector named in the expression is defined and appears only once.
			// The error text is taken from err.
			String[] names = this.getVectorNames(dic, mBuf.mGroupVector, err);
			if(names == null)
				return this.getErrorMsg(mContent.length()-1, "invalid vector expression: '"+mBuf.mGroupVector+"' - "+err.firstElement());
			
			// Expands the vector expression into rows of values, where each row is one
			// "::"-separated combination split into an array.
			Vector<String[]> v = this.getReplacements(dic, mBuf.mGroupVector, err);
			if(v == null)
				return this.getErrorMsg(mContent.length()-1, "invalid vector expression: '"+mBuf.mGroupVector+"' - "+err.firstElement());
			
			System.out.println("StlBaseElement.unexpectedStepEnding: => Vector expr= "+mBuf.mGroupVector);
			
			try {
				// The loop returns on its first pass, so only the first combination is substituted
				// into the block and parsed by StlOpGroup. An empty list of combinations falls
				// through to the generic message.
				for(int k=0;k<v.size();k++) {
					String[] replacements = v.elementAt(k);
					System.out.println("StlBaseElement: => names.length= "+ names.length+", repla len= "+replacements.length);
					StlOpGroup group = new StlOpGroup(mBuf.mBlockContent, names, replacements);
					return group.parse(dic, objs);
				}
			} catch(Exception e) {
				// A failure while grouping is printed as a stack trace, and the method then
				// continues to the generic ending message.
				StackTraceElement[] trc = e.getStackTrace();
				for(int j=0;j<trc.length;j++) {
					System.out.println(trc[j].toString());
				}
			}
		} else if(st == ST_PRE_IF_EXPR || st == ST_IF_EXPR) {
			if(this.isEmpty(mBuf.mIfExp))
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_VERIFY_EXPRESSION+GPSTL_EXPECTED);
			else
				return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_VERIFY_EXPRESSION+
						ERROR_EXP_SEPARATOR+mBuf.mIfExp+GPSTL_EXPECTED);
		} else if(st == ST_IF_BLOCK) {
			// A text ending inside an if block parses the block content so far as a temporary
			// StlTestCase. With no content it returns "OK".
			if(!this.isEmpty(mBuf.mBlockContent)) {
				StlTestCase tmpCase = new StlTestCase("tmpCase", mBuf.mBlockContent);
				return tmpCase.parse(dic, objs);
			} else 
				return "OK";
		} else if(st == ST_PRE_IF_BLOCK || st == ST_PRE_BLOCK) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_BRACES+GPSTL_EXPECTED);
        } else if(st == ST_INPUT_EQUAL) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_EQUAL+GPSTL_EXPECTED);
		} else if(st == ST_INPUT_BLOCK) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_DEFINITION+GPSTL_EXPECTED);
		} else if(st == ST_INPUT_VECTOR || st == ST_VECTOR) {
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_NAME+GPSTL_EXPECTED);
		} else if(st == ST_ENDING) {
			// Ending in ST_ENDING means the step is otherwise complete, so the only thing reported
			// is the missing ';'.
			return this.getErrorMsg(mContent.length()-1, GPSTL_EXPECT_SEMICOLON+GPSTL_EXPECTED);
		}
		
		// Reached by every state without its own return. The message includes the state name and
		// the full step text.
		return this.getErrorMsg(mContent.length()-1, "step ended unexpected: st= "+this.getStateName(st)+" \n\'"+step+"\'");
	}

    /**
     * Treats null, empty and whitespace-only text alike. Every "missing token" check in this class
     * uses it.
     */
    public boolean isEmpty(String str) {
		return (str == null || str.trim().equals(""));
	}
	
	/**
	 * Leaf elements print as "type::name". Elements with children print only their children, one
	 * per line, and recursively, so the parent's own type and name do not appear.
	 */
	@Override
	public String toString() {
		if(mChildren != null && mChildren.size() > 0) {
			String ret = null;
			for(int i=0;i<mChildren.size();i++) {
				if(i == 0)
					ret = mChildren.elementAt(i).toString();
				else
					ret += "\n"+mChildren.elementAt(i).toString();
			}
			return ret;
		} else {
			return mType+"::"+mName;
		}		
	}
    
    /**
     * Like toString, but when notSerial is true an StlOpSerial prints as "type:::name" with three
     * colons, without listing its children. The flag is passed down to every child.
     */
    public String toString(boolean notSerial) {
        if(notSerial && this instanceof StlOpSerial) {            
            return mType+":::"+mName;
        }
        
        if(mChildren != null && mChildren.size() > 0) {
            String ret = null;
            for(int i=0;i<mChildren.size();i++) {
                if(i == 0)
                    ret = mChildren.elementAt(i).toString(notSerial);
                else
                    ret += "\n"+mChildren.elementAt(i).toString(notSerial);
            }
            return ret;
        } else {
            // A leaf goes back to the no-argument toString, which gives "type::name" here, or
            // whatever a subclass overrides it to return.
            return this.toString();
        }       
    }
	
    /**
     * Parses the vector expression with VectorElement, passing a null PlatformObjects, and then
     * gets its value strings. Each string is split on "::" into one row. For example, "a::x"
     * becomes {"a","x"}. On a parse error the formatted message is inserted at index 0 of err and
     * null is returned.
     */
    public Vector<String[]> getReplacements(StlDictionary dic, String exp, Vector<String> err) {
        LogUtil.debug("StlBaseElement.getReplacements: express= "+exp);
        VectorElement ve = new VectorElement(exp);        
        String ret = ve.parse(dic, null);        
        LogUtil.debug("StlBaseElement.getReplacements: parsing done= "+ret);
        if(!ret.equals("OK")) {
            err.add(0, this.getErrorMsg(0, ret));
            return null;
        }
        // A null result from getValue is returned as null, leaving any message in err to getValue.
        String[] r = ve.getValue(dic, null, err);
        if(r == null)
            return null;
        Vector<String[]> vec = new Vector<String[]>();
        for(int i=0;i<r.length;i++) {
            String[] w = r[i].split(ERROR_MSG_SEPARATOR);
            vec.add(w);
        }
        return vec;
    }
    
    /**
     * Splits exp on character c and trims each part, keeping empty parts. For example, "a + b+"
     * split on '+' gives {"a","b",""}, and text without c gives a single trimmed element.
     */
    private String[] getFactors(String exp, char c) {
         Vector<String> r = new Vector<String>();
         int p = exp.indexOf(c);
         if(p < 0)
             return new String[] {exp.trim()};
         int q = 0;
         while(p >= 0) {
             String str = exp.substring(q, p);
             r.add(str.trim());
             q = p+1;
             p = exp.indexOf(c, p+1);
         }
         String str = exp.substring(q);
         r.add(str.trim());
         
         String[] w = new String[r.size()];
         for(int i=0;i<w.length;i++)
             w[i] = r.elementAt(i);
         return w;
    }
        
    /**
     * Advances the counters in it like an odometer, where each position i counts from 0 to f[i]-1
     * and the lowest index changes fastest. For f={2,3}, {1,0} becomes {0,1} and returns true,
     * while {1,2} wraps to {0,0} and returns false once every combination has been visited. f must
     * be non-empty, and it must be at least as long.
     */
    private boolean increase(int[] f, int[] it) {
        int i = 0;
        do {
            it[i]++;
            if(it[i] < f[i])
                return true;
            it[i] = 0;
            i++;
        } while(i < f.length);
        
        return false;
    }
	
    /**
     * Returns the vector names in the order they appear, after dropping parentheses, '+' and '*'.
     * For example, "(a + b) * c" becomes "a b c", giving {"a","b","c"}. Each name must be defined
     * in dic and appear only once; otherwise the problem is put at index 0 of err and null is
     * returned.
     */
    public String[] getVectorNames(StlDictionary dic, String exp, Vector<String> err) {
        String str = exp.replace('(', ' ').trim();
        str = str.replace(')', ' ').trim();
        str = str.replace('+', ' ').trim();
        str = str.replace('*', ' ').trim();
        // Collapses runs of spaces left by the replacements above, so that split(" ") produces no
        // empty words between names.
        while(str.indexOf("  ") >= 0) {
            str = str.replaceAll("  ", " ");
        }
        String[] w = str.split(" ");
        int pos = 0;
        TreeMap<String, String> map = new TreeMap<String, String>();
        for(int i=0;i<w.length;i++) {
            // The error offset is the sum of the lengths of the earlier words and does not count
            // the spaces or operators between them.
            if(i > 0)
                pos += w[i-1].length();
            if(w[i] != null && !w[i].trim().equals("")) {
                String name = w[i].trim();
                if(map.get(name) != null) {
                    err.add(0, this.getErrorMsg(pos, "same vector appeared twice in vector expression"));
                    return null;
                }
                if(dic.get(name) == null) {
                    err.add(0, this.getErrorMsg(pos, "Undefined vector '"+name+"'"));
                    return null;
                }
                map.put(name, name);       
            }
        }
        
        // An expression made only of operators and parentheses yields no names and is rejected.
        if(map.size() == 0) {
            err.add(0, this.getErrorMsg(0, "no valid vectors in vector expression"));
            return null;
        }
        
        return w;
    }
    
    /**
     * Looks up objName in dic and returns its type. An unknown name returns null, with a message
     * at index 0 of err.
     */
    public String getObjectType(String objName, StlDictionary dic, PlatformObjects objs, Vector<String> err) {
    	StlBaseElement b = dic.get(objName);
    	if(b == null) {
    		err.add(0, "StlBaseElement.getObjectType: can't find object named "+objName);
    		return null;
    	}
    	
    	// The cast expects the entry to be an StlObject. A vector or variable of that name would
    	// throw ClassCastException.
    	StlObject o = (StlObject)b;    	
    	return o.getType();
    }
    
    /**
     * Returns the trimmed value of the first "name=value" entry whose trimmed name matches. For
     * example, name "b" in {"a = 1","b=2"} gives "2". Entries starting with '=' or without '=' are
     * skipped, and null params or no match give null.
     */
    public String getParamValue(String name, String[] params) {
    	if(params == null)
    		return null;
    	for(int i=0;i<params.length;i++) {
    		int p = params[i].indexOf('=');
    		if(p > 0) {
    			String str = params[i].substring(0, p).trim();
    			if(str.equals(name))
    				return params[i].substring(p+1).trim();
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Checks a step's parameters against its object's type and action in objs and rewrites them
     * into one "{p1,p2}" string. Object-valued attributes are mapped to physical entities, object
     * names are checked against dic, and values starting with '$' are replaced from vars. For
     * example, {"port = $p","mode=fast"} with p set to "8080" gives "{port=8080,mode=fast}". Any
     * failure returns null, with a message at index 0 of err.
     */
    public String getParams(String[] params, 
    		String objName, 
    		String action, 
    		StlConfiguration config,
    		StlDictionary dic,
    		PlatformObjects objs,
    		TreeMap<String, StlVar> vars,
    		Vector<String> err) {
    	
    	// err is cleared first, so a null result with err empty means there were no parameters,
    	// and a null result with a message means a failure.
    	err.removeAllElements();
    	
    	// No parameters, or an empty first entry, counts as having none; later entries are then
    	// not inspected.
    	if(params == null || params.length == 0 || params[0].trim().equals(""))
    		return null;
    	
		String ret = null;
    	StlBaseElement b = dic.get(objName);
    	if(b == null) {
    		err.add(0, "StlBaseElement.getParams: can't find object named "+objName);
    		return null;
    	}
    	
    	StlObject o = (StlObject)b;

    	ObjectType ot = objs.getObjectType(o.getType());
    	if(ot == null) {
    		err.add(0, "StlBaseElement.getParams: Can't find object type "+o.getType());
    		return null;
    	}
    	
    	// The step's action name is converted to the action name used by the object type before
    	// the lookup, with the type's name passed along.
    	String act = PlatformObjects.convertActionName(action, ot.getName());
    	
    	ObjectAction a = ot.getAction(act);
    	if(a == null) {
    		err.add(0, "StlBaseElement.getParams: can't find action of name "+
    				act + " from object of type "+o.getType()+
    				" in op \'"+mContent+"\'");
    		return null;
    	}
    	
    	// Each entry is trimmed. Entries whose value needs no rewriting are kept as written,
    	// including any spaces around '='.
    	for(int i=0;i<params.length;i++) {
    		String str = params[i].trim();
    		int p = str.indexOf('=');
    		if(p >= 0) {
    			String obj = str.substring(p+1).trim();
    			String attrName = str.substring(0, p).trim();
    			ObjectAttribute attr = a.getAttribute(attrName);
    			if(attr == null) {
    				err.add(0, "StlBaseElement.getParams: can't find attribute by the name "+
    						attrName + " from action " + act + " of object " + o.getType());
    	    		return null;
    			}
    			
    			// The value can list several objects separated by ':'. Each is mapped through
    			// config.getPhysicalEntity, and the results are joined with ':'. Objects that map
    			// to null are left out, which can leave "attr=" with nothing after it.
    			if(attr.isObject()) {
    				str = attrName + "=";
    				String[] w = (obj.split(":"));
    				for(int k=0;k<w.length;k++) {
    					String phy = config.getPhysicalEntity(w[k].trim(), dic, objs, err);
    					if(phy != null) {
    						if(str.endsWith("="))
    							str += phy;
    						else
    							str += ":"+phy;
    					}
    				}
    			} else if(attr.isObjectName()) {
    				// Either the whole value is a defined name, or every ':'-separated part must
    				// be. The entry itself is kept unchanged.
    				if(dic.get(obj) == null) {
        				String[] os = obj.split(":");    				
        				if(os.length == 1) {
        					err.add(0, "StlBaseElement.getParams: object named by '"+obj+"' is not defined");
        					return null;
        				} else {
        					for(int j=0;j<os.length;j++)
        						if(dic.get(os[j].trim()) == null) {
        							err.add(0, "StlBaseElement.getParams: object named by '"+os[j]+"' is not defined");
                					return null;
        						}
        				}
    				}
    			} else {	
    		    	// Only a value starting with '$' is replaced. The rest of the text after '$',
    		    	// trimmed, names the variable in vars, and the entry is rebuilt as
    		    	// "attr=value" from that variable's value.
    		    	if(obj != null && obj.trim().indexOf('$') == 0) {
    		    		System.out.println("StlBaseElement.getParams: we got variable -> "+obj);
    		    		String varName = obj.trim().substring(1).trim();    		    		
    		    		StlVar v = vars.get(varName);
    		    		if(v == null) {
    		    			err.add(0, "StlBaseElement.getParams: variable "+varName+" does not exists");
							return null;
    		    		}
    		    		System.out.println("StlBaseElement.getParams: variable value -> "+v.getValue());
    		    		str  = attrName +"="+ v.getValue();
    		    	}    	    		
    	    	}
    		}
    		else
    		{
    			// a missing "=" is ok for StlOpExpect, which only verifies that str is a defined attribute name
    			if(false == (this instanceof StlOpExpect))
    			{
    				err.add(0, "StlBaseElement.getParams: invalid param - missing equal sign: param= '"+
    		    		str+"' obj= " + objName + "("+o.getType()+"), action= " + act);
        			return null;
    			}
    			
    			// Even in an StlOpExpect, a bare name must be an attribute of the action; it is
    			// kept as a bare name in the result.
    			ObjectAttribute attr = a.getAttribute(str);
    			if(attr == null) 
    			{
    				err.add(0, "StlBaseElement.getParams: can't find attribute by the name "+
    						str + " from action " + act + " of object " + o.getType());
    	    		return null;
    			}
    		}	
    		
    		if(ret == null)
    			ret = str;
    		else
    			ret += ","+str;
    	}    	
    	// The checked entries are joined with ',' and wrapped in braces, the same block syntax the
    	// step text uses.
    	ret = "{"+ret+"}";
    	
		return ret;
    }
    
}
