package bridge;

import com.google.crypto.tink.Mac;
import com.google.crypto.tink.subtle.PrfHmacJce;
import com.google.crypto.tink.subtle.PrfMac;
import java.security.GeneralSecurityException;
import javax.crypto.spec.SecretKeySpec;

/** Makes a Tink HMAC primitive from raw key bytes; the parameters are the tag size in bytes. */
public final class PrimitiveFactory {
    private final String algorithm;

    public PrimitiveFactory(String algorithm) {
        this.algorithm = algorithm;
    }

    public Mac create(byte[] key, Object tagSize) throws GeneralSecurityException {
        return new PrfMac(new PrfHmacJce(algorithm, new SecretKeySpec(key, "HMAC")), (Integer) tagSize);
    }
}
