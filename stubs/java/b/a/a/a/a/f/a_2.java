// Stand-in for the Aliyun OSS SDK's OSSCompletedCallback under its obfuscated name:
// a(request, result) = onSuccess, a(request, clientException, serviceException) = onFailure.
package b.a.a.a.a.f;

import b.a.a.a.a.b_2;
import b.a.a.a.a.e_2;

public interface a_2<T1, T2> {
    void a(T1 request, T2 result);

    void a(T1 request, b_2 clientException, e_2 serviceException);
}
