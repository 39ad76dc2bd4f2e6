/*
 * Drives IntegrateDialog on the event thread. The test picks two schemas in its first two combo
 * boxes, clicks Integrate and reads its text area. The schemas come from MatchingSources. The
 * tests check the relation reported for each matched pair and the objects of the integrated
 * schema. They also check that the transformations it stored parse as IQL, and the message given
 * when one schema has nothing to pair.
 */
package uk.ac.ic.doc.automed.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.TestRepository;
import uk.ac.ic.doc.automed.matching.MatchingSources;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;

public class IntegrateDialogTest
{
	/**
	 * Depth first, so components come in layout order, with containers before their contents.
	 */
	private static void collect(Container c, ArrayList out)
	{
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			out.add(children[i]);
			if (children[i] instanceof Container)
				collect((Container) children[i], out);
		}
	}

	/** The text the dialog shows after Integrate on the two schemas chosen. */
	static String integrate(String first, String second) throws Exception
	{
		// A one-element array carries the text out of the Runnable.
		final String[] text = new String[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				JFrame frame = new JFrame("Owner");
				IntegrateDialog dialog = new IntegrateDialog(frame, "Integrate Schemas", false);
				dialog.setVisible(true);
				ArrayList all = new ArrayList();
				collect(dialog.getContentPane(), all);
				ArrayList combos = new ArrayList();
				// The first two combo boxes in layout order are taken to be the two schema
				// choices.
				for (int i = 0; i < all.size(); i++)
					if (all.get(i) instanceof JComboBox)
						combos.add(all.get(i));
				((JComboBox) combos.get(0)).setSelectedItem(first);
				((JComboBox) combos.get(1)).setSelectedItem(second);
				for (int i = 0; i < all.size(); i++)
					if (all.get(i) instanceof JButton && ((JButton) all.get(i)).getText().equals("Integrate"))
						((JButton) all.get(i)).doClick();
				// If there are several text areas, the last one's text is kept.
				for (int i = 0; i < all.size(); i++)
					if (all.get(i) instanceof JTextArea)
						text[0] = ((JTextArea) all.get(i)).getText();
				dialog.dispose();
				frame.dispose();
			}
		});
		return text[0];
	}

	@Test
	public void integratesTwoSourceSchemasFromTheDialog() throws Exception
	{
		MatchingSources.setUp();
		String shown = integrate(MatchingSources.a.getName(), MatchingSources.b.getName());
		assertTrue(shown, shown.contains("(<<person>>, <<people>>): Equivalence\n"));
		assertTrue(shown, shown.contains("(<<city>>, <<town>>): Subset\n"));
		assertTrue(shown, shown.contains("(<<customer>>, <<client>>): Overlapness\n"));
		assertTrue(shown, shown.contains("(<<staff>>, <<staff>>): Disjointness\n"));

		// The integrated schema's name is the word after "Integrated schema: " in the report.
		String name = shown.replaceFirst("(?s).*Integrated schema: (\\S+).*", "$1");
		SchemaObject[] objects = Schema.getSchema(name).getSchemaObjects();
		Set found = new HashSet();
		for (int i = 0; i < objects.length; i++)
			found.add(objects[i].getConstruct() + " " + Arrays.asList(objects[i].getSchemeDefinition()));
		// B's staff is renamed after the version of B it is merged from, which depends on earlier integrations
		String b = found.toString().replaceFirst("(?s).*table \\[(" + MatchingSources.b.getName().replaceFirst("_\\d+$", "")
			+ "_\\d+_staff)\\].*", "$1");
		// Equivalent and overlapping pairs merge into one object, as with customer_AND_client.
		// Disjoint ones are joined by OR. The subset keeps both tables with a foreign key.
		String[] expected = { "table [person]", "column [<<person>>, name, notnull]", "primary_key [person_pkey, "
			+ "<<person>>, <<person,id>>]", "table [" + b + "]", "foreign_key [city_town_fk, <<city>>, <<city,code>>, "
			+ "<<town>>, <<town,tcode>>]", "column [<<customer_AND_client>>, cno_AND_clno, notnull]",
			"primary_key [customer_AND_client_pk, <<customer_AND_client>>, <<customer_AND_client,cno_AND_clno>>]",
			"column [<<staff_OR_" + b + ">>, sno_OR_sno, notnull]", "foreign_key [" + b + "_staff_OR_" + b + "_fk, <<"
			+ b + ">>, <<" + b + ",sno>>, <<staff_OR_" + b + ">>, <<staff_OR_" + b + ",sno_OR_sno>>]" };
		for (int i = 0; i < expected.length; i++)
			assertTrue(expected[i] + " in " + found, found.contains(expected[i]));
		// people is equivalent to person and only person is kept, so the name never appears.
		assertEquals(-1, found.toString().indexOf("people"));

		// Each of the three stored functions is handed to the ASG constructor, so one that fails
		// to parse fails the test.
		try (Connection c = TestRepository.connect(); ResultSet rs = c.createStatement().executeQuery(
				"select function from transformation where function like '%<<customer_AND_client>> ;%' or function like '%(=) X0 Y0%'")) {
			for (int i = 0; i < 3; i++) {
				assertTrue(rs.next());
				new ASG(rs.getString(1));
			}
		}
	}

	@Test
	public void aSchemaWithNothingToPairIsReportedSo() throws Exception
	{
		MatchingSources.setUp();
		STR.createSchema("integrate_empty", false, false, false, -1);
		// The empty schema has no objects, so no pairs are found and the dialog shows the
		// exception's message.
		assertEquals("The schemas couldn't be integrated: uk.ac.ic.doc.automed.matching.UninstantiatedException: "
			+ "None pairs between the data sources", integrate("integrate_empty", MatchingSources.a.getName()));
	}
}
