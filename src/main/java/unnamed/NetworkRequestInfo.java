/*
 * Mutable record of one network request's id, durations, outcome, versions, API level and source,
 * filled in field by field.
 */
package unnamed;

public final class NetworkRequestInfo {

    public long id;

    public int durationMillis;

    public Boolean successful;

    public VersionInfo version;

    public VersionInfo apiVersion;

    public int apiLevel;

    public int asyncDurationMillis = -1;

    public CronetSource source = CronetSource.CRONET_SOURCE_UNSPECIFIED;
}
