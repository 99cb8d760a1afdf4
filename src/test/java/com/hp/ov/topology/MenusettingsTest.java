/*
 * Points the registration and htdocs folder properties at a temporary folder. It writes a base
 * dynamicViews.xml with one action and one view top menu into reg/dynamicViews/C, and each test
 * adds further registration files. merged asks Menusettings for its URL, which writes the merged
 * file under htdocs/C/dynamicViews, then parses that file without validation. The tests check how
 * menus from several files are combined and when an edited file triggers a new merge.
 */
package com.hp.ov.topology;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The menu settings merged from the registration files of a folder of their own. */
public class MenusettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String registration;
    private String htdocs;
    private File conf;

    @Before
    public void ownFolders() throws Exception {
        // setProperty returns the earlier value, which restoreFolders puts back after each test.
        registration = System.setProperty("ov.path.etcsharewwwreg", tmp.newFolder("reg").getPath());
        htdocs = System.setProperty("ov.path.htdocs", tmp.newFolder("htdocs").getPath());
        conf = new File(tmp.getRoot(), "reg/dynamicViews/C");
        conf.mkdirs();
        write("dynamicViews.xml", "<Actions><action actionId=\"a1\"/></Actions><Toolbar/><NodePopupMenus/>"
              + "<BackgroundPopupMenus/><MenuBar><topMenu menuId=\"view\"><menu menuId=\"m1\" actionId=\"a1\"/></topMenu></MenuBar>");
    }

    @After
    public void restoreFolders() {
        System.setProperty("ov.path.etcsharewwwreg", registration);
        System.setProperty("ov.path.htdocs", htdocs);
    }

    /**
     * Wraps the sections in a dynamicViews root. The name may include a subfolder, which is
     * created first.
     */
    private void write(String name, String sections) throws Exception {
        File file = new File(conf, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<dynamicViews>" + sections + "</dynamicViews>").getBytes("UTF-8"));
    }

    private static Document merged() throws Exception {
        // Called only for its side effect of writing the merged file; the returned URL is not
        // used.
        Menusettings.getURL(new BrowserInfo());
        return XMLHelper.parse(new File(System.getProperty("ov.path.htdocs"), "C/dynamicViews/menusettings.xml"), false);
    }

    /** A top menu that two added files bring is added once, with the menus of both. */
    @Test
    public void newTopMenuOfTwoFilesIsMergedOnce() throws Exception {
        write("extra1.xml", "<MenuBar><topMenu menuId=\"tools\"><menu menuId=\"m2\" actionId=\"a1\"/></topMenu></MenuBar>");
        write("extra2.xml", "<MenuBar><topMenu menuId=\"tools\"><menu menuId=\"m3\" actionId=\"a1\"/></topMenu></MenuBar>");
        NodeList topMenus = merged().getElementsByTagName("topMenu");
        assertEquals(2, topMenus.getLength());
        // item(1) is tools because the view menu of the base file comes first, so a new top menu
        // is placed after the existing ones.
        Element tools = (Element) topMenus.item(1);
        assertEquals("tools", tools.getAttribute("menuId"));
        assertEquals(2, tools.getElementsByTagName("menu").getLength());
    }

    /** A file in a subfolder, edited in place, makes the menu settings be merged again. */
    @Test
    public void editedFileInSubfolderIsMergedAgain() throws Exception {
        write("more/extra.xml", "<Actions><action actionId=\"a2\"/></Actions>");
        long past = System.currentTimeMillis() - 60000;
        // Backdates every source folder and file by a minute, so the merged file written next is
        // newer than all of them.
        for (File f : new File[] { conf, new File(conf, "dynamicViews.xml"), new File(conf, "more"),
                                   new File(conf, "more/extra.xml") }) {
            f.setLastModified(past);
        }
        assertEquals(2, merged().getElementsByTagName("action").getLength());
        // Sets the merged file to 30 seconds after the sources. The rewrite below gets the current
        // time, so it is newer than the merged file and must force a new merge.
        new File(System.getProperty("ov.path.htdocs"), "C/dynamicViews/menusettings.xml").setLastModified(past + 30000);
        write("more/extra.xml", "<Actions><action actionId=\"a2\"/><action actionId=\"a3\"/></Actions>");
        assertEquals(3, merged().getElementsByTagName("action").getLength());
    }
}
