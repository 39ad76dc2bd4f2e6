/*
 * Tests the ASG query parser: that a query prints back in normal form and reparses to the same
 * text, how its cell tree is reached through l() and r(), how operators group, what its syntax
 * errors report, and how EnvParser reads an environment of named queries.
 */
package uk.ac.evmerel.dcs.automed.qproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;

public class ASGTest {
	@Test
	public void parsesAQueryToItsGraph() throws Exception {
		ASG asg = new ASG("[{n, a + 1} | {n, a} <- <<person,age>>; member src:<<dept,(id,name)>> n]");
		// Numbers print as doubles, so 1 comes back as 1.0 while the rest of the text is
		// unchanged.
		assertEquals("[{n, a + 1.0} | {n, a} <- <<person,age>>; member src:<<dept,(id,name)>> n]", asg.toString());
		Cell generator = asg.root().l().r();
		assertEquals("Comp", asg.root().l().l().text());
		assertEquals("Gen", generator.l().l().text());
		SchemeInfo person = (SchemeInfo) generator.r().data();
		assertEquals("<<person,age>>", person.getScheme());
		SchemeInfo dept = (SchemeInfo) asg.root().r().l().r().l().r().data();
		// The src: prefix is kept apart as the source, and the scheme text keeps its brackets.
		assertEquals("src", dept.getSource());
		assertEquals("<<dept,(id,name)>>", dept.getScheme());
	}

	@Test
	public void parsesEachForm() throws Exception {
		// A null expected text means the query prints back exactly as written.
		String[][] forms = { { "let x = 1 in x + 1", "let x = 1.0 in x + 1.0" }, { "(lambda {x, y} (x * y)) {2, 3}", "(lambda {x, y} (x * y)) {2.0, 3.0}" },
				{ "f x y", null }, { "[1, 'a', True, $x, -2, -Infinity]", "[1.0, 'a', True, $x, -2.0, -Infinity]" },
				{ "[]", null }, { "[x | x <- xs]", null }, { "(+) 1 2", "(+) 1.0 2.0" }, { "2-1", "2.0 - 1.0" }, { "f (-2) - 1", "(f (-2.0)) - 1.0" },
				{ "<<a,+,1>>", null }, { "[[], {[]}]", null }, { "[10000000 + 0.5, 0.0001, 2e-4, 1E3 - e]", "[1.0E7 + 0.5, 1.0E-4, 2.0E-4, 1000.0 - e]" } };
		for (int i = 0; i < forms.length; i++) {
			String printed = new ASG(forms[i][0]).toString();
			assertEquals(forms[i][1] == null ? forms[i][0] : forms[i][1], printed);
			// Reparsing the printed text must give the same text, so the printed form is stable.
			assertEquals(printed, new ASG(printed).toString());
		}
		assertTrue(new ASG("Nil").root().isNilConstructor());
		// [] and Nil parse to cells with the same tag.
		assertEquals(new ASG("[]").root().tag(), new ASG("Nil").root().tag());
	}

	@Test
	public void operatorsGroupLeftAndBindLooserThanApplication() throws Exception {
		// The tree is ((f x) + 2) * (g y): application binds tighter than any operator, and + and
		// * group from the left with no precedence between them.
		Cell root = new ASG("f x + 2 * g y").root();
		assertEquals("(*)", root.l().l().text());
		assertEquals("(f x) + 2.0", root.l().r().toString());
		assertEquals("g y", root.r().toString());
		root = new ASG("let x = 1 in x ++ y").root();
		// The Let tag sits one level deeper, under root.l().l().l().
		assertEquals("Let", root.l().l().l().text());
	}

	@Test
	public void syntaxErrorsSayWhere() {
		String[][] errors = { { "[x | x <- ]", "line 1, column 11, at ']'" }, { "f (x\n", "line 2, column 1, at the end" },
				{ "a # b", "'#' at line 1, column 3" }, { "'abc", "String not closed, line 1, column 1" } };
		for (int i = 0; i < errors.length; i++)
			try {
				new ASG(errors[i][0]);
				fail(errors[i][0]);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains(errors[i][1]));
			}
	}

	@Test
	public void parsesAnEnvironmentIntoNamedQueries() throws Exception {
		// A name may hold a space, as in person name, and a query may be quoted or written bare.
		String text = "define adults \"[n | {n, a} <- <<person,age>>; a > 17]\"\n define person name <<person,name>>";
		HashMap env = (HashMap) new EnvParser(new EnvLexer(text)).parse().value;
		assertEquals(2, env.size());
		assertEquals("[n | {n, a} <- <<person,age>>; a > 17.0]", env.get("adults").toString());
		// The bare scheme parses to an ASG whose root is a scheme cell.
		assertEquals(Cell.scheme, ((ASG) env.get("person name")).root().tag());
		try {
			// A quoted query that does not parse makes the whole environment fail with a syntax
			// error.
			new EnvParser(new EnvLexer("define x \"[1,\"")).parse();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Syntax error"));
		}
	}
}
