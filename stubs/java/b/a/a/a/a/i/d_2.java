// Stand-in for the Aliyun OSS SDK's PutObjectResult under its obfuscated name.
package b.a.a.a.a.i;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class d_2 extends PutObjectResult {
    public d_2(PutObjectResult result) {
        setETag(result.getETag());
        setServerCallbackReturnBody(result.getServerCallbackReturnBody());
        setStatusCode(result.getStatusCode());
        setRequestId(result.getRequestId());
        setResponseHeader(result.getResponseHeader());
    }
}
