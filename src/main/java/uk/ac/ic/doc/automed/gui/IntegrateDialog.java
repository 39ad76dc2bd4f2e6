/*
 * Lets the user pick two schemas of the repository, match them on their source data and integrate
 * them, showing the outcome as text. The constructor fills both combo boxes with the same schema
 * names. The Integrate button runs integrate on the two selected schemas: getElements gathers
 * their tables and columns with instances, and three modules score candidate pairs through a
 * Filter and an Aggregator. A DegreeCombinator turns the pairs into relationships, which an
 * SQLIntegrator uses to merge the schemas. Any exception is shown in the text area in place of the
 * result.
 */
package uk.ac.ic.doc.automed.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import uk.ac.ic.doc.automed.matching.Aggregator;
import uk.ac.ic.doc.automed.matching.BidirectionalMap;
import uk.ac.ic.doc.automed.matching.DegreeCombinator;
import uk.ac.ic.doc.automed.matching.Filter;
import uk.ac.ic.doc.automed.matching.SQLIntegrator;
import uk.ac.ic.doc.automed.matching.SchemaElement;
import uk.ac.ic.doc.automed.matching.SchemaElementPairRelationship;
import uk.ac.ic.doc.automed.matching.modules.AbstractModule;
import uk.ac.ic.doc.automed.matching.modules.CheckExistenceModule;
import uk.ac.ic.doc.automed.matching.modules.DataTypeModule;
import uk.ac.ic.doc.automed.matching.modules.ElementNameModule;
import uk.ac.ic.doc.automed.matching.modules.NaiveBayesModule;
import uk.ac.ic.doc.automed.matching.modules.NumberInstancesModule;
import uk.ac.ic.doc.automed.matching.modules.PrecisionModule;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;

/**
 * <p>Title: IntegrateDialog.java</p>
 * <p>Description: Matches two relational schemas of the repository on their
 * source data and integrates them into one schema; shows the relationships
 * found and the integrated schema.</p>
 */
public class IntegrateDialog extends JDialog implements ActionListener {

	/** Sum of the two averaged degrees a pair needs to be compatible. */
	private static final double COMPATIBLE = 1.0;

	/** Degrees of equivalence, overlap and disjointness. */
	private static final double EQUIVALENT = 0.8, OVERLAPPING = 0.4, DISJOINT = 0.1;

	private JComboBox first, second;
	private JButton integrate, close;
	private JTextArea result = new JTextArea(20, 60);

	public IntegrateDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		String[] names = Schema.getSchemaNames();
		first = new JComboBox(names);
		second = new JComboBox(names);
		// With two or more schemas the boxes start on different ones; with a single schema both
		// boxes show it.
		if (names.length > 1)
			second.setSelectedIndex(1);
		integrate = new JButton("Integrate");
		close = new JButton("Close");
		integrate.addActionListener(this);
		close.addActionListener(this);

		JPanel choice = new JPanel();
		choice.add(new JLabel("Schemas:"));
		choice.add(first);
		choice.add(second);
		choice.add(integrate);
		JPanel buttons = new JPanel();
		buttons.add(close);
		result.setEditable(false);
		getContentPane().add(choice, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(result), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(new Dimension(700, 450));
		setLocationRelativeTo(owner);
	}

	/**
	 * Any source other than close is the Integrate button.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == close) {
			dispose();
			return;
		}
		// The integration runs inside this event handler, so the wait cursor is set first, and the
		// finally block restores it whether or not integration throws.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			result.setText(integrate(Schema.getSchema((String) first.getSelectedItem()),
					Schema.getSchema((String) second.getSelectedItem())));
			// Moves the caret to the start so the scroll pane shows the top of a long result.
			result.setCaretPosition(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			result.setText("The schemas couldn't be integrated: " + ex);
		} finally {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Matches the tables and columns of the two schemas, then integrates the
	 * schemas with the relationships found.
	 * 
	 * @return the relationships and the integrated schema, as text
	 */
	private String integrate(Schema schema1, Schema schema2) throws Exception {
		// Passing true to getElement reads each element's instances from its source database,
		// unless they were read before.
		ArrayList elements1 = getElements(schema1), elements2 = getElements(schema2);
		// first, as it says when a schema has no element to pair
		Filter filter = new Filter((SchemaElement[]) elements1.toArray(new SchemaElement[0]),
				(SchemaElement[]) elements2.toArray(new SchemaElement[0]));
		// The same three module objects are added to the filter and then to the aggregator. The
		// aggregator takes instances and types as non-auxiliary and names as auxiliary.
		AbstractModule names = new ElementNameModule(elements1, elements2);
		AbstractModule types = new DataTypeModule(elements1, elements2);
		AbstractModule instances = new NaiveBayesModule(elements1, elements2);
		filter.addModule(names);
		filter.addModule(types);
		filter.addModule(instances);
		// Only the pairs the filter finds compatible under COMPATIBLE reach the aggregator, and
		// only its pairs reach the combinator.
		Aggregator aggregator = new Aggregator(filter.getCompatibles(COMPATIBLE));
		aggregator.addNonAuxiliaryModule(instances);
		aggregator.addNonAuxiliaryModule(types);
		aggregator.addAuxiliaryModule(names);

		DegreeCombinator combinator = new DegreeCombinator(aggregator.getPairs());
		combinator.setNumberInstancesModule(new NumberInstancesModule(elements1, elements2));
		combinator.setExistenceModule(new CheckExistenceModule(elements1, elements2));
		combinator.setPrecisionModule(new PrecisionModule(elements1, elements2));
		SchemaElementPairRelationship[] relationships = combinator.getRelationships(
				new BidirectionalMap(EQUIVALENT, OVERLAPPING, DISJOINT));

		// Naming conflicts are resolved, the schemas merged and structural conflicts resolved, in
		// that order, before the integrated schema is read from the first slot of getSchemas().
		SQLIntegrator integrator = new SQLIntegrator();
		integrator.setSchemas(new Schema[] { schema1, schema2 });
		integrator.setRelationships(relationships);
		integrator.resolveNamingConflicts();
		integrator.mergeSchemas();
		integrator.resolveStructuralConflicts();
		Schema integrated = integrator.getSchemas()[0];

		// The text lists one indented line per relationship, then a blank line and the integrated
		// schema's name, then one indented line per schema object with its construct first.
		String text = "Relationships:\n";
		for (int i = 0; i < relationships.length; i++)
			text += "  " + relationships[i] + "\n";
		text += "\nIntegrated schema: " + integrated.getName() + "\n";
		SchemaObject[] objects = integrated.getSchemaObjects();
		for (int i = 0; i < objects.length; i++)
			text += "  " + objects[i].getConstruct() + " " + objects[i] + "\n";
		return text;
	}

	/** The elements of a schema's tables and columns, with their instances. */
	private static ArrayList getElements(Schema schema) {
		ArrayList elements = new ArrayList();
		SchemaObject[] objects = schema.getSchemaObjects();
		for (int i = 0; i < objects.length; i++) {
			String construct = objects[i].getConstruct().getName();
			// Keeps only objects whose construct name is exactly "table" or "column", in the order
			// getSchemaObjects returns them.
			if (construct.equals("table") || construct.equals("column"))
				elements.add(SchemaElement.getElement(objects[i], true));
		}
		return elements;
	}
}
