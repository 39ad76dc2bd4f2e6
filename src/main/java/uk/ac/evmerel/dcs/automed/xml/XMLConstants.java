package uk.ac.evmerel.dcs.automed.xml;

/**
 * Constants to be used by the XML AutoMed model classes
 * 
 */
public class XMLConstants {
    // model name will be "xml"
    final public static String model = "xml";

    // Constructs of XML model
    final public static String element = "xmlElement";

    /**
     * These construct names are the ones XMLModel registers in the repository, so changing one
     * changes the stored model.
     */
    final public static String attribute = "xmlAttribute";

    final public static String nestList = "xmlNestList";

    final public static String elementOrPCData = "xmlElementOrPCData";

    final public static String elementOrAttribute = "xmlElementOrAttribute";

    final public static String pcdata = "xmlPCData";

    // Attribute name by which UIDs should be identified; attribute name for UIDs
    // for autoMed - this
    // guarantees that the xml elements and attributes will have an unique
    // identifier, no matter what the XML data is.
    final public static String AutoMedID = "AutoMedID";

    // extension of XML files
    final public static String xmlExtension = ".xml";

    // DOM protocol name
    final public static String protocolDOM = "dom";

    // SAX protocol name
    final public static String protocolSAX = "sax";

    // String for the use of the DOM parser:
    final public static String domDriver = "org.w3c.dom";

    // String for the use of a SAX parser:
    final public static String saxDriver = "org.saxproject.driver";

}
