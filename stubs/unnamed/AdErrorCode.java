// Stands in for the ad SDK's error codes.
package unnamed;

public enum AdErrorCode {
    NETWORK_NO_FILL, CONNECTION_ERROR, NETWORK_INVALID_PARAMETER, LOADER_CANCEL, NATIVE_ADAPTER_NOT_FOUND
}
