/*
 * Implements both sides of a DES challenge-response login keyed by a verifier computed from a
 * username and password. The server side keeps a stored verifier, draws a random 8-byte challenge
 * and returns it encrypted under that verifier. The static getResponse recomputes the verifier,
 * decrypts the challenge and uses it as the key to encrypt the padded password. getPassword
 * reverses that with the challenge held here, so getChallenge must run first on the same instance.
 * authenticate compares a recomputed verifier with the stored one.
 */
package oracle.security.o3logon;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

public final class O3LoginProtocolHelper {

  /**
   * Overwritten by each getChallenge call; getPassword uses the latest value as its DES key.
   */
  private final byte challenge[] = new byte[8];

  private final byte verifier[];

  /**
   * Static, so failures on any instance lengthen the wait for every caller of authenticate.
   */
  private static final AtomicInteger failedAttempts = new AtomicInteger ();

  private static long seedTime = System.currentTimeMillis ();

  private static final boolean debug = false;

  public byte[] getChallenge (byte[] seed) {

    SecureRandom sr = new SecureRandom (seed);
    // seedTime grows by the current time on each call and is mixed with the verifier into the
    // caller's seed.
    seedTime += System.currentTimeMillis ();
    sr.setSeed (seedTime);
    sr.setSeed (verifier);
    sr.nextBytes (challenge);

    // encrypting the challenge with the verifier
    DesCipher cipher = new DesCipher ();
    return cipher.encrypt (verifier, challenge, challenge.length);
  }

  public static byte[] getResponse (String username, String password,
                                    byte[] encryptedChallenge) {

    if (helper == null) {
      helper = new Verifier ();
    }

    byte verifier[] = helper.compute (username, password);

    DesCipher cipher = new DesCipher ();
    // Decrypting with the verifier recovers the plain challenge, which then keys the password
    // encryption.
    byte des_key[] = cipher.decrypt (verifier, encryptedChallenge);

    byte pwdBytes[] = password.getBytes ();
    // Example: a 10-byte password gives 10 % 8 = 2, so 6 zero bytes of padding make 16 bytes; a
    // multiple of 8 gets none.
    byte paddingLength = 0;

    // pad the password to a multiple of 8 bytes
    if ( (pwdBytes.length % 8) > 0)
      paddingLength = (byte) (8 - (pwdBytes.length % 8));

    int destloc = pwdBytes.length + paddingLength;

    byte temp[] = new byte[destloc];
    System.arraycopy (pwdBytes, 0, temp, 0, pwdBytes.length);
    pwdBytes = temp;

    byte encryptedPass[] = cipher.encrypt (des_key, pwdBytes, pwdBytes.length);

    // the padding length is appended as the last byte
    temp  = new byte[encryptedPass.length + 1];
    System.arraycopy (encryptedPass, 0, temp, 0, encryptedPass.length);
    encryptedPass = temp;

    encryptedPass[encryptedPass.length - 1] = paddingLength;

    return encryptedPass;
  }

  public byte[] getVerifier (String username, String password) {

    if (helper == null) {
      helper = new Verifier ();
    }
    return helper.compute (username, password);
  }

  public String getPassword (byte[] encryptedPassword) {

    DesCipher cipher = new DesCipher ();

    // The trailing byte is the padding count that getResponse appended, for example 6.
    int padBytes = encryptedPassword[encryptedPassword.length - 1];

    byte temp[] = new byte[encryptedPassword.length - 1];
    System.arraycopy (encryptedPassword, 0, temp, 0, temp.length);

    byte password[] = null;

    try {
      // decrypting the password using the challenge
      password = cipher.decrypt (challenge, temp);
    }

    catch (Exception ex) {
      return null;
    }

    temp = new byte[password.length - padBytes];
    System.arraycopy (password, 0, temp, 0, temp.length);
    password = temp;

    // The result is uppercased, so case in the sent password is not kept.
    return (new String (password)).toUpperCase ();
  }

  public boolean authenticate (String userName, String password) {

    // delay grows with each failed attempt since the last success
    try {
      // Example: after three failures in a row the call sleeps 3000 ms before checking.
      Thread.sleep (failedAttempts.get () * 1000);
    }

    catch (InterruptedException ex) {
      Thread.currentThread ().interrupt ();
    }

    byte user_verifier[] = null;
    if (helper == null)
      helper = new Verifier ();

    user_verifier = helper.compute (userName, password);

    if (verifier.length != user_verifier.length) {
      failedAttempts.incrementAndGet ();
      return false;
    }

    if (!MessageDigest.isEqual (user_verifier, verifier)) {
      failedAttempts.incrementAndGet ();
      return false;
    }
    // A success resets the shared counter, removing the delay.
    failedAttempts.set (0);
    return true;
  }

  /**
   * Created lazily by whichever method first needs a verifier, then shared by all instances.
   */
  private static Verifier helper = null;

  public O3LoginProtocolHelper () {
    this.verifier = null;
  }

  public O3LoginProtocolHelper (byte[] verifier) {
    this.verifier = verifier;
  }
}
