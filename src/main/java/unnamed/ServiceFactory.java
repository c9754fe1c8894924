/*
 * A dependency provider whose get() builds one of three objects, chosen by kind, from
 * source.instance and provider.get(). The roles of the two inputs differ by kind. Kinds 0 and 1
 * take a Context from source and a dependency from provider. Kind 2 takes the store from provider
 * and the coroutine context from source.
 */
package unnamed;

import android.content.Context;

public final class ServiceFactory implements ValueProvider {
    public final int kind;
    public final ProviderSource provider;
    public final InstanceSupplier source;

    public ServiceFactory(InstanceSupplier source, ProviderSource provider, int kind) {
        this.kind = kind;
        this.source = source;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                Object contextObject = source.instance;
                Context context = (Context) contextObject;
                Object dispatcherObject = provider.get();
                fc0 coroutineContext = (fc0) dispatcherObject;
                // The dispatcher value becomes the scope of the created store, and the context
                // goes to the SessionStoreFileProvider.
                KotlinIntrinsics.checkNotNullParameter(context, "appContext");
                KotlinIntrinsics.checkNotNullParameter(coroutineContext, "blockingDispatcher");
                return DataStoreFiles.create(BackoffPolicy.DEFAULT, new ObjectAdapter2(new MultiFunction(3), 3), PermissionUtils.createScope(coroutineContext), new SessionStoreFileProvider(context, 0));
            case 1:
                Object contextObject2 = source.instance;
                Context context2 = (Context) contextObject2;
                Object generatorObject = provider.get();
                IdGenerator idGenerator = (IdGenerator) generatorObject;
                // Each call builds a new LocalDataSource, and nothing is cached here.
                return new LocalDataSource(context2, idGenerator);
            default:
                Object storeObject = provider.get();
                ConfigStore configStore = (ConfigStore) storeObject;
                Object dispatcherObject2 = source.instance;
                fc0 coroutineContext2 = (fc0) dispatcherObject2;
                return new ConfigRepository(configStore, coroutineContext2);
        }
    }

    /**
     * A convenience constructor that always produces kind 2 and takes provider before source.
     */
    public ServiceFactory(ProviderSource provider, InstanceSupplier source) {
        this.kind = 2;
        this.provider = provider;
        this.source = source;
    }
}
