package app.library;

/**
 * A library name paired with its version.
 */
public abstract class LibraryVersion {

    /**
     * Throws NullPointerException on a null name or version. The result is always an
     * AutoLibraryVersion.
     */
    public static LibraryVersion create(String libraryName, String version) {
        return new AutoLibraryVersion(libraryName, version);
    }

    /**
     * Returns the name of the library.
     */
    public abstract String getLibraryName();

    /**
     * Returns the version of the library in use.
     */
    public abstract String getVersion();

}
