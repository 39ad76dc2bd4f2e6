package uk.ac.ic.doc.automed.tml;

import java.util.ArrayList;

import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.editor.Gui;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.Model;
import uk.ac.ic.doc.automed.reps.Pathway;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.reps.SchemasNotIdenticalException;
import uk.ac.ic.doc.automed.reps.Scheme;
import uk.ac.ic.doc.automed.reps.Transformation;
import uk.ac.ic.doc.automed.reps.TypeMismatchException;

/**
 * A list of TempTMLs which represent the path between two Schemas (Nodes) <br>
 * in a Pathway which needs to be optimised. <br>
 */
public class TempPathway {

  private Pathway oPathway;

  // list of Schemas in the pathway
  private Schema [] oSchemaList;

  // list of TempTMLs to represent temp pathway
  private ArrayList tmlList;
  private ArrayList oTmlList;

  private Schema oFirstSchema = null;

  private Schema oLastSchema = null;
  
  // has the temp pathway had any optimisations performed on it?
  // should be initialised to true
  private boolean intact = true; 

  // instances are only created through the static getTempPathway()
  private TempPathway(Pathway oPathway) throws NotFoundException
  {
  	this.oPathway = oPathway;
  	this.tmlList = new ArrayList();
  	this.oTmlList = new ArrayList();
  // list of Schemas from pathway
  	this.oSchemaList = oPathway.getSchemas();
    // The pathway must hold at least one schema, or indexing [0] fails; its first and last schemas
    // are kept as the fixed ends the list is rebuilt between.
    this.oFirstSchema = oSchemaList[0];
    this.oLastSchema = oSchemaList[oSchemaList.length-1];

  // for all Schemas in this Pathway's path,
    for ( int i = 0; i < oSchemaList.length - 1; i++ )
    {
  // get Transformation linking the two Schemas, expecting only one transformation
      TML tml = TML.getTML(oSchemaList[i], oSchemaList[i+1]);
  // skip TMLs whose action code is 6
  	  if (tml.getAction() != 6) {
        // A pathway of n schemas gives at most n-1 TMLs, fewer when action-6 links are skipped;
        // both lists start out holding the same TML objects.
        tmlList.add(tml);
        // Only tmlList is edited afterwards, so oTmlList keeps the order as first built.
        oTmlList.add(tml);
      }
    }
  }

  
  /**
   * Each call builds a fresh list from the pathway's current schemas.
   */
  public static TempPathway getTempPathway(Pathway pathway) throws NotFoundException
  {
  	return new TempPathway(pathway);
  }


  public int size()
  {
    return this.tmlList.size();
  }

  TML get(int i)
  {
    return (TML) this.tmlList.get(i);
  }

  /**
   * - remove the two tmls at the given positions from the list <br>
   */
  void removeOptimisablePair(int indexI, int indexJ)
  {
  // remove the later one first so that indexI stays valid
    tmlList.remove(indexJ);
    // Requires indexI < indexJ. For [a,b,c,d] with indexI 1 and indexJ 3, d goes first, then b,
    // leaving [a,c].
    tmlList.remove(indexI);
  // set intact flag to false
    this.intact = false;

  }

  /**
   *  - replace the TML at position i with the given TempTML <br>
   */
  void replaceObsoleteTML(int i, TempTML replacerTML)
  {
    // replace the TML at position i with the TempTML
    tmlList.remove(i);
    // The list keeps its size, so the indexes of the other TMLs do not shift.
    tmlList.add(i, replacerTML);
   // set intact flag to false
    this.intact = false;
  }

  /**
   * Inserts replacerTML at position i or j-1, depending on actionResult.
   */
  void add(int i, int j, TempTML replacerTML, Object actionResult)
  {
  // if move_j_to_after_i
    if ( (Integer) actionResult == PathwayOptimiser.MOVE_J_TO_AFTER_I )
    {
    // just insert replacerTML
      tmlList.add(i, replacerTML);
    } else { 
    // insert replacerTML AFTER position j-1
      tmlList.add(j-1, replacerTML);
    }
    // set intact flag to false
    intact = false;
  }

  boolean isIntact()
  {
    return this.intact;
  }

  int indexOf(TML tml)
  {
    return tmlList.indexOf(tml);
  }

  Schema getFirstSchema()
  {
    return this.oFirstSchema;
  }
  
  Schema getLastSchema()
  {
  	return this.oLastSchema;
  }

  // <testing>
  public String print()
  {
   
  // print Size of Pathway,
    String strTP = "\n" + "Size of tempP: " + tmlList.size() + "\n";

  // print TempTML list
    for ( int i = 0; i < tmlList.size(); i++ ) {
  // get TML
      TML tml = ( TML ) tmlList.get(i);
  // if dealing with a ChangedRefTML, get new refs info rather than that of attached TML
      if ( tml.isChangedRefTML() ) {
        strTP = strTP +
           ((TempTML)tml).getRefActionString() + " fo: " +
           ((TempTML)tml).getRefFromObjName() + " to: " +
           ((TempTML)tml).getRefToObjName();
      } else {
        strTP = strTP +
           tml.getActionString() + " fo: " +
           tml.getFromObject() + " to: " +
           tml.getToObject();
      }
      strTP = strTP + " with repTran pointing to " +
           (tml.getRepTran()==null ? "null" : "tran in repository") + "\n";
    }
    
    return strTP;
  }
 // </testing>

  public Schema writeToRepository() throws NotOptimisableException, TypeMismatchException, 
  							NotFoundException, IntegrityException, SchemasNotIdenticalException
  {
  	return writeToRepository(false);
  }

  public Schema writeToRepository(boolean applyRetract) throws NotOptimisableException, TypeMismatchException, 
  							NotFoundException, IntegrityException, SchemasNotIdenticalException
  {
  	
    // Only a list changed by at least one remove, replace or add is written; an unchanged one is
    // refused.
    if ( this.intact )
      throw new NotOptimisableException("TP has not been optimised!\n" +
                                        "Cannot write unoptimised pathway to repository.");

    // Each transformation is applied to the schema produced by the one before, starting from the
    // pathway's first schema.
    Schema firstSchema = this.oFirstSchema;
    // With an empty list the loop never runs, and the first schema is what is linked and returned.
    Schema lastSchema = firstSchema;

    TML tml;
    int action;
    String function, constraint;
    SchemaObject fromObject, toObject;

  // for each TempTML in tmlList
    for ( int i = 0; i < tmlList.size(); i++ ) {
  //  for each tml
      tml = (TML) tmlList.get(i);
  //  get tml attributes
      action = -1;
      function = null;
      constraint = null;

  // if dealing with a ChangedRefTML, get new refs info rather than that of attached TML
      if ( tml.isChangedRefTML() ) {
        // For a changed-ref TML only action, function and constraint come from the ref; fromObject
        // and toObject below still come from the attached TML.
        action = ((TempTML)tml).getRefAction();
        function = ((TempTML)tml).getRefFunction();
        constraint = ((TempTML)tml).getRefConstraint();
      } else {
        action     = tml.getAction();
        function   = tml.getFunction();
        constraint = tml.getConstraint();
      }
      fromObject = tml.getFromObject();
      toObject  = tml.getToObject();

  // action specific processing
  // errors are left to be generated by the apply...Transformation() calls

      // add (1) or extend (4)
      if ( action == 1 || action == 4 ) {
        Construct tmpC = toObject.getConstruct();

        Scheme [] toScheme = toObject.getSchemeObjects();
        Object [] TData = new Object[toScheme.length];

        for ( int y = 0; y < toScheme.length; y++ ) {

          // scheme refers to a value (eg: a constant bound type)
          if ( toScheme[y].isString() ) {
            // use value from scheme
            TData[y] = toScheme[y].getRefSchemaObject().getValue();
          }
    // otherwise look up the referenced object by name in the current schema
          else {
        		SchemaObject fromSO = toScheme[y].getRefSchemaObject();
        		// An object with no construct is a plain value and is passed on as is.
        		if (fromSO.getConstruct() == null) {
        			TData[y] = fromSO.getValue();
        		} else {
              String strFromSO = fromSO.getSchemeNamesString(true);

	            if ( tml.isChangedRefTML() ) {
	              // Scheme names are wrapped in << >>, so only an exact match of the original ref
	              // string is swapped for the new one.
	              if ( strFromSO.equals("<<" + ((TempTML)tml).getRefObjOrigString() + ">>") ) {
	                strFromSO= "<<" + ((TempTML)tml).getRefObjNewString() + ">>";
	              }
	            }

	            // Looked up by name in the schema being built, not taken from the old pathway, so
	            // the data refers to objects of the current schema.
	            TData[y] = firstSchema.getSchemaObject(strFromSO);
        		}

          } // end else
        }

        if ( action == 1 ) {
          lastSchema = firstSchema.applyAddTransformation(tmpC, TData, function, constraint);
        } else {
          lastSchema = firstSchema.applyExtendTransformation(tmpC, TData, function, constraint);
        }


      } // end of Add/Extend Transformation
      // delete (2) or contract (5)
      else if ( action == 2 || action == 5 ) {

        SchemaObject tmpSO = null;

        if ( tml.isChangedRefTML() ) {
  				tmpSO = firstSchema.getSchemaObject(((TempTML)tml).getRefFromObjName());
      	}
        else {
        	tmpSO = firstSchema.getSchemaObject(fromObject.getSchemeNamesString(true));
      	}

        if ( action == 2 ) {
           lastSchema = firstSchema.applyDeleteTransformation(tmpSO, function, constraint);
        } else {
          lastSchema = firstSchema.applyContractTransformation(tmpSO, function, constraint);
        }
      } // end of Delete/Contract Transformation
      // rename (3)
      else if ( action == 3 ) {

        SchemaObject refSO = null;

        if ( ! tml.isChangedRefTML() ) {

          // Renaming relies on fromObject and toObject each having at least one scheme element;
          // only the first is used.
          refSO = firstSchema.getSchemaObject(fromObject.getSchemeObjects()[0].getRefSchemaObject().getSchemeNamesString(true));

          Scheme [] toScheme = toObject.getSchemeObjects()[0].getRefSchemaObject().getSchemeObjects();
          Object [] TData = new Object[toScheme.length];

          for ( int y = 0; y < toScheme.length; y++ ) {
            if ( toScheme[y].isString() ) {
              TData[y] = toScheme[y].getRefSchemaObject().getValue();
            }
    // otherwise look up the referenced object by name in the current schema
            else {
              SchemaObject fromSO = toScheme[y].getRefSchemaObject();
              if (fromSO.getConstruct() == null) {
              	TData[y] = fromSO.getValue();
              } else {
  	            TData[y] = firstSchema.getSchemaObject(fromSO.getSchemeNamesString(true));
              }
            }
          }
          lastSchema = firstSchema.applyRenameTransformation(refSO, TData);

        } else {

          refSO = firstSchema.getSchemaObject(((TempTML)tml).getRefFromObjName());

          // The construct is found by its model and construct names as stored on the ref.
          Construct refC = Model.getModel(((TempTML)tml).getRefModelName()).getConstruct(((TempTML)tml).getRefConstructName());

          // construct class 1: the new name is used directly
          if ( refC.getConstructClass() != 1 ) {
            Scheme [] toScheme = toObject.getSchemeObjects();
            Object [] TData = new Object[toScheme.length];

            for ( int y = 0; y < toScheme.length; y++ ) {
              if ( toScheme[y].isString() ) {
                TData[y] = toScheme[y].getRefSchemaObject().getValue();
              }
      // otherwise look up the referenced object by name in the current schema
              else {
                SchemaObject fromSO = toScheme[y].getRefSchemaObject();
                if (fromSO.getConstruct() == null) {
                	TData[y] = fromSO.getValue();
                } else {
                  String strFromSO = fromSO.getSchemeNamesString(true);
                  if ( strFromSO.equals("<<" + ((TempTML)tml).getRefObjOrigString() + ">>") ) {
                    strFromSO= "<<" + ((TempTML)tml).getRefObjNewString() + ">>";
                  }

                  TData[y] = firstSchema.getSchemaObject(strFromSO);
                }
              }
            }

            lastSchema = firstSchema.applyRenameTransformation(refSO, TData);

          } else {

            // Strips the brackets, so "<<x>>" becomes the bare name "x".
            String newName = ((TempTML)tml).getRefToObjName().replaceAll("<<","").replaceAll(">>","");
            Object [] data = new Object[1];
            data[0] = newName;
            lastSchema = firstSchema.applyRenameTransformation(refSO, data);

          }

        }

      } // end of Rename Transformation

      // The result becomes the input to the next TML. An action outside 1 to 5 leaves lastSchema
      // as it was.
      firstSchema = lastSchema;
    }

    if ( applyRetract ) {
    	// Link every schema reached from oLastSchema by an action-6 transformation to lastSchema
    	// with an Ident transformation, then retract the schema that follows the last extend schema
    	// of the Pathway (or its second schema if there is none).
    	Transformation [] trans = oLastSchema.getTransformations();
    	ArrayList identTransSchemas = new ArrayList();
    	ArrayList identTrans = new ArrayList();
    	for (int i=0; i < trans.length; i++) {
    		Transformation tran = trans[i];
    		// These are the action-6 links that the constructor left out of the list.
    		if (tran.getActionFrom(oLastSchema)==6) {
    			Schema otherSchema = tran.getOtherSchema(oLastSchema);
    			identTransSchemas.add(otherSchema);
    			identTrans.add(tran);
    		}
    	}
    	if (identTransSchemas.size()>0) {
    		for (int i=0; i < identTransSchemas.size(); i++) {
    			Schema otherSchema = (Schema) identTransSchemas.get(i);
  // create Ident trans from otherSchema to lastSchema
    			Transformation.createIdentTransformation(otherSchema, lastSchema, 
    					null, null);
    		}
  			
        Schema prevSchema = null;
        Schema extSchema = oPathway.getLastExtSchema();
        if ( extSchema != null ) { 
          int index = oPathway.indexOf(extSchema);
          // extSchema must not be the pathway's last schema, or index+1 runs past the end.
          prevSchema = oPathway.get(index+1);
        } else {                            
          // This needs the pathway to hold at least two schemas.
          prevSchema = oPathway.get(1);
        }

  // retract prevSchema through the GUI
        Gui.applyRetract(new Object[] {prevSchema});
  		}
    	else Transformation.createIdentTransformation(oLastSchema, lastSchema, null, null);
    }
    else Transformation.createIdentTransformation(oLastSchema, lastSchema, null, null);
    return lastSchema;
  }

  // Prints the schema objects by which the two schemas differ by name,
  // in both directions.
  public void testIdenticalSchemas(Schema l, Schema r)
  {
    SchemaObject[] l_r = l.differenceByName(r);
    SchemaObject[] r_l = r.differenceByName(l);

 // print out differences between l and r
 // and vice versa
    if ( l_r.length > 0 ) {
      System.out.println(l.getName() + "-" + r.getName() + "=");
      for ( int i = 0; i < l_r.length; i++ ) {
        System.out.println("  " + l_r[i]);
      }
    }

    if ( r_l.length > 0 ) {
      System.out.println(r.getName() + "-" + l.getName() + "=");
      for ( int i = 0; i < r_l.length; i++ ) {
        System.out.println("  " + r_l[i]);
      }
    } else {
      // Nothing follows in either case, so this return changes nothing.
      return;
    }
  }

  public TML[] getTmlList() {
  	// Returns a new array, so changes to it do not affect tmlList.
  	return (TML[]) tmlList.toArray(new TML[0]);
  }

}
// end of TempPathway
