// Stand-in for the Qiniu SDK's CallRet (no registry serves it): the outcome of an upload.
package com.qiniu.rs;

public class CallRet {
}
