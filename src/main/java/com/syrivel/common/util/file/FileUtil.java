package com.syrivel.common.util.file;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * Whether the name matches one of the patterns, where "*" stands for any text.
     */
    public static boolean fileNameMatch(String fileName, String[] patterns) {
        for (String pattern : patterns) {
            // The pattern is literal between \Q and \E, and the whole name must match: "*.page"
            // matches "home.page", but not "homeXpage".
            if (fileName.matches(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"))) {
                return true;
            }
        }
        return false;
    }
}
