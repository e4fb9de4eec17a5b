/*
 * Provides a shared DEFAULT Base subclass whose minimum and maximum values are both zero.
 */
package app.base;

public final class EmptyState extends Base {

	public static final EmptyState DEFAULT = new EmptyState();

	public EmptyState() {
		super();
	}

	public int getMinValue() {
		return 0;
	}

	public int getMaxValue() {
		return 0;
	}


}
