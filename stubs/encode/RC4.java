// Stands in for the vendor SDK's encode.RC4 (RC4 stream cipher used by P2plicense):
// hands on to the JDK's "ARCFOUR" cipher.
package encode;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RC4 {
	private byte[] key;

	public RC4() {
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte[] encrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("ARCFOUR");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
