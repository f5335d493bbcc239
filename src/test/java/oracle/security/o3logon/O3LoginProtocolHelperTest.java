/*
 * Checks the helper through whole logins for one account: each test gets a server seeded with the
 * verifier of SCOTT and TIGER, and responses are built from that server's own challenges, so
 * challenge, response, password recovery and authentication run together.
 */
package oracle.security.o3logon;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HexFormat;
import org.junit.Test;

public class O3LoginProtocolHelperTest {

  private final byte verifier[] =
    new O3LoginProtocolHelper ().getVerifier ("SCOTT", "TIGER");

  private final O3LoginProtocolHelper server =
    new O3LoginProtocolHelper (verifier);

  /**
   * Answers a fresh challenge under the lower-case user name, which still lets the server recover
   * the password stored for the upper-case account.
   */
  private byte[] response (String typed) {
    return O3LoginProtocolHelper.getResponse ("scott", typed,
                                              server.getChallenge (new byte[8]));
  }

  @Test
  public void verifierIsTheSameWhateverTheCase () {
    assertEquals ("f894844c34402b67", HexFormat.of ().formatHex (verifier));
    assertArrayEquals (verifier,
      new O3LoginProtocolHelper ().getVerifier ("scott", "tiger"));
  }

  @Test
  public void challengeIsFreshOnEachCall () {
    byte first[] = server.getChallenge (new byte[8]);
    assertEquals (8, first.length);
    assertFalse (Arrays.equals (first, server.getChallenge (new byte[8])));
  }

  @Test
  public void responseIsPaddedWithItsLengthLast () {
    byte tiger[] = response ("tiger");
    assertEquals (9, tiger.length);
    // "tiger" fills five of the eight block bytes, so the ninth byte holds the pad count 3;
    // "tigertig" fills all eight and gives 0.
    assertEquals (3, tiger[8]);
    assertEquals (0, response ("tigertig")[8]);
  }

  @Test
  public void serverRecoversAndAuthenticatesThePassword () {
    String password = server.getPassword (response ("tiger"));
    assertEquals ("TIGER", password);
    assertTrue (server.authenticate ("scott", password));
  }

  @Test
  public void wrongPasswordIsRefused () {
    assertFalse (server.authenticate ("scott",
                                      server.getPassword (response ("lion"))));
    // a success ends the delay of the failures before it
    assertTrue (server.authenticate ("scott", "tiger"));
    long start = System.currentTimeMillis ();
    assertTrue (server.authenticate ("scott", "tiger"));
    assertTrue (System.currentTimeMillis () - start < 1000);
  }

  @Test
  public void responseOfWrongLengthGivesNull () {
    // Dropping the ninth byte leaves a response the server refuses with null rather than an
    // exception.
    assertNull (server.getPassword (Arrays.copyOf (response ("tiger"), 8)));
  }
}
