/*
 * Reads single fields of the comp_transformation_definition row picked by trans_id and arg_pos.
 * Each of the four static methods runs the same query for a different column through the inherited
 * makeQuery. Each then fetches the result rows and returns the integer in the last row, or throws
 * when no row comes back.
 */
package uk.ac.ic.doc.automed;

import java.util.Vector;

public class TemplateTransformationRepositoryExtension extends TemplateTransformationRepository{

    /**
     * Returns number_of_elements. Both ids are concatenated into the SQL as decimal ints.
     */
    public static int getCompositeTransformationDefinitionElementNR(int trans_id, int arg_pos)
	    throws TemplateTransformationRepositoryException, RepositoryAccessException {
	    
	makeQuery(
		"select "+
		" number_of_elements"+
			" from comp_transformation_definition "+
			"where trans_id = "+trans_id+" and arg_pos = "+arg_pos);
	Vector v=TemplateTransformationRepository.processResultSet();
	// A null result set means that no row matched the pair.
	if(v==null) {
	    throw new TemplateTransformationRepositoryException(
		"No record for the specified trans_id ("+trans_id+") and arg_pos ("+arg_pos+
		    ") found in the TTR.comp_transformation_definition table");
	}
	// If several rows match, the last one returned decides the value; the column must arrive as an
	// Integer for the cast to succeed.
	Vector tabrow =(Vector)v.elementAt(v.size()-1);
	return ((Integer)tabrow.elementAt(0)).intValue();
    }

    /**
     * Returns the type column as an int, by the same steps as the element-count lookup.
     */
    public static int getCompositeTransformationDefinitionType(int trans_id, int arg_pos)
	    throws TemplateTransformationRepositoryException, RepositoryAccessException {
	    
	makeQuery(
		"select "+
		" type"+
			" from comp_transformation_definition "+
			"where trans_id = "+trans_id+" and arg_pos = "+arg_pos);
	Vector v=TemplateTransformationRepository.processResultSet();
	if(v==null) {
	    throw new TemplateTransformationRepositoryException(
		"No record for the specified trans_id ("+trans_id+") and arg_pos ("+arg_pos+
		    ") found in the TTR.comp_transformation_definition table");
	}
	Vector tabrow =(Vector)v.elementAt(v.size()-1);
	return ((Integer)tabrow.elementAt(0)).intValue();
    }

    /**
     * Returns type_instance, read in the same way as the methods above.
     */
    public static int getCompositeTransformationDefinitionTypeInstance(int trans_id, int arg_pos)
	    throws TemplateTransformationRepositoryException, RepositoryAccessException {
	    
	makeQuery(
		"select "+
		" type_instance"+
			" from comp_transformation_definition "+
			"where trans_id = "+trans_id+" and arg_pos = "+arg_pos);
	Vector v=TemplateTransformationRepository.processResultSet();
	if(v==null) {
	    throw new TemplateTransformationRepositoryException(
		"No record for the specified trans_id ("+trans_id+") and arg_pos ("+arg_pos+
		    ") found in the TTR.comp_transformation_definition table");
	}
	Vector tabrow =(Vector)v.elementAt(v.size()-1);
	return ((Integer)tabrow.elementAt(0)).intValue();
    }

    /**
     * Returns ref_pos, read in the same way as the methods above.
     */
    public static int getCompositeTransformationDefinitionRefPos(int trans_id, int arg_pos)
	    throws TemplateTransformationRepositoryException, RepositoryAccessException {
	    
	makeQuery(
		"select "+
		" ref_pos"+
			" from comp_transformation_definition "+
			"where trans_id = "+trans_id+" and arg_pos = "+arg_pos);
	Vector v=TemplateTransformationRepository.processResultSet();
	if(v==null) {
	    throw new TemplateTransformationRepositoryException(
		"No record for the specified trans_id ("+trans_id+") and arg_pos ("+arg_pos+
		    ") found in the TTR.comp_transformation_definition table");
	}
	Vector tabrow =(Vector)v.elementAt(v.size()-1);
	return ((Integer)tabrow.elementAt(0)).intValue();
    }
}
