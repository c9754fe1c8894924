/*
 * Value holding a process id and a UUID string, compared and hashed on both fields. The
 * serialization constructor checks a bitmask of present fields, and the direct constructor rejects
 * a null uuid.
 */
package unnamed;

@ProviderBinding
public final class ProcessData {
    public static final ProcessDataCompanion Companion = new ProcessDataCompanion();
    public final int pid;
    public final String uuid;

    public ProcessData(int mask, int pid, String uuid) {
        // Both fields must be present in the serialized form
        if (3 != (mask & 3)) {
            // e.g. mask 1 (pid only) fails because 1 & 3 is 1, not 3; the throw null ends the
            // branch so the fields are not assigned if this call returns.
            Base642.throwMissingFields(mask, 3, ProcessDataSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.pid = pid;
        this.uuid = uuid;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessData)) {
            return false;
        }
        ProcessData processData = (ProcessData) obj;
        if (this.pid != processData.pid) {
            return false;
        }
        return KotlinIntrinsics.areEqual(this.uuid, processData.uuid);
    }

    public final int hashCode() {
        // Uses both fields that equals compares; e.g. pid 2 adds 62 to the uuid's hash.
        return this.uuid.hashCode() + (Integer.hashCode(this.pid) * 31);
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("ProcessData(pid=");
        stringBuilder.append(this.pid);
        stringBuilder.append(", uuid=");
        stringBuilder.append(this.uuid);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    public ProcessData(int pid, String uuid) {
        KotlinIntrinsics.checkNotNullParameter(uuid, "uuid");
        this.pid = pid;
        this.uuid = uuid;
    }
}
