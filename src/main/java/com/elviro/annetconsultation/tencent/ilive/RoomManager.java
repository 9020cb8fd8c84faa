/*
 * Singleton that holds the parameters of the next room (id, layout mode, identity, consultation)
 * and uses them to drive iLive room creation, joining, quitting and video layout. The setters must
 * run before createRoom2 or joinRoom2, which read roomId when they are called. The instance
 * registers itself as the member status listener of each room it opens. It forwards endpoint
 * updates to the mix stream controller in consultation rooms and to an extra listener, and on quit
 * it stops mixing and drops the consultation.
 */
package com.elviro.annetconsultation.tencent.ilive;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.tencent.livesdk.ILVText;

/**
 * desc: 房间管理类，需在第一次进入房间前完成基本参数设置。
 * 如负责基本房间参数的记录，加入退出房间，画面的布局，混流的管理等。
 */

public class RoomManager implements ILiveMemStatusLisenter {

    /**
     * Created once under a lock in getInstance; ILVLiveManager is initialized in the same step, so
     * that happens only on first use.
     */
    private static RoomManager instance;

    private Consultation consultation;



    private boolean isConsultation = false;
    /**
     * Mix stream controller; it exists only after setConsultationRoom is called with
     * isConsultation true, and quitRoom2 clears it again.
     */
    private MixStreamController session;
    private int roomId;
    private String userId = "";
    private String userSign = "";
    /**
     * A value of 1 selects the two-person layout in setupVideoLayout; any other value selects the
     * four-view layout.
     */
    private int layoutMode;
    private ILiveMemStatusLisenter memStatusListener;

    private RoomManager() {
        //默认为双人画面布局
        layoutMode = 1;
    }

    public static RoomManager getInstance() {
        if (instance == null) {
            synchronized (RoomManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance and initializing ILVLiveManager twice.
                if (instance == null) {
                    instance = new RoomManager();

                    ILVLiveConfig liveConfig = new ILVLiveConfig();
                    // The live message listener only logs custom, text and other messages; it does
                    // no other handling.
                    liveConfig.setLiveMsgListener(new ILVLiveConfig.ILVLiveMsgListener() {
                        @Override
                        public void onNewCustomMsg(ILVCustomCmd cmd, String id, TIMUserProfile userProfile) {
                            Logger.logText("cmd:" + cmd + "  id:" + id + "  userProfile:" + userProfile);
                        }

                        @Override
                        public void onNewOtherMsg(TIMMessage message) {
                            Logger.logText("TIMMessage:" + message);
                        }

                        @Override
                        public void onNewTextMsg(ILVText text, String SenderId, TIMUserProfile userProfile) {
                            Logger.logText("text:" + text + "  SenderId:" + SenderId + "  userProfile:" + userProfile);
                        }
                    });
                    Logger.logText("开始初始化: ILive 直播场景");
                    ILVLiveManager.getInstance().init(liveConfig);
                }
            }
        }
        return instance;
    }


    // 加入房间，摄像头和麦克风初始都为打开，模式为快速
    public void joinRoom2(final ILiveCallBack callBack) {
        //创建房间选项-快速模式
        ILVLiveRoomOption memberOption = new ILVLiveRoomOption("")
                .controlRole("FastModel")
                .autoCamera(true)//自动打开摄像头
                .autoMic(true)//自动打开麦克风
                .avsupport(true)//开启音视频
                .imsupport(false)//不提供IM服务
                .authBits(63L)//权限位
                .videoRecvMode(1)//视频接收模式：半自动接收摄像头视频
        ;
        //添加房间状态监听
        memberOption.setRoomMemberStatusLisenter(this);
        //加入房间
        ILVLiveManager.getInstance().joinRoom(roomId, memberOption, new ILiveCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (callBack != null) {
                    callBack.onSuccess(o);
                }
                Logger.logText("加入房间成功 data:" + o + "  roomId:" + roomId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

                if (callBack != null) {
                    callBack.onError(module, errCode, errMsg);
                }
                Logger.logText("加入房间失败：" + "module：" + module + "  errCode:" + errCode + "  errMsg:" + errMsg + "  roomId：" + roomId);

            }
        });
    }


    public void quitRoom2(final ILiveCallBack callBack) {
        //退出房间
        ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.logText("退出房间成功" + data);
                if (null != callBack) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.logText("退出房间失败 module:" + module + "  errCode:" + errCode + "  errMsg:" + errMsg);
                if (null != callBack) {
                    callBack.onError(module, errCode, errMsg);
                }
            }
        });
        if (session != null) {
            session.stopMixing();
            session = null;
        }
        if (consultation != null) {
            // A consultation whose in-same-screen value is 3 also switches the same-screen meeting
            // state off.
            if (consultation.getInSameScreen() == 3) {
                //结束videoConsultation时，改变同屏端会议状态
                SameScreenServer.getInstance().setMeetingState(false);
            }
            consultation = null;
        }

    }


    public String getUserSign() {
        return userSign;
    }

    public boolean isConsultation() {
        return isConsultation;
    }


    public void quitRoomSilently() {
        quitRoom2(null);
    }

    public void pauseSession() {
        if (session != null) {
            // This restarts mixing through the controller; it does nothing when no session exists.
            session.restartMixStream();
        }
    }

    @Override
    public boolean onEndpointsUpdateInfo(int i, String[] strings) {
        // Endpoint updates reach the mixing controller only in consultation rooms, and reach the
        // extra listener set by setMemStatusListener in any room.
        if (isConsultation) {
            if (session != null) {
                session.onEndpointsUpdateInfo(i, strings);
            }
        }

        if (memStatusListener != null) {
            memStatusListener.onEndpointsUpdateInfo(i, strings);
        }
        return false;
    }

    //双人会议房间参数设置
    public void setRoomParams(int roomId, int layoutMode) {
        this.roomId = roomId;
        this.layoutMode = layoutMode;
    }

    //多人会议房间参数设置（填写每个人独有的userId和userSign）
    public void setIdentity(int roomId, int layoutMode, String userId, String userSign) {
        this.userId = userId;
        this.userSign = userSign;
        setRoomParams(roomId, layoutMode);
    }

    public void setConsultationRoom(int roomId, boolean isConsultation, int layoutMode,
                                    Consultation consultation) {
        this.consultation = consultation;
        this.isConsultation = isConsultation;
        setRoomParams(roomId, layoutMode);
        // consultation must be non-null when isConsultation is true, because its consultation id
        // is read here.
        if (isConsultation)
            session = new MixStreamController(roomId, consultation.getConsultationId());

    }

    public String getUserId() {
        return userId;
    }

    /**
     * 一些涉及创建房间的预处理，包括设置房间参数选项等等
     *
     * @param infoCallback 创建房间的响应
     */
    public void createRoom2(final ILiveCallBack infoCallback) {
        // Uses the same role, auth bits and receive mode as joinRoom2, but selects camera 0 and
        // omits the autoCamera and autoMic options.
        ILVLiveRoomOption memberOption = new ILVLiveRoomOption(null)
                .controlRole("FastModel")
                .authBits(63L)
                .cameraId(0)
                .avsupport(true)//开启音视频
                .imsupport(false)//不提供IM服务
                .videoRecvMode(1);//视频接收模式：半自动接收摄像头视频
        //添加房间监听
        memberOption.setRoomMemberStatusLisenter(this);
        //创建房间
        Logger.logText("roomId: " + roomId);
        ILVLiveManager.getInstance().createRoom(roomId, memberOption, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                //创建房间成功
                if (infoCallback != null) {
                    infoCallback.onSuccess(data);
                }
                Logger.logText("加入房间成功 data:" + data + "  roomId:" + roomId);
            }

            @Override
            public void onError(String module, int iErrCode, String sErrMsg) {
                //创建房间失败
                if (infoCallback != null) {
                    infoCallback.onError(module, iErrCode, sErrMsg);
                }
                // On error code 1003 the room is quit silently and the user is asked to retry; the
                // caller's callback has already been told of the error.
                if (iErrCode == 1003) {
                    quitRoomSilently();
                    ToastUtils.showShortToast("请重新尝试");
                }

                Logger.logText("创建房间失败：" +
                        "module:" + module + " errCode:" + iErrCode + " errMsg:" + sErrMsg + "  roomId：" + roomId);

            }
        });
    }

    public Consultation getConsultation() {
        return consultation;
    }


    /**
     * 为混流会话设置状态监听，仅在会诊房间且会话存在时生效
     */
    public boolean sendCommand(MixStreamController.StatusListener statusListener) {
        // Returns true only when the listener was actually attached, that is, in a consultation
        // room with a live session.
        if (isConsultation && session != null) {
            session.setStatusListener(statusListener);
            return true;
        }
        return false;
    }


    public void setupVideoLayout(final AVRootView mRootView, boolean isSomeOneVideoOn, ILVLiveActivity activity) {

        // Registers the root view with ILVLiveManager first, then picks the layout listener that
        // positions its sub-views.
        ILVLiveManager.getInstance().setAvVideoView(mRootView);
        mRootView.setReRotationResize(false);
        AVRootView.onSubViewCreatedListener listener = null;
        if (layoutMode == 1) {
            //初始化画面设置
            listener = new TwoViewLayout(mRootView);
        } else {
            listener = new FourViewLayout(mRootView, isSomeOneVideoOn, activity);
            // When no one's video is on in the four-view layout, the root view is rotated by 180
            // degrees.
            if (!isSomeOneVideoOn) {
                mRootView.setDeviceRotation(180);
            }
        }

        mRootView.setSubCreatedListener(listener);
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * 添加成员监听器
     */
    public void setMemStatusListener(ILiveMemStatusLisenter listener) {
        // Only one extra listener is kept: a new call replaces the old one, and passing null stops
        // forwarding.
        memStatusListener = listener;
    }

}
