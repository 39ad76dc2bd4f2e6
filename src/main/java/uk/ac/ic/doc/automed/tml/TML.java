package uk.ac.ic.doc.automed.tml;

import java.util.ArrayList;
import java.util.HashSet;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.Cell;
import uk.ac.evmerel.dcs.automed.qproc.SchemeInfo;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.Model;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.reps.Transformation;

/**
 * A Transformation Manipulation Language (TML) instruction: one step of a pathway, read in the
 * direction the pathway runs, so that a transformation walked backwards gives the inverse action.
 * It holds the action (1 add, 2 delete, 3 rename, 4 extend, 5 contract, 6 ident), the object it
 * removes or renames (from) and the one it adds or renames to (to), its query and constraint, and
 * its conditions: the scheme names that must be in the schema (positive) or must not (negative),
 * before and after the step.<br>
 * The from and to objects of a rename are wrappers whose scheme element [0] is the real object.
 */
public class TML {
	/**
	 * Indexed by action code; slot 0 is null so that codes 1 to 6 index directly.
	 */
	private static final String[] ACTIONS = { null, "add", "delete", "rename", "extend", "contract", "ident" };

	/**
	 * Stays -1 in an instruction started by TML(SchemaObject), which gives no action of its own.
	 */
	private int action = -1;
	private SchemaObject fromObject, toObject;
	private String function, constraint;
	private Schema fromSchema;
	private Transformation repTran;
	private boolean changedRef;

	private HashSet posPre = new HashSet(), negPre = new HashSet(), posPost = new HashSet(), negPost = new HashSet();

	/**
	 * Builds an instruction from the real objects it removes and adds, with the conditions they
	 * give. The model and construct are read off the objects; the callers pass null.
	 */
	TML(int action, Model model, Construct construct, SchemaObject fromObject, SchemaObject toObject, String function, String constraint) {
		this.action = action;
		this.function = function;
		this.constraint = constraint;
		if (fromObject != null) {
			// The from object must be in the schema before the step and not after it.
			this.addToPosPreString(fromObject.getSchemeNamesString());
			this.addToNegPostString(fromObject.getSchemeNamesString());
			// The conditions use the real object's names; only the stored object is wrapped, and
			// only for a rename.
			this.fromObject = action == 3 ? SchemaObject.wrap(fromObject) : fromObject;
		}
		if (toObject != null) {
			// The to object must be absent before the step and present after it.
			this.addToNegPreString(toObject.getSchemeNamesString());
			this.addToPosPostString(toObject.getSchemeNamesString());
			this.toObject = action == 3 ? SchemaObject.wrap(toObject) : toObject;
		}
	}

	/** Starts a changed-reference instruction, which its subclass describes by names. */
	TML(SchemaObject toObject) {
		// Sets no action, no conditions and no from object; the subclass supplies what it needs.
		this.changedRef = true;
		this.toObject = toObject;
	}

	/**
	 * Starts a changed-reference copy of an instruction, with no conditions and no repository
	 * transformation. The wrappers of a plain rename give way to the real objects they stand for.
	 */
	TML(TML tml) {
		this.changedRef = true;
		this.action = tml.action;
		this.function = tml.function;
		this.constraint = tml.constraint;
		this.fromSchema = tml.fromSchema;
		// Only a plain rename holds wrappers; a changed-reference source is copied as it is.
		boolean unwrap = !tml.changedRef && tml.action == 3;
		this.fromObject = unwrap ? tml.fromObject.getSchemeObjects()[0].getRefSchemaObject() : tml.fromObject;
		this.toObject = unwrap ? tml.toObject.getSchemeObjects()[0].getRefSchemaObject() : tml.toObject;
	}

	/** Returns the name of an action code, null for a code outside 1 to 6. */
	static String toActionString(int action) {
		// 0, -1 and codes above 6 give null rather than an index error.
		return action >= 1 && action <= 6 ? ACTIONS[action] : null;
	}

	/**
	 * Returns the scheme names, without their brackets, that the query of an add, delete, extend
	 * or contract refers to; a rename or ident has no query, and an unreadable query refers to
	 * nothing. The names are read off the query text, so fromSchema, which a changed instruction
	 * lacks, is not needed for them.
	 */
	static ArrayList getQuerySchemaObjects(int action, String function, Schema fromSchema) {
		ArrayList names = new ArrayList();
		if (function != null && action != 3 && action != 6)
			try {
				// A failure while parsing or walking returns whatever names were gathered before
				// it, possibly none.
				addSchemes(new ASG(function).root(), names);
			} catch (Exception unreadable) {
			}
		return names;
	}

	private static void addSchemes(Cell c, ArrayList names) {
		if (c == null)
			return;
		if (c.tag() == Cell.scheme && ((SchemeInfo) c.data()).getSource() == null) {
			String s = ((SchemeInfo) c.data()).getScheme();
			// Drops two characters at each end, so "<<x>>" gives "x"; a name is kept once, in
			// order of first appearance.
			if (!names.contains(s = s.substring(2, s.length() - 2)))
				names.add(s);
		}
		addSchemes(c.l(), names);
		addSchemes(c.r(), names);
	}

	/**
	 * Returns the instruction that the transformation joining two adjacent schemas of a pathway
	 * gives, read from schema a to schema b.
	 *
	 * @throws NotFoundException if no transformation joins them
	 */
	public static TML getTML(Schema a, Schema b) throws NotFoundException {
		Transformation t = Transformation.getTransformation(a, b);
		// The action is read from a's side, so the same transformation walked from its other end
		// gives the inverse action.
		int action = t.getActionFrom(a);
		// Only delete, rename and contract have a from object, and only add, rename and extend
		// have a to object.
		SchemaObject from = action == 2 || action == 3 || action == 5 ? t.getSchemaObject(a) : null;
		SchemaObject to = action == 1 || action == 3 || action == 4 ? t.getSchemaObject(b) : null;
		TML tml = new TML(action, null, null, from, to, t.getFunction(), t.getConstraint());
		tml.addQuerySchemaObjectsToConditions(getQuerySchemaObjects(action, t.getFunction(), a));
		// Only instructions read off the repository get fromSchema and repTran; the other
		// constructors leave them null.
		tml.fromSchema = a;
		tml.repTran = t;
		return tml;
	}

	/** The objects a query refers to must be in the schema before the step and after it. */
	void addQuerySchemaObjectsToConditions(ArrayList queryObjects) {
		for (int i = 0; i < queryObjects.size(); i++) {
			// A query's objects go into both positive sets, so they must exist on either side of
			// the step.
			this.addToPosPreString((String) queryObjects.get(i));
			this.addToPosPostString((String) queryObjects.get(i));
		}
	}

	void addToPosPreString(String s) {
		posPre.add(s);
	}

	void addToNegPreString(String s) {
		negPre.add(s);
	}

	void addToPosPostString(String s) {
		posPost.add(s);
	}

	void addToNegPostString(String s) {
		negPost.add(s);
	}

	/** Returns the scheme names that must be in the schema before this step. */
	public HashSet getPosPreString() {
		// Returns the live set, not a copy, so a change to it changes this step's conditions.
		return posPre;
	}

	/** Returns the scheme names that must not be in the schema before this step. */
	public HashSet getNegPreString() {
		return negPre;
	}

	/** Returns the scheme names that are in the schema after this step. */
	public HashSet getPosPostString() {
		return posPost;
	}

	/** Returns the scheme names that are not in the schema after this step. */
	public HashSet getNegPostString() {
		return negPost;
	}

	/** Returns true for an instruction described by reference names (a TempTML), not by its objects. */
	public boolean isChangedRefTML() {
		return changedRef;
	}

	public int getAction() {
		return action;
	}

	public String getActionString() {
		return toActionString(action);
	}

	public String getFunction() {
		return function;
	}

	String getConstraint() {
		return constraint;
	}

	/** Returns the schema before this step, null unless the step is read off the repository. */
	Schema getFromSchema() {
		return fromSchema;
	}

	public SchemaObject getFromObject() {
		return fromObject;
	}

	public SchemaObject getToObject() {
		return toObject;
	}

	/** Returns the repository's transformation of this step, null for a step the optimiser made. */
	public Transformation getRepTran() {
		return repTran;
	}
}
