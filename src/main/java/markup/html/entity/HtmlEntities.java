/*
 * Builds, once at class initialization, a lookup table from bare HTML character-reference names,
 * without ampersand or semicolon, to the single character each stands for. The static block fills
 * the table in batches through TextUtilsKt.putCharEntries. Each call passes four character and
 * name pairs, with the shared map placed second in the argument list. The block then adds one last
 * name with a direct put. Callers only read the public static map, which is filled before first
 * use because the JVM runs the static block while initializing the class.
 */
package markup.html.entity;

import java.util.HashMap;
import java.util.Map;
import markup.html.core.TextUtilsKt;

/**
 * Holds only static state; the map is filled once, when the class initializes. The final keyword
 * fixes the reference, not the contents, so any code can still put or remove names, and every
 * reader sees that change. Keys are bare names: get("copy") returns the U+00A9 character from the
 * third batch, while get("&copy;") or an unknown name returns null. Unboxing that null into a char
 * throws NullPointerException, so callers must check for null first.
 */
public class HtmlEntities {
    // Named HTML character references mapped to the characters they stand for
    public static final Map<String, Character> entities = new HashMap<>();

    static {
        // Arguments run as character, map, name for the first pair, then character, name for the
        // other three. The raw HashMap cast fits the callee's parameter while the field is typed
        // as Map. It succeeds only because the field is created as a HashMap: giving the field
        // another Map class would make every one of these casts throw ClassCastException, and
        // class initialization would fail with ExceptionInInitializerError.
        TextUtilsKt.putCharEntries(
                '\u00A0', (HashMap) entities, "nbsp",
                '\u00A1', "iexcl",
                '\u00A2', "cent",
                '\u00A3', "pound"
        );

        TextUtilsKt.putCharEntries(
                '\u00A4', (HashMap) entities, "curren",
                '\u00A5', "yen",
                '\u00A6', "brvbar",
                '\u00A7', "sect"
        );

        TextUtilsKt.putCharEntries(
                '\u00A8', (HashMap) entities, "uml",
                '\u00A9', "copy",
                '\u00AA', "ordf",
                '\u00AB', "laquo"
        );

        TextUtilsKt.putCharEntries(
                '\u00AC', (HashMap) entities, "not",
                '\u00AD', "shy",
                '\u00AE', "reg",
                '\u00AF', "macr"
        );

        TextUtilsKt.putCharEntries(
                '\u00B0', (HashMap) entities, "deg",
                '\u00B1', "plusmn",
                '\u00B2', "sup2",
                '\u00B3', "sup3"
        );

        TextUtilsKt.putCharEntries(
                '\u00B4', (HashMap) entities, "acute",
                '\u00B5', "micro",
                '\u00B6', "para",
                '\u00B7', "middot"
        );

        TextUtilsKt.putCharEntries(
                '\u00B8', (HashMap) entities, "cedil",
                '\u00B9', "sup1",
                '\u00BA', "ordm",
                '\u00BB', "raquo"
        );

        TextUtilsKt.putCharEntries(
                '\u00BC', (HashMap) entities, "frac14",
                '\u00BD', "frac12",
                '\u00BE', "frac34",
                '\u00BF', "iquest"
        );

        TextUtilsKt.putCharEntries(
                '\u00C0', (HashMap) entities, "Agrave",
                '\u00C1', "Aacute",
                '\u00C2', "Acirc",
                '\u00C3', "Atilde"
        );

        TextUtilsKt.putCharEntries(
                '\u00C4', (HashMap) entities, "Auml",
                '\u00C5', "Aring",
                '\u00C6', "AElig",
                '\u00C7', "Ccedil"
        );

        TextUtilsKt.putCharEntries(
                '\u00C8', (HashMap) entities, "Egrave",
                '\u00C9', "Eacute",
                '\u00CA', "Ecirc",
                '\u00CB', "Euml"
        );

        TextUtilsKt.putCharEntries(
                '\u00CC', (HashMap) entities, "Igrave",
                '\u00CD', "Iacute",
                '\u00CE', "Icirc",
                '\u00CF', "Iuml"
        );

        TextUtilsKt.putCharEntries(
                '\u00D0', (HashMap) entities, "ETH",
                '\u00D1', "Ntilde",
                '\u00D2', "Ograve",
                '\u00D3', "Oacute"
        );

        TextUtilsKt.putCharEntries(
                '\u00D4', (HashMap) entities, "Ocirc",
                '\u00D5', "Otilde",
                '\u00D6', "Ouml",
                '\u00D7', "times"
        );

        TextUtilsKt.putCharEntries(
                '\u00D8', (HashMap) entities, "Oslash",
                '\u00D9', "Ugrave",
                '\u00DA', "Uacute",
                '\u00DB', "Ucirc"
        );

        TextUtilsKt.putCharEntries(
                '\u00DC', (HashMap) entities, "Uuml",
                '\u00DD', "Yacute",
                '\u00DE', "THORN",
                '\u00DF', "szlig"
        );

        // Keys compare with String.equals, so case matters: agrave here and Agrave in an earlier
        // batch are separate entries with different characters. A lookup of AGRAVE matches neither
        // and returns null.
        TextUtilsKt.putCharEntries(
                '\u00E0', (HashMap) entities, "agrave",
                '\u00E1', "aacute",
                '\u00E2', "acirc",
                '\u00E3', "atilde"
        );

        TextUtilsKt.putCharEntries(
                '\u00E4', (HashMap) entities, "auml",
                '\u00E5', "aring",
                '\u00E6', "aelig",
                '\u00E7', "ccedil"
        );

        TextUtilsKt.putCharEntries(
                '\u00E8', (HashMap) entities, "egrave",
                '\u00E9', "eacute",
                '\u00EA', "ecirc",
                '\u00EB', "euml"
        );

        TextUtilsKt.putCharEntries(
                '\u00EC', (HashMap) entities, "igrave",
                '\u00ED', "iacute",
                '\u00EE', "icirc",
                '\u00EF', "iuml"
        );

        TextUtilsKt.putCharEntries(
                '\u00F0', (HashMap) entities, "eth",
                '\u00F1', "ntilde",
                '\u00F2', "ograve",
                '\u00F3', "oacute"
        );

        TextUtilsKt.putCharEntries(
                '\u00F4', (HashMap) entities, "ocirc",
                '\u00F5', "otilde",
                '\u00F6', "ouml",
                '\u00F7', "divide"
        );

        TextUtilsKt.putCharEntries(
                '\u00F8', (HashMap) entities, "oslash",
                '\u00F9', "ugrave",
                '\u00FA', "uacute",
                '\u00FB', "ucirc"
        );

        // This batch closes the run that began with nbsp. The 24 batches so far each hold four
        // consecutive codes, so together they cover every code from U+00A0 to U+00FF exactly once.
        TextUtilsKt.putCharEntries(
                '\u00FC', (HashMap) entities, "uuml",
                '\u00FD', "yacute",
                '\u00FE', "thorn",
                '\u00FF', "yuml"
        );

        TextUtilsKt.putCharEntries(
                '\u0192', (HashMap) entities, "fnof",
                '\u0391', "Alpha",
                '\u0392', "Beta",
                '\u0393', "Gamma"
        );

        TextUtilsKt.putCharEntries(
                '\u0394', (HashMap) entities, "Delta",
                '\u0395', "Epsilon",
                '\u0396', "Zeta",
                '\u0397', "Eta"
        );

        TextUtilsKt.putCharEntries(
                '\u0398', (HashMap) entities, "Theta",
                '\u0399', "Iota",
                '\u039A', "Kappa",
                '\u039B', "Lambda"
        );

        TextUtilsKt.putCharEntries(
                '\u039C', (HashMap) entities, "Mu",
                '\u039D', "Nu",
                '\u039E', "Xi",
                '\u039F', "Omicron"
        );

        // The codes skip from U+03A1 to U+03A3 here, so no name in the table maps to U+03A2.
        // Adding entries by counting positions in the Greek capitals would go wrong after Rho.
        TextUtilsKt.putCharEntries(
                '\u03A0', (HashMap) entities, "Pi",
                '\u03A1', "Rho",
                '\u03A3', "Sigma",
                '\u03A4', "Tau"
        );

        TextUtilsKt.putCharEntries(
                '\u03A5', (HashMap) entities, "Upsilon",
                '\u03A6', "Phi",
                '\u03A7', "Chi",
                '\u03A8', "Psi"
        );

        TextUtilsKt.putCharEntries(
                '\u03A9', (HashMap) entities, "Omega",
                '\u03B1', "alpha",
                '\u03B2', "beta",
                '\u03B3', "gamma"
        );

        TextUtilsKt.putCharEntries(
                '\u03B4', (HashMap) entities, "delta",
                '\u03B5', "epsilon",
                '\u03B6', "zeta",
                '\u03B7', "eta"
        );

        TextUtilsKt.putCharEntries(
                '\u03B8', (HashMap) entities, "theta",
                '\u03B9', "iota",
                '\u03BA', "kappa",
                '\u03BB', "lambda"
        );

        TextUtilsKt.putCharEntries(
                '\u03BC', (HashMap) entities, "mu",
                '\u03BD', "nu",
                '\u03BE', "xi",
                '\u03BF', "omicron"
        );

        // The names sigmaf and sigma map to two neighbouring but different codes, U+03C2 and
        // U+03C3.
        TextUtilsKt.putCharEntries(
                '\u03C0', (HashMap) entities, "pi",
                '\u03C1', "rho",
                '\u03C2', "sigmaf",
                '\u03C3', "sigma"
        );

        TextUtilsKt.putCharEntries(
                '\u03C4', (HashMap) entities, "tau",
                '\u03C5', "upsilon",
                '\u03C6', "phi",
                '\u03C7', "chi"
        );

        TextUtilsKt.putCharEntries(
                '\u03C8', (HashMap) entities, "psi",
                '\u03C9', "omega",
                '\u03D1', "thetasym",
                '\u03D2', "upsih"
        );

        TextUtilsKt.putCharEntries(
                '\u03D6', (HashMap) entities, "piv",
                '\u2022', "bull",
                '\u2026', "hellip",
                '\u2032', "prime"
        );

        TextUtilsKt.putCharEntries(
                '\u2033', (HashMap) entities, "Prime",
                '\u203E', "oline",
                '\u2044', "frasl",
                '\u2118', "weierp"
        );

        TextUtilsKt.putCharEntries(
                '\u2111', (HashMap) entities, "image",
                '\u211C', "real",
                '\u2122', "trade",
                '\u2135', "alefsym"
        );

        TextUtilsKt.putCharEntries(
                '\u2190', (HashMap) entities, "larr",
                '\u2191', "uarr",
                '\u2192', "rarr",
                '\u2193', "darr"
        );

        TextUtilsKt.putCharEntries(
                '\u2194', (HashMap) entities, "harr",
                '\u21B5', "crarr",
                '\u21D0', "lArr",
                '\u21D1', "uArr"
        );

        TextUtilsKt.putCharEntries(
                '\u21D2', (HashMap) entities, "rArr",
                '\u21D3', "dArr",
                '\u21D4', "hArr",
                '\u2200', "forall"
        );

        TextUtilsKt.putCharEntries(
                '\u2202', (HashMap) entities, "part",
                '\u2203', "exist",
                '\u2205', "empty",
                '\u2207', "nabla"
        );

        // A HashMap lookup matches whole keys only, so notin and the earlier not are independent
        // entries. Deciding where a name ends inside the text, before calling get, is up to the
        // caller.
        TextUtilsKt.putCharEntries(
                '\u2208', (HashMap) entities, "isin",
                '\u2209', "notin",
                '\u220B', "ni",
                '\u220F', "prod"
        );

        TextUtilsKt.putCharEntries(
                '\u2211', (HashMap) entities, "sum",
                '\u2212', "minus",
                '\u2217', "lowast",
                '\u221A', "radic"
        );

        TextUtilsKt.putCharEntries(
                '\u221D', (HashMap) entities, "prop",
                '\u221E', "infin",
                '\u2220', "ang",
                '\u2227', "and"
        );

        TextUtilsKt.putCharEntries(
                '\u2228', (HashMap) entities, "or",
                '\u2229', "cap",
                '\u222A', "cup",
                '\u222B', "int"
        );

        TextUtilsKt.putCharEntries(
                '\u2234', (HashMap) entities, "there4",
                '\u223C', "sim",
                '\u2245', "cong",
                '\u2248', "asymp"
        );

        TextUtilsKt.putCharEntries(
                '\u2260', (HashMap) entities, "ne",
                '\u2261', "equiv",
                '\u2264', "le",
                '\u2265', "ge"
        );

        TextUtilsKt.putCharEntries(
                '\u2282', (HashMap) entities, "sub",
                '\u2283', "sup",
                '\u2284', "nsub",
                '\u2286', "sube"
        );

        TextUtilsKt.putCharEntries(
                '\u2287', (HashMap) entities, "supe",
                '\u2295', "oplus",
                '\u2297', "otimes",
                '\u22A5', "perp"
        );

        TextUtilsKt.putCharEntries(
                '\u22C5', (HashMap) entities, "sdot",
                '\u2308', "lceil",
                '\u2309', "rceil",
                '\u230A', "lfloor"
        );

        TextUtilsKt.putCharEntries(
                '\u230B', (HashMap) entities, "rfloor",
                '\u2329', "lang",
                '\u232A', "rang",
                '\u25CA', "loz"
        );

        // Each value is one Java char, so every stored code lies between U+0000 and U+FFFF. A name
        // for a character above U+FFFF could not be held as a single Character value in this map.
        TextUtilsKt.putCharEntries(
                '\u2660', (HashMap) entities, "spades",
                '\u2663', "clubs",
                '\u2665', "hearts",
                '\u2666', "diams"
        );

        // The apostrophe uses a backslash escape, not a backslash-u escape for U+0027. Java
        // translates Unicode escapes before it reads tokens, so that escape would close the char
        // literal early and the code would not compile. The ampersand and less-than escapes in
        // this batch do not have that effect.
        TextUtilsKt.putCharEntries(
                '\"', (HashMap) entities, "quot",
                '\u0026', "amp",
                '\'', "apos",
                '\u003C', "lt"
        );

        // With quot, amp, apos and lt from the previous batch, gt completes the five names that
        // XML predefines. Batch boundaries are the only reason they are split across two calls.
        TextUtilsKt.putCharEntries(
                '\u003E', (HashMap) entities, "gt",
                '\u0152', "OElig",
                '\u0153', "oelig",
                '\u0160', "Scaron"
        );

        TextUtilsKt.putCharEntries(
                '\u0161', (HashMap) entities, "scaron",
                '\u0178', "Yuml",
                '\u02C6', "circ",
                '\u02DC', "tilde"
        );

        // The codes zwnj, zwj, lrm and rlm map to characters that render invisibly. Text that
        // contains them can look unchanged while its length grows by one per decoded reference.
        TextUtilsKt.putCharEntries(
                '\u2002', (HashMap) entities, "ensp",
                '\u2003', "emsp",
                '\u2009', "thinsp",
                '\u200C', "zwnj"
        );

        TextUtilsKt.putCharEntries(
                '\u200D', (HashMap) entities, "zwj",
                '\u200E', "lrm",
                '\u200F', "rlm",
                '\u2013', "ndash"
        );

        TextUtilsKt.putCharEntries(
                '\u2014', (HashMap) entities, "mdash",
                '\u2018', "lsquo",
                '\u2019', "rsquo",
                '\u201A', "sbquo"
        );

        TextUtilsKt.putCharEntries(
                '\u201C', (HashMap) entities, "ldquo",
                '\u201D', "rdquo",
                '\u201E', "bdquo",
                '\u2020', "dagger"
        );

        TextUtilsKt.putCharEntries(
                '\u2021', (HashMap) entities, "Dagger",
                '\u2030', "permil",
                '\u2039', "lsaquo",
                '\u203A', "rsaquo"
        );

        // Each batch above carries exactly four pairs, so this one remaining name goes in through
        // Map.put, and the char is boxed to Character. If this key were already present,
        // HashMap.put would silently replace the earlier value.
        entities.put("euro", '\u20AC');
    }

}
