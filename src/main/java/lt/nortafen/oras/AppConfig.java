package lt.nortafen.oras;

/**
 * Build settings the code reads; the version matches the manifest's versionName.
 */
public class AppConfig {

	public static final String versionName = "1.0";
}
