// Stand-in for the vendor player SDK: helpers shared by the player's controllers.
package com.velravik.player.content;

public class ContentController {

    private ContentController() {
    }

    /** The first x rows and y columns of a matrix, row by row: {{1,2},{3,4}} gives {1,2,3,4}. */
    public static int[] flatArray(int[][] matrix, int x, int y) {
        int[] flat = new int[x * y];
        for (int i = 0; i < x; i++) {
            for (int j = 0; j < y; j++) {
                flat[i * y + j] = matrix[i][j];
            }
        }
        return flat;
    }
}
