package app.l10n;

import app.io.FileStreams;
import app.text.StringConcat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * A simple way to get localized strings.
 *
 * Reads a language file from the directory 'l10n/error' within the application resources
 * (the "en" file is loaded when the class is initialized).
 * Each of these consists of flat key=value pairs, with one entry per line.
 * Lines without '=' and keys starting with '#' are skipped.
 *
 * <p>Language files are named by their language code + ".lng", e.g. l10n/error/en.lng.
 *
 * If a message requires additional parameters, curly braces containing the argument location should be used:
 *
 * <pre>
 * a.foo={1} is wrong; {2} says that {3}:
 * </pre>
 */
public final class Messages {

    public static HashMap<String, String> messages = new HashMap<>();

    static {
        try {
            // If loading throws, the error is ignored and messages keeps its empty initial map.
            messages = loadBundle("en", null);
        } catch (Exception ex) {
        }

        // loadBundle returns null when the language file is missing.
        if (messages == null) {
            // avoid dereferencing
            messages = new HashMap<>();
        }
    }

    public static String formatWithNumber(String key, int param) {
        // Only {1} is filled, because format skips the null slots.
        return format(key, String.valueOf(param), null, null, null);
    }

    /**
     * Looks up the message for the key and replaces {1}, {2}, ... with the non-null parameters.
     * Unknown keys yield "No message found for " followed by the key.
     */
    public static String format(String key, Object... params) {
        String message = messages.get(key);
        if (message == null) {
            message = StringConcat.concatPair("No message found for ", key);
        }

        // The index also counts null arguments, so format(k, null, "x") replaces only {2} and
        // leaves {1} as written.
        int paramIndex = 1;
        for (Object current : params) {
            if (current != null) {
                // Every occurrence is replaced; quoteReplacement keeps '$' and '\' in the argument
                // literal.
                message = message.replaceAll(StringConcat.concatWithInt("\\{", paramIndex, "\\}"),
                        Matcher.quoteReplacement(current.toString()));
            }
            paramIndex++;
        }

        return message;
    }

    public static HashMap<String, String> loadBundle(String language, String fallback) throws IOException {
        InputStream stream = null;
        try {
            final String filename = language + ".lng";
            stream = FileStreams.openResource("l10n/error/" + filename, new Messages().getClass().getClassLoader());
            if (stream == null) {
                // A missing resource gives null rather than an exception, so callers must check
                // for it.
                return null;
            }
            return parseProperties(stream);
        } finally {
            // A failure while closing is ignored so it cannot replace the parsed result or an
            // earlier exception.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    public static HashMap<String, String> parseProperties(InputStream stream) throws IOException {
        String enc = "UTF-8";
        // Always decoded as UTF-8, whatever the platform default.
        final InputStreamReader inputReader = new InputStreamReader(stream, enc); /* UTF-8 */
        final HashMap<String, String> result = new HashMap<>();
        final BufferedReader reader = new BufferedReader(inputReader);
        for (; ; ) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            // Splits at the first '=', so a value may itself contain '='.
            int idx = line.indexOf('=');
            if (idx < 0) {
                continue;
            }
            final String key = line.substring(0, idx).trim();
            if (key.startsWith("#")) {
                continue;
            }
            // The key is trimmed but the value is not; a repeated key keeps its last value.
            final String value = line.substring(idx + 1);
            result.put(key, value);
        }
        return result;
    }
}
