/*
 * Wraps a Retrofit Client and checks NetworkUtils.isNetworkAvailable before each request. When no
 * network is available it throws IOException("No connectivity"); otherwise it forwards the request
 * to the wrapped client unchanged.
 */
package inc.aire.minimemaker.network;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.util.NetworkUtils;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

public class ConnectivityClient implements Client {

	private Client delegate;

	public ConnectivityClient(final Client delegate) {
		this.delegate = delegate;
	}

	@Override
	public Response execute(final Request request) throws IOException {
		if (!NetworkUtils.isNetworkAvailable(MinimeApplication.getInstance())) {
			throw new IOException("No connectivity");
		}
		return this.delegate.execute(request);
	}
}
