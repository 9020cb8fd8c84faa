// Stand-in for the Aliyun OSS SDK's GetObjectRequest under its obfuscated name; c() = getObjectKey.
package b.a.a.a.a.i;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;

public class a_2 extends GetObjectRequest {
    public a_2(String bucketName, String objectKey) {
        super(bucketName, objectKey);
    }

    public String c() {
        return getObjectKey();
    }
}
