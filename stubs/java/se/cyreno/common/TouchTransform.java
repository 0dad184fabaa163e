package se.cyreno.common;

/**
 * Stand-in for the maker's shared library touch transform: maps view coordinates to the
 * coordinates the engine uses. ZTouch converts every touch through it.
 */
public interface TouchTransform {
	float convertX(float x);
	float convertY(float y);
}
