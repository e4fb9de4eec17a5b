package app.webbridge;

/**
 * Makes a response's JSON text safe inside the single-quoted JS string that sendCallback builds
 * ({@code fn('<text>')}): backslashes, quotes and line breaks are escaped, so the page gets the
 * JSON text back unchanged.
 */
public final class ResponseEncoder {

    public static final ResponseEncoder instance = new ResponseEncoder();

    private ResponseEncoder() {
    }

    public String encode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    out.append("\\\\");
                    break;
                case '\'':
                    out.append("\\'");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\u2028':
                    out.append("\\u2028");
                    break;
                case '\u2029':
                    out.append("\\u2029");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
