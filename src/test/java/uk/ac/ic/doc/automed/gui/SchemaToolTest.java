/*
 * Drives the schema tool as a user would. The tool starts on its own thread, and the test thread
 * waits for each window by class and title. Clicks and checks then run on the event dispatch
 * thread through the imported helpers. The first test loads a schema into the left canvas, runs
 * the "add key" template through its arguments dialog, and checks the schema drawn on the right
 * and the count of runtime_argument rows. The second test calls the tool's argument sequence
 * methods directly.
 */
package uk.ac.ic.doc.automed.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.ac.ic.doc.automed.templates.gui.TemplateWizardTest.edt;
import static uk.ac.ic.doc.automed.templates.gui.TemplateWizardTest.find;
import static uk.ac.ic.doc.automed.templates.gui.TemplateWizardTest.waitFor;
import static uk.ac.ic.doc.automed.templates.wrapper.TemplateExecutionTest.count;

import java.awt.Container;
import java.awt.Dialog;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.ic.doc.automed.TemplateExecutionRepository;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.templates.gui.LoadDialog;
import uk.ac.ic.doc.automed.templates.wrapper.TestTemplates;

/** The schema tool driven as a user drives it. */
public class SchemaToolTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		// Runs once before both tests; the first one takes its input schema, tool_key, from
		// TestTemplates.
		TestTemplates.setUp();
	}

	@Test(timeout = 60000)
	public void loadSelectAndExecuteDrawTheResultingSchemaOnTheRight() throws Exception
	{
		Schema s = TestTemplates.schema("tool_key");
		// Taken before anything runs, so the end of the test can show that executing left no
		// runtime argument rows behind.
		int before = count("runtime_argument");
		// main runs on a thread of its own so this thread stays free to wait for the window it
		// opens.
		new Thread(() -> SchemaTool.main(new String[0])).start();
		SchemaTool tool = (SchemaTool) waitFor(SchemaTool.class, "Schema Tool");
		// Children 0 and 2 of this container hold the initial and final schema canvases; title()
		// reads their borders.
		Container panels = (Container) tool.getContentPane().getComponent(0);
		SchemaCanvas left = (SchemaCanvas) find((Container) panels.getComponent(0), SchemaCanvas.class, null);
		SchemaCanvas right = (SchemaCanvas) find((Container) panels.getComponent(2), SchemaCanvas.class, null);
		AbstractButton execute = (AbstractButton) find(tool, AbstractButton.class, "Execute");

		// Execute with nothing selected warns
		SwingUtilities.invokeLater(execute::doClick);
		waitFor(Dialog.class, "Execution warning").dispose();

		// Posted rather than awaited, like the first click, so this thread can go on to wait for
		// the load dialog the menu item opens.
		SwingUtilities.invokeLater(() -> tool.getJMenuBar().getMenu(0).getItem(0).doClick());
		LoadDialog load = (LoadDialog) waitFor(LoadDialog.class, "Choose Schema to Load");
		edt(() -> {
			((JList) find(load, JList.class, null)).setSelectedValue(s.getName(), false);
			((AbstractButton) find(load, AbstractButton.class, "OK")).doClick();
		});
		edt(() -> {
			assertEquals(s.getSID(), left.getSchemaId());
			assertEquals("Initial Schema - Name: tool_key_3 ID: " + s.getSID(), title(panels, 0));
			try {
				// getSchemaObject throws a checked exception, which the lambda wraps in a
				// RuntimeException so the assertion can run inside edt.
				assertTrue(left.getDrawingObjectRepresenting(s.getSchemaObject("t,a")).isEnabled());
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		// Selecting a template in the tool's list opens a window titled after it that shows its
		// description.
		SwingUtilities.invokeLater(() -> ((JList) find(tool, JList.class, null)).setSelectedValue("add key", false));
		Dialog info = (Dialog) waitFor(Dialog.class, "add key description");
		JLabel description = (JLabel) ((JOptionPane) find(info, JOptionPane.class, null)).getMessage();
		assertEquals("<html>Adds a primary key on columns of a table</html>", description.getText());
		info.dispose();

		edt(execute::doClick);
		Dialog earlier = (Dialog) waitFor(ArgumentsDialog.class, "Set arguments");
		// Execute again: the earlier dialog goes, so only the latest one can be confirmed
		edt(execute::doClick);
		ArgumentsDialog arguments = (ArgumentsDialog) waitFor(ArgumentsDialog.class, "Set arguments");
		assertFalse(earlier.isDisplayable());
		Container rows = (Container) arguments.getContentPane().getComponent(0);
		edt(() -> {
			// the columns' "+" makes them a list of two
			((AbstractButton) rows.getComponent(11)).doClick();
			try {
				String[] values = { String.valueOf(s.getSID()), "t_pk", obid(s, "t"), obid(s, "t,a"), obid(s, "t,b") };
				// Each pair is a row index and a field index within that row: the schema id, key
				// name and table OBID go into rows 1, 4 and 7, and the two column OBIDs into
				// fields 0 and 1 of row 10, the second field existing only after the click above.
				int[][] fields = { { 1, 0 }, { 4, 0 }, { 7, 0 }, { 10, 0 }, { 10, 1 } };
				for (int i = 0; i < values.length; i++)
					((JTextField) ((Container) rows.getComponent(fields[i][0])).getComponent(fields[i][1])).setText(values[i]);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
			((AbstractButton) find(arguments, AbstractButton.class, "OK")).doClick();
		});
		Schema out = Schema.getSchema(right.getSchemaId());
		// The new key object is named t_pk,t and its definition lists the key name, then the
		// table, then both columns.
		assertEquals("[t_pk, <<t>>, <<t,a>>, <<t,b>>]",
			Arrays.asList(out.getSchemaObject("t_pk,t").getSchemeDefinition()).toString());
		assertEquals("Final Schema - Name: tool_key_4 ID: " + out.getSID(), title(panels, 2));
		assertEquals(before, count("runtime_argument"));

		// The second item of the first menu opens the integrate dialog, which is only checked for
		// and closed.
		edt(() -> tool.getJMenuBar().getMenu(0).getItem(1).doClick());
		waitFor(IntegrateDialog.class, "Integrate Schemas").dispose();

		// Exit asks, and No leaves the tool open
		SwingUtilities.invokeLater(() -> tool.getJMenuBar().getMenu(0).getItem(2).doClick());
		Dialog exit = (Dialog) waitFor(Dialog.class, "Exit");
		edt(() -> ((AbstractButton) find(exit, AbstractButton.class, "No")).doClick());
		edt(() -> assertTrue(tool.isShowing()));
		edt(tool::dispose);
	}

	@Test
	public void nestedArgumentSequencesAreNumberedFromOneAndRemovedTogether() throws Exception
	{
		int before = count("runtime_argument");
		SchemaTool tool = new SchemaTool();
		// The inner Vector becomes its own sequence, and position 2 of the outer sequence holds
		// that sequence's id. So a, b, c and d sit at outer 1, nested 1, nested 2 and outer 3.
		int id = tool.createArgumentSequence(new Vector(Arrays.asList("a",
			new Vector(Arrays.asList("b", "c")), "d"))).getSequenceId();
		int nested = Integer.parseInt(TemplateExecutionRepository.getRuntimeArgumentValue(id, 2));
		assertEquals("a b c d", TemplateExecutionRepository.getRuntimeArgumentValue(id, 1) + " " +
			TemplateExecutionRepository.getRuntimeArgumentValue(nested, 1) + " " +
			TemplateExecutionRepository.getRuntimeArgumentValue(nested, 2) + " " +
			TemplateExecutionRepository.getRuntimeArgumentValue(id, 3));
		// Removes the nested sequence along with the outer one, as the row count returning to its
		// start shows.
		tool.removeArgumentSequences();
		assertEquals(before, count("runtime_argument"));
		tool.dispose();
	}

	private static String title(Container panels, int i)
	{
		// Each side panel carries a TitledBorder whose title names the schema and gives its id.
		return ((TitledBorder) ((JComponent) panels.getComponent(i)).getBorder()).getTitle();
	}

	private static String obid(Schema s, String object) throws Exception
	{
		return String.valueOf(s.getSchemaObject(object).getOBID());
	}
}
