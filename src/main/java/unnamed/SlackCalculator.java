/*
 * Propagates positions through SlackNode objects grouped into SlackGroup spans. Both methods
 * recurse into dependents in other groups at the dependent's offset plus the incoming position,
 * stop at RootGroup nodes, and link a group's start and end through its span.
 */
package unnamed;

import java.util.ArrayList;

public final class SlackCalculator {
    public SlackGroup root;

    public ArrayList nodes;

    // Smallest position over the node's dependents outside its group, walking from the group's end back to its start.
    public static long computeLatest(SlackNode node, long j) {
        // Example: for the end node of a group with span 10, start offset 2, j 50 and no outside
        // dependents, j6 is 40 and the start yields 40, so the result is min(50, 40, 38) = 38.
        SlackGroup slackGroup = node.group;
        ArrayList arrayList = node.dependents;
        if (slackGroup instanceof RootGroup) {
            return j;
        }
        int size = arrayList.size();
        long j4 = j;
        for (int i = 0; i < size; i++) {
            SlackEdge slackEdge = (SlackEdge) arrayList.get(i);
            // Dependents that are not SlackNode, or that share this node's group, are skipped.
            if (slackEdge instanceof SlackNode) {
                SlackNode slackNode = (SlackNode) slackEdge;
                if (slackNode.group != slackGroup) {
                    j4 = Math.min(j4, computeLatest(slackNode, slackNode.offset + j));
                }
            }
        }
        SlackNode endNode = slackGroup.end;
        SlackNode startNode = slackGroup.start;
        if (node == endNode) {
            long j6 = j - slackGroup.getSpan();
            return Math.min(Math.min(j4, computeLatest(startNode, j6)), j6 - startNode.offset);
        }
        return j4;

    }

    // Largest position over the node's dependents outside its group, walking from the group's start on to its end.
    public static long computeEarliest(SlackNode node, long j) {
        // Example: for the start node of a group with span 10, end offset 3, j 5 and no outside
        // dependents, j2 is 15 and the end yields 15, so the result is max(5, 15, 12) = 15.
        SlackGroup slackGroup = node.group;
        ArrayList arrayList = node.dependents;
        if (slackGroup instanceof RootGroup) {
            return j;
        }
        int size = arrayList.size();
        long r8 = j;
        for (int i = 0; i < size; i++) {
            SlackEdge slackEdge = (SlackEdge) arrayList.get(i);
            if (slackEdge instanceof SlackNode) {
                SlackNode slackNode = (SlackNode) slackEdge;
                if (slackNode.group != slackGroup) {
                    r8 = Math.max(r8, computeEarliest(slackNode, slackNode.offset + j));
                }
            }
        }
        SlackNode startNode = slackGroup.start;
        SlackNode slackNode2 = slackGroup.end;
        if (node == startNode) {
            long j2 = slackGroup.getSpan() + j;
            return Math.max(Math.max(r8, computeEarliest(slackNode2, j2)), (j2 - slackNode2.offset));
        }
        return r8;

    }
}
