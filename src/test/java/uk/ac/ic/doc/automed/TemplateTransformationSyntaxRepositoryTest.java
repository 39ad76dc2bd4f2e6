/*
 * Tests TemplateTransformationSyntaxRepository through its console main and through DSR's command
 * dispatch and statement execution. They run against the test database that TestRepository.setUp
 * prepares once for the class. The console test feeds scripted standard input across three runs of
 * main. It checks what each run prints and the rows left in statement_definition. The later runs
 * work on the statement that the first run creates, which is found again by its name.
 */
package uk.ac.ic.doc.automed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;

public class TemplateTransformationSyntaxRepositoryTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestRepository.setUp();
	}

	@Test
	public void consoleCreatesListsAndRemovesStatements() throws Exception
	{
		// The definition line gives "nosuch" where a statement id number belongs, so the console
		// prints an error instead of inserting anything.
		String out = TestRepository.runMain(TemplateTransformationSyntaxRepository.class,
			"help\n" +
			"createStatement console_stmt\n" +
			"createStatementDefinition nosuch 1 t f d\n" +
			"quit\n", new String[0]);
		assertTrue(out, out.contains("createStatementDefinition <st_id> <arg_pos> <table_name> <field_name> <description>"));
		assertTrue(out, out.contains("Argument \"nosuch\" of createStatementDefinition is not a number"));
		// The id is looked up by name so that the next scripts can build their commands from it.
		int stId = TemplateTransformationSyntaxRepository.getStatementByName("console_stmt");

		out = TestRepository.runMain(TemplateTransformationSyntaxRepository.class,
			"createStatementDefinition " + stId + " 1 tab fld \"a description\"\n" +
			"getStatementDefinitionDescriptionList " + stId + "\n" +
			"setStatementName " + stId + " renamed_stmt\n" +
			"getStatementName " + stId + "\n" +
			"removeStatement " + stId + "\n" +
			"getStatementByName console_stmt\n", new String[0]);
		// The quoted description reaches the command as a single argument. Printed values are
		// matched together with the > that comes before them in the output.
		assertTrue(out, out.contains(">a description\n"));
		assertTrue(out, out.contains(">renamed_stmt\n"));
		// The first removeStatement is refused because a definition still refers to the statement,
		// so its row can be checked below. The lookup of console_stmt finds nothing because the
		// statement was renamed.
		assertTrue(out, out.contains("Data dependency conflict detected for st_id (" + stId + ")"));
		assertTrue(out, out.contains("No record for the specified statement (console_stmt)"));
		try (Connection c = TestRepository.connect();
				ResultSet rs = c.createStatement().executeQuery(
					"select table_name, field_name, description from statement_definition where st_id = " + stId)) {
			assertTrue(rs.next());
			assertEquals("tab", rs.getString(1));
			assertEquals("fld", rs.getString(2));
			assertEquals("a description", rs.getString(3));
		}

		// Once its definition is gone, the statement can be removed, and isValidStId then no
		// longer accepts its id.
		TestRepository.runMain(TemplateTransformationSyntaxRepository.class,
			"removeStatementDefinition " + stId + "\nremoveStatement " + stId + "\nexit\n", new String[0]);
		assertFalse(TemplateTransformationSyntaxRepository.isValidStId(stId));
	}

	@Test
	public void dispatchRefusesWrongCommands() throws Exception
	{
		// dispatchCommand looks up commands in the class set here, so it must be set before any
		// dispatch.
		DSR.setCommandClass(TemplateTransformationSyntaxRepository.class);
		assertDispatchFails(new String[] { "noSuchCommand" }, "Unknown command: noSuchCommand");
		assertDispatchFails(new String[] { "getStatementName", "1", "2" },
			"Wrong number of arguments for getStatementName");
		assertDispatchFails(new String[] { "removeStatementDefinition", "one" }, "is not a number");
	}

	/**
	 * Passes only when dispatch throws a DSRException whose message contains the given text. A
	 * normal return fails the test.
	 */
	private void assertDispatchFails(String[] argv, String message) throws Exception
	{
		try {
			DSR.dispatchCommand(argv);
			fail("dispatched " + argv[0]);
		}
		catch (DSRException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void sqlErrorIsReturnedNotThrown() throws Exception
	{
		// On a known source such as TTSR, a failing query comes back as the SQLException itself
		// rather than being thrown. A delete that matches no rows returns a count of 0. An unknown
		// source name is the only case here that throws.
		assertTrue(DSR.executeStatement("TTSR", "select * from no_such_table", true) instanceof SQLException);
		assertEquals(Integer.valueOf(0), DSR.executeStatement("TTSR", "delete from statements where st_id = -1", true));
		try {
			DSR.executeStatement("NO_SUCH_SOURCE", "select 1", true);
			fail();
		}
		catch (DSRException e) {
			assertTrue(e.getMessage().contains("Unknown data source"));
		}
	}
}
