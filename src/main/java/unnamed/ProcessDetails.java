/*
 * Immutable value holder for one process's name, pid, importance and default-process flag, with
 * field-by-field equality.
 */
package unnamed;

public final class ProcessDetails {
    public final String processName;
    public final int pid;
    public final int importance;
    public final boolean isDefaultProcess;

    public ProcessDetails(String processName, int pid, int importance, boolean isDefaultProcess) {
        this.processName = processName;
        this.pid = pid;
        this.importance = importance;
        this.isDefaultProcess = isDefaultProcess;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof ProcessDetails)) {
            return false;
        }

        ProcessDetails other = (ProcessDetails) obj;
        if (!KotlinIntrinsics.areEqual(this.processName, other.processName)) {
            return false;
        }

        if (this.pid != other.pid) {
            return false;
        }

        if (this.importance != other.importance) {
            return false;
        }

        return this.isDefaultProcess == other.isDefaultProcess;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 chain over name, pid, importance and flag, the same fields
        // equals compares. The name's hash ends up scaled by 31^3 = 29791. A non-null processName
        // is required here.
        return Boolean.hashCode(this.isDefaultProcess)
                + (Integer.hashCode(this.importance)
                + (Integer.hashCode(this.pid)
                + this.processName.hashCode() * 31)
                * 31)
                * 31;
    }

    @Override
    public final String toString() {
        // Debug text lists all four fields in declaration order.
        return "ProcessDetails(processName=" + this.processName + ", pid=" + this.pid + ", importance=" + this.importance + ", isDefaultProcess=" + this.isDefaultProcess + ")";
    }
}
