/*
 * A Tink Prf subtype that adds no methods of its own.
 */
package crypto;

import com.google.crypto.tink.prf.Prf;

public interface KeyedHash extends Prf {
}
