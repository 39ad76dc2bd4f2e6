package uk.ac.ic.doc.automed.templates.wrapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.TemplateTransformationRepository;
import uk.ac.ic.doc.automed.TestRepository;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.ReposTest;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.templates.CompositeTransformation;

/**
 * Templates for the tests, defined through the wrapper statements, with the rows no call writes
 * (the template's name and description, the type columns of its definitions) inserted by hand;
 * over a relational model: table [name], column [table, name, nullity], primary_key [name, table,
 * columns].
 */
public class TestTemplates
{
	/**
	 * Set by setUp. A non-null table marks the templates as already inserted.
	 */
	public static Construct table, column, key;
	/** Adds a table: 1 schema, 2 name. */
	public static int addTable;
	/** Adds a primary key: 1 schema, 2 name, 3 table, 4 columns (a list of any length). */
	public static int addKey;

	/**
	 * The lock and the null check keep test classes that share these static fields from inserting
	 * the templates twice.
	 */
	public static synchronized void setUp() throws Exception
	{
		if (table != null)
			return;
		ReposTest.setUp();
		table = ReposTest.table;
		column = ReposTest.column;
		key = ReposTest.pk;

		// Type 3 is a schema and type 1 a name. Type 2 is an object whose construct id is the type
		// instance, as in addKey.
		addTable = template("add table", "Adds a named table", new int[][] { { 3, 1, 0 }, { 1, 1, 0 } });
		InsertingStatement add = new InsertingStatement() {};
		add.setFromSchema(new TTemplateArgument(addTable, 1));
		add.setConstruct(table);
		add.setValue(new TTemplateArgument(addTable, 2));
		// TStatement.self stands for the statement's own value, here the name from input 2.
		add.setScheme(new Object[] { TStatement.self });
		add.updateRepository();
		// The only statement of the template, so it takes position 1 and the next position it
		// returns is not needed.
		add.createExecutionStatement(1, CompositeTransformation.getCompositeTransformation(addTable));

		addKey = template("add key", "Adds a primary key on columns of a table",
			new int[][] { { 3, 1, 0 }, { 1, 1, 0 }, { 2, 1, table.getCID() }, { 2, 0, column.getCID() } });
		add = new InsertingStatement() {};
		add.setFromSchema(new TTemplateArgument(addKey, 1));
		add.setConstruct(key);
		add.setValue(new TTemplateArgument(addKey, 2));
		add.setScheme(new Object[] { TStatement.self, new TTemplateArgument(addKey, 3),
			new TTemplateArgument(addKey, 4) });
		add.updateRepository();
		add.createExecutionStatement(1, CompositeTransformation.getCompositeTransformation(addKey));
	}

	/**
	 * Inserts a template with input arguments 1..n of the given {type, number of elements, type
	 * instance}, and its returned value at n+1.
	 */
	static int template(String name, String description, int[][] inputs) throws Exception
	{
		try (Connection c = TestRepository.connect()) {
			PreparedStatement ps = c.prepareStatement(
				"insert into comp_transformation(name, description) values (?, ?) returning trans_id");
			ps.setString(1, name);
			ps.setString(2, description);
			ResultSet rs = ps.executeQuery();
			// The insert returns the new trans_id through a "returning" clause, read after moving
			// to the first row.
			rs.next();
			int transId = rs.getInt(1);
			ps = c.prepareStatement("update comp_transformation_definition set type = ?, " +
				"number_of_elements = ?, type_instance = ? where trans_id = ? and arg_pos = ?");
			for (int i = 0; i < inputs.length; i++) {
				// Argument positions are 1-based, so inputs[i] goes to position i + 1.
				TemplateTransformationRepository.createCompositeTransformationDefinition(transId, i + 1,
					null, null, name + " argument " + (i + 1), false);
				for (int j = 0; j < 3; j++)
					ps.setInt(j + 1, inputs[i][j]);
				ps.setInt(4, transId);
				ps.setInt(5, i + 1);
				ps.executeUpdate();
			}
			// The resulting schema follows the inputs, at n + 1; for addKey, with four inputs, it
			// is position 5.
			TemplateTransformationRepository.createCompositeTransformationDefinition(transId,
				inputs.length + 1, "Resulting schema", true, -1, -1, -1, -1);
			return transId;
		}
	}

	/** A new schema holding a table t with columns a and b. */
	public static Schema schema(String name) throws Exception
	{
		// Column a is notnull and b is null, so tests can tell the two apart in a scheme.
		Schema s = Schema.getSchema(STR.createSchema(name, true, false, false, -1));
		s = s.applyAddTransformation(table, new Object[] { "t" }, null, null);
		s = s.applyAddTransformation(column, new Object[] { s.getSchemaObject("t"), "a", "notnull" }, null, null);
		return s.applyAddTransformation(column, new Object[] { s.getSchemaObject("t"), "b", "null" }, null, null);
	}
}
