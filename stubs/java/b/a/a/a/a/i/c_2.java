// Stand-in for the Aliyun OSS SDK's PutObjectRequest under its obfuscated name.
package b.a.a.a.a.i;

public class c_2 extends f_2 {
    public c_2(String bucketName, String objectKey, String uploadFilePath) {
        super(bucketName, objectKey, uploadFilePath);
    }
}
