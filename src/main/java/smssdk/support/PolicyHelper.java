/*
 * Holds one lazily created instance. Its constructor builds a policy consent UI with a title and
 * body text, and the class also carries accepted and shown fields.
 */
package smssdk.support;

import com.mob.MobSDK;
import com.mob.commons.dialog.entity.InternalPolicyUi;

public class PolicyHelper {

    public static PolicyHelper instance;

    public PolicyHelper() {
        MobSDK.getContext();
        new InternalPolicyUi.Builder()
                .setTitleText("服务授权")
                .setContentText("为了给您提供Mobservice相关产品服务，请您详细查看我们的隐私政策，详见<a href=\"http://www.mob.com/about/policy\">http://www.mob.com/about/policy</a>。如您同意我们的隐私政策，请点击“接受”，如您不同意我们的隐私政策，请点击“拒绝”。")
                .build();
    }

    /**
     * Boxed so it can hold null as a third state besides true and false; it starts as null.
     */
    public Boolean accepted = null;
    public boolean shown = false;

    /**
     * The second null check inside the lock means that two threads passing the first check still
     * construct only one instance.
     */
    public static PolicyHelper getInstance() {
        if (instance == null) {
            synchronized (PolicyHelper.class) {
                if (instance == null) {
                    instance = new PolicyHelper();
                }
            }
        }

        return instance;
    }

}
