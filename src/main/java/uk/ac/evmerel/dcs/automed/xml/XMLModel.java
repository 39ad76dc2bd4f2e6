package uk.ac.evmerel.dcs.automed.xml;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.Model;

/**
 * Class defining AutoMed's xml model. Creates a default xml model repository
 * entry.
 * 
 */
public class XMLModel {

	/**
	 * Creates an AutoMed repository entry for the xml model (default schema).
	 */
	public XMLModel() {

		if (!Model.exists(XMLConstants.model)) {
			try {
				System.out.print("Defining xml model...");
				Model xmlModel = Model.createModel(XMLConstants.model);

				// Constructs are created in dependency order. element and pcdata must exist before
				// attribute, elementOrPCData and nestList can add reference schemes to them.
				Construct element = xmlModel.createConstruct(XMLConstants.element, 1, true);
				element.addNodeNameScheme(true);

				Construct pcdata = xmlModel.createConstruct(XMLConstants.pcdata, 1, true);
				pcdata.addNodeNameScheme(true);

				Construct attribute = xmlModel.createConstruct(XMLConstants.attribute, 2, true);
				attribute.addEdgeNameScheme(false);
				attribute.addReferenceScheme(element, true);
				attribute.addNodeNameScheme(true);
				// a value
				attribute.addConstraintScheme(false);

				// elementOrPCData is referenced by nestList below, so it has to be created before
				// nestList.
				Construct elementOrPCData = xmlModel.createConstruct(XMLConstants.elementOrPCData, 5, false);
				elementOrPCData.addReferenceScheme(element, true);
				elementOrPCData.addReferenceScheme(pcdata, true);

				Construct nestList = xmlModel.createConstruct(XMLConstants.nestList, 3, true);
				nestList.addEdgeNameScheme(false);
				nestList.addReferenceScheme(element, true);
				nestList.addReferenceScheme(elementOrPCData, true);

				System.out.println("done.");
			} catch (Exception e) {
				// if this happens, there's a serious failure in the model
				// definition, and the caller cannot go on with it.
				e.printStackTrace();
				throw new InconsistentException("Can't define the xml model", e);
			}
		}
	}
}
