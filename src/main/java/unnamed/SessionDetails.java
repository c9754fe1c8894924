/*
 * Value type around a non-null session id: equality, hash code and text form all depend on that id
 * alone. Two instances with equal ids are therefore equal and hash alike.
 */
package unnamed;

public final class SessionDetails {

    public final String sessionId;

    public SessionDetails(String sessionId) {
        KotlinChecks.checkNotNull(sessionId, "sessionId");
        this.sessionId = sessionId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SessionDetails)) {
            return false;
        }
        if (!KotlinChecks.areEqual(this.sessionId, ((SessionDetails) other).sessionId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.sessionId.hashCode();
    }

    @Override
    public final String toString() {
        // The builder starts with "SessionDetails(sessionId=" and the helper receives the id and a
        // closing parenthesis.
        return StringUtils.appendClosing(new StringBuilder("SessionDetails(sessionId="), this.sessionId, ')');
    }
}
