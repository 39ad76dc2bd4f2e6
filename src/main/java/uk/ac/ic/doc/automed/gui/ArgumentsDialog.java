package uk.ac.ic.doc.automed.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>Title: ArgumentsDialog.java</p>
 * <p>Description: Asks for the arguments of a composite transformation, one field for each
 * argument description. The "+" button of an argument adds a field to it, which makes it a
 * list of the values of its fields. The OK button sends its event to the listener given.</p>
 * 
 */
public class ArgumentsDialog extends JDialog implements ActionListener {
	/**
	 * fields[i] holds the text fields of argument i and more[i] holds its "+" button, indexed like
	 * the descriptions.
	 */
	private JPanel[] fields;
	private JButton[] more;
	private JButton cancel;

	public ArgumentsDialog(Frame owner, ActionListener l, String title, boolean modal, String[] descriptions) {
		super(owner,title,modal);
		JPanel argPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,4,2,4);
		c.anchor = GridBagConstraints.WEST;
		fields = new JPanel[descriptions.length];
		more = new JButton[descriptions.length];
		for(int i=0;i<descriptions.length;i++) {
			c.gridy = i;
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			argPanel.add(new JLabel(descriptions[i]),c);
			fields[i] = new JPanel();
			fields[i].setLayout(new BoxLayout(fields[i],BoxLayout.X_AXIS));
			fields[i].add(new JTextField(10));
			c.gridx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			argPanel.add(fields[i],c);
			more[i] = new JButton("+");
			more[i].setToolTipText("Another value: the argument is a list");
			more[i].addActionListener(this);
			c.gridx = 2;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			argPanel.add(more[i],c);
		}
		JButton ok = new JButton("OK");
		// OK goes only to the caller's listener, which reads getArguments. This dialog neither
		// hides nor checks anything on OK.
		ok.addActionListener(l);
		cancel = new JButton("Cancel");
		cancel.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		getContentPane().add(argPanel,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Cancel hides the dialog; a "+" button adds a field to its argument.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==cancel) {
			// The dialog is hidden, not disposed, so the typed values remain if it is shown again.
			setVisible(false);
			return;
		}
		for(int i=0;i<more.length;i++) {
			if(e.getSource()==more[i]) {
				// Fields are only ever added, never removed. pack resizes the dialog to fit the
				// longer row.
				fields[i].add(new JTextField(10));
				pack();
			}
		}
	}

	/**
	 * The arguments in the order of their descriptions: the String of a single field, or for
	 * an argument of several fields a Vector of the Strings of those that aren't empty.
	 */
	public Vector getArguments() {
		Vector args = new Vector();
		for(int i=0;i<fields.length;i++) {
			// A single field gives its text even when it is empty. Several fields give only their
			// non-empty values: fields "a", "", "b" give [a, b], and all-empty fields give an
			// empty Vector.
			if(fields[i].getComponentCount()==1) {
				args.add(((JTextField)fields[i].getComponent(0)).getText());
			} else {
				Vector list = new Vector();
				for(int j=0;j<fields[i].getComponentCount();j++) {
					String value = ((JTextField)fields[i].getComponent(j)).getText();
					if(value.length()>0) list.add(value);
				}
				args.add(list);
			}
		}
		return args;
	}
}
