package com.hp.ov.topology;

import hp.ov.util.ArraySort;
import hp.ov.util.JavaPathInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* Menusettings - class to be used for creating, updating, and caching menusettings files */ 

/* Concrete class Menusettings builds/merges menusettings xml files (dynamicViews.xml)
 * Main method is the static method "getURL" which will build/merge xml files if needed
 * and then return a URL to the htdocs subdir. that contains the merged files.
 */
final class Menusettings {
	
	/* Top-level section elements whose children are merged */
	private final static String[] NHELEMENTS = { "Actions",
									"Toolbar",
									"NodePopupMenus",
									"BackgroundPopupMenus",
									"MenuBar" };
	
	/* Name of the merged output file */
	private final static String mergedBaseFileName = "menusettings.xml";
	
	/* Default source file from which menu items will be parsed */
	private final static String baseFileName = "dynamicViews.xml";

	/**
	 * Only static methods are used; no instance is created.
	 */
	private Menusettings() {}

	/* Builds the xml file in preparation to build/return the URL */
	protected static String getURL(BrowserInfo binfo) {
		String clientLANG = binfo.getClientLANG();
		String menusettingsXMLFilePath = getMenusettingsXMLFilePath(clientLANG);

		if (Debug.isStatus()) {
			Debug.status("checking for updates to "+menusettingsXMLFilePath);
		}
		

		if (isMenuSettingsOutOfDate(clientLANG, menusettingsXMLFilePath))
		{
			try {
				createMenusettingsFile(menusettingsXMLFilePath, binfo);
			} catch (Throwable e) {
				// Errors are only logged; the URL is returned even when the file could not be
				// written.
				Debug.error("Could not create menusettings file "+menusettingsXMLFilePath,e);
			}
		}

		return HtmlUtil.getDynamicViewsOvDocsFileURLdefaultToC(binfo,mergedBaseFileName);
	}

	/* returns true if the xml file NEEDS to be built 
	 * If either the directory's modTime or the modTime of a file in it is newer than the
	 * menusettings.xml file then simply rebuild the menusettings.xml file.
	 */
	private static boolean isMenuSettingsOutOfDate(String clientLANG,String menusettingsXMLFilePath) {
		File menusettingsFile = new File(menusettingsXMLFilePath);

		if (!menusettingsFile.exists()) {
			Debug.warning(menusettingsXMLFilePath+" does not exist, recreating");
			return true;
		}

		File dynamicViewsConfDirectory = new File(getDynamicViewsConfDirectoryPath(clientLANG));

		// A directory's modTime changes when entries are added, removed or renamed. This catches
		// deleted input files, which the per-file check below cannot see.
		if (dynamicViewsConfDirectory.lastModified() > menusettingsFile.lastModified()) {
			Debug.warning("Directory "+dynamicViewsConfDirectory
						+" modTime of " + dynamicViewsConfDirectory.lastModified()
						+ ", regenerating "+menusettingsXMLFilePath);
			return true;
		}

		if (areAnyFilesNewer(menusettingsFile, dynamicViewsConfDirectory)) {
			return true;
		}

		// getDynamicViewsConfDirectoryPath falls back to "C" when the locale directory is missing.
		// In that case the "C" inputs were already checked above.
		String cDynamicViewsConfDirectoryPath = buildDynamicViewsConfDirectoryPath("C");
		if (cDynamicViewsConfDirectoryPath.equals(dynamicViewsConfDirectory.toString())) {
			/* Already checked the "C" directory */
			return false;
		}

		// The "C" files are merged into every locale's output, so a change there also makes the
		// file out of date.
		dynamicViewsConfDirectory = new File(cDynamicViewsConfDirectoryPath);
		if (dynamicViewsConfDirectory.lastModified() > menusettingsFile.lastModified()) {
			Debug.warning("Locale directory "+dynamicViewsConfDirectory
						+" modTime of " + dynamicViewsConfDirectory.lastModified()
						+ ", regenerating "+menusettingsXMLFilePath);
			return true;
		}

		return areAnyFilesNewer(menusettingsFile, dynamicViewsConfDirectory);
	}

	/* returns true if any file in the directory or its subdirectories has a modTime more recent
	 * than the target file.
	 */
	private static boolean areAnyFilesNewer(File targetFile,File directory) {

		if (Debug.isStatus()) 
			Debug.status("Checking directory "+directory+" against "+targetFile);

		// listFiles returns null for a missing or unreadable directory, which is treated as
		// "nothing newer". Subdirectories are compared by their own modTime, then their files
		// are checked too, as the merge reads them.
		File[] filelist = directory.listFiles();

		if (filelist == null) {
			if (Debug.isInfo())
				Debug.info("There are no files in directory " + directory);

			return false;
		}
		for (int i = 0; i < filelist.length; i++) {
			File f = filelist[i];
			if (skipFile(f)) {
				continue;
			}

			if (Debug.isDbg())
				Debug.debug("Checking " + f + "...");

			if (!validFileName(f)) {
				continue;
			}

			if (f.lastModified() > targetFile.lastModified()) {
				Debug.warning(f + " is newer than " + targetFile + ", regenerating");
				return true;
			}

			if (f.isDirectory() && areAnyFilesNewer(targetFile, f)) {
				return true;
			}
		}

		return false;
	}

	/* Returns true for file's that will be ignored.  file names that start with "#" get ignored */
	private static boolean skipFile(File inFile) {
		String filename = inFile.getName();
		if (filename.startsWith("#")) {
			if (Debug.isStatus())
				Debug.status("Skipping file " + filename);
			return true;
		}
		return false;
	}

	private static boolean validFileName(File inFile) {
		String filename = inFile.toString();
		int lastPathSeparator_IDX = filename.lastIndexOf(File.separator);
		// This takes the first character after the last separator. For ".../#old.xml" it is "#",
		// so the file is rejected. With no separator the index is -1 and the first character of
		// the path is taken.
		String base = filename.substring(lastPathSeparator_IDX + 1,
				lastPathSeparator_IDX + 2);
		if (base.equals("#")) {
			return false;
		} else {
			return true;
		}
	}

	/* builds the xml file by parsing the first file and merging the remaining files into it */
	private static void createMenusettingsFile(String menusettingsXMLFilePath,BrowserInfo binfo) {

		if (Debug.isDbg()) Debug.debug("creating:"+menusettingsXMLFilePath);

		// With a single input file it is parsed as is. With several files the
		// dynamicViews.xml of the desired locale (or of "C") is parsed first and
		// all other files are merged into it.
		ArrayList files = getSortedListOfFiles(binfo.getClientLANG());

		// wholeDoc and the hashtables are static and shared by every build, so the base document
		// is cleared first. If no file parses, wholeDoc stays null.
		wholeDoc = null;

		if (files != null && files.size() > 0) {

			if (Debug.isDbg())
				Debug.debug("Number of files to be parsed is "+files.size());

			// A single file is used as is, with no hashtables and no merge.
			if (files.size() == 1) {
				if (Debug.isDbg())
					Debug.debug("Parsing one file: " + files.get(0));
				wholeDoc = parseFile((File)files.get(0));
			}
			else if (files.size() > 1) { 
				File desiredLocalePath = getDynamicViewsFileForLocale(binfo, files); 
				if (desiredLocalePath != null && desiredLocalePath.exists()) {
					if (Debug.isDbg())
						Debug.debug("Parsing first file: "+desiredLocalePath);
					wholeDoc = parseFile(desiredLocalePath);
					if (wholeDoc != null) {
						// The hashtables must be filled from the base document before any
						// mergeFile call, because mergeEntries decides by their keys what is new.
						setupHashTables(); // if there was a wholeDoc, then setup the hash tables
					}
				}
				for (int i = 0; i < files.size(); i++) {
					File theFile = (File)files.get(i);
					// If the locale's dynamicViews.xml is absent or failed to parse, the first
					// file in list order that parses becomes the base. Files before it that fail
					// to parse are left out.
					if (wholeDoc == null) { 
						// for case where there was no dynamicViews for the
						// desired locale
						if (Debug.isDbg()) Debug.debug("Parsing " + theFile + "...");
						wholeDoc = parseFile(theFile);
						if (wholeDoc != null) {
							setupHashTables();  // if there was a wholeDoc, then setup the hash tables
						}
					}
					else if (theFile.equals(desiredLocalePath)) {
						continue; // already parsed in the logic above
					}
					else {
						mergeFile(theFile);
					}
				}
			}
		} else {
			Debug.critical("There are no input xml files to create the menusettings.xml file");
		}

		printDoc(binfo,wholeDoc,menusettingsXMLFilePath);
	}
		
	
	/* Parses an xml file into a document object and returns that object */
	private static Document parseFile(File xmlFile) {
		try {
			return XMLHelper.parse(xmlFile,false);

		} catch (Exception e) {
			Debug.critical ("Couldn't parse menusettings file "
						+xmlFile
						+") :"
						+e);

			// A null result makes callers skip the file; it never aborts the build.
			return null;
		}
	}

   /* getFileList returns the files (full path) in the dynamicViews conf directory of the locale */
	private static File[] getFileList(String locale) {

		String absDirPath = buildDynamicViewsConfDirectoryPath(locale);

		return new File(absDirPath).listFiles();
	}
	

    /*  buildList builds a list of all files within the directory indicated by inFileArray
     *          and adds any files found in subdirectories to this same list
     *          returns null if inFileArray is null */
	private static ArrayList buildList(File[] inFileArray) 
	{
		if (inFileArray == null) {
			return null;
		}

		ArrayList outFileList = new ArrayList();
		for (int i = 0; i < inFileArray.length; i++) {
			if (skipFile(inFileArray[i])) {
				continue;
			}
			if (inFileArray[i].isFile() && validFileName(inFileArray[i])) {
				outFileList.add(inFileArray[i]);
			} 
			else if (inFileArray[i].isDirectory()) {
				// Subdirectory contents are added in place of the directory itself, after the
				// files listed before it.
				outFileList.addAll(buildList(inFileArray[i].listFiles()));
			}
		}

		return outFileList;
	}

    /*  getSortedListOfFiles returns the combined list of xml files, 
     *       The files will be in this order:
     *              1) first the sorted files of the desired locale
     *              2) then the sorted "C" files not already present for the locale
     *       If only one of the directories has files, only those are returned.
     */
	private static ArrayList getSortedListOfFiles(String locale) {

		String initLocale = getDynamicViewsDesiredLocale(locale);

		/* Files are returned in arbitrary order, as these MUST be in alphabetical order 
		 * they are sorted before use
		 */
		File[] localeFileArray = getFileList(initLocale);

		// For "C" only the "C" directory is listed.
		if (initLocale.equals("C")) {

			ArraySort.sort(localeFileArray,true,1);
			return buildList(localeFileArray);

		} else {
			File[] cFileArray = getFileList("C");

			// An empty or missing locale directory falls back to the "C" files alone, and an empty
			// "C" directory to the locale files alone.
			if (localeFileArray == null || localeFileArray.length == 0) {
				//  Many locales may have no additional files...
				ArraySort.sort(cFileArray,true,1);
				return buildList(cFileArray);
			} 
			else if (cFileArray == null || cFileArray.length == 0) {
				ArraySort.sort(localeFileArray,true,1);
				return buildList(localeFileArray);
			} 
			else {
				/* Sort the C files */
				ArraySort.sort(cFileArray,true,1);

				/* Sort the locale specific files */
				ArraySort.sort(localeFileArray,true,1);

				/* Append the C files that the locale does not have to the locale files */
				return uniqueFileList(buildList(localeFileArray), buildList(cFileArray), initLocale);

			}
		}
	}

	/* for appending c,locale files and excluding duplicates */
	private static ArrayList uniqueFileList
		(ArrayList localeFiles, ArrayList cFiles, String initLocale) {

		if (localeFiles == null) {
			return cFiles;
		}

		if (cFiles == null) {
			return localeFiles;
		}

		ArrayList localePaths = new ArrayList(); 

		int initPathNameLen = buildDynamicViewsConfDirectoryPath(initLocale).length() + 1;
		int cPathNameLen = buildDynamicViewsConfDirectoryPath("C").length() + 1;
		for (int i = 0; i < localeFiles.size(); i++) {
			// Each path is reduced to its part below its own conf directory, and the +1 drops the
			// separator. With locale "de", ".../dynamicViews/de/sub/a.xml" becomes "sub/a.xml".
			String tmp = ((File)localeFiles.get(i)).toString().substring(initPathNameLen);
			localePaths.add(tmp);
		}

		for (int i = 0; i < cFiles.size(); i++) {
			String tmp = ((File)cFiles.get(i)).toString().substring(cPathNameLen);
			// A "C" file is appended only when no locale file has the same relative path, so a
			// locale file replaces its "C" namesake and locale files stay first. localeFiles is changed
			// in place and returned.
			if (!localePaths.contains(tmp)) {
				localeFiles.add(cFiles.get(i));
			}
		}

		return localeFiles;
	}
	
	private static File getDynamicViewsFile(String contextLocale, ArrayList theFiles) {
		
		String absDynamicViewsDirPath = buildDynamicViewsConfDirectoryPath(contextLocale);
		// The lookup uses File.equals on the path, so only the top-level dynamicViews.xml of that
		// conf directory matches.
		File fileToFind = new File(absDynamicViewsDirPath + "/" + baseFileName);
		int fileIndex = theFiles.indexOf(fileToFind);
		if (fileIndex >= 0) {
			return (File)theFiles.get(fileIndex);
		}
		
		return null;
	}
	
	/* Returns the dynamicViews.xml file of the used locale, falling back to the "C" one */
	private static File getDynamicViewsFileForLocale(BrowserInfo binfo, ArrayList theFiles) {
		String clientLANG = getDynamicViewsDesiredLocale(binfo.getClientLANG());
		File localeDynamicViewsFile =  getDynamicViewsFile(clientLANG, theFiles);
		if (localeDynamicViewsFile == null && !clientLANG.equals("C")){
			localeDynamicViewsFile =  getDynamicViewsFile("C", theFiles);
		}

		return localeDynamicViewsFile;
	}

	private static String getMenusettingsXMLFilePath(String clientLANG) {

		String menusettingsXMLPathname = buildMenusettingsXMLDirectoryPath(getDynamicViewsDesiredLocale(clientLANG));

		// the directory of menusettings.xml could be missing and must be created before writing the file
		File menuSettingsFileDir = new File(menusettingsXMLPathname);
		if (!menuSettingsFileDir.exists()) {
			// This is a side effect of computing the path. The output lives under
			// htdocs/<locale>/dynamicViews, with "C" used when the locale has no conf directory.
			menuSettingsFileDir.mkdirs();
		}

		return menusettingsXMLPathname+File.separator+mergedBaseFileName;
	}
	
 	private static String getDynamicViewsConfDirectoryPath(String clientLANG) {

 		if (!clientLANG.equals("C")) {

 			String absDirPath = buildDynamicViewsConfDirectoryPath(clientLANG);
 			File absDirPathDir = new File(absDirPath);
 			if (!(absDirPathDir.exists() && absDirPathDir.isDirectory())){
 				if (Debug.isDbg()) Debug.debug("Could not find locale-specific directory:"+
 								absDirPath+", defaulting to \"C\"");
 			}
 			else {
 				if (Debug.isDbg()) Debug.debug("Using locale-specific directory:"+absDirPath);
 				return absDirPath;
 			}
 		}

 		return buildDynamicViewsConfDirectoryPath("C");
 	}

	/* This method is used to calculate the desired/accurrate language/locale to be used to determine 
	 * from which location to get the dynamicViews.xml file from
	 */
 	private static String getDynamicViewsDesiredLocale(String inLocale) {
		// This shares its test with getDynamicViewsConfDirectoryPath, but returns the locale name
		// where the other returns the directory path.
		if (inLocale.equals("C")) {
			return "C";
		}
		else {
			
			String absDirPath = buildDynamicViewsConfDirectoryPath(inLocale);
			File absDirPathDir = new File(absDirPath);
			if (!(absDirPathDir.exists() && absDirPathDir.isDirectory())){
				if (Debug.isDbg()) Debug.debug("Could not find locale-specific directory:"+
								absDirPath+", defaulting to \"C\"");
			}
			else {
				if (Debug.isDbg()) Debug.debug("Using locale-specific directory:"+absDirPath+" using language:"+inLocale);
				return inLocale;
			}
		}
		return "C";
	}

	private static String buildDynamicViewsConfDirectoryPath(String clientLANG) {
		String fs = File.separator;
		return  JavaPathInfo.getEtcShareWWWReg()+fs+"dynamicViews"+fs+clientLANG;
	}

	private static String buildMenusettingsXMLDirectoryPath(String desiredLocale) {
		String fs = File.separator;
		return JavaPathInfo.getHtdocsPath()+fs+desiredLocale+fs+"dynamicViews";
		
	}

	private static void printDoc(BrowserInfo binfo,Document d, Writer out) throws IOException {
		try {
			boolean canonical = false;
			String encoding = "UTF-8"; // XML files are UTF-8

			// The header text comes from the resource bundle, with the given English text as its
			// fallback.
			String doctype = MsgHandler.getString(binfo.getResourceBundle(),
						138,
						"\tDynamic Views menu settings for HP OpenView Network Node Manager.\n"
						+ "\n"
						+ "\tThis file is automatically generated.  Do not modify.\n");

			OVDOMWriter w = new OVDOMWriter(out, encoding, canonical, doctype);
			w.print(d);
		} catch (UnsupportedEncodingException e) {
			Debug.critical("Could not printDoc:"+e);
		}
	}
	private static void printDoc(BrowserInfo binfo,Document d, String menusettingsXMLFilePath) {
		File xmlFile = null;
		OutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			xmlFile = new File(menusettingsXMLFilePath);
			fos = new FileOutputStream(xmlFile);

			osw = new OutputStreamWriter(fos,"UTF-8"); // XML files are UTF-8

			// A plain writer, so a failed write (e.g. a full disk) throws instead of being hidden.
			printDoc(binfo,d,osw);

			fos.close();
		} catch(Exception e) {

			Debug.critical("Could not create menusettings.xml file:"+e);
			if(xmlFile != null) {
				// The partial output is deleted, so the next request finds no file and rebuilds
				// it.
				xmlFile.delete();
			}
			try {
				if(fos != null) {
					fos.close();
				}
			} catch(IOException ioe) {
				Debug.error("Could not close stream",ioe);
			}
		}
	}

	/* Returns the value of the given id attribute of the passed in Element */
	private static String getIdValue(Node item,String attr) {
		/* simple method to return the id */
		String id = null;

		if (item != null) {

			if (item.getNodeType() == Node.ELEMENT_NODE) {

				NamedNodeMap attrs = item.getAttributes();
				if (attrs != null) {
					Node idAttr = attrs.getNamedItem(attr);
					if (idAttr != null) {
						id = idAttr.getNodeValue();
					}
				}
			}
		}
		return id;
	}

	/* Populates the hashtables with the id-keyed elements of the initial wholeDoc obj */
	private static void setupHashTables() {

		try {

			actions = new Hashtable();
			toolbarbuttons = new Hashtable();
			menus = new Hashtable();
			submenus = new Hashtable();
			topmenus = new Hashtable();
			
			// first loop hash the actions and menus with ids (pk)
			for (int i = 0; i < NHELEMENTS.length; i++) {
				// Only the direct children of the first element of each section are hashed. A
				// missing section is skipped, and the later sections are still hashed.
				Node startPoint = wholeDoc.getElementsByTagName(NHELEMENTS[i]).item(0);
				if (startPoint == null) {
					continue;
				}
				NodeList children = startPoint.getChildNodes();
				if (Debug.isDbg()) Debug.debug("num children of startPoint is " + children.getLength());
				for (int j = 0 ; j < children.getLength(); j++)	{
					Node child = children.item(j);

					if (child.getNodeType() == Node.ELEMENT_NODE) {
			  
						if (child.getNodeName().equals(ACTION_ELEMENT)) {
							// Hashtable.put keeps the last element for a repeated id. A missing id
							// gives a null key, which Hashtable rejects with an exception caught
							// below.
							actions.put(getIdValue(child,ACTIONID_ATTRIBUTE),child);
							if (Debug.isDbg()) Debug.debug("add "+getIdValue(child,ACTIONID_ATTRIBUTE) + " to actions hashtable");
						}
						else if (child.getNodeName().equals(TOOLBARBUTTON_ELEMENT)) {
							toolbarbuttons.put(getIdValue(child,ACTIONID_ATTRIBUTE),child);
							if (Debug.isDbg()) Debug.debug("add "+getIdValue(child,ACTIONID_ATTRIBUTE) + " to toolbar hashtable");
						}
						else if (child.getNodeName().equals(MENU_ELEMENT)) {
							menus.put(getIdValue(child,MENUID_ATTRIBUTE),child);
							if (Debug.isDbg()) Debug.debug("add "+getIdValue(child,MENUID_ATTRIBUTE) + " to menus hashtable");
						}
						else if (child.getNodeName().equals(SUBMENU_ELEMENT)) {
							submenus.put(getIdValue(child,MENUID_ATTRIBUTE),child);
							if (Debug.isDbg()) Debug.debug("add "+getIdValue(child,MENUID_ATTRIBUTE) + " to submenus hashtable");
						}
						else if (child.getNodeName().equals(TOPMENU_ELEMENT)) {
							topmenus.put(getIdValue(child,MENUID_ATTRIBUTE),child);
							if (Debug.isDbg()) Debug.debug("add "+getIdValue(child,MENUID_ATTRIBUTE) + " to topmenus hashtable");
						}

					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	} // setup hash

	/**
	 * Files are merged in list order against hashtables shared by all of them, so the first
	 * element seen for an id wins. The base file comes first, then the sorted locale files, then
	 * the "C" files not overridden by the locale.
	 */
	private static void mergeFile(File theFile) {
		
		if(Debug.isInfo()) Debug.info("merging " + theFile);
		Document mergeDoc = parseFile(theFile);
		if (mergeDoc == null) {
			Debug.warning("Ignoring empty/corrupt menusettings file" + theFile);
			return;
		}
		for (int i = 0; i < NHELEMENTS.length; i++) {
			NodeList anItem = mergeDoc.getElementsByTagName(NHELEMENTS[i]);

			if (anItem == null || anItem.getLength() == 0) {
				if(Debug.isStatus()) Debug.status("No <"+NHELEMENTS[i]+"> section in "+theFile);
				continue;
			}
			NodeList mchild = anItem.item(0).getChildNodes();
			Node wholeSection = wholeDoc.getElementsByTagName(NHELEMENTS[i]).item(0);
			/* Append the items whose id (pk) is not yet in the wholedoc hash */
			mergeEntries(mchild,actions,toolbarbuttons,menus,submenus,topmenus,wholeSection);
			
		}
	}

	/* Adds a copy of the node to the parent node and records the copy in the passed in hashtable */
	private static Hashtable insertNode(Node cNode, String pkId, Node parentNode,Hashtable htable) {
			
 		Node importedNode = insertNode(cNode, parentNode);
 		htable.put(pkId,importedNode);
 		return htable;
	}
	
	/* this method imports the passed in node into the wholedoc and appends it to the parent node. */
	private static Node insertNode(Node cNode, Node parentNode) {
 		// A node from another Document cannot be appended directly, so it is deep-copied into
 		// wholeDoc first. The copy, not cNode, is what gets recorded, so later merges into that
 		// menu change wholeDoc.
 		Node importedNode = wholeDoc.importNode(cNode, true);
 		parentNode.appendChild(importedNode);
 		return importedNode;
	}
	
	/* This method really does the appending part of code. */
	private static Hashtable mayInsertNode(Node cNode, Node parentNode, String attr,Hashtable htable) {
		// An element without the id attribute throws here. mergeEntries catches it, leaves that
		// entry out and merges the remaining entries of the list.
		String pkID = cNode.getAttributes().getNamedItem(attr).getNodeValue();
		// only append if the id is not already known
		if (!htable.containsKey(pkID)) {
			insertNode(cNode,pkID,parentNode,htable);

		} 
		return htable;
	}

	/* Merges a (sub/top) menu into the existing menu with the same menuId, or adds it if there is none.
 	 *
 	 * The menuId and actionId attributes are the PKs in menusettings.xml
 	 * The menu and subMenu is hashed by its menuId on its first appearance and retrieved everytime afterwards
 	 * The action and ToolbarButton is hashed by its actionId on its first appearance and retrieved everytime afterwards
 	 */
	private static void processSubItems(Hashtable knownMenus,Node cNode,
				Node aNode,Hashtable wactionHash,Hashtable wtoolbarHash,
 					Hashtable wsubHash,Hashtable wtopHash) {

		String subMenuId = aNode.getAttributes().getNamedItem(MENUID_ATTRIBUTE).getNodeValue();

		if (knownMenus.containsKey(subMenuId)) {
			if (Debug.isDbg()) Debug.debug(subMenuId+" is an existing menu so process its menus");
			// These fresh tables hold only the direct menu and subMenu children of the existing
			// menu, so nested ids are matched within that menu alone. The action, toolbar and
			// topMenu tables stay shared across the whole document.
			Hashtable wmenuHash = new Hashtable();
			Hashtable wsubmenuHash = new Hashtable();

			/* Loop the items and looking for an (sub)menu element */
			Node existingMenu = (Node)knownMenus.get(subMenuId);
			for (int l = 0; l < existingMenu.getChildNodes().getLength(); l ++){
				Node alsoOLDitem = existingMenu.getChildNodes().item(l);
	
				if (alsoOLDitem.getNodeType() == Node.ELEMENT_NODE) {
	
					if (alsoOLDitem.getNodeName().equals(MENU_ELEMENT)) {
						wmenuHash.put(getIdValue(alsoOLDitem,MENUID_ATTRIBUTE),alsoOLDitem);
						if (Debug.isDbg()) Debug.debug("add menu to hashtable "+getIdValue(alsoOLDitem,MENUID_ATTRIBUTE));
					}
					else if (alsoOLDitem.getNodeName().equals(SUBMENU_ELEMENT)) {
						wsubmenuHash.put(getIdValue(alsoOLDitem,MENUID_ATTRIBUTE),alsoOLDitem);
						if (Debug.isDbg()) Debug.debug("add submenu to hashtable "+getIdValue(alsoOLDitem,MENUID_ATTRIBUTE));
					}

				}
			}
	
			NodeList anItem = aNode.getChildNodes();
			mergeEntries(anItem,wactionHash,wtoolbarHash,wmenuHash,wsubmenuHash,wtopHash,existingMenu); 

		} else {
			if (Debug.isDbg()) Debug.debug(subMenuId+" is a submenu that doesn't exist so add to subs");
			// An unknown menu is copied whole, with all its children, and recorded in the table it
			// was looked up in, so a later file merges into it instead of adding it again.
			insertNode(aNode,subMenuId,cNode,knownMenus);
		}

	}

	/* mergeEntries appends the child elements to cNode
	 *
	 * Actions, toolbar buttons and menus are only appended if their PK id has not been seen before
	 * subMenu/topMenu elements with a known PK are merged recursively into the existing element
	 * Separators are always appended
	 */
	private static void mergeEntries(NodeList cl,Hashtable wactionHash,Hashtable wtoolbarHash,
				Hashtable wmenuHash,Hashtable wsubHash,Hashtable wtopHash,Node cNode) {
		for (int k = 0 ; k < cl.getLength(); k++) {
			try {
				Node aNode = cl.item(k);
				if (aNode.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = aNode.getNodeName();
					if (nodeName.equals(ACTION_ELEMENT)) {
						mayInsertNode(aNode,cNode,ACTIONID_ATTRIBUTE,wactionHash);
					}
					else if (nodeName.equals(TOOLBARBUTTON_ELEMENT)) {
						mayInsertNode(aNode,cNode,ACTIONID_ATTRIBUTE,wtoolbarHash);
					}
					else if (nodeName.equals(MENU_ELEMENT)) {
						mayInsertNode(aNode,cNode,MENUID_ATTRIBUTE,wmenuHash);
					}
					else if (nodeName.equals(SUBMENU_ELEMENT)) {
						processSubItems(wsubHash,cNode,aNode,wactionHash,wtoolbarHash,wsubHash,wtopHash);
					}
					else if (nodeName.equals(TOPMENU_ELEMENT)) {
						processSubItems(wtopHash,cNode,aNode,wactionHash,wtoolbarHash,wsubHash,wtopHash);
					}
					else if (nodeName.equals(SEPARATOR_ELEMENT)) {
						insertNode(aNode,cNode);
					}
				}
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
	}

	private static final String ACTIONS_ELEMENT = "Actions";
 	private static final String TOOLBAR_ELEMENT = "Toolbar";
 	private static final String NODEPOPUPMENUS_ELEMENT = "NodePopupMenus";
 	private static final String BACKGROUNDPOPUPMENUS_ELEMENT = "BackgroundPopupMenus";
 	private static final String MENUBAR_ELEMENT = "MenuBar";
 	private static final String ACTION_ELEMENT = "action";
 	private static final String TOOLBARBUTTON_ELEMENT = "ToolbarButton";
 	private static final String TOPMENU_ELEMENT = "topMenu";
 	private static final String SUBMENU_ELEMENT = "subMenu";
 	private static final String MENU_ELEMENT = "menu";
 	private static final String SEPARATOR_ELEMENT = "separator";
 	
 	private static final String ACTIONID_ATTRIBUTE = "actionId";
 	private static final String MENUID_ATTRIBUTE = "menuId";

	private static Hashtable actions = null;
 	private static Hashtable toolbarbuttons = null;
 	private static Hashtable menus = null;
 	private static Hashtable submenus = null;
 	private static Hashtable topmenus = null;
	private static Document wholeDoc = null;


}
