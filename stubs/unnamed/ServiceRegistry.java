// Stand-in for the obfuscated SDK's registry (not served here): one core per process.
package unnamed;

public class ServiceRegistry {
    private static ServiceRegistry instance;
    public final ServiceCore core = new ServiceCore();

    public static synchronized ServiceRegistry getInstance() {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }
}
