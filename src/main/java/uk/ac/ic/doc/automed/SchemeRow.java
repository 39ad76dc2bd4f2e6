/*
 * Caches rows of the scheme table, each linking a schema object obid at a scheme position to the
 * sobid that fills that position. Two indexes are kept over the same row objects: one by obid then
 * position, the other by sobid then obid then position. Looking up a leading key alone yields a
 * HashMap keyed by the next key, which getOBIDs and getSchemePositions read as sets of obids and
 * positions. get loads the schemes of a whole subnetwork on a miss, and getOBIDs loads the schemes
 * that hold one sobid. assertRow and retract update both indexes together.
 */
package uk.ac.ic.doc.automed;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

class SchemeRow {
  // cacheOBID: obid, scheme_pos -> row
  private static CompoundHashMap cacheOBID=new CompoundHashMap();
  // cacheSOBID: sobid, obid, scheme_pos -> row
  private static CompoundHashMap cacheSOBID=new CompoundHashMap();
  // sobids whose holding schemes have been loaded whole; other entries come in with other objects' schemes
  private static HashSet loadedSOBIDs=new HashSet();
  int obid, scheme_pos, sobid;

  static void assertRow(int obid,int scheme_pos,int sobid) {
	  Integer obidkey=new Integer(obid);
	  Integer scheme_poskey=new Integer(scheme_pos);
	  Integer sobidkey=new Integer(sobid);
	  Integer keys[]=new Integer[]{obidkey,scheme_poskey};
	  SchemeRow scheme=(SchemeRow)cacheOBID.get(keys);
	  if(scheme==null){
		  scheme=new SchemeRow();
		  scheme.obid=obid;
		  scheme.scheme_pos=scheme_pos;
		  cacheOBID.put(keys,scheme);
	  }
	  // The row's old sobid entry is dropped before re-keying, so a changed sobid leaves no stale
	  // path in cacheSOBID; for a new row the old sobid is still 0.
	  cacheSOBID.remove(new Integer[]{new Integer(scheme.sobid),obidkey,scheme_poskey});
	  scheme.sobid=sobid;
	  cacheSOBID.put(new Integer[]{sobidkey,obidkey,scheme_poskey},scheme);
  }

  static void retract(int obid, int scheme_pos) {
	  Integer obidkey=new Integer(obid);
	  Integer scheme_poskey=new Integer(scheme_pos);
	  Integer keys[]=new Integer[]{obidkey, scheme_poskey};
	  SchemeRow scheme=(SchemeRow)cacheOBID.get(keys);
	  if(scheme!=null){
		  cacheSOBID.remove(new Integer[]{new Integer(scheme.sobid),obidkey,scheme_poskey});
		  cacheOBID.remove(keys);
	  }
  }
  static int[] getOBIDs(int sobid) throws DSRException, NotFoundException, SQLException, IOException {
	  Integer sobidkey=new Integer(sobid);
	  // The query is run only on the first call for a sobid; later calls answer from the cache
	  // alone.
	  if(!loadedSOBIDs.contains(sobidkey)) {
		  // loads the whole schemes that hold sobid, whether or not sobid has a scheme of its own
		  STR.makeQuery("SELECT obid, \"schemePos\", \"SOBID\" FROM scheme WHERE obid IN "+
			  "(SELECT obid FROM scheme WHERE \"SOBID\"=?)", sobidkey);
		  Vector v=STR.processResultSet();
		  // as in SchemaObjectPropertyRow, only a sobid that returned rows is marked
		  if(v!=null) loadedSOBIDs.add(sobidkey);
		  for(int i=0;v!=null && i<v.size();i++) {
			  Vector tabrow=(Vector)v.elementAt(i);
			  assertRow(((Integer)tabrow.elementAt(0)).intValue(), ((Integer)tabrow.elementAt(1)).intValue(),
					  ((Integer)tabrow.elementAt(2)).intValue());
		  }
	  }
	  // The keys of this map are distinct obids in no set order, and rows loaded by get for a
	  // whole subnetwork count here as well.
	  HashMap schemes=(HashMap)cacheSOBID.get(sobidkey);
	  if(schemes==null) return new int[0];
	  Object keys[]=schemes.keySet().toArray();
	  int out[]=new int[keys.length];
	  for(int i=0;i<keys.length;i++) out[i]=((Integer)keys[i]).intValue();
	  return out;
  }

  /**
   * Positions come back sorted ascending, so rows at positions 2, 0 and 1 give [0, 1, 2].
   */
  static int[] getSchemePositions(int obid) throws DSRException, SQLException, IOException, NotFoundException {
	  Integer obidkey=new Integer(obid);
	  HashMap allargs=(HashMap)cacheOBID.get(obidkey);
	  // An empty HashMap that get left for an obid with no scheme counts as loaded, so such an
	  // obid returns an empty array without another query.
	  if(allargs==null) {
		  try{
			  // Position 0 is used only to trigger the subnetwork load; get loads every position
			  // of obid whichever one is asked for.
			  SchemeRow.get(obid,0);
		  }
		  catch(NotFoundException e){
			  // ignored; the lookup below decides the result
		  }
		  allargs=(HashMap)cacheOBID.get(obidkey);
	  }
	  if(allargs==null) return new int[0];
	  Object keys[]=allargs.keySet().toArray();
	  Arrays.sort(keys);
	  int out[]=new int[keys.length];
	  for(int i=0;i<keys.length;i++) out[i]=((Integer)keys[i]).intValue();
	  return out;
  }

  // gets the SchemeRow assoc with the param obid
  static SchemeRow get(int obid, int scheme_pos) throws DSRException, SQLException, IOException, NotFoundException {
	  SchemeRow scheme;
	  Integer obidkey=new Integer(obid);
	  Integer scheme_poskey=new Integer(scheme_pos);
	  Integer keys[]=new Integer[]{obidkey,scheme_poskey};
	  scheme=(SchemeRow)cacheOBID.get(keys);
	  if(scheme!=null) return scheme;
	  // An obid that is already present, with other positions or with the empty mark from a failed
	  // load, has had its scheme loaded, so a missing position fails without a query.
	  if(cacheOBID.containsKey(obidkey))
		  throw new NotFoundException("No scheme for schema object "+obid);

      // Loads the scheme rows of every object in any schema of the subnetwork that holds obid's
      // schema. The bsc join yields one row per position of obid and multiplies the results, which
      // DISTINCT removes.
      STR.makeQuery("SELECT DISTINCT scheme.obid, "+
	      "scheme.\"schemePos\", "+
	      " scheme.\"SOBID\" "+
	      "FROM scheme, "+
	      "object, "+
	      "schema, "+
	      "schema bs, "+
	      " object bso, "+
	      "scheme bsc "+
	      "WHERE scheme.obid=object.obid AND"+
	      "   object.sid=schema.sid AND"+
	      "    bs.subnet_sid=schema.subnet_sid AND "+
	      " bsc.obid=bso.obid AND "+
	      " bso.sid=bs.sid AND "+
	      " bsc.obid="+obid);
      Vector v= STR.processResultSet();
      if(v==null) {
		  // The empty map marks obid as looked up, so the containsKey check above rejects later
		  // calls without querying again.
		  cacheOBID.put(obidkey,new HashMap());
		  throw new NotFoundException("No scheme for schema object "+obid);
      }
      for(int i=0;i<v.size();i++){
		  Vector tabrow =(Vector)v.elementAt(i);
		  assertRow(((Integer)tabrow.elementAt(0)).intValue(),
				  ((Integer)tabrow.elementAt(1)).intValue(),
				  ((Integer)tabrow.elementAt(2)).intValue());
      }
      scheme=(SchemeRow)cacheOBID.get(keys);
      // Reached when obid has scheme rows but none at scheme_pos.
      if(scheme==null) throw new NotFoundException("No scheme for schema object "+obid);
      return scheme;
  }

}
