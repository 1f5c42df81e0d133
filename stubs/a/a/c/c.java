package a.a.c;

/**
 * Stand-in for the obfuscated chart library's series renderer (name kept): a(int) sets the colour
 * of the series' bars.
 */
public class c {
    private int color = 0xff0000ff;

    public void a(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
