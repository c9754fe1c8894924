/*
 * Adds nothing to FieldEntryBase; passes owner and unset value straight through.
 */
package unnamed;

public final class FieldSetEntry extends FieldEntryBase {
    public FieldSetEntry(FieldEntryOwner owner, UnsetValue unsetValue) {
        super(owner, unsetValue);
    }
}
