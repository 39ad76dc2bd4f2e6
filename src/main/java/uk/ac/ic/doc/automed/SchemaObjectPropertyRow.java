package uk.ac.ic.doc.automed;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Vector;

/* The schema object properties of all schemas in a subnetwork are
   stored in the one schemaobject_property table. Rows are cached by
   schema id, schema object id and property id; a query for one schema
   loads the rows of every schema in the same subnetwork.
   Non-integer property values are held as strings. */
class SchemaObjectPropertyRow{
    int sid, obid, pid;
    Integer ivalue;
    String svalue;
    
    /**
     * Keyed by the three Integers sid, obid and pid. The values are the row objects themselves.
     */
    private static  CompoundHashMap cache=new CompoundHashMap();
    /**
     * The schema stays marked as loaded. A later get for this triple then throws NotFoundException
     * without querying again.
     */
    static void retract(int sid, int obid, int pid) {
	cache.remove(new Integer[]{new Integer(sid), new Integer(obid), new Integer(pid)});
    }  
    /**
     * An existing row is updated in place, so callers already holding it see the new values.
     */
    static void assertRow( int sid, int obid, int pid, Integer ivalue, String svalue) {
	SchemaObjectPropertyRow row=
		(SchemaObjectPropertyRow)cache.get(new Integer[]{new Integer(sid), new Integer(obid), new Integer(pid)});
	if(row==null) {
	    row=new SchemaObjectPropertyRow();
	    row.pid=pid;
	    row.obid=obid;
	    row.sid=sid;
	    cache.put(new Integer[]{new Integer(row.sid), new Integer(row.obid), new Integer(row.pid)},row);
	}
	row.ivalue=ivalue;
	row.svalue=svalue;
    }


    // Schema ids whose property rows have already been loaded into the cache.
    private static HashSet loadedSIDs=new HashSet();

    private SchemaObjectPropertyRow(){
	super();
    }
    /**
     * Gets the SchemaObjectPropertyRow associated with the given schema, schema object and property ids. */
    public static SchemaObjectPropertyRow get( int sid, int obid, int pid)throws DSRException, NotFoundException, SQLException, IOException{
	SchemaObjectPropertyRow row=
		(SchemaObjectPropertyRow)cache.get(new Integer[]{new Integer(sid), new Integer(obid), new Integer(pid)});
	if(row!=null) return row;
	// Once any rows of this schema are loaded, a cache miss is final and no query is made.
	if(loadedSIDs.contains(new Integer(sid))) {
	    throw new NotFoundException("No value set for property "+pid+", sid="+sid+", obid="+obid+")");
	}
	if (sid==0) {
	    STR.makeQuery("SELECT schemaobject_property.sid,"+
		    "schemaobject_property.obid,"+
		    "schemaobject_property.pid,"+
		    "schemaobject_property.int_value, schemaobject_property.text_value "+
		    "FROM 	schemaobject_property "+
		    "WHERE schemaobject_property.sid=0;");
	} else {
	    // Loads every property row of every schema in the subnetwork of sid, but only when sid
	    // itself has at least one property row. There is no DISTINCT, so each row comes back once
	    // per property row of sid. assertRow just overwrites, so the repeats are harmless.
	    STR.makeQuery("SELECT schemaobject_property.sid,"+
		    "schemaobject_property.obid,"+
		    "schemaobject_property.pid,"+
		    "schemaobject_property.int_value, schemaobject_property.text_value "+
		    "FROM 	schemaobject_property, schemaobject_property object_parent,schema, "+
		    "schema schema_parent "+
	       "WHERE object_parent.sid="+sid+" AND "+
	       "object_parent.sid=schema_parent.sid AND"+
	       " schema_parent.subnet_sid=schema.subnet_sid AND"+
	       " schemaobject_property.sid=schema.sid;");
	}
	Vector v= STR.processResultSet();
	if(v==null) {
	    throw new NotFoundException("No record for the specified sid="+sid+" found in the STR schemaobject_property table");
	}
	for(int i=0;i<v.size();i++){
	    Vector tabrow =(Vector)v.elementAt(i);
	    int myrsid=((Integer)tabrow.elementAt(0)).intValue();

	    assertRow( myrsid,
		    ((Integer)tabrow.elementAt(1)).intValue(),
		    ((Integer)tabrow.elementAt(2)).intValue(),
		    (Integer)tabrow.elementAt(3),
		    (String)tabrow.elementAt(4));
	    // Only schemas that returned rows are marked. A schema with no rows is queried again on
	    // every call.
	    loadedSIDs.add(new Integer(myrsid));
	}
	row=(SchemaObjectPropertyRow)cache.get(new Integer[]{ new Integer(sid), new Integer(obid), new Integer(pid)});
	// The schema may have rows without one for this object and property.
	if(row==null) {
	    throw new NotFoundException("No value set for property "+pid+", sid="+sid+", obid="+obid+")");
	}
	return row;
    }    
}
