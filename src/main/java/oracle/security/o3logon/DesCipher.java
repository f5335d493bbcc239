/*
 * Runs single DES in CBC mode for the package; encrypt may cover only a prefix of the data, while
 * decrypt covers all of it.
 */
package oracle.security.o3logon;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// DES in CBC mode with a zero IV and no padding; the callers pad to 8 bytes
final class DesCipher {

  byte[] encrypt (byte key[], byte data[], int length) {
    return des (Cipher.ENCRYPT_MODE, key, data, length);
  }

  byte[] decrypt (byte key[], byte data[]) {
    return des (Cipher.DECRYPT_MODE, key, data, data.length);
  }

  private static byte[] des (int mode, byte key[], byte data[], int length) {
    try {
      Cipher cipher = Cipher.getInstance ("DES/CBC/NoPadding");
      cipher.init (mode, new SecretKeySpec (key, "DES"),
                   new IvParameterSpec (new byte[8]));
      // A length that is not a multiple of 8 makes doFinal fail, and each such JCE failure comes
      // back as an IllegalArgumentException.
      return cipher.doFinal (data, 0, length);
    }
    catch (GeneralSecurityException ex) {
      throw new IllegalArgumentException (ex);
    }
  }
}
