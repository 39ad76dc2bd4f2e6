/*
 * Callback that passes an object id and a scheme string into a template.
 */
package uk.ac.ic.doc.automed.templates.gui;

public interface DialogueManager {
    public void inputObjectToTemplate(int objectId, String scheme);
}
