/*
 * Singleton encoder that writes a context's prequest object under the single field name prequest.
 * The context is cast to both PrequestContext and PrivacyContext, so any other type throws
 * ClassCastException.
 */
package unnamed;

import java.io.IOException;

public final class PrequestEncoder implements ObjectEncoder {
    public static final PrequestEncoder INSTANCE = new PrequestEncoder();

    public static final FieldDescriptor PREQUEST_KEY = FieldDescriptor.of("prequest");

    @Override
    public final void encode(Object obj, Object ctx) throws IOException {
        PrequestContext context = (PrequestContext) obj;
        DataEncoderContext encoderContext = (DataEncoderContext) ctx;
        PrivacyContext privacyContext = (PrivacyContext) context;

        Prequest pRequest = privacyContext.prequest;

        encoderContext.add(PREQUEST_KEY, pRequest);
    }
}
