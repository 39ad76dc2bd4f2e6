package uk.ac.ic.doc.automed.editor;

import uk.ac.ic.doc.automed.reps.Schema;

abstract class GUIMenuItem {
	static Class schemaClass;

	static void reportException(Exception exception) {
		reportException("Exception", exception);
	}

	static void reportException(String s, Exception exception) {
		System.out.println(s + " :" + exception);
		exception.printStackTrace();
	}

	public static UserActionResult retract(Object objects[]) {
		try {
			for (int i = 0; i < objects.length; i++)
				if (objects[i].getClass() == (schemaClass == null ? (schemaClass = classForName("uk.ac.ic.doc.automed.reps.Schema")) : schemaClass))
					((Schema) objects[i]).retract();

		} catch (Exception exception) {
			reportException((new StringBuffer()).append("Failed to retract the object").append(objects.length != 1 ? "s" : "").toString(), exception);
		}
		return null;
	}

	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			// The checked lookup failure becomes an Error, so callers need no catch.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
