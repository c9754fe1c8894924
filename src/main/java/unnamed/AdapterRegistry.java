/*
 * Builds, once at class load, the shared REGISTRY adapter from a table that pairs each of seven
 * record classes, this class included, with its writer singleton. Both local maps are copied into
 * fresh HashMaps before they go to MemeAdapter with the default fallback handler from ArrayUtils,
 * so later edits to the locals cannot reach the adapter.
 */
package unnamed;

import java.util.HashMap;

public abstract class AdapterRegistry {
    /**
     * Assigned exactly once, in the static block below, so every caller shares the same adapter.
     */
    public static final MemeAdapter REGISTRY;

    static {
        HashMap int2type = new HashMap();
        HashMap type2int = new HashMap();
        FallbackHandler condition = ArrayUtils.defaultHandler;
        
        int2type.put(AdapterRegistry.class, RegistryWriter.INSTANCE);
        type2int.remove(AdapterRegistry.class);
        
        int2type.put(ClientRecord.class, ClientRecordWriter.INSTANCE);
        type2int.remove(ClientRecord.class);
        
        int2type.put(TimeRecord.class, TimeRecordWriter.INSTANCE);
        type2int.remove(TimeRecord.class);
        
        int2type.put(SourceRecord.class, SourceRecordWriter.INSTANCE);
        type2int.remove(SourceRecord.class);
        
        int2type.put(DropRecord.class, DropRecordWriter.INSTANCE);
        type2int.remove(DropRecord.class);
        
        int2type.put(GlobalRecord.class, GlobalRecordWriter.INSTANCE);
        type2int.remove(GlobalRecord.class);
        
        int2type.put(StorageRecord.class, StorageRecordWriter.INSTANCE);
        type2int.remove(StorageRecord.class);
        
        HashMap hashMap = new HashMap(int2type);
        HashMap hashMap2 = new HashMap(type2int);
        
        // The first argument, 14, is passed through unchanged to MemeAdapter.
        MemeAdapter memeAdapter = new MemeAdapter(14, hashMap, hashMap2, condition);
        REGISTRY = memeAdapter;
    }
}
