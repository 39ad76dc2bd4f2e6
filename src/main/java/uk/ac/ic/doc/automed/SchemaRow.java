/*
 * Caches rows of the schema table in memory, indexed both by sid and by name, and fills the cache
 * one subnetwork at a time. Each get method first checks its own index. On a miss it queries every
 * schema that shares the subnet_sid of the requested one, feeds each row through assertRow, then
 * answers from the index. assertRow keeps the two indexes in step. retract drops a row from both,
 * so the next get for it reloads its subnetwork.
 */
package uk.ac.ic.doc.automed;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

class SchemaRow {
    
    int sid;
    String name;
    boolean ext_schema;
    boolean ext_db;
    boolean data_source;
    int subnet_sid;

    private static HashMap cache=new HashMap();
    private static HashMap cacheName=new HashMap();  
    static void retract(int sid) {
	Integer key=new Integer(sid);
	SchemaRow row=(SchemaRow)cache.get(key);
	// The name is found through the sid row, so it must be read before the sid entry is removed.
	if(row!=null) cacheName.remove(row.name);
	cache.remove(key);
    }  
    static void assertRow(int sid, String name, boolean ext_schema, boolean ext_db, boolean data_source, int subnet_sid) {
	Integer key=new Integer(sid);
	SchemaRow row=(SchemaRow)cache.get(key);
	if(row==null) {
	    row=new SchemaRow();
	    row.sid=sid;
	    cache.put(key,row);
	}else cacheName.remove(row.name);
	row.name=name;
	cacheName.put(name,row);
	row.ext_schema=ext_schema;
	row.ext_db=ext_db;
	row.data_source=data_source;
	row.subnet_sid=subnet_sid;
    }

    /**
     * Gets the SchemaRow associated with the given schema id. */
    public static SchemaRow get( int sid)throws DSRException, NotFoundException, SQLException, IOException{
	Integer key=new Integer(sid);
	SchemaRow row=(SchemaRow)cache.get(key);
	if(row!=null) return row;
	// The self-join on subnet_sid loads every schema in the same subnetwork as sid, sid included,
	// so later lookups of those schemas hit the cache.
	STR.makeQuery("SELECT schema.sid,"+
               "schema.name,"+
               "schema.\"extSchema\", "+ 
               "schema.\"extDB\","+
               "schema.\"dataSource\","+
	       "schema.subnet_sid "+
	       "FROM schema, schema schema_parent "+
	       "WHERE schema_parent.sid="+sid+
	       " AND schema_parent.subnet_sid=schema.subnet_sid");
	Vector v= STR.processResultSet();
	// A null result set is taken to mean that no schema matched.
	if(v==null) {
	    throw new NotFoundException("No record for schema sid="+sid);
	}
	for(int i=0;i<v.size();i++){
	    Vector tabrow =(Vector)v.elementAt(i);
	    // extSchema, extDB and dataSource come back as integers, and any nonzero value counts as
	    // true.
	    assertRow((Integer)tabrow.elementAt(0),
		(String)tabrow.elementAt(1),
		((Integer)tabrow.elementAt(2)).intValue()!=0,
		((Integer)tabrow.elementAt(3)).intValue()!=0,
		((Integer)tabrow.elementAt(4)).intValue()!=0,
		(Integer)tabrow.elementAt(5));
	}
	return (SchemaRow)cache.get(key);
    }


    /**
     * Gets the SchemaRow associated with the given schema name. */
    public static SchemaRow get( String name)throws DSRException, NotFoundException, SQLException, IOException {
	SchemaRow row=(SchemaRow)cacheName.get(name);
	if(row!=null) return row;
	// quotes in the name are doubled so it stays inside the SQL string literal
	String quotedName=(name==null)?null:name.replace("'","''");
	// For example, the name it's is sent as 'it''s', so the comparison sees the name unchanged.
	STR.makeQuery("SELECT schema.sid,"+
               "schema.name,"+
               "schema.\"extSchema\", "+ 
               "schema.\"extDB\","+
               "schema.\"dataSource\","+
	       "schema.subnet_sid "+
	       "FROM ".concat(
		  "	schema, schema schema_parent ").concat(
	      "WHERE schema_parent.name='"+quotedName+"' ").concat(
	      "AND schema_parent.subnet_sid=schema.subnet_sid")
	);
	Vector v= STR.processResultSet();
	if(v==null) {
	    throw new NotFoundException("No record for Schema name="+name);
	}
	for(int i=0;i<v.size();i++){
	    Vector tabrow =(Vector)v.elementAt(i);
	    assertRow((Integer)tabrow.elementAt(0),
		(String)tabrow.elementAt(1),
		((Integer)tabrow.elementAt(2)).intValue()!=0,
		((Integer)tabrow.elementAt(3)).intValue()!=0,
		((Integer)tabrow.elementAt(4)).intValue()!=0,
		(Integer)tabrow.elementAt(5));
	}
	// The answer comes from the name index, so it is the row whose loaded name equals the
	// argument.
	return (SchemaRow)cacheName.get(name);
    }
}
