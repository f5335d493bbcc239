package oracle.security.o3logon;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// computes the 8-byte password verifier that the server stores
final class Verifier {

  private static final byte key[] = { 0x01, 0x23, 0x45, 0x67,
    (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };

  byte[] compute (String username, String password) {
    byte text[] = (username + password).toUpperCase ()
      .getBytes (StandardCharsets.UTF_16BE);

    // zero padded to a multiple of 8 bytes
    byte data[] = Arrays.copyOf (text, (text.length + 7) / 8 * 8);

    // the last block under the fixed key is the key of the second pass
    DesCipher cipher = new DesCipher ();
    byte result[] = cipher.encrypt (key, data, data.length);
    result = cipher.encrypt (Arrays.copyOfRange (result, result.length - 8,
                                                 result.length), data, data.length);
    return Arrays.copyOfRange (result, result.length - 8, result.length);
  }
}
