// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// string helpers reached as MQUtility.str() and StringUtils.instance().
package m.query.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    static final StringUtils INSTANCE = new StringUtils();
    static final Pattern INDEX = Pattern.compile("\\{(\\d+)\\}");

    public static StringUtils instance() {
        return INSTANCE;
    }

    /** Fills {0}, {1}… with String.valueOf(arg); other braces such as {TOKEN} stay as they are. */
    public String format(String pattern, Object... args) {
        Matcher m = INDEX.matcher(pattern);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int i = Integer.parseInt(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(i < args.length ? String.valueOf(args[i]) : m.group()));
        }
        return m.appendTail(out).toString();
    }

    public boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** At most maxLength characters, the cut shown by "…"; null gives "". */
    public String cut(String s, int maxLength) {
        if (s == null) {
            return "";
        }
        return s.length() <= maxLength ? s : s.substring(0, maxLength) + "…";
    }
}
