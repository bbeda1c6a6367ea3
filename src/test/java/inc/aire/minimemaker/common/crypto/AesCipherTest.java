package inc.aire.minimemaker.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stores encrypt every profile field, blanked ones ("") included, and must read them back. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

	@Test
	public void emptyTextRoundTrips() {
		AesCipher cipher = new AesCipher();
		String encrypted = cipher.encrypt("YOUR_SECRET_KEY", "");
		assertNotEquals("", encrypted);
		assertEquals("", cipher.decrypt("YOUR_SECRET_KEY", encrypted));
	}
}
