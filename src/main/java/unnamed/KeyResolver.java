/*
 * Resolves a Key from a single string argument passed to resolve.
 */
package unnamed;

public interface KeyResolver
{
	Key resolve(String zbStylePrint_String);
}
