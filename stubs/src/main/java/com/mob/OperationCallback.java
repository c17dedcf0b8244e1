// Stand-in for MobSDK's com.mob.OperationCallback, the result of an SDK request (only its type is
// used: the program passes null).
package com.mob;

public abstract class OperationCallback<T> {
}
