// Stand-in for the bridge's javax.microedition.rms.RecordStore: only the application name that would scope the stores.
package javax.microedition.rms;

public class RecordStore {
	private static String s_appName;

	public static void setApplicationName(String name) {
		s_appName = name;
	}
}
