package uk.ac.ic.doc.automed;

import java.util.Vector;

/**
 * The Template Execution Repository (<code>TER</code>) class is a collection
 * of static methods that write and read the runtime arguments of composite
 * transformation executions (<code>runtime_argument</code> table): one
 * sequence of positioned string values per execution, or per list value,
 * whose sequence id then stands as a value in the enclosing sequence.
 */
public class TemplateExecutionRepository
{
	private static String TER_DataSourceName = "TER";

	/**
	 * Creates the first runtime argument of a new sequence and returns the new
	 * sequence's <code>arg_id</code> (at least 1).
	 *
	 * @throws RepositoryAccessException If there is an error accessing the
	 * underlying TER.
	 */
	public static int createFirstRuntimeArgument(int argPos, String value)
		throws TemplateExecutionRepositoryException, RepositoryAccessException
	{
		// The insert returns the new arg_id as a one-row result, so execute keeps it as the shared
		// result set. It must be read here, before any other repository call replaces it.
		TemplateTransformationRepository.execute(TER_DataSourceName,
			"insert into runtime_argument(arg_pos, value) values (?, ?) returning arg_id",
			new Object[] { argPos, value });
		Vector tmp = TemplateTransformationRepository.processResultSet();
		// The id arrives as an Integer only while arg_id is typed INTEGER; any other column type
		// comes back as a String and this cast fails.
		return ((Integer) ((Vector) tmp.elementAt(0)).elementAt(0)).intValue();
	}

	/**
	 * Creates the runtime argument at <code>argPos</code> of the sequence
	 * <code>argId</code>.
	 *
	 * @throws RepositoryAccessException If the argument exists already or the
	 * TER cannot be written.
	 */
	public static void createRuntimeArgument(int argId, int argPos, String value)
		throws TemplateExecutionRepositoryException, RepositoryAccessException
	{
		TemplateTransformationRepository.execute(TER_DataSourceName,
			"insert into runtime_argument(arg_id, arg_pos, value) values (?, ?, ?)",
			new Object[] { argId, argPos, value });
	}

	/**
	 * Returns the positions of the sequence <code>argId</code> in ascending
	 * order, null when it has none.
	 */
	public static int[] getRuntimeArgumentArgPosList(int argId)
		throws RepositoryAccessException
	{
		TemplateTransformationRepository.execute(TER_DataSourceName,
			"select arg_pos from runtime_argument where arg_id = ? order by arg_pos asc",
			new Object[] { argId });
		// Null, not an empty array, when the sequence has no rows.
		return TemplateTransformationRepository.intList(
			TemplateTransformationRepository.processResultSet());
	}

	/**
	 * Returns the value of the runtime argument at <code>argPos</code> of the
	 * sequence <code>argId</code>.
	 *
	 * @throws TemplateExecutionRepositoryException If there is no such
	 * argument.
	 */
	public static String getRuntimeArgumentValue(int argId, int argPos)
		throws TemplateExecutionRepositoryException, RepositoryAccessException
	{
		TemplateTransformationRepository.execute(TER_DataSourceName,
			"select value from runtime_argument where arg_id = ? and arg_pos = ?",
			new Object[] { argId, argPos });
		Vector tmp = TemplateTransformationRepository.processResultSet();
		// No matching row means processResultSet returned null, never an empty Vector.
		if (tmp == null)
			throw new TemplateExecutionRepositoryException("No record for the " +
				"specified arg_id (" + argId + ") and arg_pos (" + argPos +
				") found in the TER.runtime_argument table");
		return (String) ((Vector) tmp.elementAt(0)).elementAt(0);
	}

	/** Removes every runtime argument of the sequence <code>argId</code>. */
	public static void removeRuntimeArguments(int argId)
		throws TemplateExecutionRepositoryException, RepositoryAccessException
	{
		// An unknown argId deletes nothing and raises no error.
		TemplateTransformationRepository.execute(TER_DataSourceName,
			"delete from runtime_argument where arg_id = ?", new Object[] { argId });
	}
}
