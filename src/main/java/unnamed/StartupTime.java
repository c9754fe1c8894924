/*
 * Immutable value holding three long timestamps, compared, hashed and printed field by field.
 */
package unnamed;

public final class StartupTime
{
	public final long epochMillis;
	
	public final long elapsedRealtime;
	
	public final long uptimeMillis;
	
	
	public StartupTime(final long epochMillis, final long elapsedRealtime, final long uptimeMillis)
	{
		this.epochMillis = epochMillis;
		this.elapsedRealtime = elapsedRealtime;
		this.uptimeMillis = uptimeMillis;
	}
	
	
	@Override
	public int hashCode()
	{
		// Each long is folded to an int by XOR-ing its high and low 32 bits, then mixed with the
		// multiplier 1000003; e.g. a value of 1 folds to 1 ^ 0 = 1. All three fields match those
		// in equals, so equal objects hash equally.
		return (((int) (epochMillis ^ epochMillis >>> 32) ^ 1000003) * 1000003
			^ (int) (elapsedRealtime ^ elapsedRealtime >>> 32)) * 1000003
			^ (int) (uptimeMillis >>> 32 ^ uptimeMillis);
	}
	
	
	@Override
	public boolean equals(final Object o)
	{
		if (o == this) {
			return true;
		}
		
		// Also handles null, because instanceof is false for null.
		if (!(o instanceof StartupTime)) {
			return false;
		}
		
		final StartupTime other = (StartupTime) o;
		return epochMillis == other.epochMillis
			&& elapsedRealtime == other.elapsedRealtime
			&& uptimeMillis == other.uptimeMillis
		;
	}

    @Override
    public String toString() {
        return "StartupTime{"
                + "epochMillis=" + epochMillis + ", "
                + "elapsedRealtime=" + elapsedRealtime + ", "
                + "uptimeMillis=" + uptimeMillis
                + "}";
    }
}
