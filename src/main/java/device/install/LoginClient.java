package device.install;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Changes the user and password the controller asks for on install requests: "PUT /install/login"
 * with a JSON object of user and password.
 */
public final class LoginClient extends InstallClient
{
	public LoginClient(String address)
	{
		super(address);
	}

	public final int changeLogin(String user, String password)
	{
		String body = new JSONObject().put("user", user).put("password", password).toString();
		return send("PUT", "/install/login", "application/json", body.getBytes(StandardCharsets.UTF_8));
	}
}
