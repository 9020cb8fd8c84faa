// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), which no registry serves: room member status listener. Event ids: 1 members entered, 2 members left, 3 camera video
// on, 4 camera video off, 5 audio on, 6 audio off.
package com.tencent.ilivesdk;

public interface ILiveMemStatusLisenter {
    boolean onEndpointsUpdateInfo(int eventid, String[] updateList);
}
