/*
 * Exercises the schema editor Gui on two schemas built in setUp. One is an ER schema with student,
 * course, the attributes phone and email, and the relationship takes. The other is a relational
 * shop schema with a product table, its id column, a primary key and a self link, each under a
 * model defined here. Network's cached list is cleared by reflection before Gui.main, so the
 * editor reads the networks from the repository. The helpers open frames and send mouse events
 * through invokeAndWait, so each event is handled before the test checks the panels, the selection
 * or the repository rows.
 */
package uk.ac.ic.doc.automed.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import drawables.DrawERAttributeVertex;
import drawables.DrawERRelationshipArc;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.TestRepository;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.Model;
import uk.ac.ic.doc.automed.reps.Network;
import uk.ac.ic.doc.automed.reps.Node;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;

/** The schema editor on an ER schema and a relational one, each in a network of its own. */
public class GuiTest {
	/**
	 * applyAddTransformation returns a new schema, so these fields are reassigned after each step
	 * and always hold the latest version.
	 */
	static Schema er, shop;
	static Gui gui;

	@BeforeClass
	public static void setUp() throws Exception {
		TestRepository.setUp();
		Model model = Model.createModel("ER");
		Construct entity = model.createConstruct("entity", 1, true);
		entity.addNodeNameScheme(true);
		// The order of the scheme calls sets the order of the values that applyAddTransformation
		// takes. For attribute that is the owning entity, then the name, then the constraint, as
		// in { student, "phone", "null" } below.
		Construct attribute = model.createConstruct("attribute", 2, true);
		attribute.addReferenceScheme(entity, true);
		attribute.addNodeNameScheme(true);
		attribute.addConstraintScheme(false);
		// A relationship's values are its name, two entity references and two constraints, which
		// matches { "takes", student, course, "0:N", "1:N" }.
		Construct relationship = model.createConstruct("relationship", 3, true);
		relationship.addEdgeNameScheme(true);
		relationship.addReferenceScheme(entity, true);
		relationship.addReferenceScheme(entity, true);
		relationship.addConstraintScheme(false);
		relationship.addConstraintScheme(false);
		er = Schema.getSchema(STR.createSchema("editor_er", true, false, false, -1));
		er = er.applyAddTransformation(entity, new Object[] { "student" }, null, null)
			.applyAddTransformation(entity, new Object[] { "course" }, null, null);
		// The entity is looked up in the current er each time, because every transformation yields
		// a new schema.
		er = er.applyAddTransformation(attribute, new Object[] { er.getSchemaObject("student"), "phone", "null" }, null, null);
		er = er.applyAddTransformation(attribute, new Object[] { er.getSchemaObject("student"), "email", "multi" }, null, null);
		er = er.applyAddTransformation(relationship,
			new Object[] { "takes", er.getSchemaObject("student"), er.getSchemaObject("course"), "0:N", "1:N" }, null, null);

		model = Model.createModel("editor_rel");
		Construct table = model.createConstruct("table", 1, true);
		table.addNodeNameScheme(true);
		Construct column = model.createConstruct("column", 2, true);
		column.addReferenceScheme(table, true);
		column.addNodeNameScheme(true);
		column.addConstraintScheme(false);
		Construct pk = model.createConstruct("primary_key", 4, true);
		pk.addNodeNameScheme(true);
		pk.addReferenceScheme(table, true);
		pk.addScheme(2, 1, -1, column, false);
		Construct link = model.createConstruct("link", 3, true);
		link.addEdgeNameScheme(true);
		link.addReferenceScheme(table, true);
		link.addReferenceScheme(table, true);
		shop = Schema.getSchema(STR.createSchema("editor_shop", true, false, false, -1))
			.applyAddTransformation(table, new Object[] { "product" }, null, null);
		shop = shop.applyAddTransformation(column, new Object[] { shop.getSchemaObject("product"), "id", "notnull" }, null, null);
		// The primary key's values are its name, the table and the id column found in the schema
		// version that added that column.
		shop = shop.applyAddTransformation(pk,
			new Object[] { "pk", shop.getSchemaObject("product"), shop.getSchemaObject("product,id") }, null, null);
		shop = shop.applyAddTransformation(link,
			new Object[] { "self", shop.getSchemaObject("product"), shop.getSchemaObject("product") }, null, null);

		// as at the program's start: the networks are found afresh in the repository
		java.lang.reflect.Field all = Network.class.getDeclaredField("allNetworks");
		// Setting the static field to null makes Network load the networks afresh, as it does when
		// the program starts.
		all.setAccessible(true);
		all.set(null, null);
		Gui.main(new String[0]);
		// The Gui instance is read on the event thread after main has set it up.
		SwingUtilities.invokeAndWait(() -> gui = Gui.gui);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> gui.dispose());
	}

	/**
	 * Passing null opens the root frame, which lists the networks. A one-element array carries the
	 * frame out of the lambda.
	 */
	static Gui.EditorFrame open(Object target) throws Exception {
		Gui.EditorFrame[] ef = new Gui.EditorFrame[1];
		SwingUtilities.invokeAndWait(() -> ef[0] = gui.open(target, true));
		return ef[0];
	}

	static void mouse(Component c, int id, int x, int y, int modifiers, boolean popup) throws Exception {
		// With popup set, the event uses button 3 and is marked as a popup trigger. Otherwise it
		// uses button 1. The click count is always 1.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, popup,
			popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}

	/** A press, release and click on a node or on the panel; a right-click shows the popup menu. */
	static void click(Component c, int modifiers, boolean popup) throws Exception {
		// All three events land at 5,5, inside the component, so the press and the click reach the
		// same node.
		mouse(c, MouseEvent.MOUSE_PRESSED, 5, 5, modifiers, popup);
		mouse(c, MouseEvent.MOUSE_RELEASED, 5, 5, modifiers, popup);
		mouse(c, MouseEvent.MOUSE_CLICKED, 5, 5, modifiers, popup);
	}

	/**
	 * Finds the action by its NAME. An AssertionError is thrown when there is none, so a renamed
	 * entry fails the test instead of reading as disabled.
	 */
	static boolean enabled(List actions, String name) {
		for (Iterator i = actions.iterator(); i.hasNext();) {
			UserActionClass a = (UserActionClass) i.next();
			if (a.action.getValue(javax.swing.Action.NAME).equals(name))
				return a.action.isEnabled();
		}
		throw new AssertionError(name);
	}

	/**
	 * The tool actions are expected to be enabled only when the tool class can be loaded.
	 */
	static boolean present(String tool) {
		try {
			Class.forName("uk.ac.ic.doc.automed.editor." + tool);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	@Test
	public void editorShowsNetworksSchemasAndObjectsKeepsPositionsAndRetracts() throws Exception {
		Gui.EditorFrame root = open(null);
		Network erNetwork = Node.getNode(er).getNetwork(), shopNetwork = Node.getNode(shop).getNetwork();
		assertTrue(root.panel.getVertexDrawable(erNetwork) instanceof DrawVertex);
		assertTrue(root.panel.getVertexDrawable(shopNetwork) instanceof DrawVertex);

		Gui.EditorFrame network = open(erNetwork);
		// er took five add transformations (student, course, phone, email, takes), so its network
		// joins six schema versions with 5 edges.
		assertTrue(network.panel.getVertexDrawable(er) != null && network.panel.edges.size() == 5);

		Gui.EditorFrame schema = open(er);
		SchemaObject phone = er.getSchemaObject("student,phone"), email = er.getSchemaObject("student,email");
		SchemaObject takes = er.getSchemaObject("takes,student,course");
		// The suffix shows the constraint: "null" gives phone?, and "multi" gives email*.
		assertEquals("phone?", ((DrawVertex) schema.panel.getVertexDrawable(phone)).text);
		assertEquals("email*", ((DrawERAttributeVertex) schema.panel.getVertexDrawable(email)).text);
		assertTrue(schema.panel.getVertexDrawable(takes) instanceof DefaultDrawLinkVertex);
		assertEquals(1, schema.panel.edges.values().stream().filter(a -> a instanceof DrawERRelationshipArc).count());

		// a drag of the relationship 100 right and 50 down is kept in the repository
		Point before = takes.getPosition();
		// Pressing at 5,5 and dragging to 105,55 moves the node 100 right and 50 down. The rows
		// ordered by pid hold x and then y.
		Component node = schema.panel.getVertexComponent(takes);
		mouse(node, MouseEvent.MOUSE_PRESSED, 5, 5, 0, false);
		mouse(node, MouseEvent.MOUSE_DRAGGED, 105, 55, InputEvent.BUTTON1_DOWN_MASK, false);
		mouse(node, MouseEvent.MOUSE_RELEASED, 105, 55, 0, false);
		try (Connection c = TestRepository.connect(); ResultSet rs = c.createStatement().executeQuery(
				"select int_value from schemaobject_property where obid = " + takes.getOBID() + " order by pid")) {
			rs.next();
			assertEquals(before.x + 100, rs.getInt(1));
			rs.next();
			assertEquals(before.y + 50, rs.getInt(1));
		}

		// an open network frame shows a schema added to its network
		Gui.EditorFrame shopNetworkFrame = open(shopNetwork);
		// Adding a table to shop puts a new schema in shop's network. The empty invokeAndWait lets
		// the queued frame updates run before the check.
		Schema extra = shop.applyAddTransformation(shop.getSchemaObject("product").getConstruct(), new Object[] { "extra" }, null, null);
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(shopNetworkFrame.panel.getVertexDrawable(extra) != null);
		Gui.EditorFrame extraFrame = open(extra);
		// Retracting the schema closes its open frame and removes its name, while shop's network
		// remains.
		SwingUtilities.invokeAndWait(() -> Gui.applyRetract(new Object[] { extra }));
		assertTrue(extraFrame.isClosed());
		assertFalse(Arrays.asList(Schema.getSchemaNames()).contains(extra.getName()));
		assertTrue(Network.getNetworks().contains(Node.getNode(shop).getNetwork()));
	}

	@Test
	public void drawablesAreChosenByModelAndConstructElseByConstructClass() throws Exception {
		EditorPanel ep = open(shop).panel;
		SchemaObject product = shop.getSchemaObject("product"), id = shop.getSchemaObject("product,id");
		SchemaObject pk = shop.getSchemaObject("pk,product"), self = shop.getSchemaObject("self,product,product");
		// The third argument holds the objects that the drawn object links to: none for a table,
		// and the product table for the others.
		Positionable[] none = {}, table = { product };
		// The relational model gets the default drawables by kind of construct: a plain node, a
		// node linked to a table, a link, and DrawVertex for the key. "Arc" gives DrawArc. The ER
		// relationship gets its own arc class but still the default vertex.
		assertSame(DefaultDrawNodalVertex.class, Gui.drawable(ep, product, none, "Vertex").getClass());
		assertSame(DefaultDrawLinkNodalVertex.class, Gui.drawable(ep, id, table, "Vertex").getClass());
		assertSame(DefaultDrawLinkVertex.class, Gui.drawable(ep, self, table, "Vertex").getClass());
		assertSame(DrawVertex.class, Gui.drawable(ep, pk, table, "Vertex").getClass());
		assertSame(DrawArc.class, Gui.drawable(ep, self, table, "Arc").getClass());
		SchemaObject takes = er.getSchemaObject("takes,student,course");
		assertSame(DrawERRelationshipArc.class, Gui.drawable(ep, takes, takes.getReferencedSchemaObjects(), "Arc").getClass());
		assertSame(DefaultDrawLinkVertex.class, Gui.drawable(ep, takes, none, "Vertex").getClass());
	}

	@Test
	public void selectionModesEnableTheActions() throws Exception {
		Network network = Node.getNode(er).getNetwork();
		Gui.EditorFrame ef = open(network);
		Schema first = Schema.getSchema("editor_er");
		// A click on the first schema and a shift-click on er select the shortest path between
		// them, and pathSel[0] records that path mode.
		click(ef.panel.getVertexComponent(first), 0, false);
		click(ef.panel.getVertexComponent(er), InputEvent.SHIFT_DOWN_MASK, false);
		assertTrue(ef.pathSel[0]);
		assertEquals(Arrays.asList(first.findShortestPath(er)), ef.selected);
		// With a path selected, the popup turns off Open and IQL query and leaves Retract on. The
		// pathway tools follow whether their classes are present.
		click(ef.panel.getVertexComponent(er), 0, true);
		assertFalse(enabled(ef.schemaActions, "Open") || enabled(ef.schemaActions, "IQL query"));
		assertTrue(enabled(ef.schemaActions, "Retract"));
		assertEquals(present("PathwayOptimiserTool"), enabled(ef.schemaActions, "Optimise pathway"));
		assertEquals(present("PathwayWellformedTool"), enabled(ef.schemaActions, "Pathway well-formedness"));
		// The menu is hidden so the next click starts without a popup showing.
		ef.schemaMenu.setVisible(false);

		// ctrl-click drops a schema from the selection, a right-click on it selects it alone
		click(ef.panel.getVertexComponent(er), InputEvent.CTRL_DOWN_MASK, false);
		assertFalse(ef.pathSel[0] || ef.selected.contains(er));
		click(ef.panel.getVertexComponent(er), 0, true);
		assertEquals(Arrays.asList(er), ef.selected);
		assertTrue(enabled(ef.schemaActions, "Open") && !enabled(ef.schemaActions, "Optimise pathway"));
		assertEquals(present("IQLTool"), enabled(ef.schemaActions, "IQL query"));
		ef.schemaMenu.setVisible(false);

		// on the background of a schema's frame the schema's menu acts on that schema
		Gui.EditorFrame schema = open(er);
		click(schema.panel, 0, true);
		assertEquals(Arrays.asList(er), schema.selected);
		assertFalse(enabled(schema.schemaActions, "Open") || enabled(schema.schemaActions, "Retract"));
		assertEquals(present("IQLTool"), enabled(schema.schemaActions, "IQL query"));
		schema.schemaMenu.setVisible(false);
	}

	/**
	 * One pixel of slack allows for rounding to integer points.
	 */
	static void near(Point p, double x, double y) {
		assertTrue(p + " is not at " + x + "," + y, Math.abs(p.x - x) <= 1 && Math.abs(p.y - y) <= 1);
	}

	@Test
	public void aDiamondIsJoinedAtItsCornerFromStraightAboveOrBelow() throws Exception {
		EditorPanel ep = open(er).panel;
		DefaultDrawLinkVertex diamond = new DefaultDrawLinkVertex(ep, er.getSchemaObject("takes,student,course"));
		diamond.getBounds();
		Point c = diamond.getCentre();
		double h = diamond.symbolHeight / 2., w = diamond.symbolWidth / 2.;
		// A target 200 straight below or above meets the bottom or top corner at half the symbol
		// height from the centre. A target to the left meets the left corner at half the width. On
		// the box diagonal, the side x/w + y/h = 1 is crossed at w/2, h/2.
		near(diamond.getConnectionPoint(new Point(c.x, c.y + 200)), c.x, c.y + h);
		near(diamond.getConnectionPoint(new Point(c.x, c.y - 200)), c.x, c.y - h);
		near(diamond.getConnectionPoint(new Point(c.x - 200, c.y)), c.x - w, c.y);
		// on a diagonal of the diamond's box the point is half way along its side
		near(diamond.getConnectionPoint(new Point(c.x + diamond.symbolWidth, c.y + diamond.symbolHeight)), c.x + w / 2, c.y + h / 2);
	}
}
