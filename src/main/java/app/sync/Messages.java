package app.sync;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts, from messages.properties. Every text is a MessageFormat pattern: {0}…
 * take the arguments.
 */
public class Messages {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages");

    private Messages() {
    }

    /** The text for key, or !key! when there is none. */
    public static String getString(String key, Object... args) {
        try {
            return MessageFormat.format(BUNDLE.getString(key), args);
        }
        catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    /**
     * The href of a link of type to target, for a text's {0} in <a href="{0}">. wrapLink,
     * formatLink, createLink and format are other names for it.
     */
    public static String link(LinkType type, String target) {
        return type.prefix + target;
    }

    public static String wrapLink(LinkType type, String target) {
        return link(type, target);
    }

    public static String formatLink(LinkType type, String target) {
        return link(type, target);
    }

    public static String createLink(LinkType type, String target) {
        return link(type, target);
    }

    public static String format(LinkType type, String target) {
        return link(type, target);
    }

    /**
     * text with links, made ready for an SWT Link: a lone & outside the <a> tags would be taken as
     * a mnemonic, so it is doubled. asLinkText and formatMarkup are other names for it.
     */
    public static String formatLinks(String text) {
        StringBuilder result = new StringBuilder();
        boolean inTag = false;
        for (char c : text.toCharArray()) {
            if (c == '<') {
                inTag = true;
            }
            else if (c == '>') {
                inTag = false;
            }
            else if (c == '&' && !inTag) {
                result.append('&');
            }
            result.append(c);
        }
        return result.toString();
    }

    public static String asLinkText(String text) {
        return formatLinks(text);
    }

    public static String formatMarkup(String text) {
        return formatLinks(text);
    }
}
