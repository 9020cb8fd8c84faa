/*
 * Resolves each domain in a collection on an AsyncTask background thread and reports the collected
 * host addresses to a callback on the UI thread. doInBackground fills the address list, and
 * onPostExecute reads it afterwards, so the two steps share the list and the last resolved address
 * without locking. The callback is called exactly once, either with true and the list or with
 * false and null.
 */
package com.garsadex.ssl.service.line;

import android.os.AsyncTask;

import com.garsadex.ssl.service.utils.logger.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DNSTask extends AsyncTask<Void, Void, Boolean> {

    private DNSCallback mCallback = null;

    /**
     * Holds the address of the last domain resolved; onPostExecute treats null as failure, which
     * is what an empty domain collection produces.
     */
    private InetAddress mInetAddress = null;
    private final static String TAG = "DNSTask";
    //DNS解析成功后，返回的ip集合
    private List<String> mAddresses = new ArrayList<String>();
    private Collection<String> mDomains;

    public DNSTask(Collection<String> domains, DNSCallback callback) {
        this.mDomains = domains;
        mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = true;
        try {
            for (String domain : mDomains) {
                mInetAddress = InetAddress.getByName(domain);
                if (null != mInetAddress){
                    mAddresses.add(mInetAddress.getHostAddress());
                }
            }
        } catch (UnknownHostException e) {
            // The first unresolvable domain ends the loop, and onPostExecute then reports false
            // with null, so addresses already gathered for earlier domains are not passed on.
            result = false;
            Log.error(TAG, "Unknown Host. ", e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Log.info(TAG, "DNS parse over, result is:" + mInetAddress);
        if (result && mInetAddress != null && mAddresses != null) {
            mCallback.doAfterDNSTask(true,mAddresses);
        } else {
            mCallback.doAfterDNSTask(false,null);
        }
    }

    public interface DNSCallback {
        void doAfterDNSTask(boolean resolveResult, List<String> addresses);
    }
}
