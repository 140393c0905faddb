// Stand-in for the Qiniu SDK's upload callback (no registry serves it), as UploadImageManager calls it.
package com.qiniu.rs;

public interface CallBack {

    void onSuccess(UploadCallRet ret);

    void onProcess(long current, long total);

    void onFailure(CallRet ret);
}
