// Stand-in for the game's string tag: quoted with the quote that the text does not start with,
// backslashes and that quote escaped.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag m_129297_(String value) { return new StringTag(value); }

    public static String quoteAndEscape(String text) {
        StringBuilder quoted = new StringBuilder(" ");
        char quote = 0;
        for (char c : text.toCharArray()) {
            if (c == '\\') {
                quoted.append('\\');
            } else if (c == '"' || c == '\'') {
                if (quote == 0) quote = c == '"' ? '\'' : '"';
                if (quote == c) quoted.append('\\');
            }
            quoted.append(c);
        }
        if (quote == 0) quote = '"';
        quoted.setCharAt(0, quote);
        return quoted.append(quote).toString();
    }

    @Override public String toString() { return quoteAndEscape(value); }
}
