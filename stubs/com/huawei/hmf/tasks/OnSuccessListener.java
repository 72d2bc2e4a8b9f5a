// Stand-in for Huawei's com.huawei.hmf.tasks.OnSuccessListener (the HMS SDK cannot be had here): told
// the result of a Task that succeeded.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
