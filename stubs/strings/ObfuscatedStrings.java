// Stand-in for the app's hidden-string helper: decodes nothing. A hidden string maps to the value
// strings/obfuscated.properties (class path) gives for that exact text, else comes back unchanged.
package strings;

import java.io.InputStream;
import java.util.Properties;

public class ObfuscatedStrings {
    public static Properties values;

    public static synchronized String get(String hidden) {
        if (values == null) {
            values = new Properties();
            try (InputStream in = ObfuscatedStrings.class.getResourceAsStream("obfuscated.properties")) {
                if (in != null) {
                    values.load(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values.getProperty(hidden, hidden);
    }
}
