/*
 * SAX error handler that logs errors, fatal errors and warnings at info level and rethrows none of
 * them.
 */
package se.cyreno.labyrinth2.levelpack;

import android.util.Log;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

final class LoggingErrorHandler implements ErrorHandler {
	  @Override
	  public final void error(SAXParseException e) {
		  Log.i("Hej - error", e.toString());
	  }

	  @Override
	  public final void fatalError(SAXParseException e) {
		  Log.i("Hej - fatalError", e.toString());
	  }

	  @Override
	  public final void warning(SAXParseException e) {
		  Log.i("Hej - warning", e.toString());
	  }
}
