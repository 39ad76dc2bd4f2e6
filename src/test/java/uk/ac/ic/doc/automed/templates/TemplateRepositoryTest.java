/*
 * Tests the template repository layer by writing rows through the wrapper classes and reading them
 * back. Reads go through the static getters of TemplateTransformationRepository and its extension,
 * or through plain SQL on the test database, so each assertion checks what reached the tables. The
 * areas covered are argument sequences holding values or references, composite transformation
 * definitions with their positions and returned-value flag, the removal of runtime argument
 * sequences, and statement definitions looked up by name in the syntax repository.
 */
package uk.ac.ic.doc.automed.templates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.ic.doc.automed.TemplateTransformationRepository;
import uk.ac.ic.doc.automed.TemplateTransformationRepositoryException;
import uk.ac.ic.doc.automed.TemplateTransformationRepositoryExtension;
import uk.ac.ic.doc.automed.TemplateTransformationSyntaxRepository;
import uk.ac.ic.doc.automed.TemplateTransformationSyntaxRepositoryException;
import uk.ac.ic.doc.automed.TestRepository;

public class TemplateRepositoryTest
{
	/**
	 * Runs once for the class, before any test, so all tests share one prepared repository.
	 */
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestRepository.setUp();
	}

	@Test
	public void argumentSequencesHoldValuesAndReferences() throws Exception
	{
		// Target gets an argument at position 3 so that seq's argument 2 can refer to a position
		// that exists.
		TemplateArgumentSequence target = new TemplateArgumentSequence();
		target.createArgument(3, "created");
		TemplateArgumentSequence seq = new TemplateArgumentSequence();
		seq.createArgument(1, "a value");
		// The three-argument form stores a reference to position 3 of target; the two-argument int
		// form at the next line stores only a position.
		seq.createArgument(2, target, 3);
		seq.createArgument(4, 2);
		// Ids start at 1, and the two sequences received different ids.
		assertTrue(seq.getSequenceId() >= 1 && seq.getSequenceId() != target.getSequenceId());
		// Positions come back in ascending order, with 3 absent because seq never created it.
		assertArrayEquals(new int[] { 1, 2, 4 },
			TemplateTransformationRepository.getArgumentsArgPosList(seq.getSequenceId()));

		TemplateArgument value = seq.getArgumentAt(1);
		assertEquals("a value", value.getValue());
		assertNull(value.getReferencedArgumentSequence());
		// A plain value reports a null sequence and -1 as its referenced position.
		assertEquals(-1, value.getPositionInReferencedArgumentSequence());
		TemplateArgument other = seq.getArgumentAt(2);
		assertNull(other.getValue());
		assertSame(target, other.getReferencedArgumentSequence());
		assertEquals(3, other.getPositionInReferencedArgumentSequence());
		// same sequence or template input: no sequence, only the position
		TemplateArgument input = seq.getArgumentAt(4);
		assertNull(input.getReferencedArgumentSequence());
		assertEquals(2, input.getPositionInReferencedArgumentSequence());

		// Setting a value on a reference argument clears the reference, so arg_pos_ref reads back
		// -1.
		input.setValue("now a value");
		assertEquals(-1, TemplateTransformationRepository.getArgumentsArgPosRef(seq.getSequenceId(), 4));
		assertEquals("now a value", input.getValue());

		// The id is kept because remove resets the object's id, as the static removal shows for
		// target.
		int id = seq.getSequenceId();
		seq.removeArgument(1);
		seq.remove();
		// After remove, the position list is null rather than an empty array, and reading argument
		// 2 throws with a message naming both arg_id and arg_pos.
		assertNull(TemplateTransformationRepository.getArgumentsArgPosList(id));
		try {
			TemplateTransformationRepository.getArgumentsValue(id, 2);
			fail();
		}
		catch (TemplateTransformationRepositoryException e) {
			assertTrue(e.getMessage().contains("arg_id (" + id + ") and arg_pos (2)"));
		}
		// Removal by id alone also leaves the target object reporting -1.
		TemplateArgumentSequence.removeTemplateArgumentSequence(target.getSequenceId());
		assertEquals(-1, target.getSequenceId());
	}

	@Test
	public void definitionPositionsWithAndWithoutReturnedValue() throws Exception
	{
		int transId;
		// The transformation row is inserted by SQL so that its name can be read back below;
		// "returning trans_id" yields the new key.
		try (Connection c = TestRepository.connect();
				ResultSet rs = c.createStatement().executeQuery("insert into comp_transformation(name, description) " +
					"values ('add things', 'adds things') returning trans_id")) {
			rs.next();
			transId = rs.getInt(1);
		}
		// Definitions are created out of order, 3 first, yet the list comes back sorted as 1, 2,
		// 3.
		new TransformationArgumentDefinition(transId, 3, "Result schema", true, -1, -1, -1, -1);
		new TransformationArgumentDefinition(transId, 1, "schema", "sid", "Schema", false);
		TransformationArgumentDefinition names = new TransformationArgumentDefinition(transId, 2, null, null, "Names", false);
		assertArrayEquals(new int[] { 1, 2, 3 },
			TemplateTransformationRepository.getCompositeTransformationDefinitionArgPosList(transId));
		// The false overload leaves out positions flagged as returned values, so 3 drops; an
		// unknown transformation gives null.
		assertArrayEquals(new int[] { 1, 2 },
			TemplateTransformationRepository.getCompositeTransformationDefinitionArgPosList(transId, false));
		assertNull(TemplateTransformationRepository.getCompositeTransformationDefinitionArgPosList(transId + 1, false));
		assertEquals("add things", TemplateTransformationRepository.getCompositeTransformationName(transId));
		assertEquals("sid", TemplateTransformationRepository.getCompositeTransformationDefinitionFieldName(transId, 1));

		// Flagging 2 as well leaves only {1} in the filtered list, while all three definitions
		// still exist.
		names.setIsReturnedValue(true);
		assertTrue(names.getIsReturnedValue());
		assertArrayEquals(new int[] { 1 },
			TemplateTransformationRepository.getCompositeTransformationDefinitionArgPosList(transId, false));
		assertEquals(3, TransformationArgumentDefinition.getArgumentDefinitionsForTransformation(transId).size());

		// a list of names of any length, linked to the list at position 1
		try (Connection c = TestRepository.connect()) {
			// Type, element count and ref_pos are set here by SQL directly; element count 0 with
			// ref_pos 1 is the case the comment describes.
			c.createStatement().executeUpdate("update comp_transformation_definition set type = 1, " +
				"number_of_elements = 0, ref_pos = 1 where trans_id = " + transId + " and arg_pos = 2");
		}
		assertEquals(1, TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionType(transId, 2));
		assertEquals(0, TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionElementNR(transId, 2));
		assertEquals(1, TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionRefPos(transId, 2));
		// Position 1 was never updated and reads back 1 element and ref_pos 0.
		assertEquals(1, TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionElementNR(transId, 1));
		assertEquals(0, TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionRefPos(transId, 1));

		// Once the definition is removed, reading its type throws instead of returning a value.
		names.remove();
		try {
			TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionType(transId, 2);
			fail();
		}
		catch (TemplateTransformationRepositoryException e) {
		}
	}

	@Test
	public void runtimeSequencesAreRemoved() throws Exception
	{
		RuntimeArgumentSequence list = new RuntimeArgumentSequence();
		list.createArgument(1, "x");
		list.createArgument(2, "y");
		RuntimeArgumentSequence outer = new RuntimeArgumentSequence();
		outer.createArgument(1, "7");
		// The inner list is linked only by its id stored as a string value.
		outer.createArgument(2, String.valueOf(list.getSequenceId()));
		int outerId = outer.getSequenceId();
		assertEquals(2, countRuntimeArguments(outerId));

		// Removing outer deletes its rows and sets its id to -1, but list's 2 rows remain: removal
		// does not follow an id held in a value.
		outer.remove();
		assertEquals(-1, outer.getSequenceId());
		assertEquals(0, countRuntimeArguments(outerId));
		assertEquals(2, countRuntimeArguments(list.getSequenceId()));
		// Removing an already removed sequence, or a new empty one, completes without throwing.
		outer.remove();
		new RuntimeArgumentSequence().remove();
		int listId = list.getSequenceId();
		list.remove();
		assertEquals(0, countRuntimeArguments(listId));
	}

	/**
	 * Counts runtime_argument rows for one arg_id, so removal is checked in the table itself.
	 */
	private int countRuntimeArguments(int id) throws Exception
	{
		try (Connection c = TestRepository.connect();
				ResultSet rs = c.createStatement().executeQuery(
					"select count(*) from runtime_argument where arg_id = " + id)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void statementsNamedByTheCodeAreInTheSyntaxRepository() throws Exception
	{
		// new_object's positions start at 2, while the others start at 1.
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, positions("index_list"));
		assertArrayEquals(new int[] { 2, 3, 4, 5, 6 }, positions("new_object"));
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7 }, positions("primitive_transformation"));
		try {
			// An unknown statement name throws TemplateTransformationSyntaxRepositoryException.
			Statement.getStatement("no_such_statement");
			fail();
		}
		catch (TemplateTransformationSyntaxRepositoryException e) {
		}
	}

	/**
	 * Resolves the statement by name, then returns the position list of its st_id.
	 */
	private int[] positions(String name) throws Exception
	{
		return TemplateTransformationSyntaxRepository.getStatementDefinitionArgPosList(
			Statement.getStatement(name).getStId());
	}
}
