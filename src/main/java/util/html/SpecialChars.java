/*
 * Escapes text for HTML one char at a time. Each character found in a static lookup table is
 * replaced by its named entity, and every other character is copied unchanged. The table is filled
 * once when the class loads and is only read afterward. processString walks the input and asks
 * covertChar for each char's replacement, so both methods use the same table.
 */
package util.html;

import java.util.HashMap;

public class SpecialChars {
    /**
     * Keys are one-character strings, not chars, to match the key covertChar builds by appending
     * the char to an empty string. Values are complete entities, including the leading & and the
     * trailing semicolon, and are appended as they are.
     */
    private static HashMap<String, String> charCodes = new HashMap<String, String>();
    static {
        charCodes.put("\ufffd", "&lsquo;");
        charCodes.put("\ufffd", "&rsquo;");
        charCodes.put("\ufffd", "&sbquo;");
        charCodes.put("\ufffd", "&ldquo;");
        charCodes.put("\ufffd", "&rdquo;");
        charCodes.put("\ufffd", "&bdquo;");
        charCodes.put("\ufffd", "&dagger;");
        charCodes.put("\ufffd", "&Dagger;");
        charCodes.put("\ufffd", "&permil;");
        charCodes.put("\ufffd", "&lsaquo;");
        charCodes.put("\ufffd", "&rsaquo;");
        // This entry and the next four are the plain ASCII keys: quote, ampersand, slash,
        // less-than and greater-than.
        charCodes.put("\"", "&quot;");
        // Each input char is looked up on its own and the output is never rescanned, so an
        // existing entity is escaped again: the text "&lt;" becomes "&amp;lt;".
        charCodes.put("&", "&amp;");
        // A slash becomes "&frasl;", so "a/b" comes out as "a&frasl;b".
        charCodes.put("/", "&frasl;");
        charCodes.put("<", "&lt;");
        charCodes.put(">", "&gt;");
        charCodes.put("\ufffd", "&ndash;");
        charCodes.put("\ufffd", "&mdash;");
        charCodes.put("\ufffd", "&iexcl;");
        charCodes.put("\ufffd", "&cent;");
        charCodes.put("\ufffd", "&pound;");
        charCodes.put("\ufffd", "&curren;");
        charCodes.put("\ufffd", "&yen;");
        charCodes.put("\ufffd", "&brvbar;");
        charCodes.put("\ufffd", "&sect;");
        charCodes.put("\ufffd", "&uml;");
        charCodes.put("\ufffd", "&copy;");
        charCodes.put("\ufffd", "&copy;");
        charCodes.put("\ufffd", "&ordf;");
        charCodes.put("\ufffd", "&laquo;");
        charCodes.put("\ufffd", "&not;");
        charCodes.put("\ufffd", "&shy;");
        charCodes.put("\ufffd", "&reg;");
        charCodes.put("\u00af", "&macr;");
        charCodes.put("\ufffd", "&deg;");
        charCodes.put("\ufffd", "&plusmn;");
        charCodes.put("\ufffd", "&sup2;");
        charCodes.put("\ufffd", "&sup3;");
        charCodes.put("\ufffd", "&acute;");
        charCodes.put("\ufffd", "&micro;");
        charCodes.put("\ufffd", "&para;");
        charCodes.put("\ufffd", "&middot;");
        charCodes.put("\ufffd", "&cedil;");
        charCodes.put("\ufffd", "&sup1;");
        charCodes.put("\ufffd", "&ordm;");
        charCodes.put("\ufffd", "&raquo;");
        charCodes.put("\ufffd", "&frac14;");
        charCodes.put("\ufffd", "&frac12;");
        charCodes.put("\ufffd", "&frac34;");
        charCodes.put("\ufffd", "&iquest;");
        charCodes.put("\ufffd", "&Agrave;");
        charCodes.put("\ufffd", "&Aacute;");
        charCodes.put("\ufffd", "&Acirc;");
        charCodes.put("\ufffd", "&Atilde;");
        charCodes.put("\ufffd", "&Auml;");
        charCodes.put("\ufffd", "&Aring;");
        charCodes.put("\ufffd", "&AElig;");
        charCodes.put("\ufffd", "&Ccedil;");
        charCodes.put("\ufffd", "&Egrave;");
        charCodes.put("\ufffd", "&Eacute;");
        charCodes.put("\ufffd", "&Ecirc;");
        charCodes.put("\ufffd", "&Euml;");
        charCodes.put("\ufffd", "&Igrave;");
        charCodes.put("\ufffd", "&Iacute;");
        charCodes.put("\ufffd", "&Icirc;");
        charCodes.put("\ufffd", "&Iuml;");
        charCodes.put("\ufffd", "&ETH;");
        charCodes.put("\ufffd", "&Ntilde;");
        charCodes.put("\ufffd", "&Ograve;");
        charCodes.put("\ufffd", "&Oacute;");
        charCodes.put("\ufffd", "&Ocirc;");
        charCodes.put("\ufffd", "&Otilde;");
        charCodes.put("\ufffd", "&Ouml;");
        charCodes.put("\ufffd", "&times;");
        charCodes.put("\ufffd", "&Oslash;");
        charCodes.put("\ufffd", "&Ugrave;");
        charCodes.put("\ufffd", "&Uacute;");
        charCodes.put("\ufffd", "&Ucirc;");
        charCodes.put("\ufffd", "&Uuml;");
        charCodes.put("\ufffd", "&Yacute;");
        charCodes.put("\ufffd", "&THORN;");
        charCodes.put("\ufffd", "&szlig;");
        charCodes.put("\ufffd", "&agrave;");
        charCodes.put("\ufffd", "&aacute;");
        charCodes.put("\ufffd", "&acirc;");
        charCodes.put("\ufffd", "&atilde;");
        charCodes.put("\ufffd", "&auml;");
        charCodes.put("\ufffd", "&aring;");
        charCodes.put("\ufffd", "&aelig;");
        charCodes.put("\ufffd", "&ccedil;");
        charCodes.put("\ufffd", "&egrave;");
        charCodes.put("\ufffd", "&eacute;");
        charCodes.put("\ufffd", "&ecirc;");
        charCodes.put("\ufffd", "&euml;");
        charCodes.put("\ufffd", "&igrave;");
        charCodes.put("\ufffd", "&iacute;");
        charCodes.put("\ufffd", "&icirc;");
        charCodes.put("\ufffd", "&iuml;");
        charCodes.put("\ufffd", "&eth;");
        charCodes.put("\ufffd", "&ntilde;");
        charCodes.put("\ufffd", "&ograve;");
        charCodes.put("\ufffd", "&oacute;");
        charCodes.put("\ufffd", "&ocirc;");
        charCodes.put("\ufffd", "&otilde;");
        charCodes.put("\ufffd", "&ouml;");
        charCodes.put("\ufffd", "&divide;");
        charCodes.put("\ufffd", "&oslash;");
        charCodes.put("\ufffd", "&ugrave;");
        charCodes.put("\ufffd", "&uacute;");
        charCodes.put("\ufffd", "&ucirc;");
        charCodes.put("\ufffd", "&uuml;");
        charCodes.put("\ufffd", "&yacute;");
        charCodes.put("\ufffd", "&thorn;");
        charCodes.put("\ufffd", "&yuml;");
    }

    /**
     * Returns the entity for the character, or the character itself as a one-character string. For
     * example, '<' gives "&lt;" and 'a' gives "a".
     */
    public static String covertChar(char charToConvert) {
        // The char is turned into a one-character String to match the key type. Looking up the
        // char itself would box it to a Character, which never equals a String key.
        String res = charCodes.get(charToConvert + "");
        // A null result means the char has no entry, so the char is returned as itself rather than
        // dropped.
        return res == null ? charToConvert + "" : res;
    }

    public static String processString(String strToProcess) {
        // Each char can expand to several characters, so the output is often longer than the
        // input: "a<b" (3 chars) gives "a&lt;b" (6 chars).
        StringBuffer res = new StringBuffer();
        // A null string throws NullPointerException here, and an empty string returns "". The loop
        // steps by UTF-16 char, so the two halves of a surrogate pair are looked up separately; no
        // key is a surrogate, so each half is copied unchanged.
        for (int i = 0; i < strToProcess.length(); i++) {
            res.append(covertChar(strToProcess.charAt(i)));
        }
        return res.toString();
    }

}
