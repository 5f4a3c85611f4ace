/*
 * Wraps Tink SecretBytes and returns their raw bytes on each value call, through
 * InsecureSecretKeyAccess.
 */
package keys;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.util.SecretBytes;

public final class KeyMaterial {
    private final SecretBytes secret;

    public KeyMaterial(SecretBytes secret) {
        this.secret = secret;
    }

    public byte[] value() {
        return secret.toByteArray(InsecureSecretKeyAccess.get());
    }
}
