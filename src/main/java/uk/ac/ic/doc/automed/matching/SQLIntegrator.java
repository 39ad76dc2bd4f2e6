/*
 * Resolves naming and structural conflicts between two SQL-style schemas by building schema
 * transformations. setSchemas sorts the table, column, primary key and foreign key objects of each
 * schema into per-schema maps. Each map's keys are the original objects, and its values track each
 * object's current version as renames replace it. resolveNamingConflicts renames clashing or
 * equivalent tables, columns and keys in currentS1 and currentS2, and mergeSchemas combines them
 * into mergedSchema. resolveStructuralConflicts then adds foreign keys, intersection tables and
 * union tables to the merged schema, following the superset, overlap and disjointness
 * relationships held by the inherited Integrator. It refuses to run before mergeSchemas, and each
 * transformation's result replaces the schema field it was built from, so later steps see earlier
 * effects.
 */
package uk.ac.ic.doc.automed.matching;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.matching.relationships.Disjointness;
import uk.ac.ic.doc.automed.matching.relationships.Equivalence;
import uk.ac.ic.doc.automed.matching.relationships.Overlapness;
import uk.ac.ic.doc.automed.matching.relationships.SemanticRelationship;
import uk.ac.ic.doc.automed.matching.relationships.Superset;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.reps.Transformation;
import uk.ac.ic.doc.automed.reps.TypeMismatchException;
import uk.ac.ic.doc.automed.wrappers.AutoMedWrapperFactory;
import uk.ac.ic.doc.automed.wrappers.SchemaMatchingSQLWrapperFactory;

public class SQLIntegrator extends Integrator {

	/**
	 * The two schemas being renamed. Each rename in this class replaces the matching field with
	 * the transformation's result schema, so later steps work on the latest version.
	 */
	private Schema currentS1 = null;
	private Schema currentS2 = null;

	/**
	 * Result of mergeSchemas. Every structural transformation replaces this field with its own
	 * result schema.
	 */
	private Schema mergedSchema = null;

	/**
	 * Set only by mergeSchemas. getSchemas and resolveStructuralConflicts switch on it.
	 */
	private boolean merged = false;

	/**
	 * Tracking maps per schema and construct kind. Keys stay the original objects from setSchemas,
	 * so scheme definitions of original keys, which refer to other original objects, can be
	 * matched against them. Values start equal to the keys and are swapped for renamed copies by
	 * replaceObject.
	 */
	private HashMap tables1 = new HashMap();
	private HashMap columns1 = new HashMap();
	private HashMap pks1 = new HashMap();
	private HashMap fks1 = new HashMap();
	private HashMap tables2 = new HashMap();
	private HashMap columns2 = new HashMap();
	private HashMap pks2 = new HashMap();
	private HashMap fks2 = new HashMap();

	/**
	 * Its model supplies the table, column, primary_key and foreign_key constructs used when
	 * building add transformations.
	 */
	private AutoMedWrapperFactory sqlWF = new SchemaMatchingSQLWrapperFactory();

	/**
	 * Requires exactly two schemas, otherwise it throws. Objects whose construct name is none of
	 * the four kinds handled are ignored. Each kept object is stored mapped to itself, the
	 * starting point that later renames update. Entries are added to the maps this instance
	 * already holds.
	 */
	public void setSchemas(Schema[] schemas)
			throws IntegratorException {
		if (schemas.length != 2) {
			throw new IntegratorException(
					"Integrator SQLIntegrator can only deal with two schemas");
		}
		// Keeps references to the given schemas; later renames replace these fields, not the
		// caller's array entries.
		currentS1 = schemas[0];
		currentS2 = schemas[1];

		SchemaObject[] objs1 = currentS1.getSchemaObjects();
		SchemaObject[] objs2 = currentS2.getSchemaObjects();

		for (int i = 0; i < objs1.length; i++) {
			Construct c = objs1[i].getConstruct();
			String cName = c.getName();
			if (cName.equals("table")) {
				tables1.put(objs1[i], objs1[i]);
			} else if (cName.equals("column")) {
				columns1.put(objs1[i], objs1[i]);
			} else if (cName.equals("primary_key")) {
				pks1.put(objs1[i], objs1[i]);
			} else if (cName.equals("foreign_key")) {
				fks1.put(objs1[i], objs1[i]);
			}
		}
		for (int i = 0; i < objs2.length; i++) {
			Construct c = objs2[i].getConstruct();
			String cName = c.getName();
			if (cName.equals("table")) {
				tables2.put(objs2[i], objs2[i]);
			} else if (cName.equals("column")) {
				columns2.put(objs2[i], objs2[i]);
			} else if (cName.equals("primary_key")) {
				pks2.put(objs2[i], objs2[i]);
			} else if (cName.equals("foreign_key")) {
				fks2.put(objs2[i], objs2[i]);
			}
		}
	}

	/**
	 * Before merging, returns the two current schemas in input order; afterwards the merged schema
	 * fills both slots, so callers get a two-element array either way.
	 */
	public Schema[] getSchemas() {
		Schema[] ret = new Schema[2];
		if (!merged) {
			ret[0] = currentS1;
			ret[1] = currentS2;
		} else {
			ret[0] = mergedSchema;
			ret[1] = mergedSchema;
		}
		return ret;
	}

	public void mergeSchemas() throws IntegratorException {

		// Keeps only the second element of the match result as the merged schema, then sets the
		// flag that resolveStructuralConflicts checks.
		Schema[] mergeRes = currentS1.match(currentS2);

		mergedSchema = mergeRes[1];

		merged = true;
	}

	/**
	 * Visits every pairing of one table from each schema, the full cross product: 3 tables against
	 * 4 yields 12 calls. Key, column and key-column lookups use the original objects held as map
	 * keys, so renames made in earlier iterations do not disturb them.
	 */
	public void resolveNamingConflicts() throws IntegratorException {

		for (Iterator iter1 = tables1.keySet().iterator(); iter1.hasNext();) {
			SchemaObject table1 = (SchemaObject) iter1.next();
			SchemaObject pk1 = getOldTablePK(table1, pks1);
			SchemaObject[] tableColumns1 = getOldTableColumns(table1, columns1);
			SchemaObject[] pkColumns1 = getOldTableColumnsOfPK(table1, pks1);

			for (Iterator iter2 = tables2.keySet().iterator(); iter2.hasNext();) {
				SchemaObject table2 = (SchemaObject) iter2.next();
				SchemaObject pk2 = getOldTablePK(table2, pks2);
				SchemaObject[] tableColumns2 = getOldTableColumns(table2, columns2);
				SchemaObject[] pkColumns2 = getOldTableColumnsOfPK(table2, pks2);

				applyTransformationsForNameConflictRemoval(table1, pk1,
						tableColumns1, pkColumns1, tables1, columns1, table2, pk2,
						tableColumns2, pkColumns2, tables2, columns2);
			}// for the second schema's tables, then
		}// for each of the schema's tables

	}

	/**
	 * Handles one table pair. Equivalent tables sharing at least one selected equivalent column
	 * pair are aligned: clashing unmatched columns of the second table are renamed apart, each
	 * matched pair gets one shared name, the second key takes the first key's current name, and
	 * both tables get one shared name. Any other pair whose current names coincide gets the second
	 * table renamed with the second schema's name as a prefix.
	 */
	private void applyTransformationsForNameConflictRemoval(SchemaObject table1,
			SchemaObject pk1, SchemaObject[] columns1, SchemaObject[] pkColumns1,
			HashMap tables1, HashMap columnMap1, SchemaObject table2, SchemaObject pk2,
			SchemaObject[] columns2, SchemaObject[] pkColumns2, HashMap tables2, HashMap columnMap2)
			throws IntegratorException {

		SchemaElementPair tablePair = new SchemaElementPair(SchemaElement.getElement(table1,
				false), SchemaElement.getElement(table2, false));
		// getRelationship is inherited. The relationship objects are singletons, so an identity
		// comparison picks the case.
		SemanticRelationship rel = getRelationship(tablePair);

		SchemaObject newTable1 = getNewTable(table1, tables1);
		SchemaObject newTable2 = getNewTable(table2, tables2);

		if (rel == Equivalence.INSTANCE) {
			// Primary key column pairs found equivalent are passed to selectPairs along with all
			// equivalent column pairs of the two tables. The result drives every rename below, and
			// an empty result leaves this pair untouched.
			ArrayList pkRelPairs = areRelated(pkColumns1, pkColumns2,
					Equivalence.INSTANCE, false);

			SchemaElementPair[] selColumns = selectPairs(findRelated(columns1, columns2,
					Equivalence.INSTANCE, false), pkRelPairs);

			if (selColumns.length > 0) {
				System.out.println("Selected Eq Columns:");
				for (int i = 0; i < selColumns.length; i++) {
					System.out.println(selColumns[i]);
				}
				System.out.println("-----");

				// First pass. A second-table column that is not the second element of any selected
				// pair, but whose current name matches some first-table column's current name, is
				// renamed to '<schema2 name>_<table2 original value>_<column original value>'. For
				// example, schema S2, table T and column id give S2_T_id, or S2_T_id1 if that name
				// is taken.
				for (int i = 0; i < columns2.length; i++) {
					SchemaObject column2 = columns2[i];
					SchemaObject newColumn2 = getNewColumn(column2, columnMap2);
					SchemaElement column2Element = SchemaElement.getElement(
							column2, false);
					try {
						if (!existsIn(column2Element, selColumns, 1) &&
								objectNameExistsIn(column2, columnMap2, columns1, columnMap1)) {
							String newName = createNewColumnName(currentS2
									.getName()
									+ "_"
									+ table2.getValue()
									+ "_" + column2.getValue(), currentS2,
									newTable2, newColumn2);
							Transformation rn = createRenameTransformation(
									currentS2, column2, this.columns2, newName, 1);
							currentS2 = rn.getOtherSchema(currentS2);
						}
					} catch (IndexOutOfBoundsException e) {
						throw new IntegratorException (e);
					}
				}

				// Second pass. Each selected pair gets one name based on the first column's
				// current name, chosen so it clashes with no other column of either table; each
				// column itself is excluded from the check. Only a side whose current name differs
				// is renamed, so a pair already named alike produces no transformation.
				for (int i = 0; i < selColumns.length; i++) {
					SchemaObject column1 = selColumns[i]
							.getFirstElement().getSchemaObject();
					SchemaObject column2 = selColumns[i]
							.getSecondElement().getSchemaObject();
					SchemaObject newColumn2 = getNewColumn(column2, columnMap2);
					SchemaObject newColumn1 = getNewColumn(column1, columnMap1);

					String newColumnName = createNewColumnName(newColumn1
							.getValue(), currentS2, newTable2, newColumn2,
							currentS1, newTable1, newColumn1);

					if (!newColumnName.equals(newColumn2.getValue())) {
						Transformation rn = createRenameTransformation(
								currentS2, column2, columnMap2, newColumnName,
								1);
						currentS2 = rn.getOtherSchema(currentS2);
					}
					if (!newColumnName.equals(newColumn1.getValue())) {
						Transformation rn = createRenameTransformation(
								currentS1, column1, columnMap1, newColumnName,
								1);
						currentS1 = rn.getOtherSchema(currentS1);
					}
				}


				// The second table's primary key is renamed to the first key's current name. This
				// rename is built even when the names already match.
				Transformation pkRn = createRenamePKTransformation(currentS2, pk2,
						pks2, pk1, pks1);
				currentS2 = pkRn.getOtherSchema(currentS2);


				// Both tables then get one name: table1's original value, with a numeric suffix
				// when another table in either schema already uses it, the two tables themselves
				// excluded. Only sides whose current name differs are renamed.
				String newTableName = createNewTableName(table1.getValue(),
						currentS2, newTable2, currentS1, newTable1);
				if (!newTableName.equals(newTable2.getValue())) {
					Transformation rn = createRenameTransformation(currentS2,
							table2, tables2, newTableName, 0);
					currentS2 = rn.getOtherSchema(currentS2);
				}
				if (!newTableName.equals(newTable1.getValue())) {
					Transformation rn = createRenameTransformation(currentS1,
							table1, tables1, newTableName, 0);
					currentS1 = rn.getOtherSchema(currentS1);
				}
			}

		} else {

			// For tables that are not equivalent, only an exact clash of current names matters.
			// The new name '<schema2 name>_<table2 original value>' is made unique among schema
			// 2's other tables and all of schema 1's tables, because the null exclusion removes
			// nothing there.
			boolean equalNames = equivalentNames(table1, this.tables1, table2, this.tables2);

			if (equalNames) {

				String newTableName = createNewTableName(currentS2.getName() +
						"_" + table2.getValue(), currentS2, newTable2, currentS1, null);
				Transformation rn = createRenameTransformation(currentS2, table2,
						this.tables2, newTableName, 0);
				currentS2 = rn.getOtherSchema(currentS2);
			}
		}
	}

	/**
	 * Requires mergeSchemas first. The three passes run in a fixed order, and each replaces
	 * mergedSchema with its results, so the overlap pass sees the foreign keys added before it and
	 * the disjointness pass also sees the intersection tables.
	 */
	public void resolveStructuralConflicts() throws IntegratorException {

		if (!merged || mergedSchema == null) {
			throw new IntegratorException("Schemas have not been merged.");
		}

		resolveSubsumptions();
		resolveOverlaps();
		resolveDisjoints();
	}

	/**
	 * For each table pair among the inherited subsumption relationships, works out which schema
	 * each table came from and restructures in both directions.
	 */
	protected void resolveSubsumptions() throws IntegratorException {

		SchemaElementPair[] tables = getRelatedTables(subsumptions);
		for (int i = 0; i < tables.length; i++) {
			SchemaElementPair tablePair = tables[i];
			SchemaObject table1 = tablePair.getFirstElement()
					.getSchemaObject();
			SchemaObject table2 = tablePair.getSecondElement()
					.getSchemaObject();

			SchemaObject pk1 = null;
			SchemaObject[] columns1 = null;
			SchemaObject[] pkColumns1 = null;
			SchemaObject pk2 = null;
			SchemaObject[] columns2 = null;
			SchemaObject[] pkColumns2 = null;

			HashMap tableT1 = null;
			HashMap columnT1 = null;
			HashMap pkT1 = null;
			HashMap tableT2 = null;
			HashMap columnT2 = null;
			HashMap pkT2 = null;

			// A relationship may list its tables in either schema order, so the maps are swapped
			// to match. A pair matching neither arrangement stops the pass with an exception.
			if (tables1.containsKey(table1) && tables2.containsKey(table2)) {
				tableT1 = tables1;
				pkT1 = pks1;
				columnT1 = this.columns1;
				tableT2 = tables2;
				pkT2 = pks2;
				columnT2 = this.columns2;
			} else if (tables1.containsKey(table2) && tables2.containsKey(table1)) {
				tableT1 = tables2;
				pkT1 = pks2;
				columnT1 = this.columns2;
				tableT2 = tables1;
				pkT2 = pks1;
				columnT2 = this.columns1;
			} else {
				throw new IntegratorException("PROBLEM");
			}
			
			pk1 = getOldTablePK(table1, pkT1);
			columns1 = getOldTableColumns(table1, columnT1);
			pkColumns1 = getOldTableColumnsOfPK(table1, pkT1);
			pk2 = getOldTablePK(table2, pkT2);
			columns2 = getOldTableColumns(table2, columnT2);
			pkColumns2 = getOldTableColumnsOfPK(table2, pkT2);

			// Called twice with the roles swapped, because the restructuring acts only when its
			// first table is a superset of its second; whichever table is the superset gets
			// handled. Only the first table's key columns and the second table's columns are used.
			applyTransformationsForSubsumptionRestructuring(table1, pkColumns1,
					tableT1, columnT1, table2, columns2, tableT2, columnT2);

			applyTransformationsForSubsumptionRestructuring(table2, pkColumns2,
					tableT2, columnT2, table1, columns1, tableT1, columnT1);

		}

	}

	/**
	 * If table1 is a superset of table2, pairs table1's primary key columns with related columns
	 * of table2. When any pair is selected, it adds to the merged schema a foreign key from
	 * table2's matching columns to table1's key columns.
	 */
	private void applyTransformationsForSubsumptionRestructuring(SchemaObject table1,
			SchemaObject[] pkColumns1, HashMap tableT1, HashMap columnT1,
			SchemaObject table2, SchemaObject[] columns2, HashMap tableT2, HashMap columnT2)
			throws IntegratorException {

		SchemaElementPair tablePair = new SchemaElementPair(SchemaElement.getElement(table1,
				false), SchemaElement.getElement(table2, false));

		SemanticRelationship rel = getRelationship(tablePair);
		if (rel == Superset.INSTANCE) {
			SchemaElementPair[] selColumns = selectPairs(findRelated(pkColumns1, columns2,
					Superset.INSTANCE, false),
					Integrator.getElements(pkColumns1, false), 0);

			if (selColumns.length > 0) {
				System.out.println("Selected Super Columns:");
				for (int i = 0; i < selColumns.length; i++) {
					System.out.println(selColumns[i]);
				}
				System.out.println("-----");

				Transformation addT = createAddFKTransformation(mergedSchema, table1,
						table2, selColumns, tableT1, tableT2, columnT1, columnT2);
				mergedSchema = addT.getOtherSchema(mergedSchema);
			}
		}
	}

	/**
	 * Same table-pair and map selection as for subsumptions, applied to overlap relationships.
	 * Here the restructuring runs once per pair, with the tables in their listed order.
	 */
	protected void resolveOverlaps() throws IntegratorException {

		SchemaElementPair[] tables = getRelatedTables(overlaps);
		for (int i = 0; i < tables.length; i++) {
			SchemaElementPair tablePair = tables[i];
			SchemaObject table1 = tablePair.getFirstElement()
					.getSchemaObject();
			SchemaObject table2 = tablePair.getSecondElement()
					.getSchemaObject();

			SchemaObject pk1 = null;
			SchemaObject[] columns1 = null;
			SchemaObject[] pkColumns1 = null;
			SchemaObject pk2 = null;
			SchemaObject[] columns2 = null;
			SchemaObject[] pkColumns2 = null;

			HashMap tableT1 = null;
			HashMap columnT1 = null;
			HashMap pkT1 = null;
			HashMap tableT2 = null;
			HashMap columnT2 = null;
			HashMap pkT2 = null;

			// Picks each table's maps from the schema it came from; unmatched pairs stop the pass.
			if (tables1.containsKey(table1) && tables2.containsKey(table2)) {
				tableT1 = tables1;
				pkT1 = pks1;
				columnT1 = this.columns1;
				tableT2 = tables2;
				pkT2 = pks2;
				columnT2 = this.columns2;
			} else if (tables1.containsKey(table2) && tables2.containsKey(table1)) {
				tableT1 = tables2;
				pkT1 = pks2;
				columnT1 = this.columns2;
				tableT2 = tables1;
				pkT2 = pks1;
				columnT2 = this.columns1;
			} else {
				throw new IntegratorException("PROBLEM");
			}

			pk1 = getOldTablePK(table1, pkT1);
			columns1 = getOldTableColumns(table1, columnT1);
			pkColumns1 = getOldTableColumnsOfPK(table1, pkT1);
			pk2 = getOldTablePK(table2, pkT2);
			columns2 = getOldTableColumns(table2, columnT2);
			pkColumns2 = getOldTableColumnsOfPK(table2, pkT2);


			applyTransformationsForOverlapnessRestructuring(table1, pk1,
					columns1, pkColumns1, tableT1, columnT1, table2, pk2, columns2,
					pkColumns2, tableT2, columnT2);

		}

	}

	/**
	 * Acts when the tables overlap and selectPairs returns at least one pair, given all
	 * overlapping column pairs and the overlapping key column pairs. It then builds an
	 * intersection table; lookup and type failures from that step are rethrown as
	 * IntegratorException.
	 */
	private void applyTransformationsForOverlapnessRestructuring(SchemaObject table1,
			SchemaObject pk1, SchemaObject[] columns1, SchemaObject[] pkColumns1,
			HashMap tableT1, HashMap columnT1, SchemaObject table2, SchemaObject pk2,
			SchemaObject[] columns2, SchemaObject[] pkColumns2, HashMap tableT2,
			HashMap columnT2) throws IntegratorException {

		SchemaElementPair tablePair = new SchemaElementPair(SchemaElement.getElement(table1,
				false), SchemaElement.getElement(table2, false));

		SemanticRelationship rel = getRelationship(tablePair);
		if (rel == Overlapness.INSTANCE) {

			ArrayList pkRelPairs = areRelated(pkColumns1, pkColumns2,
					Overlapness.INSTANCE, false);

			SchemaElementPair[] selColumns = selectPairs(findRelated(columns1, columns2,
					Overlapness.INSTANCE, false), pkRelPairs);

			if (selColumns.length > 0) {
				System.out.println("Selected Over Columns:");
				for (int i = 0; i < selColumns.length; i++) {
					System.out.println(selColumns[i]);
				}
				System.out.println("-----");

				if (selColumns.length > 0) {
					try {
						applyOverlapnessTransformations(table1, pkColumns1, tableT1,
								columnT1, table2, pkColumns2, tableT2, columnT2,
								selColumns);
					} catch (NotFoundException e) {
						throw new IntegratorException(e);
					} catch (TypeMismatchException e) {
						throw new IntegratorException(e);
					}
				}
			}
		}
	}

	/**
	 * Adds to the merged schema a table '<A>_AND_<B>' built from A's key tuples that match B on
	 * the selected column pairs. It gets one column per selected pair and a primary key over the
	 * columns that came from A's key. Tables and columns are found in the merged schema through
	 * the current objects' scheme name strings; a missing name raises NotFoundException.
	 */
	private void applyOverlapnessTransformations(SchemaObject table1,
			SchemaObject[] pkColumns1, HashMap tableT1, HashMap columnT1,
			SchemaObject table2, SchemaObject[] pkColumns2, HashMap tableT2,
			HashMap columnT2, SchemaElementPair[] selColumns)
			throws IntegratorException, NotFoundException, TypeMismatchException {

		String body, tl1, tl2, eq;
		Transformation addTable = null;

		Construct table_c = sqlWF.getAutoMedModel().getConstruct("table");

		SchemaObject newTable1 = getNewTable(table1, tableT1);
		SchemaObject schemaTable1 = mergedSchema.getSchemaObject(newTable1
				.getSchemeNamesString());

		SchemaObject newTable2 = getNewTable(table2, tableT2);
		SchemaObject schemaTable2 = mergedSchema.getSchemaObject(newTable2
				.getSchemeNamesString());

		// Uses the merged-schema table names and is made unique among the merged schema's tables;
		// the null exclusion removes no table.
		String newTableName = createNewTableName(schemaTable1.getValue() + '_' +
				"AND" + '_' + schemaTable2.getValue(), mergedSchema, null);

			// Key variable lists, one variable per primary key column. Two key columns in A and
			// one in B give xS 'x0,x1' and yS 'y0'; an empty key array gives an empty list.
			String xS = ""; String yS = "";
			for (int i = 0; i < pkColumns1.length; i++)
			{ xS += "x"+i; if (i<(pkColumns1.length-1)) xS += ","; }
			for (int i = 0; i < pkColumns2.length; i++)
			{ yS += "y"+i; if (i<(pkColumns2.length-1)) yS += ","; }

		// Generators binding each table's key tuples, for example '{x0,x1} <- <A>'.
		tl1 = "{"+xS+"} <- " + schemaTable1.getSchemeNamesString(true);
		tl2 = "{"+yS+"} <- " + schemaTable2.getSchemeNamesString(true);

		eq = "";
		// For selected pair i, the body gets two generators that extend the key tuples with value
		// variables Xi and Yi from the paired columns, then the test '(=) Xi Yi'; pairs are joined
		// with ';'. With one pair and the keys above: '{x0,x1,X0} <- <c1>;{y0,Y0} <- <c2>;(=) X0
		// Y0'.
		for (int i = 0; i < selColumns.length; i++) {

			SchemaObject column1 = selColumns[i]
					.getFirstElement().getSchemaObject();
			SchemaObject column2 = selColumns[i]
					.getSecondElement().getSchemaObject();

			SchemaObject oldColumn1 = getNewColumn(column1, columnT1);
			SchemaObject oldColumn2 = getNewColumn(column2, columnT2);

			SchemaObject schemaColumn1 = mergedSchema.getSchemaObject(oldColumn1
					.getSchemeNamesString());
			SchemaObject schemaColumn2 = mergedSchema.getSchemaObject(oldColumn2
					.getSchemeNamesString());


			eq +="{"+xS+",X"+i+"} <- "+schemaColumn1.getSchemeNamesString(true)+";"+
				"{"+yS + ",Y" + i + "} <- " + schemaColumn2.getSchemeNamesString(true) +
				";" +"(=) X" + i + " Y"+i;
			if (i<selColumns.length-1) eq+=";";
		}

		// Full body shape: '[ {x0,x1} | <tl1>;<tl2>;<eq>]', producing A's key tuples that pass
		// every equality test.
		body = "[ {"+xS+"} | "+tl1+";"+tl2+";"+eq+"]";
		addTable = Transformation.createAddTransformation(mergedSchema, table_c,
				new Object[]{newTableName}, body, null);
		mergedSchema = addTable.getOtherSchema(mergedSchema);
		System.out.println(addTable);
		// Looked up in the resulting schema, so the columns and key added next refer to the table
		// as it exists there.
		SchemaObject newTable=  addTable.getSchemaObject(mergedSchema);

		Construct column_c = sqlWF.getAutoMedModel().getConstruct("column");
		String newColumnName;
		Transformation addColumn = null;
		ArrayList newColumns = new ArrayList();

			// Each selected pair adds a column '<c1>_AND_<c2>' that takes A's column values for
			// the new table's keys. The column is notnull exactly when the first column belongs to
			// A's primary key, and those columns are also collected for the new key. pk1 and the
			// selected pairs both hold original column objects, so contains can match them.
			List pk1 = Arrays.asList(pkColumns1);
			for (int i = 0; i < selColumns.length; i++) {

				SchemaObject column1 = selColumns[i]
					.getFirstElement().getSchemaObject();
				SchemaObject column2 = selColumns[i]
					.getSecondElement().getSchemaObject();

				SchemaObject oldColumn1 = getNewColumn(column1, columnT1);
				SchemaObject oldColumn2 = getNewColumn(column2, columnT2);

				SchemaObject schemaColumn1 = mergedSchema.getSchemaObject(oldColumn1
					.getSchemeNamesString());
				SchemaObject schemaColumn2 = mergedSchema.getSchemaObject(oldColumn2
					.getSchemeNamesString());



				String nullity = (pk1.contains(column1)) ? "notnull" : "null";
				newColumnName = createNewColumnName(schemaColumn1.getValue() +
					'_' + "AND" + '_' + schemaColumn2.getValue(), mergedSchema,
					newTable, null);
				// The body pairs each key tuple of the new table with the value o that A's column
				// holds for it, for example '[ {x0,x1,o} | {x0,x1} <- <new> ; {x0,x1,o} <- <c1>]'.
				body= "[ {"+xS+",o} | {"+xS+"} <- "+newTable.getSchemeNamesString(true)+
					" ; {"+xS+",o} <- " + schemaColumn1.getSchemeNamesString(true)+"]";
				addColumn = Transformation.createAddTransformation(mergedSchema, column_c,
					new Object[]{newTable, newColumnName, nullity}, body, null);

				System.out.println(addColumn);
				mergedSchema = addColumn.getOtherSchema(mergedSchema);

				// primary key columns
				if (pk1.contains(column1))
					newColumns.add(addColumn.getSchemaObject(mergedSchema));
			}

			// then, create the pk
			Transformation addPK = null;
			Construct pk_c = sqlWF.getAutoMedModel().getConstruct("primary_key");
			// Key arguments are the name '<new table>_pk', the table, then the collected columns
			// in selection order. With no key column selected, the array holds only the first two
			// entries.
			Object[] args = new Object[2+newColumns.size()];
			args[0] = newTableName + "_pk";
			args[1] = newTable;

			int x = 0;
			for (Iterator iter = newColumns.iterator(); iter.hasNext(); x++) {
				args[2+x] = (SchemaObject) iter.next();
			}
			addPK = Transformation.createAddTransformation(mergedSchema, pk_c, args,
				null, null);
			System.out.println(addPK);
			mergedSchema = addPK.getOtherSchema(mergedSchema);
	}

	/**
	 * Same pair and map selection for disjointness relationships, restructured once per pair.
	 */
	protected void resolveDisjoints() throws IntegratorException {

		SchemaElementPair[] tables = getRelatedTables(disjoints);
		for (int i = 0; i < tables.length; i++) {
			SchemaElementPair tablePair = tables[i];
			SchemaObject table1 = tablePair.getFirstElement()
					.getSchemaObject();
			SchemaObject table2 = tablePair.getSecondElement()
					.getSchemaObject();

			SchemaObject pk1 = null;
			SchemaObject[] columns1 = null;
			SchemaObject[] pkColumns1 = null;
			SchemaObject pk2 = null;
			SchemaObject[] columns2 = null;
			SchemaObject[] pkColumns2 = null;

			HashMap tableT1 = null;
			HashMap columnT1 = null;
			HashMap pkT1 = null;
			HashMap tableT2 = null;
			HashMap columnT2 = null;
			HashMap pkT2 = null;

			// Picks each table's maps from the schema it came from; unmatched pairs stop the pass.
			if (tables1.containsKey(table1) && tables2.containsKey(table2)) {
				tableT1 = tables1;
				pkT1 = pks1;
				columnT1 = this.columns1;
				tableT2 = tables2;
				pkT2 = pks2;
				columnT2 = this.columns2;
			} else if (tables1.containsKey(table2) && tables2.containsKey(table1)) {
				tableT1 = tables2;
				pkT1 = pks2;
				columnT1 = this.columns2;
				tableT2 = tables1;
				pkT2 = pks1;
				columnT2 = this.columns1;
			} else {
				throw new IntegratorException("PROBLEM");
			}

			pk1 = getOldTablePK(table1, pkT1);
			columns1 = getOldTableColumns(table1, columnT1);
			pkColumns1 = getOldTableColumnsOfPK(table1, pkT1);
			pk2 = getOldTablePK(table2, pkT2);
			columns2 = getOldTableColumns(table2, columnT2);
			pkColumns2 = getOldTableColumnsOfPK(table2, pkT2);

			applyTransformationsForDisjointnessRestructuring(table1, pk1, columns1, pkColumns1,
															 tableT1, columnT1, table2, pk2,
															 columns2, pkColumns2, tableT2, columnT2);

		}
	}

	/**
	 * Acts when the tables are disjoint and selectPairs returns at least one pair, given all
	 * disjoint column pairs and the disjoint key column pairs. Lookup and type failures are
	 * rethrown as IntegratorException.
	 */
	private void applyTransformationsForDisjointnessRestructuring(SchemaObject table1,
																  SchemaObject pk1, SchemaObject[] columns1,
																  SchemaObject[] pkColumns1, HashMap tableT1,
																  HashMap columnT1, SchemaObject table2,
																  SchemaObject pk2, SchemaObject[] columns2,
																  SchemaObject[] pkColumns2, HashMap tableT2,
																  HashMap columnT2) throws IntegratorException {

		SchemaElementPair tablePair = new SchemaElementPair(SchemaElement.getElement(table1, false),
												 SchemaElement.getElement(table2, false));

		SemanticRelationship rel = getRelationship(tablePair);

		if (rel == Disjointness.INSTANCE) {

			ArrayList pkRelPairs = areRelated(pkColumns1, pkColumns2, Disjointness.INSTANCE,
											  false);

			SchemaElementPair[] selColumns = selectPairs(findRelated(columns1, columns2,
													   Disjointness.INSTANCE, false), pkRelPairs);

			if (selColumns.length > 0) {
				System.out.println("Selected Disjoint Columns:");
				for (int i = 0; i < selColumns.length; i++) {
					System.out.println(selColumns[i]);
				}
				System.out.println("-----");

				if (selColumns.length > 0) {
					try {
						applyDisjointnessTransformations(table1, pkColumns1,
														  tableT1,columnT1, table2,
														  pkColumns2, tableT2, columnT2,
														  selColumns);
					} catch (NotFoundException e) {
						throw new IntegratorException(e);
					} catch (TypeMismatchException e) {
						throw new IntegratorException(e);
					}
				}
			}
		}
	}

	private void applyDisjointnessTransformations(SchemaObject table1,
												  SchemaObject[] pkColumns1, HashMap tableT1,
												  HashMap columnT1,	SchemaObject table2,
												  SchemaObject[] pkColumns2, HashMap tableT2,
												  HashMap columnT2, SchemaElementPair[] selColumns)
			throws IntegratorException, NotFoundException, TypeMismatchException {

		/*
		 * Adds a table "A_OR_B" that is the union of the rows of A and B joined on
		 * the selected columns which are primary key columns of both tables.
		 * A column is added to it for each selected pair, a primary key over the
		 * joined columns, and foreign keys from A and from B into the new table.
		 */

		List pkC1 = Arrays.asList(pkColumns1);
		// Key column lists for both tables. A selected pair joins and keys the new table only when
		// both of its columns are key columns.
		List pkC2 = Arrays.asList(pkColumns2);

		String  leftS = "", rightS = "", k;

		SchemaObject left, right;

		String xvar, yvar;

		String ks = "";

		// leftS and rightS are the key variable lists of A and B, for example 'x0,x1' and 'y0' for
		// two and one key columns.
		for (int i = 0; i < pkColumns1.length; i++) {

			xvar = "x"+i;

			leftS = leftS + xvar;
			if (i < pkColumns1.length -1) leftS = leftS + ",";

		}

		for (int i = 0; i < pkColumns2.length; i++) {

			yvar = "y"+i;

			rightS = rightS + yvar;
			if (i < pkColumns2.length -1) rightS = rightS + ",";
		}

		// selected primary key columns
		ArrayList sources = new ArrayList();

		// Each pair whose columns are both key columns gets a shared variable named by its index
		// in selColumns; with three pairs of which 0 and 2 are key pairs, ks is 'p0,p2'. Its two
		// source strings bind that variable through each table's column, for example '{x0,x1,p0}
		// <- <c1>' and '{y0,p0} <- <c2>'.
		for (int i = 0; i < selColumns.length; i++) {

			SchemaObject column1 = selColumns[i]
									.getFirstElement().getSchemaObject();
			SchemaObject column2 = selColumns[i]
									.getSecondElement().getSchemaObject();

			SchemaObject oldColumn1 = getNewColumn(column1, columnT1);
			SchemaObject oldColumn2 = getNewColumn(column2, columnT2);

			SchemaObject schemaColumn1 = mergedSchema.getSchemaObject(oldColumn1
					.getSchemeNamesString());
			SchemaObject schemaColumn2 = mergedSchema.getSchemaObject(oldColumn2
					.getSchemeNamesString());

			// If it's a primary key then use it to join.
			if (pkC1.contains(column1) && pkC2.contains(column2)) {
				// We need a fresh-variable for it.
				if (!ks.equals("")) ks = ks + ",";
				k = "p"+i;
				ks = ks+k;

				String[] source  = new String[2];

				source[0] = "{"+leftS+","+k+"} <- " + schemaColumn1.getSchemeNamesString(true);
				source[1] = "{"+rightS+","+k+"} <- " + schemaColumn2.getSchemeNamesString(true);
				sources.add(source);
			}
		}

		Transformation addTableT = null;

		Construct table_c = sqlWF.getAutoMedModel().getConstruct("table");
		left = getNewTable(table1, tableT1);
		SchemaObject schemaTableA = mergedSchema.getSchemaObject(left.getSchemeNamesString());

		right = getNewTable(table2, tableT2);
		SchemaObject schemaTableB = mergedSchema.getSchemaObject(right.getSchemeNamesString());

		// Name '<A>_OR_<B>', made unique among the merged schema's tables.
		String newTable = createNewTableName(schemaTableA.getValue() + '_' +
						"OR" + '_' + schemaTableB.getValue(), mergedSchema, null);

		String body = "", body2 = "";

		// Joins the A-side sources into body and the B-side sources into body2 with '; ', keeping
		// both sides in the same pair order.
		for (Iterator iter = sources.iterator(); iter.hasNext();) {
			String[] sl = (String[]) iter.next();

			body = body + sl[0]; body2 = body2 + sl[1];
			if (iter.hasNext()) { body = body + "; "; body2 = body2 +"; ";}
		}

		// Concatenates with ++ the key tuples drawn through A's key columns and those drawn
		// through B's, for example '[ {p0,p2} |<a0>; <a2>] ++ [ {p0,p2} |<b0>; <b2>]'. With no key
		// pair selected, ks and both bodies are empty.
		String tableBody = "[ {"+ks+"} |" +body+"]"+" ++ "+"[ {"+ks+"} |"+body2+"]";

		addTableT = Transformation.createAddTransformation(mergedSchema, table_c,
								new Object[]{newTable}, tableBody, null);

		mergedSchema = addTableT.getOtherSchema(mergedSchema);

		System.out.println(addTableT);

		// Looked up in the new merged schema, so the columns and keys added next attach to the
		// table as it exists there.
		SchemaObject newTable1=  addTableT.getSchemaObject(mergedSchema);

		Construct column_c = sqlWF.getAutoMedModel().getConstruct("column");

		// then, add a column to the new table for each selected pair

		String newC;

		Transformation addC = null;
		ArrayList newColumns = new ArrayList();

			// Each selected pair adds a column '<c1>_OR_<c2>', notnull only for pairs of key
			// columns. For those pairs, the new column and the two merged-schema source columns
			// are recorded at the same index, which the key and foreign key arguments below rely
			// on.
			List pk1 = Arrays.asList(pkColumns1);
		ArrayList newLeft = new ArrayList(); ArrayList newRight = new ArrayList();
			for (int i = 0; i < selColumns.length; i++) {

				SchemaObject column1 = selColumns[i]
					.getFirstElement().getSchemaObject();
				SchemaObject column2 = selColumns[i]
					.getSecondElement().getSchemaObject();

				SchemaObject oldColumn1 = getNewColumn(column1, columnT1);
				SchemaObject oldColumn2 = getNewColumn(column2, columnT2);

				SchemaObject schemaColumn1 = mergedSchema.getSchemaObject(oldColumn1
					.getSchemeNamesString());
				SchemaObject schemaColumn2 = mergedSchema.getSchemaObject(oldColumn2
					.getSchemeNamesString());

				String nullity;
				if (pk1.contains(column1) && pkC2.contains(column2))
					nullity = "notnull"; else nullity = "null";
				newC = createNewColumnName(schemaColumn1.getValue() +
					'_' + "OR" + '_' + schemaColumn2.getValue(), mergedSchema,
					newTable1, null);

				// Reuses the key generators and adds the value X from A's column in one half and
				// from B's column in the other. With ks 'p0' and leftS 'x0', the A half reads '[
				// {p0,X} |<a0>; {x0,X} <- <c1>]'.
				String columnBody = "[ {"+ks+",X} |\t"+body+"; "+"{"+leftS+",X} <- " + schemaColumn1.getSchemeNamesString(true)+"]"+
					"++"+"[ {"+ks+",X} |\t"+body2+"; "+"{"+rightS+",X} <- " + schemaColumn2.getSchemeNamesString(true)+"]";

				addC = Transformation.createAddTransformation(mergedSchema, column_c,
								new Object[]{newTable1,newC,nullity}, columnBody, null);
				System.out.println(addC);
				mergedSchema = addC.getOtherSchema(mergedSchema);
				// but, if primary key, add to the array of new cols.

				if (pk1.contains(column1) && pkC2.contains(column2)) {
					newColumns.add(addC.getSchemaObject(mergedSchema));
					newLeft.add(schemaColumn1);
					newRight.add(schemaColumn2);
				}
			}

			// then, create the pk

			Transformation addPK = null;
			Construct pk_c = sqlWF.getAutoMedModel().getConstruct("primary_key");
			// Key arguments are '<A_OR_B>_pk', the new table, then the key-pair columns in
			// selection order.
			Object[] args = new Object[2+newColumns.size()];
			args[0] = newTable + "_pk";
			args[1] = newTable1;

			int x = 0;
			for (Iterator iter = newColumns.iterator(); iter.hasNext(); x++) {
				args[2+x] = (SchemaObject) iter.next();
			}

			addPK = Transformation.createAddTransformation(mergedSchema, pk_c, args,
				null, null);
			System.out.println(addPK);
			mergedSchema = addPK.getOtherSchema(mergedSchema);

		// then, the foreign keys from each original table into the new table

			Transformation addFK, addFK2 = null;
			// Foreign key arguments share one layout: name, source table, its n columns, the
			// target table at index 2+n, then the target's n columns. With n = 2 this is [name, A,
			// a0, a1, new, k0, k1]. Entry j of newLeft pairs with entry j of newColumns.
			Construct fk_c = sqlWF.getAutoMedModel().getConstruct("foreign_key");

			args = new Object[3 + 2*newColumns.size()];
			args[0] = schemaTableA.getValue()+"_"
						+ newTable1.getValue() +"_fk";
			args[1] = schemaTableA;

			args[2+newColumns.size()] = newTable1;

			for (int j = 0; j < newColumns.size(); j++) {
				args[2+j] = (SchemaObject) newLeft.get(j);
				args[2+newColumns.size()+1+j] = (SchemaObject) newColumns.get(j);
			}

			addFK = Transformation.createAddTransformation(mergedSchema, fk_c, args,
											null, null);

			System.out.println(addFK);
			mergedSchema = addFK.getOtherSchema(mergedSchema);

			// Second foreign key, from B's key-pair columns into the same new-table columns, named
			// '<B>_<A_OR_B>_fk'.
			args = new Object[3 + 2*newColumns.size()];
			args[0] = schemaTableB.getValue()+"_"
	+ newTable1.getValue() +"_fk";
			args[1] = schemaTableB;

			args[2+newColumns.size()] = newTable1;

			for (int j = 0; j < newColumns.size(); j++) {
				args[2+j] = (SchemaObject) newRight.get(j);
				args[2+newColumns.size()+1+j] = (SchemaObject) newColumns.get(j);
			}

			addFK2 = Transformation.createAddTransformation(mergedSchema, fk_c, args,
														null, null);


			System.out.println(addFK2);
			mergedSchema = addFK2.getOtherSchema(mergedSchema);

	}

	/**
	 * Compares the tables' current names as recorded in the maps, not the names of the objects
	 * passed in.
	 */
	boolean equivalentNames(SchemaObject table1, HashMap tables1, SchemaObject table2,
							HashMap tables2) {

		SchemaObject newTable1 = getNewTable(table1, tables1);
		SchemaObject newTable2 = getNewTable(table2, tables2);

		return newTable1.getValue().equals(newTable2.getValue());
	}

	/**
	 * True when the object's current name, read through objects, equals the current name of any
	 * element of ys, read through ysObjects. Returns false for an empty ys.
	 */
	boolean objectNameExistsIn(SchemaObject object, HashMap objects, SchemaObject[] ys, HashMap ysObjects) {

		String oName = ((SchemaObject) objects.get(object)).getValue();

		for (int i = 0; i < ys.length; i++) {
			if (oName.equals(((SchemaObject) ysObjects.get(ys[i])).getValue())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends 1, 2, ... to the base until no table of either schema, other than the excluded ones,
	 * has that name. Each try appends to the base, so clashes on 'T' and then 'T1' yield 'T2',
	 * never 'T12'. A null exclusion removes nothing.
	 */
	private String createNewTableName(String newNameBase, Schema inSchema,
			SchemaObject exTable, Schema otherSchema, SchemaObject otherExTable) {

			SchemaObject[] tables = removeSchemaObject(exTable, getTables(inSchema));
			SchemaObject[] vTables = removeSchemaObject(otherExTable, getTables(otherSchema));
		
			String newTableName = newNameBase;
			int j = 1;
			while (nameExists(newTableName, tables) 
				|| nameExists(newTableName, vTables)) {
		     
					newTableName = newNameBase + j;
					j++;
			}
			return newTableName;

	}

	/**
	 * Single-schema form of the name search, used for names in the merged schema.
	 */
	private String createNewTableName(String newNameBase, Schema inSchema,
			SchemaObject exTable) {

		SchemaObject[] tables = removeSchemaObject(exTable,
												   getTables(inSchema));
		String newTableName = newNameBase;
		int j = 1;
		while (nameExists(newTableName, tables)) {
			newTableName = newNameBase + j;
			j++;
		}

		return newTableName;

	}

	/**
	 * Finds a column name free in both tables: the base, or base1, base2, and so on. Candidates
	 * are checked against the columns of inSchemaTable in inSchema and of otherSchemaTable in
	 * otherSchema, with the given columns excluded so they do not clash with their own names.
	 */
	private String createNewColumnName(String newNameBase, Schema inSchema,
			SchemaObject inSchemaTable, SchemaObject exColumn,
			Schema otherSchema, SchemaObject otherSchemaTable, SchemaObject otherExColumn) {


		SchemaObject[] columns = removeSchemaObject(exColumn,
					getColumnsOfTable(inSchema, inSchemaTable));
		SchemaObject[] vColumns = removeSchemaObject(otherExColumn,
					getColumnsOfTable(otherSchema, otherSchemaTable));

		String newColumnName = newNameBase;

		int j = 1;
		while (nameExists(newColumnName, columns) 
			|| nameExists(newColumnName, vColumns)) {
				newColumnName = newNameBase + j;
				j++;
		}
	
		return newColumnName;
	}

	/**
	 * Single-table form. With a null exclusion, every column of the table counts, as needed for
	 * columns being added.
	 */
	private String createNewColumnName(String newNameBase, Schema inSchema,
			SchemaObject inSchemaTable, SchemaObject exColumn) {

		SchemaObject[] columns = removeSchemaObject(exColumn,
				getColumnsOfTable(inSchema, inSchemaTable));

		String newColumnName = newNameBase;

		int i = 1;
		while (nameExists(newColumnName, columns)) {
			newColumnName = newNameBase + i;
			i++;
		}
		return newColumnName;
	}


	/**
	 * Scans the whole schema on each call, so the result reflects the schema passed in, not the
	 * tracking maps.
	 */
	protected SchemaObject[] getTables(Schema s) {
		SchemaObject[] objects = s.getSchemaObjects();
		ArrayList tables = new ArrayList();

		for (int i = 0; i < objects.length; i++) {
			SchemaObject obj = objects[i];
			Construct c = obj.getConstruct();
			String cName = c.getName();
			if (cName.equals("table"))
			{
				tables.add(obj);
			}
		}

		return (SchemaObject[]) tables.toArray(new SchemaObject[] {});
	}

	/**
	 * Column scheme definitions hold the owning table at index 0, matched here with equals.
	 */
	protected SchemaObject[] getColumnsOfTable(Schema s, SchemaObject table) {
		SchemaObject[] objects = s.getSchemaObjects();
		ArrayList columns = new ArrayList();

		for (int i = 0; i < objects.length; i++) {
			SchemaObject obj = objects[i];
			Construct c = obj.getConstruct();
			String cName = c.getName();
			if (cName.equals("column"))
			{
				Object[] schemeDef = obj.getSchemeDefinition();
				if (schemeDef[0].equals(table))
					columns.add(obj);
			}
		}

		return (SchemaObject[]) columns.toArray(new SchemaObject[] {});
	}

	/**
	 * Removes by reference, not equals, and preserves order. A null object removes nothing unless
	 * the array holds null.
	 */
	protected SchemaObject[] removeSchemaObject(SchemaObject object,
			SchemaObject[] array) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.length; i++) {
			if (array[i] != object) {
				list.add(array[i]);
			}
		}
		return (SchemaObject[]) list.toArray(new SchemaObject[] {});
	}

	/**
	 * Map form of the name check; it scans the values, which are the current objects.
	 */
	private boolean nameExists(String name, HashMap objects) {
		boolean exists = false;
		for (Iterator iter = objects.values().iterator(); iter.hasNext();) {
			SchemaObject obj = (SchemaObject) iter.next();
			if (obj.getValue().equals(name)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	private boolean nameExists(String name, SchemaObject[] objects) {
		boolean exists = false;
		for (int i = 0; i < objects.length; i++) {
			SchemaObject obj = objects[i];
			if (obj.getValue().equals(name)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	/**
	 * Translates the original tables and selected column pairs into their counterparts in the
	 * given schema, via current objects and scheme name strings. It then builds a key from
	 * table2's columns to table1's, reversing each pair so table2's column comes first. Lookup
	 * failures become IntegratorException.
	 */
	private Transformation createAddFKTransformation(Schema schema,
			SchemaObject table1, SchemaObject table2, SchemaElementPair[] columnsA,
			HashMap tables1, HashMap tables2, HashMap columns1, HashMap columns2)
			throws IntegratorException {

		SchemaObject newTable2 = getNewTable(table2, tables2);
		SchemaObject newTable1 = getNewTable(table1, tables1);
		System.out.println(newTable2);
		System.out.println(newTable1);

		SchemaObject schemaTable2 = null;
		SchemaObject schemaTable1 = null;
		try {
			schemaTable2 = schema.getSchemaObject(newTable2
					.getSchemeNamesString());
			schemaTable1 = schema.getSchemaObject(newTable1
					.getSchemeNamesString());
		} catch (NotFoundException e) {
			throw new IntegratorException(e);
		}

		SchemaElementPair[] columns = new SchemaElementPair[columnsA.length];

		for (int i = 0; i < columns.length; i++) {
			SchemaElementPair columnPair = columnsA[i];
			SchemaObject oldColumn2 = columnPair
					.getSecondElement().getSchemaObject();
			SchemaObject oldColumn1 = columnPair
					.getFirstElement().getSchemaObject();

			SchemaObject newColumn2 = getNewColumn(oldColumn2, columns2);
			SchemaObject newColumn1 = getNewColumn(oldColumn1, columns1);

			SchemaObject schemaColumn2 = null;
			SchemaObject schemaColumn1 = null;
			try {
				schemaColumn2 = schema.getSchemaObject(newColumn2
						.getSchemeNamesString());
				schemaColumn1 = schema.getSchemaObject(newColumn1
						.getSchemeNamesString());
			} catch (NotFoundException e) {
				throw new IntegratorException(e);
			}

			SchemaElement  schemaColumnElem2 = SchemaElement.getElement(
					schemaColumn2, false);
			SchemaElement schemaColumnElem1 = SchemaElement.getElement(
					schemaColumn1, false);

			columns[i] = new SchemaElementPair(
				schemaColumnElem2, schemaColumnElem1);
		}

		return createAddFKTransformation(schema, schemaTable2, schemaTable1,
				columns);
	}

	/**
	 * Arguments are the name '<table>_<otherTable>_fk', table, the pairs' first elements,
	 * otherTable at index 2+n, then the pairs' second elements. For one pair: [name, table, c,
	 * otherTable, d]. The transformation is returned without being applied; callers take its other
	 * schema.
	 */
	private Transformation createAddFKTransformation(Schema schema, SchemaObject table, SchemaObject otherTable,
			SchemaElementPair[] columns) throws IntegratorException {

		Transformation addFK = null;
		Construct fk_c = null;
		try {
			fk_c = sqlWF.getAutoMedModel().getConstruct("foreign_key");
		} catch (NotFoundException e) {
			throw new IntegratorException(e);
		}

		Object[] args = new Object[3 + 2*columns.length];
		args[0] = table.getValue()+"_"+otherTable.getValue()+"_fk";
		args[1] = table;
		args[2+columns.length] = otherTable;

		for (int i = 0; i < columns.length; i++) {
			args[2+i] = columns[i].getFirstElement().getSchemaObject();
			args[2+columns.length+1+i] = columns[i].getSecondElement().getSchemaObject();
		}

		try {
			addFK = Transformation.createAddTransformation(schema, fk_c, args,
				null, null);
		} catch (TypeMismatchException e) {
			throw new IntegratorException(e);
		}
		System.out.println(addFK);
		return addFK;
	}

	/**
	 * Renames table1 to table2's current name, both read through their maps.
	 */
	private Transformation createRenameTableTransformation(Schema schema,
			SchemaObject table1, HashMap tables1, SchemaObject table2,
			HashMap tables2) throws IntegratorException {

		SchemaObject newTable2 = getNewTable(table2, tables2);
		return createRenameTransformation(schema, table1, tables1, newTable2
				.getValue(), 0);
	}

	/**
	 * Renames the first key argument to the current name of the second, both looked up through
	 * their maps.
	 */
	private Transformation createRenamePKTransformation(Schema schema,
			SchemaObject pk1, HashMap pks1, SchemaObject pk2, HashMap pks2)
			throws IntegratorException {

		SchemaObject newPK2 = getNewPK(pk2, pks2);

		return createRenameTransformation(schema, pk1, pks1, newPK2.getValue(), 0);
	}

	/**
	 * Looks up the object's current version in objectsMap; getNewTable is a plain map lookup,
	 * usable for any kind. It puts newValue into that version's scheme definition at oldValueIndex
	 * and renames to that definition. Index 0 holds the name for tables and primary keys; for
	 * columns, index 1 holds the name and index 0 the owning table.
	 */
	private Transformation createRenameTransformation(Schema schema, SchemaObject object,
			HashMap objectsMap, String newValue, int oldValueIndex)
			throws IntegratorException {

		SchemaObject oldObject = getNewTable(object, objectsMap);
		Object[] schemeDef = oldObject.getSchemeDefinition();
		schemeDef[oldValueIndex] = newValue;

		return createRenameTransformation(schema, oldObject, schemeDef);
	}

	private Transformation createRenameTransformation(Schema schema, SchemaObject object,
			Object[] schemeDef) throws IntegratorException {

		Transformation rn = null;
		try {
			rn = Transformation.createRenameTransformation(schema, object,
					schemeDef);
		} catch (TypeMismatchException e) {
			throw new IntegratorException(e);
		}

		Schema newOtherSchema = rn.getOtherSchema(schema);

		SchemaObject[] oldObjs = schema.getSchemaObjects();
		SchemaObject[] newObjs = newOtherSchema.getSchemaObjects();

		// After a rename every tracking map must point at the renamed objects, or later lookups by
		// original key would hand back objects that are no longer in the current schema. Each
		// object of the old schema is paired with its copy in the new one, which holds the copies
		// in the same order, so the objects that refer to a renamed one follow it too.
		for (int i = 0; i < oldObjs.length; i++) {
			replaceObject(oldObjs[i], newObjs[i]);
		}
		System.out.println(rn);
		return rn;
	}

	/**
	 * Applies the replacement to the table, column and primary key map pairs.
	 */
	private void replaceObject(SchemaObject oldObj, SchemaObject newObj) {
		replaceObject(oldObj, newObj, tables1, tables2);
		replaceObject(oldObj, newObj, columns1, columns2);
		replaceObject(oldObj, newObj, pks1, pks2);
	}

	/**
	 * Rebinds every key whose value equals oldObj to newObj, in both maps. A put on an existing
	 * key only replaces a value, so iterating the key set while doing it is not disturbed.
	 */
	private void replaceObject(SchemaObject oldObj, SchemaObject newObj,
			HashMap maps1, HashMap maps2) {

		if (maps1.containsValue(oldObj)) {
			for (Iterator iter = maps1.keySet().iterator(); iter.hasNext();) {
				Object key = iter.next();
				if (((SchemaObject) maps1.get(key)).equals(oldObj)) {
					maps1.put(key, newObj);
				}
			}
		}

		if (maps2.containsValue(oldObj)) {
			for (Iterator iter = maps2.keySet().iterator(); iter.hasNext();) {
				Object key = iter.next();
				if (((SchemaObject) maps2.get(key)).equals(oldObj)) {
					maps2.put(key, newObj);
				}
			}
			return;
		}

	}

	/**
	 * Keeps relationships whose two elements are both tables, dropping equal duplicates and
	 * keeping the first-seen order.
	 */
	protected SchemaElementPair[] getRelatedTables(ArrayList rels) {
		ArrayList tables = new ArrayList();
		for (Iterator iter = rels.iterator(); iter.hasNext();) {
			SchemaElementPairRelationship tr = (SchemaElementPairRelationship) iter.next();
			SchemaElement o1 = tr.getFirstElement();
			SchemaElement o2 = tr.getSecondElement();

			SchemaObject or1 = o1.getSchemaObject();
			SchemaObject or2 = o2.getSchemaObject();

			if (or1.getConstruct().getName().equals("table")
					&& or2.getConstruct().getName().equals("table")) {
				if (!tables.contains(tr)) {
					tables.add(tr);
				}
			}
		}

		return (SchemaElementPair[]) tables.toArray(new SchemaElementPair[] {});
	}

	/**
	 * Current version of an original object, or null when the key is absent. Used for every kind
	 * of object, not only tables.
	 */
	private SchemaObject getNewTable(SchemaObject oldTable, HashMap tables) {
		return (SchemaObject) tables.get(oldTable);
	}

	private SchemaObject getNewPK(SchemaObject oldPK, HashMap pks) {
		return (SchemaObject) pks.get(oldPK);
	}

	private SchemaObject getNewColumn(SchemaObject oldColumn, HashMap columns) {
		return (SchemaObject) columns.get(oldColumn);
	}

	/**
	 * Maps each original column to its current version, keeping order and length.
	 */
	private SchemaObject[] getNewColumns(SchemaObject[] oldColumns, HashMap columns) {
		SchemaObject[] newColumns = new SchemaObject[oldColumns.length];
		for (int i = 0; i < oldColumns.length; i++) {
			newColumns[i] = getNewColumn(oldColumns[i], columns);
		}
		return newColumns;
	}

	/**
	 * Scans the original key objects for one whose scheme definition names oldTable at index 1.
	 * Returns the first found in HashMap iteration order, or null if none matches.
	 */
	private SchemaObject getOldTablePK(SchemaObject oldTable, HashMap pks) {
		SchemaObject oldPK = null;

		for (Iterator iter = pks.keySet().iterator(); iter.hasNext();) {
			SchemaObject oldPK0 = (SchemaObject) iter.next();
			Object[] schemeDef = oldPK0.getSchemeDefinition();
			if (schemeDef[1].equals(oldTable)) {
				oldPK = oldPK0;
				break;
			}
		}
		return oldPK;
	}

	/**
	 * Current version of the table's key, or null when it has none.
	 */
	private SchemaObject getNewTablePK(SchemaObject oldTable, HashMap pks) {
		SchemaObject oldPK = getOldTablePK(oldTable, pks);
		if (oldPK == null)
			return null;
		return getNewPK(oldPK, pks);
	}

	/**
	 * Original columns whose scheme definition has oldTable at index 0, in HashMap iteration
	 * order; empty if none.
	 */
	private SchemaObject[] getOldTableColumns(SchemaObject oldTable, HashMap columns) {

		ArrayList oldTableColumnsL = new ArrayList();
		for (Iterator iter = columns.keySet().iterator(); iter.hasNext();) {
			SchemaObject oldTableColumn0 = (SchemaObject) iter.next();
			Object[] schemeDef = oldTableColumn0.getSchemeDefinition();
			if (schemeDef[0].equals(oldTable)) {
				oldTableColumnsL.add(oldTableColumn0);
			}
		}

		return (SchemaObject[]) oldTableColumnsL
				.toArray(new SchemaObject[] {});
	}

	private SchemaObject[] getNewTableColumns(SchemaObject oldTable, HashMap columns) {
		SchemaObject[] oldTableColumns = getOldTableColumns(oldTable, columns);
		return getNewColumns(oldTableColumns, columns);
	}

	/**
	 * Primary key scheme definitions list the key columns from index 2 on, after the name and
	 * table, taken from the original key object. Returns null when the table has no key, and an
	 * empty array for a key with no columns.
	 */
	private SchemaObject[] getOldTableColumnsOfPK(SchemaObject oldTable, HashMap pks) {
		SchemaObject oldPK = getOldTablePK(oldTable, pks);
		if (oldPK == null)
			return null;

		Object[] schemeDef = oldPK.getSchemeDefinition();
		ArrayList columns = new ArrayList();
		for (int i = 2; i < schemeDef.length; i++) {
			columns.add(schemeDef[i]);
		}

		return (SchemaObject[]) columns.toArray(new SchemaObject[] {});
	}

	/**
	 * Current versions of the key columns, or null when the table has no key.
	 */
	private SchemaObject[] getNewTableColumnsOfPK(SchemaObject oldTable, HashMap pks,
			HashMap columns) {

		SchemaObject[] oldColumns = getOldTableColumnsOfPK(oldTable, pks);
		if (oldColumns == null)
			return null;
		return getNewColumns(oldColumns, columns);
	}

}
