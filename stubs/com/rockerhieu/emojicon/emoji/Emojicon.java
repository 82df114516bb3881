// Stand-in for the emojicon library's com.rockerhieu.emojicon.emoji.Emojicon (not served); written from the app's callers.
package com.rockerhieu.emojicon.emoji;

/** One emoji, as the text it is typed as. */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
