/*
 * dispatch takes an event id, an int argument and an object, and ignores all three.
 */
package common.callback;

public class EventDispatcher {

    public void dispatch(int eventId, int arg, Object object) {

    }
}
