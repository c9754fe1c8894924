/*
 * Immutable pairing of an object with an int code, passing base to IntHolder2's constructor.
 */
package unnamed;

public final class TypedValue2 extends IntHolder2 {

    public final Object value2;
    public final int code;

    public TypedValue2(Object value, int code, int base)
    {
        super(base);
        this.value2 = value;
        this.code = code;
    }

}
