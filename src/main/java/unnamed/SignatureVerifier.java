/*
 * Verifies a signature by trying candidate verifiers from a primitive registry until one accepts.
 * Candidates are looked up by the signature's first five bytes, followed by the entries stored
 * under the raw prefix.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SignatureVerifier implements SignatureCheck {
  public final PrimitiveRegistry registry;

  public SignatureVerifier(PrimitiveRegistry registry) {
    this.registry = registry;
  }

  @Override
  public final void verify(byte[] signature, byte[] data) throws GeneralSecurityException {
    HashMap primitives = registry.entriesByPrefix;

    List<VerifierEntry> primitivesWithKnownPrefix = (List<VerifierEntry>) primitives.get(PrimitiveRegistry.RAW_PREFIX);
    List<VerifierEntry> primitivesWithUnknownPrefix = null;

    // Signatures shorter than 5 bytes skip the prefix lookup and only try the raw entries.
    if (signature.length >= 5) {
      int prefixLength = 5;
      if (prefixLength > signature.length) prefixLength = signature.length;
      primitivesWithUnknownPrefix = (List<VerifierEntry>) primitives.get(new ByteKeyResult(signature, prefixLength));
    }

    Iterable allPrimitives;
    if (primitivesWithKnownPrefix == null && primitivesWithUnknownPrefix == null) {
      allPrimitives = new ArrayList<>();
    } else if (primitivesWithKnownPrefix == null) {
      allPrimitives = primitivesWithUnknownPrefix;
    } else if (primitivesWithUnknownPrefix == null) {
      allPrimitives = primitivesWithKnownPrefix;
    } else {
      // Prefix-matched entries are tried before raw ones.
      allPrimitives = new JoinedIterable(primitivesWithUnknownPrefix, primitivesWithKnownPrefix);
    }

    for (VerifierEntry primitive : (Iterable<VerifierEntry>) allPrimitives) {
      // A rejecting verifier is skipped and the first success returns. If none accept, including
      // when there are no candidates, "invalid signature" is thrown.
      try {
        primitive.verifier.verify(signature, data);
        return;
      } catch (GeneralSecurityException ignored) {
      }
    }
    throw new GeneralSecurityException("invalid signature");
  }
}
