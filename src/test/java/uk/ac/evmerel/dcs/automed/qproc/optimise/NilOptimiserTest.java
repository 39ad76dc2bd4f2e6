/*
 * Checks that NilOptimiser rewrites empty-list and Void expressions to the expected text without
 * changing what they evaluate to, and checks PatternRule's variable binding.
 */
package uk.ac.evmerel.dcs.automed.qproc.optimise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.Cell;
import uk.ac.evmerel.dcs.automed.qproc.Evaluator;
import uk.ac.evmerel.dcs.automed.qproc.StandardFunctionTable;

public class NilOptimiserTest {
	/** Optimises each query i, compares it with i + 1 and checks that both evaluate alike. */
	static void assertOptimised(Optimiser optimiser, String[] queriesAndOptimised) throws Exception {
		Evaluator evaluator = new Evaluator(new StandardFunctionTable());
		// Pairs alternate query and expected optimised text.
		for (int i = 0; i < queriesAndOptimised.length; i += 2) {
			ASG query = new ASG(queriesAndOptimised[i]);
			optimiser.optimise(query);
			assertEquals(queriesAndOptimised[i], queriesAndOptimised[i + 1], query.toString());
			// The query is parsed again because optimise has already rewritten the first copy in
			// place.
			ASG original = new ASG(queriesAndOptimised[i]);
			evaluator.evaluate(original);
			evaluator.evaluate(query);
			assertEquals(queriesAndOptimised[i], original.toString(), query.toString());
		}
	}

	@Test
	public void eachRuleFiresAndKeepsTheResult() throws Exception {
		// When no rule applies, the query comes back unchanged except that numbers are printed as
		// doubles.
		assertOptimised(new NilOptimiser(), new String[] { "Void ++ [1]", "[1.0]", "[1, 2] ++ []", "[1.0, 2.0]",
				"[] ++ [3]", "[3.0]", "member [] 4", "False", "[x | x <- []]", "[]", "[x | x <- [1, 2]; False]", "[]",
				"[x | x <- [1]; member [] x]", "[]", "member [1] 1", "member [1.0] 1.0" });
	}

	@Test
	public void foldsFunctionsOfEmptyLists() throws Exception {
		// map with only a function and no list is a partial application and is left as it is.
		assertOptimised(new NilOptimiser(), new String[] { "{count [], sum ([] ++ []), max [], min []}",
				"{0.0, 0.0, -Infinity, Infinity}", "{sort [], distinct [], group []}", "{[], [], []}",
				"{gc sum [], flatmap (lambda x [x]) [], map (lambda x x) []}", "{[], [], []}",
				"map (lambda x x)", "map (lambda x x)", "count [1]", "count [1.0]" });
	}

	@Test
	public void patternRulesBindVariables() throws Exception {
		PatternRule rule = new PatternRule("$x + 0", "$x");
		Cell root = new ASG("(a + 0) + 0").root();
		// One apply rewrites a single match. The first turns (a + 0) + 0 into a + 0.0, the second
		// into a, and the third finds no match and changes nothing.
		rule.apply(root);
		assertEquals("a + 0.0", root.toString());
		rule.apply(root);
		rule.apply(root);
		assertEquals("a", root.toString());
		root = new ASG("lambda x (x + 0)").root();
		// $p binds the lambda's parameter and $b the left operand of its body.
		new PatternRule("lambda $p ($b + 0)", "lambda $p $b").apply(root);
		assertEquals("lambda x x", root.toString());
		try {
			// A pattern that repeats a variable must throw, whether on construction or on
			// application.
			new PatternRule("$x + $x", "$x").apply(new ASG("1 + 1").root());
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
