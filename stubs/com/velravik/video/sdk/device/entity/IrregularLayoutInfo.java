// Stand-in for the older vendor video SDK: the screen layout of a recorder that shows its channels
// in regions of different sizes. The layout is a grid: each cell holds the channel shown there, and
// a channel that fills several cells is shown large.
package com.velravik.video.sdk.device.entity;

public class IrregularLayoutInfo {

    private final int[][] layout;

    public IrregularLayoutInfo(int[][] layout) {
        this.layout = layout;
    }

    /** The grid, row by row; a copy, so a caller may change it. */
    public int[][] getIrregularLayoutInfo() {
        int[][] copy = new int[layout.length][];
        for (int i = 0; i < layout.length; i++) {
            copy[i] = layout[i].clone();
        }
        return copy;
    }

    public int getColumnNum() {
        return layout.length == 0 ? 0 : layout[0].length;
    }
}
