// Stand-in for SMSSDK's request thread (getVerificationCode = event 2 with {country, phone, ...},
// submitVerificationCode = event 3 with {country, phone, code}). Result -1 is complete; otherwise
// data is a Throwable whose message is JSON with "status" and "detail", as the SDK reports errors.
package common.callback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class CallbackThread extends Thread {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final CallbackRegistry registry;
    private final int event;
    private final Object[] args;

    public CallbackThread(CallbackRegistry registry, int event, Object[] args) {
        this.registry = registry;
        this.event = event;
        this.args = args;
    }

    @Override
    public void run() {
        String country = String.valueOf(args[0]);
        String phone = args[1] == null ? "" : String.valueOf(args[1]);
        String key = country + " " + phone;
        int result = -1;
        Object data = null;
        if (!country.matches("\\d{1,4}") || !phone.matches("\\d{5,15}")) {
            result = 0;
            data = new Throwable("{\"status\":603,\"detail\":\"Please enter a valid phone number\"}");
        } else if (event == 2) {
            String code = String.format("%04d", RANDOM.nextInt(10000));
            synchronized (registry.sentCodes) {
                registry.sentCodes.put(key, code);
            }
            System.out.println("SMS to +" + country + " " + phone + ": verification code " + code);
        } else if (event == 3) {
            String sent;
            synchronized (registry.sentCodes) {
                sent = registry.sentCodes.get(key);
            }
            if (sent == null || !sent.equals(args[2])) {
                result = 0;
                data = new Throwable("{\"status\":468,\"detail\":\"The verification code is wrong\"}");
            } else {
                synchronized (registry.sentCodes) {
                    registry.sentCodes.remove(key);
                }
            }
        }
        List<EventDispatcher> copy;
        synchronized (registry.handlers) {
            copy = new ArrayList<>(registry.handlers);
        }
        for (EventDispatcher handler : copy) {
            handler.dispatch(event, result, data);
        }
    }
}
