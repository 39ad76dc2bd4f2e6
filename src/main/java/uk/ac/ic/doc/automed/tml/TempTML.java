package uk.ac.ic.doc.automed.tml;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.reps.Scheme;

/**
 * A temporary Transformation Manipulation Language (TML) instruction.<br>
 * Holds the details of the <b>reference</b> model objects that a TML instruction refers to
 *
 */
public class TempTML extends TML {
    private int refAction = -1;

    private String refModelName;
    private String refConstructName;

    private String refFromObjName;
    private String refToObjName;

    private String refFunction;
    private String refConstraint;

    private String refObjOrigString;
    private String refObjNewString;

    /**
     * Returns the <b>_reference_</b> model's schema transformation action type
     */
    public int getRefAction() {
	return this.refAction;
    }

    /**
     * Returns the <b>_reference_</b> model's schema transformation action type in the form of a string
     */
    public String getRefActionString() {
	return TML.toActionString(this.refAction);
    }

    /**
     * Returns the <b>_reference_</b> model's name in which the schema object resides
     */
    public String getRefModelName() {
	return this.refModelName;
    }

    /**
     * Returns the construct name for the <b>_reference_</b> model
     */
    public String getRefConstructName() {
	return this.refConstructName;
    }

    /**
     * Returns the left side of the transformation rule of the <b>_reference_</b> model
     */
    public String getRefFromObjName() {
	return this.refFromObjName;
    }

    /**
     * Returns the right side of the transformation rule for the <b>_reference_</b> model
     */
    public String getRefToObjName() {
	return this.refToObjName;
    }

    /**
     * Returns the function of the <b>_reference_</b> transformation
     */
    public String getRefFunction() {
	return this.refFunction;
    }

    /**
     * Returns the constraint of the <b>_reference_</b> transformation
     */
    public String getRefConstraint() {
	return this.refConstraint;
    }

    String getRefObjOrigString() {
	return this.refObjOrigString;
    }

    String getRefObjNewString() {
	return this.refObjNewString;
    }

    private void setRefAction(int action) {
	this.refAction = action;
    }

    private void setRefModelName(String modelNameRef) {
	this.refModelName = modelNameRef;
    }

    private void setRefConstructName(String constructNameRef) {
	this.refConstructName = constructNameRef;
    }

    private void setRefFromObjName(String fromObjNameRef) {
	this.refFromObjName = fromObjNameRef;
    }

    private void setRefToObjName(String toObjNameRef) {
	this.refToObjName = toObjNameRef;
    }

    private void setRefFunction(String functionRef) {
	this.refFunction = functionRef;
    }

    private void setRefConstraint(String constraintRef) {
	this.refConstraint = constraintRef;
    }

    private void setRefObjStringOriginal(String oldString) {
	this.refObjOrigString = oldString;
    }

    private void setRefObjStringNew(String newString) {
	this.refObjNewString = newString;
    }

    /**
     * Builds an ordinary TML from resolved schema objects, with no reference fields set. refAction
     * stays -1 and the model/construct arguments passed to the superclass are null.
     */
    private TempTML(int action, SchemaObject fromObject, SchemaObject toObject, String function, String constraint, ArrayList queryObjects) throws NotFoundException {
	super(action, null, null, fromObject, toObject, function, constraint);

	this.addQuerySchemaObjectsToConditions(queryObjects);
    }

    /**
     * Builds a TempTML that describes the instruction by reference-model names rather than live
     * objects. The pre/post conditions are derived from refAction, so the action must be set
     * before the condition step below.
     */
    private TempTML(int action, String modelNameRef, String constructNameRef, String fromObjectNameRef, String toObjectNameRef, SchemaObject aToObject, String function, String constraint, ArrayList queryObjects, String oldString, String newString) throws NotFoundException {
	super(aToObject);

	this.refAction = action;
	this.refFromObjName = fromObjectNameRef;
	this.refToObjName = toObjectNameRef;
	this.refFunction = function;
	this.refConstraint = constraint;

	// The reference model parameters
	this.refModelName = modelNameRef;
	this.refConstructName = constructNameRef;

	this.refObjOrigString = oldString;
	this.refObjNewString = newString;

	// add the toObject
	if ((this.refAction == 1) || (this.refAction == 4) || (this.refAction == 3) || (this.refAction == 6)) {
	    this.addToNegPreString(this.refToObjName);
	    this.addToPosPostString(this.refToObjName);
	}

	// add the fromObject
	if ((this.refAction == 2) || (this.refAction == 5) || (this.refAction == 3) || (this.refAction == 6)) {
	    this.addToPosPreString(this.refFromObjName);
	    this.addToNegPostString(this.refFromObjName);
	}

	// Schema objects referenced by the query are added to the conditions after the from/to
	// conditions set above.
	this.addQuerySchemaObjectsToConditions(queryObjects);
    }

    /**
     * Copies tmlRef and applies the oldString→newString substitution to every reference name, the
     * function, the constraint and all condition strings. For example, with oldString "a" and
     * newString "b", a to-name "a,x" becomes "b,x", and "ab" stays as it is.
     */
    private TempTML(TML tmlRef, String oldString, String newString) {
	super(tmlRef);

	this.setRefObjStringOriginal(oldString);
	this.setRefObjStringNew(newString);
	// oldString is matched as it is written, and only as a whole name, not inside a longer one
	oldString = "(?<!\\w)" + Pattern.quote(oldString) + "(?!\\w)";
	newString = Matcher.quoteReplacement(newString);

	int action = -1;
	// A TML that is already a changed reference keeps its effective action in refAction. Reading
	// getAction() from it would give the action it was built with, not the composed one. The cast
	// relies on isChangedRefTML() being true only for TempTML.
	if (tmlRef.isChangedRefTML()) {
	    action = ((TempTML)tmlRef).getRefAction();
	} else {
	    action = tmlRef.getAction();
	}
	this.setRefAction(action);

	String function = null;
	String constraint = null;

	// Actions 1 and 4 carry only a target name and actions 2 and 5 only a source name. Every other
	// action, including -1, falls to the branch that needs both from and to objects.
	if ((action == 1) || (action == 4)) {
	    if (tmlRef.isChangedRefTML() == true) {
		this.setRefModelName(((TempTML)tmlRef).getRefModelName());
		this.setRefConstructName(((TempTML)tmlRef).getRefConstructName());
		// A null oldString or newString has already thrown above.
		this.setRefToObjName(((TempTML)tmlRef).getRefToObjName().replaceAll(oldString, newString));
	    } else {
		SchemaObject toObject = tmlRef.getToObject();
		this.setRefModelName(toObject.getConstruct().getModel().getName());
		this.setRefConstructName(toObject.getConstruct().getName());
		this.setRefToObjName(toObject.getSchemeNamesString().replaceAll(oldString, newString));
	    }
	} else if ((action == 2) || (action == 5)) {
	    if (tmlRef.isChangedRefTML() == true) {
		this.setRefModelName(((TempTML)tmlRef).getRefModelName());
		this.setRefConstructName(((TempTML)tmlRef).getRefConstructName());
		this.setRefFromObjName(((TempTML)tmlRef).getRefFromObjName().replaceAll(oldString, newString));
	    } else {
		SchemaObject fromObject = tmlRef.getFromObject();
		this.setRefModelName(fromObject.getConstruct().getModel().getName());
		this.setRefConstructName(fromObject.getConstruct().getName());
		this.setRefFromObjName(fromObject.getSchemeNamesString().replaceAll(oldString, newString));
	    }
	} else {
	    if (tmlRef.isChangedRefTML() == true) {
		// A changed TML is copied by its names alone, so one composed by names, which lacks its
		// from object, is copied too.
		this.setRefModelName(((TempTML)tmlRef).getRefModelName());
		this.setRefConstructName(((TempTML)tmlRef).getRefConstructName());
		this.setRefFromObjName(((TempTML)tmlRef).getRefFromObjName().replaceAll(oldString, newString));
		this.setRefToObjName(((TempTML)tmlRef).getRefToObjName().replaceAll(oldString, newString));
	    } else {
		SchemaObject fromObject = tmlRef.getFromObject();
		SchemaObject toObject = tmlRef.getToObject();
		Scheme fromScheme = fromObject.getSchemeObjects()[0];
		Scheme toScheme = toObject.getSchemeObjects()[0];
		SchemaObject refFromSchemaObject = fromScheme.getRefSchemaObject();
		SchemaObject refToSchemaObject = toScheme.getRefSchemaObject();

		// The model and construct names are taken from the source side alone. The target is
		// assumed to be in the same model and construct.
		this.setRefModelName(refFromSchemaObject.getConstruct().getModel().getName());
		this.setRefConstructName(refFromSchemaObject.getConstruct().getName());
		this.setRefFromObjName(refFromSchemaObject.getSchemeNamesString().replaceAll(oldString, newString));
		this.setRefToObjName(refToSchemaObject.getSchemeNamesString().replaceAll(oldString, newString));
	    }
	}

	if (tmlRef.isChangedRefTML() == true) {
	    function = ((TempTML)tmlRef).getRefFunction();
	} else {
	    function = tmlRef.getFunction();
	}

	// A null function or constraint leaves the ref field null rather than applying the
	// substitution.
	if (function != null) {
	    this.setRefFunction(function.replaceAll(oldString, newString));
	}

	if (tmlRef.isChangedRefTML() == true) {
	    constraint = ((TempTML)tmlRef).getRefConstraint();
	} else {
	    constraint = tmlRef.getConstraint();
	}

	if (constraint != null) {
	    this.setRefConstraint(constraint.replaceAll(oldString, newString));
	}

	// copy the pre/post strings with the replacement applied
	HashSet posPreStrings = tmlRef.getPosPreString();
	HashSet negPreStrings = tmlRef.getNegPreString();

	HashSet posPostStrings = tmlRef.getPosPostString();
	HashSet negPostStrings = tmlRef.getNegPostString();

	// iterate over the positive pre-strings
	Iterator iterator = posPreStrings.iterator();
	while (iterator.hasNext()) {
	    String str = (String)iterator.next();
	    str = str.replaceAll(oldString, newString);
	    this.addToPosPreString(str);
	}

	// iterate over the negative pre-strings
	iterator = negPreStrings.iterator();
	while (iterator.hasNext()) {
	    String str = (String)iterator.next();
	    str = str.replaceAll(oldString, newString);
	    this.addToNegPreString(str);
	}

	// iterate over the positive post-strings
	iterator = posPostStrings.iterator();
	while (iterator.hasNext()) {
	    String str = (String)iterator.next();
	    str = str.replaceAll(oldString, newString);
	    this.addToPosPostString(str);
	}

	// iterate over the negative post-strings
	iterator = negPostStrings.iterator();
	while (iterator.hasNext()) {
	    String str = (String)iterator.next();
	    str = str.replaceAll(oldString, newString);
	    this.addToNegPostString(str);
	}
    }

    /**
     * Creates a renamed copy of an existing instruction. See the copying constructor for the
     * substitution rules.
     */
    static TempTML createTempTML(TML tml, String oldString, String newString) {
	return new TempTML(tml, oldString, newString);
    }

    /**
     * Creates a <code>TempTML</code> object from the current TML instruction and the reference TML instruction
     */
    static TempTML createTempTML(TML currentTML, TML refTML) throws NotFoundException {
	return TempTML.createTempTML(currentTML, refTML, false);
    }

    /**
     * With byNames true, either instruction may itself be a changed TempTML, and the result is
     * expressed by names. With byNames false, both must be plain TMLs, and the result is built from
     * resolved reference-model objects.
     */
    static TempTML createTempTML(TML currentTML, TML refTML, boolean byNames) throws NotFoundException {
	if (byNames == true) {
	    int currentTMLAction = -1;
	    int refTMLAction = -1;

	    if (currentTML.isChangedRefTML() == true) {
		currentTMLAction = ((TempTML)currentTML).getRefAction();
	    } else {
		currentTMLAction = currentTML.getAction();
	    }

	    if (refTML.isChangedRefTML() == true) {
		refTMLAction = ((TempTML)refTML).getRefAction();
	    } else {
		refTMLAction = refTML.getAction();
	    }

	    int newTMLAction = -1;

	    SchemaObject toObject = null;

	    String fromObjectName = null;
	    String toObjectName = null;

	    ArrayList queryObjects = new ArrayList();

	    String function = null;
	    String constraint = null;

	    // for the changed reference model
	    String modelNameRef = null;
	    String constructNameRef = null;

	    String oldString = null;
	    String newString = null;

	    // The composed action depends only on the ordered pair (current action, ref action). The
	    // pairs handled are 1/3→1, 3/2→2, 3/3→3, 4/3→4 and 3/5→5. Swapping the two instructions
	    // changes which branch matches.
	    if ((currentTMLAction == 1) && (refTMLAction == 3)) {
		newTMLAction = 1;

		// the target object comes from the refTML
		if (refTML.isChangedRefTML() == true) {
		    toObjectName = ((TempTML)refTML).getRefToObjName();

		    toObject = refTML.getToObject();
		    // Only a changed ref instruction carries a pending text substitution. It is forwarded
		    // so the new TempTML records the same old/new strings. Otherwise both stay null.
		    oldString = ((TempTML)refTML).getRefObjOrigString();
		    newString = ((TempTML)refTML).getRefObjNewString();
		} else {
		    SchemaObject extendObject = refTML.getToObject();
		    // An unchanged ref instruction names an object in its own schema. Element 0 of its
		    // schemes is mapped back to the reference model's object, so this throws if the object
		    // has no schemes.
		    SchemaObject schemaObject = extendObject.getSchemeObjects()[0].getRefSchemaObject();
		    toObjectName = schemaObject.getSchemeNamesString();
		    toObject = schemaObject;
		}

		// function, constraint and query objects come from the currentTML
		if (currentTML.isChangedRefTML() == true) {
		    function = ((TempTML)currentTML).getRefFunction();
		    constraint = ((TempTML)currentTML).getRefConstraint();

		    // A changed TempTML has no source schema to resolve against, so null is passed here.
		    // The unchanged branch below passes the current instruction's from-schema.
		    queryObjects = TML.getQuerySchemaObjects(1, function, null);
		} else {
		    function = currentTML.getFunction();
		    constraint = currentTML.getConstraint();

		    queryObjects = TML.getQuerySchemaObjects(1, function, currentTML.getFromSchema());
		}
	    }
	    else if ((currentTMLAction == 3) && (refTMLAction == 2)) {
		newTMLAction = 2;

		// the source object comes from the currentTML
		if (currentTML.isChangedRefTML() == true) {
		    fromObjectName = ((TempTML)currentTML).getRefFromObjName();

		    modelNameRef = ((TempTML)currentTML).getRefModelName();
		    constructNameRef = ((TempTML)currentTML).getRefConstructName();
		} else {
		    SchemaObject deleteObject = currentTML.getFromObject();
		    Scheme refDeleteScheme = deleteObject.getSchemeObjects()[0];
		    SchemaObject schemaObject = refDeleteScheme.getRefSchemaObject();

		    fromObjectName = schemaObject.getSchemeNamesString();

		    modelNameRef = schemaObject.getConstruct().getModel().getName();
		    constructNameRef = schemaObject.getConstruct().getName();
		}

		if (refTML.isChangedRefTML() == true) {
		    function = ((TempTML)refTML).getRefFunction();
		    constraint = ((TempTML)refTML).getRefConstraint();
		} else {
		    function = refTML.getFunction();
		    constraint = refTML.getConstraint();
		}

		// construct the query objects		
		if (refTML.isChangedRefTML() == true) {
		    queryObjects = TML.getQuerySchemaObjects(2, function, null);
		} else {
		    queryObjects = TML.getQuerySchemaObjects(2, function, refTML.getFromSchema());
		}
	    }
	    else if ((currentTMLAction == 3) && (refTMLAction == 3)) {
		newTMLAction = 3;

		// obtain the source object
		if (currentTML.isChangedRefTML() == true) {
		    fromObjectName = ((TempTML)currentTML).getRefFromObjName();

		    modelNameRef = ((TempTML)currentTML).getRefModelName();
		    constructNameRef = ((TempTML)currentTML).getRefConstructName();
		} else {
		    SchemaObject deleteObject = currentTML.getFromObject();
		    Scheme refDeleteScheme = deleteObject.getSchemeObjects()[0];
		    SchemaObject schemaObject = refDeleteScheme.getRefSchemaObject();

		    fromObjectName = schemaObject.getSchemeNamesString();

		    modelNameRef = schemaObject.getConstruct().getModel().getName();
		    constructNameRef = schemaObject.getConstruct().getName();
		}

		// obtain the target object
		if (refTML.isChangedRefTML() == true) {
		    toObjectName = ((TempTML)refTML).getRefToObjName();

		    toObject = refTML.getToObject();
		    oldString = ((TempTML)refTML).getRefObjOrigString();
		    newString = ((TempTML)refTML).getRefObjNewString();

		} else {
		    Scheme refAddScheme = refTML.getToObject().getSchemeObjects()[0];
		    SchemaObject schemaObject = refAddScheme.getRefSchemaObject();

		    toObjectName = schemaObject.getSchemeNamesString();
		    toObject = schemaObject;
		}
	    }
	    else if ((currentTMLAction == 4) && (refTMLAction == 3)) {
		newTMLAction = 4;

		if (refTML.isChangedRefTML() == true) {
		    toObjectName = ((TempTML)refTML).getRefToObjName();

		    toObject = refTML.getToObject();
		    oldString = ((TempTML)refTML).getRefObjOrigString();
		    newString = ((TempTML)refTML).getRefObjNewString();
		} else {
		    SchemaObject contractObject = refTML.getToObject();
		    Scheme refContractScheme = contractObject.getSchemeObjects()[0];
		    SchemaObject schemaObject = refContractScheme.getRefSchemaObject();

		    toObjectName = schemaObject.getSchemeNamesString();
		    toObject = schemaObject;
		}

		// function, constraint and query objects come from the currentTML
		if (currentTML.isChangedRefTML() == true) {
		    function = ((TempTML)currentTML).getRefFunction();
		    constraint = ((TempTML)currentTML).getRefConstraint();

		    queryObjects = TML.getQuerySchemaObjects(4, function, null);
		} else {
		    function = currentTML.getFunction();
		    constraint = currentTML.getConstraint();

		    queryObjects = TML.getQuerySchemaObjects(4, function, currentTML.getFromSchema());
		}
	    }
	    else if ((currentTMLAction == 3) && (refTMLAction == 5)) {
		newTMLAction = 5;

		if (currentTML.isChangedRefTML() == true) {
		    fromObjectName = ((TempTML)currentTML).getRefFromObjName();

		    modelNameRef = ((TempTML)currentTML).getRefModelName();
		    constructNameRef = ((TempTML)currentTML).getRefConstructName();
		} else {
		    SchemaObject renameFromObject = currentTML.getFromObject();
		    Scheme refRenameScheme = renameFromObject.getSchemeObjects()[0];
		    SchemaObject schemaObject = refRenameScheme.getRefSchemaObject();

		    fromObjectName = schemaObject.getSchemeNamesString();

		    modelNameRef = schemaObject.getConstruct().getModel().getName();
		    constructNameRef = schemaObject.getConstruct().getName();
		}

		if (refTML.isChangedRefTML() == true) {
		    function = ((TempTML)refTML).getRefFunction();
		    constraint = ((TempTML)refTML).getRefConstraint();
		} else {
		    function = refTML.getFunction();
		    constraint = refTML.getConstraint();
		}

		if (refTML.isChangedRefTML() == true) {
		    queryObjects = TML.getQuerySchemaObjects(5, function, null);
		} else {
		    queryObjects = TML.getQuerySchemaObjects(5, function, refTML.getFromSchema());
		}
	    }

	    // This is reached for every action pair. A pair not matched above yields a TempTML whose
	    // ref action is -1, whose names, function and constraint are all null, and whose query
	    // list is empty, so no pre/post strings are added for it.
	    return new TempTML(newTMLAction, modelNameRef, constructNameRef, fromObjectName, toObjectName, toObject, function, constraint, queryObjects, oldString, newString);
	} else {
	    // Plain actions are used here. A TempTML passed with byNames false is read by getAction(),
	    // not by its refAction.
	    int currentTMLAction = currentTML.getAction();
	    int refTMLAction = refTML.getAction();

	    int newTMLAction = -1;

	    SchemaObject fromObject = null;
	    SchemaObject toObject = null;

	    // passed on as the function and the constraint of the new instruction
	    String function = null;

	    ArrayList queryObjects = new ArrayList();

	    String constraint = null;

	    if ((currentTMLAction == 1) && (refTMLAction == 3)) {
		newTMLAction = 1;

		SchemaObject extendObject = refTML.getToObject();
		Scheme refExtendScheme = extendObject.getSchemeObjects()[0];
		SchemaObject schemaObject = refExtendScheme.getRefSchemaObject();

		toObject = schemaObject;
		function = currentTML.getFunction();
		constraint = currentTML.getConstraint();
		queryObjects = TML.getQuerySchemaObjects(1, currentTML.getFunction(), currentTML.getFromSchema());
	    } else if ((currentTMLAction == 3) && (refTMLAction == 2)) {
		newTMLAction = 2;

		SchemaObject deleteObject = currentTML.getFromObject();
		Scheme refDeleteScheme = deleteObject.getSchemeObjects()[0];
		SchemaObject schemaObject = refDeleteScheme.getRefSchemaObject();

		fromObject = schemaObject;
		function = refTML.getFunction();
		constraint = refTML.getConstraint();
		queryObjects = TML.getQuerySchemaObjects(2, refTML.getFunction(), refTML.getFromSchema());
	    } else if ((currentTMLAction == 3) && (refTMLAction == 3)) {
		newTMLAction = 3;

		SchemaObject deleteObject = currentTML.getFromObject();
		Scheme refDeleteScheme = deleteObject.getSchemeObjects()[0];
		SchemaObject schemaObject = refDeleteScheme.getRefSchemaObject();

		fromObject = schemaObject;

		Scheme refAddScheme = refTML.getToObject().getSchemeObjects()[0];
		schemaObject = refAddScheme.getRefSchemaObject();

		toObject = schemaObject;
	    } else if ((currentTMLAction == 4) && (refTMLAction == 3)) {
		newTMLAction = 4;

		SchemaObject contractObject = refTML.getToObject();
		Scheme refContractScheme = contractObject.getSchemeObjects()[0];
		SchemaObject schemaObject = refContractScheme.getRefSchemaObject();

		toObject = schemaObject;
		function = currentTML.getFunction();
		constraint = currentTML.getConstraint();
		queryObjects = TML.getQuerySchemaObjects(4, currentTML.getFunction(), currentTML.getFromSchema());
	    } else if ((currentTMLAction == 3) && (refTMLAction == 5)) {
		newTMLAction = 5;

		SchemaObject renameFromObject = currentTML.getFromObject();
		Scheme refRenameScheme = renameFromObject.getSchemeObjects()[0];
		SchemaObject schemaObject = refRenameScheme.getRefSchemaObject();

		fromObject = schemaObject;
		function = refTML.getFunction();
		constraint = refTML.getConstraint();
		queryObjects = TML.getQuerySchemaObjects(5, refTML.getFunction(), refTML.getFromSchema());
	    }

	    // function and constraint go into the superclass's function and constraint
	    // slots, and the model and construct arguments are always null. Pairs other than 1/3, 3/2, 3/3, 4/3
	    // and 3/5 reach this call with action -1 and null objects.
	    return new TempTML(newTMLAction, fromObject, toObject, function, constraint, queryObjects);
	}
    }
}
