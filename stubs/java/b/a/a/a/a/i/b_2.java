// Stand-in for the Aliyun OSS SDK's GetObjectResult under its obfuscated name; b() = getObjectContent.
package b.a.a.a.a.i;

import com.alibaba.sdk.android.oss.model.GetObjectResult;

public class b_2 extends GetObjectResult {
    public b_2(GetObjectResult result) {
        setObjectContent(result.getObjectContent());
        setContentLength(result.getContentLength());
        setMetadata(result.getMetadata());
        setStatusCode(result.getStatusCode());
        setRequestId(result.getRequestId());
        setResponseHeader(result.getResponseHeader());
    }

    public java.io.InputStream b() {
        return getObjectContent();
    }
}
