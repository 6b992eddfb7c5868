// Stand-in for SMSSDK's handler registry (obfuscated SMSSDK internals kept under the package
// common.callback). Besides the handlers it keeps the codes sent by SMS: with no SMS gateway here,
// sentCodes (key "<country> <phone>") is this machine's stand-in for the handset's inbox.
package common.callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallbackRegistry {
    public final List<EventDispatcher> handlers = new ArrayList<>();
    public final Map<String, String> sentCodes = new HashMap<>();
}
