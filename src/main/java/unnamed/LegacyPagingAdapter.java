/*
 * Bridges a BaseOperation source into paged loads run in a LoadContext. The constructor wires an
 * InvalidateCallbackAdapter into the source's invalidation tracker and a SwitchCallable into its
 * own invalidateCallbacks channel. Each load classifies its params as refresh, append or prepend,
 * settles the page size on first use, packs both into a TextBinding and runs a SuspendBlock with
 * the context. logInvalidation fires the local channel and may log a debug line.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

public final class LegacyPagingAdapter {
    public final LoadContext context;
    public int pageSize;
    public final BaseOperation source;

    public final ChannelState invalidateCallbacks = new ChannelState(new InvalidateAction(9), null);

    public LegacyPagingAdapter(LoadContext context, BaseOperation pagingSource) {
        this.context = context;
        this.source = pagingSource;
        // Integer.MIN_VALUE marks the page size as not yet known; the first load replaces it, so
        // the warning prints at most once.
        this.pageSize = Integer.MIN_VALUE;

        // register with the source's invalidation tracker
        InvalidateCallbackAdapter adapter = new InvalidateCallbackAdapter(this, 0);
        ((ChannelState) this.source.invalidateTracker).register(adapter);

        this.invalidateCallbacks.register(new SwitchCallable(this, 2));
    }

    public final Object load(ProtoBase loadParams, LoadContinuation continuation) {
        TextBinding create;
        int i = loadParams.loadSize;
        LoadKind loadType;

        if (loadParams instanceof RefreshParams) {
            loadType = LoadKind.REFRESH;
        } else if (loadParams instanceof AppendParams) {
            loadType = LoadKind.APPEND;
        } else {
            if (!(loadParams instanceof PrependParams)) {
                // Any params type other than the three load kinds is rejected.
                throw new UnexpectedCaseException(0, 0);
            }
            loadType = LoadKind.PREPEND;
        }
        if (this.pageSize == Integer.MIN_VALUE) {
            System.out.println("WARNING: pageSize on the LegacyPagingSource is not set.\nWhen using legacy DataSource / DataSourceFactory with Paging3, page size\nshould've been set by the paging library but it is not set yet.\n\nIf you are seeing this message in tests where you are testing DataSource\nin isolation (without a Pager), it is expected and page size will be estimated\nbased on parameters.\n\nIf you are seeing this message despite using a Pager, please file a bug:\nhttps://issuetracker.google.com/issues/new?component=413106");
            // A refresh whose loadSize divides by 3 uses a third of it (30 gives 10); every other
            // case keeps the requested size (a refresh of 31 stays 31, an append of 20 stays 20).
            this.pageSize = (!((loadParams instanceof RefreshParams) && ((RefreshParams) loadParams).loadSize % 3 == 0) ? i : ((RefreshParams) loadParams).loadSize / 3);
        }
        create = new TextBinding(loadType, loadParams.getKey(), i, this.pageSize);
        SuspendBlock block = new SuspendBlock(this, create, loadParams, null, 3);
        return IntentHelper.runWithContext(this.context, block, continuation);
    }

    public final void logInvalidation() {
        // Logs only when invalidate reports true and Log allows debug level for the Paging tag.
        if (this.invalidateCallbacks.invalidate() && Build.ID != null) {
            int sLog = 3;
            String sPaging = "Paging";
            if (Log.isLoggable(sPaging, sLog)) {
                String sStringBuilder = "Invalidated PagingSource " + this;
                Log.d(sPaging, sStringBuilder, (Throwable) null);
            }
        }
    }
}
