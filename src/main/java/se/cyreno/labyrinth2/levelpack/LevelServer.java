/*
 * Client for the level server. Each request is built on a base address that a system property can
 * override, tagged with a hex token derived from its query string, and sent through Apache
 * HttpClient. The single instance comes from getInstance, which registers the device; requestJson,
 * downloadLevelPack, updateLevelPack and requestUserId each register again first when no user id
 * is held. Registration stores the user id and PIN returned by the server, and the user id is sent
 * with downloads and updates. JSON replies come back as a JSONObject or JSONArray, and any other
 * reply is logged and thrown.
 */
package se.cyreno.labyrinth2.levelpack;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import se.cyreno.labyrinth2.util.FileSystemUtil;

public final class LevelServer
{
	// User device id
	private String deviceId;
	
	// Android ID
	private String androidId;
	
	// Server returned user id
	private String userId;
	
	// Server returned PIN
	private String pin;
	
	// Client hash mod
	private static final int CHM = 0x2a98b33;
	/**
	 * Equal to Integer.MAX_VALUE; it bounds the random part of each nonce.
	 */
	private static final int MAX_INT = 0x7fffffff;
	
	// Returns true if this is not the default package
	private boolean isTestBuild;

	private static LevelServer instance = null;
	
	/**
	 * Generate a hexadecimal based on string of length 8.
	 * @param value value to represent as hex
	 * @return hex encoded representation of value
	 */
	private static String toHexString8(long value)
	{
		// Left-pads with zeros to at least 8 digits and upper-cases the result, so 0x1f becomes
		// "0000001F". Values wider than 32 bits keep all their digits, which makes the token
		// longer than 16 characters.
		String s = Long.toHexString(value);
		while (s.length() < 8)
			s = "0" + s;
		return s.toUpperCase();
	}
	
	/**
	 * Generate token hash for server communication,
	 * based on the input request
	 * 
	 * @param request request string (excluding domain)
	 * @return token hash string
	 */
	private static String generateToken(byte[] request)
	{	
		// Generate a random nonce
		long nonce = (long)(Math.random() * MAX_INT) ^ CHM;
		
		// For each byte, the hash is shifted left 9 bits within 32 bits, ORed with that shifted
		// value moved right 23, then XORed with the unsigned byte. Checksum sums every
		// intermediate hash in a long, so it can exceed 32 bits. For the single byte 'a' (0x61),
		// hash and checksum are both 0x61 before the final XOR.
		long hashcode = 0;
		long checksum = 0;
		for (int i=0; i < request.length; i++)
		{
			long tmp = (hashcode << 9) & 0xffffffffL;
			hashcode = (tmp | (tmp >> 23)) ^ (((long)request[i]) & 0xff);
			checksum += hashcode;
		}
		// The token is the nonce's hex followed by the checksum's hex, so the first 8 characters
		// vary from call to call even for the same request.
		checksum = checksum ^ CHM;
		
		// Return the token for this request
		// on the format "<nonce><checksum>", all fields are encoded in hex.
		return toHexString8(nonce) + toHexString8(checksum);
	}
	
	/**
	 * Builds a string from components of
	 * a server device id.
	 * 
	 * @param source base id to build from
	 * @return 40 characters expanded id string
	 */
	private static String expandId(String source)
	{
		// Builds the zero-padded id (16 characters for shorter input). It then appends 12
		// characters taken cyclically from the index given by the first hex digit, then characters
		// taken backwards from position 15, offset by the second hex digit, until the length is
		// 40. For a 16-character id starting "3a", this picks indices 3 to 14, then 5, 4, 3, 2, 1,
		// 0, 15, 14 and onward. If the first two characters are not hex digits, parseInt throws
		// NumberFormatException.
		StringBuilder sb = new StringBuilder(40);

		// Make sure source id is long enough
		String did = source;
		while (did.length() < 16)
			did = "0" + did;
		
		// Append source id
		int idx = did.length();
		sb.append(did);
		
		// Append hex data
		int val = Integer.parseInt(did.substring(0, 1), 16);
		for (int i = 0; i < 12; i++)
		{
			sb.append( did.charAt( val % idx ) );
			val += 1;
		}
		val = Integer.parseInt(did.substring(1, 2), 16);
		while (sb.length() < 40)
		{
			sb.append( did.charAt( 15 - (val % idx) ) );
			val += 1;
		}

		return sb.toString();
	}
	

	/**
	 * Registers first if needed, then asks /getuser about the given id. Any failure, including a
	 * reply without an id key, is printed and returns null instead of throwing.
	 */
	private String fetchUserId(String did, boolean useterminus) throws IOException
	{
		// Make sure that registration is completed
		// at this time, needs to be registered.
		if (isRegistered() == false)
			register(useterminus);
		
		String getuser = "/getuser?did=" + did;
		String result = null;
		try
		{
			JSONObject json = (JSONObject) requestJson(useterminus ? getuser + "&lte=true" : getuser);
			result = json.getString("id");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Private, so instances are created only through getInstance. deviceId, the id sent by
	 * /register, is built with expandId.
	 */
	@SuppressWarnings("unused")
	private LevelServer(Context ctx, String androidId, boolean test)
	{
		instance = this;
		isTestBuild = test;

		this.androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Build server id
		this.deviceId = expandId(androidId); 
	}
	
	/**
	 * Retrieve or create the server instance
	 * 
	 * @param ctx application context (activity)
	 */
	public static LevelServer getInstance(Context ctx)
	{
		// Creates the instance once. Any package name other than se.cyreno.labyrinth2 counts as a
		// test build, and a test build adds lte=true to requests. A failed registration is only
		// printed, so userId stays null and the next server call tries again.
		if (instance == null)
		{
			boolean isTestBuild = false;
			if ( ctx.getPackageName().compareTo("se.cyreno.labyrinth2") != 0 )
				isTestBuild = true;
			
			// Initialize instance and register the application
			instance = new LevelServer( ctx,
					                    Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID),
					                    isTestBuild );
			try {
				instance.register( isTestBuild );
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return instance;
	}
	
	/**
	 * Checks if this client has a valid user id with the server.
	 * @return true if registered
	 */
	private boolean isRegistered()
	{
		// Null means no successful registration; register sets it to an empty string while its
		// request is in flight.
		return (userId != null);
	}

	/**
	 * Send a registration packet to the server.
	 * 
	 * @param useterminus appends lte=true to the request
	 * @throws IOException if the registration failed
	 */
	private void register( boolean useterminus ) throws IOException
	{	
		// Create request and retrieve user id and PIN
		userId = "";	
		// userId is set to an empty string first, so isRegistered is already true while
		// requestJson runs; without this, requestJson would call register again and recurse. On
		// any failure, userId goes back to null and the original exception is replaced by a
		// generic IOException.
		try
		{
			String request = "/register?did=" + deviceId;
			
			if (useterminus)
				request = request + "&lte=true";
			
			JSONObject json = (JSONObject) requestJson(request);
			userId = json.getString("id");
			pin = json.getString("pin");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			userId = null;
			throw new IOException("Connection failed (register)");
		}
	}
	
	/**
	 * Creates a GET that includes the required
	 * tokens needed by the server.
	 * @param path request path to send
	 * @return request
	 */
	private static HttpGet buildRequest(String path)
	{
		URI uri;
		HttpGet request = new HttpGet();
		// The token is computed over the text after the first '?' (the whole path when there is
		// none) and appended as &c=, so the path is expected to carry a query already. Every
		// request also sends a fixed User-Agent header.
		int sepidx = path.indexOf("?");
		String message = path.substring(sepidx+1, path.length());
		try {
			uri = new URI(System.getProperty("labyrinth2.server", "http://content.levelserver.example") + path + "&c=" + generateToken(message.getBytes()));
			request.setURI(uri);
		} catch (URISyntaxException e) {
			// Can be ignored
		}
		request.setHeader("User-Agent","Labyrinth2");
		return request;
	}
    
    /**
     * Returns the result as an Object. Can be cast
     * as a JSONObject (use JSONObject.toString() to
     * get the JSON string) or a JSONArray.
     * 
     * @param uri requested uri string (not including domain)
     * @return object
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public final Object requestJson(String uri) throws IOException, JSONException
    {
		if (!isRegistered())
		{	// Need to be registered to use this request
			register(isTestBuild);
		}
		
		// The whole body is read as a string. A reply starting with '{' or '[' is parsed as one
		// JSON value. Anything else, such as a plain error text, is logged under ServerFail and
		// thrown as a ClientProtocolException carrying that text.
		ResponseHandler<String> strResponse = new StringResponseHandler( this );
		HttpClient httpclient = new DefaultHttpClient();
		String response = httpclient.execute(buildRequest(uri), strResponse);
		
		if ((response.startsWith("{")) || (response.startsWith("[")))
		{	// Result is JSON
	        // Parse
	        JSONTokener jsParser = new JSONTokener(response);
	        return jsParser.nextValue();
		}
		else
		{	// Server error
			Log.e("ServerFail",response);
			throw new ClientProtocolException(response);
		}
    }
    
       
	/**
	 * Get the current userId on the server. Returns
	 * null if registration failed (no connection).
	 * @return user id
	 */
    public final String getUserId() { return userId; }
    
    /**
     * Retrieves the current userId on the server. User ID's
     * are based on a device id unique for every device. 
     * @return new user id
     */
    public final String requestUserId() throws IOException {
    	// The id sent is the raw Android id, a fixed literal, and the Android id again, not the
    	// expanded deviceId. fetchUserId may still return null.
    	if (!isRegistered())
			register(isTestBuild);
		return fetchUserId("" + androidId + "47303420" + androidId, isTestBuild);
    }

    public final String getPin() {
    	return pin;
    }
    
    /**
     * Downloads a level pack from the server.
     * 
     * @return returns the complete level pack containing the downloaded file structure
     * @throws IOException if the download failed
     */
	public final LevelPack downloadLevelPack(LevelPack lp) throws IOException
	{
		// Writes the ZIP body straight to rootPath/zipfiles/<level id>. A status other than 200
		// throws an IOException that carries the code and reason. The catch block closes the
		// stream on any IOException, including that one, before rethrowing it. Own packs that are
		// not yet available come back without unpacking; all other packs are loaded from the ZIP
		// by LevelPackLoader.
		if ( !isRegistered() )
			register(isTestBuild);

		// Download all related files to one ZIP blob
		String rootPath = FileSystemUtil.getRootPath();
		String zipPath = zipFilePath(rootPath, lp.getLevelId());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(zipPath);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(buildRequest("/get?lid=" + lp.getLevelId() + "&uid=" + userId));

			if (response.getStatusLine().getStatusCode() == 200)
			{
				response.getEntity().writeTo(fos);
				fos.close();
			}
			else
			{   
				throw new IOException("Failed to retrieve level pack\n" +
						              response.getStatusLine().getStatusCode() + "\n"+
						              response.getStatusLine().getReasonPhrase());
			}
		} catch (IOException e) {
			if (fos != null)
				fos.close();
			throw e;
		} catch (IllegalStateException e) {
			throw e;
		}

		// Unpack the received files and load into an initialized levelpack object
		if ((lp.isOwnLevel()) && (lp.isAvailable() == false))
			return lp; // Own unpublished levels are returned as they are
		return LevelPackLoader.load(zipPath, false, lp);
	}

	/**
	 * Returns the path of the zip file for the given level id,
	 * which must name a file inside the zipfiles folder.
	 */
	private static String zipFilePath(String rootPath, String levelId) throws IOException
	{
		// Both paths are canonicalised, which resolves '..' and symbolic links, so an id such as
		// "../x" resolves outside zipfiles and raises IOException. The returned string is built
		// from the raw id, not from the canonical path.
		File base = new File(rootPath + "/zipfiles");
		File file = new File(base, levelId);
		String basePath = base.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath))
			throw new IOException("Invalid level id: " + levelId);
		return rootPath + "/zipfiles/" + levelId;
	}
    
   
	/**
	 * Updates the servers data for the level.
	 * Send correct rating, deltaplaycount etc.
	 */
	public final void updateLevelPack(LevelPack lp) throws IOException
	{
		// The play count is always sent; rating and difficulty are sent only when they are not -1.
		// BasicResponseHandler throws on error statuses, so the local play count is reset only
		// after the server accepted the update, and a failed send keeps the count for the next
		// attempt.
		if ( !isRegistered() )
			register(isTestBuild);

		HttpClient httpclient = new DefaultHttpClient();
		
		// Build request
		StringBuilder sb = new StringBuilder();
		sb.append("/update?uid="+userId+"&lid="+lp.getLevelId()+"&nup="+lp.getPlaycount());
		if (lp.getMyRating() != -1)
			sb.append("&rtg="+lp.getMyRating());
		if (lp.getMyDifficulty() != -1)
			sb.append("&dif="+lp.getMyDifficulty());
		
		httpclient.execute(buildRequest(sb.toString()), new BasicResponseHandler());
		lp.resetPlayCount();
	}
}
