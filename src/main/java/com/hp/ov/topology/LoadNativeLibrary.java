/*
 * Loads a native library by base name, choosing the location by platform. On Windows the library
 * search path is used; elsewhere an absolute path under a fixed install directory is used, with a
 * separate subdirectory for HP-UX on IA64.
 */
package com.hp.ov.topology;

import hp.ov.util.Native;

public final class LoadNativeLibrary {
    private LoadNativeLibrary() {
    }

    public static void loadNativeLibrary(String libFileName) {
        if (Debug.isDbg()) {
          Debug.debug("LoadNativeLibrary.loadNativeLibrary() loading " + libFileName + "...");
        }
        if (Native.isOSwindows()) {
            System.loadLibrary(libFileName);
        } else if (System.getProperty("os.name").equals("HP-UX") && System.getProperty("os.arch").startsWith("IA64")) {
            // mapLibraryName adds the platform's library prefix and suffix to the base name before
            // the directory is prepended.
            System.load( "/opt/OV/lib/hpux32/" + System.mapLibraryName(libFileName));

        } else {
            System.load("/opt/OV/lib/" + System.mapLibraryName(libFileName));
        }
        if (Debug.isDbg()) {
          Debug.debug("... done loading " + libFileName);
        }
    }
}
