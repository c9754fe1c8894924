/*
 * Declares calls for binding values to indexed parameters, clearing bindings and binding from
 * caption data.
 */
package unnamed;

public interface ParamBinder {
    void bindBoolean(int paramIndex, boolean value);

    void bindNull(int paramIndex);

    void clearBindings();

    void bindFrom(com.obletix.data.CaptionData style);

    void bindLong(long longValue);
}
