// The example page: the members and functions that the applet reads and calls.
var CM_FileNameForCaluMathSaveFileApplet = "example.txt";
var CM_FileDirectoryForCaluMathSaveFileApplet = "target";
var CM_FileDataForCaluMathSaveFileApplet = "Data saved by the example page.\n";
var CM_FileContainingFolderForCaluMathSaveFileApplet = "target";
var CM_MakeBackupForCaluMathSaveFileApplet = "yes";
var CM_BackupNameForCaluMathSaveFileApplet = "example.bak";
var CM_PromptUserForFileOverwriteForCaluMathSaveFileApplet = "yes";

function say(line) {
	java.lang.System.out.println(line);
}

function CM_PromptUserForFileOverwriteForCaluMathSaveFileAppletFunction() {
	say("target/example.txt exists. Overwrite it? Type yes or no:");
	return String(new java.io.BufferedReader(new java.io.InputStreamReader(java.lang.System["in"])).readLine());
}

function CM_AfterSaveFileForCaluMathSaveFileAppletFunction() {
	say("Saved " + applet.userPath);
	say("The folder holds: " + applet.myContainingFolderList);
}

function CM_AfterPromptForFileOverwriteCancelledForCaluMathSaveFileAppletFunction() {
	say("Cancelled: the file was left as it was.");
}

function CM_AfterSaveFileIOExceptionForCaluMathSaveFileAppletFunction() {
	say("Not saved: IOException.");
}

function CM_AfterSaveFileSecutityExceptionForCaluMathSaveFileAppletFunction() {
	say("Not saved: SecurityException.");
}
