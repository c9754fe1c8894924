/*
 * Holds one Controller, fixed at construction, in a public final field.
 */
package unnamed;

public final class ConfigHolder {
    public final Controller config;

    public ConfigHolder(Controller config) {
        this.config = config;
    }
}
