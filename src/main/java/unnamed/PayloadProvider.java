/*
 * Interface with a single method returning a kj1 payload.
 */
package unnamed;

public interface PayloadProvider {
    dramerex.kj1 getPayload();
}
