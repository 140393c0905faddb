// Stand-in for the Qiniu SDK's UploadCallRet (no registry serves it): a successful upload.
package com.qiniu.rs;

public class UploadCallRet extends CallRet {
}
