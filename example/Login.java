/*
 * Plays one login from three arguments, user, stored password and typed password: the stored
 * pair's verifier seeds the server, the client answers its challenge with the typed password, and
 * the server recovers and checks it.
 */
import java.util.HexFormat;
import oracle.security.o3logon.O3LoginProtocolHelper;

// One login: USER STORED TYPED
public class Login {

  public static void main (String args[]) {
    byte verifier[] = new O3LoginProtocolHelper ().getVerifier (args[0], args[1]);
    O3LoginProtocolHelper server = new O3LoginProtocolHelper (verifier);
    byte challenge[] = server.getChallenge (args[0].getBytes ());
    byte response[] =
      O3LoginProtocolHelper.getResponse (args[0], args[2], challenge);
    String password = server.getPassword (response);

    System.out.println ("verifier: " + HexFormat.of ().withUpperCase ().formatHex (verifier));
    System.out.println ("password: " + password);
    System.out.println ("authenticated: " + server.authenticate (args[0], password));
  }
}
