package com.hp.ov.topology;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serializes a DOM tree as XML text. Output is gathered in a CharArrayWriter and written to the
 * target on each flush. Canonical mode drops indentation, line breaks, comments and the XML
 * declaration, and sends text through normalizeText.
 */
public class OVDOMWriter {

    /** Name of the parser that implements this API. */
    private final static String DEFAULT_PARSER_NAME
	= "dom.wrappers.DOMParser";

    private final static String INDENT_SPACES = "   ";

    /** XML notation for "go to literal mode" - for CDATA sections */
    private final static String CDATA_START  = "<![CDATA[";
    private final static String CDATA_STOP   = "]]>";
    /** XML notation for XML processing instructions */
    private final static String PI_START     = "<?";
    private final static String PI_STOP      = "?>";
    /** XML notation for HTML comment and XML valid comment */
    private final static String COMMENT_START= "<!--";
    private final static String COMMENT_STOP = "-->";

    /** Default parser settings */
    private static boolean validation = false;
    private static boolean nameSpaces = true;
    private static boolean schemaSupport = true;
    private static boolean deferredDOM = true;

    /** preparing character -> entity bindings
	and the reversed entity -> character bindings
    */
    private static HashMap reservedByChar    = new HashMap(10);
    /**
     * The two maps stay in step: entity name to character, and character to full entity text.
     * xmlEncode and xmlDecode add numeric entries at run time, so both are shared, unsynchronized
     * static state.
     */
    private static HashMap reservedByString    = new HashMap(10);
    static {
	reservedByString . put("amp",  new Character('&')) ;
	reservedByChar   . put(reservedByString.get("amp"),
			       "&amp;");
	reservedByString . put("apos",  new Character('\'')) ;
	reservedByChar   . put(reservedByString.get("apos"),
			       "&apos;");
	reservedByString . put("quot",  new Character('\"')) ;
	reservedByChar   . put(reservedByString.get("quot"),
			       "&quot;");
	reservedByString . put("gt",    new Character('>')) ;
	reservedByChar   . put(reservedByString.get("gt"),
			       "&gt;");
	reservedByString . put("lt",    new Character('<')) ;
	reservedByChar   . put(reservedByString.get("lt"),
			       "&lt;");
	reservedByString . put("#09",   new Character('\t')) ;
	// Both "#9" and "#09" decode to tab, but encoding always yields "&#09;".
	reservedByString . put("#9",    reservedByString.get("#09")) ;
	reservedByChar   . put(reservedByString.get("#09"),
			       "&#09;");
	reservedByString . put("#10",   new Character('\n')) ;
	reservedByChar   . put(reservedByString.get("#10"),
			       "&#10;");
	reservedByString . put("#13",   new Character('\r')) ;
	reservedByChar   . put(reservedByString.get("#13"),
			       "&#13;");
    }


    private CharArrayWriter tmp;

    protected Writer out;
    protected boolean canonical;
    protected String domComment;
    protected String encoding;

    /**
     * Offset added to non-whitespace control characters so they pass as ordinary characters; for
     * example 0x01 becomes 0xE001.
     */
    protected static int UNICODE_PRIVATE_USE_BASE = 0xe000;


    public OVDOMWriter(OutputStream outStream,
		     String encoding,
		     boolean canonical,
		     String domComment)
	throws UnsupportedEncodingException {
	// The same encoding name is used for the stream and written into the XML declaration, so the
	// two agree. A plain writer, so a failed write throws instead of being hidden.
	this(new OutputStreamWriter(outStream,encoding),
	     encoding,
	     canonical,
	     domComment);
    }


    /** Creates a writer that buffers the output and flushes it
     * to the given writer.
     */
    public OVDOMWriter(Writer outWriter,
		     String encoding,
		     boolean canonical,
		     String domComment)
	throws UnsupportedEncodingException {

	out = outWriter;
	tmp = new CharArrayWriter();
	this.canonical = canonical;
	this.encoding = encoding;
	this.domComment = domComment;
    }

    /** This is a wrapper for the recursive method handling complete nodes. */
    public void print(Node node)
	throws IOException {

	print(node,0);
    }

    /** Prints a node and its subtree recursively. */
    private void print(Node node, int indent)
	throws IOException {

        if (node == null) {
            return;
        }

        switch (node.getNodeType()) {
	case Node.ELEMENT_NODE: {
	    indent(indent,0);

            print("<");
            print(node.getNodeName());

            // Attributes are written in name order, so the output does not depend on the parser's
            // attribute order.
            Attr[] attraArray = sortAttributes(node.getAttributes());
            for (int i = 0; i < attraArray.length; i++) {
                Attr attr = attraArray[i];
                print(" ");
                print(attr.getNodeName());
                print("=\"");
                print(normalizeAttr(attr.getNodeValue(),canonical));
                print("\"");
            }

            NodeList children = node.getChildNodes();
            // An element with no children is written as a self-closing tag.
            if (children!=null && children.getLength()>0) {
                println(">");
		flush();
                int len = children.getLength();
                for (int i = 0; i < len; i++) {
                    print(children.item(i), indent+1);
                }
                indent(indent, 0);
                print("</");
                print(node.getNodeName());
                println(">");
            } else {
                println("/>");
            }
            break;
        }
	case Node.TEXT_NODE: {
	    // Whitespace-only text nodes are dropped and other text is trimmed, so leading and
	    // trailing spaces in mixed content are lost.
	    String cData = node.getNodeValue().trim();
	    if (cData.length() > 0) {
		if (canonical) {
		    println(normalizeText(cData,true));
		} else {
		    indent(indent, 0);
		    // No line break follows text here, so the next node continues on the same line.
		    print(normalizeAttr(cData,false));
		}
	    }
	    break;
	}
	case Node.ENTITY_REFERENCE_NODE: {
	    // Canonical mode expands entity references by printing their children instead of writing
	    // "&name;".
	    if (canonical) {
		NodeList children = node.getChildNodes();
		if (children != null) {
		    int len = children.getLength();
		    for (int i = 0; i < len; i++) {
			print(children.item(i), indent+1);
		    }
		}
	    } else {
		indent(indent, 0);
		print("&");
		print(node.getNodeName());
		print(";");
            }
            break;
        }
	case Node.CDATA_SECTION_NODE: {
	    String cData = node.getNodeValue().trim();
	    if (canonical) {
		println(normalizeText(cData,true));
	    } else {
		indent(indent, 0);
		print(normalizeAttr(cData,false));
            }
	    break;
	}
	case Node.COMMENT_NODE: {
	    if (canonical) {
		// Skip all comment nodes if in XML canonical mode.
		// At all other times, a comment is included in the output.
	    } else {
		indent(indent, 0);
		print("<!--");
		print(node.getNodeValue());
		println("-->");
	    }
            break;
        }
	// The doctype is read from the owner document. It is written only if it has a public id, a
	// system id or an internal subset. When both ids are present, only SYSTEM is written.
	case Node.DOCUMENT_TYPE_NODE: {
	    Document doc = node.getOwnerDocument();
	    DocumentType docType = doc.getDoctype();
	    String publicId = docType.getPublicId();
	    String systemId = docType.getSystemId();
	    String internSubset = docType.getInternalSubset();

	    //we're starting a DTD in the OVDOM
	    if (publicId!=null || systemId!=null || internSubset!=null){
		print("<!DOCTYPE " + docType.getName());
		if (systemId != null) {
		    print(" SYSTEM \"" + systemId + "\"");
		} else if (publicId != null) {
		    print(" PUBLIC \"" + publicId + "\"");
		}

		if (internSubset != null) {
		    println(" [");
		    println(internSubset);
		    println("]");
		}
		println(">");
	    }
	    break;
	}
	case Node.DOCUMENT_FRAGMENT_NODE: {
	    break;
	}
	case Node.NOTATION_NODE: {
	    break;
	}
	case Node.ENTITY_NODE: {
	    break;
	}
	case Node.PROCESSING_INSTRUCTION_NODE: {
	    print(PI_START);
	    print(node.getNodeName());
	    String data = node.getNodeValue();
	    if (data!=null && data.length()>0) {
		print(" ");
		print(data);
	    }
	    println(PI_STOP);
	    break;
	}
	case Node.DOCUMENT_NODE: {
	    if (!canonical) {
		// The declaration and domComment are left out in canonical mode. domComment is written
		// verbatim between comment markers.
		println("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>");
		if (domComment != null) {
		    print(COMMENT_START);
		    print(domComment);
		    println(COMMENT_STOP);
		}
	    }
	    Document doc = (Document)node;
	    // Only the doctype and the document element are printed. Other top-level children, such as
	    // comments before the root, are not.
	    print (doc.getDoctype(),0);
	    print(doc.getDocumentElement());
	    break;
	}
	}
		// Flushing after every node lets output reach the target writer as each node completes.
		flush();
    } // print(Node)


    // protected

    /**
     * Returns a sorted list of attributes.
     */
    protected Attr[] sortAttributes(NamedNodeMap attrs) {

	// A null map yields an empty array. The selection sort uses String.compareTo, which is
	// case-sensitive, so "B" sorts before "a".
	int len = (attrs != null) ? attrs.getLength() : 0;
        Attr array[] = new Attr[len];
        for (int i = 0; i < len; i++) {
            array[i] = (Attr)attrs.item(i);
        }
        for (int i = 0; i < len - 1; i++) {
            String name  = array[i].getNodeName();
            int    index = i;
            for (int j = i + 1; j < len; j++) {
                String curName = array[j].getNodeName();
                if (curName.compareTo(name) < 0) {
                    name  = curName;
                    index = j;
                }
            }
            if (index != i) {
                Attr temp    = array[i];
                array[i]     = array[index];
                array[index] = temp;
            }
        }
        return array;
    }

    /** retrieving the original value of the attribute before it was normalized,
	shifted above the standard Unicode plain
	and possible xml encoded
	! characters occuring originally without the xml encoding are lost !
	so consider switching encodeAll flag
    */
    protected static String restoreNormalizedAttr(String attrVal) {

	StringBuffer result = new StringBuffer();
	char newChr = 0;
	int attrLen = attrVal != null ? attrVal.length() : 0 ;

	for (int i=0 ; i<attrLen ; i++) {
	    newChr = attrVal.charAt(i);
	    if (newChr == '&') {
		// preparing to possible xml decoding
		int instr = attrVal.indexOf(';',i+1);
		if (instr > 0) {
		    String tabRef = attrVal.substring(i,instr + 1);
		    // Jump to the ';' so the loop resumes after the reference.
		    i = instr;
		    newChr = xmlDecode(tabRef);
		}
	    }

	    // Only the shifted control characters are shifted back; other characters above the base
	    // are ordinary ones.
	    if (newChr <= UNICODE_PRIVATE_USE_BASE || ! isControl((char) (newChr - UNICODE_PRIVATE_USE_BASE)))
		//not shifted, kept as is
		{ result.append(newChr); }
	    else
		//shift it back into its original position
		{ result.append( (char) (newChr - UNICODE_PRIVATE_USE_BASE) ); }
	} // for i<attrLen
	return result.toString();
    } // restoreNormalizedAttr()


    /** Check whether char is a control character */
    protected static boolean isControl(char chr) {
	// Only values below 32 count, which includes tab, LF and CR. 127 does not count.
	return (chr<32) ;
    }
    /** Check whether char is a white char that is (still) control character */
    protected static boolean isControlWhitespace(char chr) {
	return (chr==9) || (chr==10) || (chr==13) ;
    }
    /** Recognizing reserved Entity character*/
    protected static boolean isXmlReserved(char chr) {
	return (chr=='<') || (chr=='>') || (chr=='&')
	    || (chr=='\"') || (chr=='\'') ;
    }

    /** CDATAize overall string = can break entity reference,
	must be applied over the entire text
	or at least over the entity content cut from the loooong string
    */
 protected static String CDATAize(String text) {
     // A "]]>" in the text would end the section early, so the section is split inside it.
     return CDATA_START + normalizeCDATA(text).replace(CDATA_STOP, "]]" + CDATA_STOP + CDATA_START + ">")
	 + CDATA_STOP ;
 }

 /** XML Entity encoding of reserved and control characters */
 protected static String xmlEncode(char chr) {

     // Returns null for characters that are neither reserved nor control, and callers then append
     // the character itself. A new control character is cached in both maps, for example 0x01 as
     // "&#1;".
     Character cmap = new Character(chr);
     String coded = (String) reservedByChar.get(cmap);
     if (coded == null) {
	 // unmapped control chars get a numeric entity, cached in both maps
	 if (isControl(chr)) {
	     String entity = "#" + Integer.toString(chr) ;
	     reservedByString . put(entity,cmap) ;
	     coded = "&" + entity + ";";
	     reservedByChar . put(cmap,coded);
	 }
     }
     return coded ;
 }

 protected static char xmlDecode(String tabRef) {

     //XXX: only ONE assumption is made here:
     //     tabRef String contains an ENTITY reference at its starting position
     char newChr = tabRef.charAt(0);
     if (newChr == '&') {
	 //1. check for basic and user literal entities
	 newChr = tabRef.charAt(1);
	 // The key is the text between '&' and the first ';'. tabRef must contain a ';' after position
	 // 1, otherwise substring throws.
	 String key = tabRef.substring(1,tabRef.indexOf(';',1))  ;
	 Character val = (Character) reservedByString.get(key);

	 if ( val != null ) {
	     newChr = val.charValue();
	 } else {
	     // 2, we have (possibly) a &# decimal numeric entity
	     if ( newChr == '#' ) {
		 try {
		     String number = key.substring(1);//it removes the leading #
		     int code = Integer.parseInt(number);
		     // Numeric codes of shifted control characters are shifted down, for example "&#57345;"
		     // gives 0x01; other codes are kept. The decoded value is then cached in both maps.
		     if (code > UNICODE_PRIVATE_USE_BASE && isControl((char) (code - UNICODE_PRIVATE_USE_BASE))) {
			 //shifting back into its original position
			 code -= UNICODE_PRIVATE_USE_BASE;
		     }
		     newChr = (char) code;

		     //putting hash key with its starting '#'
		     val = new Character(newChr);
		     reservedByString.put(key,val);
		     //just to keep overall map symmetric
		     reservedByChar.put(val,"&"+key+";");
		 } catch (Exception e){
		     // Any parse failure, including a hex form such as "&#x41;", gives char 0.
		     newChr = 0;
		     // found a non Entity reference
		 } // catch
	     } // numeric
	 }
     }
     return newChr;
 } // xmlDecode(String tabRef)


 /** Protecting control characters:
     1. non-whitespace control chars are shifted into the private use area
	if encodeAll is set
     2. the result is xml encoded if isAttr is set
 */
 protected static String protectControlChar(char chr,
					    boolean encodeAll,
					    boolean isAttr) {

     StringBuffer encodedStr = new StringBuffer(10);

     //First keep any Unicode non-ctrl character as is
     if (! isControl(chr)) {
	 encodedStr.append(chr);

     } else {
	 // Tab, LF and CR are never shifted.
	 if (encodeAll && ! isControlWhitespace(chr)) {
	     chr += UNICODE_PRIVATE_USE_BASE; //0xe000
	 }
	 // A shifted character has no entity, so it is kept as it is.
	 String coded = isAttr ? xmlEncode(chr) : null;
	 if (coded != null) {
	     encodedStr.append(coded);
	 } else {
	     encodedStr.append(chr);
	 }
     }
     return encodedStr.toString();
 } // protectControlChar(,,)

 /** Protecting character data = shifting ctrl chars, reserved chars are kept */
 protected static String normalizeCDATA(String data) {

     StringBuffer body = new StringBuffer();
     int chrLen = (data != null) ? data.length() : 0;
     char newChr = 0;

     for (int i = 0; i < chrLen; i++) {
	 newChr = data.charAt(i);

	 if (isControl(newChr)) {
	     // Inside CDATA, reserved characters stay literal. Other control characters are shifted,
	     // so 0x01 is written as a raw 0xE001.
	     body.append( protectControlChar(newChr,true,false) );
	 } else {
	     body.append(newChr);
	 }
     }// for i<attrLen

     return body.toString() ;
 }

 /** Protecting character data = CDATAizing text with reserved characters or ctrl chars*/
 protected static String normalizeText(String data, boolean isXML) {

     if (!isXML) {
	 return normalizeAttr(data,false);
     }

     int dataLen = (data != null) ? data.length() : 0;
     char nextChr = 0;
     boolean writeCDATA = false;

     // The scan stops at the first non-whitespace control character or reserved character. Any
     // such hit wraps the whole text, for example "a<b" becomes "<![CDATA[a<b]]>". Otherwise the
     // text is returned unchanged.
     for (int i = 0; i < dataLen; i++) {
	 nextChr = data.charAt(i);

	 //for control char CDATAize has precedence
	 if (isControl(nextChr)) {
	     if ( ! isControlWhitespace(nextChr) ) {
		 writeCDATA = true;
		 break;
	     }
	 } else { //having reserved char here has also precedence
	     if (isXmlReserved(nextChr)) {
		 writeCDATA = true;
		 break;
	     }
	 }
     }// for i<attrLen

     //even here when returning CDATAized string there may be hidden risk
     //1. it may break the entity format
     //2. the entto-be-Entity may contain control char
     return writeCDATA ?  CDATAize(data) : data ;
 }

 /** Protecting attribute data by encoding XML reserved characters */
 protected static String normalizeAttr(String attrVal, boolean encodeAll) {

     char newChr = 0;
     StringBuffer body = new StringBuffer();
     int attrLen = (attrVal != null) ? attrVal.length() : 0;

     for (int i = 0; i < attrLen; i++) {
	 newChr = attrVal.charAt(i);

	 if (encodeAll && isControl(newChr)) {
	     //shifting all ctrls to plain
	     body.append( protectControlChar(newChr,true,true) );
	 } else {
	     // Reserved characters and control characters become entities here. For example, '<' gives
	     // "&lt;" and 0x01 gives "&#1;".
	     String xmlCode = xmlEncode(newChr);
	     if (xmlCode == null) {
		 body.append(newChr) ;
	     } else {
                 body.append(xmlCode);
             }
         }
     }// for i<attrLen

     return body.toString() ;
 }


    /** Indentation support.
     * This method prints a defined number of spaces to the corresponding
     * output stream.
     * It is used to keep the XML structure readable for humans . */
    private void indent(int width,int more)
	throws IOException  {

	// Each level adds three spaces, and nothing is added in canonical mode. All callers pass 0 for
	// more.
	if (!canonical) {
	    for (int i = 0; i < width; i++) {
		print(INDENT_SPACES);
	    }
	    for (int i = 0; i < more; i++) {
		print(" ");
	    }
	}
    } // indent()

    void print(String s)
	throws IOException {
	// This only buffers. Nothing reaches out until flush.
	tmp.write(s);
    }

    void println(String s)
	throws IOException {
	print(s);
	// Canonical output has no line breaks between nodes.
	if (!canonical) {
	    print("\n");
	}
	// Since we're lining the text, flush always!
	flush();
    }

    void flush()
	throws IOException {
	// The same buffer is reused for the writer's lifetime. It is emptied after each write.
	out.write(tmp.toString());
	out.flush();
	tmp.reset();
    }

} // class
