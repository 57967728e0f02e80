// A stand-in for the browser's LiveConnect window, on Rhino. The page is the
// JavaScript file that the system property "page" names; the applet is its global "applet".

package netscape.javascript;

import java.applet.Applet;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class JSObject {

	ScriptableObject scope;

	public static JSObject getWindow(Applet applet) {
		String page = System.getProperty("page");
		try (Context context = Context.enter(); Reader reader = new FileReader(page)) {
			JSObject window = new JSObject();
			window.scope = context.initStandardObjects();
			ScriptableObject.putProperty(window.scope, "applet", Context.javaToJS(applet, window.scope));
			context.evaluateReader(window.scope, reader, page, 1, null);
			return window;
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Object getMember(String name) {
		return ScriptableObject.getProperty(scope, name);
	}

	public Object eval(String script) {
		try (Context context = Context.enter()) {
			return context.evaluateString(scope, script, "eval", 1, null);
		}
	}

}
