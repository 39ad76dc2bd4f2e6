package uk.ac.ic.doc.automed.wrappers;

import uk.ac.evmerel.dcs.automed.qproc.StandardFunctionTable;
import uk.ac.evmerel.dcs.automed.qproc.functions.xml.ElementsFromRDB;
import uk.ac.evmerel.dcs.automed.qproc.functions.xml.GenerateElemUID;
import uk.ac.evmerel.dcs.automed.qproc.functions.xml.NestListsFromRDB;
import uk.ac.ic.doc.automed.wrappers.ssdfunctions.generateId;

/**
 * The functions of the query language for semi-structured data: the standard ones, the functions
 * that map relational data to XML (elementsFromRDB, generateElemUID, nestListsFromRDB) and
 * generateId.
 */
public class SSDFunctionTable extends StandardFunctionTable {
	/**
	 * Registers the four functions on top of the standard table. Queries call them by these names,
	 * so a name here must match the query text exactly.
	 */
	public SSDFunctionTable() {
		addFunction("elementsFromRDB", new ElementsFromRDB());
		addFunction("generateElemUID", new GenerateElemUID());
		addFunction("nestListsFromRDB", new NestListsFromRDB());
		addFunction("generateId", new generateId());
	}
}
