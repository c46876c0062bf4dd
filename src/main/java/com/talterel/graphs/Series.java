package com.talterel.graphs;

/**
 * One area of an AreaView chart: the x and y values of its points, its ARGB colour string (as
 * parsed by Color.parseColor) and the title shown in its legend.
 */
public class Series {

    /**
     * Point i is (x[i], y[i]).
     */
    public float[] x;
    public float[] y;
    public String color;
    public String title;

    /**
     * The arrays are stored as given, so later changes by the caller change this series.
     */
    public Series(float[] x, float[] y, String color, String title) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.title = title;
    }
}
