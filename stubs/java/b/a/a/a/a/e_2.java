// Stand-in for the Aliyun OSS SDK's ServiceException under its obfuscated name; wraps the served one.
// a() = getRawMessage.
package b.a.a.a.a;

import com.alibaba.sdk.android.oss.ServiceException;

public class e_2 extends ServiceException {
    public e_2(ServiceException e) {
        super(e.getStatusCode(), e.getMessage(), e.getErrorCode(), e.getRequestId(), e.getHostId(), e.getRawMessage());
    }

    public String a() {
        return getRawMessage();
    }
}
