/*
 * Runs the main methods of five expression and vector classes with given arguments and checks what
 * they print to standard output. The helper run swaps System.out for an in-memory stream around
 * one call, so each test compares captured text. The captured text is trimmed, so leading and
 * trailing blank lines and the final newline do not count.
 */
package welrivia.cats.gpstl;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Consumer;

import org.junit.Test;

/**
 * The expression tools' mains, with what they print.
 */
public class ExpressionToolsTest {

	/**
	 * Restores the previous System.out in finally even when main throws, so a failing call cannot
	 * leave later tests printing into this test's buffer.
	 */
	static String run(Consumer<String[]> main, String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Autoflush true pushes each println into b at once, so nothing is lost although this
		// PrintStream is never flushed or closed.
		System.setOut(new PrintStream(b, true));
		try {
			main.accept(args);
		} finally {
			System.setOut(out);
		}
		return b.toString().trim();
	}

	@Test
	public void logicElement() {
		assertTrue(run(LogicElement::main, "var + 1 = 13 & !(var < 5)").endsWith("true"));
		assertEquals("Invalid expression: > 3 at position 0", run(LogicElement::main, "> 3"));
		assertTrue(run(LogicElement::main, "var = \"a&b\" | var=12").endsWith("true"));
	}

	@Test
	public void arithmeticElem() {
		assertEquals("23.0", run(ArithmeticElem::main, "max(var, 3) * 2 - 1"));
		assertEquals("Invalid expression (1 + 2", run(ArithmeticElem::main, "(1 + 2"));
		assertEquals("1.0", run(ArithmeticElem::main, "-1+2"));
		assertEquals("-6.0", run(ArithmeticElem::main, "2*-3"));
		assertEquals("17.0", run(ArithmeticElem::main, "5--var"));
	}

	@Test
	public void vectorElement() {
		assertTrue(run(VectorElement::main, "A*B").endsWith("undefined vector 'A'::@0"));
		assertEquals("parsing '(A': Invalid expression (A", run(VectorElement::main, "(A"));
	}

	@Test
	public void stlVector() {
		// The expected text shows how ranges expand: 1..3:2 gives 1 and 3, crossed with gi1 and
		// gi2, followed by the plain x.
		assertEquals("{gi1/1, gi1/3, gi2/1, gi2/3, x}", run(StlVector::main, "v", "gi(1..2)/(1..3:2),x"));
		assertEquals("parsing=> StlVector.getTerms: Invalid vector expression '(1..3', open '('", run(StlVector::main, "v", "(1..3"));
	}

	@Test
	public void stlBaseElement() {
		assertEquals("Unknown state '94', length= 96, <class>= , last state= 'ST_INPUT_VECTOR'", run(StlBaseElement::main));
	}
}
