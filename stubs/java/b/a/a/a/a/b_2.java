// Stand-in for the Aliyun OSS SDK's ClientException under its obfuscated name; wraps the served one.
package b.a.a.a.a;

import com.alibaba.sdk.android.oss.ClientException;

public class b_2 extends ClientException {
    public b_2(ClientException e) {
        super(e.getMessage(), e.getCause(), e.isCanceledException());
    }
}
