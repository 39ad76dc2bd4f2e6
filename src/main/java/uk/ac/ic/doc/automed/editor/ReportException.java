package uk.ac.ic.doc.automed.editor;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Shows an exception to the user in an error window that does not block the
 * caller. Constructing it is all there is to do.
 */
public class ReportException {

	/** Shows the exception, after the comment that says what failed. */
	public ReportException(String comment, Exception e) {
		JDialog dialog = new JOptionPane(comment + ":\n" + e, JOptionPane.ERROR_MESSAGE).createDialog(comment);
		// The dialog is not modal, so setVisible returns at once and the caller carries on while
		// the error is shown.
		dialog.setModal(false);
		dialog.setVisible(true);
	}
}
