/*
 * bind splits tag text on ';', cuts each item at its first '=', and passes plain keys on as
 * trimmed strings, while visible, checked and enabled values become TagValue trees built by
 * recursive descent. Syntax errors are thrown inside TagValue and reported through onParseFailed,
 * and the later items still run. A parsed value gives mask, the union of the bits its names stand
 * for, and evaluate, which tests those bits against current values.
 */
package com.garlavo.media.control.assist;

import android.view.View;

/**
 * Reads a view's tag text "key=value;key=value". The keys visible, checked and enabled take a
 * boolean expression over flag names with !, &&, || and parentheses; other keys take plain text.
 */
public class TagBinder {

    public interface TagsCallback {
        void onDetected(View view, String key, TagValue value);

        void onDetected(View view, String key, String value);

        void onParseFailed(String context, String message, String tag);
    }

    /**
     * The view's tag text. With a label, only a tag that starts with the label counts, and the
     * label is cut off.
     */
    public static String resolve(View view, String label) {
        Object tag = view.getTag();
        if (!(tag instanceof String)) {
            return null;
        }
        String text = (String) tag;
        if (label == null) {
            return text;
        }
        // With label "ctl:", tag "ctl:visible=a" yields "visible=a", and a tag without that prefix
        // yields null.
        return text.startsWith(label) ? text.substring(label.length()) : null;
    }

    public static void bind(View view, String tags, TagsCallback callback) {
        if (tags == null) {
            return;
        }
        // split drops trailing empty pieces and blank ones are skipped here, so "a=1;;b=2;" gives
        // two items.
        for (String item : tags.split(";")) {
            if (item.trim().length() == 0) {
                continue;
            }
            int index = item.indexOf('=');
            // -1 means the item has no '=' and 0 means an empty key such as "=x"; both are
            // reported and skipped.
            if (index <= 0) {
                callback.onParseFailed("item", item, tags);
                continue;
            }
            String key = item.substring(0, index).trim();
            // Only the first '=' splits, so "text=a=b" gives the value "a=b".
            String value = item.substring(index + 1).trim();
            if ("visible".equals(key) || "checked".equals(key) || "enabled".equals(key)) {
                try {
                    callback.onDetected(view, key, new TagValue(value));
                } catch (IllegalArgumentException e) {
                    callback.onParseFailed("expression", value, tags);
                }
            } else {
                callback.onDetected(view, key, value);
            }
        }
    }

    /**
     * A parsed expression. Operators are kept in a tree of nodes: a name, a negation, or a binary
     * && / ||.
     */
    public static class TagValue {

        private final String text;
        private int pos;
        private final Node root;

        /**
         * The whole text must be consumed: for "a b" parseOr stops after a and the leftover b
         * throws Unexpected 'b', and an empty text throws Missing name.
         */
        public TagValue(String text) {
            this.text = text;
            root = parseOr();
            skipSpaces();
            if (pos != text.length()) {
                throw new IllegalArgumentException("Unexpected '" + text.charAt(pos) + "' in " + text);
            }
        }

        long mask(FlagSet flags) {
            return root.mask(flags);
        }

        boolean evaluate(FlagSet flags, long values) {
            return root.evaluate(flags, values);
        }

        private Node parseOr() {
            Node left = parseAnd();
            while (accept("||")) {
                // The loop makes || left-associative: "a||b||c" builds ((a|b)|c).
                left = new Node('|', left, parseAnd(), null);
            }
            return left;
        }

        /**
         * parseOr takes each operand from here, so && binds tighter: "a||b&&c" reads as a || (b &&
         * c).
         */
        private Node parseAnd() {
            Node left = parseUnary();
            while (accept("&&")) {
                left = new Node('&', left, parseUnary(), null);
            }
            return left;
        }

        /**
         * '!' recurses so "!!a" works, and '(' restarts at parseOr so a group can hold any
         * expression; a name is a run of letters, digits and '_', and any other character ends it.
         */
        private Node parseUnary() {
            if (accept("!")) {
                return new Node('!', parseUnary(), null, null);
            }
            if (accept("(")) {
                Node node = parseOr();
                if (!accept(")")) {
                    throw new IllegalArgumentException("Missing ')' in " + text);
                }
                return node;
            }
            skipSpaces();
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            if (start == pos) {
                throw new IllegalArgumentException("Missing name in " + text);
            }
            return new Node('n', null, null, text.substring(start, pos));
        }

        /**
         * Spaces before a token are skipped, so tokens may be padded; a lone '|' or '&' matches
         * nothing and is later reported as unexpected.
         */
        private boolean accept(String token) {
            skipSpaces();
            if (text.startsWith(token, pos)) {
                pos += token.length();
                return true;
            }
            return false;
        }

        private void skipSpaces() {
            // Only the space character is skipped; a tab is neither space nor name, so it fails
            // the parse.
            while (pos < text.length() && text.charAt(pos) == ' ') {
                pos++;
            }
        }
    }

    private static class Node {
        final char op;
        final Node left;
        final Node right;
        final String name;

        Node(char op, Node left, Node right, String name) {
            this.op = op;
            this.left = left;
            this.right = right;
            this.name = name;
        }

        /**
         * A name gives its bits, '!' passes its child's bits through unchanged, and '&' and '|'
         * both take the union, so "!a&&b" covers the bits of a and b.
         */
        long mask(FlagSet flags) {
            switch (op) {
                case 'n':
                    return flags.get(name);
                case '!':
                    return left.mask(flags);
                default:
                    return left.mask(flags) | right.mask(flags);
            }
        }

        boolean evaluate(FlagSet flags, long values) {
            switch (op) {
                case 'n':
                    // A name is true when any of its bits is set in values.
                    return (flags.get(name) & values) != 0;
                case '!':
                    return !left.evaluate(flags, values);
                case '&':
                    return left.evaluate(flags, values) && right.evaluate(flags, values);
                default:
                    return left.evaluate(flags, values) || right.evaluate(flags, values);
            }
        }
    }
}
