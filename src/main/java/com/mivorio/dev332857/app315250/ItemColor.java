/*
 * Wraps a single colour int, with a nested palette that picks colours cyclically from a start
 * offset.
 */
package com.mivorio.dev332857.app315250;

/**
 * One colour of a launcher row's palette.
 */
public final class ItemColor {
    public final int color;

    public ItemColor(int color) {
        this.color = color;
    }

    /** The palette's colours, read from position offset on and wrapping round. */
    public static final class Palette {
        private final int[] colors;
        private final int offset;

        public Palette(int[] colors, int offset) {
            this.colors = colors;
            this.offset = offset;
        }

        public ItemColor colorAt(int index) {
            // With 5 colours, offset 7 and index 0 this reads colors[2]; an empty array makes the
            // modulo throw ArithmeticException.
            return new ItemColor(colors[(offset + index) % colors.length]);
        }
    }
}
