// Stand-in for MobSDK's com.mob.MobSDK. The real SDK sends the user's answer to the privacy policy
// to Mob's server; this build has no Mob service, so there is nowhere to send it.
package com.mob;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
    }
}
