/*
 * Launcher bound to one registry key and one contract. launchInput looks up the request code
 * registered for the key, adds the key to the registry's launched list, then asks the registry to
 * start the launch. If the key has no request code, it throws IllegalStateException naming the
 * contract and the input. If onLaunch throws, one occurrence of the key is removed from the
 * launched list before the exception is rethrown. Kind 0 casts the contract to ForResultContract,
 * while other kinds pass the ParcelWriter unchanged; otherwise both branches take the same steps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class LauncherImpl extends DeviceUtils
{
    /**
     * 0 treats the contract as a ForResultContract; any other value uses it as a plain
     * ParcelWriter.
     */
    public final int kind;
    public LauncherImpl(LauncherRegistry launcherregistry, String key, ParcelWriter parcelwriter, int kind)
    {
        this.kind = kind;
        registry = launcherregistry;
        this.key = key;
        contract = parcelwriter;
    }

    @Override
    public final void launchInput(Object input) {
        switch (kind) {
            case 0: {
                LauncherRegistry registry = this.registry;
                ArrayList launchedKeys = registry.launchedKeys;
                LinkedHashMap keyToRequestCode = registry.keyToRequestCode;
                String key = this.key;
                // A missing key gives null, which is handled below as not registered.
                Object requestCode = keyToRequestCode.get(key);
                // The cast comes before the registration check, so a contract of the wrong type
                // throws ClassCastException even when the key is unregistered.
                ForResultContract contract = (ForResultContract) this.contract;
                if (requestCode != null) {
                    int intValue = ((Number) requestCode).intValue();
                    // The key is recorded before onLaunch runs, so it is already listed during the
                    // launch; the catch below undoes this on failure.
                    launchedKeys.add(key);

                    try {
                        registry.onLaunch(intValue, contract, input);
                        return;
                    } catch (Exception e) {
                        // ArrayList.remove(Object) drops one occurrence of the key, which restores
                        // the key's count in the list to what it was before this launch.
                        launchedKeys.remove(key);
                        throw e;
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Attempting to launch an unregistered ActivityResultLauncher with contract ");
                    sb.append(contract);
                    sb.append(" and input ");
                    sb.append(input);
                    sb.append(". You must ensure the ActivityResultLauncher is registered before calling launch().");
                    throw new IllegalStateException(sb.toString().toString());
                }
            }
            default: {

                LauncherRegistry registry = this.registry;
                ArrayList launchedKeys = registry.launchedKeys;
                LinkedHashMap keyToRequestCode = registry.keyToRequestCode;
                String key = this.key;
                Object requestCode = keyToRequestCode.get(key);
                ParcelWriter contract = this.contract;
                if (requestCode == null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Attempting to launch an unregistered ActivityResultLauncher with contract ");
                    sb.append(contract);
                    sb.append(" and input ");
                    sb.append(input);
                    sb.append(". You must ensure the ActivityResultLauncher is registered before calling launch().");
                    throw new IllegalStateException(sb.toString().toString());
                } else {
                    // Same bookkeeping as kind 0: record the key, launch, and undo the record if
                    // the launch throws.
                    int intValue = ((Number) requestCode).intValue();
                    launchedKeys.add(key);

                    try {
                        registry.onLaunch(intValue, contract, input);
                        return;
                    } catch (Exception e) {
                        launchedKeys.remove(key);
                        throw e;
                    }
                }
            }
        }
    }

    public final ParcelWriter contract;
    public final String key;
    public final LauncherRegistry registry;
}
