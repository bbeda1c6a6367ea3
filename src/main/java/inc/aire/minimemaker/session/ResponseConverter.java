/*
 * Retrofit converter that hands back every response body as raw text inside an ApiResponse,
 * whatever type was requested, leaving parsing to the caller.
 */
package inc.aire.minimemaker.session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.json.JSONException;

import inc.aire.minimemaker.auth.ApiResponse;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class ResponseConverter implements Converter {

	/**
	 * Lines are joined without their line breaks, so "a\nb" becomes "ab"; the reader is always
	 * closed, and a failure to close is printed, not thrown.
	 */
	private static String readStream(InputStreamReader streamReader) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(streamReader);
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	public ApiResponse parseResponse(String input) throws JSONException {
		ApiResponse response = new ApiResponse();
		response.responseBody = input;
		return response;
	}

	@Override
	public Object fromBody(TypedInput body, Type type) throws ConversionException {

		// Without a MIME type, or without a charset in it, decoding falls back to UTF-8.
		String charset = "UTF-8";
		if (body.mimeType() != null) {
			charset = MimeUtil.parseCharset(body.mimeType(), "UTF-8");
		}
		InputStreamReader isr = null;

		try {
			isr = new InputStreamReader(body.in(), charset);
			return parseResponse(readStream(isr));
		} catch (IOException e) {
			// Read failures surface to Retrofit as ConversionException.
			throw new ConversionException(e);
		} catch (JSONException e) {
			throw new ConversionException(e);
		}
	}

	@Override
	public TypedOutput toBody(Object object) {
		return null;
	}
}
