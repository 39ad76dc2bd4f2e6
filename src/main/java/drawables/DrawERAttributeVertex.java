/*
 * Labels an attribute vertex from the third element of its schema object's scheme definition,
 * appending "?" when it reads "null" and "*" when it reads "multi".
 */
package drawables;

import uk.ac.ic.doc.automed.editor.DefaultDrawLinkNodalVertex;
import uk.ac.ic.doc.automed.editor.EditorPanel;
import uk.ac.ic.doc.automed.editor.Positionable;
import uk.ac.ic.doc.automed.reps.SchemaObject;

public class DrawERAttributeVertex extends DefaultDrawLinkNodalVertex {

	public DrawERAttributeVertex(EditorPanel aep, Positionable ap, Positionable[] d) {
		super(aep, ap, d);
		String cardinality = ((SchemaObject)ap).getSchemeDefinition()[2].toString();
		if ("null".equals(cardinality))
			text += "?";
		if ("multi".equals(cardinality))
			text += "*";
		setText(text);
	}
}
