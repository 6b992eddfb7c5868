package sdk.security.device.fingerprint.core.rpc.report;

/**
 * Declares no methods; BranoMexReporter implements it and adds the report calls.
 */
public interface BranoMexApi {

}
