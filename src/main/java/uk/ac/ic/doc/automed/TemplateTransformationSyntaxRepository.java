package uk.ac.ic.doc.automed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

/**
 * The Template Transformation Syntax Repository (<code>TTSR</code>) class
 * is a collection of static methods that provide the ability to read and write
 * <code>Template Transformation Syntaxes</code> to the 
 * <code>Template Transformation Syntax Repository</code>.  The main
 * method in this class provides a command-line interface to the available
 * <code>TTSR</code> methods.
 */
public class TemplateTransformationSyntaxRepository
{
	/**
	 * Shared by every method: makeQuery replaces rs, so each caller reads its rows before the next
	 * query. processResultSet sets rsMetaData for getNextRow, which is only valid during that
	 * call.
	 */
	private static Statement stm;
	private static ResultSet rs;
	private static ResultSetMetaData rsMetaData;
	private static String TTSR_DataSourceName = "TTSR";

	/**
	 * One row per console command: the name first, then its parameter names in call order.
	 * removeStatementDefinition appears twice, once per overload, told apart by parameter count.
	 */
	private static final String[][] commandHelp = {
			{ "getStatementByName" , "name" },
			{ "getStatementName" , "st_id" },
			{ "getStatementsStIdList" , "" },
			{ "getStatementsNameList" , "" },
			{ "getStatementDefinitionArgPosList" , "st_id" },
			{ "getStatementDefinitionTableNameList" , "st_id" },
			{ "getStatementDefinitionFieldNameList" , "st_id" },
			{ "getStatementDefinitionDescriptionList" , "st_id" },
			{ "getStatementDefinitionTableName" , "st_id" , "arg_pos" },
			{ "getStatementDefinitionFieldName" , "st_id" , "arg_pos" },
			{ "getStatementDefinitionDescription" , "st_id" , "arg_pos" },
			{ "createStatement" , "name" },
			{ "setStatementName" , "st_id" , "name" },
			{ "removeStatement" , "st_id" },
			{ "isValidStId" , "st_id" },
			{ "createStatementDefinition" , "st_id" , "arg_pos" , "table_name" , "field_name" , "description" },
			{ "setStatementDefinitionTableName" , "st_id" , "arg_pos" , "table_name" },
			{ "setStatementDefinitionFieldName" , "st_id" , "arg_pos" , "field_name"  },
			{ "setStatementDefinitionDescription" , "st_id" , "arg_pos" , "description"  },
			{ "removeStatementDefinition" , "st_id" , "arg_pos" },
			{ "removeStatementDefinition" , "st_id" }
	};

	/**
	 * Creates a new <code>EDS Statement</code> in the 
	 * <code>TTSR</code>statement table with the specified
	 * <code>name</code>.  Returns the new <code>st_id</code> value 
	 * generated for this new statement.
	 * 
	 * @param  name The name for the new statement to be inserted in the 
	 * TTSR statement table; the name must not be null and must not already 
	 * exist in the TTSR statement table.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR itself.
	 * 
	 * @see     #getStatementByName(String)
	 */
	public static int createStatement(String name)
		throws TemplateTransformationSyntaxRepositoryException,
			RepositoryAccessException
	{
		Vector tmp = null;
		// validate parameters first
		if (name == null) {
			// A null name is rejected before any query runs.
			throw new TemplateTransformationSyntaxRepositoryException
				("Invalid arguments in TTSR.createStatement "+ "invocation");
		}

		// statement name must be unique in TTSR
		try {
			// The uniqueness check runs before the insert; if the name is already present this
			// throws and nothing is written.
			nameNotExistsInStatements(name);
		}
		catch (TemplateTransformationSyntaxRepositoryException e) {
			throw e;  // stupid, but good for understanding the logic
		}

		// The same text is used in the insert and in the lookup below, so the lookup finds the row
		// just stored.
		String newname = Util.replace(name, "'");

		// generate insert statement
		makeUpdate("insert into statements(name) values ('" + newname + "')");

		//lookup the statement with the specified name
		makeQuery("select st_id from statements where name = '" + newname + "'");

		tmp = processResultSet();

		//if the resultset is null, something is very wrong
		if (tmp == null) throw new TemplateTransformationSyntaxRepositoryException(
			"Something is very wrong.  Please report this.");
		//otherwise, return the st id from the first column of the first row 
		//of the resultset
		else
			return ((Integer) ((Vector)tmp.elementAt(0)).elementAt(0)).intValue();
	}

	/**
	 * Returns the st_id for the EDS Statement with the specified 
	 * <code>name</code> in the TTSR statement table.
	 * 
	 * @param  name The name for the statement record to be returned.
	 * @return The <code>st_id</code> of the statement with the specified 
	 * name.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 * 
	 * @see #createStatement(String)
	 */
	public static int getStatementByName(String name)
		throws TemplateTransformationSyntaxRepositoryException , 
			RepositoryAccessException
	{
		Vector tmp = null;
		//validate parameter
		if (name == null) {
			throw new TemplateTransformationSyntaxRepositoryException
			("Invalid arguments in TTSR.getStatementByName invocation");
		}

		//query the statement table
		makeQuery("select st_id from statements where  name = '" +
			Util.replace(name, "'") + "'");

		tmp = processResultSet();

		//a properly populated statement table should have only one entry
		//for each unique st_id/name
		//if no result is returned...
		if (tmp == null)
			throw new TemplateTransformationSyntaxRepositoryException
				("No record for the specified statement (" + name +
				 ") found in the TTSR");

		//otherwise, return the value from the first (only) row in the 
		//resultset
		else
			return ((Integer) ((Vector)tmp.elementAt(0)).elementAt(0)).intValue();
	}

	/**
	 * Returns the name for the EDS Statement with the specified 
	 * <code>st_id</code> in the TTSR statement table.
	 * 
	 * @param  st_id The st_id for the statement record to be returned.
	 * @return The <code>name</code> of the statement with the specified 
	 * st_id.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 * 
	 * @see #createStatement(String)
	 */
	public static String getStatementName(int st_id)
		throws TemplateTransformationSyntaxRepositoryException , 
			RepositoryAccessException

	{
		Vector tmp = null;
		// st_id is joined into the SQL text as a number, so it needs no quoting.
		makeQuery("select name from statements where st_id = " + st_id);
		tmp = processResultSet();

		//a properly populated statement table should have only one entry
		//for each unique st_id/name
		//if no result is returned...
		if (tmp == null)
			throw new TemplateTransformationSyntaxRepositoryException
				("No record for the specified st_id ("+st_id+ ") found\n"
			+ "in the statements table in the TTSR");

		//otherwise, return the name from the first (only) row in the 
		//resultset
		else
			return (String) ((Vector)tmp.elementAt(0)).elementAt(0);
	}

	/**
	 * Returns an array containing the <code>st_id</code> of every 
	 * EDS Statement in the TTSR statement table.
	 * 
	 * @return The array of <code>st_id</code> for every EDS Statement in the 
	 * TTSR statement table.
	 * 
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static int[] getStatementsStIdList()
		throws RepositoryAccessException
	{
		Vector tmp = null;

		//query the statements table, ordering by st_id to 
		//ensure that the order of the static statement data will be 
		//maintained.
		makeQuery("select st_id from statements order by st_id asc");
		tmp = processResultSet();

		//if the resultset is empty, it must be because 
		//there are no statements
		if (tmp != null) {
			int[] stIdArr = new int[tmp.size()];
			//grab the st_id from the resultset rows and place in the array
			for (int i = 0; i < tmp.size(); i++) {
				stIdArr[i] = ((Integer)((Vector) tmp.elementAt(i)).elementAt(0)).intValue();
			}
			return stIdArr;
		}
		return null;
	}

	/**
	 * Returns an array containing the <code>name</code> of every 
	 * EDS Statement in the TTSR statement table.
	 * 
	 * @return The array of <code>name</code> for every EDS Statement in the 
	 * TTSR statement table.
	 * 
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static String[] getStatementsNameList()
		throws RepositoryAccessException
	{
		Vector tmp = null;

		//query the statements table
		makeQuery("select name from statements order by st_id asc");
		tmp = processResultSet();

		//if the resultset is empty, it must be because 
		//there are no statements
		if (tmp != null) {
			String[] stNameArr = new String[tmp.size()];
			//grab the name from the resultset rows and place in the array
			for (int i = 0; i < tmp.size(); i++) {
				stNameArr[i] = ((String)((Vector) tmp.elementAt(i)).elementAt(0));
			}
			return stNameArr;
		}
		return null;
	}
	/**
	 * Sets the name for the EDS Statement with the specified 
	 * <code>st_id</code> in the TTSR statement table.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement to be 
	 * renamed.
	 * @param name The new name to be set for the EDS Statement identified 
	 * by the specified <code>st_id</code>.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an 
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 * 
	 * @see TemplateTransformationSyntaxRepository#removeStatement(int)
	 */
	public static void setStatementName (int st_id, String name)
		throws TemplateTransformationSyntaxRepositoryException , 
			RepositoryAccessException
	{
		if (name == null) {
			throw new TemplateTransformationSyntaxRepositoryException
			("Invalid arguments in TTSR.setStatementName invocation");
		}

		// check that name has not been used elsewhere
		try {
			// The name is checked before st_id. Renaming a statement to its current name therefore
			// fails as a duplicate, and a taken name is reported even when st_id is unknown.
			nameNotExistsInStatements(name);
		}
		catch (TemplateTransformationSyntaxRepositoryException e)
		{
			throw e;
		}

		// check that st_id is valid
		try {
			stidExistsInStatements(st_id);
		}
		catch (TemplateTransformationSyntaxRepositoryException e) {
			throw e;
		}

		makeUpdate("update statements set name = '" +
			Util.replace(name, "'") + "' where " +
			"st_id = "+st_id);
	}

	/**
	 * Removes the EDS Statement with the specified <code>st_id</code> in 
	 * the TTSR statement table.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement to be 
	 * removed.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 * 
	 * @see TemplateTransformationSyntaxRepository#removeStatement(int)
	 */
	public static void removeStatement (int st_id)
		throws TemplateTransformationSyntaxRepositoryException , 
			RepositoryAccessException
	{
		// check that st id is valid
		try {
			stidExistsInStatements(st_id);
		}
		catch (TemplateTransformationSyntaxRepositoryException e) {
			throw e;
		}

		// check there are no dependencies in the 
		// statement_definition table
		try {
			// A statement cannot be removed while statement_definition rows refer to it;
			// removeStatementDefinition(int) clears them first.
			stidNotExistsInStatementDefinition(st_id);
		}
		catch (TemplateTransformationSyntaxRepositoryException e) {
			throw e;
		}

		// Runs only after both checks have passed.
		makeUpdate("delete from statements where st_id = " + st_id);
	}


	/**
	 * The <code>isValidStId</code> method returns <code>true</code>
	 * if the specified EDS Statement <code>st_id</code> is a valid
	 * identifier for a statement data item in the TTSR statement table,
	 * <code>false</code> otherwise.  This method suppresses 
	 * <code>TemplateTransformationSyntaxRepositoryException</code> that 
	 * otherwise indicate that there is no st_id in the statement table 
	 * with that value.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement to be 
	 * checked for validity.
	 * @return <code>true</code> if st_id represents a valid statement data 
	 * item from the TTSR statement table, <code>false</code> otherwise.
	 * 
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 * 
	 * @see TemplateTransformationSyntaxRepository#isValidStId(int)
	 */
	public static boolean isValidStId (int st_id)
		throws RepositoryAccessException
	{
		try
		{
			stidExistsInStatements(st_id);
			// following statement is not executed if stidExistsInStatements
			// generates exception!
			return true;
		}
		// suppress TTSR exception since it is an indication of invalid st id
		catch (TemplateTransformationSyntaxRepositoryException e)
		{
			return false;
		}
	}

	//private method -- not inherited or exported
	private static void stidNotExistsInStatementDefinition (int st_id)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		Vector tmp = null;

		makeQuery("select st_id from statement_definition where " +
			"st_id = " + st_id);
			
		tmp = processResultSet();

		// Any definition row for st_id counts as a dependency, whatever its arg_pos.
		if (tmp != null)
			throw new TemplateTransformationSyntaxRepositoryException
				("Data dependency conflict detected for st_id ("+
				 st_id+") in statement_definition table");
	}

	private static void stidExistsInStatements (int st_id)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		boolean tmp;

		makeQuery("select st_id from statements where st_id = " +st_id);
		try {
			// Only existence matters, so the cursor is advanced once and no rows are read.
			tmp = rs.next();
		} catch (SQLException e) {
			throw new RepositoryAccessException("exception in stidExistsInStatements()" , e);
		}

		if (!tmp)
			throw new TemplateTransformationSyntaxRepositoryException
				("No record for the specified st_id (" + st_id +
				 ") found\n" + "in the statements table in the TTSR");
	}//stidExistsInStatements

	//private method -- not inherited or exported
	private static void nameNotExistsInStatements (String name)
		throws TemplateTransformationSyntaxRepositoryException,
			RepositoryAccessException
	{
		Vector tmp = null;
		makeQuery("select st_id from statements where name = '" +
			Util.replace(name, "'") + "'");
		tmp = processResultSet();
		// Any existing row with this name, whatever its st_id, makes the name taken.
		if (tmp != null)
			throw new TemplateTransformationSyntaxRepositoryException
				("The statement name (" +name + ") has already been\n"
			+ "defined in the statements table");
	}//nameNotExistsInStatements

	/**
	 * Creates an instance of an EDS Statement Definition Parameter
	 * in the TTSR statement_definition table for the EDS Statement
	 * with the specified <code>st_id</code>.  Either both
	 * <code>table_name</code> and <code>field_name</code>, or
	 * <code>description</code>, must be non-<code>null</code>.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement to be 
	 * updated.
	 * @param arg_pos The position of this parameter in the EDS Statement 
	 * referenced by st_id.
	 * @param table_name Identifies the table containing data from which 
	 * the value for this parameter of the EDS Statement is derived.
	 * @param field_name Identifies the field containing data from which 
	 * the value for this parameter of the EDS Statement is derived.
	 * @param description Describes the value for this parameter of the EDS 
	 * Statement.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static void createStatementDefinition (int st_id,
		int arg_pos,
		String table_name,
		String field_name,
		String description)
		throws TemplateTransformationSyntaxRepositoryException , 
			RepositoryAccessException
	{
		// st_id and arg_pos must be at least 1, and either both table_name and field_name or
		// description must be given. Example: table_name alone with description null is rejected;
		// table_name alone with a description is accepted and stores both.
		if ((st_id <= 0) || (arg_pos <= 0) ||
		    ((table_name == null || field_name == null) &&
		     description == null)) {
			throw new TemplateTransformationSyntaxRepositoryException
			("Invalid arguments in TTSR.createStatementDefinition"
				+ " invocation");
		}

		//must match valid st_id from statements table
		try {
			stidExistsInStatements(st_id);
		}
		catch (TemplateTransformationSyntaxRepositoryException tmp_tdsre) {
			throw tmp_tdsre;
		}

		//must add record with unique id/pos
		try {
			// The check is used in reverse. Its exception, meaning no row exists yet, is the path
			// that inserts. If it returns normally the row exists, and control falls through to
			// the throw below.
			stidPosExistInStatementDefinition(st_id,arg_pos);
		}
		catch (TemplateTransformationSyntaxRepositoryException tmp_tdsre) {
			// this is the expected case
			// build up the sql statement and continue
			String sql_statement = null;
			String sql_terms = null;

			// Column names and quoted values are built in the same order so they pair up, and the
			// check above ensures at least one is added. Example: table_name T, field_name null,
			// description D give columns "table_name,description" and values "'T','D'".
			if (table_name != null) {
				sql_statement = "table_name";
				sql_terms = "'" + Util.replace(table_name, "'") + "'";
			}
			if (field_name != null) {
				String newfield = Util.replace(field_name, "'");

				if (sql_statement == null) {
					sql_statement = "field_name";
					sql_terms     = "'" + newfield + "'";
				}
				else {
					sql_statement = sql_statement + ",field_name";
					sql_terms = sql_terms + ",'" + newfield + "'";
				}
			}
			if (description != null) {
				String newdesc = Util.replace(description, "'");

				if (sql_statement == null) {
					sql_statement = "description";
					sql_terms     = "'" + newdesc + "'";
				}
				else {
					sql_statement = sql_statement + ",description";
					sql_terms = sql_terms + ",'" + newdesc + "'";
				}
			}

			// Columns left out of the list keep the table's defaults.
			makeUpdate("insert into statement_definition(st_id, " +
				"arg_pos," + sql_statement + ") values (" +
				st_id + ", "+arg_pos+"," + sql_terms + ")");
			return;
		}

		// a record with this id/pos already exists
		throw new TemplateTransformationSyntaxRepositoryException
		("A record for the specified st_id ("+st_id+")\n"+
		 "and arg_pos ("+arg_pos+") already " +
		 "exists in the TTSR.statement_definition");
	} //createStatementDefinition

	/**
	 * Returns a sequence containing every valid <code>arg_pos</code>
	 * value for EDS Statements referenced by the specified 
	 * <code>st_id</code> in the TTSR statement_definition table in 
	 * ascending order of <code>arg_pos</code>.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement to be 
	 * referenced.
	 * @return The <code>arg_pos</code> for the EDS Statements referenced 
	 * by <code>st_id</code> in the TTSR statement_definition table.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static int[] getStatementDefinitionArgPosList (int st_id)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		Vector tmp = null;
		// st id must exist in statements table
		try {
			// An unknown st_id throws here, while a known st_id with no definitions returns null
			// below.
			stidExistsInStatements(st_id);
		}
		catch (TemplateTransformationSyntaxRepositoryException tmp_tdsre) {
			throw tmp_tdsre;
		}

		makeQuery("select arg_pos from statement_definition where st_id = " +
			st_id + " order by arg_pos asc");

		tmp = processResultSet();

		//if the resultset is empty, there are no entries matching the 
		//specified st_id
		if (tmp == null) return null;
		else {
			int[] posArr = new int[tmp.size()];
			//copy the arg_pos into the array from the resultset rows
			for (int i = 0; i < tmp.size(); i++)
				posArr[i] = ((Integer)((Vector) tmp.elementAt(i)).elementAt(0)).intValue();
			return posArr;
		}
	}

	/**
	 * Returns a sequence containing every valid <code>table_name</code>
	 * attribute value from EDS Statement Definition Parameters for
	 * the EDS Statement with the specified <code>st_id</code> in the 
	 * TTSR <code>statement_definition</code> table ordered by 
	 * <code>arg_pos</code>.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement referenced.
	 * @return The <code>table_name</code> attribute values for the EDS 
	 * Statement Definition Parameters which reference the EDS Statement 
	 * with the specified <code>st_id</code> in the TTSR 
	 * <code>statement_definition</code> table
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static String[] getStatementDefinitionTableNameList (int st_id)
		throws TemplateTransformationSyntaxRepositoryException , 
			RepositoryAccessException
	{
		Vector tmp = null;

		// st id must exist in statements table
		try {
			stidExistsInStatements(st_id);
		}
		catch (TemplateTransformationSyntaxRepositoryException tmp_tdsre) {
			throw tmp_tdsre;
		}

		// Ordered by arg_pos like getStatementDefinitionArgPosList, so index i of both arrays
		// refers to the same definition.
		makeQuery("select table_name from statement_definition where " +
			"st_id = " + st_id + " order by arg_pos asc");

		tmp = processResultSet();
		//if no results are returned from the query, no table_name values
		//for entries in the statement table with the specified st_id 
		//exist
		if (tmp == null) return null;
		else {
			String[] tbArr = new String[tmp.size()];
			//put table name strings for each row in the array
			for (int i = 0; i < tmp.size(); i++) {
				tbArr[i] = ((String)((Vector) tmp.elementAt(i)).elementAt(0));
			}
			return tbArr;
		}
	}

	/**
	 * Returns a sequence containing every valid <code>field_name</code>
	 * attribute value from EDS Statement Definition Parameters for
	 * the EDS Statement with the specified <code>st_id</code> in the EDS 
	 * Statement Definition Parameters table ordered by <code>arg_pos</code>.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement referenced.
	 * @return The <code>field_name</code> attribute values for the EDS 
	 * Statement Definition Parameters referencing the EDS Statement with 
	 * the specified <code>st_id</code> in the TTSR 
	 * <code>statement_definition</code> table.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static String[] getStatementDefinitionFieldNameList (int st_id)
		throws TemplateTransformationSyntaxRepositoryException , 
			RepositoryAccessException
	{
		Vector tmp = null;

		// st id must exist in statements table
		try {
			stidExistsInStatements(st_id);
		}
		catch (TemplateTransformationSyntaxRepositoryException tmp_tdsre) {
			throw tmp_tdsre;
		}

		makeQuery("select field_name from statement_definition where st_id "+
			"= " + st_id + " order by arg_pos asc");

		tmp = processResultSet();
		
		//if no field_name values are returned, there are no entries in the
		//statement table with the specified st_id
		if (tmp == null) return null;
		else {
			String[] fnArr = new String[tmp.size()];
			//place each field_name in the array
			for (int i = 0; i < tmp.size(); i++) {
				fnArr[i] = ((String)((Vector) tmp.elementAt(i)).elementAt(0));
			}
			return fnArr;
		}
	}

	/**
	 * Returns a sequence containing every valid <code>description</code>
	 * attribute value from EDS Statement Definition Parameters for
	 * the EDS Statement with the specified <code>st_id</code> in the EDS 
	 * Statement Definition Parameters table, ordered by <code>arg_pos</code>.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement referenced.
	 * @return The <code>description</code> attribute values for the EDS 
	 * Statement Definition Parameters referencing the EDS Statement with 
	 * the specified st_id in the TTSR statement_definition table.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static String[] getStatementDefinitionDescriptionList (int st_id)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		Vector tmp = null;

		// st id must exist in statements table
		try {
			stidExistsInStatements(st_id);
		}
		catch (TemplateTransformationSyntaxRepositoryException tmp_tdsre) {
			throw tmp_tdsre;
		}

		makeQuery("select description from statement_definition where "+
			"st_id = " + st_id + " order by arg_pos asc");

		tmp = processResultSet();

		if (tmp == null) return null;
		else {
			String[] descArr = new String[tmp.size()];
			for (int i = 0; i < tmp.size(); i++) {
				descArr[i] = ((String)((Vector) tmp.elementAt(i)).elementAt(0));
			}
			return descArr;
		}
	}

	/**
	 * Returns the <code>table_name</code> attribute value from the 
	 * EDS Statement Definition Parameter for the EDS Statement 
	 * referenced by <code>st_id</code> in the TTSR 
	 * <code>statement_definition</code> table.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement referenced.
	 * @param arg_pos The <code>arg_pos</code> of the EDS Statement 
	 * in the TTSR <code>statement_definition</code> table.
	 * @return The <code>table_name</code> attribute value for the EDS 
	 * Statement Definition Parameter for the EDS Statement referenced by 
	 * the specified <code>st_id</code> and <code>arg_pos</code> 
	 * in the TTSR <code>statement_definition</code> table.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static String getStatementDefinitionTableName (int st_id,int arg_pos)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		Vector tmp = null;
		//singleton query is returned
		makeQuery("select table_name from statement_definition where " +
			"st_id = "+st_id+" and arg_pos = "+arg_pos);
		tmp = processResultSet();
		
		//no rows returned.  no value exists.  this is an error.
		if (tmp == null)
			throw new TemplateTransformationSyntaxRepositoryException
				("No record for the specified st_id (" +st_id +
				 ") and arg_pos ("+arg_pos+")"+ " found in the " +
				 "TTSR.statement_definition table");
        // return the value from the last row
		else {
			return ((String) ((Vector)
                    tmp.elementAt(tmp.size()-1)).elementAt(0));
		}
	}

	/**
	 * Returns the <code>field_name</code> attribute value from the 
	 * EDS Statement Definition Parameter for the EDS Statement referenced by 
	 * <code>st_id</code> in the TTSR <code>statement_definition</code> 
	 * table.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement referenced.
	 * @param arg_pos The <code>arg_pos</code> of the EDS Statement 
	 * in the TTSR statement_definition table.
	 * @return The <code>field_name</code> attribute value for the EDS 
	 * Statement Definition Parameter for the EDS Statement referenced by 
	 * the specified st_id and arg_pos in the TTSR 
	 * <code>statement_definition</code> table.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static String getStatementDefinitionFieldName (int st_id,int arg_pos)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		Vector tmp = null;
		makeQuery("select field_name from statement_definition where " +
			"st_id = "+st_id+" and arg_pos = "+arg_pos);
		tmp = processResultSet();
        //no entries returned for the specified st_id and arg_pos,
        //no value has been assigned
		if (tmp == null) {
			throw new TemplateTransformationSyntaxRepositoryException
				("No record for the specified st_id (" + st_id +
				 ") and arg_pos ("  +arg_pos+ ")"+
				 " found in the TTSR.statement_definition table");
		}
        // return the value from the last row
		else {
			return ((String) ((Vector)
                    tmp.elementAt(tmp.size()-1)).elementAt(0));
		}
	}

	/**
	 * Returns the <code>description</code> attribute value from the 
	 * EDS Statement Definition Parameter for the EDS Statement referenced by 
	 * <code>st_id</code> in the TTSR <code>statement_definition</code> 
	 * table.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement referenced.
	 * @param arg_pos The <code>arg_pos</code> of the EDS Statement 
	 * in the TTSR statement_definition table.
	 * @return The <code>description</code> attribute value for the EDS 
	 * Statement Definition Parameter for the EDS Statement referenced by 
	 * the specified st_id and arg_pos in the TTSR 
	 * <code>statement_definition</code> table.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static String getStatementDefinitionDescription (int st_id,int arg_pos)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		Vector tmp = null;

		makeQuery("select description from statement_definition where "+
			"st_id = "+st_id+" and arg_pos = "+arg_pos);
		tmp = processResultSet();

		//no rows returned for the specified st_id and arg_pos
		if (tmp == null)
			throw new TemplateTransformationSyntaxRepositoryException
				("No record for the specified st_id (" +st_id +
				 ") and arg_pos ("+arg_pos+")"+" found in the " +
				 "TTSR.statement_definition table");
		else {
			return ((String) ((Vector) 
                    tmp.elementAt(tmp.size()-1)).elementAt(0));
		}
	}

	/**
	 * Sets the <code>table_name</code> attribute value for the 
	 * Statement Definition Parameter for the EDS Statement referenced by 
	 * <code>st_id</code> in the TTSR <code>statement_definition</code> 
	 * table to the value of <code>table_name</code>.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement referenced.
	 * @param arg_pos The <code>arg_pos</code> of the EDS Statement 
	 * in the TTSR statement_definition table.
	 * @param table_name The new <code>table_name</code> for the specified 
	 * EDS Statement Definition Parameter.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static void setStatementDefinitionTableName (int st_id,int arg_pos,
		String table_name)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		// A null value is rejected, so the definition setters never store null.
		if (table_name == null) {
			throw new TemplateTransformationSyntaxRepositoryException
			("Invalid arguments in TTSR.setStatementDefinitionTableName " + 
			 "invocation");
		}

		// check st_id - arg_pos combination exists in statement_definition
		try {
			// An unknown st_id is reported as a missing statement before the definition lookup
			// runs.
			stidExistsInStatements(st_id);
			stidPosExistInStatementDefinition(st_id, arg_pos);
		}
		catch (TemplateTransformationSyntaxRepositoryException e) {
			throw e;
		}


		makeUpdate("update statement_definition set table_name = '" +
			Util.replace(table_name, "'") +
			"' where st_id = "+st_id+" and arg_pos = "+arg_pos);
	}

	/**
	 * Sets the <code>field_name</code> attribute value for the 
	 * Statement Definition Parameter for the EDS Statement referenced by 
	 * <code>st_id</code> in the TTSR <code>statement_definition</code> 
	 * table to the value of <code>field_name</code>.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement referenced.
	 * @param arg_pos The <code>arg_pos</code> of the EDS Statement 
	 * in the TTSR statement_definition table.
	 * @param field_name The new <code>field_name</code> for the specified 
	 * EDS Statement Definition Parameter.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static void setStatementDefinitionFieldName (int st_id,int arg_pos,
		String field_name)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		if (field_name == null) {
			throw new TemplateTransformationSyntaxRepositoryException
			("Invalid arguments in TTSR.setStatementDefinitionFieldName " + 
			 "invocation");
		}

		// check st_id - arg_pos combination exists in statement_definition
		try {
			stidExistsInStatements(st_id);
			stidPosExistInStatementDefinition(st_id, arg_pos);
		}
		catch (TemplateTransformationSyntaxRepositoryException e) {
			throw e;
		}


		makeUpdate("update statement_definition set field_name = '" +
			Util.replace(field_name, "'") +
			"' where st_id = "+st_id+" and arg_pos = "+arg_pos);
	}

	/**
	 * Sets the <code>description</code> attribute value for the 
	 * Statement Definition Parameter for the EDS Statement referenced by 
	 * <code>st_id</code> in the TTSR <code>statement_definition</code> 
	 * table to the value of <code>description</code>.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement referenced.
	 * @param arg_pos The <code>arg_pos</code> of the EDS Statement 
	 * in the TTSR statement_definition table.
	 * @param description The new <code>description</code> for the specified 
	 * EDS Statement Definition Parameter.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static void setStatementDefinitionDescription (int st_id,int arg_pos,
		String description)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		if (description == null) {
			throw new TemplateTransformationSyntaxRepositoryException
			("Invalid arguments in " +
			 "TTSR.setStatementDefinitionDescription " + 
			 "invocation");
		}

		// check st_id - arg_pos combination exists in statement_definition
		try {
			stidExistsInStatements(st_id);
			stidPosExistInStatementDefinition(st_id, arg_pos);
		}
		catch (TemplateTransformationSyntaxRepositoryException e) {
			throw e;
		}


		String newdesc = Util.replace(description, "'");
		makeUpdate("update statement_definition set description = '" +
			newdesc +
			"' where st_id = "+st_id+" and arg_pos = "+arg_pos);
	}

	/**
	 * Removes the Statement Definition Parameter entry for the EDS Statement 
	 * referenced by <code>st_id</code> in the TTSR 
	 * <code>statement_definition</code> table at the position identifed 
	 * by <code>arg_pos</code>.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement referenced.
	 * @param arg_pos The <code>arg_pos</code> of the EDS Statement 
	 * in the TTSR statement_definition table.
	 * 
	 * @throws TemplateTransformationSyntaxRepositoryException If there is an
	 * error regarding invalid or missing data in the method arguments or in 
	 * the TTSR itself.
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static void removeStatementDefinition(int st_id,int arg_pos)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		// check st_id - arg_pos combination exists in statement_definition
		try {
			// Only the definition row is checked; the statements table is not consulted.
			stidPosExistInStatementDefinition(st_id, arg_pos);
		}
		catch (TemplateTransformationSyntaxRepositoryException e) {
			throw e;
		}

		makeUpdate("delete from statement_definition where st_id = " + st_id +
			" and arg_pos = "+arg_pos);
	}

	/**
	 * Removes all Statement Definition Parameter entries for the EDS 
	 * Statement referenced by <code>st_id</code> in the TTSR 
	 * <code>statement_definition</code> table.
	 * 
	 * @param st_id The <code>id</code> of the EDS Statement referenced.
	 * 
	 * @throws RepositoryAccessException If there is an error accessing data 
	 * from the underlying TTSR.
	 */
	public static void removeStatementDefinition(int st_id)
		throws RepositoryAccessException
	{
		// There is no existence check, and deleting nothing is not an error.
		makeUpdate("delete from statement_definition where st_id = " + st_id);
	}

	//private method -- not inherited or exported
	private static void stidPosExistInStatementDefinition (int st_id,int arg_pos)
		throws TemplateTransformationSyntaxRepositoryException, 
			RepositoryAccessException
	{
		boolean tmp;

		makeQuery("select st_id from statement_definition where "+
			"st_id = " + st_id + " and arg_pos = "+arg_pos);
		try {
			tmp = rs.next();
		}
		catch (SQLException e) {
			throw new RepositoryAccessException ("exception in stidPosExistInStatementDefinition()" , e);
		}

		if (!tmp)
			throw new TemplateTransformationSyntaxRepositoryException
				("No record for the specified st_id (" + st_id +
				 ") and arg_pos ("+arg_pos+") found\n"+"in the " +
				 "TTSR.statement_definition table");
	}

	/**
	 *
	 * Method to execute statements using DSR. Using this
	 * to capture error catching code to one place.
	 */
	private static Object executeStatement(String sql, boolean quiet,
		Class expected)
		throws SQLException, DSRException, 
			TemplateTransformationSyntaxRepositoryException, IOException {
		// DSR returns error messages as objects instead of throwing them
		Object o = DSR.executeStatement(TTSR_DataSourceName, sql, quiet);
		// A returned SQLException, RuntimeException or Error is rethrown as it is. Any other
		// Throwable becomes a RuntimeException naming its class.
		if (o instanceof java.lang.Throwable) {
			// Quiet only suppresses the printed feedback; the error is still thrown.
			if (!quiet)
				Util.printSQLFeedback(o, System.out, sql);
			if (o instanceof SQLException)
				throw (SQLException) o;
			else if (o instanceof RuntimeException)
				throw (RuntimeException) o;
			else if (o instanceof Error)
				throw (Error) o;
			else
				throw new RuntimeException("Caught unexpected Throwbale "
					+"sublass \""+o.getClass().getName()+"\"");
		}
		// A null expected skips the type check. Queries expect a ResultSet and updates an Integer
		// count, so a mismatch is reported instead of failing on a cast.
		if (expected != null && !expected.isAssignableFrom(o.getClass())) {
			throw new TemplateTransformationSyntaxRepositoryException 
				("Unexpected return type from DSR.executeStatement: " + "\"" +
				 o.getClass().getName() + "\" while expecting " + "\"" +
				 expected.getName() + "\"");
		}
		return o;
	}

	/**
	 *
	 * Method to make a query using DSR. Using this
	 * to capture error catching code to one place.
	 */
	private static void makeQuery(String sql) throws RepositoryAccessException {
		try {
			// Every failure, including a wrong result type, reaches the caller as a
			// RepositoryAccessException.
			rs = (ResultSet) executeStatement(sql, false, ResultSet.class);
		}
		catch (Exception e) {
			throw new RepositoryAccessException("exception in " + sql , e);
		}
	}

	/**
	 *
	 * Method to make an update using DSR. Using this
	 * to capture error catching code to one place.
	 */
	private static int makeUpdate(String sql) throws RepositoryAccessException {
		int ret = -1;
		try {
			ret = ((Integer) executeStatement(sql, false, 
                   Integer.class)).intValue();
		}
		catch (Exception e) {
			throw new RepositoryAccessException ("exception in " + sql, e);
		}
		return ret;
	}

	/**
	 *
	 * Method to get contents of a ResultSet object.
	 * It is up to the client to validate any objects
	 * returned insofar as invalid types are concerned!!
	 */
	private static Vector processResultSet() throws RepositoryAccessException
	{
		Vector ret = new Vector();

		try {
			// Metadata is read before the first next so getNextRow can use it. With no rows null
			// is returned, never an empty Vector.
			rsMetaData = rs.getMetaData();
			if (!rs.next()) return null;
			do
			{
				ret.addElement(getNextRow());
			}
			while (rs.next());
			return ret;
		}
		catch (SQLException sqle)
		{
			throw new RepositoryAccessException 
                ("Error getting meta data in processResultSet()",sqle);
		}
	}

	/**
	 *
	 * Method to get an individual row from an SQL result set.
	 * Each column is added in order to a Vector, with type
	 * being determined by the database metadata.
	 */
	private static Vector getNextRow() throws SQLException
	{
		Vector row = new Vector();

		for (int i = 1; i <= rsMetaData.getColumnCount(); i++)
		{
			// Only VARCHAR and INTEGER columns are added; any other type is printed and skipped,
			// so the row gets shorter and later columns move one index left. Example: a DATE in
			// column 1 and an INTEGER in column 2 give a row whose element 0 is the Integer.
			switch (rsMetaData.getColumnType(i))
			{
			case Types.VARCHAR:
				row.addElement(rs.getString(i)); 
				break;
			case Types.INTEGER:
				row.addElement(new Integer(rs.getInt(i))); 
				break;
			default:
				//should never happen
				System.out.println("Type was: "+rsMetaData.getColumnTypeName(i));
				break;
			}
		}
		return row;
	}

	/**
	 *
	 * The main method of the program.  This class may be run from the
	 * command line to provide an interactive environment for
	 * the Template Transformation Syntax Repository, including viewing,
	 * querying, and perhaps updating the repository.
	 *
	 */
	public static void main(String[] args)
	{
		boolean exit = false;
		// The data source name, this class and the help table are handed to DSR once, before any
		// command is read. A later setDataSourceName does not change the value DSR received here.
		DSR.setDefaultDataSource(TTSR_DataSourceName);
		DSR.setCommandClass(TemplateTransformationSyntaxRepository.class);
		DSR.setCommandHelp(commandHelp);

		BufferedReader br = new BufferedReader(new 
            InputStreamReader(System.in));
		System.out.println("type 'help' for list of commands)");

		while (!exit)
		{
			System.out.print(">");
			String in = null;
			try {
			in = br.readLine();
			// A null line means end of input and ends the loop like quit.
			if (in != null)
			{
				in = in.trim();
				String argv[] = Util.tokenize(in);
				// An empty token list, such as from a blank line, is skipped.
				if (argv.length > 0)
				{
					// Quit and exit are matched ignoring case and are never passed to DSR.
					if ((argv[0].equalsIgnoreCase("quit")) || 
                        argv[0].equalsIgnoreCase("exit"))
						exit = true;
					else {
						try {
							// Any other first token goes to DSR with the whole token array. Its
							// expected errors are printed and the loop continues.
							DSR.dispatchCommand(argv);
						} catch (DSRException e) {
							System.out.println(e.getMessage());
						} catch (TemplateTransformationSyntaxRepositoryException e) {
							System.out.println(e.getMessage());
						} catch (SQLException e) {
							System.out.println(e.toString());
						}
					}
				}
			}
			else exit = true;
			}
			catch (Throwable e)
			{
				System.out.println(e.toString()); 
            	e.printStackTrace(System.out);
			}
		}
	}

	/**
	 * Returns the <code>Data Source Name</code> for the  
	 * <code>Template Transformation Syntax Repository</code>.
	 * 
	 * @return The <code>Data Source Name</code> for the  
	 * <code>Template Transformation Syntax Repository</code>.
	 * 
	 * @see #setDataSourceName(String)
	 */
	public static String getDataSourceName() {
		return TTSR_DataSourceName;
	}

	/**
	 * Sets the <code>Data Source Name</code> for the  
	 * <code>Template Transformation Syntax Repository</code> to the 
	 * value of <code>name</code>.
	 * 
	 * @param name The new <code>Data Source Name</code> for the  
	 * <code>Template Transformation Syntax Repository</code> to the 
	 * value of <code>name</code>.
	 * 
	 * @see #getDataSourceName()
	 */
	public static void setDataSourceName(String name) {
		// Read by every later query and update in this class.
		TTSR_DataSourceName = name;
		return;
	}
}
