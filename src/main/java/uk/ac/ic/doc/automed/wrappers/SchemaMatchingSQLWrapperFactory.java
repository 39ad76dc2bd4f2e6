package uk.ac.ic.doc.automed.wrappers;

import java.util.ArrayList;

import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.Model;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;

/**
 * The wrapper factory of the SQL sources that schema matching integrates,
 * with the relational model: a table [name], a column [table, name,
 * nullity], a primary key [name, table, columns] and a foreign key [name,
 * table, columns, referenced table, referenced columns].
 */
public class SchemaMatchingSQLWrapperFactory extends AutoMedWrapperFactory {

	/** The name of the relational model in the repository. */
	public static final String MODEL = "sql";

	public Model getAutoMedModel() throws NotFoundException {
		// The lookup and the creation share one lock on the class. Without it, two threads could
		// both find the model absent and both try to create it.
		synchronized (SchemaMatchingSQLWrapperFactory.class) {
			try {
				return Model.getModel(MODEL);
			} catch (NotFoundException absent) {
				try {
					Model sql = Model.createModel(MODEL);
					Construct table = sql.createConstruct("table", 1, true);
					table.addNodeNameScheme(true);
					// A column's table is at index 0 of its definition. getKeyColumns relies on
					// that position.
					Construct column = sql.createConstruct("column", 2, true);
					column.addReferenceScheme(table, true);
					column.addNodeNameScheme(true);
					column.addConstraintScheme(false);
					// Key definitions hold the name at index 0, the table at index 1 and the
					// columns from index 2 on. getKeyColumns reads them in that order.
					Construct pk = sql.createConstruct("primary_key", 4, true);
					pk.addNodeNameScheme(true);
					pk.addReferenceScheme(table, true);
					pk.addScheme(2, 1, -1, column, false);
					Construct fk = sql.createConstruct("foreign_key", 4, true);
					fk.addNodeNameScheme(true);
					fk.addReferenceScheme(table, true);
					fk.addScheme(2, 1, -1, column, false);
					fk.addReferenceScheme(table, false);
					fk.addScheme(2, 1, -1, column, false);
					return sql;
				} catch (IntegrityException e) {
					// Failing to build the model is reported as the one exception this method
					// declares.
					throw new NotFoundException("The " + MODEL + " model can't be made: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * The names of the key columns of a table of the schema: the columns of
	 * its primary key, or all its columns when it has none.
	 */
	public static String[] getKeyColumns(Schema schema, SchemaObject table) {
		ArrayList key = new ArrayList(), all = new ArrayList();
		SchemaObject[] objects = schema.getSchemaObjects();
		for (int i = 0; i < objects.length; i++) {
			Object[] d = objects[i].getSchemeDefinition();
			String construct = objects[i].getConstruct().getName();
			// The table is matched by reference, so the argument must be the very object held in
			// the definitions.
			if (construct.equals("primary_key") && d[1] == table)
				for (int j = 2; j < d.length; j++)
					key.add(((SchemaObject) d[j]).getValue());
			if (construct.equals("column") && d[0] == table)
				all.add(objects[i].getValue());
		}
		// A table with neither a key nor columns yields an empty array.
		return (String[]) (key.isEmpty() ? all : key).toArray(new String[0]);
	}
}
