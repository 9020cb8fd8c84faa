// Stand-in for the Aliyun OSS SDK's PutObjectRequest as its progress callback sees it (obfuscated name).
package b.a.a.a.a.i;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public class f_2 extends PutObjectRequest {
    public f_2(String bucketName, String objectKey, String uploadFilePath) {
        super(bucketName, objectKey, uploadFilePath);
    }
}
