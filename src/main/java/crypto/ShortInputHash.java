package crypto;

import com.google.crypto.tink.prf.Prf;
import java.security.GeneralSecurityException;

/** The PRF used for inputs of up to 64 bytes. */
public final class ShortInputHash {
    private final Prf prf;

    public ShortInputHash(Prf prf) {
        this.prf = prf;
    }

    public byte[] compute(byte[] input, int outputLength) throws GeneralSecurityException {
        return prf.compute(input, outputLength);
    }
}
