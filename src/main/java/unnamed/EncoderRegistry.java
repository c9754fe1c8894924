/*
 * On class initialization, registers the shared ReportEncoder for both EncoderRegistry and
 * EncoderRegistryValue on a new DataEncoderBuilder, and sets VERSION to 0.
 */
package unnamed;

public abstract class EncoderRegistry {
    public static final int VERSION;

    static {
        VERSION = 0;
        EncoderSetup setup = new DataEncoderBuilder();
        Class<EncoderRegistry> type = EncoderRegistry.class;
        ReportEncoder encoder = ReportEncoder.INSTANCE;
        setup.registerEncoder(type, encoder);
        setup.registerEncoder(EncoderRegistryValue.class, encoder);
    }
}
