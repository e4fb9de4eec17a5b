/*
 * Abstract base class with no state and only a public no-argument constructor.
 */
package app.base;

public abstract class Base {
	public Base() {
	}

}
