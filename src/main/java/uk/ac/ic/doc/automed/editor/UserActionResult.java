package uk.ac.ic.doc.automed.editor;

/**
 * The result of a user action started from one of the editor's menus. The
 * actions return null when they have nothing to give back.
 */
public class UserActionResult {

}
