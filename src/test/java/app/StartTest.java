/*
 * Builds the activation checker from the application config the way the start sequence does, and
 * checks that it refuses a made-up key, its own key and null. It then stores a key through the
 * controller's settings and reads it back through a second settings object.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.jalrerio.knxview.config.AppConfig;
import expr.ActivationKey;

/** The activation check behind the start, as MainController.start() builds it. */
class StartTest
{
	@Test
	void wrongKeyIsRefusedAndStoredKeyIsReadBack()
	{
		MainController controller = MainController.getInstance();
		AppConfig config = AppConfig.getInstance();
		ActivationKey activator = new ActivationKey(config.getAlgorithm(), config.getEncoder(), config.getExtra());
		assertFalse(activator.matches("0000-0000"));
		// The test expects even the checker's own getKey() value to be refused.
		assertFalse(activator.matches(activator.getKey()));
		assertFalse(activator.matches(null));

		controller.getLicenseStore().setActivationKey("ABCD-0123");
		// The error handler fails the test on any error the settings object reports while it
		// loads.
		AppSettings reread = new AppSettings(e -> {
			throw new AssertionError(e);
		});
		assertEquals("ABCD-0123", reread.getActivationKey());
		// The stored key is not found under the plain string name app.activationKey.
		assertEquals(null, reread.getString("app.activationKey"));
	}
}
