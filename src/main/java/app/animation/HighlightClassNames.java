package app.animation;

/**
 * Maps a reader highlight style to the class name the reader page script applies to the selection.
 */
public final class HighlightClassNames {

    private HighlightClassNames() {
    }

    /**
     * 1 yellow, 2 green, 3 blue, 4 pink, 5 underline (the numbers the highlight buttons pass);
     * any other value gives the yellow highlight.
     */
    public static String forStyle(int style) {
        switch (style) {
            case 2:
                return "highlight_green";
            case 3:
                return "highlight_blue";
            case 4:
                return "highlight_pink";
            case 5:
                return "highlight_underline";
            default:
                return "highlight_yellow";
        }
    }
}
