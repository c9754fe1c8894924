/*
 * Creates ClosableViewModel instances in one of two ways, chosen by the mode field. In mode 0, a
 * model class that extends AndroidViewModelBase is built by reflection through its constructor
 * taking an Application. That Application is the one given to the constructor or, failing that,
 * the one stored in the creation extras under APPLICATION_KEY; other classes go to the parent
 * factory. In any other mode, create2 defers to the parent, while create3 ignores the requested
 * class and returns a LiveDataViewModel. Its liveData is a mediator fed by a fresh trigger value
 * through a switch-map observer.
 */
package unnamed;

import android.app.Application;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;

public final class AndroidViewModelFactory extends BillingHelper {
    public static AndroidViewModelFactory instance;
    /**
     * Key that create2 looks up in the extras map when no application was given at construction.
     */
    public static final CreationKey APPLICATION_KEY = new CreationKey(20);
    public final int mode;
    public final Application application;

    public AndroidViewModelFactory(Application application, int mode) {
        super(20);
        this.mode = mode;
        this.application = application;
    }

    @Override
    public ClosableViewModel create2(Class modelClass, ExtrasHolder extras) {
        switch (this.mode) {
            case 0: {
                // An application given at construction takes precedence over one in the extras,
                // which are then not read.
                if (this.application != null) {
                    return this.create3(modelClass);
                }
                Application application = (Application) ((LinkedHashMap) extras.map).get(APPLICATION_KEY);
                if (application != null) {
                    return this.createWithApplication(modelClass, application);
                }
                // With no application anywhere, an AndroidViewModelBase subclass cannot be built,
                // so this fails at once; other classes fall back to the parent's creation without
                // an application.
                if (AndroidViewModelBase.class.isAssignableFrom(modelClass)) {
                    throw new IllegalArgumentException("CreationExtras must have an application by `APPLICATION_KEY`");
                }
                return super.create3(modelClass);
            }
            default:
                return super.create2(modelClass, extras);
        }
    }

    /**
     * Only AndroidViewModelBase subclasses receive the Application. A missing public (Application)
     * constructor, an inaccessible or abstract class, or an exception thrown by the constructor is
     * each rethrown as a RuntimeException naming the class.
     */
    public ClosableViewModel createWithApplication(Class modelClass, Application application) {
        if (AndroidViewModelBase.class.isAssignableFrom(modelClass)) {
            try {
                ClosableViewModel vm = ((ClosableViewModel) modelClass.getConstructor(Application.class).newInstance(application));
                KotlinIntrinsics.checkNotNullExpressionValue(vm, "");
                return vm;
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
        return super.create3(modelClass);
    }

    @Override
    public final ClosableViewModel create3(Class modelClass) {
        switch (this.mode) {
            case 0: {
                Application application = this.application;
                if (application != null) {
                    return createWithApplication(modelClass, application);
                }
                // Mode 0 without an application cannot serve this one-argument call; such a
                // factory only works through create2 with extras that carry the application.
                throw new UnsupportedOperationException("AndroidViewModelFactory constructed with empty constructor works only with create(modelClass: Class<T>, extras: CreationExtras).");
            }
            default: {
                Application application = this.application;
                // This branch returns a LiveDataViewModel whatever modelClass was requested, with
                // a new trigger as its input.
                LiveDataViewModel model = new LiveDataViewModel();
                MutableLiveValue trigger = new MutableLiveValue();
                model.trigger = trigger;
                SwitchMapFunction mapper = new SwitchMapFunction(model, application);
                SourceRef ref = new SourceRef(0);
                Object current = trigger.data;
                Object notSet = BaseLiveData.NOT_SET;
                MediatorLiveValue result;
                // Seed the mediator with the mapped value when the trigger already holds one.
                if (current != notSet) {
                    Object triggerValue = trigger.data;
                    // NOT_SET is turned into null before the mapper sees it, so the mapper never
                    // receives the sentinel.
                    BaseLiveData mapped = (BaseLiveData) mapper.invoke(triggerValue == notSet ? null : triggerValue);
                    if (mapped.data != notSet) {
                        Object mappedValue = mapped.data;
                        // The mediator starts with the mapped value only if the mapped data is
                        // set; otherwise it is created empty.
                        result = new MediatorLiveValue(mappedValue != notSet ? mappedValue : null);
                        result.sourceVersion = new SourceVersion();
                    } else {
                        result = new MediatorLiveValue();
                    }
                } else {
                    result = new MediatorLiveValue();
                }
                SwitchMapObserver observer = new SwitchMapObserver(mapper, ref, result);
                // Registering the trigger as a source routes its later values to the observer,
                // which holds the mapper, the source ref and the result mediator.
                result.addSource(trigger, new ObserverAdapter(observer));
                model.liveData = result;
                return model;
            }
        }
    }
}
