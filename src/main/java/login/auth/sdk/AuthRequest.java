package login.auth.sdk;

/**
 * Request type passed when building the agreement URL; carries no data.
 */
public class AuthRequest {
}
