import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.FilePermission;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Arrays;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CaluMathSaveFileAppletTest {

	@TempDir
	Path dir;

	// Writes the page and starts the applet; its functions record in "ran" that they ran.
	CaluMathSaveFileApplet open(String directory, String folder, String backup, String prompt, String answer) throws Exception {
		// Name and value pairs. The Java literal keeps a backslash-u, which the JavaScript string
		// decodes, so the saved text is "new" followed by é.
		String[] members = {"FileName", "a.txt", "FileDirectory", directory, "FileData", "new\\u00e9", "FileContainingFolder", folder,
			"MakeBackup", backup, "BackupName", "a.bak", "PromptUserForFileOverwrite", prompt};
		// The prompt function returns answer; tests that need no prompt pass "".
		String page = "function CM_PromptUserForFileOverwriteForCaluMathSaveFileAppletFunction() { return '" + answer + "'; }\n";
		// Steps by two, so the pair "FileName", "a.txt" becomes var
		// CM_FileNameForCaluMathSaveFileApplet = 'a.txt';
		for (int i = 0; i < members.length; i += 2) {
			page += "var CM_" + members[i] + "ForCaluMathSaveFileApplet = '" + members[i + 1] + "';\n";
		}
		for (String name : new String[] {"AfterSaveFile", "AfterPromptForFileOverwriteCancelled", "AfterSaveFileIOException", "AfterSaveFileSecutityException"}) {
			page += "function CM_" + name + "ForCaluMathSaveFileAppletFunction() { java.lang.System.setProperty('ran', '" + name + "'); }\n";
		}
		Path file = Files.writeString(dir.resolve("page.js"), page);
		// Set before start(), so that init() reads this page.
		System.setProperty("page", file.toString());
		return start();
	}

	// Creates the applet and calls init() as a browser does.
	CaluMathSaveFileApplet start() {
		// Cleared so a value left by an earlier run can't pass an assertion.
		System.clearProperty("ran");
		CaluMathSaveFileApplet applet = new CaluMathSaveFileApplet();
		applet.init();
		return applet;
	}

	CaluMathSaveFileApplet open(String backup, String prompt, String answer) throws Exception {
		return open(dir.toString(), dir.toString(), backup, prompt, answer);
	}

	String saved() throws Exception {
		return Files.readString(dir.resolve("a.txt"));
	}

	@Test
	void savesTheDataInTheNamedFile() throws Exception {
		CaluMathSaveFileApplet applet = open("no", "no", "");
		assertEquals("new\u00e9", saved());
		assertEquals("yes", applet.successfulSave);
		assertEquals(dir.resolve("a.txt").toString(), applet.userPath);
		assertEquals("AfterSaveFile", System.getProperty("ran"));
	}

	@Test
	void backsUpTheOldFileFirst() throws Exception {
		open("yes", "no", "");
		assertEquals("new\u00e9", saved());
		Files.writeString(dir.resolve("a.txt"), "old");
		// Runs the same page again, now with "old" on disk, which must reach a.bak before the new
		// data replaces it.
		start();
		assertEquals("old", Files.readString(dir.resolve("a.bak")));
		assertEquals("new\u00e9", saved());
	}

	@Test
	void asksBeforeOverwriting() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "old");
		assertEquals("cancelled", open("no", "yes", "no").successfulSave);
		assertEquals("old", saved());
		assertEquals("AfterPromptForFileOverwriteCancelled", System.getProperty("ran"));
		open("no", "yes", "yes");
		assertEquals("new\u00e9", saved());
	}

	@Test
	void listsTheContainingFolder() throws Exception {
		Files.writeString(dir.resolve("b.txt"), "");
		// Split on " , " and compared as sets, so order doesn't matter. The expected set leaves
		// out a.txt.
		assertEquals(Set.of("b.txt", "page.js"), Set.of(open("no", "no", "").myContainingFolderList.split(" , ")));
		// A folder that names a file gives a message starting "Sorry, ".
		assertTrue(open(dir.toString(), dir + "/a.txt", "no", "no", "").myContainingFolderList.startsWith("Sorry, "));
	}

	@Test
	void reportsFailuresToThePage() throws Exception {
		assertEquals("IOException", open(dir + "/missing", dir.toString(), "no", "no", "").successfulSave);
		assertEquals("AfterSaveFileIOException", System.getProperty("ran"));
		open("no", "no", "");
		// Refuses only write FilePermissions, so reading the page still works.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
				if (permission instanceof FilePermission && permission.getActions().contains("write")) {
					throw new SecurityException();
				}
			}
		});
		try {
			assertEquals("SecurityException", start().successfulSave);
			assertEquals("AfterSaveFileSecutityException", System.getProperty("ran"));
		}
		finally {
			System.setSecurityManager(null);
		}
	}

	// Whether paint() draws anything at or below the given height.
	boolean paintsBelow(CaluMathSaveFileApplet applet, int top) {
		// A new TYPE_INT_RGB image is all zero, which getRGB reports as 0xff000000, so any other
		// pixel means something was drawn.
		BufferedImage image = new BufferedImage(700, 100, BufferedImage.TYPE_INT_RGB);
		applet.paint(image.getGraphics());
		return Arrays.stream(image.getRGB(0, top, 700, 100 - top, null, 0, 700)).anyMatch(pixel -> pixel != 0xff000000);
	}

	@Test
	void paintsTheOutcome() throws Exception {
		CaluMathSaveFileApplet saved = open("no", "no", "");
		assertTrue(paintsBelow(saved, 0));
		// The success message stays above row 55; the failure in the next line reaches row 75.
		assertFalse(paintsBelow(saved, 55));
		assertTrue(paintsBelow(open(dir + "/missing", dir.toString(), "no", "no", ""), 75));
	}

	@Test
	void mainSavesInTheUserHome() throws Exception {
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		try {
			open("userHome", dir.toString(), "no", "no", "");
			// Deleted so that only main() can have written the file that is checked next.
			Files.delete(dir.resolve("a.txt"));
			CaluMathSaveFileApplet.main(new String[0]);
			assertEquals("new\u00e9", saved());
		}
		finally {
			System.setProperty("user.home", home);
		}
	}
}
