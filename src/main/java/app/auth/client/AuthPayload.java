/*
 * Marker interface with no members that makes implementing types Serializable.
 */
package app.auth.client;

import java.io.Serializable;

public interface AuthPayload extends Serializable {
}
