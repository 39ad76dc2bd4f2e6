package uk.ac.ic.doc.automed.editor;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.Network;
import uk.ac.ic.doc.automed.reps.NetworkChangeEvent;
import uk.ac.ic.doc.automed.reps.NetworkChangeListener;
import uk.ac.ic.doc.automed.reps.NetworksListener;
import uk.ac.ic.doc.automed.reps.Node;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;

/**
 * The schema editor's main window. Its desktop holds EditorFrames: the root
 * frame shows the networks of the repository, a network's frame its schemas
 * joined by their transformations, a schema's frame its objects, and a schema
 * object's frame that object with the objects its scheme refers to.
 * Double-clicking an object opens a frame on it; the popup menus run the
 * tools on the selection.
 */
public class Gui extends JFrame {

	/** The running editor, whose frames applyRetract refreshes. */
	static Gui gui;

	/** The package of the drawables chosen by model and construct name. */
	static final String DRAWABLES = "drawables.";

	JDesktopPane desktop = new JDesktopPane();

	/** Opens the editor's window on the networks of the repository. */
	public Gui() {
		super("Schema editor");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setContentPane(desktop);
		setSize(1000, 720);
		// The static menu actions reach the editor through this field, so only the most recently
		// built Gui has its frames opened and refreshed by them.
		gui = this;
		open(null, true);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Gui().setVisible(true);
			}
		});
	}

	/**
	 * Opens a frame on a network, a schema or a schema object, or the root
	 * frame for null; anything else opens nothing.
	 *
	 * @param reuse true to bring up a frame already open on the object instead
	 *     of opening another
	 * @return the frame, or null
	 */
	EditorFrame open(Object target, boolean reuse) {
		if (target != null && !(target instanceof Network || target instanceof Schema || target instanceof SchemaObject))
			return null;
		EditorFrame ef = null;
		JInternalFrame[] frames = desktop.getAllFrames();
		// Frames are matched with ==, so an equal but distinct object gets a new frame, and null
		// matches the root frame. When several frames match, the last one wins.
		for (int i = 0; reuse && i < frames.length; i++)
			if (frames[i] instanceof EditorFrame && ((EditorFrame) frames[i]).target == target)
				ef = (EditorFrame) frames[i];
		if (ef == null) {
			ef = new EditorFrame(target);
			// New frames cascade 30 pixels apart and wrap every ten. With 12 frames already open,
			// the new one goes at (60, 60).
			ef.setLocation(30 * (frames.length % 10), 30 * (frames.length % 10));
			desktop.add(ef);
			ef.setVisible(true);
		}
		try {
			ef.setIcon(false);
			ef.setSelected(true);
		} catch (PropertyVetoException e) {
		}
		return ef;
	}

	/** The menu action that opens a frame on the selected object. */
	public static UserActionResult open(Object[] selection) {
		// Only the first selected object is opened. An empty selection throws
		// ArrayIndexOutOfBoundsException.
		gui.open(selection[0], true);
		return null;
	}

	/** Retracts the selected schemas and shows the repository as it is then. */
	public static UserActionResult applyRetract(Object[] objects) {
		UserActionResult result = GUIMenuItem.retract(objects);
		// Without a running editor the schemas are only retracted. Every frame is refreshed, and a
		// frame whose target has gone closes itself in refresh.
		if (gui != null) {
			JInternalFrame[] frames = gui.desktop.getAllFrames();
			for (int i = 0; i < frames.length; i++)
				if (frames[i] instanceof EditorFrame)
					((EditorFrame) frames[i]).refresh();
		}
		return result;
	}

	/** The enabler of an action whose tool is not there: it is never enabled. */
	static Boolean absent(Object[] selection) {
		return Boolean.FALSE;
	}

	/**
	 * Returns the drawable of a schema object: the class drawables.Draw + model
	 * name + construct name + kind ("Vertex" or "Arc"), each name with its first
	 * letter in upper case, when there is one; else the default of the
	 * construct's class (vertices: 1 DefaultDrawNodalVertex, 2
	 * DefaultDrawLinkNodalVertex placed relative to the first object referred
	 * to, 3 DefaultDrawLinkVertex, else DrawVertex; arcs: DrawArc from the
	 * object to those it refers to).
	 *
	 * @param refs the schema objects the object's scheme refers to
	 */
	static Object drawable(EditorPanel ep, SchemaObject o, Positionable[] refs, String kind) {
		Construct c = o.getConstruct();
		try {
			// For model "er", construct "entity" and kind "Vertex" this loads
			// drawables.DrawErEntityVertex. A class that is not there falls through silently to
			// the defaults below.
			Class drawable = Class.forName(DRAWABLES + "Draw" + upper(c.getModel().getName()) + upper(c.getName()) + kind);
			try {
				return drawable.getConstructor(new Class[] { EditorPanel.class, Positionable.class, Positionable[].class })
					.newInstance(new Object[] { ep, o, refs });
			} catch (NoSuchMethodException e) {
				return drawable.getConstructor(new Class[] { EditorPanel.class, Positionable.class }).newInstance(new Object[] { ep, o });
			}
		} catch (ClassNotFoundException e) {
		} catch (ReflectiveOperationException e) {
			// This also catches an exception thrown by the drawable's constructor and a missing
			// fallback constructor. After the report, the defaults below are used.
			GUIMenuItem.reportException("Can't draw " + o + " with its own drawable", e);
		}
		if (kind.equals("Arc"))
			return new DrawArc(ep, o, refs);
		switch (c.getConstructClass()) {
		case 1:
			return new DefaultDrawNodalVertex(ep, o);
		case 2:
			// A link-nodal vertex is placed relative to its first referred object, so an object
			// that refers to none is drawn as a plain vertex.
			return refs.length == 0 ? new DrawVertex(ep, o) : new DefaultDrawLinkNodalVertex(ep, o, refs);
		case 3:
			return new DefaultDrawLinkVertex(ep, o);
		default:
			return new DrawVertex(ep, o);
		}
	}

	/**
	 * The name must be non-empty. An empty name makes substring throw
	 * StringIndexOutOfBoundsException, which drawable does not catch.
	 */
	private static String upper(String name) {
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	/**
	 * A frame of the editor's desktop, showing its target in an EditorPanel,
	 * with its own selection and popup menus.
	 */
	public class EditorFrame extends JInternalFrame implements NetworkChangeListener, NetworksListener {

		/** The network, schema or schema object shown; null in the root frame. */
		Object target;

		/** The selected objects; along the path, in order, for a path selection. */
		List selected = new ArrayList();

		/** Element 0 is true when the selection is a path. */
		boolean[] pathSel = { false };

		JPopupMenu networkMenu = new JPopupMenu(), schemaMenu = new JPopupMenu(), objectMenu = new JPopupMenu(),
			rootMenu = new JPopupMenu();

		/** The UserActionClasses of each menu. */
		List networkActions = new ArrayList(), schemaActions = new ArrayList(), objectActions = new ArrayList(),
			rootActions = new ArrayList();

		EditorPanel panel;

		private JScrollPane scroll = new JScrollPane();

		/** The schemas a network frame shows, whose network it follows when its own is split. */
		private Schema[] shown = new Schema[0];

		EditorFrame(Object target) {
			// Only the root frame cannot be closed. Every frame is resizable, maximizable and
			// iconifiable.
			super(target == null ? "Networks" : target instanceof Network ? "Network " + ((Network) target).getName()
				: target instanceof Schema ? "Schema " + target : "Object " + target, true, target != null, true, true);
			this.target = target;
			String editor = "uk.ac.ic.doc.automed.editor.";
			int one = UserActionClass.ONE, path = UserActionClass.PATH;
			addAction(networkMenu, networkActions, "Open", editor + "Gui", "open", one);
			addAction(schemaMenu, schemaActions, "Open", editor + "Gui", "open", one);
			addAction(schemaMenu, schemaActions, "IQL query", editor + "IQLTool", "getTool", one | UserActionClass.PANEL);
			addAction(schemaMenu, schemaActions, "Pathway well-formedness", editor + "PathwayWellformedTool", "getTool", path);
			addAction(schemaMenu, schemaActions, "Optimise pathway", editor + "PathwayOptimiserTool", "getTool", path);
			addAction(schemaMenu, schemaActions, "Retract", editor + "Gui", "applyRetract", one | UserActionClass.SEVERAL | path);
			addAction(objectMenu, objectActions, "Open", editor + "Gui", "open", one);
			setContentPane(scroll);
			refresh();
			setSize(640, 480);
			if (target == null)
				Network.addNetworksListener(this);
		}

		/**
		 * Adds to a menu the action that calls the static method
		 * <code>className.methodName(Object[] selection)</code>; while that
		 * class is absent the action stays disabled.
		 */
		private void addAction(JPopupMenu menu, List actions, final String name, String className, String methodName, int modes) {
			Method method = null;
			try {
				// A class or method that cannot be found leaves method null. The action is still
				// added, and below it gets the absent enabler.
				method = Class.forName(className).getMethod(methodName, new Class[] { Object[].class });
			} catch (ReflectiveOperationException e) {
			}
			final Method run = method;
			Action action = new AbstractAction(name) {
				public void actionPerformed(ActionEvent event) {
					try {
						// The static method is passed a copy of the selection as it stands at the
						// time of the click.
						run.invoke(null, new Object[] { selected.toArray() });
					} catch (InvocationTargetException e) {
						GUITool.reportException(name + " failed", e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
					} catch (IllegalAccessException e) {
						GUITool.reportException(name + " failed", e);
					}
				}
			};
			if (run == null)
				try {
					action.putValue("enabler", Gui.class.getDeclaredMethod("absent", new Class[] { Object[].class }));
				} catch (NoSuchMethodException e) {
					throw new NoSuchMethodError(e.getMessage());
				}
			actions.add(new UserActionClass(modes, action));
			menu.add(action);
		}

		/** Opens a frame on a network, schema or schema object; <code>reuse</code> brings up one already open. */
		void createEditor(Object repObject, boolean reuse) {
			open(repObject, reuse);
		}

		/**
		 * Shows the target as the repository has it now, in a new panel; the
		 * frame closes when its target has gone.
		 */
		void refresh() {
			// Once the shown network has been deleted, as after a split, the frame moves to the
			// network of the first shown schema that is still in a live network, and it stops
			// listening to the old network. The loop ends as soon as the target is live.
			for (int i = 0; target instanceof Network && ((Network) target).deleted() && i < shown.length; i++) {
				Node node = Node.getNode(shown[i]);
				if (node != null && !node.getNetwork().deleted()) {
					((Network) target).removeNetworkChangeListener(this);
					target = node.getNetwork();
				}
			}
			if (target instanceof Network)
				((Network) target).addNetworkChangeListener(this);
			Map elements = new LinkedHashMap();
			panel = new EditorPanel(this);
			try {
				if (target == null) {
					// a network made since the repository was read has no position yet: it goes below the others
					List networks = Network.getNetworks();
					int free = 0;
					// Free space starts 50 below the lowest network. With networks at y 0 and 120,
					// unpositioned ones go to 170, 220 and so on.
					for (int i = 0; i < networks.size(); i++)
						free = Math.max(free, ((Network) networks.get(i)).getYPos() + 50);
					for (int i = 0; i < networks.size(); i++) {
						Network network = (Network) networks.get(i);
						if (network.getXPos() == -1 || network.getYPos() == -1) {
							network.setPosition(0, free);
							free += 50;
						}
						elements.put(network, null);
					}
				} else if (target instanceof Network) {
					if (((Network) target).deleted())
						throw new NotFoundException("The network has gone");
					setTitle("Network " + ((Network) target).getName());
					Node[] nodes = ((Network) target).getAllNodes();
					shown = new Schema[nodes.length];
					for (int i = 0; i < nodes.length; i++)
						elements.put(shown[i] = nodes[i].getSchema(), null);
					// Each pair is visited once and adjacency is checked both ways, so a pair gets
					// one edge whichever way it is joined. Arrays hash by identity, so every edge
					// is a distinct key.
					for (int i = 0; i < nodes.length; i++)
						for (int j = i + 1; j < nodes.length; j++)
							if (nodes[i].isAdjacent(nodes[j]) || nodes[j].isAdjacent(nodes[i]))
								elements.put(new Positionable[] { shown[i], shown[j] }, null);
				} else if (target instanceof Schema) {
					Schema schema = (Schema) target;
					// The schema must still be the one the repository holds under its SID.
					// Otherwise the frame closes.
					if (Schema.getSchema(schema.getSID()) != schema)
						throw new NotFoundException("The schema has gone");
					addObjects(elements, schema.getSchemaObjects());
				} else {
					SchemaObject o = (SchemaObject) target;
					if (SchemaObject.getSchemaObject(o.getOBID()) != o)
						throw new NotFoundException("The object has gone");
					List objects = new ArrayList();
					addReferred(objects, o);
					addObjects(elements, (SchemaObject[]) objects.toArray(new SchemaObject[objects.size()]));
				}
			} catch (NotFoundException e) {
				dispose();
				return;
			}
			panel.setElements(elements);
			selected.clear();
			pathSel[0] = false;
			scroll.setViewportView(panel);
		}

		/** Closes the frame, which then follows the networks no more. */
		public void dispose() {
			if (target instanceof Network)
				((Network) target).removeNetworkChangeListener(this);
			else if (target == null)
				Network.removeNetworksListener(this);
			super.dispose();
		}

		/** Shows a change of the networks when the event has been handled. */
		private void changed() {
			// The refresh runs on the event thread after the listener returns. A frame closed in
			// the meantime is no longer displayable, so it is skipped.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (isDisplayable())
						refresh();
				}
			});
		}

		public void edgeAdded(NetworkChangeEvent evt) { changed(); }
		public void nodeAdded(NetworkChangeEvent evt) { changed(); }
		public void edgeRemoved(NetworkChangeEvent evt) { changed(); }
		public void nodeRemoved(NetworkChangeEvent evt) { changed(); }
		public void networkRemoved(NetworkChangeEvent evt) { changed(); }
		public void networkMerged(NetworkChangeEvent evt) { changed(); }
		public void networkSplit(NetworkChangeEvent evt) { changed(); }
		public void networkAdded(NetworkChangeEvent evt) { changed(); }

		/** Adds the objects and their arcs, each with its drawable. */
		private void addObjects(Map elements, SchemaObject[] objects) {
			Positionable[][] refs = new Positionable[objects.length][];
			for (int i = 0; i < objects.length; i++) {
				refs[i] = objects[i].getReferencedSchemaObjects();
				elements.put(objects[i], drawable(panel, objects[i], refs[i], "Vertex"));
			}
			for (int i = 0; i < objects.length; i++)
				if (refs[i].length > 0) {
					// An arc's key is the object followed by the objects it refers to. With two
					// references the array has three entries. Objects without references get no
					// arc.
					Positionable[] edge = new Positionable[refs[i].length + 1];
					edge[0] = objects[i];
					System.arraycopy(refs[i], 0, edge, 1, refs[i].length);
					elements.put(edge, drawable(panel, objects[i], refs[i], "Arc"));
				}
		}

		/** Adds an object after the objects it refers to, directly or not. */
		private void addReferred(List objects, SchemaObject o) {
			// This is depth first, so every object comes after the objects it refers to. The
			// contains check drops an object already reached by another path.
			SchemaObject[] refs = o.getReferencedSchemaObjects();
			for (int i = 0; i < refs.length; i++)
				addReferred(objects, refs[i]);
			if (!objects.contains(o))
				objects.add(o);
		}
	}
}
