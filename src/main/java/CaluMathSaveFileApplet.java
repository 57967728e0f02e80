/*
 * Writes text handed over by the hosting web page to a file on disk, then reports the outcome to
 * the page and on the applet's own surface. init does all the work in one pass. It reads its
 * settings and data from page JavaScript variables and lists the target's containing folder. It
 * may copy the existing file to a backup and ask the page whether to overwrite, then writes the
 * data as UTF-8 and calls a page callback for success, cancel or failure. paint later reads the
 * result code left in successfulSave to choose its message.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import netscape.javascript.JSObject;

// This applet saves a file to disk.

public class CaluMathSaveFileApplet extends Applet {	

	DataOutputStream dataOutputStream;
	
	/**
	 * Stays "yes" unless the page's overwrite prompt returns some other string, and any other
	 * answer cancels the save.
	 */
	String continueWithSave = "yes";
	/**
	 * Outcome code set by init: "yes", "cancelled", "SecurityException" or "IOException".
	 */
	String successfulSave = "yes";

	public String myFile = "";
	public String myData = "";
	public String myDirectory = "";

	public File myContainingFolder = new File(myFile);
	public String myContainingFolderList = "";
	public File savedFile = new File(myFile);
	public String userPath = "";

	public String makeBackup = "";
	public String myBackupName = "";
	public String actualBackupName = "";

	public String promptUser = "";
	
	public JSObject win;
	public JSObject JSFileName;
	public JSObject JSFileData;
	
	public String osName;
	public String userName;
	public String userHome;
	public String userDir;
            
	public Boolean fileExists = true;	
	
	public void init() {

		JSObject window = JSObject.getWindow(this);

		makeBackup = window.getMember("CM_MakeBackupForCaluMathSaveFileApplet").toString();
		
		promptUser = window.getMember("CM_PromptUserForFileOverwriteForCaluMathSaveFileApplet").toString();

		myFile = window.getMember("CM_FileNameForCaluMathSaveFileApplet").toString();
		myDirectory = window.getMember("CM_FileDirectoryForCaluMathSaveFileApplet").toString();		
		myData = window.getMember("CM_FileDataForCaluMathSaveFileApplet").toString();

		
		String containingFolderPath = window.getMember("CM_FileContainingFolderForCaluMathSaveFileApplet").toString();		
		myContainingFolder = new File(containingFolderPath);
		String[] fileNames = myContainingFolder.list();
		if (fileNames != null) {
			if (fileNames.length > 0) {
				// Stops one short of the end so the last name is appended without a trailing
				// separator, e.g. ["a","b","c"] gives "a , b , c"; an empty folder leaves the list
				// empty.
				for (int i=0; i< (fileNames.length - 1); i++) {
					myContainingFolderList = myContainingFolderList + fileNames[i] + " , ";
				}
				myContainingFolderList = myContainingFolderList + fileNames[fileNames.length - 1];
			}
		}
		else {
			// File.list returns null when the path is not a directory or cannot be read.
			myContainingFolderList = "Sorry, a list of the files in this folder could not be obtained.";
		}
		
		osName = System.getProperty("os.name", "");
		userName = System.getProperty("user.name", "");
		userHome = System.getProperty("user.home", "");
		userDir = System.getProperty("user.dir", "");

		// "userHome" is a keyword from the page meaning the user.home system property.
		if (myDirectory.equals("userHome")) { myDirectory = userHome;	}

		try {

			// Rejects any name with path parts: "sub/x.txt" has getName "x.txt", so the mismatch
			// routes to the IOException handler and nothing is written.
			if (!new File(myFile).getName().equals(myFile)) { throw new IOException(); }

			if (makeBackup.equals("yes") && new File(myDirectory + File.separator + myFile).exists()) {
				
				// Make the backup
				
				myBackupName = window.getMember("CM_BackupNameForCaluMathSaveFileApplet").toString();
				// The backup name gets the same path-part check and is always placed in the same
				// directory as the target.
				if (!new File(myBackupName).getName().equals(myBackupName)) { throw new IOException(); }
				actualBackupName = myDirectory + File.separator + myBackupName;		
				try (InputStream in = new FileInputStream(myDirectory + File.separator + myFile);
					OutputStream out= new FileOutputStream(actualBackupName)) {
					byte[] buf = new byte[1024];
					int len;
					// Copies in 1024-byte chunks until read returns -1 at end of file.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
						}
				}

			}

			if (new File(myDirectory + File.separator + myFile).exists()) {
				
				// The file already exists in this folder. Warn the user, and
				// ask the user whether or not to go ahead with the save.
				
				if (promptUser.equals("yes")) {
					// Only asked when the file exists and prompting is on; otherwise the save goes
					// ahead and overwrites.
					continueWithSave = window.eval("CM_PromptUserForFileOverwriteForCaluMathSaveFileAppletFunction()").toString();
				}				
			}
			if (continueWithSave.equals("yes")) {
				try (OutputStream file = new FileOutputStream(myDirectory + File.separator + myFile)) {
					// Closing dataOutputStream also flushes and closes the wrapped file stream,
					// before try-with-resources closes it again.
					dataOutputStream = new DataOutputStream(new BufferedOutputStream(file, 128));
					dataOutputStream.write(myData.getBytes("UTF-8"));
					dataOutputStream.flush();
					dataOutputStream.close();
				}
				successfulSave = "yes";
				savedFile = new File(myDirectory + File.separator + myFile);
				userPath = savedFile.getAbsolutePath();
				// Called only after the write has finished without an exception.
				window.eval("CM_AfterSaveFileForCaluMathSaveFileAppletFunction()");
			}
			else {
				window.eval("CM_AfterPromptForFileOverwriteCancelledForCaluMathSaveFileAppletFunction()");
				successfulSave = "cancelled";
			}

		}
		catch (SecurityException e) {
			// Raised by file access inside the try block; the property reads above sit outside it.
			successfulSave = "SecurityException";
			window.eval("CM_AfterSaveFileSecutityExceptionForCaluMathSaveFileAppletFunction()");
		}		
		catch (IOException e) {
			successfulSave = "IOException";
			window.eval("CM_AfterSaveFileIOExceptionForCaluMathSaveFileAppletFunction()");
		}		
		
	}

	public void paint(Graphics g) {
		// Draws three to five text lines at y = 10, 30, 50 and so on, chosen by the outcome init
		// stored.
		if (successfulSave == "yes") {
			g.drawString("Saved " + myFile, 10, 10);
			g.drawString("in folder", 10, 30);
			g.drawString(myDirectory, 10, 50);
		}
		else if (successfulSave == "cancelled") {
			g.drawString("Cancelled saving " + myFile, 10, 10);
			g.drawString("in folder", 10, 30);
			g.drawString(myDirectory, 10, 50);
		}
		else if (successfulSave == "SecurityException") {
			g.drawString("THE FILE WAS NOT SAVED. ", 10, 10);
			g.drawString("PROBABLY YOUR BROWSER'S SECURITY SETTINGS WILL NOT ALLOW YOU", 10, 30);
			g.drawString("TO SAVE FILES USING A JAVA APPLET.", 10, 50);
			g.drawString("PLEASE SAVE THE DISPLAYED SOURCE CODE INSTEAD.", 10, 70);
		}		
		else if (successfulSave == "IOException") {
			g.drawString("THE FILE WAS NOT SAVED. MOST LIKELY, YOUR FILE NAME WAS INVALID, ", 10, 10);
			g.drawString("OR THE FOLDER IN WHICH YOU TRIED TO SAVE THE FILE DOES NOT EXIST.", 10, 30);
			g.drawString("THE DETAILS ARE: JAVA IOException  ", 10, 50);
			g.drawString("File " + myFile + " could not be saved in ", 10, 70);
			g.drawString(myDirectory, 10, 90);
		}
	}
	
    public static void main(String[] params)
    {
    	// Runs init directly, without a browser applet container.
    	CaluMathSaveFileApplet me = new CaluMathSaveFileApplet();
    	me.init();
    }

}
