/*
 * Builds, when the class loads, one shared encoder holder, ENCODER, in which both EncoderRegistry2
 * and EncodedRecord are registered to the single EcrEncoder instance.
 */
package unnamed;

public abstract class EncoderRegistry2 {

    public static final MultiTypeHolder2 ENCODER;

    static {
        EncoderConfigBuilder builder = new EncoderConfigBuilder();
        Class<EncoderRegistry2> clazz = EncoderRegistry2.class;
        EcrEncoder ecrEncoder = EcrEncoder.INSTANCE;
        builder.registerEncoder(clazz, ecrEncoder);
        builder.registerEncoder(EncodedRecord.class, ecrEncoder);
        ENCODER = new MultiTypeHolder2(builder, 23);
    }
}
