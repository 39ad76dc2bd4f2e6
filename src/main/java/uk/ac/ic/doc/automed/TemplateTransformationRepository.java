package uk.ac.ic.doc.automed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * The Template Transformation Repository (<code>TTR</code>) class is a
 * collection of static methods that read and write composite (template)
 * transformations: the argument sequences of their statements
 * (<code>arguments</code> table), the definitions of their arguments
 * (<code>comp_transformation_definition</code> table), their names
 * (<code>comp_transformation</code> table) and the statements they run
 * (<code>statement_execution</code> table).
 * <p>
 * In an argument row, <code>arg_id_ref</code> and <code>arg_pos_ref</code>
 * are -1 when the row holds a value. A row that references position p of
 * another sequence holds that sequence's id and p; a row with
 * <code>arg_id_ref</code> -1 and <code>arg_pos_ref</code> p references
 * position p without a sequence: the template's input argument p, or
 * position p of the same sequence.
 */
public class TemplateTransformationRepository
{
	/**
	 * Shared by this class and TemplateExecutionRepository. Each execute closes the previous
	 * statement and its result set, so rows must be taken with processResultSet before the next
	 * execute or makeQuery.
	 */
	private static ResultSet rs;
	private static PreparedStatement pstm;
	private static String TTR_DataSourceName = "TTR";

	/**
	 * Creates the argument at <code>argPos</code> of the argument sequence
	 * <code>argId</code>, holding <code>value</code> or referencing position
	 * <code>argPosRef</code> of sequence <code>argIdRef</code>.
	 *
	 * @throws RepositoryAccessException If the argument exists already or the
	 * TTR cannot be written.
	 */
	public static void createArgument(int argId, int argPos, int argIdRef,
		int argPosRef, String value)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		execute(TTR_DataSourceName, "insert into arguments(arg_id, arg_pos, " +
			"arg_id_ref, arg_pos_ref, value) values (?, ?, ?, ?, ?)",
			new Object[] { argId, argPos, argIdRef, argPosRef, value });
	}

	/**
	 * Creates the first argument of a new argument sequence and returns the
	 * new sequence's <code>arg_id</code> (at least 1).
	 *
	 * @see #createArgument(int, int, int, int, String)
	 */
	public static int createFirstArgument(int argPos, int argIdRef,
		int argPosRef, String value)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		execute(TTR_DataSourceName, "insert into arguments(arg_pos, " +
			"arg_id_ref, arg_pos_ref, value) values (?, ?, ?, ?) returning arg_id",
			new Object[] { argPos, argIdRef, argPosRef, value });
		// The new id is the first column of the single row produced by the returning clause.
		return ((Integer) ((Vector) processResultSet().elementAt(0)).elementAt(0)).intValue();
	}

	/**
	 * Returns the value of the argument at <code>argPos</code> of sequence
	 * <code>argId</code>, null for a reference.
	 *
	 * @throws TemplateTransformationRepositoryException If there is no such
	 * argument.
	 * @throws RepositoryAccessException If there is an error accessing data
	 * from the underlying TTR.
	 */
	public static String getArgumentsValue(int argId, int argPos)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		// The value column is not INTEGER, so it arrives as a String, or null for a reference row.
		return (String) getField("arguments", "arg_id", "value", argId, argPos);
	}

	/** Sets the value of an argument; its reference fields stay. */
	public static void setArgumentsValue(int argId, int argPos, String value)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		setField("arguments", "arg_id", "value", argId, argPos, value);
	}

	/** Returns the referenced sequence's id, -1 for none. */
	public static int getArgumentsArgIdRef(int argId, int argPos)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		// The Integer cast relies on arg_id_ref being an INTEGER column.
		return ((Integer) getField("arguments", "arg_id", "arg_id_ref", argId, argPos)).intValue();
	}

	/** Returns the referenced position, -1 for none. */
	public static int getArgumentsArgPosRef(int argId, int argPos)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		return ((Integer) getField("arguments", "arg_id", "arg_pos_ref", argId, argPos)).intValue();
	}

	/** Sets the referenced sequence's id (-1 for none). */
	public static void setArgumentsArgIdRef(int argId, int argPos, int argIdRef)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		setField("arguments", "arg_id", "arg_id_ref", argId, argPos, argIdRef);
	}

	/** Sets the referenced position (-1 for none). */
	public static void setArgumentsArgPosRef(int argId, int argPos, int argPosRef)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		setField("arguments", "arg_id", "arg_pos_ref", argId, argPos, argPosRef);
	}

	/**
	 * Removes the argument at <code>argPos</code> of sequence
	 * <code>argId</code>.
	 *
	 * @throws TemplateTransformationRepositoryException If there is no such
	 * argument.
	 */
	public static void removeArgument(int argId, int argPos)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		removeRow("arguments", "arg_id", argId, argPos);
	}

	/** Removes every argument of sequence <code>argId</code>. */
	public static void removeArguments(int argId)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		// An unknown argId deletes nothing and is not an error.
		execute(TTR_DataSourceName, "delete from arguments where arg_id = ?",
			new Object[] { argId });
	}

	/**
	 * Returns the positions of sequence <code>argId</code> in ascending
	 * order, null when it has none.
	 */
	public static int[] getArgumentsArgPosList(int argId)
		throws RepositoryAccessException
	{
		execute(TTR_DataSourceName, "select arg_pos from arguments where " +
			"arg_id = ? order by arg_pos asc", new Object[] { argId });
		return intList(processResultSet());
	}

	/**
	 * Returns the id of every argument sequence in ascending order, null when
	 * there is none.
	 */
	public static int[] getArgumentsArgIdList()
		throws RepositoryAccessException
	{
		execute(TTR_DataSourceName, "select distinct arg_id from arguments " +
			"order by arg_id asc", new Object[0]);
		return intList(processResultSet());
	}

	/**
	 * Creates the definition of argument <code>pos</code> of the composite
	 * transformation <code>transId</code>, whose value is derived from
	 * <code>field</code> of <code>table</code>.
	 *
	 * @throws RepositoryAccessException If the definition exists already or
	 * the TTR cannot be written.
	 */
	public static void createCompositeTransformationDefinition(int transId,
		int pos, String table, String field, String descr, boolean isReturned)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		execute(TTR_DataSourceName, "insert into comp_transformation_definition" +
			"(trans_id, arg_pos, table_name, field_name, description, " +
			"is_returned_value) values (?, ?, ?, ?, ?, ?)",
			new Object[] { transId, pos, table, field, descr, isReturned ? 1 : 0 });
	}

	/**
	 * Creates the definition of argument <code>pos</code> of the composite
	 * transformation <code>transId</code> with the given argument sequence,
	 * operator, template and permutation ids.
	 */
	public static void createCompositeTransformationDefinition(int transId,
		int pos, String descr, boolean isReturned, int argId, int operatorId,
		int tempId, int permutationId)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		execute(TTR_DataSourceName, "insert into comp_transformation_definition" +
			"(trans_id, arg_pos, description, is_returned_value, arg_id, " +
			"operator_id, temp_id, permutation_id) values (?, ?, ?, ?, ?, ?, ?, ?)",
			new Object[] { transId, pos, descr, isReturned ? 1 : 0, argId,
				operatorId, tempId, permutationId });
	}

	/**
	 * Returns the table name of a definition.
	 *
	 * @throws TemplateTransformationRepositoryException If there is no such
	 * definition.
	 */
	public static String getCompositeTransformationDefinitionTableName(int transId, int pos)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		return (String) getField("comp_transformation_definition", "trans_id",
			"table_name", transId, pos);
	}

	/** Returns the field name of a definition. */
	public static String getCompositeTransformationDefinitionFieldName(int transId, int pos)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		return (String) getField("comp_transformation_definition", "trans_id",
			"field_name", transId, pos);
	}

	/** Returns the description of a definition. */
	public static String getCompositeTransformationDefinitionDescription(int transId, int pos)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		return (String) getField("comp_transformation_definition", "trans_id",
			"description", transId, pos);
	}

	/** Returns true when the definition is the transformation's returned value. */
	public static boolean getCompositeTransformationDefinitionIsReturnedValue(int transId, int pos)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		return ((Integer) getField("comp_transformation_definition", "trans_id",
			"is_returned_value", transId, pos)).intValue() != 0;
	}

	/** Sets the table name of a definition. */
	public static void setCompositeTransformationDefinitionTableName(int transId, int pos, String table)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		setField("comp_transformation_definition", "trans_id", "table_name",
			transId, pos, table);
	}

	/** Sets the field name of a definition. */
	public static void setCompositeTransformationDefinitionFieldName(int transId, int pos, String field)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		setField("comp_transformation_definition", "trans_id", "field_name",
			transId, pos, field);
	}

	/** Sets the description of a definition. */
	public static void setCompositeTransformationDefinitionDescription(int transId, int pos, String descr)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		setField("comp_transformation_definition", "trans_id", "description",
			transId, pos, descr);
	}

	/** Sets whether the definition is the transformation's returned value. */
	public static void setCompositeTransformationDefinitionIsReturnedValue(int transId, int pos, boolean isReturned)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		setField("comp_transformation_definition", "trans_id",
			"is_returned_value", transId, pos, isReturned ? 1 : 0);
	}

	/**
	 * Removes a definition.
	 *
	 * @throws TemplateTransformationRepositoryException If there is no such
	 * definition.
	 */
	public static void removeCompositeTransformationDefinition(int transId, int pos)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		removeRow("comp_transformation_definition", "trans_id", transId, pos);
	}

	/**
	 * Returns the argument positions of every definition of the composite
	 * transformation <code>transId</code> in ascending order, null when it has
	 * none.
	 */
	public static int[] getCompositeTransformationDefinitionArgPosList(int transId)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		// Same as passing true, so definitions of returned values are included.
		return getCompositeTransformationDefinitionArgPosList(transId, true);
	}

	/**
	 * Returns the argument positions of the composite transformation
	 * <code>transId</code> in ascending order, null when there are none;
	 * with <code>includeReturned</code> false only those of its input
	 * arguments.
	 */
	public static int[] getCompositeTransformationDefinitionArgPosList(int transId,
		boolean includeReturned)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		execute(TTR_DataSourceName, "select arg_pos from " +
			"comp_transformation_definition where trans_id = ?" +
			(includeReturned ? "" : " and is_returned_value = 0") +
			" order by arg_pos asc", new Object[] { transId });
		return intList(processResultSet());
	}

	/**
	 * Returns the name of the composite transformation <code>transId</code>.
	 *
	 * @throws TemplateTransformationRepositoryException If there is no such
	 * transformation.
	 */
	public static String getCompositeTransformationName(int transId)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		return compTransformationField("name", transId);
	}

	/**
	 * Returns the description of the composite transformation
	 * <code>transId</code>.
	 *
	 * @throws TemplateTransformationRepositoryException If there is no such
	 * transformation.
	 */
	public static String getCompositeTransformationDescription(int transId)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		return compTransformationField("description", transId);
	}

	/**
	 * Returns the trans_id of the composite transformation named
	 * <code>name</code>.
	 *
	 * @throws TemplateTransformationRepositoryException If there is no such
	 * transformation.
	 */
	public static int getCompositeTransformationByName(String name)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		execute(TTR_DataSourceName, "select trans_id from comp_transformation " +
			"where name = ?", new Object[] { name });
		int[] ids = intList(processResultSet());
		if (ids == null)
			throw new TemplateTransformationRepositoryException
				("No record for the specified name (" + name +
				 ") found in the TTR.comp_transformation table");
		// With several rows of the same name only the first is used, and the query sets no order.
		return ids[0];
	}

	/**
	 * Returns the trans_id of every composite transformation in ascending
	 * order, null when there is none.
	 */
	public static int[] getCompositeTransformationIdList()
		throws RepositoryAccessException
	{
		execute(TTR_DataSourceName, "select trans_id from comp_transformation " +
			"order by trans_id asc", new Object[0]);
		return intList(processResultSet());
	}

	/**
	 * Records that the composite transformation <code>transId</code> runs, at
	 * <code>position</code>, the statement <code>stId</code> (of the TTSR) on
	 * the argument sequence <code>argId</code>.
	 *
	 * @throws RepositoryAccessException If the position is taken or the TTR
	 * cannot be written.
	 */
	public static void createStatementExecution(int transId, int position,
		int stId, int argId)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		execute(TTR_DataSourceName, "insert into statement_execution(trans_id, " +
			"position, st_id, arg_id) values (?, ?, ?, ?)",
			new Object[] { transId, position, stId, argId });
	}

	/**
	 * Returns the statement executions of the composite transformation
	 * <code>transId</code> in the order of their positions, each as
	 * {position, st_id, arg_id}; null when it has none.
	 */
	public static int[][] getStatementExecutions(int transId)
		throws RepositoryAccessException
	{
		execute(TTR_DataSourceName, "select position, st_id, arg_id from " +
			"statement_execution where trans_id = ? order by position asc",
			new Object[] { transId });
		Vector tmp = processResultSet();
		if (tmp == null)
			return null;
		// Columns follow the select list: 0 position, 1 st_id, 2 arg_id. Example: rows (1, 7, 3)
		// and (2, 9, 4) give {{1, 7, 3}, {2, 9, 4}}.
		int[][] rows = new int[tmp.size()][3];
		for (int i = 0; i < rows.length; i++)
			for (int j = 0; j < 3; j++)
				rows[i][j] = ((Integer) ((Vector) tmp.elementAt(i)).elementAt(j)).intValue();
		return rows;
	}

	//private methods -- one column of a comp_transformation row
	private static String compTransformationField(String field, int transId)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		// The field is joined into the SQL text; only "name" and "description" are passed.
		execute(TTR_DataSourceName, "select " + field + " from comp_transformation " +
			"where trans_id = ?", new Object[] { transId });
		Vector tmp = processResultSet();
		if (tmp == null)
			throw new TemplateTransformationRepositoryException
				("No record for the specified trans_id (" + transId +
				 ") found in the TTR.comp_transformation table");
		return (String) ((Vector) tmp.elementAt(0)).elementAt(0);
	}

	// one column of the row keyed by (idColumn, arg_pos)
	private static Object getField(String table, String idColumn, String field,
		int id, int pos)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		// Only id and pos are bound. Table, idColumn and field are joined into the SQL text, and
		// callers pass only literal names from this class.
		execute(TTR_DataSourceName, "select " + field + " from " + table +
			" where " + idColumn + " = ? and arg_pos = ?", new Object[] { id, pos });
		Vector tmp = processResultSet();
		if (tmp == null)
			throw noRecord(table, idColumn, id, pos);
		// First column of the first row; the pair (id, arg_pos) is expected to pick a single row.
		return ((Vector) tmp.elementAt(0)).elementAt(0);
	}

	private static void setField(String table, String idColumn, String field,
		int id, int pos, Object value)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		// An update that matches no row raises the same missing-record error the getters raise.
		if (execute(TTR_DataSourceName, "update " + table + " set " + field +
				" = ? where " + idColumn + " = ? and arg_pos = ?",
				new Object[] { value, id, pos }) == 0)
			throw noRecord(table, idColumn, id, pos);
	}

	private static void removeRow(String table, String idColumn, int id, int pos)
		throws TemplateTransformationRepositoryException,
			RepositoryAccessException
	{
		// The same rule applies to delete: removing nothing is an error here, unlike
		// removeArguments.
		if (execute(TTR_DataSourceName, "delete from " + table + " where " +
				idColumn + " = ? and arg_pos = ?", new Object[] { id, pos }) == 0)
			throw noRecord(table, idColumn, id, pos);
	}

	private static TemplateTransformationRepositoryException noRecord(String table,
		String idColumn, int id, int pos)
	{
		return new TemplateTransformationRepositoryException("No record for the " +
			"specified " + idColumn + " (" + id + ") and arg_pos (" + pos +
			") found in the TTR." + table + " table");
	}

	/** The first column of each row as an int, null when there are no rows. */
	static int[] intList(Vector tmp)
	{
		if (tmp == null)
			return null;
		// Example: rows [3] and [5] give {3, 5}; any further columns are ignored.
		int[] arr = new int[tmp.size()];
		for (int i = 0; i < tmp.size(); i++)
			arr[i] = ((Integer) ((Vector) tmp.elementAt(i)).elementAt(0)).intValue();
		return arr;
	}

	/**
	 * Runs <code>sql</code> on the named data source with
	 * <code>values</code> bound to its parameters in order. A query's rows are
	 * kept for {@link #processResultSet()}; the template execution repository
	 * uses this too.
	 *
	 * @return the update count, or -1 for a query
	 */
	static int execute(String dataSourceName, String sql, Object[] values)
		throws RepositoryAccessException
	{
		try {
			// Closing a JDBC statement also closes its current result set, so rows not yet read
			// from the last query are lost here.
			if (pstm != null)
				pstm.close();
			pstm = DSR.prepareStatement(dataSourceName, sql, values);
			// True means a result set, which includes an insert with a returning clause, and -1 is
			// returned. The callers that test the count for 0 use only update and delete.
			if (pstm.execute()) {
				rs = pstm.getResultSet();
				return -1;
			}
			// Number of affected rows; 0 is what setField and removeRow report as a missing
			// record.
			return pstm.getUpdateCount();
		}
		catch (Exception e) {
			// Every failure, including one from DSR.prepareStatement, is wrapped, but only SQL
			// errors are printed to standard output first.
			if (e instanceof SQLException)
				Util.printSQLFeedback(e, System.out, sql);
			throw new RepositoryAccessException("exception in " + sql, e);
		}
	}

	/**
	 * Method to make a query using DSR, for the given SQL of
	 * TemplateTransformationRepositoryExtension.
	 */
	protected static void makeQuery(String sql) throws RepositoryAccessException
	{
		Object o;
		try {
			o = DSR.executeStatement(TTR_DataSourceName, sql, false);
		}
		catch (Exception e) {
			throw new RepositoryAccessException("exception in " + sql, e);
		}
		// DSR.executeStatement hands errors back as the returned object instead of throwing. A
		// Throwable result is printed and rethrown wrapped.
		if (o instanceof Throwable) {
			Util.printSQLFeedback(o, System.out, sql);
			throw new RepositoryAccessException("exception in " + sql, (Throwable) o);
		}
		// Sets only rs; the statement held in pstm from the last execute stays open.
		rs = (ResultSet) o;
	}

	/**
	 * Returns the rows of the last query as a Vector of row Vectors (an
	 * INTEGER column as an Integer, any other as a String), or null when
	 * there are none.
	 */
	protected static Vector processResultSet() throws RepositoryAccessException
	{
		try {
			// This call moves the cursor, so a second call on the same result set finds no rows
			// and returns null.
			if (!rs.next())
				return null;
			ResultSetMetaData meta = rs.getMetaData();
			Vector ret = new Vector();
			do {
				Vector row = new Vector();
				for (int i = 1; i <= meta.getColumnCount(); i++)
					row.addElement(meta.getColumnType(i) == Types.INTEGER
						? Integer.valueOf(rs.getInt(i)) : rs.getString(i));
				ret.addElement(row);
			}
			while (rs.next());
			return ret;
		}
		catch (SQLException e) {
			throw new RepositoryAccessException("Error getting meta data in processResultSet()", e);
		}
	}
}
