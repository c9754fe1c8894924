/*
 * Wraps a request result in four final fields set by the constructor, exposing three through
 * ResultBase's getters. requestInfo has no getter here and is read through its public field.
 */
package unnamed;

public final class ResponseWrapper extends ResultBase {

    public final KeyParameters requestConfig;
    public final CallbackAdapter requestInfo;
    public final ByteKeyResult resultHolder;
    public final Integer statusCode;

    public ResponseWrapper(KeyParameters requestConfig, CallbackAdapter requestInfo, ByteKeyResult resultHolder, Integer statusCode) {
        this.requestConfig = requestConfig;
        this.requestInfo = requestInfo;
        this.resultHolder = resultHolder;
        this.statusCode = statusCode;
    }

    @Override
    public final Integer getStatusCode() {
        return statusCode;
    }

    @Override
    public final ParamsBase getRequestConfig() {
        return requestConfig;
    }

    @Override
    public final ByteKeyResult getResultHolder() {
        return resultHolder;
    }
}
