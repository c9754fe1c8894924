/*
 * Completion handler that, once the awaited child finishes, tries to wait on the next child of the
 * finishing job. It finalizes the job and reports completion when no further child can be awaited.
 */
package unnamed;

public final class CancelHandler extends CompletionNode {
    public final JobCore owner;
    public final Object value;
    public final FinishingState node;
    public final ChildNode head;

    public CancelHandler(JobCore owner, FinishingState node, ChildNode head, Object value) {
        this.owner = owner;
        this.node = node;
        this.head = head;
        this.value = value;
    }

    @Override
    public final boolean handlesCancelling() {
        return false;
    }

    @Override
    public final void handle(Throwable th) {
        ChildNode child = this.head;
        ChildNode next = JobCore.findNextChild(child);
        // Wait on a following child if possible, looking once more after the list call; otherwise finish
        if (next == null || !this.owner.tryAwaitChild(this.node, next, this.value)) {
            // Closing the list and then searching again picks up a child that appeared between the
            // first search and the close.
            this.node.list.close(new LimitedSize(2), 2);
            ChildNode retry = JobCore.findNextChild(child);
            if (retry == null || !this.owner.tryAwaitChild(this.node, retry, this.value)) {
                // Reached only when neither lookup yields a child that tryAwaitChild accepts; the
                // state is finalized from node and value and then handed to afterCompletion.
                this.owner.afterCompletion(this.owner.finalizeState(this.node, this.value));
                return;
            }
        }
    }
}
