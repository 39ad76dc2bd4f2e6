/*
 * Callback that receives the composite transformation record when a dialogue finishes.
 */
package uk.ac.ic.doc.automed.templates.gui;

import uk.ac.ic.doc.automed.templates.CompositeTransformationRecord;

public interface DialogueLauncher {
	public void dialogueFinished(CompositeTransformationRecord ctr);
}
