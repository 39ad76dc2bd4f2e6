/*
 * Runs templates end to end on schemas from TestTemplates. The first test fills a template's
 * inputs through TTemplateInputArgumentList and executes it. The second builds a template from
 * IndexListStatement and InsertingStatement objects and invokes it with runtime sequences. That
 * test shows the order the wrapper needs: each statement's updateRepository, then
 * createExecutionStatement, whose returned position is where the next statement starts. The last
 * test checks how two list inputs linked by ref_pos keep one length.
 */
package uk.ac.ic.doc.automed.templates.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.TemplateExecutionRepositoryException;
import uk.ac.ic.doc.automed.TestRepository;
import uk.ac.ic.doc.automed.reps.AutoRepException;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.templates.CompositeTransformation;
import uk.ac.ic.doc.automed.templates.CompositeTransformationRecord;
import uk.ac.ic.doc.automed.templates.RuntimeArgumentSequence;

public class TemplateExecutionTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestTemplates.setUp();
	}

	@Test
	public void aListArgumentRunsThroughTheInputArgumentsAndItsSequencesGo() throws Exception
	{
		Schema s = TestTemplates.schema("exec_key");
		// The row count is taken first, so the check after execution shows that no runtime
		// arguments are left behind.
		int before = count("runtime_argument");
		TTemplateInputArgumentList args = new TTemplateInputArgumentList(TestTemplates.addKey);
		// AddKey has 4 inputs, so a fifth addArgument throws AutoRepException.
		assertEquals(4, args.getInputArguments().length);
		args.addArgument(s);
		args.addArgument("t_pk");
		args.addArgument(s.getSchemaObject("t"));
		// The list input takes an array of schema objects, here of length 2.
		args.addArgument(new SchemaObject[] { s.getSchemaObject("t,a"), s.getSchemaObject("t,b") });
		try {
			args.addArgument("one too many");
			fail();
		}
		catch (AutoRepException e) {
		}
		CompositeTransformationRecord r = args.executeTransformation();
		assertFalse(r.isUndefined());
		SchemaObject pk = r.getFinalSchema().getSchemaObject("t_pk,t");
		assertSame(TestTemplates.key, pk.getConstruct());
		assertEquals("[t_pk, <<t>>, <<t,a>>, <<t,b>>]", Arrays.asList(pk.getSchemeDefinition()).toString());
		assertEquals(before, count("runtime_argument"));
		// Executing the same argument list a second time throws TemplateDefinitionException.
		try {
			args.executeTransformation();
			fail();
		}
		catch (TemplateDefinitionException e) {
		}
	}

	/**
	 * Statements that index a list, chain schemas and refer to values, template inputs and a
	 * position of their own sequence.
	 */
	@Test
	public void statementsReferToValuesInputsOtherStatementsAndTheirOwnSequence() throws Exception
	{
		// The three inputs are the schema, a table and a names list whose element count is 0,
		// matching the TTemplateArgument objects built from them below.
		int t = TestTemplates.template("add columns", "Adds columns named by a list",
			new int[][] { { 3, 1, 0 }, { 2, 1, TestTemplates.table.getCID() }, { 1, 0, 0 } });
		TTemplateArgument schema = new TTemplateArgument(t, 1), table = new TTemplateArgument(t, 2),
			names = new TTemplateArgument(t, 3);
		// Each statement picks one element of the names list, 1 or 2; its getListElement supplies
		// both the value and the name in an insert's scheme.
		IndexListStatement first = new IndexListStatement(), second = new IndexListStatement();
		first.setList(names);
		first.setIndex(1);
		first.setFromSchema(schema);
		second.setList(names);
		second.setIndex(2);
		second.setFromSchema(schema);
		InsertingStatement a = new InsertingStatement() {}, b = new InsertingStatement() {};
		a.setFromSchema(schema);
		a.setConstruct(TestTemplates.column);
		a.setValue(first.getListElement());
		a.setScheme(new Object[] { table, first.getListElement(), "null" });
		a.setFunction("[{'x'}]");
		// B starts from a's resulting schema, so the two inserts form a chain.
		b.setFromSchema(a.resultingSchema());
		b.setConstruct(TestTemplates.column);
		b.setValue(second.getListElement());
		b.setScheme(new Object[] { table, second.getListElement(), "notnull" });
		try {
			// Giving the schema argument as a value is refused with TemplateDefinitionException.
			b.setValue(schema);
			fail();
		}
		catch (TemplateDefinitionException e) {
		}
		TStatement[] statements = { first, second, a, b };
		CompositeTransformation trans = CompositeTransformation.getCompositeTransformation(t);
		// Positions start at 1, and each call returns the next free one; a final value of 9 means
		// positions 1 to 8 were used.
		int pos = 1;
		for (int i = 0; i < statements.length; i++) {
			statements[i].updateRepository();
			pos = statements[i].createExecutionStatement(pos, trans);
		}
		// one index_list each, and for each insert a new_object for its "null" name, its own and its primitive_transformation
		assertEquals(9, pos);
		// a's constraint is the same as its function, position 6 of the same sequence
		a.primitiveArgSeq.getArgumentAt(7).setReference(6);

		// A fresh schema holding only table t, to which the template adds columns x and y.
		Schema s = Schema.getSchema(STR.createSchema("exec_columns", true, false, false, -1))
			.applyAddTransformation(TestTemplates.table, new Object[] { "t" }, null, null);
		RuntimeArgumentSequence names2 = new RuntimeArgumentSequence();
		names2.createArgument(1, "x");
		names2.createArgument(2, "y");
		RuntimeArgumentSequence in = new RuntimeArgumentSequence();
		in.createArgument(1, String.valueOf(s.getSID()));
		in.createArgument(2, String.valueOf(s.getSchemaObject("t").getOBID()));
		// Input 3 passes the names sequence by its id, written as a string value.
		in.createArgument(3, String.valueOf(names2.getSequenceId()));
		Schema out = trans.invoke(in).getFinalSchema();
		assertEquals("[<<t>>, x, null]", Arrays.asList(out.getSchemaObject("t,x").getSchemeDefinition()).toString());
		assertEquals("[<<t>>, y, notnull]", Arrays.asList(out.getSchemaObject("t,y").getSchemeDefinition()).toString());
		// Middle is the schema after a's step, so the constraint stored between s and middle is
		// a's function.
		Schema middle = out.findShortestPath(s)[1];
		assertEquals("[{'x'}]", STR.getTranConstraint(s.getSID(), middle.getSID()));

		// The emptied sequence is reused with a single argument, and invoking the 3-input template
		// with it throws.
		in.remove();
		in.createArgument(1, String.valueOf(s.getSID()));
		try {
			trans.invoke(in);
			fail();
		}
		catch (TemplateExecutionRepositoryException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("takes 3 arguments, not 1"));
		}
	}

	@Test
	public void listsLinkedByRefPosKeepOneLength() throws Exception
	{
		// The template has two list inputs; ref_pos links input 2 to input 1 by direct SQL.
		int t = TestTemplates.template("two lists", "Two lists of names", new int[][] { { 1, 0, 0 }, { 1, 0, 0 } });
		try (Connection c = TestRepository.connect()) {
			c.createStatement().executeUpdate("update comp_transformation_definition set ref_pos = 1 " +
				"where trans_id = " + t + " and arg_pos = 2");
		}
		TTemplateInputArgumentList args = new TTemplateInputArgumentList(t);
		TTemplateInputArgument[] in = args.getInputArguments();
		// A 3-element list for input 1 makes input 2 require 3 elements, and input 1 lists input 2
		// as referenced.
		args.addArgument(new String[] { "a", "b", "c" });
		assertEquals(3, in[1].getRequiredNumberOfElements());
		assertArrayEquals(new Object[] { in[1] }, in[0].getReferencedArgumentsAsArray());
		// A 2-element list for input 2 unsets input 1 and makes it require 2 elements, keeping the
		// linked lengths equal.
		args.addArgument(new String[] { "x", "y" });
		assertFalse(in[0].isSet());
		assertEquals(2, in[0].getRequiredNumberOfElements());
		try {
			// With input 1 unset, writing the runtime arguments throws.
			args.updateRepositoryWithRuntimeArguments();
			fail();
		}
		catch (TemplateDefinitionException e) {
		}
		in[1].breakList();
		assertEquals(0, in[1].getRequiredNumberOfElements());
	}

	public static int count(String table) throws Exception
	{
		// The table name is concatenated into the SQL; callers here pass fixed names only.
		try (Connection c = TestRepository.connect();
				ResultSet rs = c.createStatement().executeQuery("select count(*) from " + table)) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
