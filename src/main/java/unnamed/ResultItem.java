/*
 * An immutable result holding a source, a callback adapter, a key result and an Integer code,
 * which may be null. The ResultBase getters return three of these; callbackAdapter has no getter
 * here.
 */
package unnamed;

public final class ResultItem extends ResultBase {

    public final ItemSource source;
    public final CallbackAdapter callbackAdapter;
    public final ByteKeyResult keyResult;
    public final Integer code;

    public ResultItem(ItemSource source, CallbackAdapter callbackAdapter, ByteKeyResult keyResult, Integer code) {
        this.source = source;
        this.callbackAdapter = callbackAdapter;
        this.keyResult = keyResult;
        this.code = code;
    }

    @Override
    public final SourceBase getSource() {
        return this.source;
    }


    @Override
    public final Integer getCode() {
        return this.code;
    }


    @Override
    public final ByteKeyResult getKeyResult() {
        return this.keyResult;
    }


}
