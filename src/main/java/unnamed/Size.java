/*
 * Mutable width-height pair plus a name that neither constructor sets.
 */
package unnamed;

public final class Size  {

    public int width;
    public int height;
    public String name;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size() {

    }
}
