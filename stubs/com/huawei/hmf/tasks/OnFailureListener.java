// Stand-in for Huawei's com.huawei.hmf.tasks.OnFailureListener (the HMS SDK cannot be had here): told
// why a Task failed.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
