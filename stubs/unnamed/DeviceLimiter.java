// Stand-in for the Play licensing library's device limiter (not served here). It limits nothing.
package unnamed;

public class DeviceLimiter {
    public final int kind;

    public DeviceLimiter(int kind) {
        this.kind = kind;
    }
}
