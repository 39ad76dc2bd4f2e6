/*
 * Checks whether the pathway between a chain of schemas is well-formed and shows the result in a
 * window closed by an OK button. The constructor builds the pathway before calling display, so
 * createFields can query it. Any exception from that check is shown as its message plus its stack
 * trace in place of the result.
 */
package uk.ac.ic.doc.automed.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import uk.ac.ic.doc.automed.reps.Pathway;
import uk.ac.ic.doc.automed.reps.Schema;

class PathwayWellformedTool extends GUITool implements ActionListener {

	// pathway being checked and components
	private Pathway pathway;
	private JButton okButton;

	/**
	 * Needs at least one schema, because the title reads the first and last entries; display is
	 * deferred until the pathway exists.
	 */
	public PathwayWellformedTool(Schema[] schemas) {
		super("Wellformedness of pathway from " +
			schemas[0] + " to " + schemas[schemas.length-1], false, null);
		pathway = Pathway.createPathway(schemas);
		display();
	}

	public static UserActionResult getTool(Object[] args) {
		// Type conversion of reference
		Schema[] schemas = new Schema[args.length];
		// An argument that is not a Schema makes System.arraycopy throw ArrayStoreException.
		System.arraycopy(args, 0, schemas, 0, args.length);
		new PathwayWellformedTool(schemas);
		
		// Nothing to return
		return null;
	}

	/**
	 * @see uk.ac.ic.doc.automed.editor.GUITool#createFields()
	 */
	@Override
	public void createFields() {
		// Set only in the catch block, and it decides whether the stack-trace area is added below
		// the message.
		boolean isException = false;

		JPanel mainPanel = new JPanel(new BorderLayout());

		// may have wellformedness exception stack output
		JTextArea area = new JTextArea(5,1);

		
		try {
			if (this.pathway.isWellformed()) {
	            JLabel msgLabel = new JLabel("Pathway is wellformed.");
	            mainPanel.add(msgLabel,BorderLayout.CENTER);
			} 
			else 
			{
				// Label describing short message
				JLabel msgLabel = new JLabel("Pathway is not wellformed.");
				
				// Text area providing full details
	    	    JTextArea detailArea = new JTextArea(this.pathway.getWellformedErrorMsg(),10,60);
	    	    
	            mainPanel.add(msgLabel,BorderLayout.CENTER);
	            mainPanel.add(new JScrollPane(detailArea),BorderLayout.SOUTH);
			}
		} 
		catch (Exception e) 
		{
			isException = true;
			JLabel msgLabel = new JLabel(e.getMessage());
			mainPanel.add(msgLabel,BorderLayout.CENTER);
			StackTraceElement[] ste = e.getStackTrace();
			for (int i = 0; i < ste.length; i++)
			{
				// Each stack frame goes on its own line; the caret is then moved to the start so
				// the scroll pane opens at the top frame.
				area.append(ste[i].toString());
				area.append("\n");
			}
			// Reset caret 
			area.setCaretPosition(0);
		}

		this.okButton = new JButton("OK");
		this.okButton.addActionListener(this);
		
		JPanel fullPanel = new JPanel(new BorderLayout());
		fullPanel.add(mainPanel,BorderLayout.NORTH);

		if (isException) { 
			fullPanel.add(new JScrollPane(area), BorderLayout.CENTER);
		}

	    fullPanel.add(this.okButton,BorderLayout.SOUTH);
	    // Adding at BorderLayout.CENTER relies on the content pane's default BorderLayout, since
	    // no layout was passed to GUITool.
	    this.window.add(fullPanel,BorderLayout.CENTER);
	}

	/**
	 * @see uk.ac.ic.doc.automed.editor.GUITool#updateFields()
	 */
	@Override
	public void updateFields() {}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {
	    // Only the OK button registers this listener here, so any event closes the window.
	    this.dispose();
	}

}
