package crypto;

import com.google.crypto.tink.prf.Prf;

/** The PRF used for inputs of up to 64 bytes. */
public interface ShortInputHash extends Prf {
}
