package com.hp.ov.topology;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses XML files into DOM documents.
 */
final class XMLHelper
{
    /**
     * Prevent instantiation.
     */
    private XMLHelper()
    {
    }

    /**
     * Parses the file into a mutable DOM document. When not validating, external entities such
     * as the DTD named in the DOCTYPE are read as empty, so a missing DTD does not fail the parse.
     */
    static Document parse(File xmlFile, boolean validate)
        throws ParserConfigurationException, SAXException, IOException
    {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        final DocumentBuilder builder = factory.newDocumentBuilder();
        if (!validate)
        {
            builder.setEntityResolver(new EntityResolver()
            {
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    return new InputSource(new StringReader(""));
                }
            });
        }
        return builder.parse(xmlFile);
    }
}
