/*
 * Builds a netGraph message from an icon, its mouse-over and one edge with the project's XML
 * writers. It then parses the message with the standard DOM parser to show it is well-formed and
 * that names, endpoints and layout survive. A second test parses a menu file whose DOCTYPE names a
 * DTD that is absent from its folder.
 */
package com.hp.ov.topology;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XEdgeXMLTest {

    /**
     * A fresh folder for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An icon and an edge, written by the project's own objects, form one well-formed message. */
    @Test
    public void iconAndEdgeMakeNetGraphXml() throws Exception {
        BrowserInfo bi = new BrowserInfo();
        // The name holds & and < so that unescaped output would make the parse below fail.
        XEdgeIcon icon = new XEdgeIcon(7, null, "r1 & <co>", "r1", "topoDetail?ovwid=7", "Connector:Router");
        MouseOver mo = bi.createMouseOver();
        mo.appendPair("IP Address", "10.1.1.1");
        StringBuffer xml = icon.getXMLstrBuf(mo);
        // An edge from object 7 to object 9, with fromDown true as asserted below.
        XEdgeXML.appendEdgePortNoVLANsNoEdgeHtml(xml, bi, 7, "70", "eth0", XEdgeXML.NULL_MOUSEOVER, true,
                                                 9, null, XEdgeXML.NULL_PORTLABEL, XEdgeXML.NULL_MOUSEOVER, false);
        XEdgeXML.insertPrologueAppendEpilogue(xml, bi, "SPRING");
        // The declaration is inserted last so that it lands before the prologue, at the very
        // start.
        xml.insert(0, XEdgeXML.getXMLversionAndUTF8EncodingStrBuf());

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.toString().getBytes("UTF-8")));
        Element obj = (Element) doc.getElementsByTagName("ovwObject").item(0);
        // getAttribute returns the unescaped value, so a match shows the writer escaped the
        // special characters rather than dropping them.
        assertEquals("r1 & <co>", obj.getAttribute("name"));
        assertEquals("Connector:Router", obj.getAttribute("symbol"));
        Element edge = (Element) doc.getElementsByTagName("connection").item(0);
        assertEquals("7", edge.getAttribute("from"));
        assertEquals("9", edge.getAttribute("to"));
        assertEquals("true", edge.getAttribute("fromDown"));
        assertEquals("SPRING", ((Element) doc.getElementsByTagName("layout").item(0)).getAttribute("type"));
    }

    /** A menu file naming its DTD parses even where the DTD is not installed. */
    @Test
    public void menuFileParsesWithoutItsDtd() throws Exception {
        // No dvmenusettings.dtd exists in the temporary folder.
        File menu = tmp.newFile("dynamicViews.xml");
        FileWriter w = new FileWriter(menu);
        w.write("<?xml version=\"1.0\"?>\n<!DOCTYPE Menusettings SYSTEM \"dvmenusettings.dtd\">\n"
                + "<Menusettings><Actions><Action actionId=\"a1\"/></Actions></Menusettings>\n");
        w.close();
        Document doc = XMLHelper.parse(menu, false);
        assertEquals(1, doc.getElementsByTagName("Action").getLength());
    }
}
