package app.geo;

/**
 * Lets tasks clear their accumulated state through one common call.
 */
public interface Resettable {
	void reset();
}
