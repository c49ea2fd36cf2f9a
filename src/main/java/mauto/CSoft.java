/*
 * Loads the native csoft library once, at class initialization, and exposes two native calls.
 */
package mauto;

public class CSoft {
	private static boolean licenseOk;
	static {
		System.loadLibrary("csoft");
		System.out.println("inicializando");
		licenseOk = false;
	}
	public static native long getSeed();
	public static native long access(long code);
}
