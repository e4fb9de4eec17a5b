/*
 * Builds one value from a supplied creator function on the first getInstance call and returns that
 * same value afterwards.
 */
package app.lazy;

import kotlin.jvm.functions.Function1;

public class LazyHolder<T, A> {
	private volatile T instance;
	private Function1<? super A, ? extends T> creator;

	public LazyHolder(Function1<? super A, ? extends T> creator) {
		this.creator = creator;
	}

	// Double-checked creation; the creator is released after the first use
	public final T getInstance(A arg) {
		// The volatile read lets later calls skip the lock. The argument matters only on the call
		// that creates the value; later arguments are ignored.
		T t = this.instance;
		if (t != null) {
			return t;
		}
		synchronized (this) {
			T t2 = this.instance;
			if (t2 == null) {
				t2 = creator.invoke(arg);
				this.instance = t2;
				this.creator = null;
			}
			return t2;
		}
	}
}
