package se.cyreno.common;

/**
 * Stand-in for the maker's shared library font holder. The app only constructs it; the engine
 * draws its own text, so it holds nothing.
 */
public final class ZFont {
}
