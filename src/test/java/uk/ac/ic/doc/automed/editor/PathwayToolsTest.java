/*
 * Starts PathwayWellformedTool and PathwayOptimiserTool as the editor's popup does, passing the
 * schemas of a Path built with PathwayOptimiserTest's helpers. The tests then find each window by
 * its title through TemplateWizardTest.waitFor and read or click its components. A path's schemas
 * are numbered from _2 with one more per step, so three steps on tool_wf run from tool_wf_2 to
 * tool_wf_5. The optimiser tests answer each confirmation window in turn and then check the table
 * offered and the schemas written.
 */
package uk.ac.ic.doc.automed.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.templates.gui.TemplateWizardTest;
import uk.ac.ic.doc.automed.reps.Transformation;
import uk.ac.ic.doc.automed.tml.PathwayOptimiserTest;
import uk.ac.ic.doc.automed.tml.PathwayOptimiserTest.Path;

/** The pathway tools as the editor's popup menu starts them, on a path selection of schemas. */
public class PathwayToolsTest {
	@BeforeClass
	public static void setUp() throws Exception {
		PathwayOptimiserTest.setUp();
	}

	/**
	 * The tools get the path's schemas in order, as a path selection in the editor gives them.
	 */
	static Object[] selection(Path p) {
		return p.schemas.toArray();
	}

	static Window window(String title) throws Exception {
		return TemplateWizardTest.waitFor(Window.class, title);
	}

	/** The texts of the labels, buttons and text areas in a window, in order, the empty ones left out. */
	static ArrayList texts(Container c, ArrayList out) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			String text = cs[i] instanceof JLabel ? ((JLabel) cs[i]).getText() : cs[i] instanceof AbstractButton ? ((AbstractButton) cs[i]).getText()
				: cs[i] instanceof JTextComponent ? ((JTextComponent) cs[i]).getText() : "";
			if (!text.isEmpty())
				out.add(text);
			if (cs[i] instanceof Container)
				texts((Container) cs[i], out);
		}
		return out;
	}

	static void click(Window w, String button) throws Exception {
		AbstractButton b = (AbstractButton) TemplateWizardTest.find(w, AbstractButton.class, button);
		// A missing button fails the test with its label rather than with a cast or null error
		// later.
		assertNotNull(button, b);
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}

	@Test
	public void theWellformednessToolSaysWhetherEachStepFindsWhatItNeeds() throws Exception {
		// The delete of t,a needs <<y>>, which exists only because the rename before it turned x
		// into y.
		Path good = new Path("tool_wf").add(null, "x", "<<t,a>>").rename("x", null, "y").delete("t,a", "<<y>>");
		SwingUtilities.invokeAndWait(() -> PathwayWellformedTool.getTool(selection(good)));
		Window w = window("Wellformedness of pathway from tool_wf_2 to tool_wf_5");
		assertEquals(Arrays.asList("Pathway is wellformed.", "OK"), texts(((JFrame) w).getContentPane(), new ArrayList()));
		click(w, "OK");
		assertTrue(!w.isDisplayable());

		// No step gives <<nowhere>>, so the single delete is reported.
		Path bad = new Path("tool_not_wf").delete("t,a", "<<nowhere>>");
		SwingUtilities.invokeAndWait(() -> PathwayWellformedTool.getTool(selection(bad)));
		w = window("Wellformedness of pathway from tool_not_wf_2 to tool_not_wf_3");
		assertEquals(Arrays.asList("Pathway is not wellformed.",
			"The delete from schema tool_not_wf_2 to tool_not_wf_3 needs <<nowhere>>, which that schema lacks.\n", "OK"),
			texts(((JFrame) w).getContentPane(), new ArrayList()));
		click(w, "OK");
	}

	/** Starts the optimiser on a pathway, proceeds with each pair of the given types and returns its window. */
	static Window optimise(Path p, String[] pairs) throws Exception {
		// invokeLater returns at once, so this thread goes on to answer the confirmation windows
		// while the tool runs. invokeAndWait would wait for getTool to return first.
		SwingUtilities.invokeLater(() -> PathwayOptimiserTool.getTool(selection(p)));
		for (int i = 0; i < pairs.length; i++)
			click(window("Confirm optimisation of " + pairs[i] + " pair"), "Proceed");
		return window("Optimise pathway from " + p.schemas.get(0) + " to " + p.last());
	}

	/**
	 * All cells are read row by row into one list, so one row of six columns reads as six items.
	 */
	static String rows(Window w) {
		JTable t = (JTable) TemplateWizardTest.find(w, JTable.class, null);
		ArrayList rows = new ArrayList();
		for (int r = 0; r < t.getRowCount(); r++)
			for (int c = 0; c < t.getColumnCount(); c++)
				rows.add(String.valueOf(t.getValueAt(r, c)));
		return rows.toString();
	}

	@Test
	public void theOptimiserAsksForEachPairAndWritesTheShorterPathway() throws Exception {
		// The add and delete of q cancel out, and the renames t to u and u to v merge into t to v,
		// leaving one row.
		Path p = new Path("tool_opt").add(null, "q", "<<t>>").delete("q", "<<t>>").rename("t", null, "u").rename("u", null, "v");
		Window w = optimise(p, new String[] { "add/delete", "rename/rename" });
		assertEquals("[yes, rename, pw_rules, table, <<t>>, <<v>>]", rows(w));
		click(w, "Option 1");
		assertTrue(!w.isDisplayable());
		// The path's four steps run from tool_opt_2 to tool_opt_6, so the written schema is
		// tool_opt_7, joined to both the first and the last schema.
		Schema written = Schema.getSchema("tool_opt_7");
		assertEquals(3, Transformation.getTransformation((Schema) p.schemas.get(0), written).getActionFrom((Schema) p.schemas.get(0)));
		assertEquals(6, Transformation.getTransformation(p.last(), written).getActionFrom(p.last()));

		// option 2: the schemas idented to the last one are idented to the new one, and the old
		// pathway is cut off after its first schema
		p = new Path("tool_opt2").rename("t", null, "u").rename("u", null, "v");
		Schema other = new Path("tool_opt2_other").rename("t", null, "v").last();
		Transformation.createIdentTransformation(p.last(), other, null, null);
		w = optimise(p, new String[] { "rename/rename" });
		click(w, "Option 2");
		// Two steps end at tool_opt2_4, so the new schema is tool_opt2_5. The cut pathway loses
		// tool_opt2_3.
		written = Schema.getSchema("tool_opt2_5");
		assertEquals(6, Transformation.getTransformation(other, written).getActionFrom(other));
		assertEquals(Arrays.asList(Schema.getSchemaNames()).toString(), false, Arrays.asList(Schema.getSchemaNames()).contains("tool_opt2_3"));

		// a pair ignored is not offered again after a step between its steps is renamed
		p = new Path("tool_ignore").add(null, "tmp", "<<t>>").rename("t", null, "vol").delete("tmp", "<<vol>>").rename("vol", null, "t");
		Path ignoring = p;
		SwingUtilities.invokeLater(() -> PathwayOptimiserTool.getTool(selection(ignoring)));
		click(window("Confirm optimisation of add/delete pair"), "Ignore");
		click(window("Confirm optimisation of rename/rename pair"), "Proceed");
		w = window("Optimise pathway from " + p.schemas.get(0) + " to " + p.last());
		// The ignored add/delete pair stays in the pathway, so the table has more than a single
		// merged row.
		assertEquals(3, ((JTable) TemplateWizardTest.find(w, JTable.class, null)).getRowCount());
		click(w, "Cancel");

		// nothing to optimise
		w = optimise(new Path("tool_none").add(null, "q", null), new String[0]);
		assertEquals(Arrays.asList("The selected pathway is not optimisable", "Cancel"), texts(((JFrame) w).getContentPane(), new ArrayList()));
		click(w, "Cancel");
	}
}
