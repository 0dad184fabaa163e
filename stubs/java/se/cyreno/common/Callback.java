package se.cyreno.common;

/**
 * Stand-in for the maker's shared library callback: ZPBuffer calls run2 to have its owner render.
 */
public interface Callback {
	void run2();
}
