/*
 * Reads a level pack's metadata from the info.xml entry of a zip and builds a LevelPack from it.
 * The XML text first goes through readXmlText, which escapes markup characters inside element
 * text, and is then parsed into a DOM read with getChildText and getChildInt. Values from an
 * optional default pack take the place of the name, author, theme, difficulty and rating in the
 * file. Any exception is logged and ends loading.
 */
package se.cyreno.labyrinth2.levelpack;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class LevelPackLoader {
	private static int getChildInt(Element parentElem, String elemName)
	{
		String text = getChildText(parentElem, elemName);
		// A missing element gives null, so parseInt throws NumberFormatException, which load
		// catches.
		return Integer.parseInt(text);
	}
	private static String getChildText(Element parentElem, String elemName)
	{
		NodeList nodeList = parentElem.getElementsByTagName(elemName);
		// Takes the first matching descendant at any depth and returns its first child's value, so
		// an element with no child node throws instead of giving null.
		if (nodeList != null && nodeList.getLength() > 0)
			return ((Element)nodeList.item(0)).getFirstChild().getNodeValue();
		else
			return null;
	}
	
	public static LevelPack load(String fileName, boolean available, LevelPack defaultLevelPack) {
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    dbf.setExpandEntityReferences(false);
		    DocumentBuilder db = null;
		    Document doc = null;
		    LevelPack pack = null;
		    try {
		    	ZipFile zip = new ZipFile(new File(fileName));
		    	
		        InputStream is = null;
		    	Enumeration<? extends ZipEntry> entries = zip.entries();
		        while(entries.hasMoreElements()){
		            ZipEntry entry = entries.nextElement();
		            // Only an entry named exactly info.xml at the archive root counts; the first
		            // match wins.
		            if ("info.xml".equals(entry.getName())) {
		            	is = zip.getInputStream(entry);
		            	break;
		            }
		         }

		    	if (is == null) {
		    		zip.close();
		    		return null;
		    	}
		        else {
		        	db = dbf.newDocumentBuilder();
			        db.setErrorHandler(new LoggingErrorHandler());

			        // Escape element text before parsing
					String xml = readXmlText(is, "UTF-8");
	    			ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
	                
			        doc = db.parse(bais);
			        
		    		Element levelPackNode = doc.getDocumentElement();
		    		// Use a nested levelpack element if there is one
		    		NodeList listNodes = levelPackNode.getElementsByTagName("levelpack");
		    		// getElementsByTagName searches every depth in document order, so the first
		    		// levelpack below the root is used, else the root itself.
		    		if (listNodes != null && listNodes.getLength() > 0)
		    			levelPackNode = (Element)listNodes.item(0);
		    		
		    		String defLevelName = null;
		    		String defAuthorName = null;
		    		double defRating = 0.0;
		    		// -1 means no default theme, so the theme is then read from the XML.
		    		int defTheme = -1;
		    		if (defaultLevelPack != null) {
		    			defLevelName = defaultLevelPack.getLevelName();
		    			defAuthorName = defaultLevelPack.getAuthorName();
		    			defRating = defaultLevelPack.getRating();
		    			defTheme = defaultLevelPack.getTheme();
		    		}
		    		
		    		String levelId = getChildText(levelPackNode,"levelid");
		    		String levelName = (defLevelName != null) ?	defLevelName : getChildText(levelPackNode,"levelname");
					String authorName = (defAuthorName != null) ? defAuthorName : getChildText(levelPackNode,"authorname");
					String authorId = getChildText(levelPackNode,"authorid");
					int theme = (defTheme != -1) ? defTheme : getChildInt(levelPackNode,"theme");
					// Difficulty comes from the default pack whenever one is given, unlike name,
					// author and theme, which fall back to the XML when the default is null or -1.
					int difficulty = (defaultLevelPack != null) ? defaultLevelPack.getDifficulty() : getChildInt(levelPackNode,"difficulty");
					
					int nbrUnits = getChildInt(levelPackNode,"nbrunits");
					String times = getChildText(levelPackNode,"times");
					
					// Designer times are a comma list: "12,30,45" gives three strings. A missing
					// times element leaves times null, split throws, and the catch handles it.
					pack = new LevelPack(fileName, levelId, levelName, authorId, authorName, difficulty, nbrUnits, times.split(","), available);

	            	// The rating is never read from the XML: it is the default pack's rating, or
	            	// 0.0 without one.
	            	pack.setRating(defRating);
	            	pack.setTheme(theme);

	            	is.close();
	            	zip.close();
	            	return pack;
		        }
		    } catch (Exception ex) {
		        Log.e("LevelPackLoader", ex.getMessage(), ex);
		    }
		    // Reached only after an exception: null if it came before the constructor call, else
		    // the built pack.
		    return pack;
	}

	/**
	 * Escapes &, < and > in text that sits between a '>' and a '</' on one line, so the text
	 * parses as XML. For example, <levelname>A & B</levelname> becomes <levelname>A &amp;
	 * B</levelname>.
	 */
	private static String readXmlText(InputStream is, String encoding) throws IOException {
		String xml = new String(readFully(is),encoding);
		Pattern p = Pattern.compile(">(.+)</",Pattern.MULTILINE);
		Matcher m = p.matcher(xml);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String grp = m.group(1);
			String newGrp = grp.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			m.appendReplacement(sb, Matcher.quoteReplacement(">"+newGrp+"</"));
		}
		// Text after the last match is not copied; closing tags for times and levelpack are
		// appended instead, so the parsed document ends there.
		sb.append("times>\n</levelpack>");
		Log.i("XML", "-----\n"+ xml+"-----\n"+ sb.toString()+"\n-------");
		return sb.toString();
	}
	
	private static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		// read returns -1 at end of stream; each chunk of up to 1024 bytes is copied as read.
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		return out.toByteArray();
	}
}
