/*
 * Parses a dependency expression over step labels, such as "!(a)&b|c", into a binary tree and
 * evaluates it against a map of label results. The constructor decides whether the text is a bare
 * label (a leaf, with quotes stripped) or an expression, and parse must then be called to build
 * the tree. parse recurses by constructing a child for each sub-expression and parsing it. A
 * character state machine scans only the top level: the first top-level '|' splits the text into
 * left and right children, while top-level '&' positions are collected and handed to
 * process_factors. isTrue walks the finished tree, and display renders its operator structure.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.Function;
import welrivia.cats.te.IPlatformApi;
import welrivia.cats.te.PlatformObjects;

import java.util.TreeMap;
import java.util.Vector;

/**
 * Each node is either a leaf, with mLabel set and mOper null, or an operator node whose mOper is
 * "|", "&" or "!"; a "!" node uses only mRightChild.
 */
public class StlDependants extends StlBaseElement {

	/**
	 * Parser states; each value is also the index of its name in mParseStateNames, so the two
	 * lists must stay in the same order.
	 */
	static final int ST_PARSE_INIT = 0;
	static final int ST_PARSE_PARATHESIS = 1;
	static final int ST_PARSE_PARATHESIS_CLOSE = 2;
	static final int ST_PARSE_VAR_NAME = 3;
	static final int ST_PARSE_TERM = 4;
	static final int ST_PARSE_VAR_MID_NAME = 5;
	static final int ST_PARSE_VAR_NAME_SF = 6;
	static final int ST_PARSE_PRE_NEGATE = 7;
	static final int ST_PARSE_NEGATE = 8;
	static final int ST_PARSE_NEGATE_CLOSED = 9;
	static final int ST_PARSE_QUOTE = 10;
	static final int ST_PARSE_OP = 11;

	static final String[] mParseStateNames = {
			"Init",
			"(",
			")",
			"VarName",
			"Term",
			"MidName",
			"SF",
			"Pre Neg",
			"Neg",
			"Neg Closed",
			"quote",
			"op" };

	// Fields
	// ---------------------------------------------------------

	public String mOper = null;
	/**
	 * Children are filled by parse or process_factors.
	 */
	public StlDependants mLeftChild = null;
	public StlDependants mRightChild = null;
	/**
	 * Text still to be parsed; it stays null for leaves built from a bare label, which is why
	 * parse returns OK straight away for them.
	 */
	public String mExpression = null;
	String mLabel = null;

	// Constructor
	// -------------------------------------------------------

	public StlDependants(String labelExpression) {
		super("depend", null);
		// Any operator or parenthesis character makes the text an expression, unless the whole
		// trimmed text is wrapped in double quotes, which lets a quoted label contain such
		// characters.
		if (isExpression(labelExpression)) {
			mExpression = labelExpression;
			mContent = labelExpression;
		}
		else {
			String str = labelExpression.trim();
			// Only one surrounding pair of quotes is removed, so "\"a|b\"" becomes the label a|b.
			if (str.startsWith("\"") && str.endsWith("\"")) {
				str = str.substring(1, str.length() - 1);
			}
			mLabel = str;
		}
	}

	static boolean isExpression(String expr)
	{
		String str = expr.trim();
		if (str.startsWith("\"") && str.endsWith("\"")) {
			return false;
		}

		if (expr.indexOf('|') >= 0 || expr.indexOf('&') >= 0 || expr.indexOf('=') >= 0 || expr.indexOf('<') >= 0
				|| expr.indexOf('>') >= 0 || expr.indexOf(')') >= 0 || expr.indexOf('(') >= 0 || expr.indexOf('~') >= 0
				|| expr.indexOf('!') >= 0) {
			return true;
		}

		return false;
	}

	// Implementation
	// --------------------------------------------------------

	private String getParseStateName(int st) {
		// Values outside the table fall back to a readable text instead of throwing.
		if (st >= 0 && st < mParseStateNames.length) {
			return mParseStateNames[st];
		}
		return "Unknown State " + st;
	}

	// test if the character is a white space
	boolean skip(char c) {
		// Carriage return is not treated as white space here.
		if (c == ' ' || c == '\t' || c == '\n') {
			return true;
		}
		else {
			return false;
		}
	}

	// parsing label expression
	// ------------------------------------------------------------------------

	@Override
	public String parse(StlDictionary dic, PlatformObjects objs) {
		// Returns "OK" on success and otherwise an error text, and every recursive caller compares
		// the result against "OK".
		String expression = mExpression;
		if (mLabel != null && expression == null) {
			return "OK";
		}
		if ((expression == null || expression.trim().equals(""))
				& mName == null) {
			return this.getErrorMsg(0, "null or empty expression");
		}

		// level counts parentheses of a leading group, neg_level counts those inside !( ), and
		// factors records the index of each top-level '&'.
		String expr = expression.trim();
		char[] c = expr.toCharArray();
		int i = 0;
		int level = 0;
		int sf_level = 0;
		int neg_level = 0;
		int st = ST_PARSE_INIT;
		int op = -1;

		Vector<Integer> factors = new Vector<Integer>();
		String ret, e1;

		while (i < c.length) {
			switch (st) {

			// Start of an operand, entered at the beginning and after each '&': an operand may
			// open with '(', '!' or a name character, while an operator, ')' or a quote here is an
			// error.
			case ST_PARSE_INIT:
				if (c[i] == '(') {
					level++;
					st = ST_PARSE_PARATHESIS;
				}
				else if (c[i] == '>' || c[i] == '<' || c[i] == '|'
						|| c[i] == '&' || c[i] == ')' || c[i] == '='
						|| c[i] == '~' || c[i] == '\"') {
					return getErrorMsg(i,
							"Invalid expression: " + expr
									+ " at position " + i);
				}
				else if (c[i] == '!') {
					neg_level = 0;
					st = ST_PARSE_PRE_NEGATE;
				}
				else if (!skip(c[i])) {
					st = ST_PARSE_VAR_NAME;
				}
				i++;
				break;

			// Skips the group body, so operators inside parentheses never split this node; in
			// "(a|b)&c" the '|' is passed over and level returns to 0 at the ')'.
			case ST_PARSE_PARATHESIS:
				if (c[i] == '(') {
					level++;
				}
				else if (c[i] == ')') {
					level--;
					if (level == 0) {
						st = ST_PARSE_PARATHESIS_CLOSE;
					}
				}
				i++;
				break;

			// After a closed group only '|' or '&' may follow. '|' splits at once: everything
			// before it is the left child and everything after, including later '&' and '|', is
			// the right child, so "(a)|b&c" gives left (a) and right b&c.
			case ST_PARSE_PARATHESIS_CLOSE:
				if (c[i] == '|') {
					mOper = "" + c[i];
					e1 = expr.substring(0, i).trim();
					mLeftChild = new StlDependants(e1);
					ret = mLeftChild.parse(dic, objs);
					if (!ret.equals("OK")) {
						return ret;
					}
					mRightChild = new StlDependants(expr.substring(i + 1)
							.trim());
					ret = mRightChild.parse(dic, objs);
					if (!ret.equals("OK")) {
						return ret;
					}
					return "OK";
				}
				else if (c[i] == '&') {
					st = ST_PARSE_INIT;
					factors.add(new Integer(i));
				}
				else if (!skip(c[i]))
				{
					return getErrorMsg(i,
							"Invalid label expression: operator '|' or '&' expected");
				}
				i++;
				break;

			// Inside a name, a '|' splits as in the group case. When '&' positions were already
			// seen, the left part is parsed whole, so its '&' factors are combined by the child.
			case ST_PARSE_VAR_NAME:
				if (c[i] == '|') {
					mOper = "" + c[i];
					e1 = null;
					if (factors.size() > 0) {
						mLeftChild = new StlDependants(expr
								.substring(0, i));
						ret = mLeftChild.parse(dic, objs);
						if (!ret.equals("OK")) {
							return ret;
						}
					}
					else {
						if (c[0] == '(') {
							e1 = expr.substring(1, i - 1).trim();
						}
						else {
							e1 = expr.substring(0, i).trim();
						}
						mLeftChild = new StlDependants(e1);
						ret = mLeftChild.parse(dic, objs);
						if (!ret.equals("OK")) {
							return ret;
						}
					}
					mRightChild = new StlDependants(expr.substring(i + 1)
							.trim());
					ret = mRightChild.parse(dic, objs);
					if (!ret.equals("OK")) {
						return ret;
					}
					return "OK";
				}
				else if (c[i] == '&') {
					st = ST_PARSE_INIT;
					factors.add(new Integer(i));
				}
				else if (c[i] == ')') {
					return getErrorMsg(i, "Syntax error in expression "
							+ expression + " at position " + i);
				}
				else if (skip(c[i])) {
					// White space ends the name, and the scan then waits in ST_PARSE_OP for an
					// operator.
					st = ST_PARSE_OP;
				}
				i++;
				break;

			// '!' must be followed, after optional white space, by '('.
			case ST_PARSE_PRE_NEGATE:
				if (c[i] == '(') {
					neg_level++;
					st = ST_PARSE_NEGATE;
				}
				else if (!skip(c[i])) {
					return getErrorMsg(i, "Invalid expression : "
							+ expr + " at position " + i + ", '(' expected");
				}
				i++;
				break;

			// Tracks nesting inside the negated group until its matching ')'.
			case ST_PARSE_NEGATE:
				if (c[i] == '(') {
					neg_level++;
				}
				else if (c[i] == ')') {
					neg_level--;
					if (neg_level == 0) {
						st = ST_PARSE_NEGATE_CLOSED;
					}
				}
				i++;
				break;

			// Same rules as after a closed group: '|' splits here, and '&' starts another factor.
			case ST_PARSE_NEGATE_CLOSED:
				if (c[i] == '|') {
					mOper = "" + c[i];
					e1 = expr.substring(0, i);
					mLeftChild = new StlDependants(e1);
					ret = mLeftChild.parse(dic, objs);
					if (ret.equals("OK")) {
						mRightChild = new StlDependants(expr
								.substring(i + 1));
						ret = mRightChild.parse(dic, objs);
						if (ret.equals("OK")) {
							return "OK";
						}
					}
					return ret;
				}
				else if (c[i] == '&') {
					st = ST_PARSE_INIT;
					factors.add(new Integer(i));
				}
				else if (!skip(c[i])) {
					return getErrorMsg(i, "Invalid logical expression "
							+ expr + " after negate at position " + i);
				}
				i++;
				break;

			// White space between a name and its operator; '|' and '&' are handled as in
			// ST_PARSE_VAR_NAME.
			case ST_PARSE_OP:
				if (skip(c[i])) {
					i++;
					break;
				}
				if (c[i] == '|') {
					mOper = "" + c[i];
					e1 = null;
					if (factors.size() > 0) {
						mLeftChild = new StlDependants(expr
								.substring(0, i));
						ret = mLeftChild.parse(dic, objs);
						if (!ret.equals("OK")) {
							return ret;
						}
					}
					else {
						if (c[0] == '(') {
							e1 = expr.substring(1, i - 1).trim();
						}
						else {
							e1 = expr.substring(0, i).trim();
						}
						mLeftChild = new StlDependants(e1);
						ret = mLeftChild.parse(dic, objs);
						if (!ret.equals("OK")) {
							return ret;
						}
					}
					mRightChild = new StlDependants(expr.substring(i + 1)
							.trim());
					ret = mRightChild.parse(dic, objs);
					if (!ret.equals("OK")) {
						return ret;
					}
					return "OK";
				}
				else if (c[i] == '&') {
					st = ST_PARSE_INIT;
					factors.add(new Integer(i));
				}
				i++;
				break;

			default:
				return "Invalid state " + st;
			}
		}

		// At the end of the text, the final state tells what kind of operand came last.
		switch (st) {
		// Ending in INIT means the text was empty or ended with '&', as in "a&"; ending in
		// PARATHESIS means a '(' was never closed.
		case ST_PARSE_INIT:
			return ("Invalid expression " + expression);
		case ST_PARSE_PARATHESIS:
			return ("Invalid expression " + expression);
		case ST_PARSE_PARATHESIS_CLOSE:

			if (factors.size() > 0) {
				return process_factors(expr, factors, dic, objs);
			}

			// A whole-text group with no top-level operator, such as "(a|b)", is unwrapped and
			// parsed again as "a|b".
			mExpression = expr.substring(1, expr.length() - 1);
			if (!isExpression(mExpression) && !mExpression.trim().equals("")) {
				// A group holding a single label becomes a leaf.
				mLabel = new StlDependants(mExpression).mLabel;
				mExpression = null;
				return "OK";
			}
			return parse(dic, objs);

		// A name as the last operand reaches here only when '&' factors exist, because a single
		// bare label is made a leaf by the constructor.
		case ST_PARSE_OP:
		case ST_PARSE_VAR_NAME:
			if (factors.size() > 0) {
				return process_factors(expr, factors, dic, objs);
			}
			return getErrorMsg(mExpression.length() - 1,
					"internal bug in label"
							+ " expression '" + mExpression + "'");

		case ST_PARSE_NEGATE_CLOSED:
			if (factors.size() > 0) {
				return process_factors(expr, factors, dic, objs);
			}

			// The text is just "!(...)", so the body between the first '(' and the last ')'
			// becomes the only child.
			int ss, ee;
			ss = expr.indexOf('(');
			ee = expr.lastIndexOf(')');
			mRightChild = new StlDependants(expr.substring(ss + 1, ee));
			ret = mRightChild.parse(dic, objs);
			if (!ret.equals("OK")) {
				return ret;
			}
			mOper = "!";
			break;

		default:
			return ("Invalid state " + st);
		}

		return "OK";

	}

	/**
	 * Builds the '&' chain. Each text between recorded positions is parsed as its own node, then
	 * neighbours are paired left to right, pass after pass. For "a&b&c" with positions 1 and 3,
	 * the first pass makes (a&b) and carries c, leaving [(a&b), c] with position 3, which become
	 * this node's children under '&'.
	 */
	public String process_factors(String expr, Vector<Integer> factors,
			StlDictionary dic, PlatformObjects objs) {
		Vector<StlDependants> exp = new Vector<StlDependants>();
		int n = 0;
		String factor;
		StlDependants e;
		for (int i = 0; i < factors.size(); i++) {
			int m = factors.elementAt(i).intValue();
			factor = expr.substring(n, m);
			e = new StlDependants(factor);
			String ret = e.parse(dic, objs);
			if (!ret.equals("OK")) {
				return this.getErrorMsg(0, "Invalid factor "
						+ expr.substring(n, m) + " in expression " + expr
						+ " - " + ret);
			}
			exp.add(e);
			n = m + 1;
		}

		e = new StlDependants(expr.substring(n));
		String ret = e.parse(dic, objs);
		if (!ret.equals("OK")) {
			return this.getErrorMsg(0,
					"Invalid factor " + expr.substring(n) + " in expression "
							+ expr + " - " + ret);
		}
		exp.add(e);

		// now process factors
		Vector<StlDependants> ex = new Vector<StlDependants>();
		Vector<Integer> f = new Vector<Integer>();

		// Each pass pairs elements 0/1, 2/3 and so on, consuming one position per pair and keeping
		// the position that followed it in f. An odd last element is carried into the next pass.
		while (exp.size() > 2) {
			while (exp.size() >= 2) {
				StlDependants L = exp.remove(0);
				StlDependants R = exp.remove(0);
				char oper = expr.charAt(factors.remove(0).intValue());
				e = new StlDependants(L.mExpression + oper + R.mExpression);
				e.mLeftChild = L;
				e.mRightChild = R;
				e.mOper = "" + oper;
				ex.add(e);
				if (factors.size() > 0) {
					f.add(factors.remove(0));
				}
			} // while
			if (exp.size() > 0) {
				ex.add(exp.remove(0));
				if (factors.size() > 0) {
					f.add(factors.remove(0));
				}
			}
			while (ex.size() > 0) {
				exp.add(ex.remove(0));
			}
			while (f.size() > 0) {
				factors.add(f.remove(0));
			}
		} // while

		// The pairing stops once two elements remain, and these become this node's children joined
		// by the operator at the remaining position.
		if (exp.size() == 2) {
			mLeftChild = exp.remove(0);
			mRightChild = exp.remove(0);
			mOper = "" + expr.charAt(factors.remove(0).intValue());
		}
		else {
			mLeftChild = exp.firstElement().mLeftChild;
			mRightChild = exp.firstElement().mRightChild;
			mOper = exp.firstElement().mOper;
		}
		return "OK";

	}

	// for testing and debug purpose
	// -----------------------------------------------------------------------------------

	public String toString(String prefix) {
		// Leaves print their label, and children are indented two more spaces per level, left
		// child first.
		if (mOper == null) {
			if (mLabel != null) {
				return prefix + mLabel;
			}
			else {
				return prefix + "Empty term";
			}
		}
		String str = prefix + mOper;
		if (mLeftChild != null) {
			str += "\n" + mLeftChild.toString(prefix + "  ");
			str += "\n" + mRightChild.toString(prefix + "  ");
		}
		return str;
	}

	// check if the label expression is true
	// --------------------------------------------------------------------------

	public Boolean isTrue(TreeMap<String, Boolean> dep, Vector<String> err) {
		Boolean R, L, step, ret;
		// Returns null, with a message inserted at the front of err, when a label is missing from
		// dep or the tree is malformed; otherwise returns the computed value.
		if (mOper == null) {
			if (mLabel == null) {
				err.add(0, "No operator and no label");
				return null;
			}
			step = dep.get(mLabel);
			if (step == null) {
				err.add(0, "step labeled as " + mLabel + " does not exists");
				return null;
			}
			else {
				return step;
			}
		}
		else if (mOper.equals("!")) {// !
			if (mRightChild != null) {
				ret = mRightChild.isTrue(dep, err);
				if (ret == null) {
					return null;
				}
				else {
					return !ret;
				}
			}
			else {
				err.add(0, "operator '!' does not have a right operand");
				return null;
			}
		}
		else if (mOper.equals("|")) {// or
			// Both sides are always evaluated, right first, so messages from both subtrees are
			// collected rather than stopping at the first decisive operand.
			R = mRightChild.isTrue(dep, err);
			L = mLeftChild.isTrue(dep, err);
			if (L == null || R == null) {
				return null;
			}
			if (L || R) {
				return true;
			}
			else {
				return false;
			}
		}
		else if (mOper.equals("&")) {
			R = mRightChild.isTrue(dep, err);
			L = mLeftChild.isTrue(dep, err);
			if (L == null || R == null) {
				return null;
			}
			if (L && R) {
				return true;
			}
			else {
				return false;
			}
		}

		err.add(0, "Invalid operator " + mOper + " in label expression "
				+ mExpression);
		return null;
	}

	/**
	 * Renders only the operator structure: leaves give an empty string, so "!(a)&b" shows as
	 * "!()&". '|' nodes are wrapped in parentheses and '&' nodes are not, and transID, pApi, map
	 * and funcs are only passed down.
	 */
	public String display(int transID, IPlatformApi pApi,
			TreeMap<String, StlVar> map, TreeMap<String, Function> funcs,
			Vector<String> err) {
		if (mOper == null) {
			return "";
		}
		if (mOper.equals("!") && mRightChild != null) {
			return "!(" + mRightChild.display(transID, pApi, map, funcs, err)
					+ ")";
		}
		else if (mOper.equals("|")) {
			return "(" + mLeftChild.display(transID, pApi, map, funcs, err)
					+ "|" + mRightChild.display(transID, pApi, map, funcs, err)
					+ ")";
		}
		else if (mOper.equals("&")) {
			return mLeftChild.display(transID, pApi, map, funcs, err) + "&"
					+ mRightChild.display(transID, pApi, map, funcs, err);
		}
		else {
			return "invalid";
		}
	}

}
