/*
 * Wraps a regex Matcher and its input text. The group holder is made eagerly in the constructor,
 * while the group list is made on demand.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;

public final class MatcherMatchResult {
    public final Matcher matcher;
    public final GroupsMatcherHolder groupCollection;
    public GroupsList groupValues;
    public final CharSequence input;

    public MatcherMatchResult(Matcher matcher, CharSequence input) {
        KotlinIntrinsics.checkNotNullParameter(input, "input");
        this.matcher = matcher;
        this.input = input;
        this.groupCollection = new GroupsMatcherHolder(this);
    }

    public final List getGroups() {
        // Built on the first call and cached, so later calls return the same list instance.
        if (this.groupValues == null) {
            this.groupValues = new GroupsList(this);
        }
        GroupsList groupsList = this.groupValues;
        KotlinIntrinsics.checkNotNull(groupsList);
        return groupsList;
    }
}
