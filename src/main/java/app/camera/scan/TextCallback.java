/*
 * Receives a request's outcome, either as text or as its IOException.
 */
package app.camera.scan;

import java.io.IOException;

public interface TextCallback {
	void onResult(String str, IOException iOException);
}
