/*
 * Wraps an Action as a ValueObserver: onChanged hands each value to the function. Equality and
 * hash follow the wrapped function, so two adapters around the same function compare equal.
 */
package unnamed;

public final class ListenerAdapter implements ValueObserver, FunctionHolder {

	public final LambdaBase delegate;

	/**
	 * provider must also be a LambdaBase, or this cast throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public ListenerAdapter(Action provider) {
		this.delegate = (LambdaBase) provider;
	}

	@Override
	public final FunctionType getFunction() {
		return delegate;
	}

	@Override
	public final void onChanged(Object object) {
		((Action) delegate).invoke(object);
	}

	@Override
	public final boolean equals(Object other) {
		if (other instanceof ValueObserver && other instanceof FunctionHolder) {
			Object unwrapped = ((FunctionHolder) other).getFunction();
			return delegate.equals(unwrapped);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return delegate.hashCode();
	}
}
