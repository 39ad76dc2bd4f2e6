package uk.ac.ic.doc.automed.editor;

/**
 * An arc as the editor draws it: the lines joining a parent vertex to its
 * dependents, or the members of a hyperedge to each other.
 */
public interface DrawableArc extends Drawable {

}
