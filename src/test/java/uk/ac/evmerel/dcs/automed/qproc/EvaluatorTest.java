/*
 * Checks the query evaluator by parsing each query string into an ASG, evaluating it in place
 * against a function table and comparing the printed result with the expected text.
 * StandardFunctionTable covers arithmetic, comparison, list, aggregate and string functions,
 * lambdas and comprehensions. SSDFunctionTable is used for the XML-oriented functions, generateId
 * and upper, and also for the malformed queries, each of which must throw. Numbers print as
 * doubles, so an expected 2 reads 2.0.
 */
package uk.ac.evmerel.dcs.automed.qproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import uk.ac.ic.doc.automed.wrappers.SSDFunctionTable;

public class EvaluatorTest {
	/** Evaluates each query i with the evaluator and compares it with its expected value i + 1. */
	static void assertValues(Evaluator evaluator, String[] queriesAndValues) throws Exception {
		// The array alternates query and expected text, so i steps by 2 and i + 1 is the matching
		// expectation.
		for (int i = 0; i < queriesAndValues.length; i += 2) {
			ASG asg = new ASG(queriesAndValues[i]);
			// evaluate rewrites the ASG in place, so toString afterwards prints the value rather
			// than the query.
			evaluator.evaluate(asg);
			// The query is the assertion message, so a failure names the pair that broke.
			assertEquals(queriesAndValues[i], queriesAndValues[i + 1], asg.toString());
		}
	}

	@Test
	public void evaluatesWithTheStandardAndStringFunctions() throws Exception {
		// Empty-list aggregates show the identities used: count and sum give 0.0, max gives
		// -Infinity and min gives Infinity. split takes a number as a cut index ('hello' 2 gives
		// 'he' and 'llo') and a string as a separator kept at the start of the next part ('a,b'
		// gives 'a' and ',b'). A separator that never occurs yields the whole string and an empty
		// one. Void acts as an empty list for ++.
		assertValues(new Evaluator(new StandardFunctionTable()), new String[] {
				"let xs = [3, 1, 2] in [{x, x * 2 - 1} | x <- sort xs; x > 1]", "[{2.0, 3.0}, {3.0, 5.0}]",
				"[{count xs, sum xs, max xs, min xs} | xs <- [[1, 5], []]]", "[{2.0, 6.0, 5.0, 1.0}, {0.0, 0.0, -Infinity, Infinity}]",
				"{1 / 2, 1 < 2, 2 <= 1, 'b' > 'a', 1 >= 1, 1 <> 1, [1, {2}] == [1, {2}]}", "{0.5, True, False, True, True, False, True}",
				"{[1] ++ [2], member [1, 2] 2, distinct [1, 2, 1], (+) 1 2}", "{[1.0, 2.0], True, [1.0, 2.0], 3.0}",
				"group [{'a', 1}, {'b', 2}, {'a', 3}]", "[{'a', [1.0, 3.0]}, {'b', [2.0]}]",
				"gc sum [{'a', 1}, {'b', 2}, {'a', 3}]", "[{'a', 4.0}, {'b', 2.0}]",
				"{map (lambda x (x + 1)) [1, 2], flatmap (lambda x [x, x]) [1], map ((+) 1) [1, 2]}", "{[2.0, 3.0], [1.0, 1.0], [2.0, 3.0]}",
				"{lower ['AbC'], upper ['x', 'y'], merge ['ab', 'cd'], split 'hello' 2, split 'a,b' ',', split 'abc' 'x'}",
				"{['abc'], ['X', 'Y'], 'abcd', ['he', 'llo'], ['a', ',b'], ['abc', '']}",
				"let f = map (lambda x (x * x)) in f [2]", "[4.0]",
				"Void ++ [1]", "[1.0]" });
	}

	@Test
	public void evaluatesComprehensionsWithPatternsAndFilters() throws Exception {
		// Generators nest left to right, so x = 1 pairs with 10 and 20 before x = 3, and x = 2 is
		// filtered out. A literal in a pattern filters, as in {n, 1}. [v] only matches one-element
		// lists. A variable already bound by an earlier generator also filters, which is why {x,
		// y} yields two rows rather than four. A generator's x shadows the let-bound x = 5.
		assertValues(new Evaluator(new StandardFunctionTable()), new String[] {
				"[x + y | x <- [1, 2, 3]; y <- [10, 20]; x <> 2]", "[11.0, 21.0, 13.0, 23.0]",
				"[{x, y} | {x, X0} <- [{1, 'a'}, {2, 'b'}]; {y, Y0} <- [{3, 'b'}]; (=) X0 Y0]", "[{2.0, 3.0}]",
				"[n | {n, 1} <- [{'a', 1}, {'b', 2}, {'c', 1}]]", "['a', 'c']",
				"[{k, v} | {k, [v]} <- [{1, [2]}, {3, []}, {4, [5, 6]}]]", "[{1.0, 2.0}]",
				"let x = 5 in [x | x <- [1]; x < 5]", "[1.0]",
				"[{x, y} | {x} <- [{1}, {2}]; {x, y} <- [{1, 'a'}, {2, 'b'}]]", "[{1.0, 'a'}, {2.0, 'b'}]",
				"[let y = x in [y | y <- [y]] | x <- [7]]", "[[7.0]]",
				"(lambda {a, b} (a - b)) {5, 3}", "2.0" });
	}

	@Test
	public void evaluatesTheXmlFunctionsAndGenerateId() throws Exception {
		// the ids count on from where earlier queries of the run left them
		ASG ids = new ASG("[generateId {x, 'k'} | x <- ['a', 'b', 'a']]");
		new Evaluator(new SSDFunctionTable()).evaluate(ids);
		// Stripping brackets and spaces leaves the ids comma-separated. The equal arguments of the
		// two 'a' rows must share an id, and 'b' must take the next integer, whatever number the
		// run starts from.
		String[] id = ids.toString().replaceAll("[\\[\\] ]", "").split(",");
		assertEquals(id[0], id[2]);
		assertEquals(Integer.parseInt(id[0]) + 1, Integer.parseInt(id[1]));
		// UIDs are built by appending $ and a key: keys 1 and 2 give $person$1 and $person$2.
		// Under $GenericRoot every child hangs from $GenericRoot$1. With $xmlPCData, the text of
		// each pair is kept as the value.
		assertValues(new Evaluator(new SSDFunctionTable()), new String[] {
				"elementsFromRDB $person [1, 2]", "[{$person$1}, {$person$2}]",
				"generateElemUID [{$people$5, 1}] $person$1", "[{$person$1$5}]",
				"nestListsFromRDB $person $name [1, 2]", "[{$person$1, $name$1}, {$person$2, $name$2}]",
				"nestListsFromRDB $GenericRoot $name [1, 2]", "[{$GenericRoot$1, $name$1}, {$GenericRoot$1, $name$2}]",
				"nestListsFromRDB $person $xmlPCData [{1, 'hi'}]", "[{$person$1, 'hi'}]",
				"upper ['a']", "['A']" });
	}

	@Test
	public void wrongArgumentsRaiseErrors() throws Exception {
		// Each query is ill-typed, names an unknown function, uses a bare scheme the evaluator
		// cannot reach, has a non-boolean filter, matches a tuple pattern against a scalar or
		// draws from a non-list.
		String[] wrong = { "1 + 'a'", "count 1", "sum ['a']", "max 1", "min 1", "sort 1", "distinct 1", "group [1]",
				"gc sum [1]", "map 1 [1]", "flatmap (lambda x x) [1]", "member 1 1", "[1] ++ 1", "lower 'a'", "upper 1",
				"merge 1", "elementsFromRDB $t 1", "generateElemUID [1] $p$1", "nestListsFromRDB $t $c 1",
				"unknown 1", "<<person>>", "[x | x <- [1]; x]", "(lambda {a, b} a) 1", "[x | x <- 1]" };
		Evaluator evaluator = new Evaluator(new SSDFunctionTable());
		// fail throws an AssertionError, which is not a RuntimeException, so the catch cannot
		// swallow a query that wrongly succeeds.
		for (int i = 0; i < wrong.length; i++)
			try {
				evaluator.evaluate(new ASG(wrong[i]));
				fail(wrong[i]);
			} catch (RuntimeException expected) {
			}
	}
}
