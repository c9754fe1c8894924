/*
 * Encoder, used through the shared INSTANCE, that writes a rollout assignment as four named
 * fields: rolloutVariant, parameterKey, parameterValue and templateVersion, in that order. Each
 * field goes to the DataEncoderContext under the FieldDescriptor of the same name.
 */
package unnamed;

import java.io.IOException;

public final class RolloutEncoder implements ObjectEncoder {
    public static final RolloutEncoder INSTANCE = new RolloutEncoder();
    public static final FieldDescriptor ROLLOUT_VARIANT_KEY = FieldDescriptor.of("rolloutVariant");
    public static final FieldDescriptor PARAMETER_KEY_KEY = FieldDescriptor.of("parameterKey");
    public static final FieldDescriptor PARAMETER_VALUE_KEY = FieldDescriptor.of("parameterValue");
    public static final FieldDescriptor TEMPLATE_VERSION_KEY = FieldDescriptor.of("templateVersion");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // obj must be a RolloutAssignmentImpl and obj2 a DataEncoderContext, or these casts throw
        // ClassCastException.
        RolloutAssignmentBase rolloutAssignmentBase = (RolloutAssignmentBase) obj;
        DataEncoderContext dataEncoderContext = (DataEncoderContext) obj2;
        RolloutAssignmentImpl rolloutAssignmentImpl = (RolloutAssignmentImpl) rolloutAssignmentBase;
        RolloutVariant rolloutVariant = rolloutAssignmentImpl.variant;
        // The variant is passed as an object, not a string, so the context encodes it with
        // whatever encoder it has for RolloutVariant.
        dataEncoderContext.add(ROLLOUT_VARIANT_KEY, rolloutVariant);
        dataEncoderContext.add(PARAMETER_KEY_KEY, rolloutAssignmentImpl.parameterKey);
        dataEncoderContext.add(PARAMETER_VALUE_KEY, rolloutAssignmentImpl.parameterValue);
        dataEncoderContext.add(TEMPLATE_VERSION_KEY, rolloutAssignmentImpl.templateVersion);
    }
}
