package a.a.a;

/**
 * Stand-in for the obfuscated chart library's bar chart type (name kept): DEFAULT draws the bars of
 * the series side by side.
 */
public enum c {
    DEFAULT
}
