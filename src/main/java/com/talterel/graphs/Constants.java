/*
 * Holds the app name and the paint roles SetPaintBrush configures.
 */
package com.talterel.graphs;

public class Constants {

    public static final String APP_NAME = "GraphsAPI";
    enum Brush {Axes, Text, Graph,DarkAxes}
}
