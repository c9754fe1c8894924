/*
 * Builder for ProcessDetails. build succeeds only when all three initBits are set and processName
 * is non-null. Otherwise it throws IllegalStateException naming each missing property; for
 * example, initBits 5 reports " importance".
 */
package unnamed;

public final class ProcessInfo {
    public String processName;
    public int pid;
    public int importance;
    public boolean defaultProcess;
    // Set bits: 1 = pid, 2 = importance, 4 = defaultProcess
    public byte initBits;

    public final ProcessDetails build() {
        if (initBits == 7 && processName != null) {
            return new ProcessDetails(processName, pid, importance, defaultProcess);
        }
        StringBuilder sb = new StringBuilder();
        if (processName == null) sb.append(" processName");
        if ((initBits & 1) == 0) sb.append(" pid");
        if ((initBits & 2) == 0) sb.append(" importance");
        if ((initBits & 4) == 0) sb.append(" defaultProcess");
        throw new IllegalStateException(StringUtil.withPrefix(sb, "Missing required properties:"));
    }
}
