/*
 * Runs one background worker that keeps a TCP session to the VPN host open and sends it periodic
 * query messages carrying the session value stored under "twfid.twfid". The worker connects, does
 * a handshake, then loops: it sends a message, reads a framed reply, acts on the reply type
 * (moving the timeout, swapping the session, obeying a shutdown), and pauses before the next send.
 * The singleton is driven through start, stop, restart and setTurboMode. Waits and wakeups share
 * the monitor mLock. Worker loops end when mIsLogedOut is set, when the thread is interrupted, or
 * when mTimeQryThread no longer points at them.
 */
package com.garsadex.ssl.service.timeqry;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.ReasonCode;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.easyl3vpn.L3vpnController;
import com.garsadex.ssl.l3vpn.service.SvpnServiceManager;
import com.garsadex.ssl.service.https.SFException;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.utils.network.HttpConnect;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the worker state as instance fields. These are written by the worker thread and read from
 * other threads through getDuration and the turbo setters.
 */
public class TimeQryService
{

    private final static String TAG = "TimeQryService"; // 日志TAG

    private final static String URL_SESSION_CHANGE = "/por/timequery.csp?msg=logout&oldsessid="; // 旧会话登出url

    /**
     * Five minutes, 300000 ms, added to the current time to seed mTimeoutTime when a worker thread
     * starts.
     */
    private final static long TIME_QUERY_TIME = 5 * 60 * 1000; // 时间保活时间

    private final static long QUERY_INTERVAL_DEFAULT = 1000; // 显现状态时间保活间隔

    /**
     * With the default 1000 ms interval, the pause between queries is up to 10 waits of 1 s, about
     * 10 s.
     */
    private final static int QUERY_TIMES_DEFAULT = 10;

    private final static long QUERY_INTERVAL_TURBO_MODE = 1000; // turbo模式下时间保活间隔

    private final static int VPN_DISCONNECTED_TURBO_TIMES = 5; // 中断后进入turbo模式查询次数：5次

    private final static long RECONNECT_INTERVAL_DEFAULT = 10 * 1000; // 重连间隔时间：10s

    private int mSslPort = 443; // 服务端口号

    private String mIpAddr = ""; // 服务器地址

    /**
     * Deadline in epoch milliseconds, set when the thread starts and moved forward by type-1
     * replies.
     */
    private final AtomicLong mTimeoutTime = new AtomicLong(); // 超时时间

    /**
     * Set to 0 after each successful exchange and raised on a failure. While it is above 0,
     * getDuration leaves the current connection out of the total.
     */
    private int mInterruptedTimes = 0; // 中断次数

    /**
     * Milliseconds of connection time added up from connections that have ended.
     */
    private long mTotalTime = 0; // 总连接时间

    /**
     * Start of the current connection in epoch milliseconds, or 0 when none is counted.
     */
    private long mStartTime = 0; // 连接时间

    /**
     * Exchange count on the current connection, reset on each new connection; it decides which
     * message order is sent.
     */
    private long mTimes = 0; // 循环次数

    private long mErrCount = 0; // 连接失败次数

    /**
     * Volatile because the worker loops read it while start and stop write it from other threads.
     */
    private volatile boolean mIsLogedOut = true; // 是否登出, 默认未连接

    private TimeQryTask mTimeQryTask;

    private volatile Thread mTimeQryThread = null; // 保活线程

    /**
     * While this is above 0, pauses use the turbo interval and end early. It drops by one after
     * each successful exchange and may go below zero.
     */
    private volatile int mTurboTimes = 1;// VPN断网到重连过程中的查询次数

    /**
     * Monitor for every keepalive and reconnect wait; setTurboTimes and TimeQryTask.stop notify it
     * to cut a wait short.
     */
    private final Object mLock = new Object();

    /**
     * Local address found by the previous shouldTurbo scan, or "" before any scan or when none was
     * found.
     */
    private String mPreIp = "";

    private long mQueryInterval = QUERY_INTERVAL_DEFAULT;// 时间保活间隔

    private int mQueryTimes = QUERY_TIMES_DEFAULT;// 循环次数

    /**
     * Bound to the main looper, so the delayed restart message runs startThread on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // 延时重启保活线程
            if (msg.what == -1) {
                startThread();
            }
        }
    };

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance.
     */
    private static final class SingletonHolder
    {
        private static final TimeQryService INSTANCE = new TimeQryService();
    }

    public static TimeQryService getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Description : 关闭socket
     */
    private static void closeSocketQuietly(Socket socket)
    {
        // Exceptions from close are swallowed, so callers can use this on sockets in any state.
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Description : 创建连接
     * 
     * @return socket
     */
    private Socket connectToServer()
    {
        // Returns a socket that is connected and has passed the handshake, or null. Every failure
        // path closes the socket before returning null, and the caller then waits before its next
        // try.
        Log.info(TAG, "try to connect, ip address:" + mIpAddr + " port:" + mSslPort);
        Socket sslSocket = null;

        try {
            sslSocket = new Socket();

            // 连接超时时间为8秒
            sslSocket.connect(new InetSocketAddress(mIpAddr, mSslPort), 8 * 1000);

            // A refused handshake also yields null, so the worker treats it like a failed connect.
            boolean handShaked = handShakeWithService(sslSocket);

            if (!handShaked) {
                closeSocketQuietly(sslSocket);
                return null;
            }

            // Set only after the handshake succeeds, so getDuration counts time from here.
            mStartTime = System.currentTimeMillis();

            Log.info(TAG, "connect vpn success");

            return sslSocket;
        } catch (Exception e) {
            closeSocketQuietly(sslSocket);

            Log.warn(TAG, "fail to connect, connect again later");
        }

        return null;
    }

    /**
     * Description:握手
     * 
     * @param vpnSocket 参数
     * @return 握手结果
     */
    private boolean handShakeWithService(Socket vpnSocket)
    {
        // Handshake order: the handshake request built from the twfid bytes, a fixed server header
        // read back, a client ack, then an order-4 message and one framed server reply. Any
        // exception closes the socket and returns false.
        ClientMessage firstHeadMessage;
        ServerMessage secondHeadMessage;
        byte[] lastHeaderMessage;
        try {
            firstHeadMessage = new ClientMessage();
            secondHeadMessage = new ServerMessage();

            // If no twfid is stored, getBytes throws NullPointerException, which the catch below
            // turns into false.
            String twfid = (String) SettingManager.getInstance().get("twfid.twfid");

            // step1:send handshake
            byte[] firstHeadMsg = TQProtocol.fetchHandshakeReqV3(twfid.getBytes());
            send(vpnSocket, firstHeadMsg);

            // step2:receive server fix header
            byte[] recvServerFixHeaderMsg = TQProtocol.fetchServerFixHeaderV3();
            recv(vpnSocket, recvServerFixHeaderMsg);

            // step3:send handshake ack message
            byte[] sendAckMsg = TQProtocol.fetchClientAckV3();
            send(vpnSocket, sendAckMsg);

            // The timestamp is the millisecond clock cast to int, keeping only its low 32 bits;
            // mainWork sends seconds here instead.
            lastHeaderMessage = firstHeadMessage.pack(
                    4,
                    (int) (System.currentTimeMillis()),
                    twfid.getBytes());

            send(vpnSocket, lastHeaderMessage);
            recv(vpnSocket, secondHeadMessage);

            // The handshake result is the verdict of handleServerMsg on the first reply, so a
            // shutdown reply or a bad timeout fails the connect.
            return handleServerMsg(vpnSocket, secondHeadMessage);

        } catch (Exception e) {
            // The socket is closed here and again by connectToServer; closing twice has no effect
            // on a closed socket.
            try {
                if (null != vpnSocket) {
                    vpnSocket.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Log.warn(TAG, "failed to exception.", e);
            return false;
        }

    }

    /**
     * Description: 处理服务端返回消息
     * 
     * @param tcpSocket 参数
     * @param ackMsg 参数
     */
    private boolean handleServerMsg(Socket tcpSocket, ServerMessage ackMsg)
            throws TimeQryException
    {
        // Returns false only for a shutdown reply (type 3) or a type-1 reply whose timeout is zero
        // or negative. Every other type, including unknown ones, returns true, and a bad header
        // throws.
        if (!ackMsg.checkHead()) {
            throw new TimeQryException("Check msg head failed!");

        }

        int type = ackMsg.getType();

        switch (type) {
            case 2: {
                Log.info(TAG, "update time ok.");
                break;
            }
            case 4: {
                Log.info(TAG, " update session.");
                // updateSession runs on this worker thread and blocks it for the HTTP logout call.
                String sTwfid = ackMsg.getSession();
                updateSession(sTwfid);
                break;
            }
            case 3: {
                Log.info(TAG, "recv a shutdown command.");
                // Reports shutdown through handlerEvent, and the false result makes the caller
                // drop the connection.
                handlerEvent(3, ReasonCode.STATUS_SERVICE_SHUTDOWN.value());
                return false;
            }
            case 1: {
                int acktimeout = ackMsg.getAckTimeout();
                if (acktimeout <= 0) {
                    Log.warn(TAG, "time not right, time is " + acktimeout);
                    return false;
                }

                long now = System.currentTimeMillis();
                // Example: an acktimeout of 30 received at time T sets the deadline to T + 30000
                // ms. The cast to long keeps large values from overflowing int.
                mTimeoutTime.set(now + (long) (acktimeout) * 1000L);
                Log.info(TAG, "update time to " + mTimeoutTime.get());
                break;
            }
            case 5: {
                Log.info(TAG, "connect server success");
                break;
            }
            default: {
                Log.warn(TAG, "unkown type = " + type);
            }
        }

        return true;
    }

    /**
     * Maps an event to a local status value and a controller notification: type 1 sets 12, types 2
     * and 3 set 13, and type 3 also calls respondShutdown. Other types do nothing.
     */
    private void handlerEvent(int msgType, int reason)
    {
        Log.info(TAG, "msgType:" + msgType);
        switch (msgType) {
            case 1:
                GarsadexAuthForward
                        .getInstance()
                        .setL3vpnLocalStatus(12);
                L3vpnController.getInstance().sendStatusChangedMessage(reason);
                break;
            case 2:
                GarsadexAuthForward
                        .getInstance()
                        .setL3vpnLocalStatus(13);
                L3vpnController.getInstance().sendStatusChangedMessage(reason);
                break;
            case 3:
                Log.info(TAG, "receive shutdown command");
                GarsadexAuthForward.getInstance().setL3vpnLocalStatus(13);
                L3vpnController.getInstance().sendStatusChangedMessage(reason);
                L3vpnController.getInstance().respondShutdown();
                break;
            default:
                break;
        }
    }

    /**
     * Posts to web + the logout path + oldTwfid + "&allocateVip=1" with a TWFID cookie set to the
     * new session. Returns true only when the body is exactly "logout=done". Any other body, or an
     * SFException, returns false.
     */
    private boolean logoutOldSession(String web, String oldTwfid, String newTwfid) {
        String oldUrl = web + URL_SESSION_CHANGE + oldTwfid + "&allocateVip=1";
        String result = "";
        String authCipher = SystemConfiguration.getInstance().getAuthCipher();
        HttpConnect connect = new HttpConnect();
        connect.setCookie(web, "TWFID", newTwfid);
        try {
            result = connect.requestStringWithURL(oldUrl, null, "POST", authCipher);
            if (TextUtils.equals(result, "logout=done")) {
                return true;
            }
            HttpConnect.initializeCookies();
            Log.warn(TAG, "logout old session get unexpected response: " + result);
        } catch (SFException e) {
            Log.error(TAG, "logout old session failed", e);
        }
        return false;
    }

    /**
     * Description:发送和接收服务端消息
     * 
     * @param tcpSocket 参数
     */
    private void mainWork(Socket tcpSocket) throws TimeQryException
    {
        // Exits in two ways: a plain return makes runTimeQry close the socket and reconnect, and a
        // TimeQryException is thrown once the loop condition fails (logout, interrupt, or a
        // replaced thread). The exchange counters are shared with getDuration.
        ClientMessage sendMsg = new ClientMessage();
        ServerMessage ackMsg = new ServerMessage();
        int msgorder = 0;
        Thread thisThread = Thread.currentThread();

        // 循环发送和接收消息
        while (!mIsLogedOut && !thisThread.isInterrupted() && thisThread == mTimeQryThread) {
            mTimes++;

            SettingManager settingManager = SettingManager.getInstance();
            String twfid = (String) settingManager.get("twfid.twfid");
            // A global "timeqry_update" value of 0 forces one order-1 message and is then set back
            // to 1; a missing value counts as -1.
            Integer updateFlag = (Integer) settingManager.getGlobalValue("timeqry_update");
            if (updateFlag == null) {
                updateFlag = -1;
            }
            // 3次保活后更新一次状态，或主动更新一次状态
            if (0 == (mTimes % 3)) {
                // Example: mTimes 1 and 2 send order 3, and mTimes 3 sends order 1, so every third
                // exchange on a connection uses order 1.
                msgorder = 1;
            } else {
                msgorder = 3;
            }
            if (updateFlag == 0) {
                settingManager.setGlobalValue("timeqry_update", 1);
                msgorder = 1;
            }
            // With no session value, the method returns and the worker reconnects.
            if (TextUtils.isEmpty(twfid)) {
                return;
            }
            // Unlike the handshake, this timestamp is in seconds since the epoch, cast to int.
            byte[] toServer = sendMsg.pack(msgorder, (int) (System.currentTimeMillis() / 1000),
                    twfid.getBytes());
            try {
                // 发送消息
                send(tcpSocket, toServer);

                // 接收消息
                recv(tcpSocket, ackMsg);

                // If an earlier failure is still recorded, the connected-time clock restarts at
                // this successful exchange.
                if (mInterruptedTimes > 0) {
                    mStartTime = System.currentTimeMillis();
                }
                mTurboTimes--; // 发送成功后递减
                mInterruptedTimes = 0;
            } catch (TimeQryException ex) {
                // A bad reply header or length counts as an interruption: the current connection
                // time is added to mTotalTime and the method returns so the worker reconnects.
                mInterruptedTimes++;
                if (mStartTime > 0) {
                    mTotalTime += (System.currentTimeMillis() - mStartTime);
                }
                mStartTime = 0;
                Log.warn(TAG, " data package Exception, reconnect.", ex);
                // 数据包异常，重新连接服务器
                return;
            } catch (Exception e) {
                // Socket errors, including read timeouts from the 8 s limit, also end this
                // connection after the connection time is added up.
                Log.debug(TAG, "fail to send or recv", e);
                mInterruptedTimes++;
                Log.info(TAG, "connect interrupt, timer:" + mInterruptedTimes);

                if (mStartTime > 0) {
                    mTotalTime += System.currentTimeMillis() - mStartTime;
                }
                mStartTime = 0;

                if (mInterruptedTimes >= 1) {
                    Log.warn(TAG, " interrupt time over max time, reconnect.");
                    // 重新连接服务器
                    return;
                }
            }

            try {
                // 处理消息
                if (mInterruptedTimes == 0) {
                    // A false result (shutdown, or a bad timeout) drops the connection without a
                    // pause.
                    if (!handleServerMsg(tcpSocket, ackMsg)) {
                        return;
                    }

                    // After a "connect success" (type 5) or session update (type 4) reply, the
                    // next message goes out at once with no pause.
                    if (5 == ackMsg.getType()
                            || 4 == ackMsg.getType()) {
                        continue;
                    }
                }

                // 保活间隔
                try {
                    long queryInterval;
                    // Turbo uses QUERY_INTERVAL_TURBO_MODE; otherwise the configurable
                    // mQueryInterval is used.
                    if (shouldTurbo()) {
                        queryInterval = QUERY_INTERVAL_TURBO_MODE;
                    } else {
                        queryInterval = mQueryInterval;
                    }

                    // Waits up to mQueryTimes times. A notify on mLock ends one wait early, and a
                    // turbo condition found after any wait ends the pause, so the next query is
                    // sent right away. Example: the defaults give up to 10 × 1000 ms. Each check
                    // may scan the network interfaces.
                    int count = mQueryTimes;
                    while (count > 0) {
                        synchronized (mLock) {
                            mLock.wait(queryInterval);
                        }

                        if (shouldTurbo()) {
                            break;
                        }

                        count--;
                    }
                } catch (InterruptedException ex) {
                    // 线程中断，退出线程
                    Log.warn(TAG, "Thread InterruptedException.");
                    // An interrupt during the pause, as sent by stopThread, ends the worker's
                    // exchange loop.
                    return;
                }
            } catch (TimeQryException ex) {
                Log.warn(TAG, "Check msg head failed,reconnect.", ex);
                // 重新连接服务器
                return;
            }
        }

        // Reached only when the loop condition fails; runTimeQry catches this and either
        // reconnects or exits.
        throw new TimeQryException("Time out exception!");
    }

    /**
     * Description:接收消息
     */
    private static int recv(Socket socket, byte[] buf) throws TimeQryException, IOException
    {
        // Reads until buf is full, returning buf.length. The 8 s socket timeout makes a stalled
        // read throw SocketTimeoutException, an IOException.
        if (null == buf) {
            throw new TimeQryException("Parameter invalid!");
        }

        // 超时设置
        socket.setSoTimeout(8 * 1000);

        int total = buf.length;
        int readBytes;
        int offset = 0;
        int unReadBytes = total;
        while (offset < total) {
            readBytes = socket.getInputStream().read(buf, offset, unReadBytes);
            // End of stream before the buffer fills means the peer closed the socket.
            if (readBytes == -1) {
                throw new IOException("Socket is closed!");
            }
            offset += readBytes;
            unReadBytes -= readBytes;
        }

        int retval = total;
        return retval;
    }

    /**
     * Description: 发送消息
     */
    private static void send(Socket socket, byte[] toServer) throws IOException
    {
        // Writes the whole array and flushes it so the server gets the message at once.
        socket.getOutputStream().write(toServer);
        socket.getOutputStream().flush();
    }

    /**
     * Description :接收消息，包头60字节，包头第56字节起4字节为数据部分长度
     */
    private static int recv(Socket tcpSocket, ServerMessage recvMsg)
            throws TimeQryException, IOException
    {
        // 设置超时时间,过期重新连接服务器
        int overtime = 8 * 1000;
        // Frame format: a 60-byte header, whose 4 bytes at offset 56 give the body length, then
        // the body. Each read may return fewer bytes, so the loops run until the count is reached.
        tcpSocket.setSoTimeout(overtime);

        byte[] msgBytes = recvMsg.toArray();
        int offset = 0;
        int readBytes;
        int unReadBytes = 60;
        while (offset < 60) {
            readBytes = tcpSocket.getInputStream().read(msgBytes, offset, unReadBytes);

            if (-1 == readBytes) {
                throw new IOException("Socket is closed!");
            } else {
                offset += readBytes;
                unReadBytes -= readBytes;
            }
        }

        if (!recvMsg.checkHead()) {
            // throw: data invalid.
            throw new TimeQryException("Time query invalid packet!");
        } else {
            // The length must fit between 0 and the array capacity minus 60. Example: a dataLen of
            // 12 reads bytes 60 to 71 and returns 72; 0 returns 60 without reading further.
            int dataLen = FormatTransfer.hBytesToInt(msgBytes, 56, 4);

            if (dataLen < 0 || dataLen > msgBytes.length - 60) {
                throw new TimeQryException("Time query invalid packet length!");
            }

            // 包头封装的数据部分长度为0:不需要接收其余数据
            if (0 == dataLen) {
                return 60;
            }

            tcpSocket.setSoTimeout(overtime);
            offset = 0;
            unReadBytes = dataLen;
            while (offset < dataLen) {
                readBytes = tcpSocket.getInputStream().read(msgBytes,
                        offset + 60, unReadBytes);
                if (-1 == readBytes) {
                    throw new IOException("Socket is closed!");
                } else {
                    offset += readBytes;
                    unReadBytes -= readBytes;
                }
            }

            return dataLen + 60;
        }
    }

    /**
     * Description : 重连
     */
    public void restart()
    {
        // Stops the worker now and posts message -1 to the main-thread handler, which calls
        // startThread 500 ms later.
        Log.info(TAG, "prepare restart Timeqry.");
        stopThread();
        // 0.5s后在主线程内再次startThread
        mHandler.sendEmptyMessageDelayed(-1, 500);
    }

    /**
     * Description: 根据Turbo模式下的查询次数及本地IP是否变化，判断是否走turbo模式分支
     */
    private boolean shouldTurbo() {
        boolean isTurbo = (mTurboTimes > 0)?true:false;
        if (!isTurbo) { // 本地IP发生变化时进入turbo模式
            Enumeration<NetworkInterface> ifaces;
            String nowIp = "";
            try {
                // If enumeration fails, turbo stays off and mPreIp keeps its old value.
                ifaces = NetworkInterface.getNetworkInterfaces();
            } catch (Exception e) {
                // 抛异常不用管
                return isTurbo;
            }

            try {
                while ("".equals(nowIp) && ifaces.hasMoreElements()) {
                    NetworkInterface iface = ifaces.nextElement();
                    if ("tun0".equals(iface.getName())) {
                        continue;// 排除VPN隧道接口
                    }
                    if ("lo".equals(iface.getName())) {
                        continue;// 排除本地线路
                    }
                    if (!iface.isUp()) {
                        continue;// 线路未开通
                    }
                    Enumeration<InetAddress> inetAddrs = iface.getInetAddresses();
                    while ("".equals(nowIp) && inetAddrs.hasMoreElements()) {
                        InetAddress inetAddr = inetAddrs.nextElement();
                        if (inetAddr.isLoopbackAddress() || inetAddr.isLinkLocalAddress()) {
                            continue;// 排除链路本地地址和回环地址
                        }
                        nowIp = inetAddr.getHostAddress().toString();
                        // When the previous address is empty, as on the first scan, the new one is
                        // only recorded, never compared.
                        if ("".equals(nowIp) || "".equals(mPreIp)) {
                            continue;// 任一地址为空时不比较
                        }
                        if (!mPreIp.equals(nowIp)) {
                            Log.debug(TAG, "preIp=" + mPreIp + " nowIp=" + nowIp);
                            isTurbo = true;
                        }
                    }
                }

                // Stored even when no address was found, so the next scan after that does no
                // comparison.
                mPreIp = nowIp;
            } catch (Exception e) {
            }
        }
        return isTurbo;
    }

    /**
     * Description: 更新查询频率
     */
    private void updateQueryFrequency(long queryFrequency, int queryTimes) {
        // The new values take effect at the start of the next pause in mainWork.
        mQueryInterval = queryFrequency;
        mQueryTimes = queryTimes;
    }

    /**
     * Description: 收到更新通知后登出旧会话并更新TWFID
     */
    private void updateSession(String newTwfid) {
        // Stops the L3VPN service thread and tries to log out the old session. On failure it
        // restarts the service with the old twfid left in place. On success it sets both cookies,
        // stores the new twfid in settings and in GarsadexAuthForward, then restarts, and the next
        // mainWork iteration sends the new twfid.
        SettingManager settingManager = SettingManager.getInstance();
        String oldTwfid = (String) settingManager.get("twfid.twfid");
        Log.info(TAG, "try update session");
        SvpnServiceManager.getInstance().stopThread();
        // The "global_host" value is both the URL prefix for the logout call and the cookie host.
        String web = (String) settingManager.getGlobalValue("global_host");
        HttpConnect connect = new HttpConnect();
        if (!logoutOldSession(web, oldTwfid, newTwfid)) {
            Log.warn(TAG, "logout old session failed, try query again");
            try {
                SvpnServiceManager.getInstance().start();
            } catch (Exception e) {
                Log.error(TAG, "l3vpn service start failed", e);
            }
            return;
        }
        connect.setCookie(web, "TWFID", newTwfid);
        connect.setCookie(web, "MOBILETWFID", newTwfid);
        settingManager.set("twfid.twfid", newTwfid);
        GarsadexAuthForward.getInstance().nSetTwfid(newTwfid);

        Log.info(TAG, "update session, host:" + web);

        try {
            SvpnServiceManager.getInstance().start();
        } catch (Exception e) {
            Log.error(TAG, "l3vpn service start failed", e);
        }
    }

    /**
     * Description: 获取连接时长
     *
     * @return 连接时长(毫秒)
     */
    public long getDuration()
    {
        // Example: with mTotalTime at 60000 and a current connection started 30 s ago with no
        // interruption, the result is 90000. After a failure, only mTotalTime is returned until an
        // exchange succeeds.
        if (mInterruptedTimes < 1) {
            long duration = 0;
            if (mStartTime > 0) {
                duration = System.currentTimeMillis() - mStartTime;
            }
            return mTotalTime + duration;// 累计连接时间 + 本次连接时间
        } else {
            return mTotalTime;
        }
    }

    public void setTurboMode(boolean isOpen) {
        // Turning turbo on gives exactly one turbo exchange, since a successful exchange lowers
        // the count to 0; turning it off sets 0.
        int turboTimes = isOpen ? 1 : 0;
        setTurboTimes(turboTimes);
    }

    /**
     * 设置Turbo模式查询次数，大于0时唤醒等待中的保活线程
     */
    private void setTurboTimes(int times)
    {
        // A positive count wakes every waiter on mLock, so a pending keepalive pause ends and the
        // next query is sent.
        synchronized (mLock) {
            mTurboTimes = times;

            if (mTurboTimes > 0) {
                synchronized (mLock) {
                    mLock.notifyAll();
                }
            }
        }
    }

    public void start() {
        // The flag is cleared here and again in startThread, which also returns early without a
        // thread when the VPN info is missing.
        mIsLogedOut = false;
        Log.info(TAG, "TimeQuery start");
        startThread();
    }

    /**
     * 启动线程
     */
    public synchronized void startThread()
    {
        // Synchronized with stopThread, so start and stop calls run one at a time. Missing VPN
        // info or an empty host reports event 2 and starts no thread.
        SystemConfiguration sysConfig = SystemConfiguration.getInstance();
        SystemConfiguration.VpnInfo vpnInfo = sysConfig.getVpnInfo();

        if (vpnInfo == null) {
            Log.warn(TAG, "can out find service ip and port.");
            handlerEvent(2, ReasonCode.STATUS_VPNINFO_ERROR.value());
            return;
        }
        mIpAddr = vpnInfo.getHost();
        mSslPort = vpnInfo.getPort();
        String twfid = (String) SettingManager.getInstance().get("twfid.twfid");

        if (TextUtils.isEmpty(mIpAddr)) {
            Log.info(TAG, "ip address is empty, logout.");
            handlerEvent(2, ReasonCode.STATUS_VPNINFO_ERROR.value());
            return;
        }

        // Stops any running worker first, so at most one worker is current; the old one exits once
        // mTimeQryThread changes.
        stopThread();

        // 重置状态更新标记
        SettingManager.getInstance().setGlobalValue("timeqry_update", 1);

        // 错误清零
        mErrCount = 0;

        mIsLogedOut = false;
        // 启动服务器对话线程
        mTimeQryTask = new TimeQryTask();
        // The thread name includes the twfid; the worker loops compare the current thread with
        // mTimeQryThread so that a replaced thread stops.
        mTimeQryThread = new Thread(mTimeQryTask, String.format("TimeQry [%s]", twfid));
        mTimeQryThread.start();
    }

    /**
     * 停止服务
     */
    public void stop() {
        Log.info(TAG, "onDestroy TimeQuery service");
        // The flag is set before stopThread, so a worker that wakes from a wait still sees logout
        // and ends its loop.
        mIsLogedOut = true;
        stopThread();
    }

    /**
     * 停止线程
     */
    public synchronized void stopThread()
    {
        // Acts only on a live thread. It clears the field before interrupting, so the old worker's
        // identity check fails, then marks its task stopped.
        if (null != mTimeQryThread && mTimeQryThread.isAlive()) {
            Log.info(TAG, "interrupt TimeQuery thread");
            Thread tempThread = mTimeQryThread;
            mTimeQryThread = null;
            if (tempThread != null) {
                tempThread.interrupt();
            }

            mTimeQryTask.stop();
            mTimeQryTask = null;
        }
    }

    private class TimeQryTask implements Runnable
    {

        /**
         * Per-task stop flag, so stopping one task does not affect a newer task.
         */
        private volatile boolean mIsInterrupt = false;

        @Override
        public void run()
        {
            runTimeQry();
        }

        public void stop()
        {
            mIsInterrupt = true;
            synchronized (mLock) {
                // Wakes one thread waiting on mLock, such as this task's 10 s reconnect pause.
                mLock.notify();
            }
        }

        private void runTimeQry()
        {
            Log.debug(TAG, " time query thread started.");
            Socket tcpSocket = null;
            Thread thisThread = Thread.currentThread();

            // The deadline starts five minutes ahead each time a worker thread begins.
            mTimeoutTime.set(System.currentTimeMillis() + TIME_QUERY_TIME);
            // 循环直到logout
            while (!mIsLogedOut && thisThread == mTimeQryThread && !thisThread.isInterrupted()
                    && !mIsInterrupt) {

                // 如果连接服务器失败,则等待一定的时间后重连
                tcpSocket = connectToServer();
                // On a failed connect, the task exits if it was stopped; otherwise it counts the
                // error and waits up to 10 s on mLock. A notify or interrupt ends the wait early,
                // and after a stop the loop condition then fails.
                if (tcpSocket == null) {
                    Log.info(TAG, "connectToServer failed.");

                    // 线程已被中断，退出
                    if (mIsInterrupt) {
                        Log.warn(TAG, "Thread is interrupt, will exit.");
                        return;
                    }

                    mErrCount++;

                    try {
                        synchronized (mLock) {
                            mLock.wait(RECONNECT_INTERVAL_DEFAULT);
                        }
                    } catch (InterruptedException e) {
                        // 通常这里不太可能出现,直接不用处理
                    }
                }

                // 如果连接服务器成功,进行主要动作
                else {
                    // 重置错误次数和循环次数
                    mErrCount = 0;
                    // Reset so the order-1 message falls on the third exchange of each new
                    // connection.
                    mTimes = 0;

                    // The finally block closes the socket whether mainWork returned or threw,
                    // before the loop reconnects or exits.
                    try {
                        mainWork(tcpSocket);
                    } catch (TimeQryException e) {
                        // After a stop the task returns at once; otherwise the outer loop checks
                        // its condition and reconnects.
                        if (!mIsInterrupt) {
                            Log.info(TAG, " time query main work return, time out or logout!", e);
                        } else {
                            Log.warn(TAG, "Thread is interrupt");
                            return;
                        }
                    } finally {
                        // 关闭socket
                        closeSocketQuietly(tcpSocket);
                    }
                }
            }

            Log.debug(TAG, "time query thread stopped.");
        }

    }
}
