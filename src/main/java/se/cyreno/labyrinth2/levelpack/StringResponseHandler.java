/*
 * Apache HttpClient response handler that copies the whole response entity into memory and returns
 * it as a String in the platform default charset, whatever the status code; requestJson uses it to
 * read every JSON reply.
 */
package se.cyreno.labyrinth2.levelpack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * Basic response handler implementation, returns
 * result as a String.
 */
final class StringResponseHandler implements ResponseHandler<String>
{
	final LevelServer client; 
	
	StringResponseHandler(LevelServer ls)
	{
		this.client = ls;
	}
	
	public final String handleResponse(HttpResponse response) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		response.getEntity().writeTo(out);
		return out.toString();
	}
}
