package session;

/**
 * A verification script a native session loads: the vendor, the script URL and its parameters.
 */
public final class VerificationScriptResource {
    public final String vendorKey;
    public final String resourceUrl;
    public final String verificationParameters;

    public VerificationScriptResource(String vendorKey, String resourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }
}
