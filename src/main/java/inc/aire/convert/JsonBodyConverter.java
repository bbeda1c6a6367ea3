/*
 * Turns a Retrofit response body into an ItemGroup. fromBody picks the charset from the body's
 * MIME type, readAll pulls the whole stream into one string, and parse walks root then data to
 * fill the group from its "sub" array and "info" object. Request bodies are not produced: toBody
 * returns null.
 */
package inc.aire.convert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import inc.aire.model.ItemGroup;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class JsonBodyConverter implements Converter
{
    /**
     * Joins the lines with their line terminators removed, so multi-line JSON arrives as one line.
     * A read error is printed, and the text read so far is returned. Closing the BufferedReader
     * also closes the wrapped reader and the body stream.
     */
    private static String readAll(InputStreamReader in)
    {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(in);
            String str;
            while ((str = reader.readLine()) != null)
            {
                text.append(str);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return text.toString();
    }
    /**
     * Returns null when "root" or "root.data" is missing. When data exists but lacks either "sub"
     * or "info", it returns an empty ItemGroup with neither set. Malformed text throws
     * JSONException from the JSONObject constructor.
     */
    public ItemGroup parse(String json) throws JSONException
    {
        final JSONObject object = new JSONObject(json);
        ItemGroup list = null;
        if (object != null)
        {
            final JSONObject root = object.optJSONObject("root");
            if (root != null)
            {
                final JSONObject data = root.optJSONObject("data");
                if (data != null)
                {
                    final JSONArray subs = data.optJSONArray("sub");
                    final JSONObject info = data.optJSONObject("info");
                    list = new ItemGroup();
                    if (subs != null && info != null)
                    {
                        list.setItems(subs);
                        list.setInfoFromJson(info);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException
    {
        // UTF-8 stays in use when the body has no MIME type or the type names no charset.
        String charset = "UTF-8";
        if (body.mimeType() != null)
            charset = MimeUtil.parseCharset(body.mimeType(), charset);
        Object res = null;
        try
        {
            // An unknown charset name surfaces here as an IOException
            // (UnsupportedEncodingException) and is wrapped like any other read failure.
            res = parse(readAll(new InputStreamReader(body.in(), charset)));
        }
        catch (IOException e)
        {
            throw new ConversionException(e);
        }
        catch (JSONException e)
        {
            throw new ConversionException(e);
        }

        return res;
    }

    @Override
    public TypedOutput toBody(Object object)
    {
        return null;
    }
}
