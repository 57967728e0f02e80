// A stand-in for the browser's applet area: a window that holds the applet, calls its init()
// and exits when it is closed.

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletViewer {

	public static void main(String[] params) {
		CaluMathSaveFileApplet applet = new CaluMathSaveFileApplet();
		Frame frame = new Frame("CaluMathSaveFileApplet");
		frame.add(applet);
		frame.setSize(640, 160);
		applet.init();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setVisible(true);
	}

}
