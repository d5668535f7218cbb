package com.vmware.license.myvmware.client;

/**
 * Failure of a call to the MyVMware REST services. The reason type tells an access failure or a
 * missing resource apart from any other failure.
 */
public class MyVMwareClientException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The kind of failure, as mapped from the HTTP status of the response.
     */
    public enum ReasonType {
        ACCESS_UNAUTHORIZED,
        ACCESS_FORBIDDEN,
        RESOURCE_NOT_FOUND,
        OTHER
    }

    private final ReasonType _reasonType;

    public MyVMwareClientException(String message) {
        this(message, null, ReasonType.OTHER);
    }

    public MyVMwareClientException(String message, Throwable cause) {
        this(message, cause, ReasonType.OTHER);
    }

    public MyVMwareClientException(String message, Throwable cause, ReasonType reasonType) {
        super(message, cause);
        _reasonType = reasonType;
    }

    /**
     * @return the kind of failure; OTHER unless a reason was given
     */
    public ReasonType getReasonType() {
        return _reasonType;
    }
}
