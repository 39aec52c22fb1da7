/*
 * Detects and renders inline input and link markup in message text: hasMarkup locates a tag, and
 * stripMarkup walks a text line by line and hands each tagged line to SporgsmaalModel or LinkModel
 * for its display text.
 */
package com.fl.and.data;

public abstract class BaseModel {

    // Markup sprog strenge
    public final static String starttag ="<";
    public final static String endtag = ">";
    public final static String param_endtag = "]";
    public final static String septag = "|";
    public final static String eqtag = "=";
    public final static String intag = "input";
    public final static String lnktag = "link";
    public final static String paramtag="[";
    public static final String mandatory_sym = "*";

    public String inputtag;

    public String left;
    public String right;

    /**
     * Returns the index just past the first "<" when an input or link keyword starts there and a
     * ">" appears anywhere in the line, otherwise -1. The line must also be longer than that "<"
     * position plus 7, so "<input>" at position 0 (length 7) gives -1, while "a <link x>" gives 3.
     */
    public static int hasMarkup(final String line) {
        int markuppos = -1;
        if (((markuppos = line.indexOf(starttag)) > -1) && line.contains(endtag)) {
          if (line.length()>(markuppos+7) && (line.startsWith(intag,markuppos+1) || line.startsWith(lnktag,markuppos+1)) ) { return markuppos+1; };
        }
        return -1;
    }
    /**
     * Renders lines with input or link markup through their models and keeps plain lines as they
     * are, joined by newlines.
     */
    public static String stripMarkup(String originalLine) {
       final String[] lines= originalLine.split("\n");
       String newLine = "";
       for (int i=0; i<lines.length; i++) {
            int markuppos = hasMarkup(lines[i]);
            if (i > 0) newLine += "\n";
            if (markuppos>-1) {
                if (lines[i].startsWith(intag,markuppos )) {
                    SporgsmaalModel sporgsmaalModel = new SporgsmaalModel(lines[i]);
                    newLine += sporgsmaalModel.toBeskedsTxt();
                } else if (lines[i].startsWith(lnktag,markuppos )) {
                    LinkModel linkModel = new LinkModel(lines[i]);
                    newLine += linkModel.toBeskedsTxt();
                }
            } else newLine += lines[i];
        }
        return newLine;
    }
}
