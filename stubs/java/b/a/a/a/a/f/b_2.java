// Stand-in for the Aliyun OSS SDK's OSSProgressCallback under its obfuscated name; a = onProgress.
package b.a.a.a.a.f;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

public interface b_2<T> extends OSSProgressCallback<T> {
    void a(T request, long currentSize, long totalSize);

    @Override
    default void onProgress(T request, long currentSize, long totalSize) {
        a(request, currentSize, totalSize);
    }
}
