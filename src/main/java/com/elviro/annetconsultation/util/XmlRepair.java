package com.elviro.annetconsultation.util;

/**
 * Mends the usual faults of the hospital systems' XML replies so that a second parse can succeed:
 * characters that XML 1.0 does not allow are dropped, and a bare '&' that starts no entity or
 * character reference is escaped.
 */
public class XmlRepair {

    public static String repair(String xml) {
        if (xml == null) {
            return null;
        }
        String cleaned = xml.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", "");
        return cleaned.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#\\d+|#x[0-9a-fA-F]+);)", "&amp;");
    }
}
