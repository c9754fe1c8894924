/*
 * Abstract record that carries payload bytes, position, timing, priority and status fields.
 * Equality and hashing use only key, so records with the same key, including two with a null key,
 * are equal whatever their other fields or concrete subclass.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public abstract class BaseRecord extends ProtoBase {
	public int type;
	public byte[] data;
	public int index;
	public long timestamp;
	public int offset;
	public int size;
	public String key;
	public boolean active;
	public boolean modified;
	public Metadata metadata;
	public RecordSource source;
	public boolean pending;
	public List items;
	public boolean finished;
	public long startTime;
    public long endTime;
    public long lastAccess;
    public int priority;

	/**
	 * Sets the three times to 0 and priority to 1; every other field keeps its Java default.
	 */
	public BaseRecord() {
        super();
        this.startTime = 0;
        this.endTime = 0;
        this.lastAccess = 0;
        this.priority = 1;
	}

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof BaseRecord)) {
            return false;
        } else {
            return Objects.equals(this.key, ((BaseRecord)obj).key);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only key; a null key hashes to 0.
        return Objects.hashCode(this.key);
    }
}
